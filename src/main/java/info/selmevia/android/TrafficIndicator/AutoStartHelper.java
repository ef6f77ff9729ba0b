/*
 * Builds settings intents for the device's brand by component name and starts the first one an
 * installed activity can resolve. When none resolves, it opens the app details screen instead.
 * openAutoStartSettings picks the candidate list by brand, and openFirstOrAppDetails, which
 * ProtectedAppHelper also uses, does the probing and launching. No state is kept between calls.
 */
package info.selmevia.android.TrafficIndicator;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the brand's autostart settings screen (Xiaomi security center, Huawei phone manager).
 */
public class AutoStartHelper {

    /**
     * Opens the autostart screen of a Xiaomi or Huawei device. On other devices, or when none of
     * the brand's screens resolves, the app's details screen opens instead.
     */
    public static void openAutoStartSettings(Context context) {
        // On other brands this empty list makes the loop in openFirstOrAppDetails do nothing, so
        // the details screen opens.
        Intent[] candidates = new Intent[0];
        if (AppUtils.isXiaomiOrRedmi()) {
            candidates = new Intent[] {
                    componentIntent("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
            };
        } else if (AppUtils.isHuaweiDevice()) {
            // Tried in this order; the first that resolves is started and the other is ignored.
            candidates = new Intent[] {
                    componentIntent("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                    componentIntent("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity")
            };
        }
        openFirstOrAppDetails(context, candidates);
    }

    /**
     * An explicit intent for a named activity in another package, with no action or data, so it
     * resolves only if that exact component is installed.
     */
    static Intent componentIntent(String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        return intent;
    }

    /**
     * Starts the first intent that an installed activity can handle. When none can, opens the
     * app's details screen. Shared with ProtectedAppHelper.
     */
    static void openFirstOrAppDetails(Context context, Intent... candidates) {
        for (Intent intent : candidates) {
            // Probing first avoids starting a component that is not installed, which would
            // otherwise fail with an exception at start time.
            if (AppUtils.hasActivityForIntent(context, intent)) {
                AppUtils.startContextActivity(context, intent);
                return;
            }
        }
        AppUtils.openAppDetailsSettings(context, context.getPackageName());
    }
}
