/*
 * Static helpers that check runtime permissions and walk the user toward granting them.
 * checkPermissions runs the success callback when everything is granted. Otherwise it shows one of
 * three dialogs, all built by showPermissionDialog: one that requests the permissions directly,
 * one that opens this app's details screen, or one that opens notification settings. The dialogs
 * act only on their positive button; the negative button just closes them.
 */
package info.selmevia.android.TrafficIndicator;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.safedk.android.utils.Logger;

public class PermissionUtils {

    /**
     * Opens this package's details screen. It does nothing for a null context, and any launch
     * exception is printed.
     */
    public static void openAppSettings(final Context context) {
        if (context != null) {
            try {
                Intent settings = new Intent();
                settings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri packageUri = Uri.fromParts("package", context.getPackageName(), null);
                settings.setData(packageUri);
                startActivity(context, settings);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false at the first permission that is not granted. A null context, a null array or
     * no permissions at all all give true. For example, hasPermissions(ctx) with no arguments is
     * true.
     */
    public static boolean hasPermissions(Context context, String... permissions)
    {
        if (context != null && permissions != null)
            for (String permission : permissions)
                if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED)
                    return false;

        return true;
    }

    /**
     * Unlike hasPermissions, a null context gives false here.
     */
    public static boolean hasPhoneStatePermission(final Context context) {
        if (context != null) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    /**
     * The success callback runs only when every permission is granted. Otherwise only the first
     * permission's rationale flag picks the dialog: true leads to the request dialog, false to the
     * app settings dialog. An empty or null permission list counts as granted, so permissions[0]
     * is read only when at least one permission exists.
     */
    public static void checkPermissions(final Activity activity, final Runnable success, String message, final int requestCode, final String... permissions)
    {
        if (activity != null) {
            if (hasPermissions(activity, permissions)) {
                if (success != null)
                    success.run();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                showRationaleDialog(activity, message, permissions, requestCode);
            } else {
                showSettingsDialog(activity, message);
            }
        }
    }

    /**
     * Same as checkPermissions, except the fallback dialog opens AppUtils.openNotificationSettings
     * instead of the app details screen.
     */
    public static void checkPermissionsWithSettings(final Activity activity, final Runnable success, String message, final int requestCode, final String... permissions)
    {
        if (activity != null) {
            if (hasPermissions(activity, permissions)) {
                if (success != null)
                    success.run();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                showRationaleDialog(activity, message, permissions, requestCode);
            } else {
                showAppSettingsDialog(activity, message);
            }
        }
    }

    /**
     * The positive button calls the given listener. The negative listener is empty, so that button
     * only closes the dialog.
     */
    public static void showPermissionDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        if (context != null) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(context.getString(R.string.grant), listener)
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Opens the app details screen when the positive button is pressed.
     */
    public static void showSettingsDialog(final Context context, String message) {
        if (context != null) {
            showPermissionDialog(context, message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            openAppSettings(context);
                            break;
                    }
                }
            });
        }
    }

    /**
     * On the positive button it asks the platform for the permissions. The outcome comes back to
     * the activity's permission result callback under requestCode. Exceptions thrown while
     * building the dialog are printed.
     */
    public static void showRationaleDialog(final Activity activity, String message, final String[] permissions, final int requestCode) {
        if (activity != null) {
            try {
                showPermissionDialog(activity, message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                                break;
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same as showSettingsDialog, but the positive button opens AppUtils.openNotificationSettings
     * for the activity.
     */
    public static void showAppSettingsDialog(final Activity activity, String message) {
        if (activity != null) {
            showPermissionDialog(activity, message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            AppUtils.openNotificationSettings(activity);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Logs a fixed debug line, then starts the intent unless it is null. context must be non-null
     * whenever the intent is not null.
     */
    public static void startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        context.startActivity(intent);
    }
}
