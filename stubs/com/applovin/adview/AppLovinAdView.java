// Stand-in for the AppLovin SDK's AppLovinAdView: this machine has no ad network, so the view
// never holds an ad and its lifecycle calls have nothing to act on.
package com.applovin.adview;

/**
 * The app only declares a field of this type and calls its lifecycle methods; it never creates one.
 */
public class AppLovinAdView {

    /** Nothing is playing, so there is nothing to pause. */
    public void pause() {
    }

    /** Nothing was paused, so there is nothing to resume. */
    public void resume() {
    }

    /** No ad was loaded, so there is nothing to release. */
    public void destroy() {
    }
}
