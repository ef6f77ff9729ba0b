/*
 * Runs once when launched: it detects the network tabs, chooses the next screen from the overlay
 * permission, and finishes itself so it does not stay on the back stack.
 */
package info.selmevia.android.TrafficIndicator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Router after the age gate and the notification's settings action. With the permissions that
 * PermissionCheckActivity requires it starts the monitor and opens StatusActivity, else it opens
 * PermissionCheckActivity. It shows no layout of its own.
 */
public class StartActivity extends Activity {

    /**
     * Drawing the overlay is the only permission PermissionCheckActivity marks required.
     */
    public static boolean hasAllPermissions(Context context) {
        return AppUtils.canDrawOverlays(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StatusActivity's menu reads the tab flags to offer the network statistics item.
        NetworkActivity.detectTabs(this);

        Intent intent = new Intent();
        if (hasAllPermissions(this)) {
            Intent service = new Intent(this, TrafficMonitorService.class);
            service.putExtra("startbyuser", false);
            // The monitor starts only when the overlay permission is held, and before
            // StatusActivity opens.
            TrafficMonitorService.startServiceCompat(this, service);
            intent.setClass(this, StatusActivity.class);
        } else {
            intent.setClass(this, PermissionCheckActivity.class);
        }
        startActivity(intent);
        // Finishing right after starting the next screen keeps Back from returning to this blank
        // activity.
        finish();
    }
}
