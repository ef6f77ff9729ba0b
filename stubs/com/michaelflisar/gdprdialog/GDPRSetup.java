// Stand-in for the GDPR dialog library's GDPRSetup: this machine has no ad network; the setup only
// carries the privacy-policy link the stand-in dialog shows.
package com.michaelflisar.gdprdialog;

/**
 * What the consent dialog shows.
 */
public class GDPRSetup {
    private final String privacyPolicyUrl;

    /**
     * This stub takes the link directly; the library's GDPRSetup is built from the ad networks
     * used, and the link is added with withPrivacyPolicy.
     */
    public GDPRSetup(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }
}
