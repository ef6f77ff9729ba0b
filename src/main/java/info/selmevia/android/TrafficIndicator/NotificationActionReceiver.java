/*
 * Handles the notification's action broadcasts. Pause and resume flip
 * TrafficMonitorService.indicatorEnabled, store it under "indicator" and close any open
 * StatusActivity. Settings opens StartActivity, and refresh redraws the indicator, recolouring
 * only when the speed text changed. Each step catches exceptions and prints the stack trace.
 */
package info.selmevia.android.TrafficIndicator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class NotificationActionReceiver extends BroadcastReceiver {
	/**
	 * Action strings compared in onReceive; an intent's action must equal one of them to be
	 * handled.
	 */
	public static final String ACTION_PAUSE_NAME = "NOTIFICATION_ACTION_PAUSE";
	public static final String ACTION_RESUME_NAME = "NOTIFICATION_ACTION_RESUME";
	public static final String ACTION_REFRESH_NAME = "NOTIFICATION_ACTION_REFRESH";
	public static final String ACTION_SETTING_NAME = "NOTIFICATION_ACTION_SETTING";

	private void finishStatusActivity (Context appContext) {
		try {
			final App app = (App)appContext.getApplicationContext();
			StatusActivity statusActivity = app.getStatusActivity();
			
			if (statusActivity != null) {
				statusActivity.finish();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets the flag, commits it to the default preferences, then shows or hides the indicator; a
	 * null context does nothing.
	 */
	private void setIndicatorEnabled(boolean enabled, Context appContext) {
		if (appContext != null) {
			try {
				if (enabled) {
					TrafficMonitorService.indicatorEnabled = true;
				}
				else {
					TrafficMonitorService.indicatorEnabled = false;
				}

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(appContext);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("indicator",
						TrafficMonitorService.indicatorEnabled);
				editor.commit();

				TrafficMonitorService.showIndicator(enabled, appContext);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("netmon", "@NotificationActionReceiver onReceive");
		
		try {
			if(intent != null) {
				String action = intent.getAction();
				if(action != null) {
					if(action.equals(ACTION_PAUSE_NAME)) {
						// Pause acts only while enabled and resume only while disabled, so a
						// repeated action changes nothing.
						if (TrafficMonitorService.indicatorEnabled) {
							setIndicatorEnabled(false, context);
							finishStatusActivity(context);		
						}
					}
					else if(action.equals(ACTION_RESUME_NAME)) {
						if (!TrafficMonitorService.indicatorEnabled) {
							setIndicatorEnabled(true, context);
							finishStatusActivity(context);
						}
					}
					else if(action.equals(ACTION_SETTING_NAME)) {
						Intent settingIntent = new Intent();
						settingIntent.setClass(context, StartActivity.class);
						// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
						// receiver's non-activity context.
						settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(settingIntent);
					}
					else if(action.equals(ACTION_REFRESH_NAME)) {
						try {
							// The speed text is compared before and after the refresh, and colours
							// are updated only when it changed.
							String oldText = TrafficMonitorService.lastSpeedText;
							TrafficMonitorService.refreshIndicator(context, false, true);
							String newText = TrafficMonitorService.lastSpeedText;
						
							if (!newText.equals(oldText)) {
								TrafficMonitorService.updateTextColors();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
