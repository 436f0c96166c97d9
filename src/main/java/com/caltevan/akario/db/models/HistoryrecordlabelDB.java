/*
 * Keeps history_record_label_data in historyrecordlabel.db, one row per with_id recording a local
 * user jid and a complete value. Callers may share one helper through getInstance or build their
 * own with the public constructors. Either way, onCreate creates the table and onUpgrade drops and
 * recreates it.
 */
package com.caltevan.akario.db.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.SQLiteInstrumentation;

@AnalystInstrumented
public class HistoryrecordlabelDB extends DBModel {
    private static final String DBNAME = "historyrecordlabel.db";
    public static final String TABLE_HISTORY = "history_record_label_data";
    public static final String KEY_ID = "id";
    public static final String KEY_LOCALUSER_JID = "localuser_jid";
    public static final String KEY_WITH_ID = "with_id";
    public static final String KEY_COMPLETE = "complete";
    private static final int VERSION = 4;
    /**
     * Set by the first getInstance call; instances made directly with the public constructors are
     * separate from it.
     */
    private static HistoryrecordlabelDB mInstance = null;

    public static HistoryrecordlabelDB getInstance(Context context) {
        if(mInstance==null){
            mInstance=new HistoryrecordlabelDB(context);
        }
        return mInstance;
    }
    public HistoryrecordlabelDB(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    /**
     * Lets a caller choose the file name, cursor factory and version, while the table name and
     * layout stay those written by onCreate.
     */
    public HistoryrecordlabelDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    protected String getReadLogKey() {
        return "HistoryrecordlabelDB Read Operator:";
    }

    @Override
    protected String getWriteLogKey() {
        return "HistoryrecordlabelDB Write Operator:";
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The key column here is named id, not _id. with_id is UNIQUE, so each with_id has at most
        // one row, while NULL values in it are not treated as duplicates.
        final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
                + TABLE_HISTORY + " ("
                + KEY_ID + " integer primary key autoincrement, "
                + KEY_LOCALUSER_JID + " varchar(100), "
                + KEY_WITH_ID + " varchar(100) UNIQUE,"
                + KEY_COMPLETE + " varchar(100)"
                + ")";

        if (sqLiteDatabase instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, CREATE_TABLE_SQL);
        } else {
            sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS "
                + TABLE_HISTORY;

        if (sqLiteDatabase instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, DROP_TABLE_SQL);
        } else {
            sqLiteDatabase.execSQL(DROP_TABLE_SQL);
        }
        onCreate(sqLiteDatabase);
    }
}
