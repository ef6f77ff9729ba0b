// Stand-in for the maker's age-gate and ads-consent module (AgeGateConfig): this machine has no
// remote configuration, so the gate is on and the default consent flow is used.
package info.selmevia.age;

/**
 * Settings of the age gate.
 */
public class AgeGateConfig {
    /** The age gate runs before the app starts. */
    public static boolean gateEnabled = true;
    /** AlternateConsentFlow is used instead of AdsConsentFlags.showConsent. */
    public static boolean useAlternateFlow = false;

    /** Would load the settings; with no remote configuration the defaults above stay. */
    public static void init() {
    }
}
