/*
 * Runs a mediation callback once the shared AppLovinManager flags show the ad SDK ready, waiting
 * on a new thread so the caller never blocks. The thread checks the static sdkReady and
 * initialized flags every 50 ms, gives up quietly after the poll limit, and only then posts the
 * callback to the activity's UI thread if the activity is still alive.
 */
package info.selmevia.android.TrafficIndicator;

import android.app.Activity;
import android.util.Log;

// Waits on a background thread for the ad SDK init to complete, then runs
// maxRunnable on the UI thread.
public class AdInitWaiter {

    private static final int INIT_POLL_INTERVAL_MS = 50;
    // 50 polls * 50ms = 2500ms total wait before giving up and exiting quietly.
    private static final int MAX_INIT_POLLS = 50;

    /**
     * If the activity is null or already finishing, no thread starts and maxRunnable never runs.
     */
    public static void runAfterAdInit(final Activity activity, final Runnable maxRunnable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        new Thread(() -> {
            try {
                // Counts completed sleeps; the loop ends once sdkReady is true, initialized is
                // false, or 50 sleeps (about 2500 ms) have passed.
                int pollCount = 0;

                // Loop until the SDK init completes or the poll limit is reached.
                while (!AppLovinManager.sdkReady && AppLovinManager.initialized
                        && pollCount < MAX_INIT_POLLS) {
                    Log.e("netmon", "### AppLovin init not completed! waiting...");
                    try {
                        Thread.sleep(INIT_POLL_INTERVAL_MS);
                        pollCount++;
                    } catch (InterruptedException e) {
                        // Keeps the interrupt status and exits without running the callback.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }

                // Also taken when initialized is false, in which case the loop never slept and the
                // log reports 0ms.
                if (AppLovinManager.sdkReady || !AppLovinManager.initialized) {
                    Log.d("netmon", "### AppLovin init completed after "
                            + (pollCount * INIT_POLL_INTERVAL_MS) + "ms");

                    // Checked again because the activity may have finished during the wait.
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(() -> {
                            try {
                                Log.d("netmon", "### Mediation STARTED");

                                if (maxRunnable != null) {
                                    maxRunnable.run();
                                }
                            } catch (Exception ex) {
                                Log.e("netmon", "### Exception in maxMediationOnUIThreadRunnable", ex);
                            }
                        });
                    }
                } else {
                    Log.e("netmon", "### AppLovin init NOT completed after "
                            + (MAX_INIT_POLLS * INIT_POLL_INTERVAL_MS) + "ms");
                }
            } catch (Exception ex) {
                Log.e("netmon", "### Unexpected exception in waitForMediation thread", ex);
            }
        }).start();
    }
}
