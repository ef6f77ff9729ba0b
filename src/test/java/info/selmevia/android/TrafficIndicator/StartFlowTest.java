/*
 * Follows app start from the launcher entry: the age screen completes consent and the ad SDK
 * start, then hands over to the start screen, which either sends the user to the permission check
 * or, when overlay drawing is allowed, starts the monitor and opens the status screen. Each step's
 * result is read from the intents recorded by the application shadow. Consent, SDK and tab flags
 * are static and persist across tests in one process, so the teardown clears them all.
 */
package info.selmevia.android.TrafficIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import info.selmevia.age.AdsConsentFlags;

/**
 * Job 1: the launcher (AgeActivity) runs the consent step and hands over to StartActivity, which
 * routes to the permission check or, with the overlay permission, to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AdsConsentFlags.consentDone = false;
        AppLovinManager.initialized = false;
        AppLovinManager.sdkReady = false;
        App.appLovinConfig = null;
        NetworkActivity.showConnectionTab = false;
        NetworkActivity.showInterfaceTab = false;
        NetworkActivity.showUsageTab = false;
        NetworkActivity.dataPlanSupported = false;
    }

    @Test
    public void launcherRunsConsentThenRoutesToPermissionCheckWithoutOverlay() {
        // The launch intent comes from the manifest's launcher entry, so this confirms AgeActivity
        // is that entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AgeActivity.class.getName(), launch.getComponent().getClassName());

        AgeActivity age = Robolectric.buildActivity(AgeActivity.class, launch).setup().get();
        // Idling lets the consent and SDK start finish before their flags are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AdsConsentFlags.consentDone);
        assertTrue(AppLovinManager.initialized);
        assertTrue(AppLovinManager.sdkReady);
        assertTrue(age.isFinishing());
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());

        // The start screen is built from the intent the age screen sent, as the system would do.
        StartActivity router = Robolectric.buildActivity(StartActivity.class, start).setup().get();

        assertEquals(PermissionCheckActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Without the overlay permission no service is started, only the permission check.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(router.isFinishing());
    }

    @Test
    public void startActivityWithOverlayStartsMonitorAndOpensStatus() {
        ShadowSettings.setCanDrawOverlays(true);

        Activity router = Robolectric.buildActivity(StartActivity.class).setup().get();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TrafficMonitorService.class.getName(), service.getComponent().getClassName());
        // The default is true, so only an explicit false passes: this start is not marked as
        // started by the user.
        assertFalse(service.getBooleanExtra("startbyuser", true));
        assertEquals(StatusActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(router.isFinishing());
    }
}
