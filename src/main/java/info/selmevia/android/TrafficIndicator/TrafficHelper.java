/*
 * Thin static wrappers that pass a uid straight to the platform's per-uid TrafficStats counters
 * and return the result unchanged, so callers get cumulative byte totals, not rates.
 */
package info.selmevia.android.TrafficIndicator;

import android.net.TrafficStats;

/**
 * Per-uid traffic counters from the platform.
 */
public class TrafficHelper {
    /**
     * Bytes sent by the uid since boot, or -1 (TrafficStats.UNSUPPORTED) where the device does not
     * count them.
     */
    public static long getTxBytes(int uid) {
        return TrafficStats.getUidTxBytes(uid);
    }

    /**
     * Bytes received by the uid since boot, or -1 (TrafficStats.UNSUPPORTED) where the device does
     * not count them.
     */
    public static long getRxBytes(int uid) {
        return TrafficStats.getUidRxBytes(uid);
    }
}
