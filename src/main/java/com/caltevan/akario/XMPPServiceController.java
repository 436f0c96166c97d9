/*
 * Builds android.os.Message objects for the XMPP service, tags their Bundle with a request type of
 * Xmpp or Http under the key "requestype", and routes them to the service held in CurrentSession.
 * It also stamps outgoing IQ packets with the current user's JID and language before passing them
 * to ConnectionController. It creates or tears down the Jaxmpp connection kept in CurrentSession.
 * Nothing here holds state of its own: every method reads or writes CurrentSession, so the send
 * paths only act once a session user and a service are set.
 */
package com.caltevan.akario;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.model.InstanceModel;
import com.caltevan.akario.model.RosterModel;
import com.caltevan.akario.model.contentdata.RequestType;
import com.caltevan.akario.xmpp.ConnectionController;
import com.caltevan.akario.xmpp.listeners.XMPPConnectionListener;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.xml.ElementUtils;

import tigase.jaxmpp.android.Jaxmpp;
import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.stanzas.IQ;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

public class XMPPServiceController {

    /**
     * Puts the object in obj of a message with code 189. No Bundle and no request type are
     * attached, unlike the XMPP builders below.
     */
    public static Message createPayTypeDialog(Object object) {
        Message msg = Message.obtain(null, 189, null);
        msg.obj = object;
        return msg;
    }

    /**
     * Uses code 185, carries the callback in obj and the int in arg1, and adds no request-type
     * Bundle.
     */
    public static Message createBeansShareLoginRegisterAlert(Object callback, int beansShareGet) {
        Message message = Message.obtain(null, 185, null);
        message.obj = callback;
        message.arg1 = beansShareGet;
        return message;
    }

    public static Message getCheckLoadMessage() {
        // addXmppRequestType(Message) installs a fresh Bundle as the message data, so anything set
        // through setData before it would be replaced.
        Message result = Message.obtain(null, XMPPService.MSG_CHECK_LOAD);
        addXmppRequestType(result);
        return result;
    }

    public static Message createUpdateMessageReceiveStatusMessage(String messageType, String messageId, BareJID jid, String originalBody, String messageTime, ChatMessage data) {
        Message message = Message.obtain(null, XMPPService.MSG_UPDATE_MESSAGE_RECEIVE_STATUS, data);
        Bundle bundle = new Bundle();
        bundle.putString("MESSAGE_STATUS", messageType);
        bundle.putString("MESSAGE_ID", messageId);
        // The participant is stored here as a bare-JID string, but
        // createUpdateReceiveStatusMessage stores a serialized JID under the same "PARTICIPANT"
        // key, so a receiver must read the type that matches the message code.
        bundle.putString("PARTICIPANT", StringUtil.getBareJIDString(jid));
        bundle.putString("ORIGINAL_BODY", originalBody);
        bundle.putString("MESSAGE_TIME", messageTime);
        // The tag is added to the same Bundle that holds the status fields before setData, so both
        // travel together.
        addXmppRequestType(bundle);
        message.setData(bundle);
        return message;
    }

    public static Message createUpdateReceiveStatusMessage(String messageType, JID jid) {
        Message message = Message.obtain(null, XMPPService.MSG_UPDATE_RECEIVE_STATUS, null);
        Bundle bundle = new Bundle();
        bundle.putString("MESSAGE_STATUS", messageType);
        bundle.putSerializable("PARTICIPANT", jid);
        addXmppRequestType(bundle);
        message.setData(bundle);
        return message;
    }

    public static Message getLogoutMessage() {
        Message msg = Message.obtain(null, XMPPService.MSG_LOGOUT);
        addXmppRequestType(msg);
        return msg;
    }

    public static Message createOutgoingChatMessage(BareJID jid, ChatMessage chatMessage) {
        Message msg = Message.obtain(null, XMPPService.MSG_OUTGOING_CHAT_MESSAGE, chatMessage);
        Bundle bundle = new Bundle();
        bundle.putString("PARTICIPANT", StringUtil.getBareJIDString(jid));
        //send message by http
        addHttpRequestType(bundle);
        // The Http tag was put into the Bundle that already holds PARTICIPANT, so setData delivers
        // both.
        msg.setData(bundle);
        return msg;
    }

    public static Message createRequestChatHistoryMessage(JID remoteJIDModel, long startTime, long endTime, boolean refresh, int count, String after, String before) {
        Message msg = Message.obtain(null, XMPPService.MSG_REQUEST_CHAT_HISTORY);
        Bundle bundle = new Bundle();
        // Time range, count and the after/before paging cursors all go into one Bundle; null
        // cursors are stored as null entries.
        bundle.putLong("start_time", startTime);
        bundle.putLong("end_time", endTime);
        bundle.putSerializable("USERJID", remoteJIDModel);
        bundle.putBoolean("refresh", refresh);
        bundle.putInt("count", count);
        bundle.putString("after", after);
        bundle.putString("before", before);
        addXmppRequestType(bundle);
        msg.setData(bundle);
        return msg;
    }

    public static void showLog(String message) {
        // A null message is replaced with a fixed placeholder, so Log.i is never called with null.
        if (message == null) {
            message = "log message null";
        }
        Log.i("BST_XMPP", message);
    }


    public static void printStackTrace(Exception e) {
        e.printStackTrace();
    }

    public static String getDomainString() {
        return InstanceModel.getInstanceDomain();
    }

    /**
     * A null packet returns false before the stanza type is set; otherwise the type is applied and
     * the two-argument overload decides the result.
     */
    public static Boolean submitIQForResponse(IQ packet, StanzaType substanzaType, AsyncCallback callback) throws Exception {
        if (packet == null) {
            return false;
        }
        packet.setType(substanzaType);
        return submitIQForResponse(packet, callback);
    }

    /**
     * Returns false without sending when either the packet or the session user is missing;
     * otherwise sets "from" to the user's JID, adds the xml:lang attribute, and returns whatever
     * ConnectionController.sendPacket returns.
     */
    public static Boolean submitIQForResponse(IQ packet, AsyncCallback callback) throws Exception {
        if (packet == null) {
            return false;
        }
        RosterModel currentUser = CurrentSession.getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        packet.setFrom(currentUser.getJID());
        ElementUtils.addAttribute(packet, "xml:lang", GetResourceUtil.getLanguageStr());
        return ConnectionController.sendPacket(packet, callback);
    }

    /**
     * Returns null when CurrentSession has no service.
     */
    public static Messenger getServiceMessenger() {
        Messenger serviceMessenger = null;
        XMPPService service = getService();
        if (service != null) {
            serviceMessenger = service.mMessenger;
        }
        return serviceMessenger;
    }

    public static XMPPService getService() {
        return CurrentSession.getService();
    }


    /**
     * replyTo is set to the service's own messenger so the receiver can answer the service; when
     * no service exists, the message is dropped without notice.
     */
    public static void sendToServiceCurrentClient(Message msg) {
        XMPPService service = getService();
        if (service != null) {
            msg.replyTo = getServiceMessenger();
            service.sendToCurrentClient(msg);
        }
    }

    public static void sendToServiceCallback(Message msg, Messenger callbackMessenger) {
        XMPPService service = getService();
        if (service != null) {
            msg.replyTo = getServiceMessenger();
            service.sendToCallbackMessenger(msg, callbackMessenger);
        }
    }

    /**
     * Acts only when there is no connection or it is not connected. In that case it clears
     * temporary session state, disconnects the old object if it reports connected, and stores a
     * new Jaxmpp. A connected session is left as is.
     */
    public static void initConnection() throws Exception {
        Jaxmpp connection = CurrentSession.getConnection();
        if (connection == null || !connection.isConnected()) {
            CurrentSession.cleanUpTemporal();
            if (connection != null) {
                try {
                    if (connection.isConnected()) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // A failed disconnect is only logged; the replacement connection is still
                    // installed.
                    XMPPServiceController.printStackTrace(e);
                }
            }
            if (InstanceModel.isBosh()) {
                CurrentSession.setConnection(new Jaxmpp());
            } else {
                CurrentSession.setConnection(new Jaxmpp());
            }
        }
    }

    /**
     * Checks only that a connection and a user exist, not that the connection is currently
     * connected.
     */
    public static boolean isServiceLoaded() {
        return CurrentSession.getConnection() != null && CurrentSession.getCurrentUser() != null;
    }

    public static void disConnectConnection(final Context context) {
        // Reconnect is switched off before any disconnect call below is made.
        XMPPConnectionListener.getInstance().setReconnect(false);
        Jaxmpp connection = CurrentSession.getConnection();
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (JaxmppException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        // Clearing notifications and ConnectionController.disconnect happen only when a service
        // exists, while the direct connection disconnect above runs regardless.
        XMPPService service = CurrentSession.getService();
        if (service != null) {
            NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            try {
                ConnectionController.disconnect(context);
            } catch (JaxmppException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
    }

    /**
     * Replaces any data Bundle already set on the message.
     */
    public static void addXmppRequestType(Message message) {
        Bundle bundle = new Bundle();
        addXmppRequestType(bundle);
        message.setData(bundle);
    }

    /**
     * A null Bundle is ignored.
     */
    public static void addXmppRequestType(Bundle bundle) {
        if (bundle != null) {
            bundle.putString("requestype", RequestType.Xmpp.toString());
        }
    }

    public static void addHttpRequestType(Message message) {
        Bundle bundle = new Bundle();
        addHttpRequestType(bundle);
        message.setData(bundle);
    }

    /**
     * Readers must use the same "requestype" key spelling to find the Http or Xmpp tag.
     */
    public static void addHttpRequestType(Bundle bundle) {
        if (bundle != null) {
            bundle.putString("requestype", RequestType.Http.toString());
        }
    }
}
