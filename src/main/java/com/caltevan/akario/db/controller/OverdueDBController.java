package com.caltevan.akario.db.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltevan.akario.db.TableOperator;
import com.caltevan.akario.db.models.OverdueDB;
import com.caltevan.utils.StringUtil;

/**
 * Decides when a cached avatar is old enough to be fetched again.
 */
public class OverdueDBController {

    /** An avatar address is fetched again once a day. */
    private static final long OVERDUE_INTERVAL = 24L * 60 * 60 * 1000;

    /**
     * True when the address (its query, such as the time stamp, left out) was never checked or
     * was last checked more than a day ago; the check time is then set to now.
     */
    public static boolean checkUrlIsOverDue(Context context, String url) {
        if (context == null || StringUtil.isNull(url)) {
            return false;
        }
        final String key = stripQuery(url);
        final long now = System.currentTimeMillis();
        final boolean[] overdue = new boolean[1];
        OverdueDB overdueDB = OverdueDB.getInstance(context);
        synchronized (overdueDB) {
            overdueDB.writeOperator(new TableOperator() {
                @Override
                public void doWork(SQLiteDatabase db) {
                    Cursor cursor = db.query(OverdueDB.TABLE_OVERDUE, new String[]{OverdueDB.KEY_CHECK_TIME},
                            OverdueDB.KEY_URL + " = ?", new String[]{key}, null, null, null);
                    overdue[0] = !cursor.moveToFirst() || now - cursor.getLong(0) > OVERDUE_INTERVAL;
                    cursor.close();
                    if (overdue[0]) {
                        ContentValues values = new ContentValues();
                        values.put(OverdueDB.KEY_URL, key);
                        values.put(OverdueDB.KEY_CHECK_TIME, now);
                        db.insertWithOnConflict(OverdueDB.TABLE_OVERDUE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
            });
        }
        return overdue[0];
    }

    private static String stripQuery(String url) {
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }
}
