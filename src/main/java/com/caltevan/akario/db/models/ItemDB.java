/*
 * Persists items in item.db, each row holding an owner jid, a unique item id, a type, a class name
 * and a text value. One helper is shared through getInstance, and the log keys are built from the
 * runtime class name. onUpgrade drops the table and calls onCreate, so items stored before a
 * version change are lost.
 */
package com.caltevan.akario.db.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.SQLiteInstrumentation;

@AnalystInstrumented
public class ItemDB extends DBModel {
    private static final String DBNAME = "item.db";
    public static final String TABLE_ITEMS = "item_data";
    public static final String KEY_ID = "_id";
    public static final String KEY_LOCAL_USER_JID = "localuser_jid";
    public static final String KEY_ITEM_ID = "itemId";
    public static final String KEY_TYPE = "item_type";
    public static final String KEY_CLASS = "class_name";
    public static final String KEY_ITEM = "item_value";
    private static final int VERSION = 6;
    /**
     * Created on the first getInstance call and returned unchanged afterwards, whatever Context
     * later calls pass.
     */
    private static ItemDB mInstance = null;

    private ItemDB(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    public static ItemDB getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ItemDB(context);
        }
        return mInstance;
    }

    /**
     * getName gives the fully qualified name, e.g. "com.caltevan.akario.db.models.ItemDB Read
     * Operator:". A subclass would report its own name.
     */
    @Override
    protected String getReadLogKey() {
        return getClass().getName() + " Read Operator:";
    }

    @Override
    protected String getWriteLogKey() {
        return getClass().getName() + " Write Operator:";
    }

    // -------------------------------For DB--------------------------------------//

    @Override
    public void onCreate(SQLiteDatabase db) {

        // itemId is UNIQUE across all local users, so two users cannot store rows with the same
        // itemId. class_name and item_value are text columns with no declared length.
        final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
                + TABLE_ITEMS + " ("
                + KEY_ID + " integer primary key autoincrement, "
                + KEY_LOCAL_USER_JID + " varchar(100), "
                + KEY_ITEM_ID + " varchar(100) UNIQUE, "
                + KEY_TYPE + " varchar(100), "
                + KEY_CLASS + " text, "
                + KEY_ITEM + " text "
                + ")";

        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, CREATE_TABLE_SQL);
        } else {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Dropping first matters because the CREATE in onCreate uses IF NOT EXISTS and would skip
        // an existing table.
        final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS "
                + TABLE_ITEMS;

        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, DROP_TABLE_SQL);
        } else {
            db.execSQL(DROP_TABLE_SQL);
        }
        onCreate(db);

    }
}
