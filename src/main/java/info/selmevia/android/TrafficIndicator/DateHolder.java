/*
 * Static start and end dates plus a reset flag, shared across the whole process.
 */
package info.selmevia.android.TrafficIndicator;

import java.util.Date;

public class DateHolder {
    public static Date startDate = null;
    public static Date endDate = null;
    public static boolean resetPending = false;
}
