/*
 * Holds one interface's active flag and its receive and send byte and packet counters; only the
 * setters change the fields, and none of them can be read back.
 */
package info.selmevia.android.TrafficIndicator;

/**
 * Counters of one interface read from iface_stat_all by AppUtils.readIfaceStats.
 */
public class IfaceStats {
    /**
     * The raw integer from the line's second column, stored as read.
     */
    private int active;
    private long rxBytes;
    private long rxPackets;
    private long txBytes;
    private long txPackets;

    public void setActive(int active) {
        this.active = active;
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public void setRxPackets(long rxPackets) {
        this.rxPackets = rxPackets;
    }

    public void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
    }

    public void setTxPackets(long txPackets) {
        this.txPackets = txPackets;
    }
}
