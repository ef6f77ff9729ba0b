/*
 * Provides three static factories for activity, broadcast and service PendingIntents that pass the
 * caller's request code, intent and flags through. The only difference between versions lies in
 * the flags.
 */
package info.selmevia.android.TrafficIndicator;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * From API 31 (S) on, FLAG_IMMUTABLE is added to the caller's flags, because that platform requires
 * every PendingIntent to state its mutability.
 */
public class PendingIntents {

    public static PendingIntent getActivityIntent(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // flags is a copied int parameter, so the caller's variable is untouched. For example,
            // FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE.
            flags |= PendingIntent.FLAG_IMMUTABLE;
            // The null argument is the options Bundle; both branches pass it.
            return PendingIntent.getActivity(context, requestCode, intent, flags, null);
        }
        else {
            return PendingIntent.getActivity(context, requestCode, intent, flags, null);
        }
    }

    public static PendingIntent getBroadcastIntent(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        }
        else {
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        }
    }

    public static PendingIntent getServiceIntent(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
            return PendingIntent.getService(context, requestCode, intent, flags);
        }
        else {
            return PendingIntent.getService(context, requestCode, intent, flags);
        }
    }
}
