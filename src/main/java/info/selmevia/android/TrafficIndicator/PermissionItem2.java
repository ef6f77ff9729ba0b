/*
 * Plain row model whose fields all start as empty strings, so an unset subtitle already hides the
 * second line.
 */
package info.selmevia.android.TrafficIndicator;

/**
 * One row of StatusActivity's special permission dialog. type is "autostart" or "protected",
 * brand is "xiaomi" or "huawei"; an empty subtitle hides the row's second line.
 */
public class PermissionItem2 {
    public String title = "";
    public String subtitle = "";
    public String type = "";
    public String brand = "";
}
