/*
 * Plain data holder with public fields and no behaviour; callers fill and read the fields
 * directly.
 */
package info.selmevia.android.TrafficIndicator;

/**
 * An installed app as AppUtils.createAppEntry and getAppInfoEntry describe it: package name,
 * uid, and (from getAppInfoEntry only) its label.
 */
public class AppEntry {
    public String packageName;
    public int uid;
    public String appName;
}
