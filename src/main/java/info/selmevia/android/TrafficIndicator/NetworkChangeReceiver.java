/*
 * Listens for connectivity broadcasts and copies a description of the active network into static
 * fields of TrafficMonitorService: carrier or SSID, generation label, technology name, IP address,
 * roaming flag and Wi-Fi security. updateNetworkInfo asks ConnectivityManager for the active
 * network and hands off to one setter per connection type (mobile, Wi-Fi, Ethernet, Bluetooth, or
 * unknown). onReceive does nothing while receiverEnabled is false. Otherwise it updates the fields
 * and, only if the app may draw overlays, re-reads connections, refreshes the notification and
 * rebuilds the overlay. All shared state lives in static fields, so updateNetworkInfo can also be
 * called outside a broadcast.
 */
package info.selmevia.android.TrafficIndicator;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * ConnectivityManager type constant of the last active network seen by updateNetworkInfo; left
     * unchanged when there is no active network or the lookup throws.
     */
    public static int lastNetworkType;

    // Returns the auth type name of the matching configured network, otherwise empty
    private static String getWifiSecurity(Context context, final WifiManager pWifiManager, final WifiInfo pWifiInfo) {
        // Stays empty unless a configured network matches, so any early exit or caught exception
        // yields "".
        String result = "";

        try {
            if (context == null) {
                return result;
            }

            // Reading configured networks is gated on fine location permission here; without it
            // the method returns "" instead of attempting the call.
            boolean granted = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;

            if (!granted) {
                return result;
            }

            // A null list, or a null WifiInfo later, throws inside the try and ends in the catch,
            // giving "".
            List<WifiConfiguration> networks = pWifiManager.getConfiguredNetworks();

            for (int i = 0; i != networks.size(); i++) {
                WifiConfiguration network = networks.get(i);

                if (network.SSID == null) {
                    continue;
                }

                // A configuration must match both the current network id and the SSID; the first
                // such entry decides the result and stops the loop.
                if (network.networkId != pWifiInfo.getNetworkId()) {
                    continue;
                }

                if (network.SSID.equals(pWifiInfo.getSSID())) {
                    result = getAuthTypeName(network);
                    break;
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the data network type from TelephonyManager only on API 24+ with READ_PHONE_STATE
     * granted; every other path, including a thrown exception, returns -1, which updateNetworkInfo
     * treats as the signal to fall back to NetworkInfo.getSubtype().
     */
    private static int getMobileNetworkType(Context context) {
        try {
            if (context == null) {
                return -1;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                boolean granted = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED;

                if (granted) {
                    TelephonyManager telephonyManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);

                    return telephonyManager.getDataNetworkType();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return -1;
    }

    /**
     * NONE maps to an empty string, while any phone type not listed returns null, and that null is
     * what setMobileNetworkInfo stores in phoneTypeName.
     */
    private static String getPhoneTypeName(int phoneType) {
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_NONE:
                return "";

            case TelephonyManager.PHONE_TYPE_GSM:
                return "GSM";

            case TelephonyManager.PHONE_TYPE_CDMA:
                return "CDMA";

            case TelephonyManager.PHONE_TYPE_SIP:
                return "SIP";

            default:
                return null;
        }
    }

    /**
     * Calls getAuthType reflectively and parses the result's string form as an int: 1 gives
     * "wpa-psk", 4 gives "wpa2-psk", and any other parsed value gives "open". A missing method,
     * failed invocation or non-numeric result gives "". A null result throws NullPointerException
     * on toString, which is not caught here and reaches getWifiSecurity's catch, also ending as
     * "".
     */
    private static String getAuthTypeName(final WifiConfiguration config) {
        try {
            Method getAuthType = WifiConfiguration.class.getMethod("getAuthType");
            int authType = Integer.parseInt(getAuthType.invoke(config).toString());
            switch (authType) {
                case 1:
                    return "wpa-psk";
                case 4:
                    return "wpa2-psk";
            }
            return "open";
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static void setBluetoothNetworkInfo(Context context, NetworkInfo info) {
        // Only a connected, available Bluetooth network overwrites the fields; otherwise the
        // previous network's values remain.
        if ((context != null) && (info.isAvailable()) && (info.isConnected())) {
            Log.d("netmon", "Bluetooth on");
            TrafficMonitorService.carrierName = "Bluetooth";
            TrafficMonitorService.networkTypeName =
                    context.getString(R.string.bluetooth_network_connection);
            TrafficMonitorService.networkLabel =
                    context.getString(R.string.bluetooth_network_connection);
        }
    }

    /**
     * Unlike the other setters, no availability or connection check is made, and networkLabel is
     * not touched.
     */
    private static void setLanNetworkInfo(final Context context) {
        if (context != null) {
            TrafficMonitorService.carrierName =
                    context.getString(R.string.lan);
            TrafficMonitorService.networkTypeName =
                    context.getString(R.string.lan);
        }
    }

    private static void setMobileNetworkInfo(final Context context, final NetworkInfo info, int subType) {
        // Disconnected or unavailable mobile info leaves all mobile fields as they were.
        if ((context != null) && (info.isAvailable()) && (info.isConnected())) {
            Log.d("netmon", "mobile on");
            try {
                // If TelephonyManager access fails, the carrier falls back to the generic mobile
                // string and the country is cleared; phoneTypeName keeps its old value.
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                TrafficMonitorService.carrierName = manager.getNetworkOperatorName();
                TrafficMonitorService.networkCountryIso = manager.getNetworkCountryIso();
                TrafficMonitorService.phoneTypeName = getPhoneTypeName(manager.getPhoneType());
            } catch (Exception e) {
                TrafficMonitorService.carrierName = context.getString(R.string.network_type_mobile);
                TrafficMonitorService.networkCountryIso = "";
                e.printStackTrace();
            }

            TrafficMonitorService.networkTypeName = context.getString(R.string.network_type_mobile);
            // Groups the subtype into a generation label. For example, HSPAP gives "3g", NR gives
            // "5g", and IWLAN and 19 are counted with LTE as "4g". Every branch assigns a value,
            // so unlisted subtypes, including -1, end as the unknown string.
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    TrafficMonitorService.networkTypeName = "2g";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                case 19: // TelephonyManager.NETWORK_TYPE_LTE_CA:
                    TrafficMonitorService.networkTypeName = "4g";
                    break;
                case TelephonyManager.NETWORK_TYPE_NR:
                    TrafficMonitorService.networkTypeName = "5g";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    TrafficMonitorService.networkTypeName = "3g";
                    break;
                default:
                    TrafficMonitorService.networkTypeName = context.getString(R.string.unknown);
            }
            // A second pass over the same subtype stores the technology name, such as "HSPAP" or
            // "LTE CA". NETWORK_TYPE_UNKNOWN and unlisted values both get the localized unknown
            // string.
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    TrafficMonitorService.mobileNetworkSubtype = context.getString(R.string.unknown);
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    TrafficMonitorService.mobileNetworkSubtype = "GPRS";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    TrafficMonitorService.mobileNetworkSubtype = "EDGE";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    TrafficMonitorService.mobileNetworkSubtype = "UMTS";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    TrafficMonitorService.mobileNetworkSubtype = "CDMA";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    TrafficMonitorService.mobileNetworkSubtype = "EVDO 0";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    TrafficMonitorService.mobileNetworkSubtype = "EVDO A";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    TrafficMonitorService.mobileNetworkSubtype = "1xRTT";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    TrafficMonitorService.mobileNetworkSubtype = "HSDPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    TrafficMonitorService.mobileNetworkSubtype = "HSUPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    TrafficMonitorService.mobileNetworkSubtype = "HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    TrafficMonitorService.mobileNetworkSubtype = "IDEN";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    TrafficMonitorService.mobileNetworkSubtype = "EVDO B";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    TrafficMonitorService.mobileNetworkSubtype = "LTE";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    TrafficMonitorService.mobileNetworkSubtype = "EHRPD";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    TrafficMonitorService.mobileNetworkSubtype = "HSPAP";
                    break;
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    TrafficMonitorService.mobileNetworkSubtype = "IWLAN";
                    break;
                case 19: // TelephonyManager.NETWORK_TYPE_LTE_CA:
                    TrafficMonitorService.mobileNetworkSubtype = "LTE CA";
                    break;
                case TelephonyManager.NETWORK_TYPE_NR:
                    TrafficMonitorService.mobileNetworkSubtype = "NR";
                    break;
                default:
                    TrafficMonitorService.mobileNetworkSubtype = context.getString(R.string.unknown);
            }
        }
    }

    /**
     * Re-reads connections first, then clears the service's last notification update before
     * requesting a refresh with false, so the notification is rebuilt from the new state.
     */
    private void handleConnectivityChange(final Context pContext) {
        if (pContext == null) {
            return;
        }

        NetstatReader.readConnections();
        TrafficMonitorService.clearLastNotificationUpdate();
        TrafficMonitorService.refreshNotification(false, pContext);
    }

    /**
     * Rebuilds and redraws the overlay only while the indicator is enabled and not paused. Any
     * exception from the three overlay calls is printed and swallowed, so a later step is skipped
     * if an earlier one throws.
     */
    private void resumeMonitoring(final Context pContext) {
        if (pContext == null) {
            return;
        }

        // resume the monitoring
        if (!TrafficMonitorService.indicatorEnabled) return;
        if (TrafficMonitorService.paused) {
            return;
        }
        try {
            // The rebuild comes before the refresh and the text colour update, so both act on the
            // newly built overlay.
            TrafficMonitorService.rebuildOverlay(pContext);
            TrafficMonitorService.refreshOverlay(pContext);
            TrafficMonitorService.updateTextColors();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Used both for unrecognized network types and when no network is active; only the carrier and
     * type name are reset, and the label and subtype fields keep old values.
     */
    private static void setUnknownNetworkInfo(final Context pContext) {
        if (pContext != null) {
            TrafficMonitorService.carrierName = pContext.getString(R.string.unknown);
            TrafficMonitorService.networkTypeName = pContext.getString(R.string.unknown);
        }
    }

    private static void setWifiNetworkInfo(Context context, NetworkInfo info) {
        // Only a connected, available Wi-Fi network overwrites the fields.
        if ((context != null) && (info.isAvailable()) && (info.isConnected())) {
            Log.d("netmon", "WIFI on");

            try {
                // WifiManager is taken from the application context rather than the receiver's
                // context, as Android recommends, to avoid tying it to a short-lived context.
                WifiManager manager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = manager.getConnectionInfo();
                TrafficMonitorService.carrierName = wifiInfo.getSSID();
                TrafficMonitorService.supplicantState = wifiInfo.getSupplicantState();

                // get the wifi auth type (wpa-psk/wpa2-psk/open)
                if (TrafficMonitorService.wifiSecurityEnabled) {
                    TrafficMonitorService.wifiSecurity =
                            getWifiSecurity(context, manager, wifiInfo);
                }

                // remove quotes
                if ((TrafficMonitorService.carrierName.startsWith("\""))
                    && (TrafficMonitorService.carrierName.endsWith("\""))) {
                    TrafficMonitorService.carrierName =
                            TrafficMonitorService.carrierName.substring(1, TrafficMonitorService.carrierName.length()-1);
                }
                TrafficMonitorService.carrierName = TrafficMonitorService.carrierName.trim();
            } catch (Exception e) {
                TrafficMonitorService.carrierName = context.getString(R.string.network_type_wifi);
                e.printStackTrace();
            }

            TrafficMonitorService.networkTypeName = context.getString(R.string.network_type_wifi);

            // networkLabel is set only when AppUtils also reports Wi-Fi as connected, so a
            // mismatch leaves the previous label.
            if (AppUtils.isWifiNetworkConnected(context)) {
                TrafficMonitorService.networkLabel =
                        TrafficMonitorService.networkTypeName;
            }
        }
    }

    /**
     * Public and static so the service can refresh the shared fields directly; it fills them from
     * the active network and prints and swallows any exception.
     */
    public static void updateNetworkInfo(final Context pContext) {
        if (pContext == null) {
            return;
        }

        try {
            NetworkInfo activeNetworkInfo =
                    ((ConnectivityManager)pContext.getSystemService(Context.CONNECTIVITY_SERVICE)).
                    getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                // get the IP address
                TrafficMonitorService.ipAddress =
                        AppUtils.getLocalIpAddresses(pContext, true, false);
                if (TextUtils.isEmpty(TrafficMonitorService.ipAddress)){
                    TrafficMonitorService.ipAddress =
                            AppUtils.getLocalIpAddresses(pContext,false, true);
                }

                // Get the type: Mobile / Wifi / LAN(Cable)
                int activeType = activeNetworkInfo.getType();

                // Get the sub type: 4g, 3g, 2g, etc
                // prefer TelephonyManager.getDataNetworkType(), fall back to getSubtype()
                int activeSubType = getMobileNetworkType(pContext);
                if (activeSubType == -1) {
                    activeSubType = activeNetworkInfo.getSubtype();
                }

                TrafficMonitorService.roaming = activeNetworkInfo.isRoaming();
                lastNetworkType = activeType;

                // Cellular networks register the phone state listener and Wi-Fi stops the signal
                // listener. Ethernet, Bluetooth and unknown types leave the listener as it was.
                if (activeType == ConnectivityManager.TYPE_MOBILE) {
                    // cellular mobile network
                    setMobileNetworkInfo(
                            pContext, activeNetworkInfo, activeSubType);
                    TrafficMonitorService.registerPhoneStateListener(pContext);
                } else if (activeType == ConnectivityManager.TYPE_WIFI) {
                    // wifi network
                    setWifiNetworkInfo(pContext, activeNetworkInfo);

                    TrafficMonitorService.stopSignalListener();
                } else if (activeType == ConnectivityManager.TYPE_ETHERNET) {
                    // LAN(cable) network
                    setLanNetworkInfo(pContext);
                } else if (activeType == ConnectivityManager.TYPE_BLUETOOTH) {
                    // Bluetooth network
                    setBluetoothNetworkInfo(pContext, activeNetworkInfo);
                } else {
                    // unknown network type
                    setUnknownNetworkInfo(pContext);
                }

            } else {
                // no active connection
                TrafficMonitorService.ipAddress = "";
                setUnknownNetworkInfo(pContext);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context pContext, Intent pIntent) {
        Log.d("netmon", "Network Change Receiver...");
        if (!TrafficMonitorService.receiverEnabled) {
            return;
        }

        updateNetworkInfo(pContext);

        if (!AppUtils.canDrawOverlays(pContext)) {
            return;
        }

        handleConnectivityChange(pContext);
        resumeMonitoring(pContext);
    }
}
