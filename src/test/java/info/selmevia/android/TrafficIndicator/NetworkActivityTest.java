/*
 * Covers the network statistics screens: the connection list built from netstat rows, the host
 * name lookup switch, the per-app usage tab, the interface lists, and the reader that turns kernel
 * connection table lines into address, port and uid entries. Tests that need a real connection
 * open a loopback TCP pair, so the list has rows whose ports this test knows. Tab flags, the
 * lookup flag and cached package managers are static and outlive an activity, so they are cleared
 * before and after every test. Results that background threads post back are awaited by idling the
 * main looper in a bounded poll.
 */
package info.selmevia.android.TrafficIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetworkActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The three sockets of the loopback pair: listener, connecting end and accepted end; they stay
     * null in tests that never open the pair, which the teardown allows for.
     */
    private ServerSocket server;
    private Socket client;
    private Socket accepted;

    /** Per-uid counters for the usage tab: the app's uid received 5 KB and sent 700 B. */
    @Implements(TrafficStats.class)
    public static class UidTrafficShadow {
        /**
         * Set by the test before the usage tab loads; every other uid reports UNSUPPORTED, so only
         * the app's own row has counts.
         */
        static int appUid;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            // 5 * 1024 = 5120 bytes, which the usage tab shows as 5KB.
            return uid == appUid ? 5 * 1024 : TrafficStats.UNSUPPORTED;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return uid == appUid ? 700 : TrafficStats.UNSUPPORTED;
        }
    }

    @Before
    public void setUp() {
        // Cleared before as well as after, so flags left by another test class cannot change which
        // tabs this one sees.
        resetStatics();
    }

    @After
    public void tearDown() throws IOException {
        resetStatics();
        // Closed in reverse order of opening; the null check covers tests that never opened the
        // pair.
        for (Closeable c : new Closeable[] { accepted, client, server }) {
            if (c != null) {
                c.close();
            }
        }
    }

    private void resetStatics() {
        // Each test starts with every tab flag and the lookup flag false.
        NetworkActivity.showConnectionTab = false;
        NetworkActivity.showInterfaceTab = false;
        NetworkActivity.showUsageTab = false;
        NetworkActivity.dataPlanSupported = false;
        TrafficMonitorService.lookupHostnames = false;
        // Both cache a PackageManager of an earlier test's application.
        ReflectionHelpers.setStaticField(BasicUsageFragment.class, "packageManager", null);
        AppUtils.releaseResources(app);
    }

    /** A loopback TCP connection that this machine's netstat lists while the test runs. */
    private void openLoopbackConnection() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        client = new Socket(server.getInetAddress(), server.getLocalPort());
        // Both ends exist and are connected before any activity reads the connection table.
        accepted = server.accept();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background threads post their results to the main looper. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Idles once before the first check so already-posted work is seen, then sleeps 25 ms per
        // try for at most 800 tries (about 20 seconds); it returns without failing, leaving the
        // caller's assert to report a timeout.
        idle();
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Starts after the header views, because the list adapter's positions count the headers;
        // each row is built fresh from the adapter rather than read from the screen.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The netstat row of the connection end on localPort, its remote column showing remoteText. */
    private static View row(ListView list, int localPort, String remoteText) {
        // Both ends of the pair are listed, so a row is chosen by its remote text and by a local
        // column ending in this loopback port; null when nothing matches.
        for (View row : rows(list)) {
            if (text(row, R.id.tvRemoteAddr).equals(remoteText)
                    && text(row, R.id.tvLocalAddr).endsWith("127.0.0.1:" + localPort)) {
                return row;
            }
        }
        return null;
    }

    private View clientRow(ListView list, String remoteText) {
        // The client end's row, whose remote column shows the server's port.
        return row(list, client.getLocalPort(), remoteText);
    }

    @Test
    public void connectionsTabListsNetstatRowsWithTheOwningPackage() throws Exception {
        openLoopbackConnection();
        // /proc/net gives this process's unix uid for the socket; the package manager names it.
        int unixUid = (Integer) Files.getAttribute(Paths.get("/proc/self"), "unix:uid");
        shadowOf(app.getPackageManager()).setNameForUid(unixUid, app.getPackageName());

        NetworkActivity activity = Robolectric.buildActivity(NetworkActivity.class).setup().get();
        idle();

        ViewPager pager = activity.findViewById(R.id.pager);
        // Two pages, connection first and interfaces second.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(app.getString(R.string.connection), pager.getAdapter().getPageTitle(0));
        assertEquals(app.getString(R.string.intf), pager.getAdapter().getPageTitle(1));

        ListView list = activity.findViewById(R.id.lvNetstat);
        View row = clientRow(list, "127.0.0.1:" + server.getLocalPort());
        assertNotNull("loopback connection listed", row);
        // startsWith allows a suffix, so either the IPv4 or the IPv6 table may list the pair.
        assertTrue(text(row, R.id.tvProtocol).startsWith("tcp"));
        assertEquals(app.getString(R.string.net_established), text(row, R.id.tvStatus));
        // Matched to a package through /proc/net: shown black; unmatched rows are gray.
        assertEquals(Color.BLACK, ((TextView) row.findViewById(R.id.tvRemoteAddr)).getCurrentTextColor());
        // The accepted end of the connection is listed too.
        assertNotNull(row(list, server.getLocalPort(), "127.0.0.1:" + client.getLocalPort()));
    }

    @Test
    public void lookupSwitchStoresChoiceAndShowsHostNames() throws Exception {
        openLoopbackConnection();
        NetworkActivity activity = Robolectric.buildActivity(NetworkActivity.class).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.lvNetstat);
        String numeric = "127.0.0.1:" + server.getLocalPort();
        String named = "localhost:" + server.getLocalPort();
        // Before the switch is used, rows show numeric addresses.
        assertNotNull(clientRow(list, numeric));

        Switch lookup = activity.findViewById(R.id.lookupSwitch);
        // One click stores the choice and sets the service's static lookup flag.
        lookup.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("blookuphostname", false));
        assertTrue(TrafficMonitorService.lookupHostnames);
        // The named row appears only after background work posts back, so it is polled for.
        idleUntil(() -> clientRow(list, named) != null);
        assertNotNull("reverse lookup shown", clientRow(list, named));

        // Switching off shows the numeric row again without waiting.
        lookup.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("blookuphostname", true));
        assertNotNull(clientRow(list, numeric));
    }

    @Test
    @Config(shadows = UidTrafficShadow.class)
    public void usageTabShowsReceivedBytesUnderDownloadAndSentUnderUpload() {
        // Set before the fragment loads, so the shadow reports counts for this uid only.
        UidTrafficShadow.appUid = app.getApplicationInfo().uid;
        // detectTabs hides this tab on API 26+, so it is hosted as the pager hosts a tab that
        // becomes the current page: added with its menu hidden, then made visible.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BasicUsageFragment usage = BasicUsageFragment.newInstance();
        usage.setMenuVisibility(false);
        // commitNow attaches the fragment synchronously, so its view exists before the menu is
        // made visible.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, usage).commitNow();
        usage.setMenuVisibility(true);
        idle();

        List<View> rows = rows(host.findViewById(R.id.lvBasicUsage));
        // One row, since only the app's uid has counts.
        assertEquals(1, rows.size());
        // 5120 received bytes show as 5KB under download and 700 sent bytes as 700B under upload,
        // with no space before the unit.
        assertEquals("5KB", text(rows.get(0), R.id.tvDownload));
        assertEquals("700B", text(rows.get(0), R.id.tvUpload));
    }

    @Test
    public void interfaceTabListsLoopbackAndHidesLookupSwitch() throws Exception {
        NetworkActivity activity = Robolectric.buildActivity(NetworkActivity.class).setup().get();
        idle();
        // The lookup switch is present while the connection page is current.
        assertNotNull(activity.findViewById(R.id.lookupSwitch));

        ViewPager pager = activity.findViewById(R.id.pager);
        // Moving to the interface page loads its list in the background; the adapter is bound only
        // once the load posts back.
        pager.setCurrentItem(1);
        ListView list = activity.findViewById(R.id.lvInterface);
        idleUntil(() -> list.getAdapter() != null);
        assertNotNull("interfaces bound", list.getAdapter());

        assertTrue("lo listed with 127.0.0.1", hasLoopback(list));
        View lookup = activity.findViewById(R.id.lookupSwitch);
        // Off the connection page the switch may be removed or only hidden; either passes.
        assertTrue(lookup == null || !lookup.isShown());
    }

    private static boolean hasLoopback(ListView list) {
        for (View row : rows(list)) {
            // A loopback row has a name starting with lo and an address column containing
            // 127.0.0.1.
            if (text(row, R.id.tvName).startsWith("lo") && text(row, R.id.tvIp).contains("127.0.0.1")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void interfaceAddressActivityListsInterfacesAndRefreshReloads() throws Exception {
        InterfaceAddressActivity activity = Robolectric.buildActivity(InterfaceAddressActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvInterface);
        idleUntil(() -> list.getAdapter() != null);
        assertNotNull("interfaces bound", list.getAdapter());
        assertTrue(hasLoopback(list));
        ListAdapter first = list.getAdapter();
        // Count and first item are kept to show later that the reload left this adapter unchanged.
        int shownCount = first.getCount();
        Object shownRow = first.getItem(0);

        // true means the activity handled the refresh item.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.miRefresh)));
        // The reload binds a new adapter, so the wait is on adapter identity.
        idleUntil(() -> list.getAdapter() != first);
        assertTrue("reloaded", list.getAdapter() != first);
        assertTrue(hasLoopback(list));
        // The reload fills a list of its own: the rows shown meanwhile were left as they were.
        assertEquals(shownCount, first.getCount());
        assertSame(shownRow, first.getItem(0));
    }

    @Test
    public void procNetLinesGiveRemoteAddressPortAndUid() throws Exception {
        // The kernel writes each 32-bit word in host order; these samples are little-endian, as on
        // the Arm and x86 machines this runs on.
        String rest = " 01 00000000:00000000 00:00000000 00000000  1000        0 4242 1 0 20 4 30 10 -1";

        UidEntry v4 = NetConnectionReader.parseLine("   0: 0100007F:1F90 0100007F:C350" + rest);
        assertEquals("127.0.0.1", v4.address);
        assertEquals("50000", v4.port);
        assertEquals("1000", v4.uid);

        // Each 32-bit word of an IPv6 address is reversed on its own: B80D0120 becomes 2001:0db8
        // and the last word 01000000 becomes 0000:0001, giving 2001:db8::1; remote port 01BB is
        // 443.
        UidEntry v6 = NetConnectionReader.parseLine(
                "   1: 00000000000000000000000001000000:0050 B80D0120000000000000000001000000:01BB" + rest);
        assertEquals("2001:db8::1", v6.address);
        assertEquals("443", v6.port);

        // IPv4-mapped: the "::ffff:" part is dropped, as NetstatFragment strips it from netstat's.
        assertEquals("127.0.0.1", NetConnectionReader.hexToAddress("0000000000000000FFFF00000100007F"));
        // An all-zero address compresses to ::.
        assertEquals("::", NetConnectionReader.hexToAddress("00000000000000000000000000000000"));
        // A single zero group stays; the longest zero run is compressed.
        assertEquals("2001:db8:0:1:1:1:1:1", NetConnectionReader.hexToAddress("B80D0120" + "01000000" + "01000100" + "01000100"));
        // Word by word the first address gives groups 2001, db8, 0, 1, 1, 1, 1, 1, where the lone
        // zero is kept; this one gives 2001, 0, 0, 1, 0, 0, 0, 1, and the run of three zeros beats
        // the run of two, so only it becomes ::.
        assertEquals("2001:0:0:1::1", NetConnectionReader.hexToAddress("00000120" + "01000000" + "00000000" + "01000000"));
        // A header line gives null rather than an entry.
        assertNull(NetConnectionReader.parseLine("  sl  local_address rem_address"));
    }

    @Test
    public void procNetTablesSkipHeaderAndMissingFiles() throws Exception {
        // A table with the real header line and two data lines, written as ASCII like the kernel
        // files.
        File table = File.createTempFile("tcp", ".txt");
        table.deleteOnExit();
        Files.write(table.toPath(), ("  sl  local_address rem_address   st tx_queue rx_queue tr tm->when retrnsmt   uid  timeout inode\n"
                + "   0: 0100007F:1F90 0100007F:C350 01 00000000:00000000 00:00000000 00000000  1000        0 1 1\n"
                + "   1: 00000000:0016 00000000:0000 0A 00000000:00000000 00:00000000 00000000     0        0 2 1\n")
                .getBytes(StandardCharsets.US_ASCII));
        // The static path array is changed in place, so the reader sees index 1 as the temp file
        // and the other three as missing paths; finally copies the saved paths back so later tests
        // read the real tables.
        String[] files = ReflectionHelpers.getStaticField(NetConnectionReader.class, "PROC_FILES");
        String[] saved = files.clone();
        try {
            files[0] = "/nonexistent/tcp";
            files[1] = table.getPath();
            files[2] = "/nonexistent/udp";
            files[3] = "/nonexistent/udp6";
            // Missing files are skipped without an error and the header yields no entry, leaving
            // the two data lines in file order.
            ArrayList<UidEntry> entries = new NetConnectionReader().readConnections();
            assertEquals(2, entries.size());
            assertEquals("127.0.0.1", entries.get(0).address);
            assertEquals("0.0.0.0", entries.get(1).address);
            assertEquals("0", entries.get(1).port);
            assertEquals("0", entries.get(1).uid);
        } finally {
            System.arraycopy(saved, 0, files, 0, saved.length);
        }
    }
}
