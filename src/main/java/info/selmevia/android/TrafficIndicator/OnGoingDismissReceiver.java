/*
 * Reposts the ongoing notification only when keepAliveEnabled is set and
 * AppUtils.isAndroid14OrLater() returns true.
 */
package info.selmevia.android.TrafficIndicator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Called when the ongoing notification is dismissed; shows it again while the indicator is enabled.
 */
public class OnGoingDismissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (TrafficMonitorService.keepAliveEnabled && AppUtils.isAndroid14OrLater()) {

                // The flag is re-read from the "indicator" preference, which the notification
                // pause/resume actions write; it is false when the key is absent.
                loadIndicatorState(context);

                // A paused or disabled indicator stays dismissed.
                if (!TrafficMonitorService.paused
                        && TrafficMonitorService.indicatorEnabled) {
                    TrafficMonitorService.refreshNotification(true, context);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private void loadIndicatorState(Context appContext) {
		if (appContext != null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
			TrafficMonitorService.indicatorEnabled = prefs.getBoolean("indicator", false);
		}
    }
}
