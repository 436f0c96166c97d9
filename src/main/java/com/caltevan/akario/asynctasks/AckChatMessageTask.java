/*
 * Sends a delivery or read receipt for one chat message over the live Jaxmpp connection, then
 * records the raised delivery status in the message database. doInBackground takes fixed positions
 * of the params array. It copies addressing fields from the stored copy of the message, which is
 * passed in or looked up by packet ID. Sending is skipped for group messages and when the remote
 * user equals the server domain. onPostExecute acts only on a true result and never lowers an
 * existing status.
 */
package com.caltevan.akario.asynctasks;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.db.controller.MessageDBController;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.StringUtil;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.j2se.Jaxmpp;

public class AckChatMessageTask extends XMPPAsyncTask<Object, Void, Boolean> {

    private String messageType = "";
    private String originalBody = "";
    private ChatMessage storedMessage = null;

    @Override
    protected int getSuccessResult() {
        return 209;
    }

    public AckChatMessageTask() {
        storedMessage = null;
        messageType = "";
        originalBody = "";
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // Reads indexes 2, 3, 4 and 6 of params, so callers must pass at least seven items. These
        // reads happen before the try block, so a short array or a wrong type throws out of
        // doInBackground instead of yielding false.
        ChatMessage chatMessage = (ChatMessage) params[2];
        messageType = (String) params[3];
        originalBody = (String) params[4];
        storedMessage = (ChatMessage) params[6];
        Boolean result = true;
        try {
            Jaxmpp connection = CurrentSession.getConnection();
            if (connection == null) {
                result = false;
            } else if (!connection.isConnected()) {
                result = false;
            } else {
                //the chatMessage does not store all interested information, so we take it from storedMessage
                if (storedMessage == null) {
                    String messageID = chatMessage.getMessageID();
                    if (storedMessage == null) {
                        // Fallback lookup uses the ID of the incoming message when no stored copy
                        // was passed.
                        storedMessage = MessageDBController.getMessageByPacketID(getService(), messageID);
                    }
                }
                if (storedMessage == null) {
                    result = false;
                } else {
                    if (storedMessage.isGroupMessage()) {
                        // Group messages count as success with nothing sent, so onPostExecute
                        // still raises their stored status.
                        result = true;
                    } else {
                        chatMessage.setRemoteUser(storedMessage.getRemoteUser());
                        chatMessage.setLocalUser(storedMessage.getLocalUserJID());
                        chatMessage.setSenderJID(storedMessage.getSenderJID());
                        chatMessage.setTimeStamp(storedMessage.getTimeStampValue());
                        JID remoteUserFullJID = chatMessage.getRemoteUser();
                        if (StringUtil.isNull(remoteUserFullJID)) {
                            // Exits with false from inside the try, so nothing is written to the
                            // database.
                            return false;
                        }
                        String remoteJID = remoteUserFullJID.toString();
                        String serverDomain = XMPPServiceController.getDomainString();
                        XMPPServiceController.showLog("Message from SenderJID: " + remoteJID + " at domain: "
                                + serverDomain);
                        // When the remote user equals the server domain no receipt is sent, but
                        // the result stays true and the status still advances.
                        if (!remoteJID.equals(serverDomain)) {
                            connection.sendMessage(chatMessage, messageType, originalBody);
                        }
                    }
                }
            }
        } catch (Exception e) {
            XMPPServiceController.printStackTrace(e);
            result = false;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Example: a stored message at status 5 that gets a "read" ack moves to 6; a later
        // non-read ack computes 5 and leaves the 6 in place, because only larger values are
        // stored.
        if (result == true && storedMessage != null) {
            int receivedStatus = 5;
            if ("read".equalsIgnoreCase(messageType)) {
                receivedStatus = 6;
            }
            // Locks the shared message object so two acks for it compare and set the status one at
            // a time.
            synchronized (storedMessage) {
                if (receivedStatus > storedMessage.getDeliveryStatus()) {
                    storedMessage.setDeliveryStatus(receivedStatus);
                }
            }
            MessageDBController.saveMessageToDB(getService(), storedMessage);
            reportSuccess();
        }
    }

}
