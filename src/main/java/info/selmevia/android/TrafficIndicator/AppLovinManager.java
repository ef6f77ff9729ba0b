/*
 * Starts the ad SDK and records its progress in two volatile flags that another thread polls.
 * initSdk must run before sdkReady can become true. muteSdk only changes the sound setting of the
 * shared SDK instance.
 */
package info.selmevia.android.TrafficIndicator;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

/**
 * Starts the ad SDK and tracks its state. AdInitWaiter reads both flags from a background thread.
 */
public class AppLovinManager {
    private static final String SDK_KEY = "YOUR_SDK_KEY";

    /** True once initSdk has started the SDK's initialization. */
    public static volatile boolean initialized = false;
    /** True once the SDK has reported that its initialization finished. */
    public static volatile boolean sdkReady = false;

    /**
     * Builds App.appLovinConfig when it is still null, then initializes the SDK with it. sdkReady
     * is set when the SDK reports back on the main thread.
     */
    public static void initSdk(Context ctx) {
        // Set before initialize, so a thread that sees sdkReady true also sees initialized true.
        initialized = true;
        // The configuration is kept in App and reused on later calls instead of being rebuilt.
        if (App.appLovinConfig == null) {
            App.appLovinConfig = new AppLovinSdkInitializationConfiguration(SDK_KEY);
        }
        AppLovinSdk.getInstance(ctx).initialize(App.appLovinConfig, () -> sdkReady = true);
    }

    /** Ads play without sound. */
    public static void muteSdk(Context ctx) {
        AppLovinSdk.getInstance(ctx).setMuted(true);
    }
}
