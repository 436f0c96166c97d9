/*
 * Saves, removes and loads chat entries in the sing_chat_core_data table, and scopes every row to
 * the logged-in account through the user_bare_jid column. Each public method delegates to a
 * private worker that locks the ChatModelDB object, wraps its SQL in a TableOperator and passes it
 * to writeOperator or readOperator. Only the peer's bare JID is stored, so loaded models are
 * rebuilt from that JID alone and collected in a map keyed by bare JID. Inserts reuse one static
 * ContentValues, which they clear and fill while holding that lock.
 */
package com.caltevan.akario.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.norvero.bdlsspace.bdls.analyst.SQLiteInstrumentation;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.db.models.ChatModelDB;
import com.caltevan.akario.model.ChatModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.StringUtil;

import java.util.Collection;
import java.util.HashMap;

import tigase.jaxmpp.core.client.JID;

public class ChatModelService {

    private static final String getSavedChatModelsQuery = "SELECT * FROM sing_chat_core_data WHERE user_bare_jid=?";

    private static final String getSavedChatModelsQueryBySingle = "SELECT * FROM sing_chat_core_data WHERE user_bare_jid=? and jid=? ";

    private static final String whereClauseRemove = "jid = ? AND user_bare_jid = ?";

    /**
     * Static, so it is shared by every instance of this service; insertChatModel clears it and
     * fills it while holding the mChatModelDB lock.
     */
    private static final ContentValues contentValues = new ContentValues();

    private ChatModelDB mChatModelDB;

    public boolean saveChatModelToDB(
            final ChatModel chatModel) {
        // The boolean is whatever writeOperator reports for the insert operator.
        return insertChatModel(chatModel);
    }

    /**
     * A JID that StringUtil.isNull rejects returns false without any database call.
     */
    public boolean removeChatModelFromDB(final String JID) {
        return removeChatModel(JID);
    }

    public Collection<ChatModel> loadChatModelsFromDB() {
        XMPPServiceController.showLog("LOADING CHAT MODELS FROM DB");
        return getSavedChatModels();
    }

    /**
     * Because results are keyed by bare JID, the returned collection holds at most one model for
     * opJId; it is empty when that chat is not stored for the current account.
     */
    public Collection<ChatModel> loadChatModelsFromDBOp(final String opJId) {
        return getSavedChatModelsSingleOpsite(opJId);
    }

    public ChatModelService(final Context context) {
        mChatModelDB = ChatModelDB.getInstance(context);
    }

    private boolean insertChatModel(final ChatModel chatModel) {
        // Locking the ChatModelDB object serialises this insert with the remove and load methods,
        // which lock the same object.
        synchronized (mChatModelDB) {

            TableOperator insertOperator = new TableOperator() {

                @Override public void doWork(SQLiteDatabase db) {
                    String currentUserBareJID
                            = CurrentSession.getCurrentUserBareJIDString();

                    // The ContentValues is static, so clearing it first keeps keys from an earlier
                    // call out of this row.
                    contentValues.clear();
                    contentValues.put("jid",
                            chatModel.getBareJIDString());

                    contentValues.put("user_bare_jid",
                            currentUserBareJID);
                    XMPPServiceController.showLog("SAVE TO DB: " + chatModel.getName());

                    String tableName = "sing_chat_core_data";
                    ContentValues values = contentValues;
                    if (!(db instanceof SQLiteDatabase)) {
                        // With CONFLICT_REPLACE, a row that breaks a table constraint replaces the
                        // conflicting row instead of aborting the insert.
                        db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    } else {
                        // Any non-null db passes the instanceof test, so the write goes through
                        // SQLiteInstrumentation.
                        SQLiteInstrumentation.insertWithOnConflict(db, tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
            };

            XMPPServiceController.showLog("Insert Chat Model");

            return mChatModelDB.writeOperator(insertOperator);
        }
    }

    private boolean removeChatModel(final String JID) {
        synchronized (mChatModelDB) {

            // Stops before building any operator, so the result is false and the table is
            // untouched.
            if (StringUtil.isNull(JID)) {
                return false;
            }

            TableOperator deleteOperator = new TableOperator() {

                @Override public void doWork(SQLiteDatabase db) {
                    String currentUserBareJID
                            = CurrentSession.getCurrentUserBareJIDString();

                    // The order must follow whereClauseRemove, jid first and the account's bare
                    // JID second, so only the current account's row for this chat is deleted.
                    String[] whereArgs =
                            new String[]{JID, currentUserBareJID};
                    String tableName = "sing_chat_core_data";
                    String whereClause = whereClauseRemove;
                    if (!(db instanceof SQLiteDatabase)) {
                        db.delete(tableName, whereClause, whereArgs);
                    } else {
                        SQLiteInstrumentation.delete(db, tableName, whereClause, whereArgs);
                    }
                }
            };

            XMPPServiceController.showLog("Remove Group Model");

            return mChatModelDB.writeOperator(deleteOperator);
        }
    }

    private Collection<ChatModel> getSavedChatModels() {
        synchronized (mChatModelDB) {
            final HashMap<String, ChatModel> chatModels = new HashMap<String, ChatModel>();

            mChatModelDB.readOperator(new TableOperator() {

                @Override public void doWork(SQLiteDatabase db) {

                    String currentUserBareJID
                            = CurrentSession.getCurrentUserBareJIDString();
                    String query = getSavedChatModelsQuery;
                    String[] args = new String[] { currentUserBareJID};
                    Cursor cursor;
                    if(!(db instanceof SQLiteDatabase)){
                        cursor = db.rawQuery(query, args);
                    }
                    else{
                        cursor = SQLiteInstrumentation.rawQuery(db, query, args);
                    }

                    // On an empty result moveToFirst returns false, no model is built and an empty
                    // collection is returned.
                    if (cursor.moveToFirst()) {
                        do {
                            try {
                                ChatModel chatModel = new ChatModel();
                                // Only the jid column is read, so a loaded chat model carries
                                // nothing but its JID.
                                chatModel.setJID(JID.jidInstance(
                                        cursor.getString(cursor.getColumnIndex(
                                                "jid"))));
                                XMPPServiceController.showLog("LOADED FROM DB: " + chatModel.getName());
                                // Keyed by bare JID, so two rows with the same bare JID leave only
                                // the one read last.
                                chatModels.put(
                                        chatModel.getBareJIDString(), chatModel);
                            } catch (Exception e) {
                                // A row whose jid cannot be turned into a JID is logged and
                                // skipped, and the loop goes on with the next row.
                                XMPPServiceController.printStackTrace(e);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            });

            // Returns the map's values view, whose order follows HashMap hashing rather than table
            // order.
            return chatModels.values();
        }
    }

    private Collection<ChatModel> getSavedChatModelsSingleOpsite(final String singleJIDString) {
        synchronized (mChatModelDB) {
            final HashMap<String, ChatModel> chatModels = new HashMap<String, ChatModel>();

            mChatModelDB.readOperator(new TableOperator() {

                @Override public void doWork(SQLiteDatabase db) {

                    String currentUserBareJID
                            = CurrentSession.getCurrentUserBareJIDString();
                    String query = getSavedChatModelsQueryBySingle;
                    // The order follows the query's placeholders: the account's bare JID for
                    // user_bare_jid, then singleJIDString for jid.
                    String[] args = new String[]{ currentUserBareJID, singleJIDString};
                    Cursor cursor;
                    if(!(db instanceof SQLiteDatabase)){
                        cursor = db.rawQuery(query, args);
                    }
                    else{
                        cursor = SQLiteInstrumentation.rawQuery(db, query, args);
                    }
                    if (cursor.moveToFirst()) {
                        do {
                            try {
                                ChatModel chatModel = new ChatModel();
                                chatModel.setJID(JID.jidInstance(
                                        cursor.getString(cursor.getColumnIndex(
                                                "jid"))));
                                XMPPServiceController.showLog("LOADED FROM DB: " + chatModel.getName());
                                chatModels.put(
                                        chatModel.getBareJIDString(), chatModel);
                            } catch (Exception e) {
                                XMPPServiceController.printStackTrace(e);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            });

            return chatModels.values();
        }
    }
}
