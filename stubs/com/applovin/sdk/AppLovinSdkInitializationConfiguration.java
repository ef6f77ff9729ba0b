// Stand-in for the AppLovin SDK's AppLovinSdkInitializationConfiguration: this machine has no ad
// network, so the configuration only carries the SDK key it was built with.
package com.applovin.sdk;

/**
 * What AppLovinSdk.initialize is started with.
 */
public class AppLovinSdkInitializationConfiguration {
    private final String sdkKey;

    /**
     * This stub has a public constructor; the SDK's configuration is made with its builder from
     * the SDK key.
     */
    public AppLovinSdkInitializationConfiguration(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public String getSdkKey() {
        return sdkKey;
    }
}
