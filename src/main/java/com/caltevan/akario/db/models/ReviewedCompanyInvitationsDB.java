/*
 * Records which company invitations have been reviewed by storing their company ids in
 * DB_REVIEWED_COMPANY_INVITATIONS.db, a SQLiteOpenHelper at version 1. insertInvitationsIds walks
 * a list of invitation models and hands each company id to insertInvitationsId. That method writes
 * the id only when exist, a full read through getAllInvitationsIds, does not find it. deleteId
 * rewrites the table: it reads all ids, drops the matching one, clears the table and inserts the
 * rest.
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

import com.caltevan.models.CompaniesModel;
import com.caltevan.models.CompanyInvitationModel;

import java.util.ArrayList;
import java.util.List;

@AnalystInstrumented
public class ReviewedCompanyInvitationsDB extends SQLiteOpenHelper {

    private static String TAG = ReviewedCompanyInvitationsDB.class.getSimpleName();
    public static final String ITEM_NAME = "company_id";
    public static final String DB_REVIEWED_COMPANY_INVITATIONS = "DB_REVIEWED_COMPANY_INVITATIONS.db";
    public static final String DB_TABLE = "reviewed_company_invitations";

    public ReviewedCompanyInvitationsDB(Context context) {
        super(context, DB_REVIEWED_COMPANY_INVITATIONS, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // company_id has no declared type, so ids keep the integer storage class they are inserted
        // with. A plain create table is enough since onCreate runs only for a new file or right
        // after onUpgrade drops the table.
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

    public boolean insertInvitationsId(int companyId) {
        // The result is true on every path, including when the id is already stored and nothing is
        // written.
        boolean state = true;

        if (!exist(companyId)) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(ITEM_NAME, companyId);
            if (db instanceof SQLiteDatabase) {
                SQLiteInstrumentation.insert(db, DB_TABLE, null, contentValues);
            } else {
                db.insert(DB_TABLE, null, contentValues);
            }


        }
        return state;
    }

    public void insertInvitationsIds(List<CompanyInvitationModel> companyInvitationModels) {

        // A null list is skipped, as is any invitation whose getCompany returns null. Each
        // remaining company id goes through the duplicate check in insertInvitationsId.
        if (companyInvitationModels != null) {
            for (CompanyInvitationModel model : companyInvitationModels) {

                CompaniesModel company = model.getCompany();

                if (company != null) {

                    insertInvitationsId(company.getId());

                }
            }
        }

    }

    public List<Integer> getAllInvitationsIds() {

        String query = "select * from " + DB_TABLE;
        Cursor res;
        SQLiteDatabase db = this.getReadableDatabase();
        if (db instanceof SQLiteDatabase) {
            res = SQLiteInstrumentation.rawQuery(db, query, null);
        } else {
            res = db.rawQuery(query, null);
        }


        List<Integer> ids = new ArrayList<Integer>();
        // With no rows, moveToFirst fails, isAfterLast is already true, and the method returns an
        // empty list.
        res.moveToFirst();


        while (!res.isAfterLast()) {

            ids.add(res.getInt(res.getColumnIndex(ITEM_NAME)));

            res.moveToNext();

        }
        res.close();
        return ids;
    }

    public boolean exist(int companyId) {
        // contains boxes companyId and compares with Integer.equals, so the match is by value.
        return getAllInvitationsIds().contains(companyId);
    }

    public void clearDB() {

        SQLiteDatabase db = this.getWritableDatabase();
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.delete(db, DB_TABLE, null, null);
        } else {
            db.delete(DB_TABLE, null, null);
        }
    }

    public void deleteId(int id) {
        if (exist(id)) {
            List<Integer> invitationsIds = getAllInvitationsIds();

            for (int i = 0; i < invitationsIds.size(); i++) {

                if (invitationsIds.get(i) == id) {
                    // remove is called with an int, so it removes by position, not by value.
                    // Example: with ids [5, 7], deleteId(7) matches at index 1 and removes it,
                    // leaving [5], which is inserted again after clearDB.
                    invitationsIds.remove(i);
                }
            }

            clearDB();

            for (Integer j : invitationsIds) {
                insertInvitationsId(j);
            }

        }
    }
}
