/*
 * Sends a receipt of the given type for each unread message stored for one remote JID, then marks
 * the messages for that JID with the resulting status in the database. Rooms count as success with
 * nothing sent. An empty unread list, or a connection that is missing or not connected, gives
 * false and leaves the database untouched.
 */
package com.caltevan.akario.asynctasks;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.ChatModelController;
import com.caltevan.akario.db.controller.MessageDBController;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.StringUtil;

import java.util.Collection;
import java.util.Iterator;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.j2se.Jaxmpp;

public class AckChatModelMessageTask extends XMPPAsyncTask<Object, Void, Boolean> {

    private String messageType;
    private JID remoteJIDModel;

    public AckChatModelMessageTask(JID jid, String messageType) {
        super();
        this.remoteJIDModel = jid;
        this.messageType = messageType;
    }

    @Override
    protected int getSuccessResult() {
        return 209;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // params is unused; the JID and receipt type come from the constructor.
        Collection<ChatMessage> chatMessages = MessageDBController.getUnreadMessagesByRemoteJid(getService(), remoteJIDModel);
        Boolean result = true;
        if (chatMessages == null || chatMessages.size() <= 0) {
            result = false;
        } else {
            if (ChatModelController.isRoom(remoteJIDModel)) {
                result = true;
            } else {
                Jaxmpp connection = CurrentSession.getConnection();
                if (connection == null) {
                    result = false;
                } else if (connection.isConnected()) {
                    for (Iterator<ChatMessage> iterator = chatMessages.iterator(); iterator.hasNext(); ) {
                        ChatMessage unreadChatMessage = iterator.next();
                        JID remoteUserFullJID = unreadChatMessage.getRemoteUser();
                        if (StringUtil.isNull(remoteUserFullJID)) {
                            // One message without a remote user ends the whole batch with false,
                            // even after earlier receipts went out, and the database is not
                            // marked.
                            return false;
                        }
                        String remoteJID = remoteUserFullJID.toString();
                        String domainString = XMPPServiceController.getDomainString();
                        XMPPServiceController.showLog("Message from SenderJID: " + remoteJID + " at domain: "
                                + domainString);
                        if (!remoteJID.equals(domainString)) {
                            try {
                                connection.sendMessage(unreadChatMessage, messageType, unreadChatMessage.getContentDataString());
                            } catch (XMLException e) {
                                XMPPServiceController.printStackTrace(e);
                            } catch (JaxmppException e) {
                                XMPPServiceController.printStackTrace(e);
                            }
                        }
                    }
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    private void markDb() {
        // "read" maps to 6 and any other type to 5; equalsIgnoreCase on the literal also handles a
        // null type, which maps to 5.
        int receivedStatus = 5;
        if ("read".equalsIgnoreCase(messageType)) {
            receivedStatus = 6;
        }
        // Marks by remote JID, not by the individual messages that were sent.
        MessageDBController.markMessageStatus(getService(), remoteJIDModel, receivedStatus);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            markDb();
            reportSuccess();
        }
    }

}
