/*
 * Mutable row holder with public fields, whose defaults make an unfilled row show zero traffic and
 * empty names.
 */
package info.selmevia.android.TrafficIndicator;

/**
 * One row of BasicUsageFragment's per-app traffic list; txBytes and rxBytes are the app's
 * TrafficStats counters.
 */
public class InterfaceStats {
    public boolean active = false;
    public long txBytes = 0;
    public long rxBytes = 0;
    public String packageName = "";
    public String appName = "";
    public int uid = 0;
}
