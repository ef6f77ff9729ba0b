/*
 * Drives the customize screen and the network colour screen against a running monitor service,
 * checking that each control writes its preference key and changes the overlay views the service
 * exposes as static fields. Each test first starts the service with overlay drawing allowed, so
 * the overlay and its download text view exist before any activity is built. The teardown destroys
 * that service and clears the static state it left, so the next test starts with no overlay. The
 * main looper is idled after controls whose effect arrives through posted messages, before the
 * overlay is read.
 */
package info.selmevia.android.TrafficIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 5 and 6: the customize page and the network/prefix colour page change the stored settings
 * and the running overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizeTest {
    /**
     * The test application's default preferences, where both screens store their choices.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Held so the teardown destroys the same service instance that setup started.
     */
    private ServiceController<TrafficMonitorService> service;

    @Before
    public void startMonitor() {
        // Granted before the service is created, so its start sees the permission; the final check
        // confirms the overlay text view was built.
        ShadowSettings.setCanDrawOverlays(true);
        service = Robolectric.buildService(TrafficMonitorService.class).create().startCommand(0, 1);
        // Runs work the service posted to the main looper during start before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(TrafficMonitorService.downloadTextView);
    }

    @After
    public void stopMonitor() {
        // Destroy first, then reset the monitor statics, so a later test never sees this test's
        // overlay views.
        service.destroy();
        TrafficMonitorServiceTest.resetMonitorStatics(app);
        // Static as well, so it is cleared separately to keep it from carrying into the next test.
        TrafficMonitorService.clearLastNotificationUpdate();
    }

    @Test
    public void customizeControlsStoreAndApplyToOverlay() {
        // setup() runs create, start and resume, so the controls' listeners are attached before
        // the test changes them.
        TrafficIndicatorActivity activity = Robolectric.buildActivity(TrafficIndicatorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Font size bar: progress + 6 sp.
        ((SeekBar) activity.findViewById(R.id.seekbarFontSize)).setProgress(14);
        // Worked number: progress 14 plus the 6 offset stores 20 under usefontsize, and the
        // overlay size is checked without idling, so it applies at once.
        assertEquals(20, prefs.getInt("usefontsize", -1));
        // getTextSize reports pixels, so the expected value is 20 sp converted with the same
        // display metrics; the 0.01 tolerance absorbs float rounding.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, app.getResources().getDisplayMetrics());
        assertEquals(px, TrafficMonitorService.downloadTextView.getTextSize(), 0.01f);

        // Corner 3 = bottom right.
        ((Spinner) activity.findViewById(R.id.spinnerCorner)).setSelection(3);
        // A spinner selection reaches its listener through a posted message, so the looper is
        // idled before the stored value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, prefs.getInt("corner", -1));
        // The corner is applied through the overlay's window layout params, so gravity is read
        // there and not from the text view.
        WindowManager.LayoutParams params =
                (WindowManager.LayoutParams) TrafficMonitorService.overlayView.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, params.gravity);

        // Text colour entries start at index 1: the second entry is green.
        ((Spinner) activity.findViewById(R.id.spinnerTextColor)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is stored as 2, so the saved value is the spinner position plus one.
        assertEquals(2, prefs.getInt("textcolor", -1));
        assertEquals(Color.GREEN, TrafficMonitorService.downloadTextView.getCurrentTextColor());

        // Bytes -> bits.
        ((ToggleButton) activity.findViewById(R.id.toggleUseByte)).performClick();
        // The read default is true, so only a stored false passes.
        assertFalse(prefs.getBoolean("usebyte", true));
        String text = TrafficMonitorService.downloadTextView.getText().toString();
        // The overlay text doubles as the failure message, showing which unit was drawn if the
        // check fails.
        assertTrue(text, text.contains("b/s") && !text.contains("B/s"));

        // Only the started intent is checked here; the colour page itself is exercised in the next
        // test.
        activity.findViewById(R.id.btnNetworkColor).performClick();
        assertEquals(NetworkColorActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void prefixColourPickedThroughRgbPickerRecoloursOverlay() {
        NetworkColorActivity activity = Robolectric.buildActivity(NetworkColorActivity.class).setup().get();
        ToggleButton prefixToggle = activity.findViewById(R.id.togglePrefixColor);

        // Picking while prefix colours are off only toasts.
        activity.findViewById(R.id.btnPickDownColor).performClick();
        // No dialog has been created yet, so the latest dialog is null while the toast carries the
        // enable_prefix_color text.
        assertEquals(activity.getString(R.string.enable_prefix_color), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        prefixToggle.performClick();
        // The default of false means only a stored true passes.
        assertTrue(prefs.getBoolean("bprefixcolor", false));

        activity.findViewById(R.id.btnPickDownColor).performClick();
        // The picker is the most recent dialog recorded by the shadow.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ((SeekBar) picker.findViewById(R.id.seekbarRed)).setProgress(255);
        ((SeekBar) picker.findViewById(R.id.seekbarGreen)).setProgress(0);
        ((SeekBar) picker.findViewById(R.id.seekbarBlue)).setProgress(0);
        // OK closes the picker and applies the colour; idling lets any posted overlay update run
        // before the checks.
        picker.findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(picker.isShowing());
        // Worked value: red 255, green 0, blue 0 give the lowercase six-digit hex ff0000, held
        // without a hash sign both in the service static and under colorprefixdownload.
        assertEquals("ff0000", TrafficMonitorService.prefixDownColor);
        assertEquals("ff0000", prefs.getString("colorprefixdownload", ""));
        // The overlay's download prefix (first characters) is red.
        Spanned text = (Spanned) TrafficMonitorService.downloadTextView.getText();
        // Only spans covering the first character are fetched, so one colour span there shows the
        // prefix is recoloured.
        ForegroundColorSpan[] spans = text.getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
    }
}
