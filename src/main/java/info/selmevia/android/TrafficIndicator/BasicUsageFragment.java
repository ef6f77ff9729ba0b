/*
 * Lists installed apps that have both downloaded and uploaded bytes, read per app uid through
 * TrafficHelper, with the busiest app first. onCreateView inflates the layout and the header, then
 * setUp wires the ListView, the adapter and the tap popup and hides the banner layout. The list is
 * filled lazily: setMenuVisibility loads it the first time the fragment becomes visible while the
 * list is empty, then notifies the adapter. The adapter is built on the same apps list, so
 * loadApps refills it in place. The static hasTrafficData probe reports whether any app shows
 * traffic at all.
 */
package info.selmevia.android.TrafficIndicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BasicUsageFragment extends Fragment {

    /**
     * Set in onCreateView. hideAd, setupList and updateEmptyText find their child views through
     * it, so they only work after inflation.
     */
    private View rootView;
    /**
     * The hosting activity, captured in onCreateView and used by loadApps, the adapter, the icon
     * lookups and the popups.
     */
    private Context context;

    /**
     * The last value passed to setMenuVisibility. It chooses between the loading text and the
     * no-info text for the empty view.
     */
    private boolean visible = false;
    private ListView listView;
    private View headerView;
    private AppListAdapter adapter;
    /**
     * Backing list for the adapter and the click handler. It is cleared and refilled in place and
     * never reassigned, so both keep reading the same object.
     */
    private List<InterfaceStats> apps = new ArrayList<InterfaceStats>();
    /**
     * Static cache shared by every instance and by hasTrafficData. It is filled from the first
     * context that reaches a null check.
     */
    private static PackageManager packageManager = null;
    private TextView emptyView;

    /**
     * Walks installed packages that have a versionName and reads the tx and rx counters for each
     * app's uid. It returns false at the first app whose counters are both -1, returns true at the
     * first app with any positive counter, and skips apps that report zeros. For example, counters
     * of 0/0 keep the loop going and 0/5 return true. Exceptions and Errors are printed and give
     * false.
     */
    public static boolean hasTrafficData(Context context) {
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }

            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            for(int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.versionName == null)
                    continue;

                AppEntry app = AppUtils.createAppEntry(context, packageInfo.packageName);

                if (app != null) {
                    InterfaceStats stats = new InterfaceStats();
                    stats.active = false;
                    stats.txBytes = TrafficHelper.getTxBytes(app.uid);
                    stats.rxBytes = TrafficHelper.getRxBytes(app.uid);
                    stats.packageName = packageInfo.packageName;
                    stats.uid = app.uid;

                    if (stats.txBytes == -1 && stats.rxBytes == -1)
                        return false;
                    else if (stats.txBytes > 0 || stats.rxBytes > 0)
                        return true;
                }
            }

            // Reached when every package was skipped or reported no traffic.
            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        catch (Error e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * setupList runs first so that hideAd, called through refreshAd, finds listView set and can
     * clear its padding.
     */
    private void setUp() {
        // This is always called after view creation
        setupList();
        refreshAd();
    }

    /**
     * Only hides the banner layout; nothing else happens here.
     */
    private void refreshAd() {
        hideAd();
    }

    /**
     * Rebuilds apps from scratch. With forceIncludeAll, packages whose versionName is null are
     * kept too. Entries come from AppUtils.getAppInfoEntry, which is a different lookup from
     * hasTrafficData's createAppEntry.
     */
    private void loadApps(boolean forceIncludeAll) {
        apps.clear();

        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }

        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for(int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.versionName == null && (forceIncludeAll == false))
                continue;

            AppEntry app = AppUtils.getAppInfoEntry(context, packageInfo.packageName);

            if (app != null) {
                InterfaceStats stats = new InterfaceStats();
                stats.active = false;
                stats.txBytes = TrafficHelper.getTxBytes(app.uid);
                stats.rxBytes = TrafficHelper.getRxBytes(app.uid);
                stats.packageName = packageInfo.packageName;
                stats.appName = app.appName;
                stats.uid = app.uid;

                // Both directions must be positive. For example, an app with rx 500 and tx 0 is
                // left out.
                if (stats.rxBytes > 0 && stats.txBytes > 0)
                    apps.add(stats);
            }
        }

        try {
            if (apps.size() > 0) {
                // Sorts by total bytes, largest first, and breaks ties by package name in
                // ascending order. For example, totals of 300 and 200 put the 300 app first, and
                // two apps with equal totals are ordered com.a before com.b.
                Collections.sort(apps, new Comparator<InterfaceStats>() {
                    public int compare(InterfaceStats o1, InterfaceStats o2) {
                        long totalBytes1 = o1.txBytes + o1.rxBytes;
                        long totalBytes2 = o2.txBytes + o2.rxBytes;
                        if (totalBytes1 == totalBytes2) {
                            return o1.packageName.compareTo(o2.packageName);
                        } else {
                            if (totalBytes1 > totalBytes2)
                                return -1;
                            else if (totalBytes1 < totalBytes2)
                                return 1;
                            else
                                return 0;
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the list's padding when the list exists, then sets the banner layout to GONE so it
     * takes no space. rootView must already be inflated.
     */
    private void hideAd() {
        if (listView != null)
            listView.setPadding(0,0,0,0);

        RelativeLayout adBannerLayout = (RelativeLayout)rootView.findViewById(R.id.adRelativeLayout);
        adBannerLayout.setVisibility(View.GONE);
    }

    private void initAdViews() {

    }

    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments.
     */
    public static BasicUsageFragment newInstance()
    {
        BasicUsageFragment fragment = new BasicUsageFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The ListView shows emptyView while the adapter has no rows.
     */
    private void setupList() {
        emptyView = (TextView)rootView.findViewById(R.id.emptyView);
        listView = (ListView)rootView.findViewById(R.id.lvBasicUsage);
        listView.setEmptyView(emptyView);
        // The header goes in before setAdapter, which older platform versions require.
        listView.addHeaderView(headerView);

        adapter = new AppListAdapter(context, R.layout.basic_usage_list_row);
        listView.setAdapter(adapter);
        // Sets the initial empty text, which reads loading until the fragment is marked visible.
        updateEmptyText();

        setupItemClick();
    }

    /**
     * Each tap on a row opens a fresh popup built from popup_apps. A tap on the header row does
     * nothing.
     */
    @SuppressLint("NewApi")
    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // prevent index out of range if position is header view
                if (listView.getHeaderViewsCount() == 1 && position == 0)
                    return;

                PopupMenu popup = new PopupMenu(context, view);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // List positions count the header. With one header, position 3 maps to
                        // apps index 2.
                        int itemIndex =  position;

                        // prevent index out of range if position is header view
                        if (listView.getHeaderViewsCount() == 1)
                            itemIndex--;

                        // Returns true only when the lookup or the settings launch threw;
                        // otherwise it returns false.
                        try {
                            InterfaceStats app = apps.get(itemIndex);
                            final String appId = app.packageName;
                            int id = menuItem.getItemId();
                            // Only action_app_info opens a screen, the details settings for the
                            // tapped package. Other menu ids are ignored.
                            if (id == R.id.action_app_info) {
                                    AppUtils.openAppDetailsSettings(context, appId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }

                        return false;
                    }
                });
                popup.inflate(R.menu.popup_apps);
                popup.show();
            }
        });
    }

    private void initFragment()
    {

    }

    /**
     * Inner, non-static class, so it reads the outer apps list directly. The same list is handed
     * to ArrayAdapter, which keeps the superclass in step with loadApps.
     */
    class AppListAdapter extends ArrayAdapter<InterfaceStats> {
        Context context;
        int layoutId;

        public AppListAdapter(Context context, int layoutId) {
            super(context, layoutId, apps);
            this.context = context;
            this.layoutId = layoutId;
        }

        /**
         * Uses the largest binary unit the value reaches, reading rxBytes. For example, 1536 shows
         * "2KB" and 1572864 shows "1.5MB". GB and MB get one decimal, KB and B none. formatSizeTx
         * uses the same thresholds on txBytes.
         */
        private String formatSizeRx(InterfaceStats item) {
            String result;

            // The thresholds are int products (1073741824 fits in an int) compared against the
            // long counter. String.format uses the default locale, so the decimal mark may be a
            // comma.
            if (item.rxBytes >= 1024 * 1024 * 1024)
                result = String.format("%.1fGB", item.rxBytes / 1024.0 / 1024.0 / 1024.0);
            else if (item.rxBytes >= 1024 * 1024)
                result = String.format("%.1fMB", item.rxBytes / 1024.0 / 1024.0);
            else if (item.rxBytes >= 1024)
                result = String.format("%.0fKB", item.rxBytes / 1024.0);
            else
                result = String.format("%.0fB", (double)item.rxBytes);

            return result;
        }

        private String formatSizeTx(InterfaceStats item) {
            String result;

            // Rounding happens inside each unit. For example, 1023 shows 1023B and 1535 shows 1KB,
            // since 1.499 rounds down.
            if (item.txBytes >= 1024 * 1024 * 1024)
                result = String.format("%.1fGB", item.txBytes / 1024.0 / 1024.0 / 1024.0);
            else if (item.txBytes >= 1024 * 1024)
                result = String.format("%.1fMB", item.txBytes / 1024.0 / 1024.0);
            else if (item.txBytes >= 1024)
                result = String.format("%.0fKB", item.txBytes / 1024.0);
            else
                result = String.format("%.0fB", (double)item.txBytes);

            return result;
        }

        @Override
        public int getCount()
        {
            // Counts the outer apps list, the same object the superclass holds.
            if (apps == null)
                return 0;
            else
                return apps.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles convertView when there is one. A newly inflated row gets a ViewHolder
            // stored in its tag, so findViewById runs once per row view.
            View v = convertView;
            ViewHolder holder;

            if (v == null) {
                v = View.inflate(getContext(), layoutId, null);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            InterfaceStats app = apps.get(position);
            holder.name.setText(app.appName);
            // The icon is looked up again on every bind; this class keeps no cache.
            Drawable icon = AppUtils.getAppIcon(context, app.packageName);
            holder.icon.setImageDrawable(icon);

            //data usage
            String download = formatSizeRx(app);

            String upload = formatSizeTx(app);

            holder.download.setText(download);
            holder.upload.setText(upload);

            return v;
        }
    }

    /**
     * Holds the icon, name, download and upload views of one row, found once when the row is
     * inflated.
     */
    static class ViewHolder {

        public ImageView icon;
        public TextView name;
        public TextView download;
        public TextView upload;

        public ViewHolder(View v) {
            name = (TextView)v.findViewById(R.id.tvName);
            download = (TextView)v.findViewById(R.id.tvDownload);
            upload = (TextView)v.findViewById(R.id.tvUpload);

            icon = (ImageView)v.findViewById(R.id.image);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Must be set before setUp, because setupList builds the adapter with this context.
        context = getActivity();

        initAdViews();
        rootView = inflater.inflate(R.layout.fragment_basic_usage, container, false);
        // Inflated with a null parent, so the header's root layout parameters are not applied.
        headerView = inflater.inflate(R.layout.basic_usage_list_row_header, null);

        setUp();

        return rootView;
    }

    /**
     * Loads on the first visible call while the list is empty, for example on the first swipe to
     * this page. That load uses forceIncludeAll. The adapter can still be null if the view does
     * not exist yet, hence the check. Later calls with a filled list only refresh the text.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        this.visible = menuVisible;
        if (menuVisible && apps.size() == 0) {
            loadApps(true);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
        updateEmptyText();
    }

    /**
     * Does nothing without an activity and finds emptyView lazily. Any exception, such as rootView
     * still being null, is printed and ignored.
     */
    private void updateEmptyText() {
        try {
            if (getActivity() != null) {
                if (emptyView == null)
                    emptyView = (TextView) rootView.findViewById(R.id.emptyView);

                if (!visible)
                    emptyView.setText(getActivity().getString(R.string.loading));
                else
                    emptyView.setText(getActivity().getString(R.string.no_info));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
