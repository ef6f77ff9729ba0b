// Stand-in for the AppLovin SDK's AppLovinSdkUtils: this machine has no ad network; only the
// dp-to-pixel conversion the app uses to size its ad views is provided.
package com.applovin.sdk;

import android.content.Context;

/**
 * Screen-size helpers.
 */
public class AppLovinSdkUtils {

    /** Converts density-independent pixels to pixels for the context's display, rounded. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
