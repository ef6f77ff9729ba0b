/*
 * Runs the main settings screen for an on-screen overlay indicator. Its controls mirror settings
 * kept in static fields of TrafficMonitorService, and those settings are stored in the default
 * SharedPreferences under fixed keys. onCreate builds the views only when overlays may be drawn
 * and the monitor is already running. onResume then takes one of three paths: it stops and opens
 * overlay permission settings, or it starts the service and finishes, or it reloads and applies
 * preferences and runs the pro, usage access, notification and rating checks in turn. Most control
 * listeners write a static field, ask TrafficMonitorService to rebuild or refresh the overlay, and
 * save at once. Warning rows depend on the Android version, granted permissions and AppUtils
 * device-brand checks, while the menu and drawer lead to dialogs, file pickers, permission
 * requests and other activities.
 */
package info.selmevia.android.TrafficIndicator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class StatusActivity extends GDPRAppCompatActivity {
	public static final boolean debugMode = false;
	private TableLayout monitorLayout;
	private TableLayout readingLayout;
	private TableLayout layoutLayout;
	private TableLayout innerLayout;

	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private  ActionBarDrawerToggle drawerToggle;
	public static final String LOG_TAG = "netmon";

	public static final String PRO_PACKAGE = "info.selmevia.android.TrafficIndicatorPro";
	public static final String APP_PACKAGE = "info.selmevia.android.TrafficIndicator";
	
	public static boolean initialized = true;
	
	/**
	 * The activity itself, kept as a Context so that anonymous listeners and dialogs can use it
	 * without qualifying StatusActivity.this.
	 */
	private Context context = this;
	
	private TextView tvPrefixSummary;
	private ToggleButton toggleIndicator;
	private TextView helpIndicatorText;
	private ToggleButton togglePrefix;
	private Button btnCustomPrefix;
	private Button btnUpgrade;
	private Button btnUpgrade2;
	private TextView tvRefreshInterval;
	private Spinner spinnerRefreshInterval;
	private ToggleButton toggleUseTop;
	private TextView alwaysOnTopText;
	private TextView touchThroughText;
	private ToggleButton toggleStartOnBoot;

	/**
	 * While false, every updateControlsEnabled call disables both spinners. While true, that
	 * method leaves the spinners' enabled state alone.
	 */
	public boolean spinnersLocked = false;
	private LinearLayout touchThroughLayout;
	private ToggleButton toggleHorizontal;
	private Spinner spinnerDisplayItem;
	private Button spareButton;
	private TextView spareText;
	private int grayColor = Color.parseColor("#FF555555");

	/**
	 * Created on first use by loadPreferences or savePreferences, and replaced in onResume and
	 * exitApp. The getBoolPref, getIntPref and getStringPref helpers assume it is already
	 * non-null.
	 */
	private SharedPreferences prefs;
	private int defaultVisibility = View.GONE;
	
	private int spareInt = 0;
	private TableRow spareRow;
	private TextView spareTextView;
	private TableRow startOnBootRow;

	/**
	 * Static switch shared across instances. While true, savePreferences returns without writing
	 * anything. onCreate resets it to false.
	 */
	public static boolean prefsLocked;

	private boolean isSony;

	private boolean isXiaomi;

	private boolean isHuawei;
	
	private TextView spareText2;
	private TextView spareText3;
	private Button spareButton2;
	
	/**
	 * When set, cleanupOnDestroy shows a short toast as the activity is destroyed.
	 */
	public static boolean debugToast;
	
	/**
	 * Set by onUserInteraction on the first touch or key event. The display item spinner and the
	 * use-top toggle check it so that the selections loadPreferences makes in code are not treated
	 * as user changes and saved.
	 */
	private boolean userInteracted = false;
	
	private LinearLayout kitkatWarningLayout;
	

	/**
	 * Set to true by exitApp just before the process is killed, and cleared again at the start of
	 * every onResume.
	 */
	public static boolean exiting;
	/**
	 * Reflects the last checkProInstalled result: true when the PRO_PACKAGE app is installed on
	 * the device.
	 */
	public static boolean proInstalled; 
	
	/**
	 * True between a successful preference load in onResume and the next onPause, and only while
	 * the monitor is running.
	 */
	public static boolean resumed;
	/**
	 * Set true at the end of onResume. It is cleared in onCreate, and in onPause only when the
	 * monitor is running.
	 */
	protected boolean visible = false;

	public static final String[] locationPermissions = {
		Manifest.permission.ACCESS_FINE_LOCATION
		};
	/**
	 * Requested together before a configuration export or import. Both must be granted for the
	 * export or import to go ahead without a request.
	 */
	public static final String[] storagePermissions = {
		Manifest.permission.WRITE_EXTERNAL_STORAGE, 
		Manifest.permission.READ_EXTERNAL_STORAGE 
		};
	
	/**
	 * These two flags are filled in setupBrandWarning from AppUtils device-brand checks, not from
	 * any battery or notification state. If either is true, the shared warning row stays hidden.
	 */
	private boolean batteryOk = false;

	private boolean notifOk = false;

	private TextView readPhoneStateText;
	private LinearLayout readPhoneStateRow;
	
	private LinearLayout android8WarningRow;
	private TextView android8WarningText;
	private Button innerPageButton;

	private TextView android13Text;
	private LinearLayout android13Row;
	/**
	 * Request codes for ActivityCompat.requestPermissions. onRequestPermissionsResult dispatches
	 * on them, so each must stay distinct from the others.
	 */
	private final static int REQUEST_STORAGE_EXPORT = 1;
	private final static int REQUEST_STORAGE_IMPORT = 2;
	private final static int REQUEST_READ_PHONE_STATE = 7;
	private final static int REQUEST_POST_NOTIFICATIONS = 8;

	/**
	 * Request codes for the ConfigBackup file pickers. They come back through onActivityResult,
	 * not through the permission callback.
	 */
	public final static int REQUEST_PICK_EXPORT = 3;
	public final static int REQUEST_PICK_IMPORT = 4;

	/**
	 * True while a storage permission request started here is pending. checkUsageAccessPermission
	 * then skips its dialog, so it does not pop up over the system prompt.
	 */
	private boolean requestingPermission = false;
	
	/**
	 * Sets up the screen only when overlays are allowed and TrafficMonitorService already has its
	 * views. Otherwise the content view is never set, and onResume decides between leaving for
	 * overlay settings and starting the service.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "*** netmon status onCreate");
		
		AppUtils.doNothing(context);
		AppUtils.setNavigationBarBlack(this);

		// Reset on every creation because these fields may hold values from an earlier instance or
		// an interrupted request.
		prefsLocked = false;
		requestingPermission = false;
		visible = false;
		if (AppUtils.canDrawOverlays(context)) {
			((App) this.getApplicationContext()).setStatusActivity(this);
			// initViews must run before updateControlsEnabled, because that method works on the
			// toggles and spinners initViews looks up. The indicator is hidden and then shown with
			// the controls enabled each time, and ads are shown last.
			if(isMonitorRunning()){
				this.initViews(); 
				TrafficMonitorService.showIndicator(false, context);
				updateControlsEnabled(true);
				TrafficMonitorService.showIndicator(true, context);
				updateControlsEnabled(true);
				this.showAds();
			}
		}
	}
	
	/**
	 * Looks up the touch-through hint layout along with the toggle. updateTouchThroughHint needs
	 * touchThroughLayout, so this must run before any code that calls it.
	 */
	private void setupHorizontalToggle(){
		touchThroughLayout = (LinearLayout) findViewById(R.id.suggestTouchThroughLayout);
		toggleHorizontal = (ToggleButton) findViewById(R.id.toggleHorizontal);
		
		toggleHorizontal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				// Flipping the orientation changes the overlay's structure. So the overlay is
				// rebuilt before it is refreshed and recolored, the choice is saved, and the
				// touch-through hint is updated because it depends on layoutHorizontal.
				TrafficMonitorService.layoutHorizontal = checked;
				
				TrafficMonitorService.rebuildOverlay(context);
				TrafficMonitorService.refreshOverlay(context);
				TrafficMonitorService.updateTextColors();
				savePreferences();
				updateTouchThroughHint();
			}
		});
		
	}
	
	/**
	 * Picks one warning for the shared warning row. When isXiaomi is set, only the special
	 * permission row is shown and the method returns. When notifOk or batteryOk is set, the shared
	 * row is hidden. Otherwise isHuawei and isSony each get their own texts in that row,
	 * and every other device gets the general warning. hideOverlayWarningIfOk calls this again, so
	 * it must tolerate repeat runs; it only sets visibility, texts and listeners.
	 */
	private void setupBrandWarning () {
		batteryOk = AppUtils.isSamsungBuild();
		notifOk = AppUtils.isGoogleBrand();
		isXiaomi = AppUtils.isXiaomiOrRedmi();
		isHuawei = AppUtils.isHuaweiDevice();
		isSony = AppUtils.isSonyDevice();
		
		// Each rerun through hideOverlayWarningIfOk sets a new click listener on the button, which
		// replaces the previous one.
		if(isXiaomi){
			LinearLayout warningRow = (LinearLayout) findViewById(R.id.xiaomiSpecialWarningRow);
			if(warningRow != null){
				warningRow.setVisibility(View.VISIBLE);
			}
			
			Button btnOpen = (Button) findViewById(R.id.btnXiaomiSpecialPermission);
			btnOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSpecialPermissionDialog();					
				}
			});
			
			return;
		}
		
		// Example: if both flags are false and no dedicated brand check matches, showWarning and
		// showGeneralWarning are both true and the general text is used. If only isHuawei is true,
		// the three brand-specific setups run instead.
		boolean showWarning = false;
		boolean showGeneralWarning = false;

		// the general warning is only for brands without a dedicated warning
		if(!notifOk && !batteryOk){
			showWarning = true;
			if(!isXiaomi && !isHuawei && !isSony){
				showGeneralWarning = true;
			}
		}

		// Because the row is hidden here, a later run after usage access is granted can still
		// remove a warning shown on an earlier run.
		if(!showWarning){
			LinearLayout xiaomiWarningRow = (LinearLayout) findViewById(R.id.xiaomiWarningRow);
			xiaomiWarningRow.setVisibility(View.GONE);
			return;
		}
		
		// The three brand setups each check their own flag, so only those whose flag is set change
		// the row.
		if(showGeneralWarning){
			showXiaomiWarning();
		} else {
			setupXiaomiWarningRow();
			setupHuaweiWarning();
			setupXiaomiAttention();
		}
	}
	
	
	/**
	 * Both upgrade buttons open the same confirmation dialog, which leads to the PRO_PACKAGE store
	 * page.
	 */
	private void setupUpgradeButtons(){
		btnUpgrade = (Button) findViewById(R.id.btnUpgrade);
		btnUpgrade.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showUpgradeDialog();
			}
		});
		btnUpgrade2 = (Button) findViewById(R.id.btnUpgrade2);
		btnUpgrade2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showUpgradeDialog();
			}
		});
	}
	
	/**
	 * The spinner lists TrafficMonitorService.refreshIntervals. Its selection listener does
	 * nothing, and loadPreferences always resets it to the first entry.
	 */
	private void setupRefreshInterval(){
		tvRefreshInterval = (TextView) findViewById(R.id.tvRefreshInterval);
		spinnerRefreshInterval = (Spinner) findViewById(R.id.spinnerRefreshInterval);
		
		AppUtils.setClickShowsAlert(tvRefreshInterval, 
				getString(R.string.refresh_interval), 
				getString(R.string.refresh_interval_help),
				context);


		// init refresh interval
		ArrayAdapter<String> refreshIntervalAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, TrafficMonitorService.refreshIntervals);
		// The dropdown uses the platform's default dropdown row, while the closed spinner uses the
		// simple item row.
		refreshIntervalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerRefreshInterval = (Spinner) findViewById(R.id.spinnerRefreshInterval);
		
		spinnerRefreshInterval.setAdapter(refreshIntervalAdapter);
		spinnerRefreshInterval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}
	
	
	/**
	 * Shows the screen overlay warning only below Android 9, when usage access is not granted, and
	 * when googleOnNougatOrLater does not hold (Android 7 or later with isGoogleBrand). Showing it hides the
	 * shared brand row, so this must run after setupBrandWarning. Below Android 12 it also
	 * refreshes usageStatsGranted.
	 */
	private void setupScreenOverlayWarning(){
		boolean androidNougatOrLater = AppUtils.isAndroidNougatOrLater();
		boolean androidPieOrLater = AppUtils.isAndroidPieOrLater();
		boolean android12OrLater = AppUtils.isAndroid12OrLater();
		boolean isGoogleBrand = AppUtils.isGoogleBrand();
		
		
		boolean googleOnNougatOrLater = false;
		// Set only when AppUtils reports Android 7 or later and isGoogleBrand holds together. In
		// that case the overlay warning never appears.
		if(androidNougatOrLater && isGoogleBrand) googleOnNougatOrLater = true;
		
		
		// Usage access is checked only below Android 12. On newer versions usageStatsGranted keeps
		// whatever value it had before.
		if(!android12OrLater){
			TrafficMonitorService.usageStatsGranted = AppUtils.hasUsageStatsPermission(context);
			if(!androidPieOrLater && !TrafficMonitorService.usageStatsGranted) {
				
				if(!googleOnNougatOrLater){
					TableRow warningRow = (TableRow) findViewById(R.id.screenOverlayDetectedWarningRow);
					TextView warningText  = (TextView) findViewById(R.id.tvScreenOverlayDetected);
					warningRow.setVisibility(View.VISIBLE);
					AppUtils.underlineText(warningText);
					warningRow.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View v) {
							AppUtils.openFaqPage(context);
						}
					});
					
					// The overlay warning and the shared brand row never show together.
					// hideOverlayWarningIfOk brings the brand row back by calling
					// setupBrandWarning again once access is granted.
					LinearLayout xiaomiWarningRow = (LinearLayout) findViewById(R.id.xiaomiWarningRow);
					xiaomiWarningRow.setVisibility(View.GONE);
				}
			}
		}
	}
	
	
	/**
	 * Only copies the state into TrafficMonitorService.startOnBoot and saves it.
	 * setupStartOnBootRow may hide this row and force the value to true.
	 */
	private void setupStartOnBootToggle() {
		toggleStartOnBoot = (ToggleButton) findViewById(R.id.toggleStartOnBoot);
		toggleStartOnBoot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				TrafficMonitorService.startOnBoot = isChecked;
				savePreferences();
			}
		});
	}
	
	
	private void setupUseTopToggle() {
		toggleUseTop = (ToggleButton) findViewById(R.id.toggleUseTop);
		toggleUseTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// setChecked in loadPreferences fires this listener. This guard stops that call
				// from rebuilding the overlay and re-saving before the user has touched anything.
				if(!userInteracted) return;
				TrafficMonitorService.useTop = isChecked;
				savePreferences();
				TrafficMonitorService.rebuildOverlay(StatusActivity.this);
				TrafficMonitorService.refreshOverlay(context);
				TrafficMonitorService.updateTextColors();
				updateControlsEnabled(TrafficMonitorService.indicatorEnabled);
				updateKitkatWarning();
			}
		});
	}
	
	
	/**
	 * Sets up a collapsible three-line warning in the shared row: the first line is shown, and the
	 * more icon reveals or hides the other two.
	 */
	private void setupXiaomiWarningRow(){
		if(isXiaomi){
			final LinearLayout xiaomiWarningRow = (LinearLayout) findViewById(R.id.xiaomiWarningRow);
			final TextView tvXiaomiAttention = (TextView) findViewById(R.id.tvXiaomiAttention);
			final TextView tvXiaomiWarning = (TextView) findViewById(R.id.tvXiaomiWarning);
			final TextView tvXiaomiWarning2 = (TextView) findViewById(R.id.tvXiaomiWarning2);
			final TextView tvXiaomiWarning3 = (TextView) findViewById(R.id.tvXiaomiWarning3);
			final ImageView tvXiaomiMore = (ImageView) findViewById(R.id.tvXiaomiMore);
			
			
			xiaomiWarningRow.setVisibility(View.VISIBLE);
			tvXiaomiMore.setVisibility(View.VISIBLE);
			tvXiaomiWarning.setVisibility(View.VISIBLE);
			tvXiaomiWarning2.setVisibility(View.GONE);
			tvXiaomiWarning3.setVisibility(View.GONE);
			
			tvXiaomiWarning.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
				}
			});
			tvXiaomiWarning2.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					AppUtils.openSystemSettings(context);
				}
			});
			
			
			// The state is read from the third line's visibility. When it is gone, all three lines
			// are shown and the icon switches to the "less" drawable. Otherwise the row collapses
			// back to the first line.
			tvXiaomiMore.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					if(tvXiaomiWarning3.getVisibility() == View.GONE){
						tvXiaomiWarning.setVisibility(View.VISIBLE);
						tvXiaomiWarning2.setVisibility(View.VISIBLE);
						tvXiaomiWarning3.setVisibility(View.VISIBLE);
						tvXiaomiMore.setImageResource(R.drawable.ic_action_warning_less2);
					} else {
						tvXiaomiWarning.setVisibility(View.VISIBLE);
						tvXiaomiWarning2.setVisibility(View.GONE);
						tvXiaomiWarning3.setVisibility(View.GONE);
						tvXiaomiMore.setImageResource(R.drawable.ic_action_warning_more3);
					}
				}
			});
			
			// Tapping the heading reuses the icon's toggle through performClick, so both controls
			// always stay in step.
			tvXiaomiAttention.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					tvXiaomiMore.performClick();
				}
			});
		}
	}
	
	/**
	 * Runs only when isSony is set. It reuses the shared row's views and replaces the heading and
	 * first line with that brand's texts, leaving the other lines hidden.
	 */
	private void setupXiaomiAttention(){
		if(isSony) {
			
			LinearLayout xiaomiWarningRow = (LinearLayout) findViewById(R.id.xiaomiWarningRow);
			TextView tvXiaomiAttention = (TextView) findViewById(R.id.tvXiaomiAttention);
			TextView tvXiaomiWarning = (TextView) findViewById(R.id.tvXiaomiWarning);
			TextView tvXiaomiWarning2 = (TextView) findViewById(R.id.tvXiaomiWarning2);
			TextView tvXiaomiWarning3 = (TextView) findViewById(R.id.tvXiaomiWarning3);
			
			xiaomiWarningRow.setVisibility(View.VISIBLE);
			tvXiaomiAttention.setText(context.getString(R.string.attention_sy));
			tvXiaomiWarning.setText(context.getString(R.string.long_running_warning_sy));
			tvXiaomiWarning2.setVisibility(View.GONE);
			tvXiaomiWarning3.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Shows the rating dialog only while showRatePrompt is set and the install time is known. Any
	 * exception while reading dates is logged and ignored.
	 */
	private void showRatePromptIfDue(){
		
    	try {
			Log.d(LOG_TAG, "rateAppLogic");
			if(!TrafficMonitorService.showRatePrompt) return;
			
			long appTime = AppUtils.getFirstInstallTime(context);
			// AppUtils.getFirstInstallTime signals an unknown install time with -1, which skips
			// the prompt.
			if(appTime == -1) return;
			
			Calendar now = Calendar.getInstance();
			
			final Calendar installDate = Calendar.getInstance();
			installDate.setTimeInMillis(appTime);
			
			long dayDiff = AppUtils.daysBetween(now.getTime(), installDate.getTime());
			// The prompt appears only when AppUtils.daysBetween gives a value from 5 to 180
			// inclusive. For example, 4 or 181 return without a dialog, while 5 and 180 both show
			// it.
			if(dayDiff < 5 || dayDiff > 180) return;
			
			showRateDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Opens the app's own store entry through a market: URI. If no activity handles that scheme,
	 * nothing happens.
	 */
	private void openMarketPage(){
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
		    startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {

		}
	}
	
	/**
	 * Precondition: initViews must have run, since this writes into toggles, spinners and the
	 * prefix button. Each value is read with the current static field as its default, so a missing
	 * key keeps the field as it was.
	 */
	private void loadPreferences(){
		if(prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
		}

		// The key strings must match the ones used in savePreferences exactly, including their
		// spelling. Otherwise values would be written and never read back.
		TrafficMonitorService.neverShowSamsungWarning = getBoolPref("bnevershowsamsunghidenotificationwarning", TrafficMonitorService.neverShowSamsungWarning);

		TrafficMonitorService.corner = getIntPref("corner", TrafficMonitorService.corner);
		TrafficMonitorService.textColorIndex = getIntPref("textcolor", TrafficMonitorService.textColorIndex);
		TrafficMonitorService.alpha = getIntPref("alpha", TrafficMonitorService.alpha);

		TrafficMonitorService.indicatorEnabled = getBoolPref("indicator", TrafficMonitorService.indicatorEnabled);
		TrafficMonitorService.useByte = getBoolPref("usebyte", TrafficMonitorService.useByte);
		TrafficMonitorService.hideBps = getBoolPref("hidebps", TrafficMonitorService.hideBps);
		TrafficMonitorService.useSize = getBoolPref("usesize", TrafficMonitorService.useSize);

		TrafficMonitorService.useHeight = getIntPref("useheight", TrafficMonitorService.useHeight);
		TrafficMonitorService.useWidth = getIntPref("usewidth", TrafficMonitorService.useWidth);
		// Widths below 70 are raised to 70, so a stored 50 becomes 70 and a stored 120 stays 120.
		// The clamped value is written back on the next save.
		if(TrafficMonitorService.useWidth < 70) TrafficMonitorService.useWidth = 70;
		TrafficMonitorService.useFontSize = getIntPref("usefontsize", TrafficMonitorService.useFontSize);
		TrafficMonitorService.red = getIntPref("red", TrafficMonitorService.red);
		TrafficMonitorService.green = getIntPref("green", TrafficMonitorService.green);
		TrafficMonitorService.blue = getIntPref("blue", TrafficMonitorService.blue);

		TrafficMonitorService.usePredefinedFont = getBoolPref("usepredefinedfont", TrafficMonitorService.usePredefinedFont);
		// Unlike the other reads, a missing key falls back to the literal "default font" rather
		// than to the field's current value.
		TrafficMonitorService.customFontName = getStringPref("customfontname", "default font");
		
		TrafficMonitorService.loadCustomFont(context, TrafficMonitorService.customFontName, TrafficMonitorService.customFontName);
		
		TrafficMonitorService.useStatusBar = getBoolPref("usestatusbar", TrafficMonitorService.useStatusBar);
		
		TrafficMonitorService.useTop = getBoolPref("usetop", TrafficMonitorService.useTop);
		// setChecked fires the toggle's listener only if the state changes. The listener's
		// userInteracted guard keeps this from saving before the user interacts.
		toggleUseTop.setChecked(TrafficMonitorService.useTop);

		TrafficMonitorService.displayItemIndex = getIntPref("displayitemindex", TrafficMonitorService.displayItemIndex);
		// setSelection can fire onItemSelected. The spinner listener ignores it until
		// userInteracted is true.
		spinnerDisplayItem.setSelection(TrafficMonitorService.displayItemIndex);

		TrafficMonitorService.showPrefix = getBoolPref("bshowprefix", TrafficMonitorService.showPrefix);
		togglePrefix.setChecked(TrafficMonitorService.showPrefix);
		
		TrafficMonitorService.textAlignIndex = getIntPref("textalignindex", TrafficMonitorService.textAlignIndex);
		TrafficMonitorService.showRatePrompt = getBoolPref("baskrate", TrafficMonitorService.showRatePrompt);
		
		TrafficMonitorService.blockScreenExtraPadding = getBoolPref("blockscreenextrapaddingontop", TrafficMonitorService.blockScreenExtraPadding);
		TrafficMonitorService.notificationTypeIndex = getIntPref("notifcationtypeindex", TrafficMonitorService.notificationTypeIndex);
		TrafficMonitorService.useShadow = getBoolPref("buseshadow", TrafficMonitorService.useShadow);
		
		// Setting this toggle runs its listener when the state changes, which saves preferences
		// and shows or hides the indicator.
		toggleIndicator.setChecked(TrafficMonitorService.indicatorEnabled);
		TrafficMonitorService.prefixDownload = getStringPref("prefixdownload", TrafficMonitorService.prefixDownload);
		TrafficMonitorService.prefixUpload = getStringPref("prefixupload", TrafficMonitorService.prefixUpload);
		
		// The custom prefix button is usable only while prefixes are shown. updateControlsEnabled
		// below also takes the indicator state into account.
		btnCustomPrefix.setEnabled(TrafficMonitorService.showPrefix);
		
		TrafficMonitorService.currentTextAlphaIndex = getIntPref("currenttextalphaindex", TrafficMonitorService.currentTextAlphaIndex);

		TrafficMonitorService.startOnBoot = getBoolPref("bstartonboot", TrafficMonitorService.startOnBoot);
		toggleStartOnBoot.setChecked(TrafficMonitorService.startOnBoot);
		
		TrafficMonitorService.networkColorEnabled = getBoolPref("bnetworkcolor", TrafficMonitorService.networkColorEnabled);
		TrafficMonitorService.wifiColor = getStringPref("colorwifi", TrafficMonitorService.wifiColor);
		TrafficMonitorService.color2g = getStringPref("color2g", TrafficMonitorService.color2g);
		TrafficMonitorService.color3g = getStringPref("color3g", TrafficMonitorService.color3g);
		TrafficMonitorService.color4g = getStringPref("color4g", TrafficMonitorService.color4g);
		TrafficMonitorService.colorDefault = getStringPref("colordefault", TrafficMonitorService.colorDefault);
		
		TrafficMonitorService.prefixColorEnabled = getBoolPref("bprefixcolor", TrafficMonitorService.prefixColorEnabled);
		TrafficMonitorService.prefixDownColor = getStringPref("colorprefixdownload", TrafficMonitorService.prefixDownColor);
		TrafficMonitorService.prefixUpColor = getStringPref("colorprefixupload", TrafficMonitorService.prefixUpColor);
		
		TrafficMonitorService.layoutHorizontal = getBoolPref("blayouthorizontal", TrafficMonitorService.layoutHorizontal);
		toggleHorizontal.setChecked(TrafficMonitorService.layoutHorizontal);

        // The refresh interval has no stored key, so the spinner always starts on its first entry.
        spinnerRefreshInterval.setSelection(0);

		TrafficMonitorService.hideForPackageInstaller = getBoolPref("bhideforpackageinstaller", TrafficMonitorService.hideForPackageInstaller);
		
		// Runs last so that the controls, the indicator, the KitKat warning and the touch-through
		// hint reflect every value loaded above.
		updateControlsEnabled(TrafficMonitorService.indicatorEnabled);
		TrafficMonitorService.showIndicator(TrafficMonitorService.indicatorEnabled, context);
		updateKitkatWarning();
		updateTouchThroughHint();


	}
	
	/**
	 * Writes every mirrored TrafficMonitorService field in one editor. loadPreferences reads these
	 * same keys back.
	 */
	public void savePreferences(){
		// While prefsLocked is set, changes stay only in the static fields until a later save.
		if(prefsLocked) return;
		
		if(prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
		}
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("corner", TrafficMonitorService.corner);
		editor.putInt("textcolor", TrafficMonitorService.textColorIndex);
		editor.putInt("alpha", TrafficMonitorService.alpha);
		
		editor.putBoolean("indicator", TrafficMonitorService.indicatorEnabled);
		editor.putBoolean("usebyte", TrafficMonitorService.useByte);
		editor.putBoolean("hidebps", TrafficMonitorService.hideBps);
		editor.putBoolean("usesize", TrafficMonitorService.useSize);

		editor.putInt("useheight", TrafficMonitorService.useHeight);
		editor.putInt("usewidth", TrafficMonitorService.useWidth);
		editor.putInt("usefontsize", TrafficMonitorService.useFontSize);
		editor.putInt("red", TrafficMonitorService.red);
		editor.putInt("green", TrafficMonitorService.green);
		editor.putInt("blue", TrafficMonitorService.blue);
		editor.putString("customfontname", TrafficMonitorService.customFontName);
		editor.putBoolean("usepredefinedfont", TrafficMonitorService.usePredefinedFont);
		editor.putBoolean("usestatusbar", TrafficMonitorService.useStatusBar);
		
		editor.putBoolean("usetop", TrafficMonitorService.useTop);
		editor.putBoolean("buseshadow", TrafficMonitorService.useShadow);
		
		editor.putInt("displayitemindex", TrafficMonitorService.displayItemIndex);
		
		editor.putBoolean("bshowprefix", TrafficMonitorService.showPrefix);
		editor.putInt("textalignindex", TrafficMonitorService.textAlignIndex);
		editor.putString("prefixdownload", TrafficMonitorService.prefixDownload);
		editor.putString("prefixupload", TrafficMonitorService.prefixUpload);
		
		editor.putInt("currenttextalphaindex", TrafficMonitorService.currentTextAlphaIndex);

		editor.putBoolean("bstartonboot", TrafficMonitorService.startOnBoot);
		
		editor.putBoolean("bnetworkcolor", TrafficMonitorService.networkColorEnabled);
		editor.putString("colorwifi", TrafficMonitorService.wifiColor);
		editor.putString("color2g", TrafficMonitorService.color2g);
		editor.putString("color3g", TrafficMonitorService.color3g);
		editor.putString("color4g", TrafficMonitorService.color4g);
		editor.putString("colordefault", TrafficMonitorService.colorDefault);
		
		editor.putBoolean("bprefixcolor", TrafficMonitorService.prefixColorEnabled);
		editor.putString("colorprefixdownload", TrafficMonitorService.prefixDownColor);
		editor.putString("colorprefixupload", TrafficMonitorService.prefixUpColor);
		
		editor.putBoolean("blayouthorizontal", TrafficMonitorService.layoutHorizontal);
		editor.putBoolean("baskrate", TrafficMonitorService.showRatePrompt);
		editor.putInt("notifcationtypeindex", TrafficMonitorService.notificationTypeIndex);

		editor.putBoolean("blockscreenextrapaddingontop", TrafficMonitorService.blockScreenExtraPadding);
		editor.putBoolean("bhideforpackageinstaller", TrafficMonitorService.hideForPackageInstaller);
		editor.putBoolean("bnevershowsamsunghidenotificationwarning", TrafficMonitorService.neverShowSamsungWarning);

		// commit writes synchronously, so the values are on disk when this returns, for example
		// before exitApp kills the process.
		editor.commit();
	}
	
	
	/**
	 * isChecked is the indicator state, and the option controls follow it. Example: indicator on
	 * with showPrefix false gives an enabled prefix toggle but a disabled custom prefix button.
	 */
	private void updateControlsEnabled(boolean isChecked){
		// When spinnersLocked is false, both spinners are disabled whatever isChecked is.
		if(!spinnersLocked){
			spinnerDisplayItem.setEnabled(false);
			spinnerRefreshInterval.setEnabled(false);
		}
		
		toggleUseTop.setEnabled(isChecked);
		
		togglePrefix.setEnabled(isChecked);
		
		updatePrefixSummary();
		// The custom prefix button needs both the indicator and prefix display to be on.
		if(TrafficMonitorService.showPrefix){
			btnCustomPrefix.setEnabled(isChecked);
		} else {
			btnCustomPrefix.setEnabled(false);
		}


		toggleStartOnBoot.setEnabled(isChecked);
		toggleHorizontal.setEnabled(isChecked);
		
		updateTouchThroughHint();
	}


	/**
	 * Builds "download / upload" from the current prefixes. Example: "DL" and "UL" give "DL / UL",
	 * which goes into the show_prefix string. The same text becomes the toggle's content
	 * description for screen readers.
	 */
	private void updatePrefixSummary(){
		String prefix = TrafficMonitorService.prefixDownload + " / " + TrafficMonitorService.prefixUpload;
		togglePrefix = (ToggleButton) findViewById(R.id.togglePrefix);
		tvPrefixSummary = (TextView) findViewById(R.id.tvPrefixSummary);
		tvPrefixSummary.setText(getString(R.string.show_prefix, prefix));
		
		togglePrefix.setContentDescription(getString(R.string.show_prefix, prefix));
	}

	/**
	 * Returns false only when it has just shown the usage access dialog, which stops onResume's
	 * chain of checks. It returns true when hideForPackageInstaller is off, when a permission
	 * request is pending, when access is granted, or when an exception occurs.
	 */
	private boolean checkUsageAccessPermission() {
		try {
			if(!requestingPermission && TrafficMonitorService.hideForPackageInstaller){
				TrafficMonitorService.usageStatsGranted = AppUtils.hasUsageStatsPermission(context);
				if(!TrafficMonitorService.usageStatsGranted){
					showUsageAccessDialog();
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	
	/**
	 * Needs touchThroughLayout and kitkatWarningLayout to be set, which happens in
	 * setupHorizontalToggle and setupKitKatLayout.
	 */
	private void updateTouchThroughHint(){
		// With screen-reader touch exploration on, both hints are hidden, since
		// disableTouchThroughForAccessibility forces touch-through in that case.
		if(isTouchExplorationEnabled()){
			touchThroughLayout.setVisibility(View.GONE);
			kitkatWarningLayout.setVisibility(View.GONE);
			return;
		}
		
		// Later assignments override these. The final result is always visible on Android 12 and
		// later, and below that it is visible exactly when useTop is false.
		if(TrafficMonitorService.layoutHorizontal || TrafficMonitorService.useTop)
			touchThroughLayout.setVisibility(View.GONE);
		else touchThroughLayout.setVisibility(View.VISIBLE);
		
		if(TrafficMonitorService.useSize && !TrafficMonitorService.useTop){
			touchThroughLayout.setVisibility(View.VISIBLE);
		}
		
		if(!TrafficMonitorService.useTop){
			touchThroughLayout.setVisibility(View.VISIBLE);
		}
		
		touchThroughText = (TextView) findViewById(R.id.tvSuggestTouchThough);
		
		// On Android 12 and later, an overlay that is not on top gets the short explanation before
		// the suggestion, separated by a blank line. An overlay on top gets the suggestion alone.
		if(AppUtils.isAndroid12OrLater()){
			String hintText;
			if(TrafficMonitorService.useTop){
				hintText = getString(R.string.suggest_turnon_touch_through_android12);
			} else {
				hintText = getString(R.string.touch_through_short) + "\n\n" + getString(R.string.suggest_turnon_touch_through_android12);
			}
			
			touchThroughText.setText(hintText);
			// The always-on-top help dialog always gets the combined text, whatever useTop is.
			String msg = getString(R.string.touch_through_short) + "\n\n" + getString(R.string.suggest_turnon_touch_through_android12);
			AppUtils.setClickShowsAlert(alwaysOnTopText, 
					getString(R.string.always_on_top), 
					msg, 
					context);
			touchThroughLayout.setVisibility(View.VISIBLE);
			return;
		}
		
		// Below Android 12 the plain touch_through text serves both as the hint and as the
		// always-on-top help.
		if(TrafficMonitorService.useTop) touchThroughLayout.setVisibility(View.GONE);
		else touchThroughLayout.setVisibility(View.VISIBLE);
		String touch_through_msg = getString(R.string.touch_through);
		touchThroughText.setText(touch_through_msg);

		AppUtils.setClickShowsAlert(alwaysOnTopText, 
				getString(R.string.always_on_top), 
				touch_through_msg, 
				context);
		
	}
	
	
	
	/**
	 * Order matters here: setContentView comes first, the toggles and layouts that later steps use
	 * are looked up early, setupBrandWarning must precede setupScreenOverlayWarning, and
	 * setupDrawer comes before setupLayoutVisibility assigns innerLayout. The elapsed setup time
	 * is logged in milliseconds.
	 */
	private void initViews() {
		long startTime = System.currentTimeMillis();
		
        // set content
		setContentView(R.layout.activity_status);

		// set action bar
		setupActionBar();

		// Gets its default help text here. updateTouchThroughHint replaces it once the layout and
		// version are known.
		alwaysOnTopText = (TextView) findViewById(R.id.tvTouchThough);
		AppUtils.setClickShowsAlert(alwaysOnTopText, 
				getString(R.string.always_on_top), 
				getString(R.string.touch_through), 
				context);
		
		helpIndicatorText = (TextView) findViewById(R.id.tvHelpIndicator);
		toggleIndicator = (ToggleButton) findViewById(R.id.toggleIndicator);
		// Turning the indicator on or off updates the help text and the enabled flag, refreshes
		// the network info, saves, shows or hides the overlay, and then enables or disables the
		// other controls.
		toggleIndicator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					helpIndicatorText.setText(R.string.please_check_corner_post_43);
					TrafficMonitorService.indicatorEnabled = true;
				} else {
					helpIndicatorText.setText(R.string.please_turn_on_indicator_to_see_preview);
					TrafficMonitorService.indicatorEnabled = false;
				}
				// The network info is refreshed before the save and the showIndicator call, so the
				// overlay shows current data when it reappears.
				NetworkChangeReceiver.updateNetworkInfo(context);
				savePreferences();
				TrafficMonitorService.showIndicator(isChecked, context);
				updateControlsEnabled(isChecked);
			}
		});
		
		// The display item spinner setup also installs the prefix toggle listener, and the prefix
		// button setup assigns btnCustomPrefix, which that listener and applyButtonFont both use.
		setupUseTopToggle();
		setupDisplayItemSpinner();
		setupPrefixButton();
		setupUpgradeButtons();
		setupStartOnBootToggle();
		setupHorizontalToggle();
		setupRefreshInterval();
		// kitkatWarningLayout is assigned here. The toggle listeners set up above can reach
		// updateTouchThroughHint, which needs it.
		setupKitKatLayout();
		doNothing();
		// Must follow setupPrefixButton because it styles btnCustomPrefix.
		applyButtonFont();
		setupStartOnBootRow();
		// Must precede setupScreenOverlayWarning, which may hide the shared brand row that this
		// step shows.
		setupBrandWarning();
		setupAndroid8Warning();
		setupPostNotificationWarning();
		setupReadPhoneStateWarning();
		// Only below Android 9 can this replace the brand row just configured with the overlay
		// warning.
		setupScreenOverlayWarning();
		// Runs after the layouts are looked up. The drawer item for innerLayout reads that field
		// only when clicked, by which time setupLayoutVisibility has set it.
		setupDrawer();
		// Saves useTop as false when touch exploration is on, so the later loadPreferences in
		// onResume reads the forced value back.
		disableTouchThroughForAccessibility();
		setupLayoutVisibility();
		setupInnerPageButton();
		
		Log.d(LOG_TAG, "*** TIME:" + (System.currentTimeMillis() - startTime));
	}
	/**
	 * Adds " ..." to the heading while the second warning line is hidden, to hint that tapping
	 * shows more. It returns the heading view.
	 */
	private TextView updateAttentionText() {
		TextView tvXiaomiAttention = (TextView) findViewById(R.id.tvXiaomiAttention);
		TextView tvXiaomiWarning2 = (TextView) findViewById(R.id.tvXiaomiWarning2);
		
		if(tvXiaomiWarning2.getVisibility() != View.VISIBLE){
			tvXiaomiAttention.setText(context.getString(R.string.attention_ge) + " ...");
		} else {
			tvXiaomiAttention.setText(context.getString(R.string.attention_ge));
		}
		return tvXiaomiAttention;
	}

	/**
	 * Releases and hides the overlay and finishes this screen. It then opens the overlay
	 * permission page for this package in a new task and stops the indicator service.
	 */
	private void stopAndFinish() {
		TrafficMonitorService.releaseOverlays(context);
		TrafficMonitorService.showIndicator(false, context);
		finish();
		openOverlaySettings();
		TrafficMonitorService.stopIndicatorService(context);
	}

	/**
	 * Closes the last dialog stored in the dialog field, if one is still showing, so a new one
	 * does not stack on top of it.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}


	/**
	 * Copies both fields into the static prefixes, updates the summary the same way
	 * updatePrefixSummary does, and saves.
	 */
	private void savePrefixes(EditText txtDownloadPrefix, EditText txtUploadPrefix){
		String download = txtDownloadPrefix.getText().toString();
		String upload = txtUploadPrefix.getText().toString();
		
		TrafficMonitorService.prefixDownload = download;
		TrafficMonitorService.prefixUpload = upload;
		
		
		String prefix = TrafficMonitorService.prefixDownload + " / " + TrafficMonitorService.prefixUpload;
		tvPrefixSummary = (TextView) findViewById(R.id.tvPrefixSummary);
		tvPrefixSummary.setText(getString(R.string.show_prefix, prefix));
		savePreferences();
	}
	
	/**
	 * The text watchers copy each keystroke into the static prefixes. Both the OK button and any
	 * dismissal save, so every way of closing the dialog keeps the edits.
	 */
	private void showPrefixDialog(){
		final Dialog dialog = createDialog(StatusActivity.this);
		
		dialog.setContentView(R.layout.prefix_selector);
		dialog.setTitle(R.string.custom_prefix);
		
		// set view content
		TextView tvPrefixInputDesc = (TextView) dialog.findViewById(R.id.tvPrefixInputDesc);
		AppUtils.underlineText(tvPrefixInputDesc);
		tvPrefixInputDesc.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showPrefixHelp();
			}
		});
		tvPrefixInputDesc.setPadding(10, 20, 10, 10);
		
		
		final TextView tvUploadPrefix = (TextView) dialog.findViewById(R.id.tvUploadPrefix);
		final TextView tvDownloadPrefix = (TextView) dialog.findViewById(R.id.tvDownloadPrefix);

		final EditText txtDownloadPrefix = (EditText) dialog.findViewById(R.id.txtDownloadPrefix);
		final EditText txtUploadPrefix = (EditText) dialog.findViewById(R.id.txtUploadPrefix);
		
		
		AppUtils.underlineText(tvUploadPrefix);
		AppUtils.underlineText(tvDownloadPrefix);
		
		// Tapping a label opens a list of common symbols for that field. isDownload picks which
		// hint appears in the message.
		tvDownloadPrefix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSuggestPrefixDialog(true, txtDownloadPrefix);
			}
		});
		
		
		tvUploadPrefix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSuggestPrefixDialog(false, txtUploadPrefix);
			}
		});
		
		
		txtDownloadPrefix.setText(TrafficMonitorService.prefixDownload);
		txtUploadPrefix.setText(TrafficMonitorService.prefixUpload);
		
		
		// Only afterTextChanged does any work: it keeps prefixDownload equal to the field's text
		// while the dialog is open.
		txtDownloadPrefix.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {	
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {	
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				TrafficMonitorService.prefixDownload = txtDownloadPrefix.getText().toString();	
			}
		});
		txtUploadPrefix.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {	
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {	
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				TrafficMonitorService.prefixUpload = txtUploadPrefix.getText().toString();	
			}
		});

		Button btnPrefixOK = (Button) dialog.findViewById(R.id.btnPrefixOK);
		
		// Saves and then dismisses. The dismiss listener saves again, which writes the same values
		// a second time.
		btnPrefixOK.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				savePrefixes(txtDownloadPrefix, txtUploadPrefix);
				dialog.dismiss();
			}
		});
		
		// Also covers closing with back or outside taps, where the OK handler never runs.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				savePrefixes(txtDownloadPrefix, txtUploadPrefix);
			}
		});
		
		dialog.show();
	}
	
	
	/**
	 * Scrolls the main ScrollView so the given section's top sits 15 dp below the visible top.
	 */
	private void scrollToView(final View view){
		final ScrollView mainScrollview = (ScrollView) findViewById(R.id.mainScrollview);
		// Posting defers the work until after layout, when getTop holds the section's real
		// position.
		mainScrollview.post(new Runnable() {
		    @Override
		    public void run() {     
		        int paddingTop = (int)AppUtils.dpToPixels(context, 15);
		        int y = view.getTop()-paddingTop;
		        // Example: if the padding converts to 30 px, a section at y 400 scrolls to 370,
		        // and one at y 10 gives -20, which is clamped to 0.
		        if(y<0) y=0;
		        mainScrollview.scrollTo(0, y);
		    }
		});
	}
	
	/**
	 * Shows the prefix_help layout in an alert with a single OK button that cancels it.
	 */
	private void showPrefixHelp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.custom_prefix));
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.prefix_help, null);
		builder.setView(dialogView);
		
	    builder.setNeutralButton(context.getString(R.string.ok),
	        new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int id) {
	            dialog.cancel();
	          }
	        });
		builder.show();
	}
	
	/**
	 * Shares the share_message text followed by two blank lines and the app's store web address.
	 */
	private void shareApp() {
		AppUtils.shareText(context, 
				getString(R.string.share_title), 
				getString(R.string.share_message) + "\n\nhttps://play.google.com/store/apps/details?id=info.selmevia.android.TrafficIndicator");
	}
	
	/**
	 * Stops the monitor's update thread and hides the overlay view when they exist. The service's
	 * other static state is left alone.
	 */
	private void cleanupOnDestroy(){
		if(StatusActivity.debugToast){
			Toast.makeText(context, "activity on destory", Toast.LENGTH_SHORT).show();
		}
		
		// interrupt only signals the thread, and the null checks cover cases where the service
		// never created these objects.
		if(TrafficMonitorService.updateThread != null) TrafficMonitorService.updateThread.interrupt();
		if (TrafficMonitorService.overlayView != null)
			TrafficMonitorService.overlayView.setVisibility(View.GONE);
	}
	
	/**
	 * Asks the user to grant usage access, with a screenshot chosen for the UI language.
	 * Everything is inside try blocks, so a failure only logs.
	 */
	private void showUsageAccessDialog() {
		try {
			// Any earlier dialog is closed first, because the new one is stored in the same field.
			dismissDialog();
			final String title = context.getString(R.string.require_app_usage_permission);

			final String message = context.getString(R.string.require_app_usage_permission_exclusion);

			String positiveText = context.getString(R.string.ok);
			final String negativeText = context.getString(R.string.cancel);
			final DialogInterface.OnClickListener positiveButtonListener = new  DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id) {
					try {
						Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
						startActivity(intent);
						Toast.makeText(context, context.getString(R.string.enable_usage_statistics), Toast.LENGTH_LONG).show();
						// Called after the settings page opens so TrafficMonitorService can notice
						// when access is granted.
						TrafficMonitorService.watchUsageAccess();

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "Cannot enable usage access", Toast.LENGTH_SHORT).show();
					}
				}
			};
			final DialogInterface.OnClickListener negativeButtonListener = new  DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id) {
				}
			};
			
			View view = LayoutInflater.from(context).inflate(R.layout.access_screen_holder, null);
			try {
				ImageView image = (ImageView) view.findViewById(R.id.image);
				
				// lang_res is a per-locale resource string. Codes other than the six listed fall
				// back to the English screenshot.
				String lang = context.getString(R.string.lang_res);
				if(lang.equals("en")){
					image.setImageResource(R.drawable.access_en);
				} else if(lang.equals("tw")){
					image.setImageResource(R.drawable.access_tw);
				} else if(lang.equals("cn")){
					image.setImageResource(R.drawable.access_cn);
				} else if(lang.equals("jp")){
					image.setImageResource(R.drawable.access_jp);
				} else if(lang.equals("kr")) {
					image.setImageResource(R.drawable.access_kr);
				} else if(lang.equals("ru")) {
					image.setImageResource(R.drawable.access_ru);
				} else {
					image.setImageResource(R.drawable.access_en);
				}
				image.setContentDescription(getString(R.string.enable_usage_statistics));
			
			} catch (Exception e) {
				e.printStackTrace();
			}
							
			// Kept in the dialog field so dismissDialog and checkProInstalled can close it later.
			dialog = AppUtils.showCustomViewDialogAlt(context, title, positiveText, negativeText, positiveButtonListener, negativeButtonListener, Gravity.CENTER_VERTICAL, view);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Holds the usage access dialog for dismissDialog.
	 */
	private AlertDialog dialog;
	
	/**
	 * Fully shuts the app down. It stores exit=true, which the next onResume sets back to false,
	 * hides the indicator and its notification, stops the monitor thread and service, and kills
	 * the process.
	 */
	private void exitApp() {
		exiting = true;

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes synchronously, so the flag is stored before killProcess ends the process.
		editor.putBoolean("exit", true);
		editor.commit();

		TrafficMonitorService.showIndicator(false, context);
		TrafficMonitorService.cancelQualityNotification(context);
		TrafficMonitorService.stopMonitorThread();
		TrafficMonitorService.stopIndicatorService(context);

		// Nothing after this line runs. Activity lifecycle callbacks such as onPause and onDestroy
		// are not called.
		android.os.Process.killProcess(android.os.Process.myPid());	
	}

	/**
	 * Opens another app's store entry with a market: URI. It falls back to the store's web address
	 * when no activity handles that scheme.
	 */
	private void openCpuMonitorStore() {
		final String appPackageName = "info.selmevia.cpumonitor";
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {  
            startActivity(intent);  
        } catch (ActivityNotFoundException e) {  
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));  
            startActivity(intent);  
        }
	}
	
	private Dialog createDialog(Context context){
		return new Dialog(context, R.style.dialog_theme);
	}
	
	private void openDataMonitorStore() {
		final String appPackageName = "info.selmevia.datamonitor";
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {  
            startActivity(intent);  
        } catch (ActivityNotFoundException e) {  
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));  
            startActivity(intent);  
        }
	}
	
	
	/**
	 * Unlike the store openers above, this checks with AppUtils.canHandleIntent before starting
	 * the market intent. Both paths catch every exception.
	 */
	private void openStorePage(String appPackageName) {
		try {
			Uri uri = Uri.parse("market://details?id=" + appPackageName);
			Intent intent  = new Intent(Intent.ACTION_VIEW, uri);
			if(AppUtils.canHandleIntent(context, intent)){
				startActivity(intent);
			} else {
				try {
					String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
					intent  = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);  
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void openDebugActivity(){
		Intent intent = new Intent();
		intent.setClass(context, DebugActivity.class);
		startActivity(intent);
	}
	
	
	private void goHome(){
		try {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public void openDemoVideo() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.youtube.com/watch?v=emVZDAChY1c"));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The row is shown only on Android 11 and later, and only while phone state permission is
	 * missing. The null check covers calls made before setupReadPhoneStateWarning has looked it
	 * up.
	 */
	private void updateReadPhoneStateWarning() {
		if(readPhoneStateRow == null) return;
		if(AppUtils.isAndroid11OrLater()){
			if(PermissionUtils.hasPhoneStatePermission(this)){
				readPhoneStateRow.setVisibility(View.GONE);
			} else {
				readPhoneStateRow.setVisibility(View.VISIBLE);
			}
		} else {
			readPhoneStateRow.setVisibility(View.GONE);
		}
	}

	/**
	 * On Android 9 and later it asks for confirmation first. On older versions it opens the demo
	 * video directly.
	 */
	private void showDemoDialog(){
	    if (AppUtils.isAndroidPieOrLater()){
	    	AppUtils.showTwoButtonDialog(this, getString(R.string.youtube_demo), getString(R.string.youtube_demo_desc), 
					getString(R.string.ok),
					getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openDemoVideo();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});	
	    } else {
	    	openDemoVideo();
	    }
	}
	
	/**
	 * Called from every onResume. If the content view was never set, the row lookup fails, and the
	 * catch absorbs it.
	 */
	private void hideOverlayWarningIfOk(){
		try {
			TrafficMonitorService.usageStatsGranted = AppUtils.hasUsageStatsPermission(context);
			if(TrafficMonitorService.usageStatsGranted){
				TableRow warningRow = (TableRow) findViewById(R.id.screenOverlayDetectedWarningRow);
				warningRow.setVisibility(View.GONE);
				// Reruns the brand setup to restore the shared row that setupScreenOverlayWarning
				// hid when it showed the overlay warning.
				setupBrandWarning();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The chosen location comes back in onActivityResult under REQUEST_PICK_EXPORT.
	 */
	private void exportSettings(){
		ConfigBackup.openExportFilePicker(this, REQUEST_PICK_EXPORT);
	}

	/**
	 * SharedPreferences throws when a key holds a value of another type. In that case the key is
	 * overwritten with the default, committed, and the default is returned, so later reads
	 * succeed.
	 */
	private boolean getBoolPref(String key, boolean defValue){
		try {
			return prefs.getBoolean(key, defValue);
		} catch (Exception e) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, defValue);
			editor.commit();
			return defValue;
		}
	}
	
	/**
	 * If the storage permissions are missing, it requests them and marks requestingPermission.
	 * Otherwise it goes straight to ConfigBackup's export confirmation.
	 */
	private void requestExportPermission(){
		if (context != null) {
			requestingPermission = false;
			
			if (!PermissionUtils.hasPermissions(context, storagePermissions)) {
				ActivityCompat.requestPermissions(this, storagePermissions,
						REQUEST_STORAGE_EXPORT);
				// Set after the request call. It is cleared again at the start of the next export
				// or import request.
				requestingPermission = true;
			} else {
				ConfigBackup.showExportConfirm(context);
			}
		}
	}

	/**
	 * Same recovery as getBoolPref: a stored non-int value is replaced by the default.
	 */
	private int getIntPref(String key, int defValue){
		try {
			return prefs.getInt(key, defValue);
		} catch (Exception e) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(key, defValue);
			editor.commit();
			return defValue;
		}
	}

	private void openFaq(){
		AppUtils.openFaqPage(this);
	}
	
	/**
	 * Same recovery as getBoolPref for string values.
	 */
	private String getStringPref(String key, String defValue){
		try {
			return prefs.getString(key, defValue);
		} catch (Exception e) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, defValue);
			editor.commit();
			return defValue;
		}
	}
	
	/**
	 * The chosen file comes back in onActivityResult under REQUEST_PICK_IMPORT.
	 */
	private void importSettings(){
		ConfigBackup.openImportFilePicker(this, REQUEST_PICK_IMPORT);
	}

	@Override
	public void finish(){
		super.finish();
	}

	/**
	 * Opens the system page where this package can be allowed to draw over other apps. It uses a
	 * new task because stopAndFinish calls this after finish.
	 */
	private void openOverlaySettings() {
		try {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors requestExportPermission, but with REQUEST_STORAGE_IMPORT, and imports from external
	 * storage when permission is already granted.
	 */
	private void requestImportPermission(){
		if (context != null) {
			requestingPermission = false;
			
			if (!PermissionUtils.hasPermissions(context, storagePermissions)) {
				ActivityCompat.requestPermissions(this, storagePermissions,
						REQUEST_STORAGE_IMPORT);
				requestingPermission = true;
			} else {
				ConfigBackup.importConfigFromSdcard(context);
			}
		}
	}

	/**
	 * With touch exploration on, the overlay is taken off top and touchThroughForced is set.
	 * Saving makes the change survive the next loadPreferences.
	 */
	private void disableTouchThroughForAccessibility(){
		if(isTouchExplorationEnabled()){
			TrafficMonitorService.touchThroughForced = true;
			TrafficMonitorService.useTop = false;
			savePreferences();
		}
	}

	private void openNetstatDebug(){
		Intent intent = new Intent();
		intent.setClass(context, NetstatdebugActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Colors the action bar and replaces its content with custom_actionbar when a support action
	 * bar exists.
	 */
	private void setupActionBar() {
		AppUtils.setActionBarRed(this);
		ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
    		actionBar.setDisplayShowCustomEnabled(true);
    		actionBar.setCustomView(R.layout.custom_actionbar);
        }
	}

	private void openInterfaceAddress() {
		Intent intent = new Intent();
		intent.setClass(this, InterfaceAddressActivity.class);
		startActivity(intent);
	}

	/**
	 * On Android 13 and later without notification permission, the row is shown. Its trailing icon
	 * requests POST_NOTIFICATIONS, and the result arrives under REQUEST_POST_NOTIFICATIONS.
	 */
	private void setupPostNotificationWarning() {
		android13Row = (LinearLayout) findViewById(R.id.android13MainPostNotificationWarningRow);
		android13Text = (TextView) findViewById(R.id.tvAndroid13MainPostNotificationWarning);

		if(AppUtils.isAndroid13OrLater()){
		    if(!AppUtils.hasPostNotificationPermission(context)){
                android13Row.setVisibility(View.VISIBLE);
                AppUtils.setRightIconWithClick(context, android13Text, R.drawable.ic_action_next_thin, Color.DKGRAY, new Runnable() {
                    @Override
                    public void run() {
                        ActivityCompat.requestPermissions(StatusActivity.this, new String[] { Manifest.permission.POST_NOTIFICATIONS }, REQUEST_POST_NOTIFICATIONS);
                    }
                });
            } else {
                android13Row.setVisibility(View.GONE);
            }
        } else {
            android13Row.setVisibility(View.GONE);
        }
	}

	/**
	 * Shows a loading toast first, then opens NetworkActivity with the extra "activity" set to
	 * "main".
	 */
	private void openNetworkStats() {
		Toast.makeText(context, context.getString(R.string.loading), Toast.LENGTH_SHORT).show();

		Intent intent = new Intent();
		intent.setClass(context, NetworkActivity.class);
		intent.putExtra("activity", "main");
		startActivity(intent);
	}

	/**
	 * The trailing icon that requests READ_PHONE_STATE is attached only on Android 11 and later
	 * while the permission is missing. updateReadPhoneStateWarning then decides whether the row
	 * shows.
	 */
	private void setupReadPhoneStateWarning() {
		readPhoneStateRow = (LinearLayout) findViewById(R.id.readPhoneStatePermissionWarningRow);
		readPhoneStateText = (TextView) findViewById(R.id.tvReadPhoneStatePermissionWarning);

		if(AppUtils.isAndroid11OrLater()){
			if(!PermissionUtils.hasPhoneStatePermission(this)){
				AppUtils.setRightIconWithClick(context, readPhoneStateText, R.drawable.ic_action_next_thin, Color.DKGRAY, new Runnable() {
					@Override
					public void run() {
						ActivityCompat.requestPermissions(StatusActivity.this, new String[] { Manifest.permission.READ_PHONE_STATE }, REQUEST_READ_PHONE_STATE);
					}
				});
			}
		}

		updateReadPhoneStateWarning();
	}

	private void openMoreApps() {
		AppUtils.openDeveloperPage(context);
	}

	/**
	 * The row's visibility depends only on AppUtils.isAPI26 and whether NLService's listener is
	 * enabled. The version branches set only the text, the click action or the link, or hide the
	 * text.
	 */
	private void setupAndroid8Warning() {
		boolean listenerEnabled = NLService.isListenerEnabled(context);
		
		android8WarningRow = (LinearLayout) findViewById(R.id.android8WarningRow);
		android8WarningText = (TextView) findViewById(R.id.tvAndroid8Warning);
		String lang = getString(R.string.lang_res);
		
		// On 8.1 and later, a missing listener gets a tappable icon that opens the help page. An
		// enabled listener hides the text.
		if(AppUtils.isAndroid8_1OrLater()){
			if(!listenerEnabled){
				android8WarningText.setText(getString(R.string.android_81_notification_warning));
				AppUtils.setRightIconWithClick(context, android8WarningText, R.drawable.ic_action_next_thin, Color.DKGRAY, new Runnable() {
					@Override
					public void run() {
						AppUtils.openUrl(context, "https://help.example/app-help-general/");
					}
				});
				
			} else {
				android8WarningText.setVisibility(View.GONE);
			}
		} else if(AppUtils.isAPI26()){
			if(!listenerEnabled){
				if(lang.equals("tw")){
					AppUtils.setUnderlinedLink(android8WarningText, "http://faq.example/home/appfaq/zh-hk/index.php?appid=1#post10", this);
				} else if(lang.equals("cn")){
					AppUtils.setUnderlinedLink(android8WarningText, "http://faq.example/home/appfaq/zh-cn/index.php?appid=1#post10", this);
				} else {
					AppUtils.setUnderlinedLink(android8WarningText, "http://faq.example/home/appfaq/en-us/index.php?appid=1#post10", this);
				}
			} else {
				android8WarningText.setVisibility(View.GONE);
			}
		}
		
		// Whatever text the branches above prepared, the row appears only for this combination.
		if(AppUtils.isAPI26() && !listenerEnabled){
			android8WarningRow.setVisibility(View.VISIBLE);
		} else {
			android8WarningRow.setVisibility(View.GONE);
		}
	}


	/**
	 * The overlay permission page exists from Android 6, so older versions do nothing.
	 */
	private void openOverlayDebug() {
		if(AppUtils.isAndroid6OrLater()){
			try {
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Picks a button text style by the locale's three-letter country code. JPN and RUS get their
	 * own styles, and other countries keep the default. btnCustomPrefix must already be assigned.
	 */
	private void applyButtonFont(){
    	try {
			Locale l = getResources().getConfiguration().locale;
			if(l.getISO3Country().equals("JPN")){
				try {
					btnCustomPrefix.setTextAppearance(context, R.style.ButtonFontStyleJP);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
				 
			if(l.getISO3Country().equals("RUS")){
				try {
					btnCustomPrefix.setTextAppearance(context, R.style.ButtonFontStyleRU);
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e2) {
							e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Opens PermissionCheckActivity only when StartActivity.hasAllPermissions reports that
	 * something is still missing.
	 */
	private void openPermissionCheck(){
		if(!StartActivity.hasAllPermissions(this)){
			Intent intent = new Intent();
			intent.setClass(this, PermissionCheckActivity.class);
			startActivity(intent);
		}
	}

	
	/**
	 * If the ads SDK is not initialized yet, the consent flow from the superclass starts first.
	 * The banner request into adRelativeLayout follows either way.
	 */
	private void showAds() {
		if(!App.sdkInitialized){
			checkAndShowConsent(this, null, null, null, true, true);
		}
		showBannerIfAllowed(this, R.id.adRelativeLayout);
	}
	
	/**
	 * Either answer turns showRatePrompt off and saves, so the prompt never comes back after one
	 * choice.
	 */
	private void showRateDialog(){
		String title = context.getString(R.string.rate);
		
		String message = context.getString(R.string.do_you_rate);
		
		String positiveText = context.getString(R.string.yes);
		String negativeText = context.getString(R.string.never_show);
		
		final DialogInterface.OnClickListener positiveButtonListener = new  DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id) {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
				    startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {

				}
				// Cleared even when no store app could open the page, because the
				// ActivityNotFoundException above is ignored.
				TrafficMonitorService.showRatePrompt = false;
				savePreferences();
			}
		};
		final DialogInterface.OnClickListener negativeButtonListener = new  DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id) {
				TrafficMonitorService.showRatePrompt = false;
				savePreferences();
			}
		};
		

		AppUtils.showTwoButtonDialog(context, title, message, positiveText, negativeText, positiveButtonListener, negativeButtonListener);
	}
	
	
	
	/**
	 * Updates the prefix summary, then assigns btnCustomPrefix and makes it open the prefix
	 * dialog.
	 */
	private void setupPrefixButton(){
		updatePrefixSummary();
		
		btnCustomPrefix = (Button) findViewById(R.id.btnCustomPrefix);
		btnCustomPrefix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrefixDialog();
			}
		});
	}
	
	/**
	 * Fills the given EditText with the chosen symbol and a trailing space, then moves focus to
	 * it.
	 */
	private void showSuggestPrefixDialog(final boolean isDownload, final EditText prefixTxt){
		final String[] items = getResources().getStringArray(R.array.suggestPrefixArray);
		// The first two array entries are replaced with localized download and upload labels, so
		// the array resource needs at least two items.
		items[0] = context.getString(R.string.download_short);
		items[1] = context.getString(R.string.upload_short);
		
		String message = context.getString(R.string.select_common_use_symbol);
		if(isDownload){
			message += " (" + context.getString(R.string.prefix_download_input) + ")";
		} else {
			message += " (" + context.getString(R.string.prefix_upload_input) + ")";
		}
		
		
		String positiveText = context.getString(R.string.ok);
		String negativeText = context.getString(R.string.cancel);
		
		DialogInterface.OnClickListener positiveButtonListener = new  DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id) {
				try {
					AlertDialog alertDialog = (AlertDialog)dialog;
					// With nothing checked the position is -1, the array index throws, and the
					// catch leaves the field unchanged.
					int selectedPosition = alertDialog.getListView().getCheckedItemPosition();
					prefixTxt.setText(items[selectedPosition] + " ");
					prefixTxt.requestFocus();
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		DialogInterface.OnClickListener negativeButtonListener = new  DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id) {
				
			}
		};
		
		AppUtils.showSingleChoiceDialog(context, message, positiveText, negativeText, positiveButtonListener, negativeButtonListener, items);
	}

    /**
     * Treats the monitor as running when TrafficMonitorService's static downloadTextView is set,
     * meaning the service has built its overlay views.
     */
    private boolean isMonitorRunning() {
		return (TrafficMonitorService.downloadTextView != null);
    }

    /**
     * Also installs the prefix toggle listener, which the indicator and prefix settings share with
     * updateControlsEnabled.
     */
    private void setupDisplayItemSpinner(){
		String[] displayItems = getResources().getStringArray(R.array.displayArr);
		ArrayAdapter<String> displayItemAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, displayItems);
		displayItemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDisplayItem = (Spinner) findViewById(R.id.spinnerDisplayItem);


		spinnerDisplayItem.setAdapter(displayItemAdapter);
		spinnerDisplayItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// setSelection from loadPreferences, and the spinner's first layout, can report a
				// selection. This guard keeps those from being saved as user choices.
				if(!userInteracted) return;
				TrafficMonitorService.displayItemIndex = position;
				savePreferences();
				TrafficMonitorService.refreshOverlay(context);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		
		
		// Turning prefixes off disables the custom prefix button at once. updateControlsEnabled
		// then reapplies the rule that combines showPrefix with the indicator state.
		togglePrefix = (ToggleButton) findViewById(R.id.togglePrefix);
		togglePrefix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				TrafficMonitorService.showPrefix = isChecked;
				savePreferences();
				if(!isChecked){
					btnCustomPrefix.setEnabled(false);
				}
				updateControlsEnabled(TrafficMonitorService.indicatorEnabled);
			}
		});
    }

    /**
     * Builds autostart and protected-process entries for the two brands checked, each tagged with
     * a brand and type string. Any other device gets an empty list, and emptyView is shown in its
     * place.
     */
    private void showSpecialPermissionDialog() {
		try {
			final ArrayList<PermissionItem2> items = new ArrayList<PermissionItem2>();
			String title = getString(R.string.special_permission);

			if(AppUtils.isXiaomiOrRedmi()){
				title += " (" + getString(R.string.brand_xiaomi) + ")";

				PermissionItem2 autoStartItem = new PermissionItem2();
				autoStartItem.title = getString(R.string.special_autostart);
				autoStartItem.type = "autostart";
				autoStartItem.brand = "xiaomi";
				autoStartItem.subtitle = getString(R.string.special_autostart_subtitle_xiaomi);
				items.add(autoStartItem);

				PermissionItem2 protectedItem = new PermissionItem2();
				protectedItem.title = getString(R.string.special_protected_process);
				protectedItem.type = "protected";
				protectedItem.brand = "xiaomi";
				protectedItem.subtitle = getString(R.string.special_protected_subtitle_xiaomi);
				items.add(protectedItem);
			} else if (AppUtils.isHuaweiDevice()) {
				title += " (" + getString(R.string.brand_huawei) + ")";

				PermissionItem2 autoStartItem = new PermissionItem2();
				autoStartItem.title = getString(R.string.special_autostart);
				autoStartItem.type = "autostart";
				autoStartItem.brand = "huawei";
				items.add(autoStartItem);

				PermissionItem2 protectedItem = new PermissionItem2();
				protectedItem.title = getString(R.string.special_protected_process);
				protectedItem.type = "protected";
				protectedItem.brand = "huawei";
				items.add(protectedItem);
			}

			View view = LayoutInflater.from(context).inflate(R.layout.special_permission_dialog, null);
			ListView lv = (ListView) view.findViewById(R.id.lvPermission);
			TextView emptyView = (TextView) view.findViewById(R.id.emptyView);
			// With an empty adapter, the ListView shows this text view instead of rows.
			lv.setEmptyView(emptyView);

			final PermissionAdapter adapter = new PermissionAdapter(context,  R.layout.special_permission_list_row, items);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						PermissionItem2 item = items.get(position);
						// Dispatch compares the brand and type strings set above, so they must
						// match those literals exactly.
						if(item.brand.equals("xiaomi")){
							if(item.type.equals("autostart")){
								AutoStartHelper.openAutoStartSettings(context);
							} else if(item.type.equals("protected")){
								ProtectedAppHelper.openProtectedAppSettings(context);
							}
						} else if(item.brand.equals("huawei")) {
							if(item.type.equals("autostart")){
								AutoStartHelper.openAutoStartSettings(context);
							} else if(item.type.equals("protected")){
								ProtectedAppHelper.openProtectedAppSettings(context);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			String positiveText = context.getString(R.string.ok);
			String negativeText = context.getString(R.string.cancel);

			final DialogInterface.OnClickListener positiveButtonListener = new  DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id) {
				}
			};
			DialogInterface.OnClickListener negativeButtonListener = new  DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id) {

				}
			};


			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setView(view);
			// The dialog cannot be cancelled by back or outside taps. The OK button is the only
			// way to close it.
			builder.setCancelable(false);

			builder.setPositiveButton(
					positiveText,
					positiveButtonListener);

			AlertDialog alert = builder.show();

			try {
				TextView textView = (TextView) alert.findViewById(android.R.id.message);
				textView.setTextSize(16.0f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a navigation drawer whose entries scroll the page to one of four sections. The
	 * ActionBarDrawerToggle ties the drawer to the action bar's home button.
	 */
	@SuppressLint("NewApi")
	private void setupDrawer() {
		monitorLayout = (TableLayout) findViewById(R.id.monitorLayout);
		readingLayout = (TableLayout) findViewById(R.id.readingLayout);
		layoutLayout = (TableLayout) findViewById(R.id.layoutLayout);

		String[] titles = getResources().getStringArray(R.array.sectionTitleArray);
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(titles));
		
		// Only the first three section titles are kept, and "customize" is appended. Example: a
		// five-title array gives four entries, where positions 0 to 2 map to the first three
		// layouts and position 3 maps to innerLayout.
		while(list.size() > 3) {
			list.remove(3);
		}
		
		list.add(getString(R.string.customize));


		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		drawerList = (ListView) findViewById(R.id.drawer);
		drawerList.setAdapter(new ArrayAdapter<String>(context,
				R.layout.drawer_row, list));
		drawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long id) {
            	switch (pos) {
					case 0:
						scrollToView(monitorLayout);
						break;
					case 1:
						scrollToView(readingLayout);
						break;
					case 2:
						scrollToView(layoutLayout);
						break;
						
					case 3:
						// innerLayout is read at click time. setupLayoutVisibility assigns it
						// after this method runs.
						scrollToView(innerLayout);
						break;
					}
				
        		drawerLayout.closeDrawers();
			}
		});

		// Opening or closing the drawer resets the title and invalidates the options menu, so
		// onPrepareOptionsMenu runs again.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				getSupportActionBar().setTitle(getTitle());
				
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getSupportActionBar().setTitle(getTitle());
				
				invalidateOptionsMenu();
			}
		};

		drawerLayout.setDrawerListener(drawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}
	
	/**
	 * Caches a row's views in its tag, so recycled rows in PermissionAdapter skip repeated
	 * findViewById calls.
	 */
	static class RowHolder {
		public TextView nameText;
		public TextView subtitleText;
		public ImageView iconView;
		
		public RowHolder(View row) {
			nameText = (TextView) row.findViewById(R.id.tvName);
			subtitleText = (TextView) row.findViewById(R.id.tvSubTitle);
			iconView = (ImageView) row.findViewById(R.id.image);
		}
	}
	
	/**
	 * Lists special permission items with a title and an optional subtitle. getCount guards
	 * against a null list.
	 */
	class PermissionAdapter extends ArrayAdapter<PermissionItem2> {
		private ArrayList<PermissionItem2> items = new ArrayList<PermissionItem2>();
		int layoutRes;
		private Context context;
		
		public PermissionAdapter(Context context, int layoutResourceId, ArrayList<PermissionItem2> data) {
			super(context, layoutResourceId, data);

			this.context = context;	
			this.layoutRes = layoutResourceId;
			this.items = data;	
		}
		
		@Override
	    public int getCount() {
	        return items == null ? 0 : items.size();
	    }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			RowHolder holder = null;
			
			// A new row is inflated and given a RowHolder only when no recycled view is passed in.
			// Otherwise the holder stored in its tag is reused.
			if (view == null) {
				view = View.inflate(getContext(), layoutRes, null);
				holder = new RowHolder(view);
				view.setTag(holder);
			} else {
				holder = (RowHolder) view.getTag();
			}
			
			final PermissionItem2 item = items.get(position);
			holder.nameText.setText(item.title);

			// An empty subtitle hides the subtitle view. The else branch matters for recycled rows
			// that last showed a subtitle.
			if(!item.subtitle.equals("")){
				holder.subtitleText.setText(item.subtitle);
				holder.subtitleText.setVisibility(View.VISIBLE);
			} else {
				holder.subtitleText.setText("");
				holder.subtitleText.setVisibility(View.GONE);
			}
			
			return view;
		}

	}

	/** Handling the touch event of app icon */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle consumes the home button press that opens or closes the drawer. In
		// that case no menu action runs.
		if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
			return true;
		int id = item.getItemId();
		if (id == R.id.miSpecialPermission) {
			showSpecialPermissionDialog();
		}else if (id == R.id.miPermissionCheck) {
			openPermissionCheck();
		} else if (id == R.id.miExport) {
			exportSettings();
		} else if (id == R.id.miImport) {
			importSettings();
		} else if (id == R.id.miNetworkStat) {
			openNetworkStats();
		} else if (id == R.id.miDemo) {
			showDemoDialog();
		} else if (id == R.id.miExit) {
			exitApp();
		} else if (id == R.id.miAbout) {
			openAbout();
		} else if (id == R.id.miRate) {
			openMarketPage();
		} else if (id == R.id.miShare) {
			shareApp();
		} else if (id == R.id.miOther) {
			openMoreApps();
		} else if (id == R.id.miDataUsage) {
			openDataUsage();
		} else if (id == R.id.miDebugNetstat) {
			openNetstatDebug();
		} else if (id == R.id.miDebugAPI) {
			openDebugActivity();
		} else if (id == R.id.miDebugOverlayPermission) {
			openOverlayDebug();
		} else if (id == R.id.miFAQ) {
			openFaq();
		} else if (id == R.id.miUpgrade) {
			showUpgradeDialog();
		} else if (id == R.id.miCpuMonitor) {
			openCpuMonitorStore();
		} else if (id == R.id.miDataMonitor) {
			openDataMonitorStore();
		} else if (id == R.id.miUsageAnalyzer) {
			openUsageAnalyzerStore();
		} else if (id == R.id.miNetworkInterface) {
			openInterfaceAddress();
		}
		// Every branch falls through to the superclass, so handled items still reach its
		// implementation.
		return super.onOptionsItemSelected(item);
	}
	
	private void openUsageAnalyzerStore() {
		final String appPackageName = "info.selmevia.usageanalyzer";
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {  
            startActivity(intent);  
        } catch (ActivityNotFoundException e) {  
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));  
            startActivity(intent);  
        }
		
	}

	/**
	 * Opens TrafficIndicatorActivity.
	 */
	private void setupInnerPageButton(){
		innerPageButton = (Button) findViewById(R.id.btnInnerPage);
		innerPageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (); 
				intent.setClass(context, TrafficIndicatorActivity.class); 
				startActivity(intent); 
			}
		});
	}

	private void openAbout(){
		Intent intent  = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}
	
	/**
	 * On devices where AppUtils.isAndroid442 holds, the start-on-boot choice is hidden and forced
	 * on.
	 */
	private void setupStartOnBootRow(){
		startOnBootRow = (TableRow) findViewById(R.id.startOnBootRow);
		if(AppUtils.isAndroid442()){
			startOnBootRow.setVisibility(View.GONE);
			// Only the static field changes here. The forced value reaches storage with the next
			// savePreferences call.
			TrafficMonitorService.startOnBoot = true;
		} else {
			startOnBootRow.setVisibility(View.VISIBLE);
		}
	}
	
	private void stopMonitorService() {
		Intent intent = new Intent();
		intent.setClass(context, TrafficMonitorService.class);
		stopService(intent);
	}
	
	private void doNothing(){}
	
	/**
	 * Not cancellable. Yes opens the system uninstall screen for the package named in the URI, and
	 * No just closes the dialog.
	 */
	private void showUninstallDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.uninstall_free_title))
				.setMessage(getString(R.string.uninstall_free_desc))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								try {
							         Uri packageUri = Uri.parse("package:info.selmevia.android.TrafficIndicator");
							         Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
							         startActivity(uninstallIntent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();	
	}

	/**
	 * Not cancellable. Yes opens the PRO_PACKAGE store page through openStorePage.
	 */
	private void showUpgradeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.upgrade_pro_title))
				.setMessage(getString(R.string.upgrade_pro_desc))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								openStorePage(PRO_PACKAGE);
								dialog.cancel();
							}
						}).setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Runs the main decision on each return to the screen. If overlays are not allowed it leaves.
	 * If the monitor is running it reloads and applies preferences and chains the checks.
	 * Otherwise it starts the service and finishes.
	 */
	@Override
	protected void onResume() {
		exiting = false;
		TrafficMonitorService.foregroundVisible = true;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		// Clears the flag exitApp stored, committed synchronously like the other writes.
		editor.putBoolean("exit", false);
		editor.commit();
		
		// Overlay permission may have been revoked while the app was away, so it is checked again
		// on every resume.
		if(!AppUtils.canDrawOverlays(this)){
			stopAndFinish();
		} else {
			// Preferences are loaded only in this branch, since loadPreferences needs the views
			// that onCreate built on the same condition.
			if(isMonitorRunning()){
				loadPreferences();
				TrafficMonitorService.applyPreferences(context);
				resumed = true;
				
				// Each check returns false when it has shown its own dialog. The next step then
				// waits for a later resume, so at most one of these prompts appears per resume.
				if(checkProInstalled()){
					if (checkUsageAccessPermission()){
						// The rating prompt is considered only when NotificationPermissionHelper
						// did not prompt about notifications.
						if(NotificationPermissionHelper.promptIfNotificationsDisabled(this)){
						} else {
							showRatePromptIfDue();
						}
					}
				}
			} else {
				// The extra "startbyuser" tells TrafficMonitorService the start came from the
				// user. The activity finishes, since no views were built for it.
				Intent intent = new Intent();
				intent.setClass(this, TrafficMonitorService.class);
				intent.putExtra("startbyuser", true);
				TrafficMonitorService.startServiceCompat(this, intent);
				finish();
			}
		}
		// These run on every path, including the finishing ones above. Each works only on state
		// that may exist, or catches its own failures.
		hideOverlayWarningIfOk();
		
		updatePostNotificationWarning();
		refreshNetworkMonitoring();
		visible = true;
		// super.onResume is called last, after all the work above.
		super.onResume();
	}

	/**
	 * Each request code hands PermissionUtils a prompt, the permissions it concerns, and a
	 * runnable with the follow-up action for that request.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Export and import share one prompt and the storagePermissions list, and differ only in
		// the ConfigBackup call in their runnable.
		if (requestCode == REQUEST_STORAGE_EXPORT) {
			final String prompt = getString(R.string.permission_required_for_import_export);
			final String[] perms = storagePermissions;
			PermissionUtils.checkPermissions(this, new Runnable() {
				@Override
				public void run() {
					ConfigBackup.showExportConfirm(context);
				}
			}, prompt, requestCode, perms);
		} else if (requestCode == REQUEST_STORAGE_IMPORT) {
			final String prompt = getString(R.string.permission_required_for_import_export);
			final String[] perms = storagePermissions;
			PermissionUtils.checkPermissions(this, new Runnable() {
				@Override
				public void run() {
					ConfigBackup.importConfigFromSdcard(context);
				}
			}, prompt, requestCode, perms);
		} else if(requestCode == REQUEST_READ_PHONE_STATE){
			// The phone state follow-up clears requestingPermission, updates the warning row and
			// refreshes the notification.
			final String prompt = getString(R.string.read_phone_state_permission_required_for_detect_network_change);
			final String[] perms = { Manifest.permission.READ_PHONE_STATE };
			PermissionUtils.checkPermissions(this, new Runnable() {
				@Override
				public void run() {
					requestingPermission = false;
					updateReadPhoneStateWarning();
					TrafficMonitorService.refreshNotification(false, context);
				}
			}, prompt, requestCode, perms);
		} else if(requestCode == REQUEST_POST_NOTIFICATIONS) {
			// POST_NOTIFICATIONS exists only from Android 13 (TIRAMISU), so older versions ignore
			// this code. This case uses the variant of the check that takes a settings path.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				final String prompt = getString(R.string.notification_permission_required_for_quickaction_chart);
				final String[] perms = { Manifest.permission.POST_NOTIFICATIONS };
				PermissionUtils.checkPermissionsWithSettings(this, new Runnable() {
					@Override
					public void run() {
						requestingPermission = false;
						updatePostNotificationWarning();
						TrafficMonitorService.refreshNotification(false, context);
					}
				}, prompt, requestCode, perms);
			}
		}
	}

	/**
	 * Receives the file pickers' results. Only RESULT_OK with data is acted on, and cancelling
	 * does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_EXPORT) {
			// The picked URI goes straight to ConfigBackup, which writes or reads the
			// configuration there.
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				ConfigBackup.exportConfigToUri(context, uri);
			}
		} else if(requestCode == REQUEST_PICK_IMPORT){
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				ConfigBackup.importConfigFromUri(context, uri);
			}
		}
	}

	/**
	 * Only hides the notification permission row once permission has been granted, and then
	 * refreshes the notification. Showing the row is done in setupPostNotificationWarning.
	 */
	private void updatePostNotificationWarning() {
	    if(AppUtils.isAndroid13OrLater() && AppUtils.hasPostNotificationPermission(context)){
			if(android13Row != null){
				android13Row.setVisibility(View.GONE);
			}
			TrafficMonitorService.refreshNotification(false, context);
		}
	}

	/**
	 * On Android 14 and later, when the service needs to run in the foreground and has
	 * notification permission, its notification is refreshed as the screen goes to the background.
	 */
	private void updateForegroundState(){
		if(AppUtils.isAndroid14OrLater() && TrafficMonitorService.foregroundServiceRequired){
			TrafficMonitorService t = TrafficMonitorService.getInstance();
			if(t != null && t.isNotificationGranted()){
				TrafficMonitorService.refreshNotification(false, this);
			}
		}
	}


	/**
	 * Used from onResume and onPause. Below Android 10 it refreshes network info and, while the
	 * indicator is on, refreshes the notification with true. Android 10 and later skip it
	 * entirely.
	 */
	private void refreshNetworkMonitoring(){
		try {
			if(!AppUtils.isAndroid10OrLater()) {
				NetworkChangeReceiver.updateNetworkInfo(this);
				if(TrafficMonitorService.indicatorEnabled){
					TrafficMonitorService.refreshNotification(true, this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The KitKat warning shows exactly when the overlay is not on top.
	 */
	private void updateKitkatWarning(){
		if(!TrafficMonitorService.useTop){
			kitkatWarningLayout.setVisibility(View.VISIBLE);
		} else {
			kitkatWarningLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false when accessibility is off, even if touch exploration was configured. Otherwise
	 * it reports the touch exploration state.
	 */
	public boolean isTouchExplorationEnabled() {
	    AccessibilityManager am = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
	    if (am.isEnabled()) {
	        return am.isTouchExplorationEnabled();
	    } else {
	        return false;
	    }
	}

	/**
	 * The null check covers runs where onCreate skipped initViews and no drawer was built.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (drawerToggle != null)
			drawerToggle.syncState();
	}

	/**
	 * Looks up the four section layouts and makes each visible, skipping any that are missing from
	 * the layout. This also assigns innerLayout for the drawer.
	 */
	private void setupLayoutVisibility() {
		monitorLayout = (TableLayout) findViewById(R.id.monitorLayout);
		readingLayout = (TableLayout) findViewById(R.id.readingLayout);
		layoutLayout = (TableLayout) findViewById(R.id.layoutLayout);
		innerLayout = (TableLayout) findViewById(R.id.innerLayout);

		if(monitorLayout != null){
			monitorLayout.setVisibility(View.VISIBLE);
		}
		if(readingLayout != null){
			readingLayout.setVisibility(View.VISIBLE);
		}
		if(layoutLayout != null){
			layoutLayout.setVisibility(View.VISIBLE);
		}
		if(innerLayout != null){
			innerLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Must run before anything calls updateTouchThroughHint or updateKitkatWarning, since both use
	 * kitkatWarningLayout.
	 */
	private void setupKitKatLayout(){
		kitkatWarningLayout = (LinearLayout) findViewById(R.id.kitkatWarningLayout);
		updateKitkatWarning();
	}

    /**
     * Returns true only when the pro package is absent. If it is installed, any open dialog is
     * closed and the uninstall prompt is shown, and false stops onResume's remaining checks.
     */
    public boolean checkProInstalled() {
		if (AppUtils.isPackageInstalled(PRO_PACKAGE, this)) {
			dismissDialog();
			proInstalled = true;
			showUninstallDialog();
			return false;
		} else {
			proInstalled = false;
			return true;
		}
	}

    /**
     * Targets the system settings app's data usage screen by explicit component, and starts it
     * only when AppUtils finds an activity for it.
     */
    private void openDataUsage() {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
			if(AppUtils.hasActivityForIntent(context, intent)){
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same explicit intent as openDataUsage. onCreateOptionsMenu uses the result to
	 * hide the data usage item when the screen is missing.
	 */
	private boolean isDataUsageSettingsAvailable(){
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
		return AppUtils.hasActivityForIntent(context, intent);
	}

	/**
	 * Sets up the general warning: texts are set, all detail lines start hidden, and the heading
	 * toggles the first two lines together while the third always stays hidden.
	 */
	private void showXiaomiWarning() {
		LinearLayout xiaomiWarningRow = (LinearLayout) findViewById(R.id.xiaomiWarningRow);
		final TextView tvXiaomiAttention = (TextView) findViewById(R.id.tvXiaomiAttention);
		final TextView tvXiaomiWarning = (TextView) findViewById(R.id.tvXiaomiWarning);
		final TextView tvXiaomiWarning2 = (TextView) findViewById(R.id.tvXiaomiWarning2);
		final TextView tvXiaomiWarning3 = (TextView) findViewById(R.id.tvXiaomiWarning3);
		
		tvXiaomiAttention.setTextColor(Color.BLACK);
		tvXiaomiWarning.setTextColor(Color.GRAY);
		tvXiaomiWarning2.setTextColor(Color.GRAY);
		tvXiaomiWarning3.setTextColor(Color.GRAY);
		
		xiaomiWarningRow.setVisibility(View.VISIBLE);
		tvXiaomiAttention.setText(context.getString(R.string.attention_ge));
		tvXiaomiWarning.setText(context.getString(R.string.long_running_warning_ge));
		tvXiaomiWarning2.setText(context.getString(R.string.autostart_warning_ge));
		
		tvXiaomiWarning.setVisibility(View.GONE);
		tvXiaomiWarning3.setVisibility(View.GONE);
		tvXiaomiWarning2.setVisibility(View.GONE);
		
		
		// The state is read from the second line. Tapping a collapsed warning shows two lines, the
		// next tap hides them again, and the heading's " ..." suffix is then updated.
		tvXiaomiAttention.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(tvXiaomiWarning2.getVisibility() == View.VISIBLE){
					tvXiaomiWarning2.setVisibility(View.GONE);
					tvXiaomiWarning.setVisibility(View.GONE);
					tvXiaomiWarning3.setVisibility(View.GONE);
				} else {
					tvXiaomiWarning2.setVisibility(View.VISIBLE);
					tvXiaomiWarning.setVisibility(View.VISIBLE);
					tvXiaomiWarning3.setVisibility(View.GONE);
				}
				updateAttentionText();
			}
		});
		
		updateAttentionText();
	}

    /**
     * Runs only when isHuawei is set. It uses the collapsible three-line layout: the first line
     * opens this app's details page, and the other two open system settings.
     */
    private void setupHuaweiWarning() {
		if(isHuawei){
		    LinearLayout xiaomiWarningRow = (LinearLayout) findViewById(R.id.xiaomiWarningRow);
            final TextView tvXiaomiAttention = (TextView) findViewById(R.id.tvXiaomiAttention);
            final TextView tvXiaomiWarning = (TextView) findViewById(R.id.tvXiaomiWarning);
            final TextView tvXiaomiWarning2 = (TextView) findViewById(R.id.tvXiaomiWarning2);
            final TextView tvXiaomiWarning3 = (TextView) findViewById(R.id.tvXiaomiWarning3);
            final ImageView tvXiaomiMore = (ImageView) findViewById(R.id.tvXiaomiMore);

            xiaomiWarningRow.setVisibility(View.VISIBLE);
            tvXiaomiAttention.setText(context.getString(R.string.attention_hw));
            tvXiaomiWarning.setText(context.getString(R.string.hw_warning));
            tvXiaomiWarning2.setText(context.getString(R.string.long_running_warning_hw));
            tvXiaomiWarning3.setText(context.getString(R.string.autostart_warning_hw));

            tvXiaomiMore.setVisibility(View.VISIBLE);
            tvXiaomiWarning.setVisibility(View.VISIBLE);
            tvXiaomiWarning2.setVisibility(View.GONE);
            tvXiaomiWarning3.setVisibility(View.GONE);

            tvXiaomiWarning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					AppUtils.openAppDetailsSettings(context, getPackageName());
                }
            });

            tvXiaomiWarning2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	AppUtils.openSystemSettings(context);
                }
            });
            tvXiaomiWarning3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	AppUtils.openSystemSettings(context);
                }
            });

            // Expands to all three lines when the third is hidden and collapses to the first line
            // otherwise, swapping the icon drawable to match.
            tvXiaomiMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tvXiaomiWarning3.getVisibility() == View.GONE){
                        tvXiaomiWarning.setVisibility(View.VISIBLE);
                        tvXiaomiWarning2.setVisibility(View.VISIBLE);
                        tvXiaomiWarning3.setVisibility(View.VISIBLE);
                        tvXiaomiMore.setImageResource(R.drawable.ic_action_warning_less2);
                    } else {
                        tvXiaomiWarning.setVisibility(View.VISIBLE);
                        tvXiaomiWarning2.setVisibility(View.GONE);
                        tvXiaomiWarning3.setVisibility(View.GONE);
                        tvXiaomiMore.setImageResource(R.drawable.ic_action_warning_more3);
                    }
                }
            });

            // The heading delegates to the more icon, so both share one expand state.
            tvXiaomiAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvXiaomiMore.performClick();
                }
            });
        }
    }
    
    /**
     * Sends the whole task to the background instead of finishing. The activity and its static
     * state stay alive, and the next return goes through onResume.
     */
    @Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

	/**
	 * The drawer toggle needs configuration changes to update its icon. It may be null when the
	 * views were never built.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Pass any configuration change to the drawer toggls
		if (drawerToggle != null)
			drawerToggle.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * Runs every time the menu is about to show. It hides the permission check item once all
	 * permissions are granted, and below Android 6 it keeps it hidden.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		MenuItem permissionMenu = menu.findItem(R.id.miPermissionCheck);
		if(permissionMenu != null){
			if(AppUtils.isAndroid6OrLater()){
				if(StartActivity.hasAllPermissions(this)){
					permissionMenu.setVisible(false);
				} else {
					permissionMenu.setVisible(true);
				}
			} else {
				permissionMenu.setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The network statistics item appears only when one of NetworkActivity's sources is available
	 * and the device is below Android 10; otherwise the interface address item takes its place.
	 * The special permission item is retitled and shown only for the two brands AppUtils checks.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.main, menu);
		
    	MenuItem dataUsageMenu = menu.findItem(R.id.miDataUsage);
    	MenuItem dataMonitorMenu = menu.findItem(R.id.miDataMonitor);
    	MenuItem cpuMonitorMenu = menu.findItem(R.id.miCpuMonitor);
    	MenuItem usageAnalyzerMenu = menu.findItem(R.id.miUsageAnalyzer);
    	MenuItem otherMenu = menu.findItem(R.id.miOther);
    	MenuItem permissionMenu = menu.findItem(R.id.miPermissionCheck);
		MenuItem menuNetworkInterface = menu.findItem(R.id.miNetworkInterface);
		MenuItem menuSpecialPermission = menu.findItem(R.id.miSpecialPermission);

		// The special permission item's title gets the brand name added. Its visibility is only
		// set here for these two checks.
		if(AppUtils.isXiaomiOrRedmi()){
			menuSpecialPermission.setTitle(getString(R.string.special_permission) + " (" + getString(R.string.brand_xiaomi) + ")");
			menuSpecialPermission.setVisible(true);
		} else if(AppUtils.isHuaweiDevice()){
			menuSpecialPermission.setTitle(getString(R.string.special_permission) + " (" + getString(R.string.brand_huawei) + ")");
			menuSpecialPermission.setVisible(true);
		}

        // These four items are always hidden, whatever the device.
        dataMonitorMenu.setVisible(false);
        cpuMonitorMenu.setVisible(false);
        usageAnalyzerMenu.setVisible(false);
        otherMenu.setVisible(false);
    	
    	if(AppUtils.isAndroid6OrLater()){
	    	permissionMenu.setVisible(true);
    	} else {
    		permissionMenu.setVisible(false);
    	}
    	
    	// The data usage item is removed when the settings screen it opens is unavailable.
    	if(!isDataUsageSettingsAvailable()){
    		dataUsageMenu.setVisible(false);
    	}

		MenuItem menuNetworkStat = menu.findItem(R.id.miNetworkStat);
		boolean showNetworkStat = NetworkActivity.showUsageTab || NetworkActivity.showConnectionTab || NetworkActivity.showInterfaceTab;

		if(AppUtils.isAndroid10OrLater()) showNetworkStat = false;
		if(showNetworkStat){
			menuNetworkStat.setVisible(true);
			menuNetworkInterface.setVisible(false);
		} else {
			menuNetworkStat.setVisible(false);
			menuNetworkInterface.setVisible(true);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Everything here is skipped unless the monitor is running. In that case it saves, clears the
	 * visibility flags, and runs the background network and foreground-notification updates.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(isMonitorRunning()){
			savePreferences();
			resumed = false;
			visible = false;
			TrafficMonitorService.foregroundVisible = false;
			refreshNetworkMonitoring();
			updateForegroundState();
		}
	}

	/**
	 * The superclass runs first, then the monitor's thread is interrupted and its overlay hidden.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cleanupOnDestroy();
	}

	/**
	 * Any touch or key event marks the screen as user-driven. From then on the guarded listeners
	 * save the user's changes.
	 */
	@Override
	public void onUserInteraction(){
		userInteracted = true;
		super.onUserInteraction();
	}
	
}
