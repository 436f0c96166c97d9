/*
 * Every public method except the constructor does its cache and database work while holding the
 * lock of the shared MessageDB instance, through that instance's readOperator and writeOperator.
 * Rows are written with the current user as the local user at write time. messageCache maps ids to
 * the exact ChatMessage objects handed out, and status changes update both those objects and the
 * rows, so holders see the same values as the table. historyMessages remembers the ids handled
 * since the last clearHistoryMessage, so a history download skips repeats without a database
 * write. Statuses and timestamps are stored as text and compared after a CAST to integer.
 */
package com.caltevan.akario.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.db.models.MessageDB;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.model.FileModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tigase.jaxmpp.core.client.JID;

/**
 * Keeps the current user's chat messages in message_data, one row per message id. Every query is
 * scoped to the current user's bare JID ("" when nobody is logged in to XMPP); peers are matched
 * by bare JID. fromme is "0" for messages the user sent and "1" for received ones, as
 * ChatMessage.getFromMeStatus gives. Messages read or written are also kept in memory by id.
 */
public class MessageService {

    /** Messages one page of the chat screen shows. */
    private static final int PAGE_SIZE = 20;

    /**
     * Values are strings because fromme is written as text by toContentValues.
     */
    private static final String FROM_ME = "0";
    private static final String RECEIVED = "1";
    /** Delivery status of an outgoing message not yet acknowledged, and of a failed one. */
    private static final String STATUS_SENDING = "0";
    /**
     * The cache path in markAllSendingMessageToUnSend uses the same values as plain ints, 0 and 2.
     */
    private static final String STATUS_FAILED = "2";
    /** Delivery statuses of received messages the user has not read (see ChatMessage.isUnReadedMessage). */
    private static final String UNREAD_STATUSES = "('0','1','4','5')";
    /**
     * Timestamps are written as text, and text ordering would put "9" after "10"; casting makes
     * ordering and the < and > filters numeric.
     */
    private static final String TIME_ORDER = "CAST(" + MessageDB.KEY_TIMESTAMP + " AS INTEGER)";

    private final MessageDB mMessageDB;
    /**
     * Filled by saves and queries; lookups return the stored instance rather than a fresh one.
     */
    private final Map<String, ChatMessage> messageCache = new HashMap<String, ChatMessage>();
    /**
     * Ids handled since the last clear; a repeat id returns false with no database write.
     */
    private final Map<String, ChatMessage> historyMessages = new HashMap<String, ChatMessage>();

    public MessageService(Context context) {
        mMessageDB = MessageDB.getInstance(context);
    }

    private static String currentUser() {
        String user = CurrentSession.getCurrentUserBareJIDString();
        // When nobody is logged in, reads and writes use "" as the local user and so only match
        // rows stored that way.
        return user == null ? "" : user;
    }

    private static String bareJIDString(JID jid) {
        // A null JID or one with no bare part gives null, which callers treat as empty and return
        // early on.
        return jid == null || jid.getBareJid() == null ? null : jid.getBareJid().toString();
    }

    /**
     * Inserts the message or replaces the stored row with the same id.
     */
    public boolean saveMessageToDB(final ChatMessage message) {
        // Rows are keyed by message id, so a message without one is refused with false.
        if (message == null || StringUtil.isNull(message.getMessageID())) {
            return false;
        }
        synchronized (mMessageDB) {
            boolean result = mMessageDB.writeOperator(new TableOperator() {
                @Override
                public void doWork(SQLiteDatabase db) {
                    // CONFLICT_REPLACE removes the conflicting row and inserts the new one, so
                    // every column takes the new values.
                    db.insertWithOnConflict(MessageDB.TABLE_MESSAGE, null, toContentValues(message),
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
            });
            // The cache is updated only when the write succeeded.
            if (result) {
                messageCache.put(message.getMessageID(), message);
            }
            return result;
        }
    }

    /**
     * Stores a message from the server history. A message already stored keeps its row; only a
     * higher delivery status is taken over. Returns true when a new row was added.
     */
    public boolean saveHistoryMessageToDB(final ChatMessage message) {
        if (message == null || StringUtil.isNull(message.getMessageID())) {
            return false;
        }
        synchronized (mMessageDB) {
            // The second arrival of an id within one download does no database work.
            if (historyMessages.containsKey(message.getMessageID())) {
                return false;
            }
            final boolean[] inserted = new boolean[1];
            mMessageDB.writeOperator(new TableOperator() {
                @Override
                public void doWork(SQLiteDatabase db) {
                    // CONFLICT_IGNORE returns -1 when a row with this key already exists; the
                    // existing row is then left in place.
                    long rowId = db.insertWithOnConflict(MessageDB.TABLE_MESSAGE, null, toContentValues(message),
                            SQLiteDatabase.CONFLICT_IGNORE);
                    inserted[0] = rowId != -1;
                    if (!inserted[0]) {
                        ContentValues values = new ContentValues();
                        values.put(MessageDB.KEY_DELIVERY_STATUS, String.valueOf(message.getDeliveryStatus()));
                        // The CAST < ? condition only lets the status rise: stored 1 with incoming
                        // 3 becomes 3, while stored 3 with incoming 1 stays 3.
                        db.update(MessageDB.TABLE_MESSAGE, values,
                                MessageDB.KEY_LOCALUSER_JID + " = ? AND " + MessageDB.KEY_MESSAGE_ID + " = ? AND CAST("
                                        + MessageDB.KEY_DELIVERY_STATUS + " AS INTEGER) < ?",
                                new String[]{currentUser(), message.getMessageID(), String.valueOf(message.getDeliveryStatus())});
                    }
                }
            });
            // The id is recorded whether or not a row was inserted, so later repeats in the same
            // download are skipped.
            historyMessages.put(message.getMessageID(), message);
            if (inserted[0]) {
                messageCache.put(message.getMessageID(), message);
            } else {
                // The stored row may now hold a different status, so the cached object is dropped
                // and the next lookup reads the row again.
                messageCache.remove(message.getMessageID());
            }
            return inserted[0];
        }
    }

    /**
     * Ends a history download: the record of the history messages seen during it is dropped.
     */
    public void clearHistoryMessage() {
        synchronized (mMessageDB) {
            // Only the history ids are cleared; messageCache is kept.
            historyMessages.clear();
        }
    }

    public void clearMemoryCache() {
        synchronized (mMessageDB) {
            // Later reads build new objects, so objects handed out earlier stop receiving status
            // updates made through this class.
            messageCache.clear();
            historyMessages.clear();
        }
    }

    public ChatMessage getMessageByPacketID(String messageID) {
        if (StringUtil.isNull(messageID)) {
            return null;
        }
        synchronized (mMessageDB) {
            ChatMessage cached = messageCache.get(messageID);
            // A cache hit returns without reading the database.
            if (cached != null) {
                return cached;
            }
            List<ChatMessage> messages = query(MessageDB.KEY_LOCALUSER_JID + " = ? AND " + MessageDB.KEY_MESSAGE_ID + " = ?",
                    new String[]{currentUser(), messageID}, null, null);
            return messages.isEmpty() ? null : messages.get(0);
        }
    }

    public boolean removeMessageOfUser(final JID remoteJID) {
        final String remote = bareJIDString(remoteJID);
        if (StringUtil.isNull(remote)) {
            return false;
        }
        synchronized (mMessageDB) {
            // Cached messages of the peer are dropped first, so lookups by id do not return
            // messages whose rows are being deleted.
            for (Iterator<ChatMessage> iterator = messageCache.values().iterator(); iterator.hasNext(); ) {
                if (remote.equals(iterator.next().getRemoteUserBareJIDString())) {
                    iterator.remove();
                }
            }
            return mMessageDB.writeOperator(new TableOperator() {
                @Override
                public void doWork(SQLiteDatabase db) {
                    db.delete(MessageDB.TABLE_MESSAGE, MessageDB.KEY_LOCALUSER_JID + " = ? AND "
                            + MessageDB.KEY_REMOTEUSER_JID + " = ?", new String[]{currentUser(), remote});
                }
            });
        }
    }

    public ChatMessage getLastMessageByRemoteuser(JID remoteJID) {
        String remote = bareJIDString(remoteJID);
        if (StringUtil.isNull(remote)) {
            return null;
        }
        synchronized (mMessageDB) {
            // Newest first with limit 1 gives the newest message by numeric time.
            List<ChatMessage> messages = query(MessageDB.KEY_LOCALUSER_JID + " = ? AND " + MessageDB.KEY_REMOTEUSER_JID + " = ?",
                    new String[]{currentUser(), remote}, TIME_ORDER + " DESC", "1");
            return messages.isEmpty() ? null : messages.get(0);
        }
    }

    public int getUnreadMessageCountByReceiver(JID remoteJID) {
        String remote = bareJIDString(remoteJID);
        if (StringUtil.isNull(remote)) {
            return 0;
        }
        // Counts only received messages whose status is in the unread set.
        return count(MessageDB.KEY_LOCALUSER_JID + " = ? AND " + MessageDB.KEY_REMOTEUSER_JID + " = ? AND "
                + MessageDB.KEY_FROM_ME + " = ? AND " + MessageDB.KEY_DELIVERY_STATUS + " IN " + UNREAD_STATUSES,
                new String[]{currentUser(), remote, RECEIVED});
    }

    public int getAllUnreadMessageCount() {
        return count(MessageDB.KEY_LOCALUSER_JID + " = ? AND " + MessageDB.KEY_FROM_ME + " = ? AND "
                + MessageDB.KEY_DELIVERY_STATUS + " IN " + UNREAD_STATUSES, new String[]{currentUser(), RECEIVED});
    }

    public int getAllMessageCountByRemoteJid(JID remoteJID) {
        String remote = bareJIDString(remoteJID);
        if (StringUtil.isNull(remote)) {
            return 0;
        }
        return count(MessageDB.KEY_LOCALUSER_JID + " = ? AND " + MessageDB.KEY_REMOTEUSER_JID + " = ?",
                new String[]{currentUser(), remote});
    }

    public List<ChatMessage> getUnreadMessagesByRemoteJid(JID remoteJID) {
        String remote = bareJIDString(remoteJID);
        if (StringUtil.isNull(remote)) {
            return new ArrayList<ChatMessage>();
        }
        synchronized (mMessageDB) {
            // Ordered oldest first.
            return query(MessageDB.KEY_LOCALUSER_JID + " = ? AND " + MessageDB.KEY_REMOTEUSER_JID + " = ? AND "
                            + MessageDB.KEY_FROM_ME + " = ? AND " + MessageDB.KEY_DELIVERY_STATUS + " IN " + UNREAD_STATUSES,
                    new String[]{currentUser(), remote, RECEIVED}, TIME_ORDER + " ASC", null);
        }
    }

    /**
     * Messages newer than the time, oldest first. A time of 0 or less gives the newest page.
     */
    public List<ChatMessage> getNextChatMessagesByReceiver(JID remoteJID, long time) {
        String remote = bareJIDString(remoteJID);
        if (StringUtil.isNull(remote)) {
            return new ArrayList<ChatMessage>();
        }
        synchronized (mMessageDB) {
            // With 50 messages at times 1..50, this takes the newest 20 in descending order, and
            // the reverse returns 31..50 ascending.
            if (time <= 0) {
                List<ChatMessage> messages = query(MessageDB.KEY_LOCALUSER_JID + " = ? AND " + MessageDB.KEY_REMOTEUSER_JID + " = ?",
                        new String[]{currentUser(), remote}, TIME_ORDER + " DESC", String.valueOf(PAGE_SIZE));
                Collections.reverse(messages);
                return messages;
            }
            // With a positive time, every newer message is returned, with no page limit.
            return query(MessageDB.KEY_LOCALUSER_JID + " = ? AND " + MessageDB.KEY_REMOTEUSER_JID + " = ? AND "
                            + TIME_ORDER + " > ?", new String[]{currentUser(), remote, String.valueOf(time)},
                    TIME_ORDER + " ASC", null);
        }
    }

    /**
     * The page of messages just older than the time, oldest first.
     */
    public List<ChatMessage> getTopChatMessagesByReceiver(JID remoteJID, long time) {
        String remote = bareJIDString(remoteJID);
        if (StringUtil.isNull(remote)) {
            return new ArrayList<ChatMessage>();
        }
        synchronized (mMessageDB) {
            // With time 31 and messages at times 1..50, this takes 30 down to 11, and the reverse
            // returns 11..30.
            List<ChatMessage> messages = query(MessageDB.KEY_LOCALUSER_JID + " = ? AND " + MessageDB.KEY_REMOTEUSER_JID + " = ? AND "
                            + TIME_ORDER + " < ?", new String[]{currentUser(), remote, String.valueOf(time)},
                    TIME_ORDER + " DESC", String.valueOf(PAGE_SIZE));
            Collections.reverse(messages);
            return messages;
        }
    }

    /**
     * Raises the delivery status of every received message from the peer to the status; higher
     * statuses stay.
     */
    public boolean markMessageStatus(JID remoteJID, final int status) {
        final String remote = bareJIDString(remoteJID);
        if (StringUtil.isNull(remote)) {
            return false;
        }
        synchronized (mMessageDB) {
            // The cached objects are changed under the same conditions as the SQL below, so
            // holders see the new status without a reload.
            for (ChatMessage message : messageCache.values()) {
                if (remote.equals(message.getRemoteUserBareJIDString()) && !message.getIsFromMe()
                        && message.getDeliveryStatus() < status) {
                    message.setDeliveryStatus(status);
                }
            }
            return mMessageDB.writeOperator(new TableOperator() {
                @Override
                public void doWork(SQLiteDatabase db) {
                    ContentValues values = new ContentValues();
                    values.put(MessageDB.KEY_DELIVERY_STATUS, String.valueOf(status));
                    // For status 3, received rows at 0, 1 or 2 become 3, while a row at 4 stays 4.
                    db.update(MessageDB.TABLE_MESSAGE, values, MessageDB.KEY_LOCALUSER_JID + " = ? AND "
                                    + MessageDB.KEY_REMOTEUSER_JID + " = ? AND " + MessageDB.KEY_FROM_ME + " = ? AND CAST("
                                    + MessageDB.KEY_DELIVERY_STATUS + " AS INTEGER) < ?",
                            new String[]{currentUser(), remote, RECEIVED, String.valueOf(status)});
                }
            });
        }
    }

    /**
     * Outgoing messages still marked as sending become failed (status 2), so they can be resent.
     */
    public boolean markAllSendingMessageToUnSend() {
        synchronized (mMessageDB) {
            for (ChatMessage message : messageCache.values()) {
                // Only cached outgoing messages whose status is exactly 0 become 2, the same rows
                // the update below targets.
                if (message.getIsFromMe() && message.getDeliveryStatus() == 0) {
                    message.setDeliveryStatus(2);
                }
            }
            return mMessageDB.writeOperator(new TableOperator() {
                @Override
                public void doWork(SQLiteDatabase db) {
                    ContentValues values = new ContentValues();
                    values.put(MessageDB.KEY_DELIVERY_STATUS, STATUS_FAILED);
                    db.update(MessageDB.TABLE_MESSAGE, values, MessageDB.KEY_LOCALUSER_JID + " = ? AND "
                                    + MessageDB.KEY_FROM_ME + " = ? AND " + MessageDB.KEY_DELIVERY_STATUS + " = ?",
                            new String[]{currentUser(), FROM_ME, STATUS_SENDING});
                }
            });
        }
    }

    /**
     * Sets the gap mark of the peer's newest message: 1 means older history is missing after it.
     */
    public boolean updateLastMessageToGepMessage(JID remoteJID, final int isGep) {
        final String remote = bareJIDString(remoteJID);
        if (StringUtil.isNull(remote)) {
            return false;
        }
        synchronized (mMessageDB) {
            // Since this returns the cached instance, setting the gap mark also changes the object
            // other holders have; the nested lock on MessageDB is reentrant.
            ChatMessage last = getLastMessageByRemoteuser(remoteJID);
            if (last == null) {
                return false;
            }
            last.setIsGepMessage(isGep);
            final String messageId = last.getMessageID();
            return mMessageDB.writeOperator(new TableOperator() {
                @Override
                public void doWork(SQLiteDatabase db) {
                    ContentValues values = new ContentValues();
                    // The gap mark is stored as an integer, not as text.
                    values.put(MessageDB.KEY_IS_GEP, isGep);
                    db.update(MessageDB.TABLE_MESSAGE, values, MessageDB.KEY_LOCALUSER_JID + " = ? AND "
                            + MessageDB.KEY_MESSAGE_ID + " = ?", new String[]{currentUser(), messageId});
                }
            });
        }
    }

    /**
     * Time of the user's newest stored message, 0 when there is none.
     */
    public long getLastMessageTime() {
        final long[] time = new long[1];
        synchronized (mMessageDB) {
            mMessageDB.readOperator(new TableOperator() {
                @Override
                public void doWork(SQLiteDatabase db) {
                    // MAX over no rows gives NULL, so the time stays 0.
                    Cursor cursor = db.rawQuery("SELECT MAX(" + TIME_ORDER + ") FROM " + MessageDB.TABLE_MESSAGE
                            + " WHERE " + MessageDB.KEY_LOCALUSER_JID + " = ?", new String[]{currentUser()});
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        time[0] = cursor.getLong(0);
                    }
                    cursor.close();
                }
            });
        }
        return time[0];
    }

    private int count(final String selection, final String[] args) {
        // The one-element array carries the result out of the anonymous operator.
        final int[] count = new int[1];
        synchronized (mMessageDB) {
            mMessageDB.readOperator(new TableOperator() {
                @Override
                public void doWork(SQLiteDatabase db) {
                    Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + MessageDB.TABLE_MESSAGE + " WHERE " + selection, args);
                    if (cursor.moveToFirst()) {
                        count[0] = cursor.getInt(0);
                    }
                    cursor.close();
                }
            });
        }
        return count[0];
    }

    /**
     * Rows matching the selection as messages; a message already in memory is returned as that
     * object, so changes made to it elsewhere are seen.
     */
    private List<ChatMessage> query(final String selection, final String[] args, final String orderBy, final String limit) {
        final List<ChatMessage> messages = new ArrayList<ChatMessage>();
        mMessageDB.readOperator(new TableOperator() {
            @Override
            public void doWork(SQLiteDatabase db) {
                Cursor cursor = db.query(MessageDB.TABLE_MESSAGE, null, selection, args, null, null, orderBy, limit);
                while (cursor.moveToNext()) {
                    try {
                        // A row that fails to convert is logged and skipped; the rest are still
                        // returned.
                        ChatMessage message = fromCursor(cursor);
                        ChatMessage cached = messageCache.get(message.getMessageID());
                        // When an object for this id is already cached, it is returned and the
                        // values just read from the row are discarded.
                        if (cached != null) {
                            message = cached;
                        } else {
                            messageCache.put(message.getMessageID(), message);
                        }
                        messages.add(message);
                    } catch (Exception e) {
                        XMPPServiceController.printStackTrace(e);
                    }
                }
                cursor.close();
            }
        });
        return messages;
    }

    private static ContentValues toContentValues(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put(MessageDB.KEY_LOCALUSER_JID, currentUser());
        values.put(MessageDB.KEY_REMOTEUSER_JID, message.getRemoteUserBareJIDString());
        values.put(MessageDB.KEY_SENDERUSER_JID, message.getSenderJIDString());
        values.put(MessageDB.KEY_BODY, message.getContentDataString());
        values.put(MessageDB.KEY_DELIVERY_STATUS, String.valueOf(message.getDeliveryStatus()));
        values.put(MessageDB.KEY_TIMESTAMP, String.valueOf(message.getTimeStampValue()));
        values.put(MessageDB.KEY_MESSAGE_ID, message.getMessageID());
        // getFromMeStatus gives the "0" or "1" stored in fromme.
        values.put(MessageDB.KEY_FROM_ME, String.valueOf(message.getFromMeStatus()));
        values.put(MessageDB.KEY_IS_GEP, message.getIsGepMessage());
        values.put(MessageDB.KEY_MESSAGE_TYPE, message.getMessageStrType());
        values.put(MessageDB.KEY_FILE_PATH, message.getFilePath());
        return values;
    }

    private static ChatMessage fromCursor(Cursor cursor) {
        String localUser = cursor.getString(cursor.getColumnIndex(MessageDB.KEY_LOCALUSER_JID));
        String remoteUser = cursor.getString(cursor.getColumnIndex(MessageDB.KEY_REMOTEUSER_JID));
        String senderUser = cursor.getString(cursor.getColumnIndex(MessageDB.KEY_SENDERUSER_JID));
        String filePath = cursor.getString(cursor.getColumnIndex(MessageDB.KEY_FILE_PATH));
        // The timestamp is parsed as a double so that both "123" and "123.0" read as 123; an empty
        // value becomes 0.
        String timestamp = cursor.getString(cursor.getColumnIndex(MessageDB.KEY_TIMESTAMP));
        // A local file that is still there counts as transferred (3).
        boolean hasFile = StringUtil.notNull(filePath) && new File(filePath).exists();
        ChatMessage message = new ChatMessage(
                StringUtil.isNull(localUser) ? null : JID.jidInstance(localUser),
                StringUtil.isNull(remoteUser) ? null : JID.jidInstance(remoteUser),
                StringUtil.isNull(senderUser) ? null : JID.jidInstance(senderUser),
                cursor.getString(cursor.getColumnIndex(MessageDB.KEY_BODY)),
                StringUtil.stringToInt(cursor.getString(cursor.getColumnIndex(MessageDB.KEY_DELIVERY_STATUS))),
                hasFile ? 3 : 0,
                StringUtil.isNull(timestamp) ? 0L : (long) Double.parseDouble(timestamp),
                cursor.getString(cursor.getColumnIndex(MessageDB.KEY_MESSAGE_ID)),
                StringUtil.isNull(filePath) ? new FileModel() : new FileModel(filePath),
                cursor.getString(cursor.getColumnIndex(MessageDB.KEY_MESSAGE_TYPE)));
        // The gap mark is read back as an integer, matching how it is written.
        message.setIsGepMessage(cursor.getInt(cursor.getColumnIndex(MessageDB.KEY_IS_GEP)));
        return message;
    }
}
