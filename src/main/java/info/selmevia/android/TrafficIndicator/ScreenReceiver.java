/*
 * Adjusts the traffic monitor to screen state. On ACTION_SCREEN_ON it may refresh network info,
 * then registers the time tick receiver and phone state listener again and refreshes the
 * indicator. Any other action saves the traffic record in manual refresh mode, marks the indicator
 * inactive and releases resources. Only ACTION_SCREEN_OFF also unregisters the tick receiver and
 * signal listener. When the exit preference is true, none of this runs.
 */
package info.selmevia.android.TrafficIndicator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class ScreenReceiver extends BroadcastReceiver {
	private SharedPreferences prefs = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// load preferences
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			boolean  exit = prefs.getBoolean("exit", false);

			if (exit == false) {
				// A null action throws here, and the outer catch handles it.
				if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
					String prevIPAddresses = TrafficMonitorService.ipAddress;

					// Network info is re-read only when the cached address string holds more than
					// one comma-separated entry.
					if (prevIPAddresses != null && prevIPAddresses.contains(",")) {
						NetworkChangeReceiver.updateNetworkInfo(context);
					}

					Log.d("TrafficIndicator", "Network Monitor Mini ON");
					if (TrafficMonitorService.indicatorEnabled) {
						TrafficMonitorService.setIndicatorActiveForSaving(true, context);
					}

					TrafficMonitorService.registerTimeTickReceiver();

					TrafficMonitorService.registerPhoneStateListener(context);

					TrafficMonitorService.refreshIndicator(context, true, true);
				}
				else {
					Log.d("TrafficIndicator", "Network Monitor Mini OFF");

					// save traffic record when the screen goes off
					if (TrafficMonitorService.isManualRefreshMode()) {
						try {
							TrafficMonitorService.saveTrafficRecord(context);
						}
						catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					TrafficMonitorService.setIndicatorActiveForSaving(false, context);
					AppUtils.releaseResources(context);

					// Other actions that reach this branch still save and release, but keep the
					// tick receiver and signal listener registered.
					if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
						// unregister time tick receiver
						TrafficMonitorService.unregisterTimeTickReceiver();

						// unregister signal listener
						TrafficMonitorService.stopSignalListener();
					}
				}
			}

			// Runs on every broadcast, including when exit is true.
			System.gc();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
