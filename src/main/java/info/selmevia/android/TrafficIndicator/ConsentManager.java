/*
 * Turns the consent library's stored answer into three static flags and picks one of three
 * callbacks to continue with. buildSetup gives the setup for the dialog. Once a state is known,
 * handleConsentInfo must run before other code reads the flags, because it is the only code here
 * that updates them. The flags are plain statics, read and written without synchronization.
 */
package info.selmevia.android.TrafficIndicator;

import android.app.Activity;

import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsent;
import com.michaelflisar.gdprdialog.GDPRConsentState;
import com.michaelflisar.gdprdialog.GDPRSetup;

/**
 * Keeps the outcome of the GDPR consent check for the ad and menu code.
 */
public class ConsentManager {
    /** The user accepted personalised ads. */
    public static boolean consentGranted = false;
    /** The user declined. */
    public static boolean optedOut = false;
    /** The user has answered, so the menu may offer to change the answer. */
    public static boolean showUpdateConsent = false;

    /** The consent dialog's setup, linking to the privacy policy at privacyUrl. */
    public static GDPRSetup buildSetup(String privacyUrl) {
        return new GDPRSetup(privacyUrl);
    }

    /**
     * Sets the three flags from the consent state, then runs success when consent was granted and
     * ads may be requested, cancel when the dialog was dismissed without an answer, and failure
     * otherwise. Each callback may be null. The activity, setup, callback and the two dialog
     * options are those of the check that produced this state; the dialog has already been shown,
     * so they are not needed here.
     */
    public static void handleConsentInfo(GDPRConsentState consentState, boolean canRequestAds,
                                         Activity activity, GDPRSetup setup,
                                         GDPR.IGDPRCallback callback,
                                         Runnable success, Runnable failure, Runnable cancel,
                                         boolean showDialogAlways, boolean showPrivacyOnly) {
        // A null state counts as no answer, so all three flags end false and cancel runs.
        GDPRConsent consent = consentState != null ? consentState.getConsent() : GDPRConsent.UNKNOWN;
        consentGranted = consent == GDPRConsent.ACCEPTED;
        optedOut = consent == GDPRConsent.DECLINED;
        showUpdateConsent = consent != GDPRConsent.UNKNOWN;

        Runnable next;
        // Acceptance alone is not enough: an accepted state with canRequestAds false falls through
        // to failure, not success.
        if (consentGranted && canRequestAds) {
            next = success;
        } else if (consent == GDPRConsent.UNKNOWN) {
            // Reached only for UNKNOWN; every other answer that is not accepted-with-ads goes to
            // failure.
            next = cancel;
        } else {
            next = failure;
        }
        if (next != null) {
            next.run();
        }
    }
}
