/*
 * Runs the floating speed overlay. onCreate loads the stored settings, goes foreground and
 * registers the screen, home-key, connectivity and minute-tick receivers. onStartCommand creates
 * the overlay window and starts a worker thread. The worker sleeps for each refresh interval and
 * posts refreshIndicator to the main thread, which turns TrafficStats totals into rates. applyText
 * writes those rates to the view and to lastSpeedText, from which the throttled notification is
 * built. Everything is shared through static fields, and instance is non-null only while the
 * service lives, which gates all notification and receiver work. onDestroy tears this down and
 * schedules a restart unless stopIndicatorService set restartSuppressed.
 */
package info.selmevia.android.TrafficIndicator;

import android.app.Notification;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.wifi.SupplicantState;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Date;
import java.util.Locale;

/**
 * Foreground service that draws the floating speed overlay and keeps the ongoing notification. Its
 * settings are static fields that the screens edit and store in the default shared preferences;
 * the service reads them from there when it starts, so it also works after boot with no screen
 * open.
 */
public class TrafficMonitorService extends Service {
	private static final String LOG_TAG = "netmon";
	/**
	 * Used by startForeground and refreshNotification alike, so every update replaces the
	 * foreground notification instead of adding one.
	 */
	private static final int NOTIFICATION_ID = 1;
	private static final int PERMISSION_NOTIFICATION_ID = 2;
	/**
	 * Scheduling again with the same job ID replaces a pending restart job rather than queueing a
	 * second one.
	 */
	private static final int RESTART_JOB_ID = 1;

	/**
	 * Spinner entries of the refresh interval, and the update period of each in milliseconds. The
	 * last entry, 0, is manual refresh: the worker then waits for RefreshNetstatService.
	 */
	public static String[] refreshIntervals = { "1 s", "2 s", "3 s", "5 s", "Manual" };
	/**
	 * Index-aligned with refreshIntervals; both arrays must keep the same length and order.
	 */
	private static final int[] refreshIntervalMillis = { 1000, 2000, 3000, 5000, 0 };
	/**
	 * Index into both interval arrays; the worker reads it on every loop, so a change applies from
	 * the next sleep.
	 */
	public static int refreshIntervalIndex = 0;

	// settings, stored by StatusActivity under the keys given in loadSettings
	public static int corner = 0;
	/**
	 * Starts at 1 to match the text colour spinner, whose first entry stands for index 1.
	 */
	public static int textColorIndex = 1;
	public static int alpha = 255;
	public static boolean indicatorEnabled = true;
	public static boolean useByte = true;
	public static boolean hideBps = false;
	public static boolean useSize = false;
	public static int useHeight = 40;
	/**
	 * loadSettings raises any stored width below 70 to 70.
	 */
	public static int useWidth = 70;
	public static int useFontSize = 12;
	public static int red = 255;
	public static int green = 255;
	public static int blue = 255;
	public static boolean usePredefinedFont = false;
	/**
	 * This exact string is the marker loadCustomFont treats as the system font.
	 */
	public static String customFontName = "default font";
	public static boolean useStatusBar = false;
	public static boolean useTop = false;
	public static int displayItemIndex = 0;
	public static boolean showPrefix = true;
	public static String prefixDownload = "▼";
	public static String prefixUpload = "▲";
	public static int textAlignIndex = 0;
	public static boolean showRatePrompt = true;
	public static boolean blockScreenExtraPadding = false;
	public static int notificationTypeIndex = 0;
	public static boolean useShadow = true;
	public static int currentTextAlphaIndex = 0;
	public static boolean startOnBoot = true;
	public static boolean networkColorEnabled = false;
	/**
	 * Colours are six hex digits without '#'; an empty string means unset, and getCurrentTextColor
	 * then falls back to the text colour.
	 */
	public static String wifiColor = "";
	public static String color2g = "";
	public static String color3g = "";
	public static String color4g = "";
	public static String colorDefault = "";
	public static boolean prefixColorEnabled = false;
	/**
	 * Empty means the prefix keeps the text colour; appendItem adds no span then.
	 */
	public static String prefixDownColor = "";
	public static String prefixUpColor = "";
	public static boolean layoutHorizontal = false;
	public static boolean hideForPackageInstaller = false;
	public static boolean neverShowSamsungWarning = false;
	public static boolean touchThroughForced = false;
	public static boolean lookupHostnames = false;

	// network info, written by NetworkChangeReceiver
	public static String carrierName = "";
	public static String networkTypeName = "";
	public static String networkLabel = "";
	public static String mobileNetworkSubtype = "";
	public static String ipAddress = "";
	public static boolean roaming = false;
	public static String networkCountryIso = "";
	public static String phoneTypeName = "";
	public static String wifiSecurity = "";
	public static boolean wifiSecurityEnabled = false;
	public static SupplicantState supplicantState = null;
	public static boolean wifiInterfaceFound = false;

	// state
	public static View overlayView = null;
	public static TextView downloadTextView = null;
	public static Thread updateThread = null;
	/**
	 * Loop flag of the worker; stopMonitorThread clears it before interrupting.
	 */
	public static boolean monitoringActive = false;
	/**
	 * True while updates are paused for screen off; onTimeTick will not restart the worker while
	 * it is set.
	 */
	public static boolean paused = false;
	/**
	 * Plain text of the last rates, kept even without an overlay so the notification can still
	 * show the speed.
	 */
	public static String lastSpeedText = "";
	public static boolean usageStatsGranted = false;
	public static boolean foregroundVisible = false;
	public static boolean receiverEnabled = true;
	public static boolean keepAliveEnabled = true;
	/**
	 * Set by stopIndicatorService so onDestroy schedules no restart; onCreate clears it for the
	 * new run.
	 */
	public static boolean restartSuppressed = false;
	public static boolean outsideEea = false;
	public static boolean foregroundServiceRequired = true;

	/**
	 * Set in onCreate and onStartCommand and cleared at the end of onDestroy; the static methods
	 * use it as the service context.
	 */
	private static TrafficMonitorService instance = null;
	/**
	 * The worker posts readings here so views are only touched on the main thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static Typeface customTypeface = Typeface.DEFAULT;
	/**
	 * -1 means no baseline yet, so the first reading only records one.
	 */
	private static long lastRxBytes = -1;
	private static long lastTxBytes = -1;
	private static long lastSampleTime = 0;
	/**
	 * Rates in bytes per second, kept between readings so styling changes can redraw the same
	 * numbers.
	 */
	private static long downRate = 0;
	private static long upRate = 0;
	/**
	 * 0 means never or cleared, which lets the next refreshNotification through its one-second
	 * throttle.
	 */
	private static long lastNotificationUpdate = 0;
	private static BroadcastReceiver timeTickReceiver = null;
	private static PhoneStateListener phoneStateListener = null;

	private ScreenReceiver screenReceiver;
	private HomeKeyEventBroadCastReceiver homeKeyReceiver;
	private NetworkChangeReceiver networkChangeReceiver;

	public static TrafficMonitorService getInstance() {
		return instance;
	}

	public static boolean isServiceRunning() {
		return instance != null;
	}

	public boolean isNotificationGranted() {
		return AppUtils.hasPostNotificationPermission(this);
	}

	/**
	 * From Android 8 a service started from the background must become a foreground service, so
	 * it is started as one there.
	 */
	public static void startServiceCompat(Context context, Intent intent) {
		if (AppUtils.isAPI26()) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because refreshNotification and registerTimeTickReceiver do nothing while
		// instance is null.
		instance = this;
		restartSuppressed = false;
		// Settings load before the font, which reads customFontName, and before the notification,
		// which reads the display settings.
		loadSettings(PreferenceManager.getDefaultSharedPreferences(this));
		loadCustomFont(this, customFontName, customFontName);
		// The channel must exist before the foreground notification is posted to it, and
		// startForeground must follow a startForegroundService promptly.
		AppUtils.createDefaultNotificationChannel(this);
		startForeground(NOTIFICATION_ID, buildNotification(this));

		// Fills the static network fields once, before the connectivity receiver starts reporting
		// changes.
		NetworkChangeReceiver.updateNetworkInfo(this);
		screenReceiver = new ScreenReceiver();
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerSystemReceiver(screenReceiver, screenFilter);
		homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
		registerSystemReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		// From Android 7 connectivity changes reach only a receiver registered at run time.
		networkChangeReceiver = new NetworkChangeReceiver();
		registerSystemReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Needs instance, set above, to register.
		registerTimeTickReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY restarts can call this on a recreated service, so instance is refreshed
		// here too.
		instance = this;
		// Without the overlay permission overlayView stays null, the block below is skipped and no
		// worker is started.
		if (overlayView == null && AppUtils.canDrawOverlays(this)) {
			createOverlay(this);
		}
		if (overlayView != null) {
			showIndicator(indicatorEnabled, this);
		}
		// Forced so the notification reflects the new overlay state at once.
		refreshNotification(true, this);

		// StatusActivity finishes while the overlay is missing and is opened again from here.
		if (intent != null && intent.getBooleanExtra("startbyuser", false) && downloadTextView != null) {
			Intent status = new Intent(this, StatusActivity.class);
			status.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(status);
		}
		// START_STICKY has the system recreate the service after killing it, with a null intent,
		// hence the null check above.
		return START_STICKY;
	}

	/**
	 * Unless an exit suppressed it, a restart is scheduled: through Restart4Android8JobService
	 * from Android 8, through RestartReceiver44 before.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown runs before instance is cleared: unregisterTimeTickReceiver and
		// stopSignalListener skip their work when instance is null.
		stopMonitorThread();
		unregisterTimeTickReceiver();
		stopSignalListener();
		unregisterReceiver(screenReceiver);
		unregisterReceiver(homeKeyReceiver);
		unregisterReceiver(networkChangeReceiver);
		releaseOverlays(this);
		instance = null;

		if (!restartSuppressed) {
			if (AppUtils.isAPI26()) {
				JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
				// The job runs no sooner than 1 s and no later than 5 s after this point.
				scheduler.schedule(new JobInfo.Builder(RESTART_JOB_ID,
						new ComponentName(this, Restart4Android8JobService.class))
						.setMinimumLatency(1000).setOverrideDeadline(5000).build());
			} else {
				sendBroadcast(new Intent(this, RestartReceiver44.class));
			}
		}
	}

	private void registerSystemReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// The RECEIVER_NOT_EXPORTED flag exists from Android 13; older versions use the
		// two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Reads the settings under the keys StatusActivity writes; a missing key keeps the field.
	 */
	private static void loadSettings(SharedPreferences prefs) {
		corner = prefs.getInt("corner", corner);
		textColorIndex = prefs.getInt("textcolor", textColorIndex);
		alpha = prefs.getInt("alpha", alpha);
		indicatorEnabled = prefs.getBoolean("indicator", indicatorEnabled);
		useByte = prefs.getBoolean("usebyte", useByte);
		hideBps = prefs.getBoolean("hidebps", hideBps);
		useSize = prefs.getBoolean("usesize", useSize);
		useHeight = prefs.getInt("useheight", useHeight);
		// Example: a stored width of 50 loads as 70; 90 stays 90.
		useWidth = Math.max(70, prefs.getInt("usewidth", useWidth));
		useFontSize = prefs.getInt("usefontsize", useFontSize);
		red = prefs.getInt("red", red);
		green = prefs.getInt("green", green);
		blue = prefs.getInt("blue", blue);
		customFontName = prefs.getString("customfontname", customFontName);
		useTop = prefs.getBoolean("usetop", useTop);
		displayItemIndex = prefs.getInt("displayitemindex", displayItemIndex);
		showPrefix = prefs.getBoolean("bshowprefix", showPrefix);
		textAlignIndex = prefs.getInt("textalignindex", textAlignIndex);
		useShadow = prefs.getBoolean("buseshadow", useShadow);
		prefixDownload = prefs.getString("prefixdownload", prefixDownload);
		prefixUpload = prefs.getString("prefixupload", prefixUpload);
		networkColorEnabled = prefs.getBoolean("bnetworkcolor", networkColorEnabled);
		wifiColor = prefs.getString("colorwifi", wifiColor);
		color2g = prefs.getString("color2g", color2g);
		color3g = prefs.getString("color3g", color3g);
		color4g = prefs.getString("color4g", color4g);
		colorDefault = prefs.getString("colordefault", colorDefault);
		prefixColorEnabled = prefs.getBoolean("bprefixcolor", prefixColorEnabled);
		prefixDownColor = prefs.getString("colorprefixdownload", prefixDownColor);
		prefixUpColor = prefs.getString("colorprefixupload", prefixUpColor);
		layoutHorizontal = prefs.getBoolean("blayouthorizontal", layoutHorizontal);
		usePredefinedFont = prefs.getBoolean("usepredefinedfont", usePredefinedFont);
		useStatusBar = prefs.getBoolean("usestatusbar", useStatusBar);
		currentTextAlphaIndex = prefs.getInt("currenttextalphaindex", currentTextAlphaIndex);
		startOnBoot = prefs.getBoolean("bstartonboot", startOnBoot);
		showRatePrompt = prefs.getBoolean("baskrate", showRatePrompt);
		notificationTypeIndex = prefs.getInt("notifcationtypeindex", notificationTypeIndex);
		blockScreenExtraPadding = prefs.getBoolean("blockscreenextrapaddingontop", blockScreenExtraPadding);
		hideForPackageInstaller = prefs.getBoolean("bhideforpackageinstaller", hideForPackageInstaller);
		neverShowSamsungWarning = prefs.getBoolean("bnevershowsamsunghidenotificationwarning", neverShowSamsungWarning);
	}

	/**
	 * "default font" is the system font; any other name is taken as a font family, falling back
	 * to the second name.
	 */
	public static void loadCustomFont(Context context, String fontName, String familyName) {
		// onCreate and applyPreferences pass the same name for both arguments, so a custom name is
		// used directly as the family name.
		if ("default font".equals(fontName)) {
			customTypeface = Typeface.DEFAULT;
		} else {
			customTypeface = Typeface.create(familyName, Typeface.NORMAL);
		}
	}

	// ----- overlay -----

	private static void createOverlay(Context context) {
		LinearLayout root = new LinearLayout(context);
		TextView textView = new TextView(context);
		// The text view fills the root, so the window size set by buildLayoutParams is the text
		// area.
		root.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Both fields are set before applyTextStyle and applyText, which read them.
		overlayView = root;
		downloadTextView = textView;
		// A tap (the overlay takes touches only while on top) asks RefreshNetstatService for a
		// manual refresh.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getContext().startService(new Intent(v.getContext(), RefreshNetstatService.class));
			}
		});
		// Styling and text are applied before the window is added, so the first frame is already
		// correct.
		applyTextStyle();
		applyText();
		getWindowManager(context).addView(root, buildLayoutParams(context));
		overlayView.setVisibility(indicatorEnabled ? View.VISIBLE : View.GONE);
	}

	private static WindowManager getWindowManager(Context context) {
		// The application context gives one window manager, so add, update and remove match
		// whatever context a caller passes.
		return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Placed in its corner, sized by useWidth and useHeight (dp) when useSize is set. Touches pass
	 * through unless the overlay is on top.
	 */
	private static WindowManager.LayoutParams buildLayoutParams(Context context) {
		int type = AppUtils.isAPI26() ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		// Not focusable, so key input keeps going to the app underneath.
		int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		if (useTop) {
			flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		} else {
			flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		}
		int width = useSize ? AppUtils.dpToPixelsRounded(context, useWidth) : WindowManager.LayoutParams.WRAP_CONTENT;
		int height = useSize ? AppUtils.dpToPixelsRounded(context, useHeight) : WindowManager.LayoutParams.WRAP_CONTENT;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type, flags,
				PixelFormat.TRANSLUCENT);
		// corner must be 0–3: 0 top left, 1 top right, 2 bottom left, 3 bottom right.
		int[] corners = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
				Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT };
		params.gravity = corners[corner];
		return params;
	}

	private static void applyTextStyle() {
		// textAlignIndex must be 0–2: left, centred, right; text is always centred vertically.
		int[] aligns = { Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT };
		downloadTextView.setGravity(aligns[textAlignIndex] | Gravity.CENTER_VERTICAL);
		// In sp, so the size follows the system font scale.
		downloadTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, useFontSize);
		downloadTextView.setTypeface(customTypeface);
		// Radius 2 with a 1,1 offset in black; radius 0 removes the shadow.
		downloadTextView.setShadowLayer(useShadow ? 2 : 0, 1, 1, Color.BLACK);
		// Maps 0–255 to 0–1: alpha 255 is opaque, 128 about half transparent.
		overlayView.setAlpha(alpha / 255f);
	}

	/**
	 * Shows or hides the overlay and starts or stops the updates with it.
	 */
	public static void showIndicator(boolean show, Context context) {
		if (overlayView != null) {
			overlayView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		if (show && overlayView != null) {
			// Cleared so a manual show is not treated as a screen-off pause by onTimeTick.
			paused = false;
			startMonitorThread(context);
		} else {
			// Hiding, or having no overlay, stops the worker so no readings are taken for an
			// invisible view.
			stopMonitorThread();
		}
		// Forced so the notification is rebuilt at once, bypassing the one-second throttle.
		refreshNotification(true, context);
	}

	/**
	 * Builds the overlay anew, for settings that change its window (on top, layout).
	 */
	public static void rebuildOverlay(Context context) {
		if (instance == null || !AppUtils.canDrawOverlays(context)) {
			return;
		}
		// The old window is removed first; otherwise both would stay on screen. The worker keeps
		// running and writes to the new view.
		releaseOverlays(context);
		createOverlay(context);
	}

	/**
	 * Applies the position, size and text settings to the existing overlay.
	 */
	public static void refreshOverlay(Context context) {
		// With no overlay nothing happens here; the values apply when the overlay is next created.
		if (overlayView == null) {
			return;
		}
		applyTextStyle();
		applyText();
		// Updates position, size and flags in place, without removing the window.
		getWindowManager(context).updateViewLayout(overlayView, buildLayoutParams(context));
	}

	public static void releaseOverlays(Context context) {
		if (overlayView != null) {
			getWindowManager(context).removeView(overlayView);
		}
		// Cleared even when no view existed, so applyText stops touching a removed view while the
		// worker can keep sampling.
		overlayView = null;
		downloadTextView = null;
	}

	/**
	 * Re-applies the text colours (text colour, network colour, prefix colours) to the overlay.
	 */
	public static void updateTextColors() {
		// applyText sets the colour before the text, so colours change while the rates stay as
		// they are.
		applyText();
	}

	/**
	 * The text colour as six hex digits without '#', the form the colour settings are stored in.
	 */
	public static String getTextColorHex() {
		// The mask drops the alpha byte: 0xFF00FF00 gives "00FF00".
		return String.format("%06X", 0xFFFFFF & NetworkColorActivity.getTextColorValue());
	}

	/**
	 * The colour of the current network type while network colours are on, else the text colour.
	 */
	static int getCurrentTextColor(Context context) {
		String hex = "";
		if (networkColorEnabled) {
			// Wi-Fi is recognised by the string resource label; mobile types by the literal names
			// below.
			if (networkTypeName.equals(context.getString(R.string.network_type_wifi))) {
				hex = wifiColor;
			} else if (networkTypeName.equals("2g")) {
				hex = color2g;
			} else if (networkTypeName.equals("3g")) {
				hex = color3g;
			} else if (networkTypeName.equals("4g") || networkTypeName.equals("5g")) {
				// 4g and 5g share one colour setting.
				hex = color4g;
			} else {
				hex = colorDefault;
			}
		}
		// Six-digit hex parses as opaque: "FF0000" gives solid red. An unset colour for this type
		// also falls back to the text colour.
		return hex.equals("") ? NetworkColorActivity.getTextColorValue() : Color.parseColor("#" + hex);
	}

	private static void applyText() {
		// Uses the last computed rates, so a restyle does not take a new reading.
		SpannableStringBuilder text = buildSpeedText(downRate, upRate);
		lastSpeedText = text.toString();
		if (downloadTextView != null) {
			downloadTextView.setTextColor(getCurrentTextColor(downloadTextView.getContext()));
			downloadTextView.setText(text);
		}
	}

	// ----- speed -----

	/**
	 * A rate in bytes per second as bytes or bits, with "/s" unless hideBps is set.
	 */
	static String formatRate(long bytesPerSecond) {
		// Byte mode steps by AppUtils.BYTES_PER_KB; bit mode multiplies by 8 and steps by 1000.
		String[] units = useByte ? new String[] { "B", "KB", "MB", "GB" } : new String[] { "b", "Kb", "Mb", "Gb" };
		double value = useByte ? bytesPerSecond : bytesPerSecond * 8.0;
		int step = useByte ? AppUtils.BYTES_PER_KB : 1000;
		int unit = 0;
		// Stops at the last unit, so very large rates show as more than one step of the top unit.
		while (value >= step && unit < units.length - 1) {
			value /= step;
			unit++;
		}
		// Example in bits: 150000 B/s is 1200000 b/s, which gives 1200 Kb and then 1.2, shown as
		// "1.2 Mb/s". Whole units, and values of 100 or more, get no decimal, e.g. "150 Kb/s".
		String number = (unit == 0 || value >= 100) ? String.format(Locale.US, "%.0f", value)
				: String.format(Locale.US, "%.1f", value);
		return number + " " + units[unit] + (hideBps ? "" : "/s");
	}

	/**
	 * The item chosen by displayItemIndex in R.array.displayArr: download and upload, download,
	 * upload, or their total. Prefixes get their own colours while prefix colours are on.
	 */
	static SpannableStringBuilder buildSpeedText(long down, long up) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		// Index 3 is the total: one rate with no prefix. 0 shows both, 1 download only, 2 upload
		// only.
		if (displayItemIndex == 3) {
			text.append(formatRate(down + up));
			return text;
		}
		if (displayItemIndex != 2) {
			appendItem(text, prefixDownload, prefixDownColor, formatRate(down));
		}
		if (displayItemIndex == 0) {
			// Only when both rates show; buildNotification turns the newline into two spaces.
			text.append(layoutHorizontal ? "  " : "\n");
		}
		if (displayItemIndex != 1) {
			appendItem(text, prefixUpload, prefixUpColor, formatRate(up));
		}
		return text;
	}

	private static void appendItem(SpannableStringBuilder text, String prefix, String prefixColor, String rate) {
		if (showPrefix) {
			// The span covers the prefix alone, not the space or the rate after it.
			int start = text.length();
			text.append(prefix).append(" ");
			if (prefixColorEnabled && !prefixColor.equals("")) {
				text.setSpan(new ForegroundColorSpan(Color.parseColor("#" + prefixColor)), start,
						start + prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		text.append(rate);
	}

	/**
	 * Reads the TrafficStats totals and turns the change since the last reading into per-second
	 * rates. With resetBaseline, or on the first reading, only the baseline is taken.
	 */
	public static void refreshIndicator(Context context, boolean resetBaseline, boolean updateNotification) {
		long rx = TrafficStats.getTotalRxBytes();
		long tx = TrafficStats.getTotalTxBytes();
		long now = SystemClock.elapsedRealtime();
		long elapsed = now - lastSampleTime;
		// A reset, a missing baseline or totals that went down (for example a counter restart)
		// give zero rates instead of a negative difference. If the platform returns -1 for the
		// totals, the baseline stays negative and the rates stay 0.
		if (resetBaseline || lastRxBytes < 0 || rx < lastRxBytes || tx < lastTxBytes) {
			downRate = 0;
			upRate = 0;
		} else if (elapsed > 0) {
			downRate = (rx - lastRxBytes) * 1000 / elapsed;
			upRate = (tx - lastTxBytes) * 1000 / elapsed;
		}
		// The baseline always moves to this reading, including after a reset.
		lastRxBytes = rx;
		lastTxBytes = tx;
		lastSampleTime = now;

		applyText();
		if (updateNotification) {
			// Not forced, so worker readings update the notification at most once a second.
			refreshNotification(false, context);
		}
	}

	/**
	 * Manual refresh; may be called off the main thread.
	 */
	public static void refreshTrafficData(final Context context) {
		// Posted to the main looper because applyText touches views; the reading itself also
		// happens there.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				refreshIndicator(context, false, true);
			}
		});
	}

	public static boolean isManualRefreshMode() {
		return refreshIntervalMillis[refreshIntervalIndex] == 0;
	}

	/**
	 * The worker wakes every refresh interval and has the main thread take a reading. In manual
	 * mode it only waits.
	 */
	private static void startMonitorThread(final Context context) {
		// Only one worker runs at a time; a live one is left alone.
		if (updateThread != null && updateThread.isAlive()) {
			return;
		}
		monitoringActive = true;
		// The application context keeps the thread from holding an activity.
		final Context appContext = context.getApplicationContext();
		updateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (monitoringActive) {
						int millis = refreshIntervalMillis[refreshIntervalIndex];
						// In manual mode it still wakes every second, only to re-check
						// monitoringActive.
						Thread.sleep(millis == 0 ? 1000 : millis);
						if (millis != 0) {
							refreshTrafficData(appContext);
						}
					}
				} catch (InterruptedException e) {
					// An interrupt from outside (StatusActivity closing) stops it as stopMonitorThread does.
					if (updateThread == Thread.currentThread()) {
						monitoringActive = false;
					}
					Log.d(LOG_TAG, "monitor thread stopped");
				}
			}
		});
		updateThread.start();
	}

	public static void stopMonitorThread() {
		// The flag is cleared first; the interrupt then wakes the sleeping worker so it sees the
		// flag at once.
		monitoringActive = false;
		if (updateThread != null) {
			updateThread.interrupt();
		}
		// Cleared so the next startMonitorThread creates a fresh worker.
		updateThread = null;
	}

	/**
	 * Pauses the updates while the screen is off, and resumes them when it comes on; resuming
	 * shows the overlay again while the indicator is on.
	 */
	public static void setIndicatorActiveForSaving(boolean active, Context context) {
		paused = !active;
		if (active) {
			// The overlay is only made visible while the indicator is on; pausing stops updates
			// but does not hide it.
			if (overlayView != null && indicatorEnabled) {
				overlayView.setVisibility(View.VISIBLE);
			}
			startMonitorThread(context);
		} else {
			stopMonitorThread();
		}
	}

	public static void stopIndicatorService(Context context) {
		// Set before stopService so onDestroy sees it and schedules no restart.
		restartSuppressed = true;
		context.stopService(new Intent(context, TrafficMonitorService.class));
	}

	/**
	 * The service loads its settings itself on start; a running one applies what the screen has
	 * just loaded.
	 */
	public static void applyPreferences(Context context) {
		loadCustomFont(context, customFontName, customFontName);
		refreshOverlay(context);
		refreshNotification(true, context);
	}

	// ----- notification -----

	public static void clearLastNotificationUpdate() {
		lastNotificationUpdate = 0;
	}

	/**
	 * Updates the ongoing notification of the running service, at most once a second unless
	 * forced or clearLastNotificationUpdate was called.
	 */
	public static void refreshNotification(boolean force, Context context) {
		// Nothing to update without a running service; its instance is used as the notifying
		// context.
		if (instance == null) {
			return;
		}
		long now = SystemClock.elapsedRealtime();
		// Example: a last update at 10000 ms skips a call at 10600 ms but lets one at 11000 ms
		// through.
		if (!force && lastNotificationUpdate != 0 && now - lastNotificationUpdate < 1000) {
			return;
		}
		lastNotificationUpdate = now;
		NotificationManagerCompat.from(instance).notify(NOTIFICATION_ID, buildNotification(instance));
	}

	private static Notification buildNotification(Context context) {
		// Newlines become two spaces so both rates fit on the single title line.
		String speed = lastSpeedText.replace("\n", "  ");
		String network = carrierName + " " + networkTypeName;
		// On a mobile network the technology follows the type, and the network's country while roaming.
		if (NetworkChangeReceiver.lastNetworkType == ConnectivityManager.TYPE_MOBILE
				&& AppUtils.isMobileNetworkConnected(context)) {
			network += " " + mobileNetworkSubtype;
			if (roaming) {
				network += " " + context.getString(R.string.roaming, networkCountryIso);
			}
		}
		// trim removes the spaces left by empty parts, so with no carrier, type or address the
		// text is empty.
		network = (network + " " + ipAddress).trim();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AppUtils.getDefaultChannelId())
				.setSmallIcon(R.mipmap.icon_launcher_small)
				.setContentTitle(speed.equals("") ? context.getString(R.string.app_name) : speed)
				.setContentText(network)
				.setOngoing(true)
				.setOnlyAlertOnce(true)
				.setContentIntent(PendingIntents.getActivityIntent(context, 0,
						new Intent(context, StartActivity.class), 0))
				.setDeleteIntent(PendingIntents.getBroadcastIntent(context, 4,
						new Intent(context, OnGoingDismissReceiver.class), 0));
		// One button switches between pause and resume by indicatorEnabled; each button has its
		// own request code.
		if (indicatorEnabled) {
			builder.addAction(0, context.getString(R.string.notification_pause),
					actionIntent(context, 1, NotificationActionReceiver.ACTION_PAUSE_NAME));
		} else {
			builder.addAction(0, context.getString(R.string.notification_resume),
					actionIntent(context, 1, NotificationActionReceiver.ACTION_RESUME_NAME));
		}
		builder.addAction(0, context.getString(R.string.notification_refresh),
				actionIntent(context, 2, NotificationActionReceiver.ACTION_REFRESH_NAME));
		builder.addAction(0, context.getString(R.string.notification_settings),
				actionIntent(context, 3, NotificationActionReceiver.ACTION_SETTING_NAME));
		return builder.build();
	}

	private static android.app.PendingIntent actionIntent(Context context, int requestCode, String action) {
		// An explicit intent to NotificationActionReceiver, whose action names the pressed button.
		Intent intent = new Intent(context, NotificationActionReceiver.class);
		intent.setAction(action);
		return PendingIntents.getBroadcastIntent(context, requestCode, intent,
				android.app.PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void cancelQualityNotification(Context context) {
		if (instance != null) {
			// Leaves the foreground state and removes its notification; the cancel below also
			// covers the case where no service runs.
			instance.stopForeground(true);
		}
		NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
	}

	/**
	 * Tells the user that the overlay permission is missing; with watch, PermissionService6 waits
	 * for it and starts the monitor.
	 */
	public static void showPermissionNotification(Context context, boolean watch) {
		// The channel is created here because this can run without the service having created it.
		AppUtils.createDefaultNotificationChannel(context);
		Notification notification = new NotificationCompat.Builder(context, AppUtils.getDefaultChannelId())
				.setSmallIcon(R.mipmap.icon_launcher_small)
				.setContentTitle(context.getString(R.string.draw_overlay))
				.setContentText(context.getString(R.string.draw_overlay_permission_request))
				.setAutoCancel(true)
				.setContentIntent(PendingIntents.getActivityIntent(context, 5,
						new Intent(context, StartActivity.class), 0))
				.build();
		// A separate ID, so it does not replace the ongoing notification; auto-cancel removes it
		// when tapped.
		NotificationManagerCompat.from(context).notify(PERMISSION_NOTIFICATION_ID, notification);
		if (watch) {
			PermissionService6.start(context);
		}
	}

	public static void cancelPermissionNotification(Context context) {
		NotificationManagerCompat.from(context).cancel(PERMISSION_NOTIFICATION_ID);
	}

	// ----- system hooks -----

	/**
	 * Each minute tick runs onTimeTick through CheckUsageIntentService, off the main thread.
	 */
	public static void registerTimeTickReceiver() {
		// Needs a running service to register on, and registers only one receiver.
		if (instance == null || timeTickReceiver != null) {
			return;
		}
		timeTickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				context.startService(new Intent(context, CheckUsageIntentService.class));
			}
		};
		// Registered on the service, so unregisterTimeTickReceiver must run while instance is
		// still set.
		instance.registerSystemReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
	}

	public static void unregisterTimeTickReceiver() {
		if (instance != null && timeTickReceiver != null) {
			instance.unregisterReceiver(timeTickReceiver);
		}
		// Cleared in any case so the next service start can register again.
		timeTickReceiver = null;
	}

	/**
	 * Re-checks usage access and restarts a worker that stopped while the indicator should run.
	 */
	public static void onTimeTick(Context context) {
		usageStatsGranted = AppUtils.hasUsageStatsPermission(context);
		// Example: a worker stopped by an outside interrupt while the overlay is shown and not
		// paused is restarted on the next minute tick.
		if (indicatorEnabled && !paused && !monitoringActive && overlayView != null) {
			setIndicatorActiveForSaving(true, context);
		}
	}

	/**
	 * Keeps the mobile network type current: a change of data connection refreshes the network
	 * info and the notification.
	 */
	public static void registerPhoneStateListener(final Context context) {
		// Only one listener is kept.
		if (phoneStateListener != null) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		phoneStateListener = new PhoneStateListener() {
			@Override
			public void onDataConnectionStateChanged(int state, int networkType) {
				NetworkChangeReceiver.updateNetworkInfo(appContext);
				// Not forced, so bursts of state changes are throttled to one update a second.
				refreshNotification(false, appContext);
			}
		};
		TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		manager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
	}

	public static void stopSignalListener() {
		// Needs the service's context to reach the telephony service; the field is cleared either
		// way.
		if (phoneStateListener != null && instance != null) {
			TelephonyManager manager = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
			manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		phoneStateListener = null;
	}

	public static void saveTrafficRecord(Context context) {
		TrafficRecord record = new TrafficRecord();
		// Totals since boot for all interfaces, not rates.
		record.totalDown = TrafficStats.getTotalRxBytes();
		record.totalUp = TrafficStats.getTotalTxBytes();
		record.recordTime = AppUtils.formatDateTime(new Date());
		// Both times come from the same formatted string.
		record.createTime = record.recordTime;
		TrafficDatabase database = new TrafficDatabase(context);
		database.addRecord(record);
		database.close();
	}

	// ----- permission flow -----

	public static void onPermissionCheckCompleted(Context context) {
		// Started the compatible way, since this can run while the app is in the background.
		startServiceCompat(context, new Intent(context, TrafficMonitorService.class));
	}

	/**
	 * PermissionService6 waits for the overlay permission and then starts the monitor.
	 */
	public static void onOverlayPermissionRequested(Context context) {
		context.startService(new Intent(context, PermissionService6.class));
	}

	public static void onUsageAccessRequested(Context context) {
		watchUsageAccess(context, PermissionCheckActivity.class);
	}

	/**
	 * Called once StatusActivity has opened the usage access settings.
	 */
	public static void watchUsageAccess() {
		if (instance != null) {
			watchUsageAccess(instance, StatusActivity.class);
		}
	}

	/**
	 * Polls every 800 ms, 180 times at most, like NLService.openPermissionCheckWhenEnabled, and
	 * brings the screen back once usage access is granted.
	 */
	private static void watchUsageAccess(Context context, final Class<?> screen) {
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 181 checks with an 800 ms sleep after each, about two and a half minutes in
					// all; if access never arrives the thread just ends.
					for (int poll = 0; poll <= 180; poll++) {
						if (AppUtils.hasUsageStatsPermission(appContext)) {
							usageStatsGranted = true;
							Intent intent = new Intent(appContext, screen);
							// NEW_TASK is needed to start an activity from a non-activity context;
							// CLEAR_TOP brings an existing instance of the screen forward.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							appContext.startActivity(intent);
							return;
						}
						Thread.sleep(800);
					}
				} catch (InterruptedException e) {
					Log.d(LOG_TAG, "usage access watch stopped");
				}
			}
		}).start();
	}

	/**
	 * The app keeps no long-period statistics, so neither long-period mode is ever on.
	 */
	public static boolean isLongPeriodEnabled() {
		return false;
	}

	/**
	 * Always false as well, like isLongPeriodEnabled.
	 */
	public static boolean isLongPeriodEnabled2() {
		return false;
	}
}
