/*
 * Exercises the permission check screen: the rows it lists, the overlay row opening the system
 * overlay settings, the location row's wording for coarse and precise grants, the privacy link,
 * and the next button that starts the monitor once overlay drawing is allowed. The overlay
 * permission is switched through Robolectric's settings shadow, and the screen is paused and
 * resumed so it reads the permission again. Started activities and services are read back from the
 * application shadow in the order they were started. The teardown clears the app's static SDK flag
 * so the next test starts with it false.
 */
package info.selmevia.android.TrafficIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/**
 * Job 2: the permission check lists its rows, opens the overlay settings, and offers the next
 * button once the required overlay permission is held.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Static, so it is reset to keep this class from affecting later tests.
        App.sdkInitialized = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsRowsAndShowsNextOnlyOnceOverlayIsGranted() {
        ActivityController<PermissionCheckActivity> controller =
                Robolectric.buildActivity(PermissionCheckActivity.class).setup();
        PermissionCheckActivity activity = controller.get();
        idle();

        // Row 0 of the list is the header.
        ListView list = activity.findViewById(R.id.lvPermission);
        // Reading by adapter position checks both which rows exist and their order: overlay,
        // notification access, location.
        assertEquals("overlay", ((PermissionItem) list.getItemAtPosition(1)).key);
        assertEquals("notificationAccess", ((PermissionItem) list.getItemAtPosition(2)).key);
        assertEquals("locationAccess", ((PermissionItem) list.getItemAtPosition(3)).key);
        assertEquals(activity.getString(R.string.draw_overlay),
                ((PermissionItem) list.getItemAtPosition(1)).title);

        FloatingActionButton next = activity.findViewById(R.id.fabNext);
        // Hidden and disabled while drawing over other apps is not allowed.
        assertEquals(View.GONE, next.getVisibility());
        assertFalse(next.isEnabled());

        ShadowSettings.setCanDrawOverlays(true);
        // The screen re-reads the permission when resumed; the button then shows and becomes
        // enabled.
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, next.getVisibility());
        assertTrue(next.isEnabled());

        // Next starts the monitor service, then the status screen, and finishes this screen.
        next.performClick();
        assertEquals(TrafficMonitorService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(StatusActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overlayRowOpensSettingsAndWarnsWhenStillNotGranted() {
        ActivityController<PermissionCheckActivity> controller =
                Robolectric.buildActivity(PermissionCheckActivity.class).setup();
        PermissionCheckActivity activity = controller.get();
        idle();
        ListView list = activity.findViewById(R.id.lvPermission);

        // Position 1 is the overlay row, just past the header.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));

        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
        // A PermissionService6 is started together with the settings page.
        assertEquals(PermissionService6.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Back from the settings without the grant: the overlay row asks for a restart.
        controller.pause().resume();
        // The row is rebuilt from the adapter after resume, so the updated second line is read.
        View overlayRow = list.getAdapter().getView(1, null, list);
        assertEquals(activity.getString(R.string.restart_overlay_warning),
                ((TextView) overlayRow.findViewById(R.id.tvDescription2)).getText().toString());
    }

    @Test
    public void locationRowIsGrantedOnlyWithPreciseLocation() {
        PermissionCheckActivity activity =
                Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvPermission);

        // Position 3 is the location row; with no location permission its second line shows the
        // optional label.
        TextView notice = (TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tvDescription2);
        assertEquals(activity.getString(R.string.optional), notice.getText().toString());

        // Coarse location alone is not enough: the notice switches to a red fine-location warning
        // and stays visible.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        View row = list.getAdapter().getView(3, null, list);
        notice = row.findViewById(R.id.tvDescription2);
        assertEquals(activity.getString(R.string.wifi_ssid_fine_location_required), notice.getText().toString());
        assertEquals(Color.RED, notice.getCurrentTextColor());
        assertEquals(View.VISIBLE, notice.getVisibility());

        // Once fine location is granted too, the main description changes and the notice is
        // hidden.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        row = list.getAdapter().getView(3, null, list);
        assertEquals(activity.getString(R.string.wifi_ssid_location_access_location_service),
                ((TextView) row.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tvDescription2).getVisibility());
    }

    @Test
    public void privacyLinkOpensThePolicyPage() {
        PermissionCheckActivity activity =
                Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();

        activity.findViewById(R.id.tvPrivacyPolicy).performClick();

        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link opens the privacy_policy_url string with a view intent.
        assertEquals(Uri.parse(activity.getString(R.string.privacy_policy_url)), view.getData());
    }
}
