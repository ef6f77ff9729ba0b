/*
 * Static helpers for a network traffic indicator app. They cover device and OS-version checks,
 * screen-size classes, connectivity state and local IP discovery, app label and uid lookup,
 * traffic counters read from /proc files, date formatting, dialogs, and intents that open
 * settings, web pages or the store. Methods mostly stand alone, take a Context where they need
 * one, and many catch their own exceptions and fall back to false, "", null, 0 or -1. Shared
 * static state is filled lazily: a cached PackageManager used by the app lookups and cleared by
 * releaseResources, a cache of app entries keyed by package name, two date formatters, and the
 * last notification channel built. Activity launches here go through startContextActivity or
 * startActivityFromActivity, which log each call and ignore a null intent.
 */
package info.selmevia.android.TrafficIndicator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import javax.crypto.SecretKey;

import org.apache.http.conn.util.InetAddressUtils;

public class AppUtils {
    /**
     * Id of the channel that createDefaultNotificationChannel creates and getDefaultChannelId
     * hands out, so notifications posted with it get that channel's silent, minimum-importance
     * settings.
     */
    private static final String DEFAULT_CHANNEL_ID = "default";
    private static final String PACKAGE_SCHEME = "package";
    private static final String EXTRA_APP_PACKAGE_NAME = "com.android.settings.ApplicationPkgName";
    private static final String PKG_EXTRA_KEY = "pkg";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String INSTALLED_APP_DETAILS_CLASS = "com.android.settings.InstalledAppDetails";
    /**
     * Holds the channel most recently built; it stays null until createDefaultNotificationChannel
     * runs on API 26 or later, and each such call replaces it.
     */
    private static NotificationChannel notificationChannel;
    private static ActivityManager activityManager;
    private static SimpleDateFormat dateTimeFormat;
    private static SimpleDateFormat dateTimeParseFormat;
    /**
     * Taken lazily from the first Context given to createAppEntry, getAppInfoEntry, getAppLabel or
     * getAppIcon; getTargetSdkText overwrites it and releaseResources sets it back to null, so the
     * next lookup takes it from whatever context comes next.
     */
    private static PackageManager packageManager = null;
    /**
     * Maps a package name, with any ":suffix" already removed, to the entry getAppInfoEntry built
     * for it. Only successful lookups are stored, and no method in this class removes entries.
     */
    private static Hashtable<String, AppEntry> appInfoCache = new Hashtable<String, AppEntry>();
    /**
     * readIfaceStats scans this file; hasQtaguidStatsFile replaces it with a new File for the same
     * path.
     */
    private static File qtaguidStatsFile = new File("/proc/net/xt_qtaguid/iface_stat_all");
    /**
     * hexString compares each unsigned byte against this value to decide whether a leading zero is
     * needed.
     */
    public static final int HEX_RADIX = 0x10;
    public static final int BYTES_PER_KB = 0x400;

    /**
     * Scoped storage counts as active only on API Q or later when the app is not in legacy
     * external-storage mode; a null context or an older API gives false.
     */
    public static boolean isScopedStorageActive(Context context) {
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return !Environment.isExternalStorageLegacy();
        }
        return false;
    }

    public static boolean isNightMode(Context context) {
        // Masks the night bits out of uiMode, so UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both
        // give false.
        int nm = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return (nm == Configuration.UI_MODE_NIGHT_YES);
    }

    /**
     * With scoped storage on API Q or later this returns the app-specific external files
     * directory, otherwise the shared external root. A null context makes isScopedStorageActive
     * false, so it takes the shared root and never dereferences the null.
     */
    public static File getStorageRoot(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isScopedStorageActive(context) && context != null) {
                return context.getExternalFilesDir(null);
            } else {
                return Environment.getExternalStorageDirectory();
            }
        } else {
            return Environment.getExternalStorageDirectory();
        }
    }

    public static String getNetmonDirPath(Context context) {
        // The subdirectory follows whichever root getStorageRoot picks, so this path moves into
        // the app-specific directory once scoped storage is active.
        return getStorageRoot(context).getAbsolutePath() + "/netmon-mini";
    }

    public static boolean isNumeric(String str) {
        // Accepts an optional leading minus, digits and an optional fraction with at least one
        // digit: "-3.5" and "42" match, while "+1", ".5", "1." and "" do not. A null string
        // throws.
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    public static float dpToPixels(Context context, float dp) {
        Resources r = context.getResources();
        // applyDimension multiplies dp by the display density: at density 2.625, 16 dp gives 42.0
        // px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics());
        return px;
    }

    public static int dpToPixelsRounded(Context context, int dp) {
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics());
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25 px and is returned as 26.
        return Math.round(px);
    }

    /**
     * Builds a comma-separated list of this device's non-loopback addresses of one family,
     * skipping down interfaces, wlan interfaces while mobile data is connected, and the addresses
     * of an up VPN tunnel, and ends the list with " / VPN" when such a tunnel exists. As a side
     * effect it records in TrafficMonitorService whether any wlan interface exists. Any exception
     * returns "".
     */
    @SuppressLint("NewApi")
    public static String getLocalIpAddresses(Context context, boolean useIPv4,
                                             boolean onlyOneIp) {
        try {
            List<NetworkInterface> interfaces = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            StringBuffer sbIP = new StringBuffer();
            final Hashtable<String, Boolean> distinctItems = new Hashtable<String, Boolean>();

            // Read once before the loop; while mobile data is connected every wlan* interface is
            // skipped, so only the mobile interface's address is reported.
            boolean isMobileActive = AppUtils.isMobileNetworkConnected(context);

            // reset
            TrafficMonitorService.wifiInterfaceFound = false;

            String ipList = "";
            boolean vpnFound = false;
            for (NetworkInterface intf : interfaces) {
                String intfName = intf.getName();
                boolean isTun = intfName.startsWith("tun");
                boolean isRmnet = intfName.startsWith("rmnet");
                boolean isWLan = intfName.startsWith("wlan");

                // Set for every wlan* interface whether it is up or not and before the mobile
                // skip, so the flag tells whether a Wi-Fi interface exists during this scan; it
                // was cleared just above so a true from an earlier scan does not survive.
                if (isWLan) {
                    TrafficMonitorService.wifiInterfaceFound = true;
                }

                // An up tun* interface marks a VPN; its own addresses are then left out of the
                // list and " / VPN" is appended at the end instead. A tun* interface that is down
                // neither marks nor adds anything.
                boolean hasTun = isTun && intf.isUp();
                if (hasTun) {
                    vpnFound = true;
                }

                if (isMobileActive && isWLan) {
                    continue;
                }

                // Down interfaces add no addresses, but the wlan flag and VPN check above run
                // first so they still see them.
                if (!intf.isUp()) {
                    continue;
                }

                {
                    List<InetAddress> addrs = Collections.list(intf
                            .getInetAddresses());
                    for (InetAddress addr : addrs) {
                        if (!addr.isLoopbackAddress()
                                && // --not LoopbackAddress
                                !hasTun) {
                            // Uppercasing with Locale.US gives IPv6 hex digits and scope names one
                            // spelling, so the de-duplication below works the same under any
                            // device locale.
                            String hostAddress = addr.getHostAddress().toUpperCase(
                                    Locale.US);
                            {
                                if (useIPv4) {
                                    boolean isIPv4 = (addr instanceof Inet4Address);
                                    if (isIPv4) {
                                        // The table is keyed by the full address text, so an
                                        // address that appears on two interfaces is listed once.
                                        if (distinctItems.containsKey(hostAddress
                                                .trim()) == false) {
                                            distinctItems.put(hostAddress.trim(), true);
                                            sbIP.append(hostAddress);
                                            sbIP.append(", ");
                                            // This break only ends the current interface's address
                                            // loop; later interfaces can still append, so
                                            // onlyOneIp limits the list to one new address per
                                            // interface, not one overall.
                                            if (onlyOneIp) {
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    boolean isIPv4 = (addr instanceof Inet4Address);
                                    if (isIPv4) {

                                    } else {
                                        // Interfaces whose name starts with "dummy" are excluded
                                        // only in IPv6 mode; the IPv4 branch does not filter them.
                                        if (intfName.startsWith("dummy") == false) {
                                            int delim = hostAddress.indexOf('%'); // drop
                                            // ip6
                                            // scope
                                            // suffix

                                            if (distinctItems.containsKey(hostAddress
                                                    .trim()) == false) {
                                                distinctItems.put(hostAddress.trim(),
                                                        true);
                                                // The de-duplication key keeps the %scope suffix but
                                                // the appended text drops it: "FE80::1%WLAN0" is
                                                // listed as "FE80::1", so link-local addresses that
                                                // differ only in scope can both appear.
                                                sbIP.append(delim < 0 ? hostAddress
                                                        : hostAddress.substring(0,
                                                        delim));
                                                sbIP.append(", ");
                                                if (onlyOneIp) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }

                    // sbIP only grows, so the last assignment holds every address collected.
                    // Interfaces that are skipped leave ipList as it was.
                    ipList = sbIP.toString();
                }
            }

            // Every address was followed by ", ", so after trim the list ends in a comma: "A, B, "
            // becomes "A, B," and then "A, B".
            ipList = ipList.trim();
            if (ipList.endsWith(",")) {
                ipList = ipList.substring(0, ipList.length() - 1); // cut TAIL
            }

            // With a VPN, the final trim turns "A, B / VPN " into "A, B / VPN"; when no address
            // was collected the result is just "/ VPN".
            if (vpnFound) {
                ipList += " / VPN ";
            }

            ipList = ipList.trim();

            return ipList;
        } catch (Exception ex) {
            // Any failure returns "" rather than a partial list, though the wlan flag in
            // TrafficMonitorService may already have been updated.
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Maps each interface's display name to one address of the requested family; when an interface
     * has several, the last one enumerated overwrites the earlier ones. The family is decided from
     * the address text by InetAddressUtils, not from the object's type, and an exception leaves
     * whatever was filled so far.
     */
    public static Hashtable<String, String> getInterfaceAddressMap(boolean useIPv4) {
        Hashtable<String, String> table = new Hashtable<String, String>();

        try {
            List<NetworkInterface> interfaces = Collections
                    .list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf
                        .getInetAddresses());
                for (InetAddress addr : addrs) {
                    String hostAddress = addr.getHostAddress().toUpperCase();
                    if (useIPv4) {
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(hostAddress);
                        if (isIPv4) {
                            table.put(intf.getDisplayName(), hostAddress);
                        }
                    } else {
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(hostAddress);
                        if (isIPv4) {

                        } else {
                            // The key is the interface name, so dropping the scope suffix only
                            // changes the stored value: "FE80::1%WLAN0" is stored as "FE80::1".
                            int delim = hostAddress.indexOf('%'); // drop ip6 scope
                            // suffix

                            table.put(intf.getDisplayName(), delim < 0 ? hostAddress
                                    : hostAddress.substring(0, delim));
                        }
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return table;
    }

    public static boolean isGenymotionDevice() {
        // Case-sensitive match of one fixed emulator vendor name in Build.MANUFACTURER; isEmulator
        // repeats the same test among its heuristics.
        if (Build.MANUFACTURER.contains("Genymotion")) {
            return true;
        }
        return false;
    }

    /**
     * True when any of several build-property heuristics matches: a generic or unknown
     * fingerprint, SDK emulator model names, an emulator vendor as manufacturer, a generic brand
     * with a generic device, or the SDK product name. A physical device carrying one of these
     * values also counts.
     */
    public static boolean isEmulator() {
        // Android SDK emulator
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE
                .startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    public static boolean isPixelModel() {
        try {
            // The model is lowercased before the empty check, so a null model throws inside the
            // try and is caught, which still gives false.
            String str = Build.MODEL.toLowerCase(Locale.US);
            if (str == null || str.equals("")) {
                return false;
            }
            return str.contains("pixel");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Case-insensitive substring checks: the brand is tested against two names, then the
     * manufacturer against one, and either match returns true. A null or empty value just skips
     * its check.
     */
    public static boolean isSonyDevice() {
        try {
            String str = Build.BRAND;
            if (str != null && str.equals("") == false) {
                str = str.toLowerCase(Locale.US);
                if (str.contains("sony") || str.contains("xperia")) {
                    return true;
                }
            }
            str = Build.MANUFACTURER;
            if (str != null && str.equals("") == false) {
                str = str.toLowerCase(Locale.US);
                if (str.contains("sony")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Lowercases the brand with Locale.US and looks for the name anywhere in it; a null or empty
     * brand gives false.
     */
    public static boolean isGoogleBrand() {
        try {
            String str = Build.BRAND;
            if (str == null || str.equals("")) {
                return false;
            }
            str = str.toLowerCase(Locale.US);
            return str.contains("google");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same brand-then-manufacturer pattern, with one list of substrings applied to both values.
     */
    public static boolean isHuaweiDevice() {
        try {
            String str = Build.BRAND;
            if (str != null && str.equals("") == false) {
                str = str.toLowerCase(Locale.US);
                if (str.contains("huawei") || str.contains("emotion")
                        || str.contains("emotion ui") || str.contains("emotionui")
                        || str.contains("emui")) {
                    return true;
                }
            }
            str = Build.MANUFACTURER;
            if (str != null && str.equals("") == false) {
                str = str.toLowerCase(Locale.US);
                if (str.contains("huawei") || str.contains("emotion")
                        || str.contains("emotion ui") || str.contains("emotionui")
                        || str.contains("emui")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Through reflection, creates an instance of the class named in the string, sets its
     * customizedIcon flag, and stores it in the notification's extraNotification field.
     * getDeclaredField also finds a private flag, while getField needs a public field. The
     * notification is only changed by the last step, so if the class or either field is missing
     * the exception is swallowed and the notification stays as it was.
     */
    public static void setMiuiCustomizedIcon(Notification notification) {
        try {
            Class<?> miuiNotificationClass = Class
                    .forName("android.app.MiuiNotification");
            Object miuiNotification = miuiNotificationClass.newInstance();
            Field customizedIcon = miuiNotification.getClass().getDeclaredField(
                    "customizedIcon");
            customizedIcon.setAccessible(true);
            customizedIcon.set(miuiNotification, true);
            Field extraNotification = notification.getClass().getField(
                    "extraNotification");
            extraNotification.setAccessible(true);
            extraNotification.set(notification, miuiNotification);
        } catch (Exception e) {
            // ignore
        }
    }

    public static void doNothing(Context context) {

    }

    /**
     * Sides are in real pixels, including system bars: a 1080 x 2340 panel has a long side of 2340
     * and counts as large, and 1080 x 1920 counts too because 1920 meets the limit.
     */
    public static boolean isLargeScreen(Context context) {
        int shortSide = AppUtils.getScreenShortSide(context);
        int longSide = AppUtils.getScreenLongSide(context);
        if (shortSide >= 1920 || longSide >= 1920)
            return true;
        return false;
    }

    public static boolean isFullHdScreen(Context context) {
        int shortSide = AppUtils.getScreenShortSide(context);
        int longSide = AppUtils.getScreenLongSide(context);

        if (shortSide == 1920 && longSide == 1080)
            return true;
        if (shortSide == 1080 && longSide == 1920)
            return true;
        return false;
    }

    /**
     * Checks run in order: a 720 short side returns true first, even on a seven-inch screen; then
     * a seven-inch screen without a hardware menu key returns false; otherwise only an 800 x 1280
     * panel is true. A seven-inch 800 x 1280 tablet with no menu key therefore gives false.
     */
    public static boolean isHdOrWxgaScreen(Context context) {
        int shortSide = AppUtils.getScreenShortSide(context);
        int longSide = AppUtils.getScreenLongSide(context);

        if (shortSide == 720)
            return true;
        // 7-inch screens without a hardware menu key are excluded
        if (isSevenInchScreen(context) && lacksPermanentMenuKey(context))
            return false;
        if (shortSide == 1280 && longSide == 800)
            return true;
        return longSide == 1280 && shortSide == 800;
    }

    public static boolean isSevenInchScreen(Context context) {
        // 7.0 --> 6.6 ~ 7.5
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        // Pixels divided by dots per inch give inches per axis: 1200 x 1920 at 323 dpi is about
        // 3.72 by 5.94 inches, a diagonal near 7.01, inside the 6.6 to 7.5 range. getMetrics
        // reports the app's display area, so system bars can make the diagonal smaller than the
        // panel's.
        float y = metrics.heightPixels / metrics.ydpi;
        float x = metrics.widthPixels / metrics.xdpi;
        double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

        return screenInches >= 6.6 && screenInches <= 7.5;
    }

    /**
     * Emulators always count as having the store; otherwise the answer is whether the store
     * package named in the call is installed. A null context gives false.
     */
    public static boolean isPlayStoreAvailable(Context context) {
        if (isEmulator()) {
            return true;
        }

        if (context != null) {
            boolean hasGooglePlay = AppUtils.isPackageInstalled(
                    "com.android.vending", context);

            return hasGooglePlay;
        }

        return false;
    }

    /**
     * Same diagonal calculation as isSevenInchScreen, but anything from 7.0 inches up counts, so
     * the 7.01-inch example there is a tablet here as well.
     */
    public static boolean isTabletSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        float y = metrics.heightPixels / metrics.ydpi;
        float x = metrics.widthPixels / metrics.xdpi;
        double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

        if (screenInches >= 7.0) {
            return true;
        }

        return false;
    }

    // Shorter side of the real display size
    @SuppressLint("NewApi")
    public static int getScreenShortSide(Context context) {
        // getWidth and getHeight only decide the orientation; the value comes from getRealSize,
        // which includes system bars. In portrait a 1080 x 2340 panel has height > width, so pt.x
        // = 1080 is returned; in landscape the real size is 2340 x 1080 and pt.y = 1080 is
        // returned. Equal width and height take the else branch.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width = display.getWidth();
        int height = display.getHeight();

        if (height > width) {
            Point pt = new Point();
            display.getRealSize(pt);
            return pt.x;
        } else {
            Point pt = new Point();
            display.getRealSize(pt);
            return pt.y;
        }
    }

    // Longer side of the real display size
    @SuppressLint("NewApi")
    public static int getScreenLongSide(Context context) {
        // Mirror of getScreenShortSide: for a 1080 x 2340 panel it returns 2340 in either
        // orientation.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width = display.getWidth();
        int height = display.getHeight();

        if (height > width) {
            Point pt = new Point();
            display.getRealSize(pt);
            return pt.y;
        } else {
            Point pt = new Point();
            display.getRealSize(pt);
            return pt.x;
        }
    }

    public static int getScreenWidth(Context context) {
        // Width here means the short side in real pixels whatever the rotation, so in landscape it
        // is the physical height.
        return getScreenShortSide(context);
    }

    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount or removed media gives false.
        String extStorageState = Environment.getExternalStorageState();
        return extStorageState.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * This always uses the shared external root, not getStorageRoot(). When createDir is true,
     * the result is true whenever storage is mounted. When it is false, the result tells whether
     * the directory already exists.
     */
    public static boolean ensureNetmonDir(boolean createDir) {
        // Storage must be mounted read-write before anything else; otherwise the method returns
        // false whatever createDir is.
        String rootPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();

        String extStorageState = Environment.getExternalStorageState();
        boolean externalStorageAvailable = false;
        if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
            // We can read and write the media
            externalStorageAvailable = true;
        }

        if (externalStorageAvailable == false) {
            return false;
        }

        String netmonPath = rootPath + "/netmon-mini";
        File netmonDir = new File(netmonPath);
        if (createDir) {
            if (!netmonDir.exists()) {
                // mkdirs also creates any missing parent directories on the way.
                netmonDir.mkdirs();
                return true;
            }
        } else {
            return netmonDir.exists();
        }

        return true;
    }

    /**
     * Determines whether or not an activity can handle the provided intent.
     */
    public static boolean resolvesToActivity(Context context, Intent intent) {
        // resolveActivity returns the component that would handle the intent, or null when none
        // would; any exception is reported as false.
        try {
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = intent.resolveActivity(packageManager);
            return componentName != null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static boolean hasActivityForIntent(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which
        // are the ones an implicit startActivity can reach.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static boolean hasQtaguidStatsFile() {
        // A new File is made on each call, so exists() checks the path now; readIfaceStats then
        // reads this same object.
        qtaguidStatsFile = new File("/proc/net/xt_qtaguid/iface_stat_all");
        if (qtaguidStatsFile.exists()) {
            return true;
        }
        return false;
    }

    public static boolean isPortrait(Context context) {
        // A null context gives false, and so does any orientation other than portrait, including
        // square or undefined.
        if (context == null) {
            return false;
        }

        boolean b = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        return b;
    }

    /**
     * True from API 26 up, or on a pre-release build whose codename is "O"; if reading the
     * codename throws, the catch falls back to the SDK check alone.
     */
    public static boolean isAPI26() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return true;
            } else if ("O".equals(Build.VERSION.CODENAME)) {
                return true;
            }
            return false;

        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isAndroid6OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAndroid10OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isAndroid14OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    public static boolean isAndroid15OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    public static boolean isAndroid8_1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    public static boolean isAndroidPieOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Asks about the Wi-Fi network itself, not the active one, so this can be true while another
     * network carries the default traffic. A null manager or no Wi-Fi info gives false.
     */
    public static boolean isWifiNetworkConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;

        if (connManager != null) {
            networkInfo = connManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        if (networkInfo == null) {
            return false;
        } else {
            return networkInfo.isConnected();
        }
    }

    /**
     * Asks about the mobile network itself rather than the active one; any exception, including a
     * null context, gives false.
     */
    public static boolean isMobileNetworkConnected(Context context) {
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;

            if (connManager != null) {
                networkInfo = connManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            }

            if (networkInfo == null) {
                return false;
            } else {
                return networkInfo.isConnected();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static boolean isAnyNetworkConnected(Context context) {
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        // No default network makes getActiveNetworkInfo return null, which gives false here.
        return activeNetwork != null
                && activeNetwork.isConnected();
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
    }

    /**
     * Unlike isMobileNetworkConnected, mobile must be the active network: with Wi-Fi active and
     * mobile still connected, this returns false while that method returns true.
     */
    public static boolean isMobileConnected(Context context) {
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        return activeNetwork != null
                && activeNetwork.isConnected()
                && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        return activeNetwork != null
                && activeNetwork.isConnected()
                && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isAlwaysTrue() {
        return true;
    }

    public static void tintButton(Button button, int tintColor) {
        try {
            // The background is first reset to the platform default button drawable, so the filter
            // tints that drawable and not a custom one; SRC_ATOP keeps the drawable's alpha and
            // replaces its colour.
            button.setBackgroundResource(android.R.drawable.btn_default);

            PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(
                    tintColor, PorterDuff.Mode.SRC_ATOP);
            button.getBackground().setColorFilter(porterDuffColorFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null activity or an activity without a support action bar is left unchanged;
     * setActionBarRed below follows the same rules with a different colour.
     */
    public static void setActionBarBlueGrey(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }

        try {
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar
                        .setBackgroundDrawable(new ColorDrawable(Color
                                .parseColor("#546E7A")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setActionBarRed(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }

        try {
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setBackgroundDrawable(new ColorDrawable(Color
                        .parseColor("#FF0000")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAndroid442() {
        try {
            String osVersion = Build.VERSION.RELEASE.toString();
            if (osVersion.equals("4.4.2")) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static boolean isAndroid51To53() {
        try {
            String osVersion = Build.VERSION.RELEASE.toString();
            // Prefix matches on the release string: "5.1.1" and "5.1.10" both match, but "5.1"
            // alone does not.
            return osVersion.startsWith("5.1.1") || osVersion.startsWith("5.1.2") || osVersion.startsWith("5.1.3")
                    || osVersion.startsWith("5.2") || osVersion.startsWith("5.3");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static boolean isAndroidLollipop() {
        try {
            String osVersion = Build.VERSION.RELEASE.toString();
            // Any release string beginning with "5." matches, such as "5.0" or "5.1.1".
            if (osVersion.startsWith("5.")) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static boolean isAndroidNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * The brand is lowercased; the first name matches as a substring except for five listed models
     * compared case-sensitively against Build.MODEL, while the other two brand names must match
     * exactly.
     */
    public static boolean isXiaomiOrRedmi() {
        String brand = Build.BRAND;
        brand = brand.toLowerCase(Locale.US);

        if (brand.contains("xiaomi")) {
            try {
                String model = Build.MODEL;
                if (model.equals("Mi A1") || model.equals("Mi A2") || model.equals("Mi A3") || model.equals("Mi A4") || model.equals("Mi A5")) {
                    return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return true;
        }

        if (brand.equals("poco")) {
            return true;
        }

        if (brand.equals("redmi")) {
            return true;
        }

        return false;
    }

    /**
     * Manufacturer lowercased with Locale.US and searched for the name; isSamsungBuild and
     * isSamsungManufacturer below run the same check.
     */
    public static boolean isSamsungDevice() {
        try {
            String str = Build.MANUFACTURER.toLowerCase(Locale.US);

            if (str.contains("samsung")) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static boolean isSamsungBuild() {
        try {
            String str = Build.MANUFACTURER.toLowerCase(Locale.US);

            if (str.contains("samsung")) {
                return true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static boolean isSamsungManufacturer() {
        try {
            String str = Build.MANUFACTURER.toLowerCase(Locale.US);
            if (str.contains("samsung")) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static boolean isMobileDataEnabled(Context context) {
        boolean mobileDataEnabled = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reflection on the runtime class of the manager; getDeclaredMethod finds only methods
            // declared on that exact class, not inherited ones.
            Class cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
            // private API not accessible; treat as enabled
            e.printStackTrace();
            return true;
        }

        return mobileDataEnabled;
    }

    /**
     * True while the active network is connecting or connected; a null manager or no active
     * network gives false.
     */
    public static boolean isNetworkConnectingOrConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                if (cm.getActiveNetworkInfo() == null) {
                    return false;
                } else {
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    return info.isConnectedOrConnecting();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static Date parseDateTime(String dateInString) {
        // The formatter is created on the first call and reused; input must start with the
        // "yyyy-MM-dd HH:mm:ss" layout and is read in the device time zone, and text that cannot
        // be parsed returns null.
        if (dateTimeParseFormat == null) {
            dateTimeParseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.US);
        }

        try {
            return dateTimeParseFormat.parse(dateInString);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static String formatDateTime(Date date) {
        // Lazily creates the formatter that formatDateTimeNoSeconds also uses; a null date throws.
        if (dateTimeFormat == null) {
            dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.US);
        }

        String s = dateTimeFormat.format(date);
        return s;
    }

    public static String formatDateTimeNoSeconds(Date date) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Clearing seconds and milliseconds on a Calendar copy makes the seconds field always
        // "00": a time of 10:20:45.500 formats as "10:20:00" after the date part.
        instance.clear(Calendar.SECOND);
        instance.clear(Calendar.MILLISECOND);
        if (dateTimeFormat == null) {
            dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.US);
        }

        String result = dateTimeFormat.format(instance.getTime()); // date

        return result;
    }

    public static boolean isWithinMillis(Date date1, Date date2,
                                         int elapsedMillisecond) {
        long diff = date1.getTime() - date2.getTime();

        // Strict comparison on the absolute difference, so argument order does not matter and a
        // gap exactly equal to the limit returns false.
        if (Math.abs(diff) < elapsedMillisecond) {
            return true;
        }
        return false;
    }

    public static long daysBetween(Date day1, Date day2) {
        long diffInMillisec = day2.getTime() - day1.getTime();
        // Integer division truncates before abs: a 36-hour gap gives 1 in either direction and a
        // 23-hour gap gives 0, so this counts whole 24-hour blocks rather than calendar days.
        long dayCount = diffInMillisec / (1000 * 60 * 60 * 24);

        return Math.abs(dayCount);
    }

    public static long hoursBetween(long millis1, long millis2) {
        long diffInMillisec = millis1 - millis2;
        // Same truncation: times 90 minutes apart give 1 and 59 minutes apart give 0.
        long hourCount = diffInMillisec / (1000 * 60 * 60);

        return Math.abs(hourCount);
    }

    public static Intent createAppDetailsIntent(String packageName) {
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts builds a "package:<name>" URI, which is the form the app details settings
        // screen reads its target from.
        intent.setData(Uri.fromParts(PACKAGE_SCHEME, packageName, null));

        return intent;
    }

    /**
     * Builds the same app details intent and starts it through the context; any failure, including
     * no matching activity, is caught and printed.
     */
    public static void openAppDetailsSettings(Context context, String packageName) {
        try {
            Intent intent = new Intent();

            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));

            AppUtils.startContextActivity(context, intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String padLeadingZero(String str) {
        // Only one-character strings are padded: "a" becomes "0a", while "" and "abc" come back
        // unchanged.
        if (str.length() == 1) {
            return "0" + str;
        }
        return str;
    }

    public static String toHexColor(int r, int g, int b) {
        try {
            // Expects channels from 0 to 255: (255, 0, 16) gives "ff" + "00" + "10" = "ff0010",
            // with no "#" prefix. Larger values widen the result and negative ones each add eight
            // hex digits.
            String result = padLeadingZero(Integer.toHexString(r))
                    + padLeadingZero(Integer.toHexString(g))
                    + padLeadingZero(Integer.toHexString(b));

            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "ffffff"; // white
    }

    public static void underlineText(TextView textView) {
        // OR-ing keeps the view's existing paint flags, such as antialiasing, and only adds
        // underlining.
        textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG
                | textView.getPaintFlags());
    }

    public static void setUnderlinedLink(TextView textView, final String url,
                                         final Context context) {
        try {
            // The visible text is copied once into the content description so screen readers
            // announce it; later text changes are not copied. A click opens the URL with
            // ACTION_VIEW through the given context, and any failure in the click is caught and
            // printed.
            underlineText(textView);
            textView.setContentDescription(textView.getText().toString());
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        AppUtils.startContextActivity(context, intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setClickOpensUrl(TextView textView, final String url,
                                        final Context context) {
        try {
            // Same click behaviour as setUnderlinedLink, without the underline or the content
            // description.
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        AppUtils.startContextActivity(context,intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setClickShowsAlert(TextView textView, final String title,
                                          final String message, final Context context) {
        underlineText(textView);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The OK listener does nothing; showOkDialog makes the dialog non-cancelable, so
                // pressing OK is the way to close it.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                    }
                };

                AppUtils.showOkDialog(context, title, message,
                        context.getString(R.string.ok), listener);
            }
        });
    }

    @SuppressLint("NewApi")
    public static boolean lacksPermanentMenuKey(Context context) {
        // True when the device has no hardware menu key; isHdOrWxgaScreen uses it to exclude
        // seven-inch screens.
        return !ViewConfiguration.get(context)
                .hasPermanentMenuKey();
    }

    @SuppressLint("NewApi")
    public static long getFirstInstallTime(Context context) {
        // Stays -1 when the context is null or the lookup of this app's package fails; otherwise
        // it becomes the first install time in milliseconds since the epoch.
        long firstInstallTime = -1;
        if (context != null) {
            PackageInfo pInfo;
            try {
                pInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);

                firstInstallTime = pInfo.firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return firstInstallTime;
    }

    /**
     * On API 26 or later, builds a minimum-importance channel with sound, lights, vibration, badge
     * and Do Not Disturb bypass all off, keeps it in the static field and registers it with the
     * system; older APIs and a null context do nothing. Once a channel with this id exists, the
     * system keeps the user's settings for it, so changing these values later does not affect
     * existing installs.
     */
    public static void createDefaultNotificationChannel(Context context) {
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 26
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                String description = context.getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_MIN;
                notificationChannel = new NotificationChannel(DEFAULT_CHANNEL_ID,
                        context.getString(R.string.notification_channel_default_name), importance);
                notificationChannel.setDescription(description);

                notificationChannel.setSound(null, null);
                notificationChannel.setLockscreenVisibility(4);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setShowBadge(false);
                notificationChannel.setBypassDnd(false);

                try {
                    // Registration failures are printed and ignored; the static field still holds
                    // the channel that was built.
                    notificationManager
                            .createNotificationChannel(notificationChannel);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Returns a new entry holding only the package name and uid, with no label, and neither reads
     * nor fills appInfoCache; a package that is not installed gives null.
     */
    public static AppEntry createAppEntry(Context context, String packageName) {
    	if (packageManager == null) {
    		packageManager = context.getPackageManager();
    	}
    	
    	ApplicationInfo info = null;
    	try {
    	    info = packageManager.getApplicationInfo(packageName, 0);
    	} catch (PackageManager.NameNotFoundException e) {
    	}
    	
    	if (info == null) {
    		return null;
    	}
    	
        AppEntry entry = new AppEntry();
        
        entry.packageName = packageName;
        entry.uid = info.uid;

		return entry;
	}

    /**
     * Turns a process name into an app entry with package name, uid and label, using the cache
     * when it can. The name is split at ":" into package and suffix; if the package is not
     * installed, its parent package with the last dotted segment removed is tried instead.
     */
    public static AppEntry getAppInfoEntry(Context context, String processName) {
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }

        ApplicationInfo info = null;
        boolean suffixFound = false;
        String suffix = null;
        String packageName = processName;

        // For "a.b.c:svc", packageName becomes "a.b.c" and suffix "svc"; any further
        // colon-separated parts are ignored.
        if (packageName.contains(":")) {
            String[] pkgSplit = packageName.split(":");
            packageName = pkgSplit[0];
            suffix = pkgSplit[1];
            suffixFound = true;
        }

        // The cache key is the package alone, so the first entry built for a package, with
        // whatever suffix it had, is returned for every later call on that package.
        if (appInfoCache.containsKey(packageName)) {
            return appInfoCache.get(packageName);
        }

        boolean fallbackFound = false;
        String fallbackPackage = "";

        try {
            info = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            try {
                // The fallback drops the last dotted segment, so "a.b.c" becomes "a.b". A name
                // without a dot makes substring throw; that is caught, the fallback stays "" and
                // its lookup fails.
                fallbackPackage = packageName.substring(0,
                        packageName.lastIndexOf("."));
            } catch (Exception ex) {

            }

            try {
                info = packageManager.getApplicationInfo(fallbackPackage, 0);
                fallbackFound = true;
            } catch (Exception ex) {

            }
        }

        // Failed lookups are not cached, so the same unknown name is looked up again on every
        // call.
        if (info == null) {
            return null;
        }

        AppEntry entry = null;

        // In the fallback case packageName keeps the original name while uid and label come from
        // the parent package. The suffix is appended with no separator: label "X" and suffix "svc"
        // give "Xsvc".
        if (fallbackFound) {
            entry = new AppEntry();
            entry.packageName = packageName;
            entry.uid = info.uid;

            if (suffixFound) {
                entry.appName = getAppLabel(context, fallbackPackage) + suffix;
            } else {
                entry.appName = getAppLabel(context, fallbackPackage);
            }
        } else {
            entry = new AppEntry();

            entry.packageName = packageName;
            entry.uid = info.uid;

            if (suffixFound) {
                entry.appName = getAppLabel(context, packageName) + suffix;
            } else {
                entry.appName = getAppLabel(context, packageName);
            }
        }

        appInfoCache.put(packageName, entry);
        return entry;
    }

    public static String getAppLabel(Context context, String packageName) {
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }

        ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Returns the app's label, or the package name itself when the package is not installed.
        return (String) (info != null ? packageManager
                .getApplicationLabel(info) : packageName);
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }

            ApplicationInfo info = null;
            try {
                info = packageManager.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }

            // Exceptions and errors, such as running out of memory while loading the icon, are
            // printed and null is returned.
            return packageManager.getApplicationIcon(info);
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }

        return null;
    }

    /**
     * Runs the given runnable on the UI thread of the activity after a short
     * delay, unless the activity is finishing.
     */
    public static void runOnUiThreadDelayed(final Activity act, final Runnable r) {
        try {
            // Each call starts a new thread that sleeps 400 ms and then posts r to the activity's
            // UI thread. An interrupt only cuts the wait short, and the finishing check runs after
            // the wait, so an activity finished during the delay gets nothing.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (act == null) {
                        return;
                    }

                    try {
                        int msWait = 400;
                        Thread.sleep(msWait); // ms before pop up
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (act.isFinishing()) {
                        return;
                    }

                    if (r != null) {
                        act.runOnUiThread(r);
                    }
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void showOkDialog(Context context, String title, String msg,
                                    String strOK, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(strOK, listener);
        // Non-cancelable, so back presses and outside taps do not close it and the positive
        // button's listener is the only way out.
        builder.setCancelable(false);
        builder.show();
    }

    public static void showTwoButtonDialog(Context context, String title,
                                           String msg, String strOK, String strCancel,
                                           DialogInterface.OnClickListener listenerOK,
                                           DialogInterface.OnClickListener listenerCancel) {
        // This dialog stays cancelable, so the back key can close it without calling either
        // listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);

        builder.setNegativeButton(strCancel, listenerCancel);
        builder.setPositiveButton(strOK, listenerOK);

        builder.show();
    }

    public static AlertDialog showCustomViewDialog(Context context,
                                                   String title, String msg, String strOK, String strCancel,
                                                   DialogInterface.OnClickListener listenerOK,
                                                   DialogInterface.OnClickListener listenerCancel, int textSize,
                                                   View customView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);

        builder.setView(customView);

        builder.setNegativeButton(strCancel, listenerCancel);
        builder.setPositiveButton(strOK, listenerOK);

        // The message view only exists once the dialog is shown, so it is looked up afterwards;
        // setTextSize(float) reads the size as sp.
        AlertDialog dlg = builder.show();

        try {
            TextView textView = (TextView) dlg
                    .findViewById(android.R.id.message);
            textView.setTextSize(textSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dlg;
    }

    public static AlertDialog showCustomViewDialogAlt(Context context,
                                                      String title, String strOK, String strCancel,
                                                      DialogInterface.OnClickListener listenerOK,
                                                      DialogInterface.OnClickListener listenerCancel, int textSize,
                                                      View customView) {
        // No message is set here, and the size is applied in dp rather than sp; any failure while
        // finding or sizing the message view is caught and printed.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        builder.setView(customView);

        builder.setNegativeButton(strCancel, listenerCancel);
        builder.setPositiveButton(strOK, listenerOK);

        AlertDialog dlg = builder.show();

        try {
            TextView textView = (TextView) dlg
                    .findViewById(android.R.id.message);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dlg;
    }

    public static void showSingleChoiceDialog(Context context, String title,
                                              String strOK, String strCancel,
                                              DialogInterface.OnClickListener listenerOK,
                                              DialogInterface.OnClickListener listenerCancel, String[] listItems) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        builder.setNegativeButton(strCancel, listenerCancel);
        builder.setPositiveButton(strOK, listenerOK);

        // The first item is preselected; item taps have no listener, so picking an item reports
        // nothing by itself and only the two buttons call back.
        int checkedItem = 0; // this is the index of
        // which radio button to
        // be selected by default
        builder.setSingleChoiceItems(listItems, checkedItem, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void showMessageDialog(Context context, String title,
                                         String msg, String strOK,
                                         DialogInterface.OnClickListener listener, int textSize) {
        // Cancelable message dialog whose message text size is applied in sp after it is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(strOK, listener);

        AppCompatDialog dlg = builder.show();
        try {
            TextView textView = (TextView) dlg
                    .findViewById(android.R.id.message);
            textView.setTextSize(textSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setClickShowsDialog(TextView textView, final String title,
                                           final String message, final Context context, final int textSize) {
        // Each click opens a cancelable message dialog whose OK listener does nothing.
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                    }
                };

                AppUtils.showMessageDialog(context, title, message,
                        context.getString(R.string.ok), listener,
                        textSize);
            }
        });
    }

    public static void setLeftIconWithClick(Context context, TextView tv,
                                            int resId, int color, final Runnable action) {
        // A null context or view makes this a no-op.
        if (context == null || tv == null) {
            return;
        }

        try {
            Drawable icon = context.getResources().getDrawable(resId);
            // setCompoundDrawables draws the drawable at its own bounds, so the bounds are set to
            // its intrinsic size first; without them the icon would have empty bounds.
            int intrinsicHeight = icon.getIntrinsicHeight();
            icon.setBounds(0, 0, icon.getIntrinsicWidth(),
                    intrinsicHeight); // left, top, right, bottom

            // setTint replaces the icon's colour; only a missing resource is caught, and other
            // exceptions reach the caller.
            icon.setTint(color);

            tv.setCompoundDrawables(icon, null, null, null);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (action != null) {
                        action.run();
                    }
                }
            });
        } catch (Resources.NotFoundException notFoundException) {
            notFoundException.printStackTrace();
        }
    }

    public static void setRightIconWithClick(Context context, TextView tv,
                                             int resId, int color, final Runnable action) {
        // Same as setLeftIconWithClick, but the icon goes in the right-hand compound slot.
        if (context == null || tv == null) {
            return;
        }

        try {
            Drawable icon = context.getResources().getDrawable(resId);
            int intrinsicHeight = icon.getIntrinsicHeight();
            icon.setBounds(0, 0, icon.getIntrinsicWidth(),
                    intrinsicHeight); // left, top, right, bottom

            icon.setTint(color);

            tv.setCompoundDrawables(null, null, icon, null);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (action != null) {
                        action.run();
                    }
                }
            });
        } catch (Resources.NotFoundException notFoundException) {
            notFoundException.printStackTrace();
        }
    }

    public static void finishAppActivities(Context applicationContext) {
        try {
            // The application context must be the App class; any other type throws
            // ClassCastException, which is caught. Up to three tracked activities are finished,
            // each only if App currently holds one.
            App app = ((App) applicationContext.getApplicationContext());
            if (app != null) {
                Activity colorActivity = app.getNetworkColorActivity();
                if (colorActivity != null) {
                    colorActivity.finish();
                }

                Activity activity = app.getNetworkActivity();
                if (activity != null) {
                    activity.finish();
                }

                StatusActivity statusActivity = app.getStatusActivity();
                if (statusActivity != null) {
                    statusActivity.finish();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getTargetSdkText(Context context) {
        if (context != null) {
            // Overwrites the cached PackageManager with this context's one before reading this
            // app's target SDK level.
            AppUtils.packageManager = context.getPackageManager();

            try {
                ApplicationInfo appInfo = null;

                try {
                    if (AppUtils.packageManager != null) {
                        appInfo = AppUtils.packageManager.getApplicationInfo(
                                context.getPackageName(), 0);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                if (appInfo != null) {
                    // Gives "Target: " followed by the number; a null context or failed lookup
                    // gives "" instead.
                    return "Target: " + appInfo.targetSdkVersion;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public static String buildDeviceInfo(Context context) {
        String targetSdkText = getTargetSdkText(context);

        String storage;
        // Legacy is reported below API Q and on Q or later when the app runs in legacy
        // external-storage mode.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy())) {
            storage = "Storage Model = SCOPED";
        } else {
            storage = "Storage Model = Lagacy";
        }

        // Three lines: the storage model, the device SDK level, and the target text, which may be
        // an empty last line.
        return storage + "\n" + "Device: " + Build.VERSION.SDK_INT + "\n" + targetSdkText;
    }

    public static void openDeveloperPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri
                .parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
        // Nothing here catches launch failures, so a device with no app for the view intent throws
        // ActivityNotFoundException to the caller.
        AppUtils.startContextActivity(context,intent);
    }

    public static void openFaqPage(Context context) {
        if (context == null) {
            return;
        }

        String lang = context.getString(R.string.lang_res);

        // The language resource value "tw" and "cn" map to the two Chinese locale tags; every
        // other value uses English.
        if (lang.equals("tw")) {
            lang = "zh-hk";
        } else if (lang.equals("cn")) {
            lang = "zh-cn";
        } else {
            lang = "en-us";
        }

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://help.example/home/appfaq/" + lang + "/index.php?appid=1&inapp=1"));
        AppUtils.startContextActivity(context,intent);
    }

    public static void openPlayStore(Context context) {
        try {
            String appPackageName = "com.example.android.TrafficIndicatorPro";

            boolean hasGooglePlay = AppUtils.isPackageInstalled(
                    "com.android.vending", context);

            // When the store app is installed, a market link opens inside it; otherwise the same
            // app page opens as a web link. Any failure shows a short toast.
            if (hasGooglePlay) {
                AppUtils.startContextActivity(context,
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                + appPackageName)));
            } else {
                AppUtils.startContextActivity(context, new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + appPackageName)));
            }
        } catch (Exception ex) {
            Toast.makeText(context, "Cannot open Google Play store",
                    Toast.LENGTH_SHORT).show();

            ex.printStackTrace();
        }
    }

    public static void openNotificationSettings(Activity context) {
        if (context == null) {
            return;
        }

        // API 26 and later open this app's notification settings page, passing the package in the
        // extra; older versions fall back to the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE,
                            context.getPackageName());
            AppUtils.startActivityFromActivity(context, intent);
        } else {
            openAppDetailsSettings(context, context.getPackageName());
        }
    }

    public static void openSystemSettings(Context context) {
        try {
            Intent viewIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as a
            // service.
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppUtils.startContextActivity(context,viewIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareText(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // createChooser shows an app picker each time with the subject as its title; no failure is
        // caught here.
        AppUtils.startContextActivity(context,Intent.createChooser(intent, subject));
    }

    public static void setNavigationBarBlack(AppCompatActivity activity) {
        activity.getWindow().setNavigationBarColor(Color.BLACK);
    }


    /**
     * Same query as hasActivityForIntent, but a null context gives false instead of throwing.
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        if (context != null) {
            PackageManager mgr = context.getPackageManager();
            List<ResolveInfo> list = mgr.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        }

        return false;
    }

    public static void openUrl(Context context, String url) {
        if (context == null) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            // The URL is only started when an activity can handle it, so an unhandled URL silently
            // does nothing instead of throwing.
            if (AppUtils.resolvesToActivity(context, intent)) {
                AppUtils.startContextActivity(context,intent);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String execCommandOutput(String command) {
        // Executes the command.

        String line = "";
        Process process = null;
        try {
            // Runtime.exec(String) splits the command on whitespace and runs it without a shell,
            // so quoting, pipes and redirection are not interpreted.
            process = Runtime.getRuntime().exec(command);

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));

            // The output is read before waiting, so a full pipe cannot block the command, and it
            // is returned only when the process exits with 0. Lines are joined without
            // separators, so output "a\nb" returns "ab". A non-zero exit or any exception returns
            // an empty string.
            // Read the output from the command
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            int exitCode = process.waitFor();
            if (exitCode == 0) {
                return builder.toString();
            }
        } catch (Exception ex) {
            System.err.println(ex);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        return "";
    }

    /**
     * Reads the statistics of the given interface from
     * /proc/net/xt_qtaguid/iface_stat_all. Returns null if the interface is not
     * listed or the file cannot be read.
     */
    public static IfaceStats readIfaceStats(String iface) {
        // After a token equal to iface, the tokens are read as one int activity flag, four skipped
        // longs, then rx bytes, rx packets, tx bytes and tx packets. The result is built only
        // after all of them are read, so a short or non-numeric line throws, is caught and gives
        // null. A missing file makes the Scanner constructor throw and also gives null. A match
        // can be any whitespace-separated token, not just the first on a line.
        IfaceStats ifaceStats = null;

        if (qtaguidStatsFile != null) {
            try (Scanner s = new Scanner(qtaguidStatsFile)) {
                while (s.hasNext()) {
                    String stat = s.next();
                    if (stat.equals(iface)) {
                        final int active = s.nextInt();
                        s.nextLong();
                        s.nextLong();
                        s.nextLong();
                        s.nextLong();

                        final long rxBytes = s.nextLong();
                        final long rxPackets = s.nextLong();

                        final long txBytes = s.nextLong();
                        final long txPackets = s.nextLong();
                        ifaceStats = new IfaceStats();
                        ifaceStats.setActive(active);
                        ifaceStats.setRxBytes(rxBytes); // in byte
                        ifaceStats.setRxPackets(rxPackets);
                        ifaceStats.setTxBytes(txBytes);
                        ifaceStats.setTxPackets(txPackets);

                        return ifaceStats;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return ifaceStats;
    }

    public static UidTraffic readUidTrafficStats(int uid) {
        UidTraffic uidTraffic = new UidTraffic();

        String line = "";
        long tcp_rx = 0;
        long tcp_tx = 0;
        BufferedReader reader = null;

        // The uid's directory must be listed under /proc/uid_stat before its files are opened; a
        // missing directory gives a null list, and the object is returned as constructed.
        String[] uidDirs = new File("/proc/uid_stat/").list();
        if (uidDirs != null && Arrays.asList(uidDirs).contains(
                String.valueOf(uid)) == true) {
            File tcp_rcv = new File("/proc/uid_stat/" + String.valueOf(uid)
                    + "/tcp_rcv");
            File tcp_snd = new File("/proc/uid_stat/" + String.valueOf(uid)
                    + "/tcp_snd");

            // Both files are read before either field is set, so an IOException on the second read
            // leaves both fields as constructed. An empty file counts as 0, and only IOException
            // is caught, so non-numeric content makes NumberFormatException reach the caller.
            try {
                reader = new BufferedReader(new FileReader(tcp_rcv));
                line = reader.readLine();
                reader.close();
                if (line == null) {
                    line = "0";
                }
                tcp_rx = Long.parseLong(line);

                reader = new BufferedReader(new FileReader(tcp_snd));
                line = reader.readLine();
                reader.close();
                if (line == null) {
                    line = "0";
                }
                tcp_tx = Long.parseLong(line);
                uidTraffic.receivedBytes = tcp_rx;
                uidTraffic.sentBytes = tcp_tx;
            } catch (IOException e) {
                // Do nothing. Display nothing.
            }
        }

        return uidTraffic;
    }

    public static long getUidTcpRcvBytes(int uid) {
        Reader reader = null;
        BufferedReader bufferedReader = null;

        // Three outcomes: 0 when the file does not exist, the parsed count when it does, and -1
        // when it is empty, unreadable or not a number. So 0 means no stats file and -1 a failed
        // read.
        File file = new File("/proc/uid_stat/" + uid + "/tcp_rcv");

        if (file != null) {
            if (file.exists() == false) {
                return 0;
            }

            try {
                reader = new FileReader(file);
                bufferedReader = new BufferedReader(reader);

                String line = bufferedReader.readLine();
                if (line != null) {
                    return Long.parseLong(line);
                }
            } catch (Exception ex) {
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return -1;
    }

    public static long getUidTcpSndBytes(int uid) {
        Reader reader = null;
        BufferedReader bufferedReader = null;

        // Same three outcomes as getUidTcpRcvBytes, for bytes sent.
        File file = new File("/proc/uid_stat/" + uid + "/tcp_snd");
        if (file != null) {
            if (file.exists() == false) {
                return 0;
            }

            try {
                reader = new FileReader(file);
                bufferedReader = new BufferedReader(reader);
                String line = bufferedReader.readLine();
                if (line != null) {
                    return Long.parseLong(line);
                }
            } catch (Exception ex) {
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return -1;
    }

    @SuppressLint("NewApi")
    public static boolean hasUsageStatsPermission(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Checks the usage-stats app op for this app's own uid and package; only MODE_ALLOWED
            // counts, so MODE_DEFAULT returns false. A failed package lookup gives false, and
            // other exceptions reach the caller.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            @SuppressLint("WrongConstant") AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            return (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Instance method: starts su, writes each command and then "exit" to its standard input, each
     * followed by a newline and a flush, and waits for it to end. It returns true whatever su's
     * exit status or each command's result; false only when su cannot be started, the pipe fails,
     * or the wait is interrupted. Its output is never read.
     */
    public Boolean runRootCommands(String... commands) {
        Process suProcess = null;
        try {
            suProcess = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(suProcess.getOutputStream());
            for (int i = 0; i < commands.length; i++) {

                os.writeBytes(commands[i] + "\n");
                os.flush();
            }
            os.writeBytes("exit\n");
            os.flush();

            suProcess.waitFor();
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            return false;
        } finally {
            if (suProcess != null) {
                suProcess.destroy();
            }
        }
        return true;
    }

    // Intentionally does nothing.
    public static void setSecretKey(SecretKey key) {
    }

    public static boolean canDrawOverlays(Context context) {
        // Settings.canDrawOverlays exists from API 23, so calling this on an older API fails.
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasPostNotificationPermission(Context context) {
        try {
            // Below API 33 there is no runtime notification permission, so true is returned; an
            // exception also ends in true.
            if (isAndroid13OrLater()) {
                return PermissionUtils.hasPermissions(context, Manifest.permission.POST_NOTIFICATIONS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    public static boolean isAlwaysSupported() {
        return true;
    }

    public static boolean isAlwaysAllowed() {
        return true;
    }

    public static boolean isAlwaysEnabled() {
        return true;
    }

    public static void toggleKeyboard(Context context) {
        if (context != null) {
            try {
                InputMethodManager inputMgr = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles: shows the keyboard if hidden and hides it if shown. SHOW_FORCED keeps
                // it up until it is hidden explicitly.
                inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static String getTodayDate() {
        // A new formatter is made on each call, and the date is taken in the device's default time
        // zone.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd",
                Locale.US);
        Date now = new Date();
        String strDate = sdfDate.format(now);

        return strDate;
    }

    public static boolean isPackageInstalled(String packagename,
                                             Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Any installed package counts; the flag only adds activity details to the returned
            // info, which is not used.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String md5Hex(String message) {
        try {
            // Returns the 32 lowercase hex digits of the MD5 digest of the UTF-8 bytes. If the
            // digest or encoding is unavailable, the input is returned unchanged.
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hexString(
                    md.digest(message.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return message;
    }

    private static String hexString(byte[] bytes) {
        StringBuilder hash = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking gives the unsigned value: byte -1 becomes 255 and "ff", and byte 10 is below
            // 16, so it gets a leading zero and becomes "0a".
            int i = b & 0xFF;
            if (i < HEX_RADIX) {
                hash.append('0');
            }
            hash.append(Integer.toHexString(i));
        }
        return hash.toString();
    }

    public static boolean isWithinSeconds(Date date1, Date date2, int elapsedSeconds) {
        // A null date2 gives false, but a null date1 throws.
        if (date2 == null) {
            return false;
        }
        long diff = date1.getTime() - date2.getTime();

        // diff / 1000 truncates before the comparison: with a limit of 3, a 2999 ms gap gives 2
        // and true, while 3999 ms gives 3 and false.
        if (Math.abs(diff / 1000) < elapsedSeconds) {
            return true;
        }

        return false;
    }

    public static String getAppVersionName(Context context) {
        try {
            // Returns this app's versionName from its package info; a failed lookup gives "".
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Drops the cached PackageManager; the next use looks it up again.
     */
    public static void releaseResources(Context context) {
        // The context argument is not used.
        packageManager = null;
    }

    public static String getDefaultChannelId() {
        return DEFAULT_CHANNEL_ID;
    }

    public static void startActivityFromActivity(Activity activity, Intent intent) {
        // A fixed debug line is logged before every launch; a null intent is then ignored, but a
        // null activity throws.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public static void startContextActivity(Context context, Intent intent) {
        // A null intent is ignored. A non-activity context needs FLAG_ACTIVITY_NEW_TASK on the
        // intent for startActivity to work, which openSystemSettings adds but most other callers
        // here do not.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
