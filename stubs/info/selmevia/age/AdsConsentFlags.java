// Stand-in for the maker's age-gate and ads-consent module (AdsConsentFlags): this machine has no
// ad network or purchase service, so ads are enabled, nothing is bought (premiumUser and
// adsRemoved stay false unless a test sets them) and the module's consent step only marks itself
// done; the GDPR consent is asked later by the app's GDPRAppCompatActivity.
package info.selmevia.age;

import android.app.Activity;

/**
 * Flags the app reads before it asks for consent or shows ads.
 */
public class AdsConsentFlags {
    /** The app shows ads at all. */
    public static boolean adsEnabled = true;
    /** Ads were removed by a purchase. */
    public static boolean adsRemoved = false;
    /** The user bought the premium version. */
    public static boolean premiumUser = false;
    /** The user's region needs no consent before ads. */
    public static boolean consentNotRequired = false;
    /** The module's consent step has finished. */
    public static boolean consentDone = false;

    /** Marks the consent step done, then runs initSdkTask and startTask in that order. */
    public static void showConsent(Activity activity, Runnable initSdkTask, Runnable startTask) {
        consentDone = true;
        initSdkTask.run();
        startTask.run();
    }
}
