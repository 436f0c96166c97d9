/*
 * Stores notifications for the alerts module in a local SQLite database and tags each row with the
 * username it belongs to. Methods without a username argument take it from CurrentSession, so
 * their reads, counts and deletes stay within the signed-in user, while getCount counts every row.
 * Inserts copy a NotificationModel's fields into columns, and queryItems rebuilds models from rows
 * through parseCursorToItem. Schema changes, inserts, queries and deletes go through
 * SQLiteInstrumentation, while the two counting methods call DatabaseUtils directly.
 */
package com.caltevan.modules.alerts.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.SQLiteInstrumentation;

import com.caltevan.common.CurrentSession;
import com.caltevan.models.NotificationModel;

import java.util.ArrayList;
import java.util.List;

@AnalystInstrumented
public class NotificationModelDB extends SQLiteOpenHelper implements NotificationModelStorage {

    private static final String DB_SANDBOX = "SandboxNotificationService.db";
    private static final String TABLE_NOTIFICATION_MODELS = "sandbox_notification_models";

    // Notification Model
    private static final String PROPERTY_ID = "id";
    private static final String PROPERTY_TAG = "tag";
    private static final String PROPERTY_TYPE = "type";
    private static final String PROPERTY_NAME = "name";
    private static final String PROPERTY_ORDER_NUMBER = "order_number";
    private static final String PROPERTY_ACTION = "action";
    private static final String PROPERTY_TIMESTAMP = "timestamp";
    private static final String PROPERTY_AUTHOR_ID = "author_id";
    private static final String PROPERTY_AUTHOR_XMPP_USERNAME = "author_xmpp_username";
    private static final String PROPERTY_NOTIFICATION_TYPE = "notification_type";
    private static final String PROPERTY_ALERT_EN = "alert_en";
    private static final String PROPERTY_ALERT_ZH = "alert_zh";

    /**
     * Not part of NotificationModel: it scopes each row to one user and is set from the caller's
     * argument or from the current session.
     */
    private static final String PROPERTY_USERNAME = "username";

    private static String TAG = NotificationModelDB.class.getSimpleName();

    private Context context;

    public NotificationModelDB(Context context) {
        // Schema version 3; opening a database stored at an older version runs onUpgrade, which
        // discards its rows.
        super(context, DB_SANDBOX, null, 3);
        this.context = context;
    }

    private String getDefaultUsername() {
        return CurrentSession.getCurrentUserUsername();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column types follow the model fields: type and author_id are integers and everything
        // else is text; notification_type is the only non-null column besides id.
        String createNotificationTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATION_MODELS + " (" +
                // NotificationModel extension
                PROPERTY_ID + " INTEGER PRIMARY KEY NOT NULL, " +
                PROPERTY_USERNAME + " VARCHAR(64), " +
                PROPERTY_TYPE + " INTEGER, " +
                PROPERTY_TAG + " VARCHAR(64), " +
                PROPERTY_NAME + " VARCHAR(64), " +
                PROPERTY_ORDER_NUMBER + " VARCHAR(64), " +
                PROPERTY_ACTION + " VARCHAR(64), " +

                // Timestamp & authorship
                PROPERTY_TIMESTAMP + " VARCHAR(64), " +
                PROPERTY_AUTHOR_ID + " INTEGER, " +
                PROPERTY_AUTHOR_XMPP_USERNAME + " VARCHAR(64), " +

                // Push notifications
                PROPERTY_NOTIFICATION_TYPE + " VARCHAR(64) NOT NULL, " +
                PROPERTY_ALERT_EN + " VARCHAR(64), " +
                PROPERTY_ALERT_ZH + " VARCHAR(64))";

        // Any non-null SQLiteDatabase passes this test, so the statement runs through
        // SQLiteInstrumentation; onUpgrade and the write and query methods below use the same
        // pattern.
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, createNotificationTable);
        } else {
            db.execSQL(createNotificationTable);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating the table loses every stored notification, for all users, on
        // each upgrade.
        String sql ="DROP TABLE IF EXISTS " + TABLE_NOTIFICATION_MODELS;
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, sql);
        } else {
            db.execSQL(sql);
        }
        onCreate(db);
    }

    /**
     * Counts rows for every username, unlike queryItemByNotificationCount and the query methods,
     * which filter by user; the long from queryNumEntries is narrowed to int.
     */
    public int getCount() {
        SQLiteDatabase db = getReadableDatabase();
        long numRows = DatabaseUtils.queryNumEntries(db, TABLE_NOTIFICATION_MODELS);
        return (int) numRows;
    }

    @Override
    public boolean insertItem(NotificationModel model) {
        return insertItem(model, getDefaultUsername());
    }

    @Override
    public boolean insertItem(NotificationModel model, String username) {

        // A null model stores nothing and reports false; any non-null model reports true, because
        // the insert's return value is not checked.
        if(model == null) {
            return false;
        }

        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(PROPERTY_ID, model.getId());
        // The username comes from the argument and not from the model, so the same model can be
        // saved under different users.
        values.put(PROPERTY_USERNAME, username);
        values.put(PROPERTY_TYPE, model.getType());
        values.put(PROPERTY_TAG, model.getTag());
        values.put(PROPERTY_NAME, model.getName());
        values.put(PROPERTY_ORDER_NUMBER, model.getOrder_number());
        // The action is stored by name and restored with setActionByName in parseCursorToItem.
        values.put(PROPERTY_ACTION, model.getActionName());
        values.put(PROPERTY_TIMESTAMP, model.getTimestamp());
        values.put(PROPERTY_AUTHOR_ID, model.getAuthor_id());
        values.put(PROPERTY_AUTHOR_XMPP_USERNAME, model.getAuthor_xmpp_username());
        values.put(PROPERTY_NOTIFICATION_TYPE, model.getNotification_type());
        values.put(PROPERTY_ALERT_EN, model.getAlert_en());
        values.put(PROPERTY_ALERT_ZH, model.getAlert_zh());

        // Because id alone is the primary key, inserting an id that already exists replaces the
        // whole old row, including its username, instead of failing. For example, inserting id 7
        // for user B after id 7 was saved for user A leaves one row, owned by B.
        int conflictStrategy = SQLiteDatabase.CONFLICT_REPLACE;
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.insertWithOnConflict(db, TABLE_NOTIFICATION_MODELS, null, values, conflictStrategy);
        } else {
            db.insertWithOnConflict(TABLE_NOTIFICATION_MODELS, null, values, conflictStrategy);
        }
        return true;
    }

    @Override
    public List<NotificationModel> queryItems() {
        return queryItems(getDefaultUsername());
    }

    /**
     * Reads the current cursor row by column name, so the column order of the query result does
     * not matter; the username column is not copied into the model.
     */
    private NotificationModel parseCursorToItem(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex(PROPERTY_ID));
        int type = cursor.getInt(cursor.getColumnIndex(PROPERTY_TYPE));
        String tag = cursor.getString(cursor.getColumnIndex(PROPERTY_TAG));
        String name = cursor.getString(cursor.getColumnIndex(PROPERTY_NAME));
        String order_number = cursor.getString(cursor.getColumnIndex(PROPERTY_ORDER_NUMBER));
        String actionName = cursor.getString(cursor.getColumnIndex(PROPERTY_ACTION));
        String timestamp = cursor.getString(cursor.getColumnIndex(PROPERTY_TIMESTAMP));
        int id_author = cursor.getInt(cursor.getColumnIndex(PROPERTY_AUTHOR_ID));
        String author_xmpp_username = cursor.getString(cursor.getColumnIndex(PROPERTY_AUTHOR_XMPP_USERNAME));
        String notification_type = cursor.getString(cursor.getColumnIndex(PROPERTY_NOTIFICATION_TYPE));
        String alert_en = cursor.getString(cursor.getColumnIndex(PROPERTY_ALERT_EN));
        String alert_zh = cursor.getString(cursor.getColumnIndex(PROPERTY_ALERT_ZH));

        NotificationModel model = new NotificationModel();
        model.setId(id);
        model.setType(type);
        model.setTag(tag);
        model.setName(name);
        model.setOrder_number(order_number);
        model.setActionByName(actionName);
        model.setTimestamp(timestamp);
        model.setAuthor_id(id_author);
        model.setAuthor_xmpp_username(author_xmpp_username);
        model.setNotification_type(notification_type);
        model.setAlert_en(alert_en);
        model.setAlert_zh(alert_zh);
        return model;
    }

    @Override
    public List<NotificationModel> queryItems(String username) {
        SQLiteDatabase db = getReadableDatabase();

        // Only rows of the given username are returned, sorted by the name column.
        String selection = PROPERTY_USERNAME + "=?";
        String[] selectionArgs = new String[]{ username };
        String groupBy = null;
        String having = null;
        String orderBy = PROPERTY_NAME;

        Cursor cursor;
        if (db instanceof SQLiteDatabase) {
            cursor = SQLiteInstrumentation.query(db, TABLE_NOTIFICATION_MODELS, null, selection, selectionArgs, groupBy, having, orderBy);
        } else {
            cursor = db.query(TABLE_NOTIFICATION_MODELS, null, selection, selectionArgs, groupBy, having, orderBy);
        }

        List<NotificationModel> modelList = new ArrayList<>();
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop does
        // not run and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            modelList.add(parseCursorToItem(cursor));
            cursor.moveToNext();
        }
        // The cursor is closed only after every row has been copied into a model, so the returned
        // list does not depend on it.
        cursor.close();

        return modelList;
    }

    /**
     * Counts the current session user's rows whose notification_type equals the argument, such as
     * the number of stored alerts of one type.
     */
    public long queryItemByNotificationCount(String field_notification_type) {
        SQLiteDatabase db = getReadableDatabase();
        String whereClause = PROPERTY_USERNAME + "=? and " + PROPERTY_NOTIFICATION_TYPE + " =?";
        String[] whereArgs = new String[]{getDefaultUsername(), field_notification_type};
        return DatabaseUtils.queryNumEntries(db, TABLE_NOTIFICATION_MODELS, whereClause, whereArgs);
    }

    @Override
    public int removeItem(int id_item) {
        return removeItem(id_item, getDefaultUsername());
    }

    @Override
    public int removeItem(int id_item, String username) {
        SQLiteDatabase db = getWritableDatabase();
        // Both the id and the username must match, so a row stored for another user is left in
        // place and the result is 0.
        String whereClause = PROPERTY_ID+"=?"+" AND "+PROPERTY_USERNAME+"=?";
        String[] whereArgs = new String[]{String.valueOf(id_item),username};
        if(db instanceof SQLiteDatabase) {
            return SQLiteInstrumentation.delete(db,TABLE_NOTIFICATION_MODELS,whereClause,whereArgs);
        }else{
            return db.delete(TABLE_NOTIFICATION_MODELS,whereClause,whereArgs);
        }
    }

    @Override
    public int clear() {
        return clear(getDefaultUsername());
    }

    @Override
    public int clear(String username) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes only the given user's rows and returns how many were removed; rows of other
        // usernames stay.
        String whereClause = PROPERTY_USERNAME+"=?";
        String[] whereArgs = new String[]{username};
        if(db instanceof SQLiteDatabase) {
            return SQLiteInstrumentation.delete(db,TABLE_NOTIFICATION_MODELS,whereClause,whereArgs);
        }else{
            return db.delete(TABLE_NOTIFICATION_MODELS,whereClause,whereArgs);
        }
    }

}
