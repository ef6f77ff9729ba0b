// Stand-in for the GDPR dialog library's GDPRPreperationData: this machine has no location
// service, so the data handed over before asking only says the user is in the EEA or unknown.
package com.michaelflisar.gdprdialog.helper;

import com.michaelflisar.gdprdialog.GDPRLocation;

/**
 * What is known when consent needs to be asked.
 */
public class GDPRPreperationData {
    private final GDPRLocation location;

    public GDPRPreperationData(GDPRLocation location) {
        this.location = location;
    }

    public GDPRLocation getLocation() {
        return location;
    }
}
