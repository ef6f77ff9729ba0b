/*
 * Runs the netstat shell command and reads its standard output as newline-separated lines, one
 * fresh process per call. hasConnectionStates probes only the first output line. countConnections
 * and readConnections walk the lines up to the UNIX-socket section and store their total in the
 * static connectionCount. Every Exception and Error is printed and swallowed, and each method
 * closes the stream and destroys the process in finally, including on an early return.
 */
package info.selmevia.android.TrafficIndicator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

public class NetstatReader
{
    public static final String[] NETSTAT_COMMAND = { "netstat", "-n", "-W" };
    /**
     * Updated only when countConnections or readConnections finishes without throwing, so a failed
     * run leaves the previous value.
     */
    public static int connectionCount = 0;

    /**
     * Returns true when the first line contains "Address" or "connect", or one of the listed state
     * names or "UNKNOWN". It returns false when there is no output or the command fails.
     */
    public static boolean hasConnectionStates()
    {
        InputStream in = null;
        Scanner scanner = null;
        Process process = null;

        try
        {
            process = Runtime.getRuntime().exec(NETSTAT_COMMAND);
            in = process.getInputStream();
            scanner = new Scanner(in);
            scanner.useDelimiter("\n");

            StringBuffer sb = new StringBuffer();
            // Only the first line ever reaches sb, so state names on later lines are never seen.
            if (scanner.hasNext()) {
                String line = scanner.next();
                sb.append(line);
                if (line.contains("Address") || line.contains("connect")) {
                    return true;
                }
            } else {
                sb.append("");
            }

            if (sb.toString().contains("ESTABLISHED")
                    || sb.toString().contains("SYN_SENT")
                    || sb.toString().contains("SYN_RECV")
                    || sb.toString().contains("FIN_WAIT1")
                    || sb.toString().contains("FIN_WAIT2")
                    || sb.toString().contains("TIME_WAIT")
                    || sb.toString().contains("CLOSED")
                    || sb.toString().contains("CLOSE_WAIT")
                    || sb.toString().contains("LAST_ACK")
                    || sb.toString().contains("LISTEN"))
            {
                return true;
            }

            if (sb.toString().contains("UNKNOWN")) {
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                if (scanner != null)
                    scanner.close();
                if (process != null)
                    process.destroy();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Counts each line before the "Active UNIX" header, skipping header lines that contain
     * "Address" or "Active Internet". On an exception it returns the count reached so far.
     */
    public static int countConnections()
    {
        InputStream in = null;
        Scanner scanner = null;
        Process process = null;
        int count = 0;

        try
        {
            process = Runtime.getRuntime().exec(NETSTAT_COMMAND);
            in = process.getInputStream();
            scanner = new Scanner(in);
            scanner.useDelimiter("\n");

            while (scanner.hasNext())
            {
                String line = scanner.next();
                if (line.contains("Address")
                        || line.contains("Active Internet"))
                    continue;
                else if (line.contains("Active UNIX")) // stop at the UNIX domain socket section
                {
                    break;
                }

                count++;
            }

            connectionCount = count;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                if (scanner != null)
                    scanner.close();
                if (process != null)
                    process.destroy();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Turns each connection line into a NetConnection. If parsing throws, the rows built so far
     * are returned.
     */
    public static ArrayList<NetConnection> readConnections()
    {
        ArrayList<NetConnection> connections = new ArrayList<NetConnection>();
        InputStream in = null;
        Scanner scanner = null;
        Process process = null;

        try
        {
            process = Runtime.getRuntime().exec(NETSTAT_COMMAND);
            in = process.getInputStream();
            scanner = new Scanner(in);
            scanner.useDelimiter("\n");

            String line;

            while (scanner.hasNext())
            {
                line = scanner.next();
                line = line.trim();
                if (line.contains("Address") ||
                        line.contains("Active Internet"))
                    continue;
                else if (line.contains("Active UNIX")) // stop at the UNIX domain socket section
                {
                    break;
                }

                String[] columns = line.split(" +");
                String proto = columns[0];

                String localAddr = columns[columns.length - 3];
                String foreignAddr = columns[columns.length - 2];
                String state = columns[columns.length - 1];

                NetConnection connection = new NetConnection();
                connection.protocol = proto;
                connection.localAddress = localAddr;
                connection.remoteAddress = foreignAddr;
                connection.state = state;

                // split the remote address into ip and ":port"
                int lastColon = foreignAddr.lastIndexOf(":");
                connection.remoteIp = connection.remoteAddress.substring(0, lastColon);
                connection.portSuffix = connection.remoteAddress.substring(lastColon);

                connections.add(connection);
            }

            connectionCount = connections.size();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                if (scanner != null)
                    scanner.close();
                if (process != null)
                    process.destroy();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return connections;
    }
}
