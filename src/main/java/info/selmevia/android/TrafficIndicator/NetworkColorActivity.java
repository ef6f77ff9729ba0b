/*
 * Lets the user choose per-network colours (wifi, 2g, 3g, 4g) and separate down/up prefix colours
 * for the traffic indicator. The colours are kept as hex strings in static fields of
 * TrafficMonitorService and in the default SharedPreferences. onCreate finds the views and wires
 * their listeners, then loadPreferences copies the stored values into those static fields, seeds
 * empty colours from the current text colour and sets both toggles. updateColorViews then either
 * tints the buttons or resets them to "-". Each colour button opens showColorPicker, a
 * three-slider dialog whose result goes through applyPickedColor, then savePreferences, then
 * TrafficMonitorService.updateTextColors. The toggle listeners follow the same save-then-update
 * order.
 */
package info.selmevia.android.TrafficIndicator;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class NetworkColorActivity extends AppCompatActivity {
    private TextView networkTypeTitle;
    private TextView howToColorDesc;

    private ToggleButton networkColorToggle;
    private Button wifiColorButton;
    private Button button2gColor;
    private Button button3gColor;
    private Button button4gColor;

    private ToggleButton prefixColorToggle;

    private Button upColorButton;
    private Button downColorButton;

    private SharedPreferences prefs;
    private Context activityContext;

    /**
     * Binds the prefix toggle and the down/up buttons and attaches their listeners. It must run
     * after setContentView, because before that findViewById has no layout to search.
     */
    private void initPrefixColorControls() {
        prefixColorToggle = (ToggleButton)findViewById(R.id.togglePrefixColor);
        downColorButton = (Button)findViewById(R.id.btnPickDownColor);
        upColorButton = (Button)findViewById(R.id.btnPickUpColor);


        prefixColorToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is set before savePreferences, so the stored "bprefixcolor" value
                // matches the toggle when the service is asked to recolour.
                TrafficMonitorService.prefixColorEnabled = isChecked;
                savePreferences();
                updateColorViews();
                TrafficMonitorService.updateTextColors();
            }
        });

        downColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current hex string is read at click time, so the picker opens on the latest
                // stored down colour rather than the one present when the listener was created.
                showColorPicker(downColorButton, TrafficMonitorService.prefixDownColor, "down");
            }
        });

        upColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker(upColorButton, TrafficMonitorService.prefixUpColor, "up");
            }
        });

    }

    /**
     * Each getXxxPref call uses the current static value as its default, so a missing key leaves
     * that field unchanged. setChecked fires the toggle listeners registered in initViews whenever
     * the checked state changes, which saves, repaints and notifies the service. Because of that,
     * the views must already exist when this runs.
     */
    private void loadPreferences() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // textcolor and the custom red/green/blue values are only read here; savePreferences never
        // writes them.
        TrafficMonitorService.textColorIndex = getIntPref("textcolor", TrafficMonitorService.textColorIndex);
        TrafficMonitorService.red = getIntPref("red", TrafficMonitorService.red);
        TrafficMonitorService.green = getIntPref("green", TrafficMonitorService.green);
        TrafficMonitorService.blue = getIntPref("blue", TrafficMonitorService.blue);
        TrafficMonitorService.networkColorEnabled = getBooleanPref("bnetworkcolor", TrafficMonitorService.networkColorEnabled);
        TrafficMonitorService.wifiColor = getStringPref("colorwifi", TrafficMonitorService.wifiColor);
        TrafficMonitorService.color2g = getStringPref("color2g", TrafficMonitorService.color2g);
        TrafficMonitorService.color3g = getStringPref("color3g", TrafficMonitorService.color3g);
        TrafficMonitorService.color4g = getStringPref("color4g", TrafficMonitorService.color4g);
        TrafficMonitorService.colorDefault = getStringPref("colordefault", TrafficMonitorService.colorDefault);

        TrafficMonitorService.prefixColorEnabled = getBooleanPref("bprefixcolor", TrafficMonitorService.prefixColorEnabled);
        TrafficMonitorService.prefixDownColor = getStringPref("colorprefixdownload", TrafficMonitorService.prefixDownColor);
        TrafficMonitorService.prefixUpColor = getStringPref("colorprefixupload", TrafficMonitorService.prefixUpColor);

        // Both groups must hold non-empty hex before any Color.parseColor or picker call, which is
        // why seeding happens here, ahead of the toggles firing.
        initPrefixColors();
        initNetworkColors();

        networkColorToggle.setChecked(TrafficMonitorService.networkColorEnabled);
        prefixColorToggle.setChecked(TrafficMonitorService.prefixColorEnabled);
    }

    /**
     * Chooses each group's look independently from its enable flag: the real colours with a "pick"
     * label, or the plain text colour with "-".
     */
    private void updateColorViews () {
        if (TrafficMonitorService.networkColorEnabled) {
            applyNetworkColorButtons();
        }
        else {
            resetNetworkColorButtons();
        }

        if (TrafficMonitorService.prefixColorEnabled) {
            applyPrefixColorButtons();
        }
        else {
            resetPrefixColorButtons();
        }

        networkColorToggle.setEnabled(false);
    }

    /**
     * Writes only the network and prefix colour entries, under the same keys loadPreferences
     * reads. commit() writes synchronously, so the values are stored by the time the caller goes
     * on to updateTextColors.
     */
    private void savePreferences() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("bnetworkcolor", TrafficMonitorService.networkColorEnabled);
        editor.putString("colorwifi", TrafficMonitorService.wifiColor);
        editor.putString("color2g", TrafficMonitorService.color2g);
        editor.putString("color3g", TrafficMonitorService.color3g);
        editor.putString("color4g", TrafficMonitorService.color4g);
        editor.putString("colordefault", TrafficMonitorService.colorDefault);

        editor.putBoolean("bprefixcolor", TrafficMonitorService.prefixColorEnabled);
        editor.putString("colorprefixdownload", TrafficMonitorService.prefixDownColor);
        editor.putString("colorprefixupload", TrafficMonitorService.prefixUpColor);

        editor.commit();
    }

    /**
     * findViews runs first so the network controls exist before loadPreferences sets their state.
     */
    private void initViews() {
        findViews();

        initPrefixColorControls();

        initPlaceholder();
    }

    /**
     * Maps the picker key to one static colour field and stores the RGB triple as hex via
     * AppUtils.toHexColor. An unknown key changes nothing, and colorDefault is never set here.
     * Example: key "3g" with 255, 128, 0 updates only color3g.
     */
    private void applyPickedColor(String colorKey, RgbColor rgb) {
        if (colorKey.equals("wifi")) {
            TrafficMonitorService.wifiColor = AppUtils.toHexColor(rgb.red, rgb.green, rgb.blue);
        }
        else if (colorKey.equals("2g")) {
            TrafficMonitorService.color2g = AppUtils.toHexColor(rgb.red, rgb.green, rgb.blue);
        }
        else if (colorKey.equals("3g")) {
            TrafficMonitorService.color3g = AppUtils.toHexColor(rgb.red, rgb.green, rgb.blue);
        }
        else if (colorKey.equals("4g")) {
            TrafficMonitorService.color4g = AppUtils.toHexColor(rgb.red, rgb.green, rgb.blue);
        }
        else if (colorKey.equals("up")) {
            TrafficMonitorService.prefixUpColor = AppUtils.toHexColor(rgb.red, rgb.green, rgb.blue);
        }
        else if (colorKey.equals("down")) {
            TrafficMonitorService.prefixDownColor = AppUtils.toHexColor(rgb.red, rgb.green, rgb.blue);
        }
    }

    /**
     * Maps textColorIndex to an ARGB int. Indices 1 to 5 give fixed colours, and 6 builds a colour
     * from the custom red, green and blue fields. Any other index, such as 0 or 7, leaves
     * Color.TRANSPARENT. Example: index 6 with 10, 20, 30 returns Color.rgb(10, 20, 30), which is
     * fully opaque.
     */
    static int getTextColorValue() {
        int textColor = Color.TRANSPARENT;

        if (TrafficMonitorService.textColorIndex == 1) {// white
            textColor = Color.WHITE;
        }
        else if (TrafficMonitorService.textColorIndex == 2) {// green
            textColor = Color.GREEN;
        }
        else if (TrafficMonitorService.textColorIndex == 3) {// blue
            textColor = Color.rgb(50, 196, 227);
        }
        else if (TrafficMonitorService.textColorIndex == 4) {// yellow
            textColor = Color.YELLOW;
        }
        else if (TrafficMonitorService.textColorIndex == 5) {
            textColor = Color.rgb(146, 210, 0);
        }
        else if (TrafficMonitorService.textColorIndex == 6) {// custom
            textColor = Color.rgb(TrafficMonitorService.red, TrafficMonitorService.green, TrafficMonitorService.blue);
        }

        return textColor;
    }

    private Dialog createColorDialog (Context context) {
        return new Dialog(context, R.style.dialog_theme);
    }

    /**
     * Only wifiColor is tested. When it is empty, all five network colours, colorDefault included,
     * take the service's current text colour hex, and any existing 2g/3g/4g values are replaced
     * too. The buttons are tinted whatever the enable flag is; onCreate's later updateColorViews
     * call sets the final look.
     */
    private void initNetworkColors() {
        if (TrafficMonitorService.wifiColor.equals("")) {
            String textColorHex = TrafficMonitorService.getTextColorHex();

            TrafficMonitorService.wifiColor = textColorHex;
            TrafficMonitorService.color2g = textColorHex;
            TrafficMonitorService.color3g = textColorHex;
            TrafficMonitorService.color4g = textColorHex;
            TrafficMonitorService.colorDefault = textColorHex;
        }

        applyNetworkColorButtons();
    }

    /**
     * The same seeding, keyed on prefixDownColor alone: when it is empty, both up and down take
     * the current text colour hex.
     */
    private void initPrefixColors() {
        if (TrafficMonitorService.prefixDownColor.equals("")) {

            String textColorHex = TrafficMonitorService.getTextColorHex();

            TrafficMonitorService.prefixUpColor = textColorHex;
            TrafficMonitorService.prefixDownColor = textColorHex;
        }

        applyPrefixColorButtons();
    }

    /**
     * The disabled look: all four buttons take the plain text colour and a "-" label, and the hint
     * text switches to the how-to string.
     */
    private void resetNetworkColorButtons() {
        int textColor = getTextColorValue();

        AppUtils.tintButton(wifiColorButton, textColor);
        AppUtils.tintButton(button2gColor, textColor);
        AppUtils.tintButton(button3gColor, textColor);
        AppUtils.tintButton(button4gColor, textColor);

        wifiColorButton.setText("-");
        button2gColor.setText("-");
        button3gColor.setText("-");
        button4gColor.setText("-");

        howToColorDesc.setText(getString(R.string.howto_color));
    }

    private void resetPrefixColorButtons() {
        int textColor = getTextColorValue();

        AppUtils.tintButton(downColorButton, textColor);
        AppUtils.tintButton(upColorButton, textColor);

        downColorButton.setText("-");
        upColorButton.setText("-");
    }

    /**
     * Stored colours carry no '#', so one is prepended; "00FF00" becomes "#00FF00", opaque green.
     * Color.parseColor throws IllegalArgumentException for anything but #RRGGBB or #AARRGGBB, so
     * each field must hold six or eight hex digits when this runs.
     */
    private void applyNetworkColorButtons() {
        AppUtils.tintButton(wifiColorButton, Color.parseColor("#" + TrafficMonitorService.wifiColor));
        AppUtils.tintButton(button2gColor, Color.parseColor("#" + TrafficMonitorService.color2g));
        AppUtils.tintButton(button3gColor, Color.parseColor("#" + TrafficMonitorService.color3g));
        AppUtils.tintButton(button4gColor, Color.parseColor("#" + TrafficMonitorService.color4g));

        wifiColorButton.setText(getString(R.string.pick));
        button2gColor.setText(getString(R.string.pick));
        button3gColor.setText(getString(R.string.pick));
        button4gColor.setText(getString(R.string.pick));

        howToColorDesc.setText(getString(R.string.network_color_first));
    }

    /**
     * Same '#' prefix rule as the network buttons; both prefix strings must be valid hex here.
     */
    private void applyPrefixColorButtons() {
        AppUtils.tintButton(downColorButton, Color.parseColor("#" + TrafficMonitorService.prefixDownColor));
        AppUtils.tintButton(upColorButton, Color.parseColor("#" + TrafficMonitorService.prefixUpColor));

        downColorButton.setText(getString(R.string.pick));
        upColorButton.setText(getString(R.string.pick));
    }

    /**
     * SharedPreferences.getBoolean throws ClassCastException when the key holds another type. The
     * catch then overwrites the entry with the default, commits it and returns the default, so a
     * mistyped entry is repaired on first read. prefs must already be set, as loadPreferences does
     * first.
     */
    private boolean getBooleanPref (String prefName, boolean defaultValue) {
        boolean value = defaultValue;

        try {
            value = prefs.getBoolean(prefName, defaultValue);
        }
        catch (Exception e) {
            SharedPreferences.Editor editor = prefs.edit();

            editor.putBoolean(prefName, defaultValue);

            editor.commit();
        }

        return value;
    }

    /**
     * Same repair-on-type-mismatch pattern as getBooleanPref, for int entries.
     */
    private int getIntPref (String prefName, int defaultValue) {
        int value = defaultValue;

        try {
            value = prefs.getInt(prefName, defaultValue);
        }
        catch (Exception e) {
            SharedPreferences.Editor editor = prefs.edit();

            editor.putInt(prefName, defaultValue);

            editor.commit();
        }

        return value;
    }

    /**
     * Same repair-on-type-mismatch pattern as getBooleanPref, for string entries.
     */
    private String getStringPref (String prefName, String defaultValue) {
        String value = defaultValue;

        try {
            value = prefs.getString(prefName, defaultValue);
        }
        catch (Exception e) {
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString(prefName, defaultValue);

            editor.commit();
        }

        return value;
    }

    @SuppressLint("NewApi")
    private void setupActionBar() {
        // Show the Up button in the action bar.
        AppUtils.setActionBarRed(this);

        // getSupportActionBar returns null when the theme provides no action bar, hence the check.
        // The Up arrow enabled here is handled in onOptionsItemSelected.
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initPlaceholder () {
    }

    /**
     * Binds the title, hint text and network controls and attaches their listeners. The network
     * toggle listener follows the prefix one: set the flag, save, repaint, notify the service.
     * setTextSize(float) takes scaled pixels, so 15 here is 15sp.
     */
    private void findViews() {
        networkTypeTitle = (TextView) findViewById(R.id.tvNetworkTypeMainTitle);
        networkTypeTitle.setText(getString(R.string.network_type) + " [PRO]");

        howToColorDesc = (TextView) findViewById(R.id.tvInnerHowColorDesc);

        networkColorToggle = (ToggleButton)findViewById(R.id.toggleNetworkColor);
        wifiColorButton = (Button)findViewById(R.id.btnPickWifiColor);
        button2gColor = (Button)findViewById(R.id.btnPick2gColor);
        button3gColor = (Button)findViewById(R.id.btnPick3gColor);
        button4gColor = (Button)findViewById(R.id.btnPick4gColor);

        wifiColorButton.setTextSize(15.0f);
        button2gColor.setTextSize(15.0f);
        button3gColor.setTextSize(15.0f);
        button4gColor.setTextSize(15.0f);

        networkColorToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TrafficMonitorService.networkColorEnabled = isChecked;
                savePreferences();
                updateColorViews();
                TrafficMonitorService.updateTextColors();
            }
        });

        wifiColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button passes its own key. The key decides which enable flag gates the
                // picker and which static field applyPickedColor writes.
                showColorPicker(wifiColorButton, TrafficMonitorService.wifiColor, "wifi");
            }
        });

        button2gColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker(button2gColor, TrafficMonitorService.color2g, "2g");
            }
        });

        button3gColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker(button3gColor, TrafficMonitorService.color3g, "3g");
            }
        });

        button4gColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker(button4gColor, TrafficMonitorService.color4g, "4g");
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters: the layout must be set before initViews looks up views, and views must exist
     * before loadPreferences sets the toggles. updateColorViews then repaints for the loaded
     * flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final App app = (App) this.getApplicationContext();
        app.setNetworkColorActivity(this);
        // Kept for the Toasts that showColorPicker shows from inside click listeners.
        activityContext = this;

        AppUtils.setNavigationBarBlack(this);

        setContentView(R.layout.network_type_color);

        initViews();

        loadPreferences();

        updateColorViews();

        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the Up arrow enabled in setupActionBar; it finishes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause(){
        super.onPause();

        // Pushes the colours to the service once more when leaving, then clears foregroundVisible.
        // onResume sets that flag again before calling super.
        TrafficMonitorService.updateTextColors();

        TrafficMonitorService.foregroundVisible = false;
    }

    @Override
    protected void onResume(){
        TrafficMonitorService.foregroundVisible = true;

        super.onResume();
    }

    /**
     * Mutable holder for the picked channels. Anonymous listeners can only capture final locals,
     * so the sliders update this one final object's fields, and the release and OK handlers read
     * them.
     */
    private class RgbColor {
        public int red;
        public int green;
        public int blue;
    }

    /**
     * Keys "up" and "down" are gated by prefixColorEnabled and every other key by
     * networkColorEnabled. When the relevant flag is off, a Toast is shown and no dialog opens.
     * hexRgb must be plain hex without '#', or Long.parseLong throws NumberFormatException.
     */
    public void showColorPicker(final Button colorButton, String hexRgb, final String colorKey) {
        if (colorKey.equals("up") || colorKey.equals("down")) {
            if (!TrafficMonitorService.prefixColorEnabled) {
                Toast.makeText(activityContext, activityContext.getString(R.string.enable_prefix_color), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else {
            if (!TrafficMonitorService.networkColorEnabled) {
                Toast.makeText(activityContext, activityContext.getString(R.string.enable_network_type_color), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        final Dialog dialog = createColorDialog(this);

        dialog.setContentView(R.layout.color_picker);
        dialog.setTitle(R.string.pick_color);
        dialog.setCancelable(true);

        View btnOK = dialog.findViewById(R.id.btnOK);
        final TextView previewText = (TextView) dialog.findViewById(R.id.tvPreviewColor);
        final SeekBar redbar = (SeekBar) dialog.findViewById(R.id.seekbarRed);
        final SeekBar greenbar = (SeekBar) dialog.findViewById(R.id.seekbarGreen);
        final SeekBar bluebar = (SeekBar) dialog.findViewById(R.id.seekbarBlue);

        final TextView lblRed = (TextView) dialog.findViewById(R.id.lblRedValue);
        final TextView lblGreen = (TextView) dialog.findViewById(R.id.lblGreenValue);
        final TextView lblBlue = (TextView) dialog.findViewById(R.id.lblBlueValue);

        redbar.setContentDescription(getString(R.string.colorpicker_red));
        greenbar.setContentDescription(getString(R.string.colorpicker_green));
        bluebar.setContentDescription(getString(R.string.colorpicker_blue));

        // should be like FF0000
        long rgb = Long.parseLong(hexRgb, 16);
        // Example: "FF8000" parses to 0xFF8000, giving r = 255, g = 128, b = 0. The 0xFF masks
        // keep each channel in 0–255 and drop any alpha byte from an eight-digit value.
        int r = (int)((rgb >> 16) & 0xFF);
        int g = (int)((rgb >> 8) & 0xFF);
        int b = (int)((rgb >> 0) & 0xFF);

        final RgbColor pickedColor = new RgbColor();
        pickedColor.red = r;
        pickedColor.green = g;
        pickedColor.blue = b;

        // Progress is set before the listeners are attached, so these starting positions don't
        // trigger onProgressChanged.
        redbar.setProgress(r);
        greenbar.setProgress(g);
        bluebar.setProgress(b);

        int previewColor = Color.argb(0xFF,redbar.getProgress(),greenbar.getProgress(),bluebar.getProgress());
        previewText.setBackgroundColor(previewColor);

        lblRed.setText("" + r);
        lblGreen.setText("" + g);
        lblBlue.setText("" + b);

        colorButton.setVisibility(View.VISIBLE);
        // The button shows the starting colour right away, before anything new is chosen.
        AppUtils.tintButton(colorButton, Color.argb(0xFF, r, g, b));

        // Dragging updates only pickedColor, the value label and the preview. The static field and
        // the preferences change on release or on OK. Because each release saves, a release made
        // before the dialog is cancelled stays stored.
        redbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyPickedColor(colorKey, pickedColor);
                savePreferences();
                TrafficMonitorService.updateTextColors();
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser)
            {
                pickedColor.red = seekBar.getProgress();

                lblRed.setText(""+seekBar.getProgress());
                int previewColor = Color.argb(0xFF,redbar.getProgress(),greenbar.getProgress(),bluebar.getProgress());
                previewText.setBackgroundColor(previewColor);
                TrafficMonitorService.updateTextColors();
            }
        });

        // Same flow as the red slider, for the green channel.
        greenbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyPickedColor(colorKey, pickedColor);
                savePreferences();
                TrafficMonitorService.updateTextColors();
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser)
            {
                pickedColor.green = seekBar.getProgress();

                lblGreen.setText(""+seekBar.getProgress());
                int previewColor = Color.argb(0xFF,redbar.getProgress(),greenbar.getProgress(),bluebar.getProgress());
                previewText.setBackgroundColor(previewColor);
                TrafficMonitorService.updateTextColors();
            }
        });

        // Same flow as the red slider, for the blue channel.
        bluebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyPickedColor(colorKey, pickedColor);
                savePreferences();
                TrafficMonitorService.updateTextColors();
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser)
            {
                pickedColor.blue = seekBar.getProgress();

                lblBlue.setText(""+seekBar.getProgress());
                int previewColor = Color.argb(0xFF,redbar.getProgress(),greenbar.getProgress(),bluebar.getProgress());
                previewText.setBackgroundColor(previewColor);
                TrafficMonitorService.updateTextColors();
            }
        });

        // Stores and saves the final channels and closes the dialog. It then tints the button that
        // opened the picker and notifies the service.
        btnOK.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                applyPickedColor(colorKey, pickedColor);
                savePreferences();

                dialog.dismiss();

                colorButton.setVisibility(View.VISIBLE);
                AppUtils.tintButton(colorButton, Color.rgb(pickedColor.red, pickedColor.green, pickedColor.blue));
                TrafficMonitorService.updateTextColors();
            }
        });

        dialog.show();
    }

}
