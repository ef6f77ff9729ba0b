// Stand-in for SafeDK's Logger: this machine has no SafeDK monitoring, so the messages the app's
// instrumented calls log go to the platform log and nowhere else.
package com.safedk.android.utils;

import android.util.Log;

/**
 * Debug log of the calls SafeDK watches.
 */
public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
