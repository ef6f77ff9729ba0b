/*
 * Mutable holder filled field by field. Every field starts as an empty string, so an entry that
 * was never fully read still has no null fields.
 */
package info.selmevia.android.TrafficIndicator;

/**
 * A socket read from /proc/net by NetConnectionReader: its remote address and port as netstat
 * prints them (IPv4 dotted, IPv6 compressed, IPv4-mapped addresses without "::ffff:"), the
 * owning uid, and the package name NetstatFragment resolves for it.
 */
public class UidEntry {
    public String address = "";
    public String port = "";
    public String uid = "";
    public String packageName = "";
}
