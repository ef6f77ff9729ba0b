// Stand-in for the GDPR dialog library's GDPRConsentState: this machine has no ad network; the
// state is the answer the stand-in dialog stored and where the user was taken to be.
package com.michaelflisar.gdprdialog;

/**
 * A consent answer together with the location it was given at.
 */
public class GDPRConsentState {
    private final GDPRConsent consent;
    private final GDPRLocation location;

    GDPRConsentState(GDPRConsent consent, GDPRLocation location) {
        this.consent = consent;
        this.location = location;
    }

    public GDPRConsent getConsent() {
        return consent;
    }

    public GDPRLocation getLocation() {
        return location;
    }
}
