/*
 * Listens for phone-state broadcasts, and only the idle state, when a call ends, does anything. On
 * idle it resumes monitoring if the indicator preference is on, monitoring is not already active
 * and the exit flag is not set, by enabling indicator saving (when the indicator is enabled) and
 * registering the time-tick receiver. Every failure is logged and swallowed.
 */
package info.selmevia.android.TrafficIndicator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CallReciever extends BroadcastReceiver {
    private void onIdle(Context context) {
        try {
            Log.d("netmon", "Callreceiver:idle");
            Log.d("netmon", "Threadworking:" + TrafficMonitorService.monitoringActive);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean exit = prefs.getBoolean("exit", false);
            boolean indicatorOn = prefs.getBoolean("indicator", false);
            // For example, indicator true, monitoringActive false and exit false resume
            // monitoring; exit true, which BootReceiver stores when start-on-boot is off, blocks
            // it even with the indicator on.
            if (indicatorOn && !TrafficMonitorService.monitoringActive && !exit) {
                Log.d("netmon", "Network Monitor Mini ON+");
                if (TrafficMonitorService.indicatorEnabled) {
                    TrafficMonitorService.setIndicatorActiveForSaving(true, context);
                }
                TrafficMonitorService.registerTimeTickReceiver();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.d("netmon", "Callreceiver");
            // A broadcast without a state extra gives null here, and the resulting
            // NullPointerException is caught and logged below.
            if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            } else if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                onIdle(context);
            } else {
                intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_OFFHOOK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
