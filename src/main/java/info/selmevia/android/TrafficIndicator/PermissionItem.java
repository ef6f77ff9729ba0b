/*
 * Plain row model with public fields, whose defaults describe an optional, unselectable row with
 * no previews and no need for fine location.
 */
package info.selmevia.android.TrafficIndicator;

/**
 * One row of PermissionCheckActivity. key names the permission ("overlay", "notificationAccess",
 * "usageAccess", "locationAccess"); preview1Res and preview2Res are drawable ids, 0 for none.
 */
public class PermissionItem {
    public String key = "";
    public String title = "";
    public String description = "";
    public boolean selectable = false;
    public boolean required = false;
    public int preview1Res = 0;
    public int preview2Res = 0;
    public boolean fineLocationNeeded = false;
}
