/*
 * Diagnostic screen that writes device build fields, TrafficStats totals for all and mobile
 * traffic, and, when the kernel interface stat file is readable, totals parsed from that file into
 * one text view. readIfaceStats does the parsing and can also be called statically.
 */
package info.selmevia.android.TrafficIndicator;

import android.app.Activity;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DebugActivity extends Activity {
    /**
     * Kernel per-interface statistics file; it may be absent or unreadable, so showNetworkStats
     * checks it before parsing.
     */
    private static File ifaceStatFile = new File("/proc/net/xt_qtaguid/iface_stat_all");
    private TextView resultView;

    private void showNetworkStats() {
        resultView = findViewById(R.id.tvResult);
        String msg = "BRAND: " + Build.BRAND + "\n";
        msg += "PRODUCT: " + Build.PRODUCT + "\n" + "BOARD: " + Build.BOARD + "\n";
        msg += "DEVICE: " + Build.DEVICE + "\n" + "HARDWARE: " + Build.HARDWARE + "\n" + "MANUF: " + Build.MANUFACTURER + "\n";
        msg += "SDK INT:" + Build.VERSION.SDK_INT + "\n" + "model: " + Build.MODEL + "\n\n";
        long totalDownload = TrafficStats.getTotalRxBytes();
        long totalUpload = TrafficStats.getTotalTxBytes();
        // Labelled unsupported only when both directions report TrafficStats.UNSUPPORTED (-1); if
        // just one does, the raw -1 is printed next to the other value.
        if (TrafficStats.UNSUPPORTED == totalDownload && TrafficStats.UNSUPPORTED == totalUpload) {
            msg += "totalDownload: Unsupported\n" + "totalUpload: Unsupported\n";
        } else {
            msg += "totalDownload: " + totalDownload + "\n" + "totalUpload: " + totalUpload + "\n";
        }
        long totalMobileDownload = TrafficStats.getMobileRxBytes();
        long totalMobileUpload = TrafficStats.getMobileTxBytes();
        if (TrafficStats.UNSUPPORTED == totalMobileDownload && TrafficStats.UNSUPPORTED == totalMobileUpload) {
            msg += "MobileDownload: Unsupported\n" + "MobileUpload: Unsupported\n";
        } else {
            msg += "totalMobileDownload: " + totalMobileDownload + "\n" + "totalMobileUpload: " + totalMobileUpload + "\n";
        }
        msg += "\n";
        // Checked up front; if the file is missing, the screen reports "IF Method: NO" and no
        // parse is attempted.
        if (ifaceStatFile.exists() && ifaceStatFile.canRead()) {
            InterfaceStats2 stats = readIfaceStats();
            resultView.setText(msg + "IF Method : YES\n" + "IFData download:" + stats.rxBytes + "\n" + "IFData upload:" + stats.txBytes + "\n");
            return;
        }
        resultView.setText(msg + "IF Method: NO\n");
    }

    /**
     * Sums receive and transmit bytes across the file's lines. Each line is read as a name, an int
     * flag, four skipped longs, rx, a skipped long, tx and a skipped long, and the rest of the
     * line is dropped. For example, "wlan0" with flag 1, rx 1000 and tx 200, plus "lo" with rx
     * 500, gives rx 1000 and tx 200. An open failure gives zeros; a read error returns the totals
     * gathered so far.
     */
    public static InterfaceStats2 readIfaceStats() {
        InterfaceStats2 stats = new InterfaceStats2();
        long totalRx = 0;
        long totalTx = 0;
        IfaceStatReader reader = null;
        try {
            reader = new IfaceStatReader(new FileInputStream(ifaceStatFile));
            while (reader.hasNext()) {
                String ifaceName = reader.nextString();
                int flags = reader.nextInt();
                reader.nextLong();
                reader.nextLong();
                reader.nextLong();
                reader.nextLong();
                long rx = reader.nextLong();
                reader.nextLong();
                long tx = reader.nextLong();
                reader.nextLong();
                // Discards any remaining fields so the next pass starts at the following line's
                // name.
                reader.skipLine();
                // skip inactive interfaces and loopback
                if (!(flags == 0 || ifaceName.equals("lo"))) {
                    totalRx += rx;
                    totalTx += tx;
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Any other failure closes the reader and is then rethrown, so the caller sees it
            // instead of partial totals.
            throw th;
        }
        stats.rxBytes = totalRx;
        stats.txBytes = totalTx;
        return stats;
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        showNetworkStats();
    }
}
