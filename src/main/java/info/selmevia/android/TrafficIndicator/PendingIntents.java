package info.selmevia.android.TrafficIndicator;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * From API 31 (S) on, FLAG_IMMUTABLE is added to the caller's flag, because that platform requires
 * every PendingIntent to state its mutability. The parameter named flags is passed as the request
 * code.
 */
public class PendingIntents {

    public static PendingIntent getActivityIntent(Context context, int flags, Intent intent, int flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
            return PendingIntent.getActivity(context, flags, intent, flag, null);
        }
        else {
            return PendingIntent.getActivity(context, flags, intent, flag, null);
        }
    }

    public static PendingIntent getBroadcastIntent(Context context, int flags, Intent intent, int flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
            return PendingIntent.getBroadcast(context, flags, intent, flag);
        }
        else {
            return PendingIntent.getBroadcast(context, flags, intent, flag);
        }
    }

    public static PendingIntent getServiceIntent(Context context, int flags, Intent intent, int flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
            return PendingIntent.getService(context, flags, intent, flag);
        }
        else {
            return PendingIntent.getService(context, flags, intent, flag);
        }
    }
}
