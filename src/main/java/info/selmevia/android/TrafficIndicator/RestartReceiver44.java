/*
 * Tries to restart TrafficMonitorService for any broadcast it receives, and shares the same check
 * with the job service through the static restartIfEnabled. The restart happens only when
 * TrafficMonitorService.restartSuppressed is false and the saved preferences have indicator on and
 * exit off.
 */
package info.selmevia.android.TrafficIndicator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class RestartReceiver44 extends BroadcastReceiver {


    public static void restartIfEnabled(final Context context) {
        try {
            if (TrafficMonitorService.restartSuppressed == false) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                // Both preferences default to false, so with no saved settings nothing starts.
                boolean indicator = sharedPreferences.getBoolean("indicator", false);
                boolean exit = sharedPreferences.getBoolean("exit", false);

                // Example: indicator true with exit false starts the service. Indicator true with
                // exit true, or indicator false, does nothing.
                if (indicator && !exit) {
                    Intent i = new Intent();
                    i.setClass(context, TrafficMonitorService.class);
                    TrafficMonitorService.startServiceCompat(context, i);

                    Log.d("netmon", "Restart logic 4");
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            restartIfEnabled(context);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
