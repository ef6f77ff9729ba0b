// Stand-in for the maker's age-gate and ads-consent module (AlternateConsentFlow): this machine has
// no ad network, so the alternate flow is the same plain step as the default one.
package info.selmevia.age;

import android.app.Activity;

/**
 * The consent flow used when AgeGateConfig.useAlternateFlow is set.
 */
public class AlternateConsentFlow {

    /** Same as AdsConsentFlags.showConsent. */
    public static void showConsent(Activity activity, Runnable initSdkTask, Runnable startTask) {
        AdsConsentFlags.showConsent(activity, initSdkTask, startTask);
    }
}
