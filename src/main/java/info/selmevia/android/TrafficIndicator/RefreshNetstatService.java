/*
 * Handles each intent on the IntentService worker thread. It first makes sure
 * TrafficMonitorService is started with startbyuser false. Then, unless monitoring is paused, it
 * refreshes traffic data while manual refresh mode is on.
 */
package info.selmevia.android.TrafficIndicator;

import android.app.IntentService;
import android.content.Intent;

public class RefreshNetstatService extends IntentService {
	public RefreshNetstatService(String name) {
		super(name);
	}

	/**
	 * The system instantiates the service through this public no-argument constructor.
	 */
	public RefreshNetstatService() {
		super("refreshNetstatService");
	}

	private void startMonitorService() {
		// startservice
		Intent i = new Intent();
		i.putExtra("startbyuser", false); // startbyuser = false
		i.setClass(this, TrafficMonitorService.class);

		TrafficMonitorService.startServiceCompat(RefreshNetstatService.this, i);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		startMonitorService();

		if (TrafficMonitorService.paused == false) {
			if (TrafficMonitorService.isManualRefreshMode()) {
				TrafficMonitorService.refreshTrafficData(RefreshNetstatService.this);
			}
		}
	}
}
