/*
 * Stores feed notifications as raw JSON text in a one-column SQLite table and rebuilds them into
 * FeedNotificationModel objects on read. Callers insert JSONObject payloads, read them all back
 * through NotificationsParser, count or clear them, and ask whether a like from the same author
 * with the same action is already stored. That check reloads and reparses every stored row on each
 * call. Database calls go through SQLiteInstrumentation whenever the database object is non-null.
 */
package com.caltevan.akario.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.SQLiteInstrumentation;

import com.caltevan.models.FeedNotificationModel;
import com.caltevan.network.parsers.NotificationsParser;
import com.caltevan.utils.MLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@AnalystInstrumented
public class FeedsNotificationDB extends SQLiteOpenHelper {
    private static String TAG = FeedsNotificationDB.class.getSimpleName();
    private static final String LIKE = "like";

    /**
     * SQLite file name passed to SQLiteOpenHelper.
     */
    private static final String DB_FEEDS_NOTIFICATIONS = "SandboxFeedsNotification.db";
    private static final String DB_TABLE_FEEDS_NOTIFICATIONS = "feeds_notifications";

    private static final String DB_TABLE_FEEDS_NOTIFICATIONS_COLUMN_ITEM_NAME =
            "object";

    public FeedsNotificationDB(Context context)
    {
        // Schema version 1; raising it makes SQLiteOpenHelper call onUpgrade, which discards the
        // stored notifications.
        super(context, DB_FEEDS_NOTIFICATIONS, null, 1);
    }

    public void onCreate(SQLiteDatabase db) {

        // id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert; the object column has no
        // declared type and holds the JSON text.
        String sql = "create table "+DB_TABLE_FEEDS_NOTIFICATIONS+" (id integer primary key, "
                +DB_TABLE_FEEDS_NOTIFICATIONS_COLUMN_ITEM_NAME+")";
        if(!(db instanceof SQLiteDatabase)){
            db.execSQL(sql);
        }
        else{
            SQLiteInstrumentation.execSQL(db, sql);
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        String sql = "DROP TABLE IF EXISTS "+DB_TABLE_FEEDS_NOTIFICATIONS;
        if(!(db instanceof SQLiteDatabase)){
            db.execSQL(sql);
        }
        else{
            SQLiteInstrumentation.execSQL(db, sql);
        }
        // Recreates the empty table after the drop, so every upgrade starts with no stored
        // notifications.
        onCreate(db);
    }

    public int getCount()
    {
        // queryNumEntries returns a long; the cast to int keeps only its low 32 bits above
        // Integer.MAX_VALUE.
        return (int) DatabaseUtils.queryNumEntries(
                this.getReadableDatabase(), DB_TABLE_FEEDS_NOTIFICATIONS);
    }

    public boolean insertFeedsNotification(JSONObject object)
    {
        boolean result = false;

        if (object == null)
        {
            result = false;
        }
        else
        {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // For any non-null object the instanceof test holds, so the stored text comes from
            // JSONObjectInstrumentation.toString.
            contentValues.put(DB_TABLE_FEEDS_NOTIFICATIONS_COLUMN_ITEM_NAME, !(object instanceof JSONObject)
                    ? object.toString()
                    : JSONObjectInstrumentation.toString(object));
            String tableName = DB_TABLE_FEEDS_NOTIFICATIONS;
            if(!(db instanceof SQLiteDatabase)){
                db.insert(tableName,null , contentValues);
            }
            else{
                SQLiteInstrumentation.insert(db, tableName,null , contentValues);
            }
            // Any non-null object reaches this branch and yields true.
            result = true;
        }
        return result;
    }

    /**
     * True only when the model has a non-empty action and a positive author id, and a stored
     * notification has the same author id, exactly the same action, and that action contains
     * "like". For example, author 7 with action "like" matches a stored row with author 7 and
     * action "like", but not one with author 8 or action "comment".
     */
    public boolean containsLikeFromSameUserOnSameFeed(FeedNotificationModel feedNotificationModel)
    {
        boolean result = false;
        if (feedNotificationModel == null)
        {
            result = false;
        }
        else
        {
            String action = feedNotificationModel.getAction();
            if (TextUtils.isEmpty(action))
            {
                result = false;
            }
            else
            {
                int authorId = feedNotificationModel.getAuthorId();
                if (authorId <= 0)
                {
                    result = false;
                }
                else
                {
                    // Reads and parses the whole table on each call, so the cost grows with the
                    // number of stored notifications.
                    List<FeedNotificationModel> feedNotificationModelList = getAllFeedsNotifications();
                    if (feedNotificationModelList == null || feedNotificationModelList.isEmpty())
                    {
                        result = false;
                    }
                    else
                    {
                        Iterator<FeedNotificationModel> iterator = feedNotificationModelList.iterator();
                        while (iterator.hasNext())
                        {
                            FeedNotificationModel feedNotificationModelTmp = iterator.next();
                            String actionTmp = feedNotificationModelTmp.getAction();
                            if (feedNotificationModelTmp.getAuthorId() == authorId &&
                                    actionTmp.equals(action) &&
                                    action.contains(LIKE))
                            {
                                result = true;
                                // Stops at the first match, leaving the later rows unexamined.
                                break;
                            }
                        }
                    }

                }
            }
        }

        return result;
    }

    public List<FeedNotificationModel> getAllFeedsNotifications()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM "+DB_TABLE_FEEDS_NOTIFICATIONS;
        Cursor res;
        if(!(db instanceof SQLiteDatabase)){
            res = db.rawQuery(query,null);
        }
        else{
            res = SQLiteInstrumentation.rawQuery(db, query,null);
        }
        List<FeedNotificationModel> feedNotificationModelList = new ArrayList<>();
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        res.moveToFirst();
        while (!res.isAfterLast()) {

            try
            {
                // The object column's text is parsed back into a JSONObject and then into a model
                // by NotificationsParser.
                JSONObject feedNotificationJSONObject =
                        JSONObjectInstrumentation.init(res.getString(
                                res.getColumnIndex(DB_TABLE_FEEDS_NOTIFICATIONS_COLUMN_ITEM_NAME)));
                FeedNotificationModel feedNotificationModel =
                        NotificationsParser.parseFeedNotification(feedNotificationJSONObject);
                feedNotificationModelList.add(feedNotificationModel);

            }
            catch (Exception e)
            {
                // A row that fails to parse is logged and left out of the list, and reading goes
                // on with the next row.
                MLog.e(TAG, e);
            }

            res.moveToNext();
        }
        res.close();
        return feedNotificationModelList;
    }

    public int clearDB()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String tableName = DB_TABLE_FEEDS_NOTIFICATIONS;
        // A null where clause deletes every row; the return value is the number of rows removed.
        String whereClause = null;
        String[] whereArgs = null;
        if(!(db instanceof SQLiteDatabase)){
            return db.delete(tableName, whereClause, whereArgs);
        }
        else{
            return SQLiteInstrumentation.delete(db, tableName, whereClause, whereArgs);
        }

    }


}
