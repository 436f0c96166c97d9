/*
 * Forwards message storage calls from a Context to the MessageService that DBController returns
 * for it, with one lookup per call and no state of its own. Each method swaps a missing service
 * for a neutral result: false for saves, null for single messages, 0 for counts and times, a new
 * empty list for collections, and nothing at all for updates.
 */
package com.caltevan.akario.db.controller;

import android.content.Context;

import com.caltevan.akario.db.MessageService;
import com.caltevan.akario.model.ChatMessage;

import java.util.ArrayList;
import java.util.Collection;

import tigase.jaxmpp.core.client.JID;

/**
 * Static helpers that fetch the MessageService for a context; with no context (no service) reads
 * give empty results and writes do nothing.
 */
public class MessageDBController {

    public static boolean saveMessageToDB(Context context, ChatMessage chatMessage) {
        MessageService service = DBController.getDbMessageModels(context);
        // The && short-circuits, so without a service the message is never passed on and false
        // comes back; otherwise the result is the service's own flag.
        return service != null && service.saveMessageToDB(chatMessage);
    }

    public static boolean saveHistoryMessageToDB(Context context, ChatMessage chatMessage) {
        MessageService service = DBController.getDbMessageModels(context);
        return service != null && service.saveHistoryMessageToDB(chatMessage);
    }

    public static void clearHistoryMessage(Context context) {
        MessageService service = DBController.getDbMessageModels(context);
        if (service != null) {
            // Like the other void methods here, the call is simply skipped when no service is
            // found, so the caller gets no sign that nothing was cleared.
            service.clearHistoryMessage();
        }
    }

    public static void clearMemoryCache(Context context) {
        MessageService service = DBController.getDbMessageModels(context);
        if (service != null) {
            service.clearMemoryCache();
        }
    }

    public static ChatMessage getMessageByPacketID(Context context, String messageID) {
        MessageService service = DBController.getDbMessageModels(context);
        // Null stands both for no service and for whatever the service returns on an unknown
        // packet id, so callers cannot tell the two apart.
        return service == null ? null : service.getMessageByPacketID(messageID);
    }

    public static void removeMessageOfUser(Context context, JID remoteJID) {
        MessageService service = DBController.getDbMessageModels(context);
        if (service != null) {
            service.removeMessageOfUser(remoteJID);
        }
    }

    public static ChatMessage getLastMessageByRemoteuser(Context context, JID remoteJID) {
        MessageService service = DBController.getDbMessageModels(context);
        return service == null ? null : service.getLastMessageByRemoteuser(remoteJID);
    }

    public static int getUnreadMessageCountByReceiver(Context context, JID remoteJID) {
        MessageService service = DBController.getDbMessageModels(context);
        // 0 without a service, the same as a peer with no unread messages.
        return service == null ? 0 : service.getUnreadMessageCountByReceiver(remoteJID);
    }

    public static int getAllUnreadMessageCount(Context context) {
        MessageService service = DBController.getDbMessageModels(context);
        return service == null ? 0 : service.getAllUnreadMessageCount();
    }

    public static int getAllMessageCountByRemoveJid(Context context, JID remoteJID) {
        MessageService service = DBController.getDbMessageModels(context);
        return service == null ? 0 : service.getAllMessageCountByRemoteJid(remoteJID);
    }

    public static Collection<ChatMessage> getUnreadMessagesByRemoteJid(Context context, JID remoteJID) {
        MessageService service = DBController.getDbMessageModels(context);
        // A fresh ArrayList each time, so a caller that adds to the result never shares it with
        // another caller.
        return service == null ? new ArrayList<ChatMessage>() : service.getUnreadMessagesByRemoteJid(remoteJID);
    }

    /**
     * Messages newer than the time, oldest first; a time of 0 gives the newest page.
     */
    public static Collection<ChatMessage> getNextChatMessagesByReceiver(Context context, JID remoteJID, long time) {
        MessageService service = DBController.getDbMessageModels(context);
        return service == null ? new ArrayList<ChatMessage>() : service.getNextChatMessagesByReceiver(remoteJID, time);
    }

    /**
     * The page of messages just older than the time, oldest first.
     */
    public static Collection<ChatMessage> getTopChatMessagesByReceiver(Context context, JID remoteJID, long time) {
        MessageService service = DBController.getDbMessageModels(context);
        return service == null ? new ArrayList<ChatMessage>() : service.getTopChatMessagesByReceiver(remoteJID, time);
    }

    public static void markMessageStatus(Context context, JID remoteJID, int status) {
        MessageService service = DBController.getDbMessageModels(context);
        if (service != null) {
            // The status is passed through as given; no range is checked here.
            service.markMessageStatus(remoteJID, status);
        }
    }

    public static void markAllSendingMessageToUnSend(Context context) {
        MessageService service = DBController.getDbMessageModels(context);
        if (service != null) {
            service.markAllSendingMessageToUnSend();
        }
    }

    public static void updateLastMessageToGepMessage(Context context, JID remoteJID, int isGep) {
        MessageService service = DBController.getDbMessageModels(context);
        if (service != null) {
            // isGep is forwarded unchanged.
            service.updateLastMessageToGepMessage(remoteJID, isGep);
        }
    }

    public static long getLastMessageTime(Context context) {
        MessageService service = DBController.getDbMessageModels(context);
        // 0 without a service, which reads the same as a store holding no messages.
        return service == null ? 0 : service.getLastMessageTime();
    }
}
