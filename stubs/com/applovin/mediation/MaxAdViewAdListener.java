// Stand-in for the AppLovin SDK's MaxAdViewAdListener: this machine has no ad network, so of these
// events only onAdLoadFailed is ever reported (by MaxAdView.loadAd).
package com.applovin.mediation;

/**
 * Events of a banner ad view, as the app's listener overrides them.
 */
public interface MaxAdViewAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
