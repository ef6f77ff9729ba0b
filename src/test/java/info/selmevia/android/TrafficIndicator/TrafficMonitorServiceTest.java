/*
 * Tests TrafficMonitorService directly: a user start, rate formatting, the notification actions,
 * the exit menu item, network colours and notification throttling. Rates come from
 * ShadowTrafficStats counters and ShadowSystemClock rather than real traffic. speedAfter sets the
 * counters, takes a baseline reading, advances the clock one second and reads again, returning
 * lastSpeedText. The service keeps its configuration and state in static fields, so
 * resetMonitorStatics restores them after every test. SystemEventsTest reuses the same reset.
 */
package info.selmevia.android.TrafficIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TrafficMonitorServiceTest {
    /**
     * Id under which the service posts its ongoing notification.
     */
    private static final int ONGOING_ID = 1;

    private Application app;
    private ServiceController<TrafficMonitorService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        resetMonitorStatics(app);
    }

    /**
     * Stops the worker, removes the overlay and restores the fields these tests change to their
     * declared defaults.
     */
    static void resetMonitorStatics(Context app) {
        // The worker is stopped and the overlay released before the fields are restored, so the
        // next test starts without a thread or an attached window.
        TrafficMonitorService.stopMonitorThread();
        TrafficMonitorService.releaseOverlays(app);
        TrafficMonitorService.indicatorEnabled = true;
        TrafficMonitorService.paused = false;
        TrafficMonitorService.monitoringActive = false;
        TrafficMonitorService.restartSuppressed = false;
        TrafficMonitorService.keepAliveEnabled = true;
        TrafficMonitorService.useByte = true;
        TrafficMonitorService.hideBps = false;
        TrafficMonitorService.displayItemIndex = 0;
        TrafficMonitorService.showPrefix = true;
        TrafficMonitorService.prefixDownload = "▼";
        TrafficMonitorService.prefixUpload = "▲";
        TrafficMonitorService.layoutHorizontal = false;
        TrafficMonitorService.textColorIndex = 1;
        TrafficMonitorService.networkColorEnabled = false;
        TrafficMonitorService.wifiColor = "";
        TrafficMonitorService.color2g = "";
        TrafficMonitorService.colorDefault = "";
        TrafficMonitorService.refreshIntervalIndex = 0;
        TrafficMonitorService.lastSpeedText = "";
        TrafficMonitorService.carrierName = "";
        TrafficMonitorService.networkTypeName = "";
        TrafficMonitorService.ipAddress = "";
        TrafficMonitorService.corner = 0;
        TrafficMonitorService.useFontSize = 12;
        TrafficMonitorService.useShadow = true;
        TrafficMonitorService.alpha = 255;
        TrafficMonitorService.textAlignIndex = 0;
        TrafficMonitorService.color3g = "";
        TrafficMonitorService.color4g = "";
        TrafficMonitorService.prefixColorEnabled = false;
        TrafficMonitorService.prefixDownColor = "";
        TrafficMonitorService.prefixUpColor = "";
        TrafficMonitorService.foregroundVisible = false;
        TrafficMonitorService.mobileNetworkSubtype = "";
        TrafficMonitorService.phoneTypeName = "";
        TrafficMonitorService.usageStatsGranted = false;
        TrafficMonitorService.networkLabel = "";
        TrafficMonitorService.roaming = false;
        TrafficMonitorService.networkCountryIso = "";
        TrafficMonitorService.wifiSecurity = "";
        TrafficMonitorService.wifiSecurityEnabled = false;
        TrafficMonitorService.supplicantState = null;
        TrafficMonitorService.wifiInterfaceFound = false;
        TrafficMonitorService.startOnBoot = true;
        TrafficMonitorService.showRatePrompt = true;
        // This receiver's remembered network type lives outside the service, so it is reset here
        // as well.
        NetworkChangeReceiver.lastNetworkType = 0;
    }

    private TrafficMonitorService startByUser() {
        // The "startbyuser" extra marks a start made by the user; in the first test this start
        // also opens StatusActivity.
        Intent intent = new Intent(app, TrafficMonitorService.class).putExtra("startbyuser", true);
        service = Robolectric.buildService(TrafficMonitorService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service.get();
    }

    private Notification ongoing() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(ONGOING_ID);
    }

    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /**
     * Takes a reading, lets the counters grow by the given bytes over one second (the clock moves
     * without running the worker's posts) and takes the next one; returns the speed text.
     */
    private String speedAfter(int rxDelta, int txDelta) {
        // Both counters start at 100,000; the first refresh records this baseline and the second
        // measures against it.
        ShadowTrafficStats.setTotalRxBytes(100_000);
        ShadowTrafficStats.setTotalTxBytes(100_000);
        TrafficMonitorService.refreshIndicator(app, false, false);
        ShadowTrafficStats.setTotalRxBytes(100_000 + rxDelta);
        ShadowTrafficStats.setTotalTxBytes(100_000 + txDelta);
        // The clock moves exactly one second, so the byte delta equals bytes per second. For
        // example, 1024 received bytes give 1024 B/s, shown as "1.0 KB/s".
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        TrafficMonitorService.refreshIndicator(app, false, true);
        return TrafficMonitorService.lastSpeedText;
    }

    private void deliver(PendingIntent pendingIntent) {
        // The saved intent is the broadcast wrapped by the PendingIntent, so sending it mimics the
        // system firing the notification action.
        app.sendBroadcast(shadowOf(pendingIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startedByUser_showsOverlayAndNotification_withComputedRates() {
        startByUser();

        assertNotNull(TrafficMonitorService.downloadTextView);
        assertEquals(View.VISIBLE, TrafficMonitorService.overlayView.getVisibility());
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The overlay must actually be attached to the window manager, not just created.
        assertTrue(wm.getViews().contains(TrafficMonitorService.overlayView));
        assertTrue(TrafficMonitorService.monitoringActive);
        assertNotNull(ongoing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(StatusActivity.class.getName(), opened.getComponent().getClassName());

        String text = speedAfter(1024, 2048);
        // The vertical layout puts download and upload on separate lines, while the notification
        // title below joins them with two spaces.
        assertEquals("▼ 1.0 KB/s\n▲ 2.0 KB/s", text);
        assertEquals(text, TrafficMonitorService.downloadTextView.getText().toString());
        assertEquals("▼ 1.0 KB/s  ▲ 2.0 KB/s", title(ongoing()));

        // Bit mode multiplies by 8 and steps by 1000: 1000 B becomes 8000 b/s, shown as "8.0
        // Kb/s", and 500 B becomes "4.0 Kb/s".
        TrafficMonitorService.useByte = false;
        speedAfter(1000, 500);
        assertEquals("▼ 8.0 Kb/s  ▲ 4.0 Kb/s", title(ongoing()));
    }

    @Test
    public void notificationActions_pauseResumeRefresh_andDismissRepostsIt() {
        startByUser();

        // Action 0 is the pause/resume toggle and action 1 is refresh.
        Notification.Action pause = ongoing().actions[0];
        assertEquals(app.getString(R.string.notification_pause), pause.title.toString());
        deliver(pause.actionIntent);
        assertEquals(View.GONE, TrafficMonitorService.overlayView.getVisibility());
        assertFalse(TrafficMonitorService.monitoringActive);
        // Pausing also stops the worker thread and saves indicator=false, so the paused state
        // survives a restart.
        assertNull(TrafficMonitorService.updateThread);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("indicator", true));

        Notification.Action resume = ongoing().actions[0];
        assertEquals(app.getString(R.string.notification_resume), resume.title.toString());
        deliver(resume.actionIntent);
        assertEquals(View.VISIBLE, TrafficMonitorService.overlayView.getVisibility());
        assertTrue(TrafficMonitorService.monitoringActive);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("indicator", false));
        assertEquals(app.getString(R.string.notification_pause), ongoing().actions[0].title.toString());

        Notification.Action refresh = ongoing().actions[1];
        // A baseline of 0 is taken first, then 3 × 1024 bytes over one second should give "▼ 3.0
        // KB/s". startsWith is used because the upload part follows, and the message shows the
        // actual text on failure.
        ShadowTrafficStats.setTotalRxBytes(0);
        TrafficMonitorService.refreshIndicator(app, true, false);
        ShadowTrafficStats.setTotalRxBytes(3 * 1024);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        deliver(refresh.actionIntent);
        assertTrue(TrafficMonitorService.lastSpeedText, TrafficMonitorService.lastSpeedText.startsWith("▼ 3.0 KB/s"));

        // Dismissing the ongoing notification (its delete intent) posts it again while keep-alive is on.
        PendingIntent delete = ongoing().deleteIntent;
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling simulates the user dismissing the notification. The delete intent must repost
        // it only while keepAliveEnabled is true.
        nm.cancel(ONGOING_ID);
        TrafficMonitorService.keepAliveEnabled = false;
        deliver(delete);
        assertNull(ongoing());
        TrafficMonitorService.keepAliveEnabled = true;
        deliver(delete);
        assertNotNull(ongoing());
    }

    @Test
    public void exitMenuItem_stopsOverlayNotificationWorkerServiceAndProcess() {
        startByUser();
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class).setup().get();

        // The exit item must tear down everything: overlay, notification, worker and service. It
        // must also set restartSuppressed and the saved exit flag, and kill the process.
        shadowOf(activity).clickMenuItem(R.id.miExit);

        // The window itself goes with the service's onDestroy; the menu item hides it at once.
        assertEquals(View.GONE, TrafficMonitorService.overlayView.getVisibility());
        assertNull(ongoing());
        assertFalse(TrafficMonitorService.monitoringActive);
        assertNull(TrafficMonitorService.updateThread);
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(TrafficMonitorService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(TrafficMonitorService.restartSuppressed);
        // ShadowProcess only records the kill, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("exit", false));
    }

    @Test
    public void rateFormatting_unitsStepsAndHideBps() {
        // No prefix and download only, so each result is the bare rate text.
        TrafficMonitorService.showPrefix = false;
        TrafficMonitorService.displayItemIndex = 1;

        // Bytes step by 1024. 1023 stays in B/s, 1536 / 1024 shows "1.5 KB/s", 150 KB/s is shown
        // without a decimal, and 2 MiB shows "2.0 MB/s".
        assertEquals("512 B/s", speedAfter(512, 0));
        assertEquals("1023 B/s", speedAfter(1023, 0));
        assertEquals("1.5 KB/s", speedAfter(1536, 0));
        assertEquals("150 KB/s", speedAfter(150 * 1024, 0));
        assertEquals("2.0 MB/s", speedAfter(2 * 1024 * 1024, 0));

        TrafficMonitorService.useByte = false;
        // 100 B × 8 = 800 b/s; 125 B × 8 = 1000 b/s, the first value shown in Kb/s.
        assertEquals("800 b/s", speedAfter(100, 0));
        assertEquals("1.0 Kb/s", speedAfter(125, 0));
        assertEquals("8.0 Mb/s", speedAfter(1_000_000, 0));

        // hideBps drops the "/s" suffix.
        TrafficMonitorService.hideBps = true;
        assertEquals("8.0 Mb", speedAfter(1_000_000, 0));
    }

    @Test
    public void displayItemsAndPrefixes() {
        TrafficMonitorService.displayItemIndex = 1;
        assertEquals("▼ 1.0 KB/s", speedAfter(1024, 2048));
        TrafficMonitorService.displayItemIndex = 2;
        assertEquals("▲ 2.0 KB/s", speedAfter(1024, 2048));
        TrafficMonitorService.displayItemIndex = 3;
        // Index 3 shows the combined rate without a prefix: 1024 + 2048 = 3072 B/s, shown as "3.0
        // KB/s".
        assertEquals("3.0 KB/s", speedAfter(1024, 2048));

        TrafficMonitorService.displayItemIndex = 0;
        // The horizontal layout joins both rates with two spaces and uses the custom prefixes.
        TrafficMonitorService.layoutHorizontal = true;
        TrafficMonitorService.prefixDownload = "D";
        TrafficMonitorService.prefixUpload = "U";
        assertEquals("D 1.0 KB/s  U 2.0 KB/s", speedAfter(1024, 2048));
        TrafficMonitorService.showPrefix = false;
        assertEquals("1.0 KB/s  2.0 KB/s", speedAfter(1024, 2048));
    }

    @Test
    public void networkColours_followNetworkTypeOnlyWhileEnabled() {
        startByUser();
        TrafficMonitorService.wifiColor = "00FF00";
        TrafficMonitorService.color2g = "FF0000";
        TrafficMonitorService.colorDefault = "0000FF";
        // Text colour index 4 gives yellow; the network colours are stored as hex without '#'.
        TrafficMonitorService.textColorIndex = 4;

        TrafficMonitorService.networkTypeName = app.getString(R.string.network_type_wifi);
        TrafficMonitorService.updateTextColors();
        // With network colours disabled, the Wi-Fi colour is ignored and the text colour applies.
        assertEquals(Color.YELLOW, TrafficMonitorService.downloadTextView.getCurrentTextColor());

        TrafficMonitorService.networkColorEnabled = true;
        TrafficMonitorService.updateTextColors();
        assertEquals(Color.GREEN, TrafficMonitorService.downloadTextView.getCurrentTextColor());
        TrafficMonitorService.networkTypeName = "2g";
        TrafficMonitorService.updateTextColors();
        assertEquals(Color.RED, TrafficMonitorService.downloadTextView.getCurrentTextColor());
        // A type not matched to a colour of its own, here "Bluetooth", takes colorDefault.
        TrafficMonitorService.networkTypeName = "Bluetooth";
        TrafficMonitorService.updateTextColors();
        assertEquals(Color.BLUE, TrafficMonitorService.downloadTextView.getCurrentTextColor());
        // A type without a colour of its own falls back to the text colour.
        TrafficMonitorService.networkTypeName = "3g";
        TrafficMonitorService.updateTextColors();
        assertEquals(Color.YELLOW, TrafficMonitorService.downloadTextView.getCurrentTextColor());
    }

    @Test
    public void refreshNotification_atMostOnceASecondUnlessCleared() {
        startByUser();
        // Posts the notification once, so the following calls fall inside the one-second window.
        TrafficMonitorService.refreshNotification(true, app);

        TrafficMonitorService.lastSpeedText = "first";
        // A call within the same second is skipped, so the title does not become "first".
        TrafficMonitorService.refreshNotification(false, app);
        assertFalse("first".equals(title(ongoing())));

        // Clearing the stored update time lets the next call through at once.
        TrafficMonitorService.clearLastNotificationUpdate();
        TrafficMonitorService.refreshNotification(false, app);
        assertEquals("first", title(ongoing()));

        TrafficMonitorService.lastSpeedText = "second";
        // 999 ms is still too soon; one more millisecond reaches 1000 ms and the title updates.
        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        TrafficMonitorService.refreshNotification(false, app);
        assertEquals("first", title(ongoing()));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        TrafficMonitorService.refreshNotification(false, app);
        assertEquals("second", title(ongoing()));
    }
}
