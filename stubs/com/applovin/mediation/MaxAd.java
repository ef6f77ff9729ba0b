// Stand-in for the AppLovin SDK's MaxAd: this machine has no ad network, so no ad object is ever
// created; the type exists for the listener methods that would receive one.
package com.applovin.mediation;

/**
 * A loaded ad. Never created here, since no ad ever loads.
 */
public interface MaxAd {
}
