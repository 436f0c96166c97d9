/*
 * Stores group chat entries in the group_core_data table, one row per group for each logged-in
 * account, and rebuilds GroupChatModel objects from those rows. Each public method delegates to a
 * private worker, or does the work itself, locking the GroupDB object, building a TableOperator
 * and returning what writeOperator reports or what readOperator collects. Saves replace on
 * conflict, removal deletes one group of the current account, clearing deletes all of that
 * account's groups, and loading maps rows by bare JID. Inserts reuse one static ContentValues
 * under that lock.
 */
package com.caltevan.akario.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.norvero.bdlsspace.bdls.analyst.SQLiteInstrumentation;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.db.models.GroupDB;
import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.StringUtil;

import java.util.Collection;
import java.util.HashMap;

import tigase.jaxmpp.core.client.JID;

public class GroupService {

    private static final String getSavedGroupModelsQuery = "SELECT * FROM group_core_data WHERE user_bare_jid = ? ";

    private static final String whereClauseRemove = "jid = ? AND user_bare_jid = ?";

    /**
     * Matches every row of the current account; clearGroupModels uses it.
     */
    private static final String clearClauseRemove = "user_bare_jid = ?";

    /**
     * Static and reused by every insert, so it is cleared at the start of each fill while the
     * GroupDB lock is held.
     */
    private static final ContentValues contentValues = new ContentValues();

    private GroupDB mGroupDB;

    public boolean saveGroupChatModelToDB(
            final GroupChatModel groupChatModel) {
        return insertGroupModel(groupChatModel);
    }

    public boolean removeGroupModelFromDB(final String JID) {
        return removeGroupModel(JID);
    }

    public Collection<GroupChatModel> loadGroupModelsFromDB() {
        XMPPServiceController.showLog("LOADING GROUP MODELS FROM DB");
        return getSavedGroupModels();
    }

    public GroupService(final Context context) {
        mGroupDB = GroupDB.getInstance(context);
    }

    private boolean insertGroupModel(final GroupChatModel groupChatModel) {
        // Locking the GroupDB object serialises this insert with the remove, clear and load
        // methods, which lock the same object.
        synchronized (mGroupDB) {

            TableOperator insertOperator = new TableOperator() {

                @Override public void doWork(SQLiteDatabase db) {
                    String currentUserBareJID
                            = CurrentSession.getCurrentUserBareJIDString();

                    // Clearing matters most for avatar: it is put only when present, so without
                    // the clear a previous group's avatar would be written into a group that has
                    // none.
                    contentValues.clear();
                    contentValues.put("jid",
                            groupChatModel.getBareJIDString());
                    contentValues.put("displayname",
                            groupChatModel.getName());
                    // With no avatar the column is left out of the values; if the insert replaces
                    // an existing row, the new row leaves avatar at its column default rather than
                    // keeping the old value.
                    if (StringUtil.notNull(groupChatModel.getBase64Avatar())) {
                        contentValues.put("avatar",
                                groupChatModel.getBase64Avatar());
                    }
                    // The room id is stored as text and read back with
                    // StringUtil.convertStringToInt in getSavedGroupModels.
                    contentValues.put("roomid",
                            StringUtil.convertIntToString(groupChatModel.getRoomId()));
                    contentValues.put("title",
                            groupChatModel.getTitle());
                    contentValues.put("user_bare_jid",
                            currentUserBareJID);


                    // avatar_url is always put, even when getGroupAvatarUrl returns null.
                    contentValues.put("avatar_url", groupChatModel.getGroupAvatarUrl());
                    XMPPServiceController.showLog("SAVE TO DB: " + groupChatModel.getName());

                    String tableName = "group_core_data";
                    ContentValues values = contentValues;
                    if (!(db instanceof SQLiteDatabase)) {
                        db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    } else {
                        SQLiteInstrumentation.insertWithOnConflict(db, tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
            };

            XMPPServiceController.showLog("Insert Group Model");

            return mGroupDB.writeOperator(insertOperator);
        }
    }

    private boolean removeGroupModel(final String JID) {
        synchronized (mGroupDB) {

            // A JID that StringUtil.isNull rejects returns false with no database call.
            if (StringUtil.isNull(JID)) {
                return false;
            }

            TableOperator deleteOperator = new TableOperator() {

                @Override public void doWork(SQLiteDatabase db) {
                    String currentUserBareJID
                            = CurrentSession.getCurrentUserBareJIDString();

                    // The order must follow whereClauseRemove: the group's jid first, then the
                    // account's bare JID.
                    String[] whereArgs =
                            new String[]{JID, currentUserBareJID};
                    String tableName = "group_core_data";
                    String whereClause = whereClauseRemove;
                    if (!(db instanceof SQLiteDatabase)) {
                        db.delete(tableName, whereClause, whereArgs);
                    } else {
                        SQLiteInstrumentation.delete(db, tableName, whereClause, whereArgs);
                    }
                }
            };

            XMPPServiceController.showLog("Remove Group Model");

            return mGroupDB.writeOperator(deleteOperator);
        }
    }

    /**
     * Deletes every group saved for the current account and leaves other accounts' rows in place;
     * returns what writeOperator reports.
     */
    public boolean clearGroupModels() {
        synchronized (mGroupDB) {

            TableOperator deleteOperator = new TableOperator() {

                @Override public void doWork(SQLiteDatabase db) {
                    String currentUserBareJID
                            = CurrentSession.getCurrentUserBareJIDString();

                    String[] whereArgs =
                            new String[]{currentUserBareJID};
                    String tableName = "group_core_data";
                    String whereClause = clearClauseRemove;
                    if (!(db instanceof SQLiteDatabase)) {
                        db.delete(tableName, whereClause, whereArgs);
                    } else {
                        SQLiteInstrumentation.delete(db, tableName, whereClause, whereArgs);
                    }
                }
            };

            XMPPServiceController.showLog("Clear Group Models");

            return mGroupDB.writeOperator(deleteOperator);
        }
    }


    private Collection<GroupChatModel> getSavedGroupModels() {
        synchronized (mGroupDB) {
            final HashMap<String, GroupChatModel> groupChatModels
                    = new HashMap<String, GroupChatModel>();

            mGroupDB.readOperator(new TableOperator() {

                @Override public void doWork(SQLiteDatabase db) {

                    String currentUserBareJID
                            = CurrentSession.getCurrentUserBareJIDString();
                    String query = getSavedGroupModelsQuery;
                    String[] args = new String[] { currentUserBareJID};
                    Cursor cursor;
                    if(!(db instanceof SQLiteDatabase)){
                        cursor = db.rawQuery(query, args);
                    }
                    else{
                        cursor = SQLiteInstrumentation.rawQuery(db, query, args);
                    }
                    // On an empty result moveToFirst returns false, and an empty collection is
                    // returned.
                    if (cursor.moveToFirst()) {
                        do {
                            try {
                                GroupChatModel groupChatModel = new GroupChatModel();
                                // A jid that JID.jidInstance cannot parse throws, so the catch
                                // below logs the row and skips it.
                                groupChatModel.setJID(JID.jidInstance(
                                        cursor.getString(cursor.getColumnIndex(
                                                "jid"))));
                                groupChatModel.setName(cursor.getString(cursor.getColumnIndex(
                                        "displayname")));
                                groupChatModel.setTitle(cursor.getString(cursor.getColumnIndex(
                                        "title")));
                                groupChatModel.setBase64Avatar(cursor.getString(cursor.getColumnIndex(
                                        "avatar")));
                                // Reverses the convertIntToString used when saving the room id.
                                groupChatModel.setRoomId(StringUtil.convertStringToInt(
                                        cursor.getString(cursor.getColumnIndex(
                                                "roomid"))));

                                groupChatModel.setGroupAvatarUrl(
                                        cursor.getString(cursor.getColumnIndex(
                                                "avatar_url"))
                                );
                                XMPPServiceController.showLog("LOADED FROM DB: " + groupChatModel.getName());
                                // Keyed by bare JID, so two rows with the same bare JID leave only
                                // the one read last.
                                groupChatModels.put(
                                        groupChatModel.getBareJIDString(), groupChatModel);
                            } catch (Exception e) {
                                XMPPServiceController.printStackTrace(e);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            });

            // Returns the map's values view, whose order follows HashMap hashing rather than table
            // order.
            return groupChatModels.values();
        }
    }
}
