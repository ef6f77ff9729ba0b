/*
 * Wraps one SQLite table of traffic records through SQLiteOpenHelper. onCreate builds the table
 * the first time the database is opened, addRecord inserts one TrafficRecord, and loadRecords
 * reads them all back in insertion order. Each call gets the database from the helper, which
 * reuses the open connection across calls. The schema has a single version.
 */
package info.selmevia.android.TrafficIndicator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * SQLite store of saved traffic records, listed by NetstatdebugActivity.
 */
public class TrafficDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "traffic.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_RECORDS = "traffic_record";
    /**
     * _id is the row id column name that Android's cursor adapters expect.
     */
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_TOTAL_DOWN = "total_down";
    private static final String COLUMN_TOTAL_UP = "total_up";
    private static final String COLUMN_RECORD_TIME = "record_time";
    private static final String COLUMN_CREATE_TIME = "create_time";

    public TrafficDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // create_time defaults to the local time of the insert.
        db.execSQL("CREATE TABLE " + TABLE_RECORDS + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TOTAL_DOWN + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_TOTAL_UP + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_RECORD_TIME + " TEXT, "
                + COLUMN_CREATE_TIME + " TEXT DEFAULT (datetime('now', 'localtime')))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts the record's totals and times. An empty createTime is set by the database to the
     * local time of the insert. Returns the new row id, or -1 when the insert failed.
     */
    public long addRecord(TrafficRecord record) {
        ContentValues values = new ContentValues();
        // The totals are stored as integers, and recordTime as text in whatever form the caller
        // gives.
        values.put(COLUMN_TOTAL_DOWN, record.totalDown);
        values.put(COLUMN_TOTAL_UP, record.totalUp);
        values.put(COLUMN_RECORD_TIME, record.recordTime);
        // The column is left out rather than set to null or "", because only a missing value lets
        // the column default apply.
        if (!TextUtils.isEmpty(record.createTime)) {
            values.put(COLUMN_CREATE_TIME, record.createTime);
        }
        // SQLiteDatabase.insert reports a constraint or other SQL error by returning -1 instead of
        // throwing.
        return getWritableDatabase().insert(TABLE_RECORDS, null, values);
    }

    /**
     * Returns every saved record, oldest first. The list is empty when none was saved.
     */
    public ArrayList<TrafficRecord> loadRecords() {
        ArrayList<TrafficRecord> records = new ArrayList<TrafficRecord>();
        // The columns are listed so the getters below can read them by position 0 to 3.
        Cursor cursor = getReadableDatabase().query(TABLE_RECORDS,
                new String[] { COLUMN_TOTAL_DOWN, COLUMN_TOTAL_UP, COLUMN_RECORD_TIME, COLUMN_CREATE_TIME },
                null, null, null, null, COLUMN_ID + " ASC");
        // The cursor is closed in finally so a failing getter does not leak it.
        try {
            while (cursor.moveToNext()) {
                TrafficRecord record = new TrafficRecord();
                // These indexes follow the column array above, so changing its order breaks these
                // reads.
                record.totalDown = cursor.getLong(0);
                record.totalUp = cursor.getLong(1);
                record.recordTime = cursor.getString(2);
                // A NULL column comes back as null.
                record.createTime = cursor.getString(3);
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }
}
