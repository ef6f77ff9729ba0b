// Stand-in for the AppLovin SDK's AppLovinPrivacySettings: this machine has no ad network, so the
// privacy choices are only kept in the stand-in's SharedPreferences, with no ad request to send
// them with.
package com.applovin.sdk;

import android.content.Context;

/**
 * Remembers the privacy choices the app passes on for ad requests.
 */
public class AppLovinPrivacySettings {
    private static final String PREFS_NAME = "applovin_privacy_settings";

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("has_user_consent", hasUserConsent).apply();
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("do_not_sell", doNotSell).apply();
    }
}
