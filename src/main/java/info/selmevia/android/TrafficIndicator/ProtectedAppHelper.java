/*
 * Picks the protected-apps screen for the device's brand as an explicit intent and hands it to
 * AutoStartHelper.openFirstOrAppDetails. That method starts the screen if it resolves and
 * otherwise opens the app's details.
 */
package info.selmevia.android.TrafficIndicator;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the brand's protected-apps screen: Xiaomi's per-app battery saver, Huawei's protected
 * apps list.
 */
public class ProtectedAppHelper {

    /**
     * Opens the protected-apps screen of a Xiaomi or Huawei device. On other devices, or when the
     * brand's screen does not resolve, the app's details screen opens instead.
     */
    public static void openProtectedAppSettings(Context context) {
        // Stays empty on other brands, so the details screen opens.
        Intent[] candidates = new Intent[0];
        if (AppUtils.isXiaomiOrRedmi()) {
            // The battery saver screen opens on this app's entry when given its package and label.
            Intent intent = AutoStartHelper.componentIntent("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity");
            intent.putExtra("package_name", context.getPackageName());
            // The label is loaded from the application info and converted to a plain string for
            // the extra.
            intent.putExtra("package_label", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
            candidates = new Intent[] { intent };
        } else if (AppUtils.isHuaweiDevice()) {
            candidates = new Intent[] {
                    AutoStartHelper.componentIntent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")
            };
        }
        // Reuses the shared probe-and-fallback logic, so resolution checks and the fallback behave
        // the same as for autostart.
        AutoStartHelper.openFirstOrAppDetails(context, candidates);
    }
}
