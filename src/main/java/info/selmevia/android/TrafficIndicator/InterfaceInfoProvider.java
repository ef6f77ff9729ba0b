/*
 * A single static check that asks the platform for its network interfaces and reduces the answer
 * to yes or no.
 */
package info.selmevia.android.TrafficIndicator;

import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Decides whether NetworkActivity shows its interface tab.
 */
public class InterfaceInfoProvider {
    /**
     * True when the platform lists at least one network interface, so the tab has something to
     * show. Any failure to list them gives false.
     */
    public static boolean isInterfaceTabEnabled() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when no interface is found, which counts as
            // disabled, the same as an empty list.
            return interfaces != null && interfaces.hasMoreElements();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
