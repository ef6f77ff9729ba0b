/*
 * Scans the kernel's socket tables and turns each row into a UidEntry holding the remote address,
 * the decimal port and the owner's uid. readConnections opens each table in turn, drops its header
 * line and passes every other line to parseLine. parseLine calls hexToAddress to decode the
 * address, and ipv4ToString or ipv6ToString format it. No state is kept, so each call rereads the
 * files.
 */
package info.selmevia.android.TrafficIndicator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Reads the socket tables in /proc/net (tcp, tcp6, udp, udp6) to find the uid owning each
 * connection. Addresses are written the way netstat -n prints them, so NetstatFragment can match
 * "address:port" keys against netstat's foreign addresses.
 */
public class NetConnectionReader {
    /**
     * This order sets the order of the result: all tcp lines first, then tcp6, udp and udp6.
     */
    private static final String[] PROC_FILES = {
            "/proc/net/tcp", "/proc/net/tcp6", "/proc/net/udp", "/proc/net/udp6"
    };

    /**
     * Returns one entry per socket line of every table that exists; a missing or unreadable file
     * is skipped. Never returns null.
     */
    public ArrayList<UidEntry> readConnections() {
        ArrayList<UidEntry> entries = new ArrayList<UidEntry>();
        for (String path : PROC_FILES) {
            File file = new File(path);
            // A table that does not exist is skipped without an error.
            if (!file.exists()) {
                continue;
            }
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                // The first line is the column header.
                reader.readLine();
                String line;
                while ((line = reader.readLine()) != null) {
                    UidEntry entry = parseLine(line);
                    if (entry != null) {
                        entries.add(entry);
                    }
                }
            } catch (IOException e) {
                // A read error keeps the entries already taken from this file and moves on to the
                // next table.
                e.printStackTrace();
            } finally {
                // reader stays null when opening failed, leaving nothing to close.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return entries;
    }

    /**
     * Parses one table line: "sl local_address rem_address st tx_queue:rx_queue tr:tm->when
     * retrnsmt uid ...". The remote address and uid are taken. Returns null for a line with fewer
     * columns.
     */
    static UidEntry parseLine(String line) {
        // Trimming first stops the row's leading spaces from producing an empty first field, which
        // would shift every index by one.
        String[] fields = line.trim().split("\\s+");
        // The uid is in column 7, so at least 8 fields are needed.
        if (fields.length < 8) {
            return null;
        }
        // Column 2 is the remote end in the form HEXADDR:HEXPORT; the local address in column 1 is
        // not used.
        String remote = fields[2];
        int colon = remote.indexOf(':');

        UidEntry entry = new UidEntry();
        entry.address = hexToAddress(remote.substring(0, colon));
        // The port is written in hex; for example, 01BB parses to 443.
        entry.port = String.valueOf(Integer.parseInt(remote.substring(colon + 1), 16));
        // Kept as the decimal text the table prints, not parsed.
        entry.uid = fields[7];
        return entry;
    }

    /**
     * The kernel prints each 32-bit word of the address in host byte order, so on little-endian
     * devices the bytes of every 8-digit group are reversed. 8 digits give an IPv4 address, 32
     * digits an IPv6 one; an IPv4-mapped IPv6 address gives its IPv4 part.
     */
    static String hexToAddress(String hex) {
        // Uses the device's byte order, matching how the kernel wrote each word.
        boolean littleEndian = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
        // Two hex digits make one byte, so 8 digits give 4 bytes and 32 digits give 16.
        byte[] bytes = new byte[hex.length() / 2];
        for (int word = 0; word < bytes.length / 4; word++) {
            for (int i = 0; i < 4; i++) {
                // On little-endian devices, byte i of a word comes from digit pair 3 - i; for
                // example, 0100007F becomes 7F 00 00 01, which formats as 127.0.0.1.
                int pos = (word * 4 + (littleEndian ? 3 - i : i)) * 2;
                // The byte cast wraps values above 127 to negatives, and the & 0xff in the
                // formatters undoes that.
                bytes[word * 4 + i] = (byte) Integer.parseInt(hex.substring(pos, pos + 2), 16);
            }
        }

        if (bytes.length == 4) {
            return ipv4ToString(bytes, 0);
        }

        // Tests for the ::ffff:a.b.c.d form: ten zero bytes, then two 0xff bytes, then the IPv4
        // address.
        boolean mapped = true;
        for (int i = 0; i < 10; i++) {
            if (bytes[i] != 0) {
                mapped = false;
            }
        }
        if (mapped && bytes[10] == (byte) 0xff && bytes[11] == (byte) 0xff) {
            // For example, 16 bytes ending ff ff 0a 00 00 01 give 10.0.0.1.
            return ipv4ToString(bytes, 12);
        }
        return ipv6ToString(bytes);
    }

    private static String ipv4ToString(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) + "." + (bytes[offset + 1] & 0xff) + "."
                + (bytes[offset + 2] & 0xff) + "." + (bytes[offset + 3] & 0xff);
    }

    /**
     * Lower-case hex groups without leading zeros, the longest run of two or more zero groups
     * (the first one on a tie) replaced by "::", as inet_ntop writes them.
     */
    private static String ipv6ToString(byte[] bytes) {
        int[] groups = new int[8];
        for (int i = 0; i < 8; i++) {
            // Each 16-bit group is built from two bytes, high byte first.
            groups[i] = ((bytes[i * 2] & 0xff) << 8) | (bytes[i * 2 + 1] & 0xff);
        }

        // A bestStart of -1 means no zero run has been found.
        int bestStart = -1;
        int bestLength = 0;
        // i advances only inside the body, either past one non-zero group or to the end of a zero
        // run.
        for (int i = 0; i < 8; ) {
            if (groups[i] != 0) {
                i++;
                continue;
            }
            int start = i;
            while (i < 8 && groups[i] == 0) {
                i++;
            }
            // The test is strictly greater, so a later run of equal length does not replace the
            // first.
            if (i - start > bestLength) {
                bestStart = start;
                bestLength = i - start;
            }
        }
        // A single zero group is written as 0, not as ::.
        if (bestLength < 2) {
            bestStart = -1;
        }

        // For example, groups 2001, db8, 0, 0, 0, 0, 0, 1 give 2001:db8::1, because the run of
        // five zeros starting at index 2 is written once as ::.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            if (i == bestStart) {
                sb.append("::");
                // Skips the rest of the run; with the loop's i++, the next index is the first
                // group after the run.
                i += bestLength - 1;
                continue;
            }
            // Adds a separator only when the text does not already end in ':', so no extra ':'
            // follows '::'.
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ':') {
                sb.append(':');
            }
            sb.append(Integer.toHexString(groups[i]));
        }
        return sb.toString();
    }
}
