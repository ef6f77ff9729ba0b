/*
 * Base activity that shows a banner ad only when consent and app flags allow it.
 * checkAndShowConsent stores the caller's callbacks and options, then asks the GDPR dialog library
 * whether a dialog is needed; the library answers through onConsentInfoUpdate or
 * onConsentNeedsToBeRequested. showBannerIfAllowed combines static flags from ConsentManager,
 * AdsConsentFlags and TrafficMonitorService with network, size and orientation checks, then either
 * hides the container or sets the ad SDK's consent flags and loads a banner. The banner view is
 * kept in a field so the lifecycle overrides can pause, resume and destroy it. The menu methods
 * record which consent and debugger items exist and show the update-consent item only for some
 * consent locations.
 */
package info.selmevia.android.TrafficIndicator;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.adview.AppLovinAdView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsentState;
import com.michaelflisar.gdprdialog.GDPRLocation;
import com.michaelflisar.gdprdialog.GDPRSetup;
import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;

import info.selmevia.age.AdsConsentFlags;

public class GDPRAppCompatActivity extends AppCompatActivity implements GDPR.IGDPRCallback {
    /**
     * Rebuilt on each checkAndShowConsent call and passed back to the library when it reports
     * consent info or asks for a dialog, so those callbacks rely on checkAndShowConsent having run
     * first.
     */
    private GDPRSetup gdprSetup;
    /**
     * Stored for onConsentInfoUpdate; any of these may be null, as restartConsentFlow passes null
     * for all three.
     */
    private Runnable successCallback;
    private Runnable failureCallback;
    private Runnable cancelCallback;
    /**
     * Reassigned by createAndLoadAd on every banner build, so only the latest view is paused,
     * resumed and destroyed.
     */
    private MaxAdView maxAdView;
    private AppLovinAdView appLovinAdView;
    /**
     * Options forwarded to ConsentManager.handleConsentInfo; overwritten on every
     * checkAndShowConsent call.
     */
    private boolean showDialogAlways = true;
    private boolean showPrivacyOnly = false;
    /**
     * Set by scanMenuItems when the inflated menu holds these items; nothing in this class sets
     * them back to false.
     */
    private boolean hasDebuggerItem = false;
    private boolean hasUpdateConsentItem = false;

    /**
     * Runs only while ads are enabled, not removed and the user is not premium. It sets
     * do-not-sell before passing AdInitWaiter.runAfterAdInit a Runnable that calls createAndLoadAd
     * with the same container and size flag.
     */
    private void loadBannerWithDoNotSell(Context ctx, RelativeLayout adLayer, boolean large) {
        if (AdsConsentFlags.adsEnabled && !AdsConsentFlags.adsRemoved && !AdsConsentFlags.premiumUser) {
            AppLovinPrivacySettings.setDoNotSell(true, ctx);
            AdInitWaiter.runAfterAdInit(this, new Runnable() {
                @Override public void run() { createAndLoadAd(ctx, large, adLayer); }
            });
        }
    }

    /**
     * Uses the same flag guard as loadBannerWithDoNotSell, adds an isFinishing check, marks the
     * user as not consenting and always asks for the small banner.
     */
    private void loadBannerWithoutConsent(Context ctx, RelativeLayout adLayer) {
        if (!AdsConsentFlags.adsEnabled || AdsConsentFlags.adsRemoved || AdsConsentFlags.premiumUser) return;
        if (isFinishing()) return;
        AppLovinPrivacySettings.setHasUserConsent(false, ctx);
        AdInitWaiter.runAfterAdInit(this, new Runnable() {
            @Override public void run() { createAndLoadAd(ctx, false, adLayer); }
        });
    }

    /**
     * Called from the banner listener once an ad is displayed; a layout without tvAdText is left
     * alone.
     */
    private void hideAdText() {
        try {
            TextView tv = findViewById(R.id.tvAdText);
            if (tv != null) {
                tv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Called from onDestroy after super; auto refresh is stopped before destroy, and exceptions
     * are swallowed so teardown finishes.
     */
    private void destroyAds() {
        try {
            if (maxAdView != null) {
                maxAdView.stopAutoRefresh();
                maxAdView.destroy();
            }
            if (appLovinAdView != null) {
                appLovinAdView.destroy();
            }
        } catch (Exception ex) {
            // ignore
        }
    }
    
    /**
     * Paired with resumeAds through onPause and onResume, so the banner stops refreshing while the
     * activity is in the background.
     */
    private void pauseAds() {
        try {
            if (maxAdView != null) maxAdView.stopAutoRefresh();
            if (appLovinAdView != null) appLovinAdView.pause();
        } catch (Exception ex) {
            // ignore
        }
    }

    private void resumeAds() {
        try {
            if (maxAdView != null) maxAdView.startAutoRefresh();
            if (appLovinAdView != null) appLovinAdView.resume();
        } catch (Exception ex) {
            // ignore
        }
    }

    private void openDebugger() {
    }

    /**
     * Returns without running any callback when ads are disabled, removed or premium; when consent
     * is not required it runs only successCb, because adsEnabled is checked first. Otherwise it
     * stores the callbacks and options, initialises the library with this activity, builds the
     * setup from the privacy policy URL string and starts the check, whose result arrives through
     * the IGDPRCallback methods. Exceptions are logged and not rethrown, so on failure no callback
     * runs.
     */
    protected void checkAndShowConsent(
            final Context ctx,
            final Runnable successCb,
            final Runnable failureCb,
            final Runnable cancelCb,
            final boolean showDialogAlways,
            final boolean showPrivacyOnly) {
        try {
            if (!AdsConsentFlags.adsEnabled) return;
            if (AdsConsentFlags.consentNotRequired) {
                if (successCb != null) successCb.run();
                return;
            }
            if (AdsConsentFlags.adsRemoved || AdsConsentFlags.premiumUser) {
                return;
            }

            Log.d("netmon", "*** STATE check...");
            this.successCallback = successCb;
            this.failureCallback = failureCb;
            this.cancelCallback = cancelCb;
            this.showDialogAlways = showDialogAlways;
            this.showPrivacyOnly = showPrivacyOnly;
            GDPR.getInstance().init(this);
            gdprSetup = ConsentManager.buildSetup(ctx.getString(R.string.privacy_policy_url));
            GDPR.getInstance().checkIfNeedsToBeShown(this, gdprSetup);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("netmon", "*** ERR: " + ex.getMessage());
        }
    }
    
    public void hideLayoutById(int id) {
        try {
            RelativeLayout rlContainer = findViewById(id);
            if (rlContainer != null) {
                rlContainer.setVisibility(View.GONE);
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Called from onCreateOptionsMenu. A null menu leaves both flags unchanged, and a menu without
     * either item makes onOptionsItemSelected skip its own handling.
     */
    public void scanMenuItems(Menu menu) {
        if (menu != null) {
            MenuItem miDebugger = menu.findItem(R.id.action_debugger);
            MenuItem miUpdateConsent = menu.findItem(R.id.update_consent);

            if (miDebugger != null) {
                hasDebuggerItem = true;
            }

            if (miUpdateConsent != null) {
                hasUpdateConsentItem = true;
            }
        }
    }

    /**
     * Shows the update-consent item only when the item exists, ConsentManager.showUpdateConsent is
     * set and the stored location is IN_EAA_OR_UNKNOWN or UNDEFINED. It never hides the item, so
     * otherwise its visibility stays as the menu defines it.
     */
    public void updateConsentMenuVisibility(Menu menu) {
        if (hasUpdateConsentItem && ConsentManager.showUpdateConsent && menu != null) {
            try {
                GDPRConsentState gdprConsentState = GDPR.getInstance().getConsentState();
                if (gdprConsentState != null) {
                    GDPRLocation gdprLocation = gdprConsentState.getLocation();
                    if (gdprLocation != null && (gdprLocation == GDPRLocation.IN_EAA_OR_UNKNOWN || gdprLocation == GDPRLocation.UNDEFINED)) {
                        MenuItem miUpdateConsent = menu.findItem(R.id.update_consent);
                        if (miUpdateConsent != null) {
                            miUpdateConsent.setVisible(true);
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Makes the container visible first, then works out isAdAllowed through a chain of checks in
     * which later ones can replace earlier results. If the final result is false it hides the
     * container again.
     */
    public void showBannerIfAllowed(final Context ctx, final int resId) {
        if (ctx == null || isFinishing()) return;

        RelativeLayout rlContainer = findViewById(resId);
        if (rlContainer == null) return;
        rlContainer.setVisibility(View.VISIBLE);

        // Starting value: allowed when consent can be updated and the user has not opted out, or
        // when consent is not required.
        boolean isAdAllowed = (ConsentManager.showUpdateConsent && !ConsentManager.optedOut)
                || AdsConsentFlags.consentNotRequired;
        if (!AppUtils.isNetworkConnectingOrConnected(ctx)) {
            isAdAllowed = false;
        }

        boolean isTablet = AppUtils.isTabletSize(ctx);

        // Phones in landscape are turned down here while tablets skip the orientation test, but
        // the checks below can assign isAdAllowed again.
        if (!isTablet && !AppUtils.isPortrait(ctx)) {
            isAdAllowed = false;
        }

        // This and the next check assign the permission result instead of combining it, so the
        // network and orientation results can be overridden. Example: an offline phone with
        // outsideEea set, isLongPeriodEnabled2 true and usage stats permission granted ends with
        // isAdAllowed true.
        if (TrafficMonitorService.outsideEea && TrafficMonitorService.isLongPeriodEnabled2()) {
            isAdAllowed = AppUtils.hasUsageStatsPermission(ctx);
        }

        // Counterpart for outsideEea false, applied only while consent is not granted and keyed on
        // isLongPeriodEnabled instead.
        if (!TrafficMonitorService.outsideEea && !ConsentManager.consentGranted) {
            if (TrafficMonitorService.isLongPeriodEnabled()) {
                isAdAllowed = AppUtils.hasUsageStatsPermission(ctx);
            }
        }

        if (!isAdAllowed) {
            hideAdLayoutById(resId);
            return;
        }

        // The consent flag is set before any load, so every path below requests ads with the
        // current choice.
        if (ConsentManager.consentGranted) {
            AppLovinPrivacySettings.setHasUserConsent(true, ctx);
        } else {
            AppLovinPrivacySettings.setHasUserConsent(false, ctx);
        }

        // With outsideEea set or consent granted, the banner loads with do-not-sell set. Otherwise
        // it loads as non-consenting, unless the user opted out, in which case the container stays
        // visible with no ad.
        if (TrafficMonitorService.outsideEea) {
            loadBannerWithDoNotSell(ctx, rlContainer, false);
            return;
        }

        if (ConsentManager.consentGranted) {
            loadBannerWithDoNotSell(ctx, rlContainer, false);
            return;
        }

        // user did not accept consent condition
        if (!ConsentManager.optedOut) {
            loadBannerWithoutConsent(ctx, rlContainer);
        }
    }

    @Override
    public void onConsentInfoUpdate(GDPRConsentState consentState, boolean canRequestAds) {
        // Passes this activity twice, once in each of two argument positions, along with the
        // stored setup, callbacks and options from checkAndShowConsent.
        ConsentManager.handleConsentInfo(consentState, canRequestAds,
                this, gdprSetup, this,
                successCallback, failureCallback, cancelCallback,
                showDialogAlways, showPrivacyOnly);
    }

    @Override
    public void onConsentNeedsToBeRequested(GDPRPreperationData data) {
        // Skipped while finishing so no dialog opens on a closing activity; App.sdkInitialized is
        // set before the dialog is shown for the location the library found.
        if (!isFinishing()) {
            App.sdkInitialized = true;
            GDPR.getInstance().showDialog(this, gdprSetup, data.getLocation());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        scanMenuItems(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAds();
    }
    
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Acts only when scanMenuItems found one of the items; super is called for every item, so
        // the returned value always comes from the base class.
        if (hasDebuggerItem || hasUpdateConsentItem) {
            int id = item.getItemId();
            if (id == R.id.update_consent) {
                restartConsentFlow();
            } else if (id == R.id.action_debugger) {
                openDebugger();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAds();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        updateConsentMenuVisibility(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeAds();
    }

    /**
     * Clears the stored consent, then reruns the check with null callbacks and showDialogAlways
     * true, so the dialog can appear again.
     */
    public void restartConsentFlow() {
        GDPR.getInstance().resetConsent();
        checkAndShowConsent(this, null, null, null, true, false);
    }

    /**
     * Builds a new banner on each call, mutes the SDK and sets do-not-sell again, then loads the
     * ad and adds the view to the container. When large is true the view is a fixed 300 by 250 dp;
     * otherwise it is full width and 50 dp high, with the adaptive_banner extra on Pie or later.
     * Example: at a density of 2.0, 300 by 250 dp becomes 600 by 500 px.
     */
    private void createAndLoadAd(Context ctx, boolean large, RelativeLayout container) {
        if (ctx == null) return;
        try {
            AppLovinManager.muteSdk(ctx);
            AppLovinPrivacySettings.setDoNotSell(true, ctx);
            if (large) {
                maxAdView = new MaxAdView("", ctx);
                int width = AppLovinSdkUtils.dpToPx(ctx, 300);
                int height = AppLovinSdkUtils.dpToPx(ctx, 250);
                maxAdView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            } else {
                maxAdView = new MaxAdView("YOUR_AD_UNIT_ID", ctx);
                int height = AppLovinSdkUtils.dpToPx(ctx, 50);
                maxAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                if (AppUtils.isAndroidPieOrLater()) {
                    maxAdView.setExtraParameter("adaptive_banner", "true");
                }
            }
            // Zero alpha, so the banner view is fully transparent until an ad draws.
            maxAdView.setBackgroundColor(Color.parseColor("#00ffffff"));
            maxAdView.setListener(new MaxAdViewAdListener() {
                @Override public void onAdExpanded(MaxAd ad) {}
                @Override public void onAdCollapsed(MaxAd ad) {}
                @Override public void onAdLoaded(MaxAd ad) {}
                @Override public void onAdDisplayed(MaxAd ad) {
                    hideAdText();
                }
                @Override public void onAdHidden(MaxAd ad) {}
                @Override public void onAdClicked(MaxAd ad) {}
                @Override public void onAdLoadFailed(String adUnitId, MaxError error) {}
                @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {}
            });
            // The load starts before the view is attached; among the listener methods only
            // onAdDisplayed acts, by hiding the ad text label.
            maxAdView.loadAd();
            container.addView(maxAdView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Called when showBannerIfAllowed decides against a banner; a missing container is ignored and
     * exceptions are only printed.
     */
    public void hideAdLayoutById(int id) {
        try {
            RelativeLayout rlContainer = findViewById(id);
            if (rlContainer != null) {
                if (AppUtils.isTabletSize(this)) {
                    rlContainer.setVisibility(View.GONE);
                }
                else {
                    rlContainer.setVisibility(View.GONE);
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
