// Stand-in for the GDPR dialog library's consent values: this machine has no ad network; the
// values are the answers the stand-in dialog offers (accept / decline) and the unanswered state.
package com.michaelflisar.gdprdialog;

/**
 * The user's answer to the consent dialog.
 */
public enum GDPRConsent {
    /** Not asked yet, or the dialog was dismissed without an answer. */
    UNKNOWN,
    /**
     * The library's enum has other answers, such as NO_CONSENT and PERSONAL_CONSENT, in place of
     * ACCEPTED and DECLINED.
     */
    ACCEPTED,
    DECLINED
}
