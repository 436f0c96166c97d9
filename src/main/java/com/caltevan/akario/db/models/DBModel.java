package com.caltevan.akario.db.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.db.TableOperator;

/**
 * Base of the library's databases: runs table operators on the open database. A failing
 * operator is logged with the subclass's key and reported as false; a write that fails is rolled
 * back.
 */
public abstract class DBModel extends SQLiteOpenHelper {

    public DBModel(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    protected abstract String getReadLogKey();

    protected abstract String getWriteLogKey();

    public synchronized boolean writeOperator(TableOperator operator) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                operator.doWork(db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (Exception e) {
            XMPPServiceController.showLog(getWriteLogKey() + " " + e);
            return false;
        }
    }

    public synchronized boolean readOperator(TableOperator operator) {
        try {
            operator.doWork(getReadableDatabase());
            return true;
        } catch (Exception e) {
            XMPPServiceController.showLog(getReadLogKey() + " " + e);
            return false;
        }
    }
}
