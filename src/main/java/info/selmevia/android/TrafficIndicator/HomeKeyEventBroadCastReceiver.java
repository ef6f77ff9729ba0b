/*
 * Reacts to the close-system-dialogs broadcast. When the intent has that action and any reason
 * extra, it reads the indicator and exit preferences. If the indicator is on, exit is not set and
 * monitoring is not active, it marks the indicator active for saving (only while indicatorEnabled
 * is set) and registers the time tick receiver through TrafficMonitorService.
 */
package info.selmevia.android.TrafficIndicator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver{
    final String reasonExtraKey = "reason";
    final String globalActionsReason = "globalactions";
    final String recentAppsReason = "recentapps";
    final String homeKeyReason = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            String reason = intent.getStringExtra(reasonExtraKey);
            // Any non-null reason triggers the handler, whatever its value; an exception here,
            // such as from a null action, is printed, not thrown.
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) && reason!=null) {
                handleHomeKey(context);
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleHomeKey(Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Both preferences default to false, so nothing happens until they have been saved.
            boolean indicatorOn = preferences.getBoolean("indicator", false);
            boolean exit = preferences.getBoolean("exit", false);

            if(indicatorOn && !TrafficMonitorService.monitoringActive) {
                if(!exit) {
                    if(TrafficMonitorService.indicatorEnabled) {
                        TrafficMonitorService.setIndicatorActiveForSaving(true, context);
                    }

                    TrafficMonitorService.registerTimeTickReceiver();
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
