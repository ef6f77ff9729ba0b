/*
 * Debug screen that lists every stored traffic record with its down and up totals and two
 * timestamps. In onCreate the records are loaded from TrafficDatabase into the rows list. A nested
 * ArrayAdapter then binds rows into a ListView, reusing row views through tagged holders. An empty
 * view shows when there are no rows.
 */
package info.selmevia.android.TrafficIndicator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NetstatdebugActivity extends Activity {
    private Context context = this;

    private TrafficDatabase statDatabase;

    /**
     * Replaced by the loaded records in setupList. The adapter reads this field directly in
     * getCount and getView.
     */
    private List<TrafficRecord> rows = new ArrayList<TrafficRecord>();
    private TextView emptyView;
    private ListView listView;
    private NetstatRowAdapter adapter;
    private View contentView;
    
    private void setUp() {
        prepareHeader();
        setupList();
    }

    private void prepareHeader() {
   
    }

    private void setupList() {
        // The database helper is created only once, on first use.
        if (statDatabase == null) {
            statDatabase = new TrafficDatabase(context);
        }
        // Must run before the adapter is built, since the adapter's super constructor takes
        // whatever list rows refers to at that moment.
        rows = statDatabase.loadRecords();
        
        emptyView = (TextView) findViewById(R.id.emptyView);
        listView = (ListView) findViewById(R.id.lvMain);
        // The list shows emptyView whenever the adapter's count is 0, including when loadRecords
        // returned null.
        listView.setEmptyView(emptyView);
        
        adapter = new NetstatRowAdapter(context, R.layout.netstat_debug_list_row);
        listView.setAdapter(adapter);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_netstatdebug);
        
        setUp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home icon simply closes this screen.
            case android.R.id.home: // action bar icon
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Reads the outer rows field rather than its own copy. Replacing rows after construction
     * changes what getCount and getView see, but not the list held by ArrayAdapter.
     */
    class NetstatRowAdapter extends ArrayAdapter<TrafficRecord> {
        Context context; 
        int rowLayout;
        
        public NetstatRowAdapter(Context context, int resLayoutId) {
            super(context, resLayoutId, rows);
            this.context = context;
            this.rowLayout = resLayoutId;
        }
        
        @Override
        public int getCount() {
            // Guards against a null result from loadRecords, reporting no rows so the empty view
            // appears.
            if (rows == null) {
                return 0;
            }
            return rows.size();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NetstatRowHolder holder;
            
            // Inflates a new row only when no recycled view is offered; the holder is kept in the
            // view's tag to skip later findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(getContext(), this.rowLayout, null);

                holder = new NetstatRowHolder(convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (NetstatRowHolder) convertView.getTag();
            }
   
            TrafficRecord row = rows.get(position);

            // Concatenating with "" turns the totals into text. Passing an int straight to setText
            // would pick setText(int), which treats the value as a resource id.
            holder.totalDownText.setText(""+row.totalDown);
            holder.totalUpText.setText(""+row.totalUp);
            holder.recordTimeText.setText(row.recordTime);
            holder.createTimeText.setText(row.createTime);
            
            return convertView;
        }
    }
    
    static class NetstatRowHolder {
        public TextView nameText;
        public TextView totalDownText;
        public TextView totalUpText;
        public TextView recordTimeText;
        public TextView createTimeText;

        public NetstatRowHolder(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.tvName);
            totalDownText = (TextView) convertView.findViewById(R.id.tvTotalDown);
            totalUpText = (TextView) convertView.findViewById(R.id.tvTotalUp);
            recordTimeText = (TextView) convertView.findViewById(R.id.tvRecordTime);
            createTimeText = (TextView) convertView.findViewById(R.id.tvCreateTime);
        }
    }
}
