/*
 * Tracks muted chat jids as a plain list of strings in MUTED_CHATS.db, built directly on
 * SQLiteOpenHelper at version 1. insertJID adds a jid only when exist, which reads the whole table
 * through getAllJIDs, does not find it, so the table holds each jid once. deleteJid removes a jid
 * by reading all rows, clearing the table and inserting the rest again.
 */
package com.caltevan.akario.db.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@AnalystInstrumented
public class MutedGroupChatsDB extends SQLiteOpenHelper {

    private static String TAG = MutedGroupChatsDB.class.getSimpleName();
    public static final String ITEM_NAME = "item";
    public static final String DB_MUTED_CHATS = "MUTED_CHATS.db";
    public static final String DB_TABLE = "muted_jids_table";

    public MutedGroupChatsDB(Context context) {
        super(context, DB_MUTED_CHATS, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The item column has no declared type, so each value keeps the storage class it was
        // inserted with. A plain create table is enough because onCreate only runs when the file
        // is new or after onUpgrade drops the table.
        final String CREATE_TABLE_SQL = "create table "
                + DB_TABLE + " (id integer primary key, "
                + ITEM_NAME + ")";
        if (sqLiteDatabase instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, CREATE_TABLE_SQL);
        } else {
            sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS "
                + DB_TABLE;

        if (sqLiteDatabase instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, DROP_TABLE_SQL);
        } else {
            sqLiteDatabase.execSQL(DROP_TABLE_SQL);
        }
        onCreate(sqLiteDatabase);

    }

    public int getCount() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        return (int) DatabaseUtils.queryNumEntries(sqLiteDatabase, DB_TABLE);
    }

    public boolean insertJID(String jid) {
        boolean state = true;
        // Null or empty input returns false and writes nothing. Any other jid returns true, even
        // when it is already stored and no row is added.
        if (TextUtils.isEmpty(jid)) {
            state = false;
        } else {
            if (!exist(jid)) {
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(ITEM_NAME, jid);
                if (db instanceof SQLiteDatabase) {
                    SQLiteInstrumentation.insert(db,DB_TABLE, null, contentValues);
                } else {
                    db.insert(DB_TABLE, null, contentValues);
                }

            }
        }
        return state;
    }

    public List<String> getAllJIDs() {
        String query = "select * from " + DB_TABLE;


        Cursor res;
        SQLiteDatabase db = this.getReadableDatabase();
        if (db instanceof SQLiteDatabase) {
            res = SQLiteInstrumentation.rawQuery(db, query, null);
        } else {
            res = db.rawQuery(query, null);
        }
        List<String> jids = new ArrayList<String>();

        // On an empty table, moveToFirst finds no row and isAfterLast is already true, so the loop
        // is skipped and an empty list is returned.
        res.moveToFirst();

        while (!res.isAfterLast()) {

            jids.add(res.getString(res.getColumnIndex(ITEM_NAME)));

            res.moveToNext();

        }
        res.close();
        return jids;
    }

    public boolean exist(String jid) {
        return getAllJIDs().contains(jid);
    }

    public int clearDB() {
        int count=0;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db instanceof SQLiteDatabase) {
            count=SQLiteInstrumentation.delete(db, DB_TABLE, null, null);
        } else {
            count=db.delete(DB_TABLE, null, null);
        }
        return count;
    }

    public void deleteJid(String jid) {
        if (exist(jid)) {
            // Example: with rows [a, b, c], deleteJid(b) gives the list [a, c], then an empty
            // table, then fresh inserts of a and c. List.remove drops only the first match.
            List<String> jids = getAllJIDs();

            jids.remove(jid);

            clearDB();

            for (String j : jids) {
                insertJID(j);
            }

        }
    }
}
