// Stand-in for the GDPR consent dialog library by michaelflisar: this machine has no location
// service or consent server, so the answer is asked with a plain AlertDialog and remembered in
// SharedPreferences.
package com.michaelflisar.gdprdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;

/**
 * Asks for consent once and remembers the answer until resetConsent.
 */
public class GDPR {
    private static final String PREFS_NAME = "gdpr_consent";
    private static final String KEY_CONSENT = "consent";
    private static final String KEY_LOCATION = "location";
    private static final GDPR INSTANCE = new GDPR();
    private SharedPreferences prefs;

    /** Told the outcome of a check or of the dialog. */
    public interface IGDPRCallback {
        /** canRequestAds is true only when the user accepted. */
        void onConsentInfoUpdate(GDPRConsentState consentState, boolean canRequestAds);

        /** No answer is stored: the callback is expected to call showDialog. */
        void onConsentNeedsToBeRequested(GDPRPreperationData data);
    }

    public static GDPR getInstance() {
        return INSTANCE;
    }

    /** Must be called before any other method; calling it again is harmless. */
    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored answer, or UNKNOWN with an UNDEFINED location when none is stored. Never null.
     */
    public GDPRConsentState getConsentState() {
        GDPRConsent consent = GDPRConsent.valueOf(
                requirePrefs().getString(KEY_CONSENT, GDPRConsent.UNKNOWN.name()));
        GDPRLocation location = GDPRLocation.valueOf(
                requirePrefs().getString(KEY_LOCATION, GDPRLocation.UNDEFINED.name()));
        return new GDPRConsentState(consent, location);
    }

    /**
     * Calls back at once: onConsentNeedsToBeRequested when no answer is stored, otherwise
     * onConsentInfoUpdate with the stored answer. The setup is used only by showDialog.
     */
    public void checkIfNeedsToBeShown(IGDPRCallback callback, GDPRSetup setup) {
        GDPRConsentState state = getConsentState();
        if (state.getConsent() == GDPRConsent.UNKNOWN) {
            // The location is always IN_EAA_OR_UNKNOWN and is reported before this returns; the
            // library can first look the location up and may report NOT_IN_EAA.
            callback.onConsentNeedsToBeRequested(new GDPRPreperationData(GDPRLocation.IN_EAA_OR_UNKNOWN));
        } else {
            // Here the second argument says whether the stored answer was an acceptance; in the
            // library that argument says whether the consent state is new.
            callback.onConsentInfoUpdate(state, state.getConsent() == GDPRConsent.ACCEPTED);
        }
    }

    /**
     * Asks with accept and decline buttons, stores the answer and reports it to the activity.
     * Dismissing the dialog stores nothing and reports UNKNOWN, so the next check asks again.
     */
    public <T extends Activity & IGDPRCallback> void showDialog(final T activity, GDPRSetup setup,
                                                               final GDPRLocation location) {
        requirePrefs();
        final GDPRLocation where = location != null ? location : GDPRLocation.UNDEFINED;
        new AlertDialog.Builder(activity)
                .setTitle("Your consent")
                .setMessage("This app shows ads. Do you agree that ad partners may use data about "
                        + "you to personalise them?\n\nPrivacy policy: " + setup.getPrivacyPolicyUrl())
                .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        store(GDPRConsent.ACCEPTED, where);
                        activity.onConsentInfoUpdate(getConsentState(), true);
                    }
                })
                .setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        store(GDPRConsent.DECLINED, where);
                        activity.onConsentInfoUpdate(getConsentState(), false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.onConsentInfoUpdate(new GDPRConsentState(GDPRConsent.UNKNOWN, where), false);
                    }
                })
                .show();
    }

    /** Forgets the stored answer, so the next check asks again. */
    public void resetConsent() {
        requirePrefs().edit().remove(KEY_CONSENT).remove(KEY_LOCATION).apply();
    }

    private void store(GDPRConsent consent, GDPRLocation location) {
        prefs.edit().putString(KEY_CONSENT, consent.name()).putString(KEY_LOCATION, location.name()).apply();
    }

    private SharedPreferences requirePrefs() {
        if (prefs == null) {
            throw new IllegalStateException("GDPR.init has not been called");
        }
        return prefs;
    }
}
