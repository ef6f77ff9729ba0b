// Stand-in for the AppLovin SDK's MaxAdView banner: this machine has no ad network, so the view
// stays empty and every loadAd reports a load failure to its listener.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/**
 * An empty banner view. It can be sized and placed like the real one but never shows an ad.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /** Extra parameters tune the ad request; with no ad network there is no request to tune. */
    public void setExtraParameter(String key, String value) {
    }

    /**
     * Reports at once, to the listener set at the time, that no ad could be loaded. Nothing is
     * reported after destroy.
     */
    public void loadAd() {
        if (listener != null) {
            // The failure is always reported, and before loadAd returns; the AppLovin SDK instead
            // requests an ad over the network and reports onAdLoaded or onAdLoadFailed later.
            listener.onAdLoadFailed(adUnitId, new MaxError());
        }
    }

    /** No ad is shown, so there is nothing to refresh. */
    public void startAutoRefresh() {
    }

    /** No refresh is running, so there is nothing to stop. */
    public void stopAutoRefresh() {
    }

    /** Drops the listener, so a later loadAd reports nothing. */
    public void destroy() {
        listener = null;
    }
}
