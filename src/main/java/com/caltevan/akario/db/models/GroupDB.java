/*
 * Stores group records in group.db, one row per group jid holding a display name, title, owner
 * user jid, mute flag, avatar data and room id. A single helper is shared through getInstance.
 * onCreate creates the table if it is absent, and onUpgrade drops and recreates it, which clears
 * all groups on any version change.
 */
package com.caltevan.akario.db.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.SQLiteInstrumentation;

@AnalystInstrumented
public class GroupDB extends DBModel {
    private static final String DBNAME = "group.db";
    public static final String TABLE_GROUP = "group_core_data";
    public static final String KEY_ID = "_id";
    public static final String KEY_USER_BARE_JID = "user_bare_jid";
    public static final String KEY_BARE_JID = "jid";
    public static final String KEY_NAME = "displayname";
    public static final String KEY_TOPIC = "title";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_AVATAR_URL = "avatar_url";
    public static final String KEY_MUTED = "muted";
    public static final String KEY_ROOMID = "roomid";

    private static final int VERSION = 7;
    /**
     * Filled on the first getInstance call only; the Context of any later call is not used.
     */
    private static GroupDB mInstance = null;

    private GroupDB(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    public static GroupDB getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GroupDB(context);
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

        // jid is UNIQUE, so under its default conflict rule SQLite refuses a second row for the
        // same group jid. muted is declared varchar, which gives it TEXT affinity: a number
        // inserted there, such as 1, is stored as the text "1".
        final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
                + TABLE_GROUP + " ("
                + KEY_ID + " integer primary key autoincrement, "
                + KEY_BARE_JID + " varchar(100) UNIQUE, "
                + KEY_NAME + " varchar(100),"
                + KEY_TOPIC + " varchar(100), "
                + KEY_USER_BARE_JID + " varchar(100), "
                + KEY_MUTED + " varchar(100) ,"
                + KEY_AVATAR + " text,"
                + KEY_ROOMID + " varchar(100), "
                + KEY_AVATAR_URL + " text"
                + ")";

        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, CREATE_TABLE_SQL);
        } else {
            db.execSQL(CREATE_TABLE_SQL);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The drop must come first, because onCreate with IF NOT EXISTS would on its own keep the
        // older version's table unchanged.
        final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS "
                + TABLE_GROUP;

        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, DROP_TABLE_SQL);
        } else {
            db.execSQL(DROP_TABLE_SQL);
        }
        onCreate(db);

    }

}
