/*
 * Decides, at launch, whether to run an ads-consent flow before the main screen. If the age gate
 * is disabled or AgeCheck reports the user eligible, it runs either the alternate or the standard
 * consent flow, handing it one task that initializes the AppLovin SDK and one that opens
 * StartActivity. Otherwise, or if the flow throws, it marks consent done, initializes the SDK
 * itself and opens StartActivity directly.
 */
package info.selmevia.android.TrafficIndicator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.safedk.android.utils.Logger;

import info.selmevia.age.AdsConsentFlags;
import info.selmevia.age.AgeCheck;
import info.selmevia.age.AgeGateConfig;

public class AgeActivity extends AppCompatActivity {
    private Button okButton;

    private void setupOkButton() {
        setContentView(R.layout.activity_age);
        okButton = findViewById(R.id.btnOK);
        // The handler clears every activity in the task, stops the indicator, monitor thread,
        // service and notification, and exits the process in finally, so the exit happens even if
        // one of the stop calls throws.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgeActivity.this.finishAffinity();
                try {
                    TrafficMonitorService.showIndicator(false, AgeActivity.this);
                    TrafficMonitorService.stopMonitorThread();
                    TrafficMonitorService.stopIndicatorService(AgeActivity.this);
                    TrafficMonitorService.cancelQualityNotification(AgeActivity.this);
                } catch (Exception e) {
                } finally {
                    System.exit(-1);
                }
            }
        });
        // Hidden right after being wired, so the listener fires only if the view is later made
        // visible again.
        okButton.setVisibility(View.GONE);
    }

    private void startStartActivity() {
        Intent intent = new Intent();
        intent.setClass(this, StartActivity.class);
        // The no-animation flag plus overridePendingTransition(0, 0) around finish suppresses both
        // the opening and the closing transition, so the switch to StartActivity looks instant.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityLogged(this, intent);
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
    }

    private void runAgeCheck() {
        Runnable initSdkTask = new Runnable() {
            @Override
            public void run() {
                // The application context is used because this activity finishes once
                // StartActivity opens, and the SDK would otherwise hold a finished activity.
                AppLovinManager.initSdk(AgeActivity.this.getApplicationContext());
            }
        };
        Runnable startTask = new Runnable() {
            @Override
            public void run() {
                AgeActivity.this.startStartActivity();
            }
        };
        // init runs before useAlternateFlow is read, so the branch below sees the configured
        // value.
        AgeGateConfig.init();
        try {
            if (AgeGateConfig.useAlternateFlow) {
                info.selmevia.age.AlternateConsentFlow.showConsent(this, initSdkTask, startTask);
            } else {
                AdsConsentFlags.showConsent(this, initSdkTask, startTask);
            }
        } catch (Exception e) {
            // Fallback that mirrors the ineligible path in onCreate: consent is marked done, the
            // SDK is initialized, and the app proceeds to StartActivity.
            AdsConsentFlags.consentDone = true;
            AppLovinManager.initSdk(getApplicationContext());
            startTask.run();
        }
    }

    @Override // androidx.appcompat.app.AppCompatActivity, androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean eligible = AgeCheck.isEligible(this);
        boolean gateDisabled = !AgeGateConfig.gateEnabled;
        // Both values are read once per creation; the consent flow runs when either is true, and
        // only an enabled gate with an ineligible user skips it.
        if (gateDisabled || eligible) {
            setupOkButton();
            runAgeCheck();
            return;
        }
        AdsConsentFlags.consentDone = true;
        AppLovinManager.initSdk(getApplicationContext());
        startStartActivity();
    }

    /**
     * Logs the call first, then returns quietly for a null intent instead of letting startActivity
     * throw.
     */
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
