/*
 * Shows the device's current socket connections in a ListView, each with a state label, an app
 * icon and, when enabled, a reverse-resolved host name. A load runs NetstatReader, tags each row
 * with a package name taken from NetConnectionReader's uid entries, and sorts the rows. It then
 * notifies the adapter and starts a background host-name pass. Loads start from onResume and from
 * setMenuVisibility(true), but doUpdateData skips them while the fragment is paused or hidden.
 * With useTimer false, each trigger loads once; otherwise a Timer reloads every five seconds until
 * onPause or onDestroy cancels it. The connections field is shared by the loader, the lookup
 * thread and the adapter, and a load swaps in a new list rather than editing the old one.
 */
package info.selmevia.android.TrafficIndicator;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NetstatFragment extends Fragment
{
    private ListView listView;
    private NetstatAdapter adapter;
    /**
     * Replaced wholesale by loadConnections; the adapter reads this field on each call, so the new
     * list shows without a new adapter.
     */
    private List<NetConnection> connections = new ArrayList<NetConnection>();

    private Timer refreshTimer;
    /**
     * False means startRefreshing loads once per call instead of scheduling the periodic Timer.
     */
    private boolean useTimer = false;

    private View rootView;
    /**
     * Set only by setMenuVisibility; while false, doUpdateData does nothing.
     */
    private boolean visible = false;
    private boolean paused = false;

    private NetConnectionReader uidRepository;
    private PackageManager packageManager;

    private TextView emptyView;

    private View headerView;
    private Context context;

    /**
     * Static, so cached names outlive any one fragment; keyed by the remote IP without its port,
     * and Hashtable's own locking covers the lookup thread's gets and puts.
     */
    private static Hashtable<String, String> hostNameCache = new Hashtable<String, String>();

    private static final long REFRESH_INTERVAL_MS = 5000; // 5 secs

    private void initViews() {
        setupViews();
    }

    /**
     * purge drops cancelled tasks and the field is nulled so a later startRefreshing builds a
     * fresh Timer.
     */
    private void stopTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    /**
     * Reverse lookups can block on the network, so they run on a new thread rather than on the UI
     * thread that calls this. The lock covers only starting that thread, not the lookups. The
     * thread walks the list current when it starts, so a refresh that replaces it ends no pass early.
     */
    synchronized private void resolveHostNames() {
        if (TrafficMonitorService.lookupHostnames) {
            try {
                final List<NetConnection> list = connections;
                Thread lookupThread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        for (int i = 0; i != list.size(); ++i) {
                            try {
                                NetConnection conn = list.get(i);
                                // Remote addresses of five characters or fewer get no lookup, only
                                // an empty host name.
                                if (conn.remoteAddress.length() > 5) {
                                    String ip = conn.remoteIp;
                                    String hostName = "";
                                    // A cache hit skips the network, so each distinct IP is
                                    // resolved at most once while the class stays loaded.
                                    if (hostNameCache.containsKey(ip)) {
                                        hostName = hostNameCache.get(ip);
                                    } else {
                                        if (conn.protocol.contains("6")) {
                                            hostName = InetAddress.getByName(ip).getHostName();
                                        } else {
                                            hostName = InetAddress.getByName(ip).getHostName();
                                        }
                                        hostNameCache.put(ip, hostName);
                                    }
                                    conn.hostName = hostName;
                                } else {
                                    conn.hostName = "";
                                }
                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                            }
                        }
                        // One adapter refresh after the whole pass rather than one per row.
                        notifyListChanged();
                    }
                };
                lookupThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With lookups off every name is cleared, so getView falls back to the raw remote
            // address.
            for (int i = 0; i != connections.size(); ++i) {
                NetConnection conn = connections.get(i);
                conn.hostName = "";
            }
            notifyListChanged();
        }
    }

    private void refreshConnections() {
        loadConnections();
    }

    /**
     * Runs on whichever thread calls it: the Timer's thread, or the UI thread when called from
     * onResume or setMenuVisibility. The load runs on that thread, and only refreshUi is posted to
     * the UI thread.
     */
    private void doUpdateData() {
        Log.d("netmon", "@doUpdateData");
        if (!paused && visible) {
            Activity act = getActivity();
            if (act != null && !act.isFinishing()) {
                refreshConnections();
                try {
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            refreshUi();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronized on the fragment, the same monitor as resolveHostNames, so a load never overlaps
     * the start of a lookup thread. Package names are applied before sorting, and the sort
     * reorders the new list in place.
     */
    private synchronized void loadConnections() {
        List<NetConnection> newlist = NetstatReader.readConnections();

        TrafficMonitorService.clearLastNotificationUpdate();
        TrafficMonitorService.refreshNotification(false, context);

        // replace the list only when one was returned
        if (newlist != null && newlist.size() >= 0) {
            // readConnections returns an empty list when its process fails, so a failed run clears
            // the displayed rows.
            this.connections = newlist;
        }

        applyPackageNames();

        if (connections.size() > 0) {
            try {
                Collections.sort(connections, new Comparator<NetConnection>() {
                    @Override
                    public int compare(NetConnection a, NetConnection b) {
                        if (a.remoteAddress.startsWith("::") && !b.remoteAddress.startsWith("::")) {
                            return -1;
                        } else if (b.remoteAddress.startsWith("::") && !a.remoteAddress.startsWith("::")) {
                            return 1;
                        }

                        return a.remoteAddress.compareTo(b.remoteAddress);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void prepareState() {
    }

    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments.
     */
    public static NetstatFragment newInstance() {
        NetstatFragment fragment = new NetstatFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The first notify shows the new rows with raw addresses. The lookup thread notifies again
     * once names are filled in.
     */
    private void refreshUi() {
        notifyListChanged();
        resolveHostNames();
    }

    /**
     * Builds an "address:port" to package-name map from the uid entries, then matches each
     * connection's remote address against it. Both the uid reader and the PackageManager are
     * created lazily on first use. Connections with no match keep the packageName they already
     * had.
     */
    private void applyPackageNames() {
        if (uidRepository == null) {
            uidRepository = new NetConnectionReader();
        }
        ArrayList<UidEntry> procConnections = uidRepository.readConnections();
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }

        Hashtable<String, String> packageByAddress = new Hashtable<String, String>();

        int i, j;

        for (i = 0; i != procConnections.size(); ++i) {
            UidEntry entry = procConnections.get(i);
            // getNameForUid gives null for an unknown uid; those entries get "" and stay out of
            // the map, and a later entry with the same key overwrites an earlier one.
            String name = packageManager.getNameForUid(Integer.parseInt(entry.uid));
            if (name != null) {
                entry.packageName = name;
                if (entry.port.equals("0")) {
                    packageByAddress.put(entry.address + ":*", name);
                } else {
                    packageByAddress.put(entry.address + ":" + entry.port, name);
                }
            } else {
                entry.packageName = "";
            }
        }

        // find matches
        for (j = 0; j != connections.size(); ++j) {
            NetConnection conn = connections.get(j);
            String remoteAddr = conn.remoteAddress;

            if (remoteAddr.startsWith("::ffff:")) {
                // strip the IPv4-mapped prefix
                String[] s = remoteAddr.split("::ffff:", 2);
                remoteAddr = s[1];
            }

            if (packageByAddress.containsKey(remoteAddr)) {
                conn.packageName = packageByAddress.get(remoteAddr);
                conn.label = null;
                if (conn.packageName == null) {
                    conn.packageName = "";
                    conn.label = null;
                }
            }
        }
    }

    /**
     * Called once from onCreateView. Data loads before the adapter exists, and notifyListChanged
     * checks the adapter on the UI thread, so a lookup pass that ends after setAdapter still
     * refreshes the rows.
     */
    private void setupViews() {
        loadConnections();
        resolveHostNames();

        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        listView = (ListView) rootView.findViewById(R.id.lvNetstat);
        listView.setEmptyView(emptyView);

        // Assign adapter to ListView
        listView.addHeaderView(headerView);
        adapter = new NetstatAdapter(context, R.layout.netstat_list_row);
        listView.setAdapter(adapter);
    }

    private void setupState() {
    }

    /**
     * With the timer, the first run fires at once and then every 5000 ms on the Timer's own
     * thread.
     */
    private void startRefreshing() {
        if (useTimer) {
            refreshTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    doUpdateData();
                }
            };
            refreshTimer.schedule(task, 0, REFRESH_INTERVAL_MS);
        } else {
            doUpdateData();
        }
    }

    /**
     * Posts to the UI thread so the lookup thread can call it. It does nothing once the activity
     * is gone or finishing.
     */
    private void notifyListChanged() {
        try {
            Activity act = getActivity();
            if (act != null && !act.isFinishing()) {
                act.runOnUiThread(new Runnable() {
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until onCreateView has built the adapter.
     */
    public void refreshHostNames() {
        if (adapter != null) {
            resolveHostNames();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Captured here because applyPackageNames, the adapter and the notification refresh all
        // use this context.
        context = getActivity();
        prepareState();
        rootView = inflater.inflate(R.layout.fragment_netstat, container, false);
        headerView = inflater.inflate(R.layout.netstat_list_row_header, null);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // Set before stopping the timer so a task already running skips its load.
        paused = true;
        stopTimer();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        paused = false;
        startRefreshing();
        super.onResume();
    }

    /**
     * Used as the page's shown or hidden signal. Hiding leaves any timer running, but its ticks
     * skip the load while visible is false.
     */
    @Override
    public void setMenuVisibility(boolean isvisible)
    {
        super.setMenuVisibility(isvisible);
        visible = isvisible;
        if (isvisible)
        {
            startRefreshing();
        }
    }

    /**
     * Hands the list to ArrayAdapter, but getCount and getView read the fragment's connections
     * field instead, so they follow the list each load puts there.
     */
    class NetstatAdapter extends ArrayAdapter<NetConnection>
    {
        Context context;
        int layoutResourceId;

        public NetstatAdapter(Context context, int layoutResourceId)
        {
            super(context, layoutResourceId, connections);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public int getCount() {
            if (connections == null) {
                return 0;
            }
            return connections.size();
        }

        /**
         * Recycled rows reuse the ViewHolder stored in their tag, so the child views are looked up
         * only when a row is inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            ViewHolder holder;

            if (row == null) {
                row = View.inflate(getContext(), layoutResourceId, null);
                holder = new ViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            NetConnection anItem = connections.get(position);
            holder.protocolView.setText(anItem.protocol);
            holder.localAddrView.setText(anItem.localAddress);

            // With no host name the row shows the address minus any "::ffff:" prefix. Otherwise it
            // shows the name plus the port suffix, for example "example.com" + ":443".
            if (anItem.hostName.equals("")) {
                String remoteAddr = anItem.remoteAddress;

                if (remoteAddr.startsWith("::ffff:")) {
                    // strip the IPv4-mapped prefix
                    String[] s = remoteAddr.split("::ffff:", 2);
                    remoteAddr = s[1];
                }
                holder.remoteAddrView.setText(remoteAddr);
            } else {
                holder.remoteAddrView.setText(anItem.hostName + anItem.portSuffix);
            }

            // only the CLOSE state stays grayed out
            String text = anItem.state;
            boolean grayOut = true;
            if (text.equals("ESTABLISHED")) {
                text = context.getString(R.string.net_established);
                grayOut = false;
            } else if (anItem.state.equals("LISTEN")) {
                text = context.getString(R.string.net_listen);
                grayOut = false;
            } else if (anItem.state.equals("CLOSE")) {
                text = context.getString(R.string.net_close);
            } else {
                // Other states not named here, such as SYN_SENT, keep their raw text and are not
                // grayed out by state.
                if (anItem.state.equals("CLOSE_WAIT")) {
                    text = context.getString(R.string.net_close_wait);
                } else if (anItem.state.equals("TIME_WAIT")) {
                    text = context.getString(R.string.net_time_wait);
                } else if (anItem.state.equals("LAST_ACK")) {
                    text = context.getString(R.string.net_last_ack);
                }
                grayOut = false;
            }

            // A row is also gray whenever no package name was matched to it, whatever its state.
            if (grayOut || anItem.packageName.equals("")) {
                holder.remoteAddrView.setTextColor(Color.GRAY);
                holder.statusView.setTextColor(Color.GRAY);
            } else {
                holder.remoteAddrView.setTextColor(Color.BLACK);
                holder.statusView.setTextColor(Color.BLACK);
            }

            holder.statusView.setText(text);

            try
            {
                // Package names starting with "com.google" or "android" share one bundled icon,
                // other packages use their installed icon, and an empty name gets the blank image.
                if (anItem.packageName.startsWith("com.google") || anItem.packageName.startsWith("android")) {
                    Drawable anIcon = context.getResources().getDrawable(R.drawable.google);
                    holder.iconView.setImageDrawable(anIcon);
                } else {
                    if (!anItem.packageName.equals("")) {
                        Drawable anIcon = AppUtils.getAppIcon(context, anItem.packageName);
                        holder.iconView.setImageDrawable(anIcon);
                    } else {
                        holder.iconView.setImageResource(R.drawable.blank);
                    }
                }
            }
            catch (Resources.NotFoundException e)
            {
                e.printStackTrace();
                holder.iconView.setImageResource(R.drawable.blank);
            }

            return row;
        }
    }

    /**
     * Holds a row's five child views, found once in the constructor and reused each time the row
     * is recycled.
     */
    static class ViewHolder {
        public TextView protocolView;
        public TextView localAddrView;
        public TextView remoteAddrView;
        public TextView statusView;
        public ImageView iconView;

        public ViewHolder(View row) {
            protocolView = (TextView) row.findViewById(R.id.tvProtocol);
            localAddrView = (TextView) row.findViewById(R.id.tvLocalAddr);
            remoteAddrView = (TextView) row.findViewById(R.id.tvRemoteAddr);
            statusView = (TextView) row.findViewById(R.id.tvStatus);
            iconView = (ImageView) row.findViewById(R.id.image);
        }
    }
}
