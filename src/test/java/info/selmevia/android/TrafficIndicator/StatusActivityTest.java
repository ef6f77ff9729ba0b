/*
 * Drives the status screen over a monitor service started the way the start screen leaves it,
 * checking that its toggles, prefix dialog, layout switch and menu items write their preferences
 * and change the overlay the service exposes through static fields. Overlay text is produced by
 * calling the service's refresh routine directly on the test thread in place of its worker, so
 * results do not depend on thread timing. Further tests cover the screen handing over when the
 * monitor or overlay permission is missing, the overlay returning after home is pressed, and
 * consent being asked once, remembered and asked again from the menu. The teardown destroys any
 * started service and clears every static flag a test may set.
 */
package info.selmevia.android.TrafficIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * Job 4: the main settings screen over a running monitor; job 14: the consent check around it.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Null in tests that never start the monitor, which the teardown checks.
     */
    private ServiceController<TrafficMonitorService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        TrafficMonitorServiceTest.resetMonitorStatics(app);
        // These statics persist across tests, so each is reset to false.
        StatusActivity.resumed = false;
        StatusActivity.exiting = false;
        StatusActivity.proInstalled = false;
        ConsentManager.consentGranted = false;
        ConsentManager.optedOut = false;
        ConsentManager.showUpdateConsent = false;
        App.sdkInitialized = false;
    }

    /** The monitor as StartActivity leaves it: service started with the overlay drawn. */
    private void startMonitor() {
        // Granted before the service is created, so the overlay is drawn at start and its text
        // view exists.
        ShadowSettings.setCanDrawOverlays(true);
        service = Robolectric.buildService(TrafficMonitorService.class,
                new Intent(app, TrafficMonitorService.class)).create().startCommand(0, 1);
        assertNotNull(TrafficMonitorService.downloadTextView);
    }

    private StatusActivity startStatus() {
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the monitor's worker does each refresh interval. */
    private String overlayTextAfterTick() {
        // Runs one refresh directly on the test thread, so the text can be read right after.
        TrafficMonitorService.refreshIndicator(app, false, false);
        return TrafficMonitorService.downloadTextView.getText().toString();
    }

    private String nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void indicatorToggleHidesAndShowsOverlayAndStoresIt() {
        startMonitor();
        StatusActivity activity = startStatus();
        View toggle = activity.findViewById(R.id.toggleIndicator);

        // Hiding the indicator also stops the worker, leaving the static thread reference null;
        // showing it again starts a new one.
        toggle.performClick();
        assertEquals(View.GONE, TrafficMonitorService.overlayView.getVisibility());
        assertFalse(prefs.getBoolean("indicator", true));
        assertNull(TrafficMonitorService.updateThread);

        toggle.performClick();
        assertEquals(View.VISIBLE, TrafficMonitorService.overlayView.getVisibility());
        assertTrue(prefs.getBoolean("indicator", false));
        assertNotNull(TrafficMonitorService.updateThread);
    }

    @Test
    public void prefixToggleAndCustomPrefixDialogChangeStoredPrefixAndOverlayText() {
        startMonitor();
        StatusActivity activity = startStatus();
        Button customPrefix = activity.findViewById(R.id.btnCustomPrefix);
        // With prefixes on, the download line starts with the arrow and a space.
        assertTrue(overlayTextAfterTick().startsWith("▼ "));

        // Turning prefixes off disables the custom prefix button and drops the arrow from the next
        // refresh.
        activity.findViewById(R.id.togglePrefix).performClick();
        assertFalse(prefs.getBoolean("bshowprefix", true));
        assertFalse(customPrefix.isEnabled());
        assertFalse(overlayTextAfterTick().contains("▼"));

        activity.findViewById(R.id.togglePrefix).performClick();
        assertTrue(prefs.getBoolean("bshowprefix", false));
        assertTrue(customPrefix.isEnabled());

        customPrefix.performClick();
        Dialog prefixDialog = ShadowDialog.getLatestDialog();
        // Download prefix from the suggestions ("D:" is entry 6), upload prefix typed.
        prefixDialog.findViewById(R.id.tvDownloadPrefix).performClick();
        AlertDialog suggestions = (AlertDialog) ShadowDialog.getLatestDialog();
        // The suggestion list is the newest dialog; checking position 6 selects the D: entry, and
        // the positive button fills the download field with it plus a trailing space.
        suggestions.getListView().setItemChecked(6, true);
        suggestions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        EditText download = prefixDialog.findViewById(R.id.txtDownloadPrefix);
        assertEquals("D: ", download.getText().toString());
        ((EditText) prefixDialog.findViewById(R.id.txtUploadPrefix)).setText("U:");
        // The upload prefix is typed without a trailing space and is stored exactly as typed.
        prefixDialog.findViewById(R.id.btnPrefixOK).performClick();
        idle();

        assertFalse(prefixDialog.isShowing());
        assertEquals("D: ", prefs.getString("prefixdownload", ""));
        assertEquals("U:", prefs.getString("prefixupload", ""));
        // The summary joins the two stored prefixes with " / ", so "D: " and "U:" give "D:  / U:"
        // with two spaces.
        assertEquals(activity.getString(R.string.show_prefix, "D:  / U:"),
                ((TextView) activity.findViewById(R.id.tvPrefixSummary)).getText().toString());
        String text = overlayTextAfterTick();
        // The download line begins with the stored "D: " followed by one more space, and the
        // upload prefix follows the line break with a space after it.
        assertTrue(text, text.startsWith("D:  ") && text.contains("\nU: "));
    }

    @Test
    public void horizontalToggleRebuildsOverlayOnOneLine() {
        startMonitor();
        StatusActivity activity = startStatus();
        View oldOverlay = TrafficMonitorService.overlayView;
        // The vertical layout puts the upload rate on a second line, so the text contains a
        // newline.
        assertTrue(TrafficMonitorService.downloadTextView.getText().toString().contains("\n"));

        // Switching to horizontal replaces the overlay view rather than changing it: the old one
        // is detached from the window and the new one attached, with both rates on one line.
        activity.findViewById(R.id.toggleHorizontal).performClick();
        idle();

        assertTrue(prefs.getBoolean("blayouthorizontal", false));
        assertNotSame(oldOverlay, TrafficMonitorService.overlayView);
        assertFalse(oldOverlay.isAttachedToWindow());
        assertTrue(TrafficMonitorService.overlayView.isAttachedToWindow());
        assertFalse(TrafficMonitorService.downloadTextView.getText().toString().contains("\n"));
    }

    @Test
    public void innerPageButtonAndMenuItemsOpenTheirScreens() {
        startMonitor();
        StatusActivity activity = startStatus();

        activity.findViewById(R.id.btnInnerPage).performClick();
        assertEquals(TrafficIndicatorActivity.class.getName(), nextStartedActivity());

        Menu menu = shadowOf(activity).getOptionsMenu();
        // The overlay permission is held, so the permission check is not offered.
        assertFalse(menu.findItem(R.id.miPermissionCheck).isVisible());
        assertTrue(menu.findItem(R.id.miNetworkInterface).isVisible());

        shadowOf(activity).clickMenuItem(R.id.miAbout);
        assertEquals(AboutActivity.class.getName(), nextStartedActivity());
        shadowOf(activity).clickMenuItem(R.id.miNetworkInterface);
        assertEquals(InterfaceAddressActivity.class.getName(), nextStartedActivity());
        shadowOf(activity).clickMenuItem(R.id.miNetworkStat);
        Intent stats = shadowOf(app).getNextStartedActivity();
        assertEquals(NetworkActivity.class.getName(), stats.getComponent().getClassName());
        // The statistics screen learns it was opened from the main screen through the activity
        // extra.
        assertEquals("main", stats.getStringExtra("activity"));
        shadowOf(activity).clickMenuItem(R.id.miDebugAPI);
        assertEquals(DebugActivity.class.getName(), nextStartedActivity());
        shadowOf(activity).clickMenuItem(R.id.miDebugNetstat);
        assertEquals(NetstatdebugActivity.class.getName(), nextStartedActivity());
        // Clicking the hidden permission item starts nothing.
        shadowOf(activity).clickMenuItem(R.id.miPermissionCheck);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newProcessThroughStartActivityKeepsStartOnBootOffAndAnsweredRatePrompt() {
        // commit writes synchronously, so both values are stored before the start screen reads
        // them.
        prefs.edit().putBoolean("bstartonboot", false).putBoolean("baskrate", false).commit();
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(StartActivity.class).setup();
        // The service is built from the intent the start screen sent and the status screen from
        // its activity intent, reproducing a fresh launch over stored preferences.
        service = Robolectric.buildService(TrafficMonitorService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idle();

        // Both stored false values survive this launch path, and the toggle shows the stored
        // choice.
        assertFalse(((CompoundButton) activity.findViewById(R.id.toggleStartOnBoot)).isChecked());
        assertFalse(prefs.getBoolean("bstartonboot", true));
        assertFalse(prefs.getBoolean("baskrate", true));
    }

    @Test
    public void closingTheScreenThenHomeShowsTheOverlayAgainWithItsWorker() throws InterruptedException {
        startMonitor();
        ActivityController<StatusActivity> status = Robolectric.buildActivity(StatusActivity.class).setup();
        idle();
        // Kept so the test can wait for this worker to end once the screen closes.
        Thread worker = TrafficMonitorService.updateThread;

        // Destroying the screen hides the overlay and stops monitoring; join waits up to 2 seconds
        // for the worker to exit.
        status.pause().stop().destroy();
        worker.join(2000);
        assertEquals(View.GONE, TrafficMonitorService.overlayView.getVisibility());
        assertFalse(TrafficMonitorService.monitoringActive);

        // The system sends this broadcast with reason homekey when home is pressed; the service
        // shows the overlay again with a new live worker.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertEquals(View.VISIBLE, TrafficMonitorService.overlayView.getVisibility());
        assertTrue(TrafficMonitorService.monitoringActive);
        assertTrue(TrafficMonitorService.updateThread.isAlive());
    }

    @Test
    public void withoutMonitorOrOverlayPermissionItHandsOverAndFinishes() {
        // Overlay allowed but no monitor: start it (it reopens this screen) and finish.
        ShadowSettings.setCanDrawOverlays(true);
        StatusActivity noMonitor = startStatus();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TrafficMonitorService.class.getName(), started.getComponent().getClassName());
        // This start carries startbyuser true, unlike the false the start screen sends.
        assertTrue(started.getBooleanExtra("startbyuser", false));
        assertTrue(noMonitor.isFinishing());

        // Overlay permission gone: stop the monitor and send the user to the overlay settings.
        ShadowSettings.setCanDrawOverlays(false);
        StatusActivity noPermission = startStatus();
        // Without the permission the screen opens the overlay permission settings and stops the
        // monitor service.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(TrafficMonitorService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(noPermission.isFinishing());
    }

    @Test
    public void consentIsAskedOnceRememberedAndAskedAgainFromMenu() {
        startMonitor();
        ActivityController<StatusActivity> first = Robolectric.buildActivity(StatusActivity.class).setup();
        idle();
        // The first screen shows the consent dialog; its positive button grants consent.
        android.app.AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ConsentManager.consentGranted);
        first.pause().stop().destroy();

        // A new process: nothing in memory, the answer is read back without asking.
        App.sdkInitialized = false;
        ConsentManager.consentGranted = false;
        ConsentManager.showUpdateConsent = false;
        StatusActivity second = startStatus();
        // The latest dialog is still the first one, so no new consent dialog was shown.
        assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ConsentManager.consentGranted);

        Menu menu = shadowOf(second).getOptionsMenu();
        // With an answer stored, the menu offers update_consent, which shows a new dialog; its
        // negative button opts out and clears the grant.
        assertTrue(menu.findItem(R.id.update_consent).isVisible());
        shadowOf(second).clickMenuItem(R.id.update_consent);
        idle();
        android.app.AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(consent, again);
        assertTrue(again.isShowing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(ConsentManager.optedOut);
        assertFalse(ConsentManager.consentGranted);
    }
}
