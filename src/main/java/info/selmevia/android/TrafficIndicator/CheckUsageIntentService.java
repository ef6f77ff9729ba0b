/*
 * Runs TrafficMonitorService.onTimeTick on the IntentService worker thread once for each intent it
 * receives, with the intents handled one at a time.
 */
package info.selmevia.android.TrafficIndicator;

import android.app.IntentService;
import android.content.Intent;

public class CheckUsageIntentService extends IntentService {
    public CheckUsageIntentService() {
        super("checkUsage");
    }

    @Override // android.app.IntentService
    protected void onHandleIntent(Intent intent) {
        TrafficMonitorService.onTimeTick(this);
    }

    public CheckUsageIntentService(String name) {
        super(name);
    }
}
