package info.selmevia.android.TrafficIndicator;

/**
 * One row of BasicUsageFragment's per-app traffic list. protocol holds the package name, owner
 * the app label and lastSeen the app's uid; txBytes and rxBytes are its TrafficStats counters.
 */
public class InterfaceStats {
    public boolean active = false;
    public long txBytes = 0;
    public long rxBytes = 0;
    public String protocol = "";
    public String owner = "";
    public int lastSeen = 0;
}
