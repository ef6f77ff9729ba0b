package info.selmevia.android.TrafficIndicator;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

public class AboutActivity extends AppCompatActivity {
    private TextView appNameView;
    private TextView copyrightView;
    private TextView licenseView;
    private TextView privacyView;
    /**
     * Set only by loadVersionName, where it becomes an empty string rather than null if the
     * package lookup fails.
     */
    private String versionName;

    private void initViews() {
        setContentView(R.layout.activity_about);
        String appVersion = AppUtils.getAppVersionName(this);
        appNameView = findViewById(R.id.tvAppname);
        String appName = getString(R.string.app_name) + " " + appVersion;
        appNameView.setText(appName);
        licenseView = findViewById(R.id.tvLicense);
        String copyrightText = getString(R.string.copyright, Integer.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        copyrightView = findViewById(R.id.tvBy);
        copyrightView.setText(copyrightText);
        // The license is read once here, during creation, and the finished text is handed to the
        // click helper, so tapping the link does not read the asset again.
        String licenseText = readLicense();
        AppUtils.setClickShowsDialog(licenseView, getString(R.string.component_license), licenseText, this, 13);
        privacyView = findViewById(R.id.tvPrivacyPolicy);
        AppUtils.setClickOpensUrl(privacyView, getString(R.string.privacy_policy_url), this);
    }

    private void setupActionBar() {
        AppUtils.setActionBarRed(this);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the up-arrow flags
        // are set only when one exists.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void loadVersionName() {
        try {
            // Flags 0 asks for no extra package details; any failure is caught and leaves an empty
            // string, so later string use of versionName cannot hit null.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "";
        }
    }

    /**
     * Copies license.txt from assets one byte at a time into a buffer and decodes it with the
     * platform default charset. If reading fails partway, the bytes read so far are still
     * returned; if the asset cannot be opened, the result stays an empty string.
     */
    private String readLicense() {
        String licenseText = "";
        try {
            InputStream inputStream = getAssets().open("license.txt");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                for (int c = inputStream.read(); c != -1; c = inputStream.read()) {
                    byteArrayOutputStream.write(c);
                }
                inputStream.close();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            licenseText = byteArrayOutputStream.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return licenseText;
    }

    private void placeholder() {
    }

    /**
     * Returns the display name, or an empty string for a null interface, a null name or a thrown
     * exception, so callers such as logIpAddresses can call startsWith without a null check.
     */
    public String getInterfaceName(NetworkInterface intf) {
        if (intf != null) {
            try {
                String displayName = intf.getDisplayName();
                if (displayName != null) {
                    return displayName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Logs every address of each interface that is up, not loopback, not virtual and not named
     * with a "dummy" prefix. Each address is logged twice: upper-cased with the interface name
     * (which only changes hex letters in IPv6 text) and raw. Any exception ends the whole walk
     * with one error line.
     */
    public void logIpAddresses() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface intf = interfaces.nextElement();
                if (!intf.isLoopback() && !intf.isVirtual()) {
                    if (intf.isUp() && !getInterfaceName(intf).startsWith("dummy")) {
                        ArrayList<InetAddress> addresses = Collections.list(intf.getInetAddresses());
                        for (InetAddress inetAddress : addresses) {
                            Log.d("netmon", "ip1--:" + inetAddress.getHostAddress().toUpperCase(Locale.US) + " (" + intf.getDisplayName() + ")");
                            Log.d("netmon", "ip2--:" + inetAddress.getHostAddress());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("IP Address", ex.toString());
        }
    }

    @Override // androidx.appcompat.app.AppCompatActivity
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override // androidx.appcompat.app.AppCompatActivity, androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setNavigationBarBlack(this);
        initViews();
        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item is handled here; finishing returns to the previous screen and true
        // marks the event consumed.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
