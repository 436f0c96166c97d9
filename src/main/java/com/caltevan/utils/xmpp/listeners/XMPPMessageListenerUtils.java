/*
 * Builds a ChatMessage for a chat or group message and picks the conversation partner by whether
 * the sender is the current user. Outgoing messages keep the recipient as partner and incoming
 * ones use the sender. For groups, the partner becomes a JID built from the service's domain
 * string. Each message gets a fresh FileModel, 0 as its sixth argument, and the local clock time
 * rather than a time taken from the stanza.
 */
package com.caltevan.utils.xmpp.listeners;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.model.FileModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.common.CurrentSessionController;

import tigase.jaxmpp.core.client.JID;

public class XMPPMessageListenerUtils {

    public static ChatMessage createMessageChat(final JID from,
                                                final JID to,
                                                final String body,
                                                final int status,
                                                final String stanzaID,
                                                boolean isGroup,
                                                final String messageType) {
        ChatMessage messageChat;
        // Outgoing case: for sender A and recipient B outside a group, the message is built as (A,
        // B, A, ...), with the sender filling the first and third arguments.
        if (CurrentSessionController.isMe(from)) {
            JID remoteUserBareJID = to;
            JID senderUserBareJID = from;
            if (isGroup) {
                remoteUserBareJID = JID.jidInstance(XMPPServiceController.getDomainString());
            }
            messageChat = new ChatMessage(senderUserBareJID,
                                          remoteUserBareJID,
                                          senderUserBareJID,
                                          body,
                                          status,
                                          0,
                                          System.currentTimeMillis(),
                                          stanzaID,
                                          new FileModel(),
                                          messageType);
        } else {
            JID remoteUserBareJID = from;
            JID senderUserBareJID = from;
            if (isGroup) {
                remoteUserBareJID = JID.jidInstance(XMPPServiceController.getDomainString());
            }
            // Incoming case: for sender B, the first argument is the session's own JID and B fills
            // both the second and third, giving (current user, B, B) outside a group.
            messageChat = new ChatMessage(CurrentSession.getCurrentUserJID(),
                                          remoteUserBareJID,
                                          senderUserBareJID,
                                          body,
                                          status,
                                          0,
                                          System.currentTimeMillis(),
                                          stanzaID,
                                          new FileModel(),
                                          messageType);
        }
        return messageChat;
    }
}
