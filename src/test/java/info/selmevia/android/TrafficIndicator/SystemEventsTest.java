/*
 * Tests how the monitor reacts to system broadcasts: screen off and on, boot completion,
 * connectivity changes, the explicit restart broadcast and the overlay-permission watcher. Each
 * test sends an intent through the application and idles the main looper so the receivers run. It
 * then checks TrafficMonitorService's static fields, the posted notifications and the queue of
 * started services. Those statics outlive a single test, so tearDown destroys any service
 * controllers and resets the shared state. Without that, a later test could inherit a running
 * worker or leftover flags.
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
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {
    /**
     * Id the tests expect on the overlay-permission prompt; the ongoing monitor notification read
     * in ongoingText uses id 1.
     */
    private static final int PERMISSION_NOTIFICATION_ID = 2;

    private Application app;
    private ServiceController<TrafficMonitorService> monitor;
    private ServiceController<PermissionService6> watcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Overlays are allowed by default so that starting the monitor can show its window; the
        // tests that need the permission-prompt path switch it off themselves.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        // The watcher controller is only set by the permission test, and the monitor controller
        // only by tests that start it, so both checks are needed.
        if (watcher != null) {
            watcher.destroy();
        }
        if (monitor != null) {
            monitor.destroy();
        }
        // Shares the reset with TrafficMonitorServiceTest, then also clears the two static
        // references the permission watcher leaves behind.
        TrafficMonitorServiceTest.resetMonitorStatics(app);
        App.permissionService = null;
        PermissionService6.appContext = null;
    }

    private void startMonitor() {
        // Start flags 0 and start id 1; the idle runs whatever the service posted to the main
        // looper while starting, so monitoringActive is settled before the test asserts.
        monitor = Robolectric.buildService(TrafficMonitorService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcast(Intent intent) {
        // The idle runs the work the broadcast queued on the main looper, so every receiver has
        // finished before the caller checks anything.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStartedService() {
        // Each call takes one intent off the recorded queue, so a null result proves that nothing
        // new was started since the previous call.
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    private void putPrefs(boolean indicator, boolean exit) {
        // commit writes synchronously, so a receiver triggered right after reads the new values.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("indicator", indicator).putBoolean("exit", exit).commit();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void screenOff_pausesMonitorAndSavesRecordThatNetstatDebugLists() {
        // Picks the last entry of refreshIntervals before the monitor starts.
        TrafficMonitorService.refreshIntervalIndex = TrafficMonitorService.refreshIntervals.length - 1;
        startMonitor();
        assertTrue(TrafficMonitorService.monitoringActive);

        // Screen off is expected to pause the monitor and store one record.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));

        assertTrue(TrafficMonitorService.paused);
        assertFalse(TrafficMonitorService.monitoringActive);
        NetstatdebugActivity debug = Robolectric.buildActivity(NetstatdebugActivity.class).setup().get();
        // The debug list must hold exactly one entry, the record saved by this single pause.
        assertEquals(1, ((ListView) debug.findViewById(R.id.lvMain)).getAdapter().getCount());

        // Screen on clears the pause and restarts monitoring.
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(TrafficMonitorService.paused);
        assertTrue(TrafficMonitorService.monitoringActive);
    }

    @Test
    public void bootReceiver_asksForOverlayPermissionOrStartsEnabledMonitor() {
        // Case one: indicator enabled but overlays denied, so boot must post the draw_overlay
        // prompt and start no service.
        ShadowSettings.setCanDrawOverlays(false);
        putPrefs(true, false);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Notification asked = shadowOf(notificationManager()).getNotification(PERMISSION_NOTIFICATION_ID);
        assertEquals(app.getString(R.string.draw_overlay), asked.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNull(nextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // Case two: permission granted but indicator disabled, so nothing starts.
        putPrefs(false, false);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(nextStartedService());

        // Case three: indicator on and exit set; boot still starts the monitor and resets exit to
        // false. Reading it with a default of true makes the check fail if the key were removed
        // instead.
        putPrefs(true, true);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(TrafficMonitorService.class.getName(), nextStartedService());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("exit", true));
    }

    private String ongoingText() {
        Notification ongoing = shadowOf(notificationManager()).getNotification(1);
        return ongoing.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private NetworkInfo connectMobile(ConnectivityManager cm, int subType) {
        // Registers the same connected mobile network as the active network and as the TYPE_MOBILE
        // entry, so code reading either way sees it. It is returned so roaming can later be
        // flipped on that same object.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, subType, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        return mobile;
    }

    @Test
    public void networkChange_fillsNetworkDetailsIntoTheNotificationAndColour() {
        startMonitor();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is made active and the SSID is supplied through WifiManager's connection info.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertEquals("HomeNet", TrafficMonitorService.carrierName);
        assertEquals(app.getString(R.string.network_type_wifi), TrafficMonitorService.networkTypeName);
        // Carrier, type and IP are joined by single spaces and trimmed, so an empty IP leaves no
        // trailing space.
        assertEquals(("HomeNet " + app.getString(R.string.network_type_wifi) + " "
                + TrafficMonitorService.ipAddress).trim(), ongoingText());

        // Mobile LTE: the technology follows the type, and the country while roaming.
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperatorName("ProbeTel");
        shadowOf(tm).setNetworkCountryIso("de");
        NetworkInfo lte = connectMobile(cm, TelephonyManager.NETWORK_TYPE_LTE);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(("ProbeTel 4g LTE " + TrafficMonitorService.ipAddress).trim(), ongoingText());
        // The flag is changed on the instance the shadow already holds, so the next broadcast sees
        // a roaming network. The expected text gains the roaming string formatted with the country
        // "de".
        lte.setRoaming(true);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(("ProbeTel 4g LTE " + app.getString(R.string.roaming, "de") + " "
                + TrafficMonitorService.ipAddress).trim(), ongoingText());

        // 5G (NR) takes the 4G / 5G colour.
        TrafficMonitorService.networkColorEnabled = true;
        // Stored without '#'; the assertion parses the same hex with the '#' prefix added.
        TrafficMonitorService.color4g = "ff1744";
        // An NR subtype is reported as "5g" yet must be painted with the color4g value.
        connectMobile(cm, TelephonyManager.NETWORK_TYPE_NR);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("5g", TrafficMonitorService.networkTypeName);
        assertEquals(Color.parseColor("#ff1744"), TrafficMonitorService.downloadTextView.getCurrentTextColor());
    }

    @Test
    public void restartReceiver_startsMonitorOnlyWhenEnabledNotExitedNorSuppressed() {
        // An explicit component intent, so only RestartReceiver44 receives it.
        Intent restart = new Intent(app, RestartReceiver44.class);
        putPrefs(true, false);
        broadcast(restart);
        assertEquals(TrafficMonitorService.class.getName(), nextStartedService());

        // restartSuppressed blocks the start even though the preferences would allow it.
        TrafficMonitorService.restartSuppressed = true;
        broadcast(restart);
        assertNull(nextStartedService());

        TrafficMonitorService.restartSuppressed = false;
        // An exit flag blocks the start, and so does a disabled indicator.
        putPrefs(true, true);
        broadcast(restart);
        assertNull(nextStartedService());
        putPrefs(false, false);
        broadcast(restart);
        assertNull(nextStartedService());
    }

    @Test
    public void permissionWatcher_startsMonitorOnceOverlaysAreAllowed() throws InterruptedException {
        ShadowSettings.setCanDrawOverlays(false);
        // Posts the permission prompt while overlays are still denied, then the request step must
        // start PermissionService6.
        TrafficMonitorService.showPermissionNotification(app, false);
        TrafficMonitorService.onOverlayPermissionRequested(app);
        assertEquals(PermissionService6.class.getName(), nextStartedService());
        // Only create is run on the watcher; it must not start the monitor while overlays stay
        // denied.
        watcher = Robolectric.buildService(PermissionService6.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        String started = null;
        // The watcher polls on its own thread every 1.5 s.
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            started = nextStartedService();
        }
        assertEquals(TrafficMonitorService.class.getName(), started);
        // Once the monitor has started, the permission prompt must be gone.
        assertNull(shadowOf(notificationManager()).getNotification(PERMISSION_NOTIFICATION_ID));
    }
}
