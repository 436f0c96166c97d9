/*
 * Persists arbitrary objects as JSON rows in the item_data table, scoped to the current session's
 * bare JID and grouped by an item type string plus an item id. Saves pass through insertItemModel
 * into ItemDB.writeOperator, which runs saveItemModel with a database handle. Loads run an
 * anonymous TableOperator through ItemDB.readOperator and collect results into an outer
 * collection. The stored class_name lets each row be turned back into its original type with
 * Class.forName and Gson. Every public operation locks on the shared ItemDB instance, and the user
 * JID is read from CurrentSession at call time, not at construction.
 */
package com.caltevan.akario.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.GsonInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.SQLiteInstrumentation;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.db.models.ItemDB;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

@AnalystInstrumented
public class ItemService {
    /**
     * Obtained from ItemDB.getInstance and used both as the database gateway and as the monitor
     * that serialises this service's reads and writes.
     */
    private ItemDB mItemDB;
    /**
     * Both queries filter on the local user JID first, so items saved under one account are
     * invisible while another account is the current session.
     */
    final static String getSavedItemModelsQuery = "SELECT * FROM item_data WHERE localuser_jid = ?  AND item_type = ?";
    final static String getSavedItemModelQuery = "SELECT * FROM item_data WHERE localuser_jid = ?  AND item_type = ? AND itemId = ?";

    /**
     * Returns whatever ItemDB.writeOperator reports for the write, not a check of the stored row.
     */
    public boolean saveItemToDB(Object o, String type, String itemId) {
        return insertItemModel(o, type, itemId);
    }

    public Object loadItemFromDB(String itemId, String type) {
        XMPPServiceController.showLog("LOADING ITEM MODEL FROM DB");
        return getSavedItemModel(itemId, type);
    }

    public Collection<Object> loadItemsFromDB(String type) {
        XMPPServiceController.showLog("LOADING ITEM MODELS FROM DB");
        return getSavedItemModels(type);
    }

    public ItemService(Context context) {
        mItemDB = ItemDB.getInstance(context);
    }

    private boolean insertItemModel(Object o, String type, String itemId) {
        // The lock is held across building the operator and running the write, so a load on the
        // same ItemDB waits until the insert completes.
        synchronized (mItemDB) {
            TableOperator operator = new TableOperator() {
                @Override
                public void doWork(SQLiteDatabase db) {
                    saveItemModel(db, o, itemId, type);
                }
            };
            XMPPServiceController.showLog("Insert Item Model");
            return mItemDB.writeOperator(operator);
        }
    }

    /**
     * A single static instance is reused by every call and every ItemService, which is why
     * saveItemModel clears it first and why it relies on the surrounding lock.
     */
    private static final ContentValues contentValues = new ContentValues();

    protected boolean saveItemModel(SQLiteDatabase db, Object object, String itemId, String type) {
        String currentUserBareJID = CurrentSession.getCurrentUserBareJIDString();
        // Clearing matters when object is null: without it, the class_name from the previous save
        // would remain and be written with an empty value.
        contentValues.clear();
        contentValues.put("localuser_jid", currentUserBareJID);
        contentValues.put("itemId", itemId);

        // A null object is stored as an empty item_value with no class_name, and the readers below
        // skip such rows because they need a class name.
        String jsonString = "";
        if (object != null) {
            Gson gson = new Gson();
            Class<?> aClass = object.getClass();
            // Gson serialises the object using its runtime class, so subclass fields are included;
            // the instrumented branch is the one taken, since gson is always a Gson.
            Object t = aClass.cast(object);
            if(!(gson instanceof Gson) ) {
                jsonString = gson.toJson(t);
            }else{
                jsonString = GsonInstrumentation.toJson(gson, t);
            }
            contentValues.put("class_name", aClass.getName());
        }
        contentValues.put("item_value", jsonString);

        contentValues.put("item_type", type);
        String tableName = "item_data";
        if(db instanceof SQLiteDatabase ) {
            // CONFLICT_REPLACE makes a save with a key that clashes under the table's unique
            // constraint overwrite the old row instead of failing.
            SQLiteInstrumentation.insertWithOnConflict(db, tableName, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }else{
            db.insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }
        return true;
    }

    private Collection<Object> getSavedItemModels(final String type) {
        synchronized (mItemDB) {
            // Keyed by itemId, so if several rows share an id, the last one parsed replaces the
            // earlier ones in the result.
            HashMap<String, Object> map = new HashMap<>();
            mItemDB.readOperator(new TableOperator() {
                @Override
                public void doWork(SQLiteDatabase db) {
                    String currentUserBareJID = CurrentSession.getCurrentUserBareJIDString();

                    Cursor cursor;
                    String sql = getSavedItemModelsQuery;
                    String[] args = {currentUserBareJID, type};
                    if(!(db instanceof SQLiteDatabase) ) {
                        cursor = db.rawQuery(sql, args);
                    }else{
                        cursor = SQLiteInstrumentation.rawQuery(db, sql, args);
                    }
                    // An empty result leaves the map empty, so callers receive an empty
                    // collection, not null.
                    if (cursor.moveToFirst()) {
                        do {
                            Object model = null;
                            try {
                                String jsonString = cursor.getString(cursor.getColumnIndex("item_value"));
                                String class_name = cursor.getString(cursor.getColumnIndex("class_name"));
                                String itemId = cursor.getString(cursor.getColumnIndex("itemId"));
                                Gson gson = new Gson();
                                // Rows are decoded only when item_value is present and class_name
                                // passes StringUtil.notNull; others are silently left out.
                                if (jsonString != null && StringUtil.notNull(class_name)) {
                                    Class cls = Class.forName(class_name);
                                    if (cls != null) {
                                        if(!(gson instanceof Gson) ) {
                                            model = gson.fromJson(jsonString, cls);
                                        }else{
                                            model = GsonInstrumentation.fromJson(gson, jsonString, cls);
                                        }
                                    }
                                }
                                if (model != null) {
                                    map.put(itemId, model);
                                }
                            } catch (Exception e) {
                                XMPPServiceController.printStackTrace(e);
                            }

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            });
            // Returns the map's values view, built while the lock was held.
            return map.values();
        }
    }

    private Object getSavedItemModel(final String itemId, final String type) {
        synchronized (mItemDB) {
            // The anonymous operator cannot assign a local variable, so a list carries the single
            // result back out.
            final List<Object> modelList = new ArrayList<>();
            mItemDB.readOperator(new TableOperator() {
                @Override
                public void doWork(SQLiteDatabase db) {
                    Object o = getSavedItem(db, type, itemId);
                    if (o != null) {
                        modelList.add(o);
                    }
                }
            });
            // Null when no row matched or the matching row could not be decoded.
            return (modelList.size() <= 0) ? null : modelList.get(0);
        }
    }


    private Object getSavedItem(SQLiteDatabase db, String type, String itemId) {
        String currentUserBareJID = CurrentSession.getCurrentUserBareJIDString();

        Cursor cursor;
        String sql = getSavedItemModelQuery;
        String[] args = {currentUserBareJID, type, itemId};
        if(!(db instanceof SQLiteDatabase) ) {
            cursor = db.rawQuery(sql, args);
        }else{
            cursor = SQLiteInstrumentation.rawQuery(db, sql, args);
        }
        Object model = null;
        // model is not reset between rows, so with several matches the last row that decodes wins,
        // and a later failing row keeps the earlier result.
        if (cursor.moveToFirst()) {
            do {
                try {
                    String jsonString = cursor.getString(cursor.getColumnIndex("item_value"));
                    String class_name = cursor.getString(cursor.getColumnIndex("class_name"));
                    Gson gson = new Gson();
                    if (jsonString != null && StringUtil.notNull(class_name)) {
                        Class cls = Class.forName(class_name);
                        if (cls != null) {
                            if(!(gson instanceof Gson) ) {
                                model = gson.fromJson(jsonString, cls);
                            }else{
                                model = GsonInstrumentation.fromJson(gson, jsonString, cls);
                            }
                        }
                    }
                } catch (Exception e) {
                    XMPPServiceController.printStackTrace(e);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        return model;
    }
}
