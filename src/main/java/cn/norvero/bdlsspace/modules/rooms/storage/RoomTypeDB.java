/*
 * Keeps a local SQLite cache of room types, one row per name and language, so room type
 * descriptions can be looked up without a server call. Writes go through insertItem, which
 * replaces any existing row with the same name and language, while reads and deletes filter by
 * language. Each overload without a language argument gets the current app language from
 * LanguageController at call time and passes it to the language-taking form. Every database call
 * goes through SQLiteInstrumentation. A schema version change drops the table and recreates it
 * empty, so cached rows must be loaded again afterwards.
 */
package cn.norvero.bdlsspace.modules.rooms.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.SQLiteInstrumentation;
import cn.norvero.bdlsspace.modules.rooms.models.RoomTypeModel;
import cn.norvero.bdlsspace.network.networkUtils.LanguageController;
import cn.norvero.bdlsspace.storage.SandboxDB;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

@AnalystInstrumented
public class RoomTypeDB extends SandboxDB implements RoomTypeStorage {

    private static String TAG = RoomTypeDB.class.getSimpleName();
    /**
     * Kept so that the default language is read again on each call instead of being fixed when the
     * object is built.
     */
    private Context context;

    public RoomTypeDB(Context context) {
        super(context, DB_SANDBOX, null);
        this.context = context;
    }

    private static final String DB_SANDBOX = "SandboxRoomTypes.db";

    private String getDefaultLanguage() {
        return LanguageController.getStrLanguage(context);
    }

    private static final String DB_ROOM_TYPES_TABLE = "sandbox_room_type";
    private static final String PROPERTY_NAME = "name";
    private static final String PROPERTY_DESCRIPTION = "description";
    private static final String PROPERTY_LANGUAGE = "language";
    private static final String PROPERTY_ID = "id";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE pair (name, language) lets the same type exist once per language. The id
        // column is not unique, so one id can appear under several languages.
        String query = "CREATE TABLE IF NOT EXISTS "
                + DB_ROOM_TYPES_TABLE
                + " ("
                + PROPERTY_ID + " INTEGER, "
                + PROPERTY_NAME + " VARCHAR(64), "
                + PROPERTY_DESCRIPTION + " VARCHAR(64), "
                + PROPERTY_LANGUAGE + " VARCHAR(8), "
                + "UNIQUE (" + PROPERTY_NAME + ", " + PROPERTY_LANGUAGE + ")"
                + ")";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(query);
        } else {
            SQLiteInstrumentation.execSQL(db, query);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change throws away all cached room types, and onCreate then builds the table
        // again, empty.
        String query = "DROP TABLE IF EXISTS " + DB_ROOM_TYPES_TABLE;
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(query);
        } else {
            SQLiteInstrumentation.execSQL(db, query);
        }
        onCreate(db);
    }

    /**
     * Counts rows across all languages, not just the current one.
     */
    public int getCount() {
        SQLiteDatabase db = getReadableDatabase();
        return (int) DatabaseUtils.queryNumEntries(db, DB_ROOM_TYPES_TABLE);
    }

    @Override
    public boolean insertItemArray(List<RoomTypeModel> items) {
        return insertItemArray(items, getDefaultLanguage());
    }

    @Override
    public boolean insertItemArray(List<RoomTypeModel> items, String language) {
        // A null or empty list returns false without touching the database.
        boolean result = false;
        if (CollectionUtils.isEmpty(items)) {
            return result;
        } else {
            result = true;
        }
        // Keeps inserting after an element is rejected, so the valid elements are still written
        // but the result is false. Example: [a, null, b] writes a and b and returns false.
        for (int i = 0; i < items.size(); i++) {
            if (!insertItem(items.get(i), language)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public boolean insertItem(RoomTypeModel item, String language) {
        // The result depends only on this null check: any non-null item returns true.
        boolean result = false;
        if (item == null) {
            return result;
        } else {
            result = true;
        }

        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PROPERTY_ID, item.getId());
        contentValues.put(PROPERTY_NAME, item.getName());
        contentValues.put(PROPERTY_DESCRIPTION, item.getDescription());
        contentValues.put(PROPERTY_LANGUAGE, language);
        if (!(db instanceof SQLiteDatabase)) {
            db.insertWithOnConflict(DB_ROOM_TYPES_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            // CONFLICT_REPLACE removes an existing row with the same name and language before
            // inserting. Loading a list again therefore refreshes descriptions and ids instead of
            // failing on the unique pair.
            SQLiteInstrumentation.insertWithOnConflict(db, DB_ROOM_TYPES_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }
        return result;
    }

    @Override
    public List<RoomTypeModel> queryItems() {
        return queryItems(getDefaultLanguage());
    }

    @Override
    public List<RoomTypeModel> queryItems(String language) {

        SQLiteDatabase db = getReadableDatabase();
        String selection = PROPERTY_LANGUAGE + "=?";
        String[] selectionArgs = {language};
        Cursor res;
        if (!(db instanceof SQLiteDatabase)) {
            res = db.query(DB_ROOM_TYPES_TABLE, null, selection, selectionArgs, null, null, null);
        } else {
            res = SQLiteInstrumentation.query(db, DB_ROOM_TYPES_TABLE, null, selection, selectionArgs, null, null, null);
        }

        // Returns an empty list when no row matches. The language is not copied into the built
        // models.
        List<RoomTypeModel> items = new ArrayList<>();
        res.moveToFirst();
        while (!res.isAfterLast()) {
            int itemID = res.getInt(res.getColumnIndex(PROPERTY_ID));
            String itemName = res.getString(res.getColumnIndex(PROPERTY_NAME));
            String itemDescription = res.getString(res.getColumnIndex(PROPERTY_DESCRIPTION));
            RoomTypeModel item = new RoomTypeModel();
            item.setId(itemID);
            item.setName(itemName);
            item.setDescription(itemDescription);
            items.add(item);

            res.moveToNext();
        }
        res.close();

        return items;
    }

    @Override
    public RoomTypeModel queryItem(String name) {
        // The two-argument form takes the language first and the name second.
        return queryItem(getDefaultLanguage(), name);
    }

    @Override
    public RoomTypeModel queryItem(String language, String name) {
        SQLiteDatabase db = getReadableDatabase();
        String selection = PROPERTY_LANGUAGE + "=? AND " + PROPERTY_NAME + "=?";
        String[] selectionArgs = {language, name};
        Cursor res;
        if (!(db instanceof SQLiteDatabase)) {
            res = db.query(DB_ROOM_TYPES_TABLE, null, selection, selectionArgs, null, null, null);
        } else {
            res = SQLiteInstrumentation.query(db, DB_ROOM_TYPES_TABLE, null, selection, selectionArgs, null, null, null);
        }
        // Stays null when no row matches. Because name and language are unique together, at most
        // one row can match.
        RoomTypeModel item = null;

        res.moveToFirst();
        if (!res.isAfterLast()) {
            int itemID = res.getInt(res.getColumnIndex(PROPERTY_ID));
            String itemName = res.getString(res.getColumnIndex(PROPERTY_NAME));
            String itemDescription = res.getString(res.getColumnIndex(PROPERTY_DESCRIPTION));
            item = new RoomTypeModel();
            item.setId(itemID);
            item.setName(itemName);
            item.setDescription(itemDescription);
        }
        res.close();

        return item;
    }

    @Override
    public int clear() {
        return clear(getDefaultLanguage());
    }

    @Override
    public int clear(String language) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes only the rows of the given language and returns how many were deleted.
        String whereClause = "language=?";
        String[] whereArgs = {language};
        if (!(db instanceof SQLiteDatabase)) {
            return db.delete(DB_ROOM_TYPES_TABLE, whereClause, whereArgs);
        } else {
            return SQLiteInstrumentation.delete(db, DB_ROOM_TYPES_TABLE, whereClause, whereArgs);
        }
    }
}
