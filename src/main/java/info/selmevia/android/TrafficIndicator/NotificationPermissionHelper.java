/*
 * Checks whether this app may post notifications and, if not, shows a two-button dialog that leads
 * to the app's notification settings. The return value tells the caller whether a prompt is now on
 * screen.
 */
package info.selmevia.android.TrafficIndicator;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.NotificationManagerCompat;

/**
 * Prompts the user when this app's notifications are turned off, since the indicator's ongoing
 * notification and its actions need them.
 */
public class NotificationPermissionHelper {

    /**
     * When the app's notifications are disabled, shows a dialog whose positive button opens the
     * app's notification settings. Returns true when the dialog was shown, false when
     * notifications are enabled.
     */
    public static boolean promptIfNotificationsDisabled(final Activity activity) {
        // When notifications are enabled, this returns false and shows no dialog.
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return false;
        }

        AppUtils.showTwoButtonDialog(activity,
                activity.getString(R.string.notifications_disabled_title),
                activity.getString(R.string.notifications_disabled_desc),
                activity.getString(R.string.open_notification_settings),
                activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // activity is final so the listener can still reach it when the button is
                        // pressed.
                        AppUtils.openNotificationSettings(activity);
                    }
                },
                null);
        // True means the dialog is showing, not that the user agreed; the user's choice is not
        // reported back.
        return true;
    }
}
