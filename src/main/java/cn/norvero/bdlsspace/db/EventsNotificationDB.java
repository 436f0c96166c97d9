/*
 * Keeps notification events as JSON text rows in a one-table SQLite database and reads them back
 * as NotificationModel objects. insertEvent writes a JSONObject's text into the "object" column,
 * and getAllEvents parses every stored row through NotificationsParser. getCount and clearDB
 * report and empty the table. Raising the schema version drops and recreates the table, so stored
 * events do not survive an upgrade.
 */
package cn.norvero.bdlsspace.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.SQLiteInstrumentation;

import com.caltevan.models.NotificationModel;
import com.caltevan.network.parsers.NotificationsParser;
import com.caltevan.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@AnalystInstrumented
public class EventsNotificationDB extends SQLiteOpenHelper {

    private static String TAG = EventsNotificationDB.class.getSimpleName();

    private static final String DB_EVENTS_NOTIFICATIONS = "Sandbox_Events_Notification.db";

    private static final String DB_TABLE_EVENTS_NOTIFICATIONS = "Events_notifications";
    private static final String DB_TABLE_EVENTS_NOTIFICATIONS_COLUMN_ITEM_NAME = "object";

    public EventsNotificationDB(Context context) {
        // Schema version 1; a higher number passed here makes SQLiteOpenHelper call onUpgrade on
        // the next open.
        super(context, DB_EVENTS_NOTIFICATIONS, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The integer primary key gets an automatic row id, and the "object" column has no
        // declared type.
        String sql = "CREATE TABLE " + DB_TABLE_EVENTS_NOTIFICATIONS + " (id integer primary key, "+ DB_TABLE_EVENTS_NOTIFICATIONS_COLUMN_ITEM_NAME +")";
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS " + DB_TABLE_EVENTS_NOTIFICATIONS;
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, sql);
        } else {
            db.execSQL(sql);
        }
        // Recreates the empty table after the drop so later inserts and queries find it.
        onCreate(db);
    }

    public int getCount() {
        SQLiteDatabase db = this.getReadableDatabase();

        // queryNumEntries returns a long, narrowed here to int.
        return (int) DatabaseUtils.queryNumEntries(db, DB_TABLE_EVENTS_NOTIFICATIONS);
    }

    public boolean insertEvent(JSONObject object) {
        if (object == null) {
            return false;
        }

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        // A non-null JSONObject parameter always takes the JSONObjectInstrumentation branch.
        String json = !(object instanceof JSONObject) ? object.toString() : JSONObjectInstrumentation.toString(object);
        contentValues.put(DB_TABLE_EVENTS_NOTIFICATIONS_COLUMN_ITEM_NAME, json);
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.insert(db, DB_TABLE_EVENTS_NOTIFICATIONS, null, contentValues);
        } else {
            db.insert(DB_TABLE_EVENTS_NOTIFICATIONS, null, contentValues);
        }
        // True means only that the object was non-null; the row id from insert is not checked.
        return true;
    }

    public List<NotificationModel> getAllEvents() {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + DB_TABLE_EVENTS_NOTIFICATIONS;
        Cursor res;
        if (!(db instanceof SQLiteDatabase)) {
            res = db.rawQuery(sql, null);
        } else {
            res = SQLiteInstrumentation.rawQuery(db, sql, null);
        }
        List<NotificationModel> NotificationModelList = new ArrayList<>();
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list comes back.
        res.moveToFirst();

        while(!res.isAfterLast()) {
            // Each row is parsed on its own, so a row that fails is logged and skipped while the
            // rest are still returned.
            try {
                NotificationModel notificationModel = NotificationsParser.parseEvents(JSONObjectInstrumentation.init(res.getString(res.getColumnIndex(DB_TABLE_EVENTS_NOTIFICATIONS_COLUMN_ITEM_NAME))));
                NotificationModelList.add(notificationModel);
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
            res.moveToNext();
        }

        res.close();
        // The database is closed after reading; the next getReadableDatabase or
        // getWritableDatabase call reopens it.
        db.close();

        return NotificationModelList;
    }

    public int clearDB() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db instanceof SQLiteDatabase) {
            // A null where clause deletes every row and returns how many were removed.
            return SQLiteInstrumentation.delete(db, DB_TABLE_EVENTS_NOTIFICATIONS, null, null);
        } else {
            return db.delete(DB_TABLE_EVENTS_NOTIFICATIONS, null, null);
        }
    }
}
