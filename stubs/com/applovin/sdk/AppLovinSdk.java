// Stand-in for the AppLovin SDK's AppLovinSdk: this machine has no ad network, so initialization
// has nothing to contact and reports completion on the main thread right after it is started.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

/**
 * The SDK's single instance: initialization and the mute setting.
 */
public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final Handler mainHandler;

    /** Told on the main thread once the SDK has finished initializing. */
    public interface SdkInitializationListener {
        /**
         * This method takes no argument here; the SDK's listener method receives an
         * AppLovinSdkConfiguration.
         */
        void onSdkInitialized();
    }

    private AppLovinSdk(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Posts the listener's call to the main thread, so it arrives after this returns. A null
     * listener is allowed.
     */
    public void initialize(AppLovinSdkInitializationConfiguration configuration,
                           final SdkInitializationListener listener) {
        Log.d("AppLovinSdk", "initialize with SDK key " + configuration.getSdkKey()
                + " (stand-in: no ad network)");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSdkInitialized();
                }
            }
        });
    }

    /** Ads would play without sound while muted; none ever plays here. */
    public void setMuted(boolean muted) {
    }
}
