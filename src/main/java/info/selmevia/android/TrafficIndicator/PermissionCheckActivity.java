/*
 * Builds the onboarding list of permissions the indicator uses, shows them as numbered rows in a
 * ListView, and lets the user tap a row to open the matching system screen or runtime request.
 * Each row is a PermissionItem in permissionItems. Its string key ("overlay",
 * "notificationAccess", "usageAccess", "locationAccess") is what buildPermissionItems, the click
 * listener, both grant checks and the adapter's getView branch on, so a new row needs a branch in
 * each of them. onCreate builds the rows and views once. onResume re-reads grant state, redraws
 * the rows and shows the next button only while every required row is granted. The screen is left
 * through startStatusActivity, either from the next button or automatically when allBasicGranted
 * holds.
 */
package info.selmevia.android.TrafficIndicator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheckActivity extends GDPRAppCompatActivity {
    /**
     * The activity itself, kept as a field so the anonymous listeners and the inner adapter can
     * use it as their Context.
     */
    public Context context = this;

    private FloatingActionButton nextButton;
    /**
     * Backing list shared with PermissionListAdapter, which gets it in its super constructor and
     * reads it in getCount and getView. The click listener indexes into it too, so list index,
     * adapter position and displayed row number all follow the same order.
     */
    private List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
    private ListView permissionList;
    private View headerView, footerView;
    private TextView emptyView;
    private PermissionListAdapter listAdapter;
    private TextView privacyPolicyView;

    /**
     * Direct references to the rows made in buildPermissionItems; a reference stays null when its
     * row is not built.
     */
    private PermissionItem overlayItem;
    private PermissionItem notificationItem;
    private PermissionItem usageItem;
    private PermissionItem locationItem;

    /**
     * Set when a row tap opens the overlay settings screen; onResume then uses
     * onOverlayPermissionReturned to check whether the permission was actually granted.
     */
    private boolean waitingForOverlayPermission = false;
    /**
     * Set when the user came back from overlay settings without the permission; getView then shows
     * the restart warning on the overlay row. Neither flag is cleared anywhere in this class.
     */
    private boolean overlayRestartRequired = false;

    // Which optional permission rows are listed
    private boolean showNotificationAccess = true;
    /**
     * While this is false the usage-access row is never built, so its click, check and getView
     * branches go unused.
     */
    private boolean showUsageAccess = false;
    /**
     * Request code passed to requestPermissions for location and matched in
     * onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;

    /**
     * Tells the monitor service the check is done, opens StatusActivity and finishes this screen
     * so Back does not return to it. An exception is printed and swallowed; if it is thrown before
     * finish(), this screen stays open.
     */
    private void startStatusActivity() {
        try {
            TrafficMonitorService.onPermissionCheckCompleted(context);
            Intent i = new Intent();
            i.setClass(context, StatusActivity.class);
            startActivity(i);
            finish();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs from onResume after the settings screen closes. It acts only when a request was pending
     * and overlays are still not allowed: it then flags the restart warning and redraws. A granted
     * result leaves the flag as it was.
     */
    private void onOverlayPermissionReturned() {
        if (waitingForOverlayPermission) {
            if (AppUtils.canDrawOverlays(PermissionCheckActivity.this) == false) {
                overlayRestartRequired = true;
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    private void buildPermissionItems() {
        // Because of the size check the rows are built only once; a second call keeps them and
        // only repeats the grant check below. Rows are added in display order with overlay first,
        // so the overlay row is always number 1.
        if (permissionItems.size() == 0) {
            // Overlay
            overlayItem = new PermissionItem();
            overlayItem.key = "overlay";
            overlayItem.title = getString(R.string.draw_overlay);
            overlayItem.description = getString(R.string.draw_overlay_permission_request);
            overlayItem.selectable = false;
            // Overlay is the only row built with required true, so it alone decides whether the
            // next button is offered.
            overlayItem.required = true;
            overlayItem.preview1Res = R.drawable.preview_overlay;
            permissionItems.add(overlayItem);

            // Notification access
            if (AppUtils.isAPI26() && showNotificationAccess) {
                notificationItem = new PermissionItem();
                notificationItem.key = "notificationAccess";
                notificationItem.title = getString(R.string.notification_access);
                notificationItem.description = getString(R.string.notification_access_desc);
                notificationItem.selectable = false;
                notificationItem.required = false;
                notificationItem.preview1Res = R.drawable.hide_notification_preview;
                permissionItems.add(notificationItem);
            }

            // Usage access
            if (showUsageAccess) {
                usageItem = new PermissionItem();
                usageItem.key = "usageAccess";
                usageItem.title = getString(R.string.usage_access);
                usageItem.description = getString(R.string.usage_access_desc);
                usageItem.selectable = false;
                usageItem.required = false;
                usageItem.preview1Res = R.drawable.screen_overlay_detected_preview;
                permissionItems.add(usageItem);
            }

            // Location (Wi-Fi SSID)
            if (AppUtils.isAPI26()) {
                locationItem = new PermissionItem();
                locationItem.key = "locationAccess";
                locationItem.title = getString(R.string.wifi_ssid_location_access);
                locationItem.description = getString(R.string.wifi_ssid_location_access_desc);
                locationItem.selectable = false;
                locationItem.required = false;
                // Zero means no preview; getView shows a preview only for a resource id above
                // zero.
                locationItem.preview1Res = 0;
                permissionItems.add(locationItem);
            }
        }

        // If already granted, go to StatusActivity
        if (allBasicGranted()) {
            // allBasicGranted checks every row and returns false for the locationAccess key. So
            // this automatic skip succeeds only when AppUtils.isAPI26() was false and no location
            // row exists. On success the screen finishes during onCreate, before the list is seen.
            startStatusActivity();
        }
    }

    /**
     * Called after setupLayout, so the consent check starts with the list already built.
     */
    private void checkGdprConsent() {
        checkAndShowConsent(
                PermissionCheckActivity.this,
                null,
                null,
                null,
                true,
                true
        );
    }

    private void initViews() {
        // Rows must exist before the adapter below is created, because the adapter wraps
        // permissionItems. If this call already started StatusActivity and finished, the view
        // setup still runs to the end.
        buildPermissionItems();

        privacyPolicyView = findViewById(R.id.tvPrivacyPolicy);
        emptyView = findViewById(R.id.emptyView);
        permissionList = findViewById(R.id.lvPermission);
        // The empty view appears whenever the adapter reports zero rows.
        permissionList.setEmptyView(emptyView);

        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.permission_check_row_header, null);
        // The header takes list position 0, which is why the click listener subtracts
        // getHeaderViewsCount.
        permissionList.addHeaderView(headerView);

        footerView = inflater.inflate(R.layout.dummy_footer, null);
        // The false makes the footer unselectable, so taps on it never reach the item click
        // listener.
        permissionList.addFooterView(footerView, null, false);

        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the privacy policy address from resources in whatever app handles
                    // ACTION_VIEW. If that throws, the exception is printed and nothing else
                    // happens.
                    Uri uri = Uri.parse(getString(R.string.privacy_policy_url));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        nextButton = findViewById(R.id.fabNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no grant check here: the button is visible and enabled only after
                // refreshPermissionState found every required row granted.
                startStatusActivity();
            }
        });

        // The adapter reads permissionItems directly, so notifyDataSetChanged alone is enough to
        // redraw after grant changes.
        listAdapter = new PermissionListAdapter(context, R.layout.permission_list_row);
        permissionList.setAdapter(listAdapter);

        permissionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                try {
                    // Converts a ListView position to a permissionItems index. With one header,
                    // tapping the second permission row gives index 2 and itemIndex 1. Tapping the
                    // header gives -1; the get then throws, and the catch below handles it.
                    int itemIndex = index - permissionList.getHeaderViewsCount();
                    PermissionItem item = permissionItems.get(itemIndex);

                    if (item.key.equals("overlay")) {
                        // Tapping an overlay row that is already granted opens nothing and only
                        // refreshes.
                        if (AppUtils.canDrawOverlays(context) == false) {
                            Intent intent = new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName())
                            );
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // Checked in onResume when the user comes back from the settings
                            // screen.
                            waitingForOverlayPermission = true;
                            TrafficMonitorService.onOverlayPermissionRequested(getApplicationContext());
                        }
                    }
                    else if (item.key.equals("notificationAccess")) {
                        NLService.openListenerSettings(context);
                        // Uses the application context, which outlives this activity.
                        NLService.openPermissionCheckWhenEnabled(getApplicationContext());
                    }
                    else if (item.key.equals("usageAccess")) {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivity(intent);
                        TrafficMonitorService.onUsageAccessRequested(getApplicationContext());
                    }
                    else if (item.key.equals("locationAccess")) {
                        // When the permission is already held, the tap checks instead whether GPS
                        // or network location is switched on. Only if both are off does it offer
                        // the location settings in a dialog.
                        if (PermissionUtils.hasPermissions(context, StatusActivity.locationPermissions) == true) {
                            // location service enabled?
                            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                            boolean gpsEnabled = false;
                            boolean networkEnabled = false;

                            // If either provider query throws, that provider counts as disabled.
                            try {
                                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            }
                            catch (Exception ex) {}

                            try {
                                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                            }
                            catch (Exception ex) {}

                            if (gpsEnabled || networkEnabled) {
                                // already enabled, do nothing
                            }
                            else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PermissionCheckActivity.this);
                                builder.setMessage(getResources().getString(R.string.wifi_ssid_location_access_location_service));
                                builder.setPositiveButton(getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivity(settingsIntent);
                                    }
                                });

                                // Cancel only dismisses the dialog.
                                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });

                                builder.show();
                            }

                        }
                        else {
                            // The user's answer arrives in onRequestPermissionsResult under
                            // LOCATION_PERMISSION_REQUEST.
                            ActivityCompat.requestPermissions(PermissionCheckActivity.this, StatusActivity.locationPermissions, LOCATION_PERMISSION_REQUEST);
                        }
                    }

                    // Redraws straight away. Grants made in system settings are picked up again by
                    // onResume when the user returns.
                    refreshPermissionState();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Enables and shows the next button only when allRequiredGranted holds, and otherwise hides
     * and disables it. It then redraws the rows so each getView re-reads its grant state.
     * nextButton is assigned in initViews, so this must not run before that; onResume and row taps
     * both come later.
     */
    private void refreshPermissionState() {
        if (permissionItems != null) {
            if (allRequiredGranted()) {
                nextButton.setEnabled(true);
                nextButton.show();
                nextButton.setBackgroundColor(Color.parseColor("#018786"));
            }
            else {
                nextButton.setEnabled(false);
                nextButton.hide();
                nextButton.setBackgroundColor(Color.GRAY);
            }
        }

        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks only at rows marked required and returns false at the first one not granted; a
     * required row with an unknown key also counts as not granted. An empty list gives true. With
     * the rows built here only overlay is required, so the result follows canDrawOverlays alone.
     */
    private boolean allRequiredGranted() {
        if (permissionItems == null) {
            return false;
        }

        if (permissionItems.size() > 0) {
            for (int i = 0; i != permissionItems.size(); i++) {
                PermissionItem item = permissionItems.get(i);
                if (item.required) {
                    if (item.key.equals("overlay")) {
                        if (AppUtils.canDrawOverlays(context) == false) {
                            return false;
                        }
                    }
                    else if (item.key.equals("notificationAccess")) {
                        if (NLService.isListenerEnabled(context) == false) {
                            return false;
                        }
                    }
                    else if (item.key.equals("usageAccess")) {
                        if (AppUtils.hasUsageStatsPermission(context) == false) {
                            return false;
                        }
                    }
                    else if (item.key.equals("locationAccess")) {
                        if (PermissionUtils.hasPermissions(context, StatusActivity.locationPermissions) == false) {
                            return false;
                        }
                    }
                    else {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Unlike allRequiredGranted, this checks every row whatever its required flag. Any key other
     * than overlay, notificationAccess or usageAccess, including locationAccess, returns false.
     * Example: rows overlay and notificationAccess, both granted, give true; add the location row
     * and the result is false whatever its state.
     */
    private boolean allBasicGranted() {
        if (permissionItems == null) {
            return false;
        }

        if (permissionItems.size() > 0) {
            for (int i = 0; i != permissionItems.size(); i++) {
                PermissionItem item = permissionItems.get(i);

                if (item.key.equals("overlay")) {
                    if (AppUtils.canDrawOverlays(context) == false) {
                        return false;
                    }
                }
                else if (item.key.equals("notificationAccess")) {
                    if (NLService.isListenerEnabled(context) == false) {
                        return false;
                    }
                }
                else if (item.key.equals("usageAccess")) {
                    if (AppUtils.hasUsageStatsPermission(context) == false) {
                        return false;
                    }
                }
                else {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and rows come before the consent check; initViews inside may already have
        // finished the activity.
        setupLayout();
        checkGdprConsent();
    }

    private void setupLayout() {
        setContentView(R.layout.activity_permission_check);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.icon_launcher_small);
        }

        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes first, then runs the overlay check, which may set the restart flag and redraw
        // the rows a second time.
        refreshPermissionState();
        onOverlayPermissionReturned();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the location request code is handled; any other code does nothing.
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST: {
                // Hands the outcome to PermissionUtils.checkPermissions with the rationale string
                // and the location permissions. Its callback redraws the rows and the next button.
                PermissionUtils.checkPermissions(
                        PermissionCheckActivity.this,
                        new Runnable() {
                            @Override
                            public void run() {
                                refreshPermissionState();
                            }
                        },
                        getString(R.string.location_required_for_ssid),
                        requestCode,
                        StatusActivity.locationPermissions
                );
                break;
            }
        }
    }

    /**
     * Adapter over the outer permissionItems list. As an inner class it reads that list and
     * overlayRestartRequired directly.
     */
    class PermissionListAdapter extends ArrayAdapter<PermissionItem> {
        Context context;
        int layoutResId;

        public PermissionListAdapter(Context ctx, int layoutResourceId) {
            super(ctx, layoutResourceId, permissionItems);
            this.context = ctx;
            this.layoutResId = layoutResourceId;
        }

        /**
         * Reads the shared list directly and returns zero for a null list, so the empty view
         * shows.
         */
        @Override
        public int getCount() {
            if (permissionItems == null) {
                return 0;
            }
            else {
                return permissionItems.size();
            }
        }

        /**
         * Recycles rows through a PermissionRowHolder stored as the view tag. Every text, colour,
         * icon and visibility must be set on both branches below, or values left from another row
         * would show. Position counts permission rows only, because the ListView handles the
         * header.
         */
        @Override
        public View getView(final int position, View row, ViewGroup parent) {
            PermissionRowHolder holder;

            if (row == null) {
                row = View.inflate(getContext(), layoutResId, null);

                holder = new PermissionRowHolder(row);
                row.setTag(holder);
            }
            else {
                holder = (PermissionRowHolder) row.getTag();
            }

            PermissionItem item = permissionItems.get(position);

            // Numbering starts at 1: position 0 shows "1".
            holder.numberView.setText((position + 1) + "");
            holder.titleView.setText(item.title);
            holder.descriptionView.setText(item.description);

            boolean isGranted = false;

            if (item.key.equals("overlay")) {
                isGranted = AppUtils.canDrawOverlays(context);
            }
            else if (item.key.equals("notificationAccess")) {
                isGranted = NLService.isListenerEnabled(context);
            }
            else if (item.key.equals("usageAccess")) {
                isGranted = AppUtils.hasUsageStatsPermission(context);
                // Side effect: every redraw of the usage row also stores its result in
                // TrafficMonitorService.usageStatsGranted.
                TrafficMonitorService.usageStatsGranted = isGranted;
            }
            else if (item.key.equals("locationAccess")) {
                // The Wi-Fi name needs precise location, so the granted state is the fine permission.
                // fineLocationNeeded is set when coarse location is held but fine is not.
                isGranted = PermissionUtils.hasPermissions(context, TrafficIndicatorActivity.fineLocationPermission);

                if (PermissionUtils.hasPermissions(context, TrafficIndicatorActivity.coarseLocationPermissions) == true) {
                    if (isGranted == false) {
                        // The flag lives on the item, not the holder, so it survives view
                        // recycling and later redraws.
                        item.fineLocationNeeded = true;
                    }
                }
            }

            if (isGranted) {
                // A granted row replaces its description with the granted text and hides its
                // previews and secondary label.
                holder.descriptionView.setText(getString(R.string.granted));
                holder.iconView.setImageResource(R.drawable.ic_permission_check_ok);
                holder.secondaryDescriptionView.setVisibility(View.GONE);

                holder.preview1View.setVisibility(View.GONE);
                holder.preview2View.setVisibility(View.GONE);

                // The location row shows the location-service text in green instead, even when
                // granted.
                if (item.key.equals("locationAccess")) {
                    holder.descriptionView.setText(getString(R.string.wifi_ssid_location_access_location_service));
                    holder.descriptionView.setTextColor(Color.parseColor("#00C853"));
                }
                else {
                    holder.descriptionView.setTextColor(Color.LTGRAY);
                }
            }
            else {
                // Restores the description and colour explicitly, because a recycled view may
                // still carry another row's granted state.
                holder.descriptionView.setText(item.description);
                holder.descriptionView.setTextColor(Color.LTGRAY);
                holder.iconView.setImageResource(R.drawable.ic_permission_check_next);
                holder.secondaryDescriptionView.setVisibility(View.VISIBLE);

                // Each preview is shown only for a resource id above zero.
                if (item.preview1Res > 0) {
                    holder.preview1View.setImageResource(item.preview1Res);
                    holder.preview1View.setVisibility(View.VISIBLE);
                }
                else {
                    holder.preview1View.setVisibility(View.GONE);
                }

                if (item.preview2Res > 0) {
                    holder.preview2View.setImageResource(item.preview2Res);
                    holder.preview2View.setVisibility(View.VISIBLE);
                }
                else {
                    holder.preview2View.setVisibility(View.GONE);
                }
            }

            // Secondary label: red "required" for required rows. The location row gets the
            // fine-location warning in red when fineLocationNeeded is set, or a blue optional note
            // otherwise. Other rows get a blue optional note. On granted rows this label was set
            // GONE above, so only ungranted rows show it.
            if (item.required) {
                holder.secondaryDescriptionView.setText(context.getString(R.string.required));
                holder.secondaryDescriptionView.setTextColor(Color.RED);
            }
            else {
                if (item.key.equals("locationAccess")) {
                    holder.secondaryDescriptionView.setText(context.getString(R.string.optional));
                    holder.secondaryDescriptionView.setTextColor(Color.parseColor("#0288D1"));

                    if (item.fineLocationNeeded) {
                        holder.secondaryDescriptionView.setText(getString(R.string.wifi_ssid_fine_location_required));
                        holder.secondaryDescriptionView.setTextColor(Color.RED);
                    }
                }
                else {
                    holder.secondaryDescriptionView.setText(context.getString(R.string.optional_recommended));
                    holder.secondaryDescriptionView.setTextColor(Color.BLUE);
                }
            }

            // Overrides the label set above after the user returned from overlay settings without
            // the permission. It is visible only while the overlay row is still ungranted.
            if (overlayRestartRequired && item.key.equals("overlay")) {
                holder.secondaryDescriptionView.setText(context.getString(R.string.restart_overlay_warning));
                holder.secondaryDescriptionView.setTextColor(Color.RED);
            }

            return row;
        }
    }

    /**
     * Caches a row's child views once per inflated row, so getView does not repeat findViewById
     * calls.
     */
    static class PermissionRowHolder {
        public TextView titleView;
        public TextView descriptionView;
        public TextView secondaryDescriptionView;
        public TextView numberView;
        public ImageView iconView;

        public ImageView preview1View;
        public ImageView preview2View;

        public PermissionRowHolder(View row) {
            titleView = row.findViewById(R.id.tvTitle);
            descriptionView = row.findViewById(R.id.tvDescription);
            secondaryDescriptionView = row.findViewById(R.id.tvDescription2);
            numberView = row.findViewById(R.id.tvNumber);
            iconView = row.findViewById(R.id.image);

            preview1View = row.findViewById(R.id.preview1);
            preview2View = row.findViewById(R.id.preview2);
        }
    }
}
