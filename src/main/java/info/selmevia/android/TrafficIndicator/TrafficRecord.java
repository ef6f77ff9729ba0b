/*
 * Plain data holder for one traffic sample: byte totals start at zero and both time strings start
 * empty until a caller sets the public fields.
 */
package info.selmevia.android.TrafficIndicator;

/**
 * One saved traffic record: the download and upload totals in bytes, when they were taken
 * (recordTime) and when the row was written (createTime), as stored by TrafficDatabase.
 */
public class TrafficRecord {
    public long totalDown = 0;
    public long totalUp = 0;
    public String recordTime = "";
    public String createTime = "";
}
