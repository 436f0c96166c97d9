/*
 * Sends one outgoing chat message over the session Jaxmpp connection and saves the message with
 * its delivery status afterwards. Success reports code 202. Failure stores status 2 and reports
 * 203, with the message ID as the error object.
 */
package com.caltevan.akario.asynctasks;

import android.os.Messenger;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.db.controller.MessageDBController;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.common.CurrentSession;

import tigase.jaxmpp.j2se.Jaxmpp;

public class ChatTask extends XMPPAsyncTask<Object, Void, Boolean> {

    private ChatMessage chatMessage = null;

    @Override
    protected int getSuccessResult() {
        return 202;
    }

    @Override
    protected int getFailResult() {
        return 203;
    }

    /**
     * Saves after setting the status; needs chatMessage to be non-null, which holds once
     * doInBackground has read index 2.
     */
    private void answerService(int deliveryState) {
        chatMessage.setDeliveryStatus(deliveryState);
        MessageDBController.saveMessageToDB(getService(), chatMessage);
    }

    private String getMessageId() {
        return chatMessage == null ? null : chatMessage.getMessageID();
    }

    @Override
    protected Object getErrorObject() {
        return getMessageId();
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // Index 0 must be the callback messenger used by reportSuccess and reportError, and index
        // 2 the message; other indexes are not read.
        callbackMessenger = (Messenger) params[0];
        chatMessage = (ChatMessage) params[2];
        Boolean result = true;
        try {
            Jaxmpp connection = CurrentSession.getConnection();
            if (connection != null && connection.isConnected()) {
                // No receipt type and no original body are passed, unlike the ack tasks.
                connection.sendMessage(chatMessage, null, null);
            } else {
                result = false;
            }
        } catch (Exception e) {
            XMPPServiceController.printStackTrace(e);
            result = false;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result == true) {
            // On success the message is saved again with whatever status it holds after sending.
            answerService(chatMessage.getDeliveryStatus());
            reportSuccess();
        } else {
            answerService(2);// failed
            reportError();
        }
    }

}
