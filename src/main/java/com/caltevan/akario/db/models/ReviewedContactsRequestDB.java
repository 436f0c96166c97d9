/*
 * Keeps a local SQLite table of user ids whose contact requests have been reviewed, one row per
 * id, with an auto-assigned integer key. Every insert first calls exist, which reads all stored
 * ids, so duplicates are skipped at the cost of a full table read per insert. deleteInvitation
 * rebuilds the table: it reads all ids, drops the matching ones in memory, clears the table and
 * reinserts the rest. ListFriendRequestsTask calls exist to decide which fetched requests are
 * still unreviewed.
 */
package com.caltevan.akario.db.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.SQLiteInstrumentation;

import com.caltevan.models.MemberRequestModel;

import java.util.ArrayList;
import java.util.List;

@AnalystInstrumented
public class ReviewedContactsRequestDB extends SQLiteOpenHelper {
    // 数据库名称
    public final static String DB_REVIEWED_CONTACTS_REQUESTS = "DB_REVIEWED_CONTACTS_REQUESTS.db";
    // 表名称
    public final static String DB_TABLE = "reviewed_contacts_requests";
    // 字段
    public final static String ITEM_NAME = "user_id";
    private static String TAG = ReviewedContactsRequestDB.class.getSimpleName();

    public ReviewedContactsRequestDB(Context context) {
        // Schema version 1 is passed here; raising it makes onUpgrade run on existing installs,
        // which drops the table and all stored ids.
        super(context, DB_REVIEWED_CONTACTS_REQUESTS, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The user_id column has no declared type, so SQLite gives it no type affinity; id is an
        // INTEGER PRIMARY KEY, so it aliases the rowid and is assigned on insert because no insert
        // ever sets it.
        String sql = "create table " + DB_TABLE + " (id integer primary key, " + ITEM_NAME + ")";
        // db is declared as SQLiteDatabase, so the check passes for any non-null db and the
        // SQLiteInstrumentation call is the branch taken.
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS " + DB_TABLE;
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, sql);
        } else {
            db.execSQL(sql);
        }
        // Recreating right after the drop leaves an empty table in the current schema.
        onCreate(db);
    }

    public int getCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries counts every row of the table; the long result is narrowed to int.
        long cnt = DatabaseUtils.queryNumEntries(db, DB_TABLE);
        return (int) cnt;
    }

    /**
     * Returns true whether a row was written or the id was already present and skipped.
     */
    public boolean insertInvitationsId(int user_id) {

        if (!exist(user_id)) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put(ITEM_NAME, user_id);

            if (db instanceof SQLiteDatabase) {
                SQLiteInstrumentation.insert(db, DB_TABLE, null, contentValues);
            } else {
                db.insert(DB_TABLE, null, contentValues);
            }
        }
        return true;
    }

    public void insertInvitationsIds(List<MemberRequestModel> reviewedContactsRequest) {

        // A null list is ignored. Each element is inserted on its own, so an id repeated inside
        // the list is stored only once because the second exist call finds the first row.
        if (reviewedContactsRequest != null) {
            for (MemberRequestModel reviewedContactRequest : reviewedContactsRequest)
                this.insertInvitationsId(reviewedContactRequest.getUser_id());
        }
    }

    public List<Integer> getAllInvitationsIds() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res;
        String sql = "select * from " + DB_TABLE;
        if (!(db instanceof SQLiteDatabase)) {
            res = db.rawQuery(sql, null);
        } else {
            res = SQLiteInstrumentation.rawQuery(db, sql, null);
        }

        List<Integer> reviewed_contacts_request_ids = new ArrayList<>();

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        res.moveToFirst();

        while (!res.isAfterLast()) {
            // The column is looked up by name because select * also returns the id column.
            reviewed_contacts_request_ids.add(res.getInt(res.getColumnIndex(ITEM_NAME)));
            res.moveToNext();
        }
        res.close();

        return reviewed_contacts_request_ids;
    }

    public boolean exist(int user_id) {
        List<Integer> reviewed_contacts_request_ids = getAllInvitationsIds();
        // contains boxes user_id and compares by value, e.g. a stored 42 matches exist(42).
        return reviewed_contacts_request_ids != null && reviewed_contacts_request_ids.contains(user_id);
    }

    public void clearDB() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db instanceof SQLiteDatabase) {
            // A null where clause deletes every row but keeps the table.
            SQLiteInstrumentation.delete(db, DB_TABLE, null, null);
        } else {
            db.delete(DB_TABLE, null, null);
        }
    }

    public void deleteInvitation(int user_id) {

        // An id that is not stored leaves the table untouched.
        if (exist(user_id)) {
            List<Integer> invitations_ids = getAllInvitationsIds();
            if (invitations_ids != null && !invitations_ids.isEmpty()) {

                for (int i = 0; i < invitations_ids.size(); i++) {
                    Integer integer = invitations_ids.get(i);
                    if (integer != null && integer.intValue() == user_id)
                        invitations_ids.remove(i);
                }

                // The table is emptied before the surviving ids are written back, so each
                // reinsert's exist check sees only ids already written in this pass, and the
                // rewritten rows get new keys.
                clearDB();

                for (Integer invitations_id : invitations_ids)
                    insertInvitationsId(invitations_id.intValue());
            }

        }
    }
}
