/*
 * On the broadcast it is registered for, reads the saved preferences and either restarts the
 * traffic monitor service or records that it should stay off. Missing overlay permission wins: a
 * permission notification is shown and nothing else changes. Any exception is swallowed, so the
 * receiver never crashes.
 */
package info.selmevia.android.TrafficIndicator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {
    private SharedPreferences prefs = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean indicatorActive = this.prefs.getBoolean("indicator", false);
            // Start-on-boot defaults to true, but the indicator defaults to false, so a fresh
            // install with no saved settings starts nothing.
            boolean bStartOnBoot = this.prefs.getBoolean("bstartonboot", true);
            if (!AppUtils.canDrawOverlays(context)) {
                TrafficMonitorService.showPermissionNotification(context, true);
                return;
            } else if (bStartOnBoot) {
                if (indicatorActive) {
                    Log.d("netmon", "start on boot enabled");
                    SharedPreferences.Editor editor = this.prefs.edit();
                    editor.putBoolean("exit", false);
                    // commit writes synchronously, so the cleared exit flag is stored before the
                    // service start is requested.
                    editor.commit();
                    Intent serviceIntent = new Intent();
                    // The extras tell the service that this start comes from boot and not from the
                    // user.
                    serviceIntent.putExtra("startbyuser", false);
                    serviceIntent.putExtra("startbyboot", true);
                    serviceIntent.setClass(context, TrafficMonitorService.class);
                    TrafficMonitorService.startServiceCompat(context, serviceIntent);
                }
            } else {
                SharedPreferences.Editor editor = this.prefs.edit();
                // A stored true exit flag is what makes CallReciever.onIdle skip resuming the
                // monitor after a call.
                editor.putBoolean("exit", true);
                editor.commit();
                Log.d("netmon", "start on boot disabled");
            }
        } catch (Exception e) {
        }
    }
}
