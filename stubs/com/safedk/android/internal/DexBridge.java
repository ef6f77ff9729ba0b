// Stand-in for SafeDK's DexBridge: this machine has no SafeDK monitoring, so there is nothing to set
// up before the application's onCreate.
package com.safedk.android.internal;

import android.app.Application;

/**
 * Hooks SafeDK runs around the application's lifecycle.
 */
public class DexBridge {

    /** Called first thing in the application's onCreate; nothing to do without SafeDK. */
    public static void appClassOnCreateBefore(Application application) {
    }
}
