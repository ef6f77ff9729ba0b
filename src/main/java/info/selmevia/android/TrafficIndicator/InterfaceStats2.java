/*
 * Two public counters that start at zero until the reader sets them.
 */
package info.selmevia.android.TrafficIndicator;

/**
 * Received and sent byte totals summed over the interfaces of iface_stat_all by
 * DebugActivity.readIfaceStats.
 */
public class InterfaceStats2 {
    public long rxBytes = 0;
    public long txBytes = 0;
}
