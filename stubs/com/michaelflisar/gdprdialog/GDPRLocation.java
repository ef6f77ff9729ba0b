// Stand-in for the GDPR dialog library's GDPRLocation: this machine has no location service, so a
// user who was asked is always taken to be in the EEA or at an unknown place.
package com.michaelflisar.gdprdialog;

/**
 * Where the user was when consent was asked.
 */
public enum GDPRLocation {
    /** Nothing is stored yet, so no place is on record. */
    UNDEFINED,
    /** In the EEA, or the place could not be found out. */
    IN_EAA_OR_UNKNOWN
}
