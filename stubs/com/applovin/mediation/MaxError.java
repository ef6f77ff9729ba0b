// Stand-in for the AppLovin SDK's MaxError: this machine has no ad network, so the only error
// reported is the load failure that MaxAdView.loadAd always ends in.
package com.applovin.mediation;

/**
 * Why an ad failed to load or show.
 */
public class MaxError {
}
