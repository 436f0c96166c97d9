package com.caltevan.akario.xmpp;

import android.content.Context;
import android.os.Message;

import com.caltevan.akario.XMPPService;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.db.controller.MessageDBController;
import com.caltevan.akario.group_chats.GroupChatXMPPServiceListener;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.xmpp.listeners.XMPPConnectionListener;
import com.caltevan.common.CurrentSession;

import tigase.jaxmpp.android.Jaxmpp;
import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterStore;
import tigase.jaxmpp.core.client.xmpp.stanzas.IQ;

/**
 * Acts on the session's XMPP connection.
 */
public class ConnectionController {

    /**
     * Closes the connection without reconnecting; messages still being sent are marked failed.
     */
    public static void disconnect(Context context) throws JaxmppException {
        XMPPConnectionListener.getInstance().setReconnect(false);
        Jaxmpp connection = CurrentSession.getConnection();
        if (connection != null && connection.isConnected()) {
            connection.disconnect();
        }
        MessageDBController.markAllSendingMessageToUnSend(context);
    }

    /**
     * The roster of the session's connection, or null when there is no connection.
     */
    public static RosterStore getRoster() throws JaxmppException {
        Jaxmpp connection = CurrentSession.getConnection();
        return connection == null ? null : connection.getSessionObject().getRoster();
    }

    /**
     * Sends the packet; the callback gets the answer. False when not connected.
     */
    public static boolean sendPacket(IQ packet, AsyncCallback callback) throws JaxmppException {
        Jaxmpp connection = CurrentSession.getConnection();
        if (packet == null || connection == null || !connection.isConnected()) {
            return false;
        }
        connection.send(packet, callback);
        return true;
    }

    /**
     * Marks a failed message as sending again, stores it and hands it to the service, which
     * sends it to its chat or room.
     */
    public static void reSendChatMessage(ChatMessage chatMessage) {
        XMPPService service = XMPPServiceController.getService();
        if (chatMessage == null || service == null) {
            return;
        }
        chatMessage.setDeliveryStatus(0);
        MessageDBController.saveMessageToDB(service, chatMessage);
        Message message;
        if (chatMessage.isGroupMessage()) {
            message = GroupChatXMPPServiceListener.createOutgoingGroupChatMessage(chatMessage.getRemoteUserBareJID(), chatMessage);
        } else {
            message = XMPPServiceController.createOutgoingChatMessage(chatMessage.getRemoteUserBareJID(), chatMessage);
        }
        service.handleClientMessage(message);
    }
}
