/*
 * Keeps, in its own SQLite file, one check time per avatar address for OverdueDBController,
 * reached through one process-wide instance. onCreate builds the table, and a version change drops
 * and rebuilds it.
 */
package com.caltevan.akario.db.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * When each avatar address (without its query) was last fetched, one row per address.
 */
public class OverdueDB extends DBModel {
    private static final String DBNAME = "overdue.db";
    public static final String TABLE_OVERDUE = "overdue_data";
    public static final String KEY_ID = "_id";
    public static final String KEY_URL = "url";
    public static final String KEY_CHECK_TIME = "check_time";
    private static final int VERSION = 1;
    private static OverdueDB mInstance = null;

    private OverdueDB(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    public static synchronized OverdueDB getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept instead of the caller's, since the instance lives as
            // long as the process.
            mInstance = new OverdueDB(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    protected String getReadLogKey() {
        return "OverdueDB Read Operator:";
    }

    @Override
    protected String getWriteLogKey() {
        return "OverdueDB Write Operator:";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on url makes a second row for the same address a conflict, which the
        // CONFLICT_REPLACE insert in OverdueDBController turns into a replacement.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_OVERDUE + " ("
                + KEY_ID + " integer primary key autoincrement, "
                + KEY_URL + " text UNIQUE, "
                + KEY_CHECK_TIME + " integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table forgets every check time, so each address then counts as never
        // checked and is fetched again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OVERDUE);
        onCreate(db);
    }
}
