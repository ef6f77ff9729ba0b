/*
 * Scheduled job that restarts the traffic monitor through RestartReceiver44.restartIfEnabled
 * whenever TrafficMonitorService reports it is not running.
 */
package info.selmevia.android.TrafficIndicator;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Restart4Android8JobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParams) {

        if (TrafficMonitorService.isServiceRunning() == false) {
            Log.d("netmon", "*** Restart4Android8JobService: onStartJob: restartLogic...");

            // to run
            RestartReceiver44.restartIfEnabled(Restart4Android8JobService.this);
        }

        // Returning false tells the scheduler the work is finished, so no jobFinished call
        // follows.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParams) {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
