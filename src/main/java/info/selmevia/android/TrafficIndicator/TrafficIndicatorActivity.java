/*
 * Binds each look control to one static setting of TrafficMonitorService. onCreate shows the
 * current field values, and every later change goes through applyInt or applyBoolean. Those set
 * the field, commit it to the default shared preferences and refresh the overlay if one exists.
 * The service reads the same keys in loadSettings when it starts, so a change made while it is
 * stopped still takes effect later. The network colour button hands off to NetworkColorActivity.
 */
package info.selmevia.android.TrafficIndicator;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Customize page: the look of the indicator. Each control writes its TrafficMonitorService field,
 * stores it under the key StatusActivity uses and applies it to the running overlay.
 */
public class TrafficIndicatorActivity extends AppCompatActivity {
    /**
     * Reading the Wi-Fi SSID needs location access; PermissionCheckActivity checks these.
     */
    public static final String[] coarseLocationPermissions = { Manifest.permission.ACCESS_COARSE_LOCATION };
    public static final String[] fineLocationPermission = { Manifest.permission.ACCESS_FINE_LOCATION };

    /**
     * Lowest value the font size seek bar can give: progress 0 stores 6, and a stored 12 shows as
     * progress 6.
     */
    private static final int MIN_FONT_SIZE = 6;

    /**
     * Set in onCreate before any control is wired, since every listener writes through it.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_traffic_indicator);
        // The action bar can be absent, depending on the theme; the up arrow it shows is handled
        // in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Text colour entries start at index 1, as NetworkColorActivity.getTextColorValue counts.
        setupSpinner(R.id.spinnerCorner, TrafficMonitorService.corner, "corner", 0);
        setupSpinner(R.id.spinnerTextColor, TrafficMonitorService.textColorIndex, "textcolor", 1);
        setupSpinner(R.id.spinnerTextAlign, TrafficMonitorService.textAlignIndex, "textalignindex", 0);
        // Alpha needs no offset: progress is the stored 0–255 value that applyTextStyle divides by
        // 255.
        setupSeekBar(R.id.seekbarAlpha, TrafficMonitorService.alpha, "alpha", 0);
        setupSeekBar(R.id.seekbarFontSize, TrafficMonitorService.useFontSize, "usefontsize", MIN_FONT_SIZE);
        // These keys must match the ones loadSettings reads, or a stored toggle is lost on the
        // next service start.
        setupToggle(R.id.toggleShadow, TrafficMonitorService.useShadow, "buseshadow");
        setupToggle(R.id.toggleUseByte, TrafficMonitorService.useByte, "usebyte");
        setupToggle(R.id.toggleHideBps, TrafficMonitorService.hideBps, "hidebps");

        findViewById(R.id.btnNetworkColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TrafficIndicatorActivity.this, NetworkColorActivity.class));
            }
        });
    }

    /**
     * Sets the field stored under key, stores it and applies it to the overlay.
     */
    private void applyInt(String key, int value) {
        // Only these five keys map to fields; any other key is still stored but sets no field.
        if (key.equals("corner")) {
            TrafficMonitorService.corner = value;
        } else if (key.equals("textcolor")) {
            TrafficMonitorService.textColorIndex = value;
        } else if (key.equals("textalignindex")) {
            TrafficMonitorService.textAlignIndex = value;
        } else if (key.equals("alpha")) {
            TrafficMonitorService.alpha = value;
        } else if (key.equals("usefontsize")) {
            TrafficMonitorService.useFontSize = value;
        }
        // The field is set before the overlay refresh because refreshOverlay reads the static
        // fields; commit writes synchronously before returning.
        prefs.edit().putInt(key, value).commit();
        // Returns at once when no overlay exists; the stored value still applies when the service
        // next loads its settings.
        TrafficMonitorService.refreshOverlay(this);
    }

    /**
     * Boolean counterpart of applyInt, in the same order: field, store, refresh.
     */
    private void applyBoolean(String key, boolean value) {
        if (key.equals("buseshadow")) {
            TrafficMonitorService.useShadow = value;
        } else if (key.equals("usebyte")) {
            TrafficMonitorService.useByte = value;
        } else if (key.equals("hidebps")) {
            TrafficMonitorService.hideBps = value;
        }
        prefs.edit().putBoolean(key, value).commit();
        TrafficMonitorService.refreshOverlay(this);
    }

    /**
     * The control shows value - offset; offset is its lowest value.
     */
    private void setupSpinner(int id, int value, final String key, final int offset) {
        Spinner spinner = (Spinner) findViewById(id);
        // Example with the text colour spinner (offset 1): textColorIndex 1 selects position 0,
        // and picking position 2 stores 3.
        spinner.setSelection(value - offset);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long itemId) {
                applyInt(key, pos + offset);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupSeekBar(int id, int value, final String key, final int offset) {
        SeekBar seekBar = (SeekBar) findViewById(id);
        // Progress is set before the listener is attached, so this initial value is not written
        // back.
        seekBar.setProgress(value - offset);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser is not checked, so every step of a drag stores and applies a value.
                applyInt(key, progress + offset);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    private void setupToggle(int id, boolean checked, final String key) {
        ToggleButton toggle = (ToggleButton) findViewById(id);
        // Set before the listener is attached, so showing the current state does not store it
        // again.
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyBoolean(key, isChecked);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the page and returns to whatever opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
