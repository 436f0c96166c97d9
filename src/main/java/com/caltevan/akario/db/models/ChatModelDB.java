/*
 * Keeps one table in chatmodel.db that pairs each jid with a user bare jid, all through one shared
 * helper instance. getInstance builds the helper on first use. onCreate lays out the table, and
 * onUpgrade drops it and calls onCreate, so a schema change rebuilds the table rather than
 * migrating it.
 */
package com.caltevan.akario.db.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.SQLiteInstrumentation;

@AnalystInstrumented
public class ChatModelDB extends DBModel {
    private static final String DBNAME = "chatmodel.db";
    public static final String TABLE_CHAT_MODEL = "sing_chat_core_data";
    public static final String KEY_ID = "_id";
    public static final String KEY_USER_BARE_JID = "user_bare_jid";
    public static final String KEY_BARE_JID = "jid";
    private static final int VERSION = 10;
    /**
     * Set by the first getInstance call and reused after that, so the Context passed on later
     * calls is ignored.
     */
    private static ChatModelDB mInstance = null;

    private ChatModelDB(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    public static ChatModelDB getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ChatModelDB(context);
        }
        return mInstance;
    }

    @Override
    protected String getReadLogKey() {
        return "GroupDB Read Operator:";
    }

    @Override
    protected String getWriteLogKey() {
        return "GroupDB Write Operator:";
    }
    // -------------------------------For DB--------------------------------------//

    @Override
    public void onCreate(SQLiteDatabase db) {

        // jid is UNIQUE, so under SQLite's default conflict rule a second row with the same jid is
        // rejected, though several NULL jids may coexist. The autoincrement _id is never reused
        // after a delete.
        final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
                + TABLE_CHAT_MODEL + " ("
                + KEY_ID + " integer primary key autoincrement, "
                + KEY_BARE_JID + " varchar(100) UNIQUE, "
                + KEY_USER_BARE_JID + " varchar(100)"
                + ")";
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, CREATE_TABLE_SQL);
        } else {
            db.execSQL(CREATE_TABLE_SQL);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Whatever oldVersion and newVersion are, every stored row is lost here before onCreate
        // recreates an empty table.
        final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS "
                + TABLE_CHAT_MODEL;

        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, DROP_TABLE_SQL);
        } else {
            db.execSQL(DROP_TABLE_SQL);
        }
        onCreate(db);

    }

}
