/*
 * Public-field record for one connection row; every field except hostName and packageName starts
 * null until the parser sets it.
 */
package info.selmevia.android.TrafficIndicator;

/**
 * One line of netstat output, as parsed by NetstatReader and shown by NetstatFragment.
 * remoteAddress is "ip:port"; remoteIp and portSuffix are its two parts, the suffix keeping its
 * ":". hostName and packageName stay "" until a lookup or a uid match fills them.
 */
public class NetConnection {
    public String protocol;
    public String localAddress;
    public String remoteAddress;
    public String state;
    public String remoteIp;
    public String portSuffix;
    /**
     * Starts empty rather than null, so it can be tested for emptiness directly.
     */
    public String hostName = "";
    public String packageName = "";
    public String label;
}
