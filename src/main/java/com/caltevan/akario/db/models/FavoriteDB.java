/*
 * Defines favorite.db, a one-table store of favorites tied to a local user and a company, reached
 * through one shared helper from getInstance. onCreate builds the table with user_company_bare_jid
 * as its only unique column. onUpgrade discards the table and calls onCreate again, so no rows
 * survive a version change.
 */
package com.caltevan.akario.db.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.SQLiteInstrumentation;

@AnalystInstrumented
public class FavoriteDB extends DBModel {
    private static final String DBNAME = "favorite.db";

    public static final String TABLE_FAVORITE_MODEL = "favorite_data";
    public static final String KEY_ID = "_id";
    public static final String KEY_USER_BARE_JID = "user_bare_jid";
    public static final String KEY_COMPANY_ID = "companyid";
    public static final String KEY_SINCEGROWTHID = "sincegrowthid";
    public static final String KEY_NAME = "name";
    public static final String KEY_COMPANY_MEMBER_ID = "company_member_id";
    public static final String KEY_LOCAL_USER_COMPANY_BARE_JID = "user_company_bare_jid";
    public static final String KEY_LOCAL_USER_JIDSTRING = "local_user_barejid_string";

    private static final int VERSION = 3;
    /**
     * Holds the helper built on the first getInstance call; later calls return it and ignore their
     * Context.
     */
    private static FavoriteDB mInstance = null;

    private FavoriteDB(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    public static FavoriteDB getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FavoriteDB(context);
        }
        return mInstance;
    }

    @Override
    protected String getReadLogKey() {
        return "Favorite Read Operator:";
    }

    @Override
    protected String getWriteLogKey() {
        return "Favorite Write Operator:";
    }
    // -------------------------------For DB--------------------------------------//

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Only user_company_bare_jid carries UNIQUE, so two favorites may share a name, company id
        // or member id but not that value, and NULLs there do not count as duplicates. SQLite does
        // not enforce the varchar(100) length, so longer strings are stored whole.
        final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
                + TABLE_FAVORITE_MODEL + " ("
                + KEY_ID + " integer primary key autoincrement, "
                + KEY_SINCEGROWTHID + " varchar(100), "
                + KEY_LOCAL_USER_COMPANY_BARE_JID + " varchar(100) UNIQUE,"
                + KEY_COMPANY_ID + " varchar(100),"
                + KEY_NAME + " varchar(100),"
                + KEY_COMPANY_MEMBER_ID + " varchar(100),"
                + KEY_LOCAL_USER_JIDSTRING + " varchar(100),"
                + KEY_USER_BARE_JID + "  varchar(100)"
                + ")";

        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, CREATE_TABLE_SQL);
        } else {
            db.execSQL(CREATE_TABLE_SQL);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The drop has to come first: onCreate uses IF NOT EXISTS and would otherwise leave the
        // older table layout in place.
        final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS "
                + TABLE_FAVORITE_MODEL;

        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, DROP_TABLE_SQL);
        } else {
            db.execSQL(DROP_TABLE_SQL);
        }
        onCreate(db);

    }
}
