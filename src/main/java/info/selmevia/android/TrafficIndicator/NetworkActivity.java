/*
 * Shows network statistics in swipeable tabs for connections, usage and interfaces, chosen by
 * static flags that detectTabs sets before the pager is built. onCreate starts
 * TrafficMonitorService, detects the tabs, then sets up the action bar and pager. The options menu
 * holds a host-name lookup switch. Its state is mirrored between
 * TrafficMonitorService.lookupHostnames and the "blookuphostname" preference, and toggling it asks
 * the connections fragment to refresh host names.
 */
package info.selmevia.android.TrafficIndicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class NetworkActivity extends AppCompatActivity {
    /**
     * Static, so these flags outlive this activity. detectTabs can turn the connection and
     * interface flags on but never off.
     */
    public static boolean showConnectionTab = false;
    public static boolean showInterfaceTab = false;
    public static boolean showUsageTab = false;
    /**
     * Set in detectTabs from AppUtils.hasUsageStatsPermission.
     */
    public static boolean dataPlanSupported = false;

    private Context context = this;
    private TabPagerAdapter pagerAdapter;
    private ViewPager pager;
    private PagerTitleStrip titleStrip;
    /**
     * Index of the selected pager page, updated by the page-change listener and read by
     * updateLookupVisibility.
     */
    private int currentPage = 0;

    private MenuItem lookupMenuItem;
    private SharedPreferences prefs;
    private NetstatFragment connectionFragment;
    private BasicUsageFragment usageFragment;
    private InterfaceListFragment interfaceFragment;
    
    private void initUi() {
        setupActionBar();
        setupPager();
    }

    /**
     * Keeps fragments and titles as parallel lists in the fixed order connection, usage,
     * interface, leaving out hidden tabs. A tab's position therefore depends on the flags: with
     * only the interface tab enabled, it becomes position 0.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter  {
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        private ArrayList<String> titles = new ArrayList<String>();
        
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

            if (showConnectionTab) {
                fragments.add(getConnectionFragment());
                titles.add(context.getString(R.string.connection));
            }
            
            if (showUsageTab) {
                fragments.add(getUsageFragment());
                titles.add(context.getString(R.string.usage));
            }
            
            if (showInterfaceTab){
                fragments.add(getInterfaceFragment());
                titles.add(context.getString(R.string.intf));
            }
        }
        
        /**
         * Each fragment is created once and cached in the activity's field, so the connection
         * fragment can be reached later from the lookup switch.
         */
        private Fragment getInterfaceFragment() {
            if (interfaceFragment == null) {
                interfaceFragment = InterfaceListFragment.newInstance();
            }
            return interfaceFragment;
        }

        private Fragment getConnectionFragment() {
            if (connectionFragment == null) {
                connectionFragment = NetstatFragment.newInstance();
            }
            return connectionFragment;
        }

        private Fragment getUsageFragment() {
            if (usageFragment == null) {
                usageFragment = BasicUsageFragment.newInstance();
            }
            return usageFragment;
        }

        @Override
        public int getCount() {
            int count = 0;
            // The count comes from titles, which always has one entry per fragment.
            if (titles != null) {
                count = titles.size();
            }
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position); // argument can be 0,1,2
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
    
    public static void detectTabs(Context context) {
        // 1 - Connections
        if (!showConnectionTab) {
            showConnectionTab = NetstatReader.hasConnectionStates();
        }
        
        // 2 - Network Info
        if (!showInterfaceTab) {
            showInterfaceTab = InterfaceInfoProvider.isInterfaceTabEnabled();
        }
        
        // 3 - Bandwidth Usage
        if (!showUsageTab) {
            showUsageTab = BasicUsageFragment.hasTrafficData(context);
        }
        // Whenever AppUtils.isAPI26() is true, the usage tab is hidden even if traffic data was
        // found just above.
        if (AppUtils.isAPI26()) {
            showUsageTab = false;
        }
        
        // dataPlanSupported is assigned only when AppUtils.isAlwaysTrue() returns true; otherwise
        // it keeps its previous value.
        if (AppUtils.isAlwaysTrue()) {
            dataPlanSupported = AppUtils.hasUsageStatsPermission(context);
        }
    }

    /**
     * Runs the same probes as detectTabs for connections and interfaces but always hides the usage
     * tab, and leaves dataPlanSupported unchanged.
     */
    public static void initTabsFallback(Context context) {
        // 1 - Connections
        if (!showConnectionTab) {
            showConnectionTab = NetstatReader.hasConnectionStates();
        }
        
        // 2 - Network Info
        if (!showInterfaceTab) {
            showInterfaceTab = InterfaceInfoProvider.isInterfaceTabEnabled();
        }
        
        // 3 - Bandwidth Usage
        showUsageTab = false;
    }

    /**
     * prefs must be set before calling. If reading fails, for example when a stored value under
     * the key is not a boolean, the default is written over it and returned.
     */
    private boolean getPrefBoolean(String key, boolean defaultValue) {
        try {
            return prefs.getBoolean(key, defaultValue);
        }
        catch (Exception e) {
            SharedPreferences.Editor sp = prefs.edit();
            sp.putBoolean(key, defaultValue);
            sp.commit();
            return defaultValue;
        }
    }

    @SuppressLint("NewApi")
    private void setupActionBar() {
        AppUtils.setActionBarRed(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Intent intent = getIntent();
            if (intent != null) {
                String activity = intent.getStringExtra("activity");
                // The up arrow is shown only when the launching intent carries the extra
                // activity="main"; the home icon is shown in every case.
                if (activity != null && activity.equals("main")) {
                    actionBar.setDisplayShowHomeEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
                else {
                    actionBar.setDisplayShowHomeEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(false);
                }
            }
            else {
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
        setTitle(getString(R.string.network_stat));
    }

    private void setupPager() {
        pager = (ViewPager) findViewById(R.id.pager);
        titleStrip = (PagerTitleStrip) findViewById(R.id.pagerTitleStrip);
        // Title strip text is sized at 16 density-independent pixels.
        titleStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageSelected(int pos) {
                currentPage = pos;
                
                // Passes true so the options menu is rebuilt, which runs onCreateOptionsMenu again
                // and re-applies the visibility.
                updateLookupVisibility(true);
            }
        });
    }
    
    @SuppressLint("NewApi")
    private void inflateMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.network_menu, menu);

        lookupMenuItem = menu.findItem(R.id.miLookup);
        if (lookupMenuItem != null) {
            // Replaces the menu item's view with the layout holding the lookup switch that
            // bindLookupSwitch looks up.
            lookupMenuItem.setActionView(R.layout.lookup_layout);
        }
        
        loadLookupPreference();
    }

    private void loadLookupPreference() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Uses the current static value as the default, so a missing preference keeps whatever the
        // service already holds.
        TrafficMonitorService.lookupHostnames = getPrefBoolean("blookuphostname", TrafficMonitorService.lookupHostnames);
        
        // Bind the switch now
        bindLookupSwitch();
    }

    @SuppressLint("NewApi")
    private void updateLookupVisibility(boolean refresh) {
        if (lookupMenuItem != null) {
            // The connection tab is always first when it exists, so page 0 plus that flag means
            // the connections list is on screen.
            if (currentPage == 0 && showConnectionTab) {
                lookupMenuItem.setVisible(true);
            }
            else {
                lookupMenuItem.setVisible(false);
            }
            
            if (refresh) {
                invalidateOptionsMenu();
            }
        }
    }
    
    private void saveLookupPreference() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor sp = prefs.edit();
        sp.putBoolean("blookuphostname", TrafficMonitorService.lookupHostnames);
        sp.commit();
    }
    
    @SuppressLint("NewApi")
    private void bindLookupSwitch() {
        if (lookupMenuItem != null) {
            // Assumes the action view set in inflateMenu holds a Switch with this id.
            Switch lookupSwitch = (Switch) lookupMenuItem.getActionView().findViewById(R.id.lookupSwitch);
            lookupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    TrafficMonitorService.lookupHostnames = isChecked;
                    saveLookupPreference();
                    
                    if (connectionFragment != null) {
                        connectionFragment.refreshHostNames();
                    }
                }
            });
            // The listener is attached first, so if this value differs from the switch's current
            // state the listener fires, saving the same value again and refreshing host names.
            lookupSwitch.setChecked(TrafficMonitorService.lookupHostnames);
            lookupSwitch.setContentDescription(getString(R.string.lookup));
        }
    }

    private void startMonitorService() {
        Intent intent = new Intent();
        // Marks the start as not user-initiated for TrafficMonitorService.
        intent.putExtra("startbyuser", false);
        intent.setClass(this, TrafficMonitorService.class);
        TrafficMonitorService.startServiceCompat(this, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_network);
        AppUtils.setNavigationBarBlack(this);
        
        ((App) getApplicationContext()).setNetworkActivity(this);
        
        startMonitorService();
        
        // Must come before initUi, because the pager adapter's constructor reads the tab flags to
        // decide which fragments to add.
        detectTabs(context);
        
        initUi();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateMenu(menu);
        // Passes false because invalidating the menu from inside its own creation would start
        // another rebuild.
        updateLookupVisibility(false);
        
        return super.onCreateOptionsMenu(menu);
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
}
