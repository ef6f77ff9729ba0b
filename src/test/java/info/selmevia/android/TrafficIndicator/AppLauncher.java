/*
 * Drives the app under Robolectric as a user launch would, to look at screens rather than assert
 * anything. start applies the requested grants and builds the first intent. It then repeatedly
 * runs the named activity or service, idles the main looper, dumps every window not seen before,
 * and asks next for the following in-package start. seen, shots and the screens folder are shared
 * across the steps, so each window is printed and saved once, with file names numbered in visiting
 * order.
 */
package info.selmevia.android.TrafficIndicator;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts the app with Robolectric as its host; not a test (Surefire's default includes skip it).
 * mvn -q test -Dtest=AppLauncher [-Dactivity=StatusActivity] [-Dgrant=overlay,notifications,usage,listener,location]
 * Follows each activity and service the app starts, prints each screen's texts, saves target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * Bounds the chain of followed starts, so two components that keep starting each other still
     * stop after twelve steps.
     */
    private static final int MAX_STEPS = 12;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    /**
     * Window roots already dumped. The window manager keeps returning earlier windows, so without
     * this list every step would print them again.
     */
    private final List<View> seen = new ArrayList<>();
    private final File screens = new File("target/screens");
    /**
     * Counts saved images to prefix the file names, for example 1-StatusActivity.png, then
     * 2-StatusActivity-dialog.png.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // An unset property splits into one empty entry, which grant ignores.
        for (String what : System.getProperty("grant", "").split(",")) {
            grant(what.trim());
        }
        String name = System.getProperty("activity", "");
        // No name gives the launcher intent. A name containing a dot is taken as a full class
        // name; otherwise the app's package name and a dot are put before it.
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.contains(".") ? name : app.getPackageName() + "." + name);
        // listFiles returns null when the folder does not exist yet, hence the empty array.
        File[] old = screens.listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        screens.mkdirs();
        // Stops when next finds no in-package start, or after MAX_STEPS steps. A null launcher
        // intent ends the loop before the first step.
        for (int step = 0; intent != null && step < MAX_STEPS; step++) {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            if (Service.class.isAssignableFrom(cls)) {
                Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, step + 1);
            } else {
                Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
            }
            // Runs the posted work, so windows, dialogs and further starts exist before they are
            // collected.
            shadowOf(Looper.getMainLooper()).idle();
            showNewWindows(cls.getSimpleName());
            intent = next();
        }
    }

    private void grant(String what) {
        // Short names map to the settings or permissions handled below. Any other word is granted
        // as a permission: taken whole if it has a dot, otherwise upper-cased under
        // android.permission, so camera becomes android.permission.CAMERA.
        switch (what) {
            case "":
                return;
            case "overlay":
                ShadowSettings.setCanDrawOverlays(true);
                return;
            case "usage":
                shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                        AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid,
                        app.getPackageName(), AppOpsManager.MODE_ALLOWED);
                return;
            case "listener":
                // Enables the app's NLService as a notification listener by writing its flattened
                // component name into the secure setting.
                Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                        new ComponentName(app, app.getPackageName() + ".NLService").flattenToString());
                return;
            case "notifications":
                shadowApp.grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
                return;
            case "location":
                shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                return;
            default:
                shadowApp.grantPermissions(what.contains(".") ? what
                        : "android.permission." + what.toUpperCase(Locale.ROOT));
        }
    }

    /** The next activity, else the next service, the app started inside its own package. */
    private Intent next() {
        Intent intent;
        // Because of short-circuit evaluation, every started activity is drained before any
        // service. Entries that lead outside the package are printed and skipped, and the loop
        // goes on.
        while ((intent = shadowApp.getNextStartedActivity()) != null
                || (intent = shadowApp.getNextStartedService()) != null) {
            // An implicit intent is resolved, first as an activity and then as a service, to learn
            // its component.
            if (intent.getComponent() == null) {
                ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
                if (ri == null) {
                    ri = app.getPackageManager().resolveService(intent, 0);
                }
                if (ri != null && (ri.activityInfo != null || ri.serviceInfo != null)) {
                    intent.setComponent(ri.getComponentInfo().getComponentName());
                }
            }
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                return intent;
            }
            System.out.println("(not followed: " + intent + ")");
        }
        return null;
    }

    private void showNewWindows(String name) throws Exception {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View root : wm.getViews()) {
            if (seen.contains(root)) {
                continue;
            }
            seen.add(root);
            // The window type picks the name suffix: none for an activity's base window, -dialog,
            // -overlay, or -window for any other type.
            int type = ((WindowManager.LayoutParams) root.getLayoutParams()).type;
            String window = name + (type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? ""
                    : type == WindowManager.LayoutParams.TYPE_APPLICATION ? "-dialog"
                    : type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY ? "-overlay" : "-window");
            System.out.println("== " + window);
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            for (String t : texts) {
                System.out.println("   " + t);
            }
            // A window that was never laid out has zero size, which createBitmap rejects, so its
            // texts are listed but no image is saved.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File(screens, ++shots + "-" + window + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("   -> " + png);
            }
        }
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE hides its whole subtree, and
     * empty texts are left out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
