/*
 * Mutable counter pair for one uid. Callers set the fields directly, with no validation or range
 * checks.
 */
package info.selmevia.android.TrafficIndicator;

/**
 * TCP bytes received and sent by one uid, read from /proc/uid_stat by
 * AppUtils.readUidTrafficStats. Both stay 0 when the uid has no counters there.
 */
public class UidTraffic {
    public long receivedBytes = 0;
    public long sentBytes = 0;
}
