/*
 * Robolectric tests for the About, debug and netstat debug screens, and for the helpers behind
 * them: the interface statistics reader, the per-interface lookup and the shell command reader.
 * Tests that need real statistics files use reflection to point the static File fields of
 * DebugActivity and AppUtils at temporary files. tearDown puts the originals back along with the
 * TrafficStats defaults, so no test leaks its fakes into the next. Some checks list /proc/self/fd
 * or run seq, so they need a Linux host.
 */
package info.selmevia.android.TrafficIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AboutDebugTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These originals are captured when the test object is built, before any test swaps them, so
     * tearDown can restore them.
     */
    private final File ifaceStatFile = ReflectionHelpers.getStaticField(DebugActivity.class, "ifaceStatFile");
    private final File qtaguidStatsFile = ReflectionHelpers.getStaticField(AppUtils.class, "qtaguidStatsFile");

    /** iface_stat_all lines: name, active flag, four values, rx, one value, tx, one value, rest. */
    private static final String IFACE_STAT_SAMPLE =
            "wlan0 1 0 0 0 0 1000 10 200 2 0 0\n"
            + "lo 1 0 0 0 0 777 7 777 7 0 0\n"
            + "rmnet0 0 0 0 0 0 555 5 555 5 0 0\n"
            + "rmnet1 1 0 0 0 0 5000000000 9 300 3 0 0\n";

    /**
     * Runs after every test, even one whose assertion failed, so a swapped file field or a faked
     * TrafficStats value never reaches the next test.
     */
    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(DebugActivity.class, "ifaceStatFile", ifaceStatFile);
        ReflectionHelpers.setStaticField(AppUtils.class, "qtaguidStatsFile", qtaguidStatsFile);
        ShadowTrafficStats.restoreDefaults();
    }

    /**
     * Returns the text of the TextView with this id under parent. It throws ClassCastException if
     * the view is not a TextView, and NullPointerException if no view has the id.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsVersionCopyrightLicenceAndPrivacyLink() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("Traffic Indicator 1.0.282", text(root, R.id.tvAppname));
        // The year comes from the clock at run time, so the expectation still matches after a year
        // change.
        assertEquals("Copyright © " + Calendar.getInstance().get(Calendar.YEAR)
                + " the Traffic Indicator developers", text(root, R.id.tvBy));

        activity.findViewById(R.id.tvLicense).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The relative path resolves against the working directory, so the test has to run from
        // the module root.
        String license = new String(Files.readAllBytes(Paths.get("src/main/assets/license.txt")),
                StandardCharsets.UTF_8);
        // Guards against a pass where the file and the dialog text are both empty.
        assertFalse(license.isEmpty());
        assertEquals(license, text(dialog.getWindow().getDecorView(), android.R.id.message));

        activity.findViewById(R.id.tvPrivacyPolicy).performClick();
        // Robolectric records the started intent instead of opening a browser, so the action and
        // the URL can be checked here.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(app.getString(R.string.privacy_policy_url), started.getDataString());
    }

    @Test
    public void debugReportShowsTrafficStatsAndIfaceStatTotals() throws Exception {
        ShadowTrafficStats.setTotalRxBytes(123456);
        ShadowTrafficStats.setTotalTxBytes(7890);
        // Minus one makes the report print Unsupported for both mobile counters, as the assertion
        // below expects.
        ShadowTrafficStats.setMobileRxBytes(-1);
        ShadowTrafficStats.setMobileTxBytes(-1);
        // A path that cannot exist makes the report take the branch without per-interface data.
        ReflectionHelpers.setStaticField(DebugActivity.class, "ifaceStatFile", new File("/nonexistent/iface_stat_all"));

        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        String report = text(activity.getWindow().getDecorView(), R.id.tvResult);
        assertTrue(report, report.contains("totalDownload: 123456\ntotalUpload: 7890\n"));
        assertTrue(report, report.contains("MobileDownload: Unsupported\nMobileUpload: Unsupported\n"));
        // endsWith pins this as the report's last line, with the exact spacing the report writes.
        assertTrue(report, report.endsWith("IF Method: NO\n"));

        // With the per-interface file: inactive (flag 0) and loopback rows are left out of the sums.
        File sample = File.createTempFile("iface_stat_all", ".txt");
        sample.deleteOnExit();
        Files.write(sample.toPath(), IFACE_STAT_SAMPLE.getBytes(StandardCharsets.US_ASCII));
        ReflectionHelpers.setStaticField(DebugActivity.class, "ifaceStatFile", sample);
        activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        report = text(activity.getWindow().getDecorView(), R.id.tvResult);
        // Traced from the sample: wlan0 gives 1000 down and 200 up, and rmnet1 gives 5000000000
        // down and 300 up, so the sums are 5000001000 and 500. The rows for lo and the inactive
        // rmnet0 add nothing. The download sum is past the int range, so it has to be summed as a
        // long.
        assertTrue(report, report.endsWith("IF Method : YES\nIFData download:5000001000\nIFData upload:500\n"));
    }

    /**
     * Looking up an interface that is missing from the file returns null. The file must still be
     * closed afterwards, which openHandlesTo checks by counting descriptors.
     */
    @Test
    public void ifaceStatsLookupOfAnUnlistedInterfaceLeavesTheFileClosed() throws Exception {
        File sample = File.createTempFile("iface_stat_all", ".txt");
        sample.deleteOnExit();
        Files.write(sample.toPath(), IFACE_STAT_SAMPLE.getBytes(StandardCharsets.US_ASCII));
        ReflectionHelpers.setStaticField(AppUtils.class, "qtaguidStatsFile", sample);

        assertNull(AppUtils.readIfaceStats("eth9"));
        assertEquals(0, openHandlesTo(sample));
    }

    /** This process's descriptors that point at file, as /proc/self/fd lists them. */
    private static long openHandlesTo(File file) throws IOException {
        // The path is resolved to its real form because the /proc/self/fd links hold canonical
        // paths. A temp directory reached through a symlink would otherwise never match.
        Path target = file.toPath().toRealPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(target);
                } catch (IOException e) {
                    // A descriptor can close between the listing and the link read, such as the
                    // listing's own. Such an entry counts as no match instead of breaking the
                    // count.
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void commandOutputLongerThanThePipeIsReturnedWhole() throws Exception {
        // seq prints 168894 bytes (138894 digits plus 30000 newlines), more than a typical pipe
        // buffer holds. A reader that waited for the process to exit before draining would
        // therefore block. The expected string has no separators, so execCommandOutput must return
        // the lines joined without line breaks.
        StringBuilder expected = new StringBuilder();
        for (int i = 1; i <= 30000; i++) {
            expected.append(i);
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // The command runs on another thread with a 30-second limit, so a blocked read fails
            // the test instead of hanging it. shutdownNow then interrupts the worker.
            Future<String> output = executor.submit(() -> AppUtils.execCommandOutput("seq 1 30000"));
            assertEquals(expected.toString(), output.get(30, TimeUnit.SECONDS));
        } finally {
            executor.shutdownNow();
        }
    }

    @Test
    public void netstatDebugListsSavedRecords() {
        TrafficRecord record = new TrafficRecord();
        record.totalDown = 1234;
        record.totalUp = 567;
        record.recordTime = "2024-05-01 10:00:00";
        TrafficDatabase database = new TrafficDatabase(app);
        // A positive id shows the insert succeeded. The helper is closed before the activity reads
        // the table through its own instance.
        assertTrue(database.addRecord(record) > 0);
        database.close();

        NetstatdebugActivity activity = Robolectric.buildActivity(NetstatdebugActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvMain);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1234", text(row, R.id.tvTotalDown));
        assertEquals("567", text(row, R.id.tvTotalUp));
        assertEquals("2024-05-01 10:00:00", text(row, R.id.tvRecordTime));
        // No create time given: the database stamps the insert time.
        assertTrue(text(row, R.id.tvCreateTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void ifaceStatReaderTokenizesLinesAndEnds() throws Exception {
        // The sample mixes spaces, tabs and blank lines, and ends in spaces with no final newline.
        IfaceStatReader reader = new IfaceStatReader(new ByteArrayInputStream(
                "  wlan0 1 5000000000 rest of line\n\n\tlo  0 7 \n  ".getBytes(StandardCharsets.US_ASCII)));
        assertTrue(reader.hasNext());
        assertEquals("wlan0", reader.nextString());
        assertEquals(1, reader.nextInt());
        // 5000000000 does not fit in an int, so nextLong has to parse it whole.
        assertEquals(5000000000L, reader.nextLong());
        // skipLine drops the rest of the current line, here "rest of line", so the next token
        // comes from a later line.
        reader.skipLine();
        // Blank lines and leading whitespace are skipped.
        assertTrue(reader.hasNext());
        assertEquals("lo", reader.nextString());
        assertEquals(0, reader.nextInt());
        assertEquals(7L, reader.nextLong());
        reader.skipLine();
        // Trailing whitespace is no token.
        assertFalse(reader.hasNext());
        try {
            // Reading past the last token throws EOFException rather than returning null or an
            // empty string.
            reader.nextString();
            throw new AssertionError("EOFException expected");
        } catch (EOFException expected) {
        }
        reader.close();

        reader = new IfaceStatReader(new ByteArrayInputStream("eth0 x".getBytes(StandardCharsets.US_ASCII)));
        reader.nextString();
        try {
            // A token that is not a number makes nextInt throw NumberFormatException.
            reader.nextInt();
            throw new AssertionError("NumberFormatException expected");
        } catch (NumberFormatException expected) {
        }
    }
}
