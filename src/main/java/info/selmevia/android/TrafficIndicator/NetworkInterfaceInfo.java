/*
 * Public-field holder for one interface row; its strings default to empty rather than null, and
 * networkInterface holds the platform object for the row.
 */
package info.selmevia.android.TrafficIndicator;

import java.net.NetworkInterface;

/**
 * One network interface as InterfaceAddressActivity lists it: its addresses joined by newlines,
 * type label ("" when none), up state with its label, and index.
 */
public class NetworkInterfaceInfo {
    public NetworkInterface networkInterface;
    public String name = "";
    public String addresses = "";
    public String typeLabel = "";
    public boolean up = false;
    public String statusLabel = "";
    public int index = 0;
}
