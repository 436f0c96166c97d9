/*
 * Turns incoming XMPP message stanzas from the jaxmpp client into stored chat messages, session
 * updates and notifications for the app's client components. handleEvent passes each event to
 * processMessageEvent. That method sends archive results (urn:xmpp:mam:0 "result") to
 * processHistoryMessageEvent, archive end markers ("fin") to processFinalMessageEvenet, and all
 * other messages to processMessage. processMessage first offers the stanza to the JSON event
 * parsers, the pubsub and muc#user handlers and the subject checks. It then builds a ChatMessage
 * from the body, treats "sent", "received" and "read" bodies as delivery acknowledgements, and
 * saves any other message through addMessageToSystem. Results go out as android.os.Message objects
 * with numeric codes, and every handler is static, sharing the singleton, CurrentSession state and
 * the database helpers created when the class loads.
 */
package com.caltevan.akario.xmpp.listeners;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.caltevan.akario.XMPPService;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.controller.ChatModelController;
import com.caltevan.akario.controller.contentdata.ContentDataController;
import com.caltevan.akario.db.FeedsNotificationDB;
import com.caltevan.akario.db.controller.MessageDBController;
import com.caltevan.akario.db.models.MutedGroupChatsDB;
import com.caltevan.akario.db.models.ReviewedCompanyInvitationsDB;
import com.caltevan.akario.db.models.ReviewedContactsRequestDB;
import com.caltevan.akario.favorite.task.ListFriendRequestsTask;
import com.caltevan.akario.favorite.task.ListFriendsTask;
import com.caltevan.akario.group_chats.controller.RequestChatHistoryController;
import com.caltevan.akario.group_chats.manager.RequestChatHistoryManager;
import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.model.ChatModel;
import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.InstanceModel;
import com.caltevan.akario.model.JIDObject;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.akario.model.contentdata.GroupChatEventData;
import com.caltevan.common.CurrentSession;
import com.caltevan.common.CurrentSessionController;
import com.caltevan.models.FeedNotificationModel;
import com.caltevan.models.MemberModel;
import com.caltevan.models.NotificationModel;
import com.caltevan.network.parsers.MemberParser;
import com.caltevan.network.parsers.NotificationsParser;
import com.caltevan.network.requestServer.RequestServer;
import com.caltevan.utils.GroupChatAvatarGenerator;
import com.caltevan.utils.MLog;
import com.caltevan.utils.RequestHeaderUtils;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.json.JsonUtils;
import com.caltevan.utils.xmpp.listeners.XMPPMessageListenerUtils;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.jxmpp.util.XmppDateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.observer.BaseEvent;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.chat.MessageModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

/**
 * Singleton listener whose instance methods only supply handleEvent and two overridable values.
 * All the parsing and storage work happens in static methods, which read those values through
 * getInstance() or an XMPPMessageListener argument.
 */
@AnalystInstrumented
public class XMPPMessageListener extends XMPPServiceListener {

    private static String TAG = XMPPMessageListener.class.getSimpleName();
    /**
     * Lazily created by getInstance(). The static pipeline calls getInstance() to read
     * getDefaultMessageStatus() and getAckSuccessWhat().
     */
    private static XMPPMessageListener messageListener = null;
    /**
     * Delivery status given to every newly built incoming ChatMessage. Delayed and history
     * messages at or below 1 are later raised to 1.
     */
    private static final int defaultMessageStatus = 0;
    /**
     * Client message code attached to a delivered or updated ChatMessage by handleIncomingACK,
     * sendResult and createOutgoingMessageFromIncomingAnswer.
     */
    private static final int ackSuccessWhat = 205;
    /**
     * These database helpers are built once, at class initialization, from whatever getService()
     * returns at that moment. All static handlers then share them: muted group chats are checked
     * before notifying, and the other three are used to drop feed, company and contact events
     * already on record.
     */
    private static MutedGroupChatsDB mMutedGroupChatsDB = new MutedGroupChatsDB(getService());
    private static FeedsNotificationDB feedsNotificationDB = new FeedsNotificationDB(getService());
    private static ReviewedCompanyInvitationsDB reviewedCompanyInvitationsDB = new ReviewedCompanyInvitationsDB(getService());
    private static ReviewedContactsRequestDB reviewedContactsRequestDB = new ReviewedContactsRequestDB(getService());

    /**
     * Creates the instance on first call and returns the same object afterwards. The constructor
     * is protected, so outside this class and its subclasses this is the way to obtain a listener.
     */
    public static XMPPMessageListener getInstance() {
        if (messageListener == null) {
            messageListener = new XMPPMessageListener();
        }

        return messageListener;
    }

    /**
     * Protected hook for the code placed in acknowledgement messages. The static handlers read it
     * through the listener passed to them.
     */
    protected int getAckSuccessWhat() {
        return ackSuccessWhat;
    }

    /**
     * Protected hook for the initial delivery status of newly built messages. processMessage and
     * processHistoryMessageEvent read it through getInstance().
     */
    protected int getDefaultMessageStatus() {
        return defaultMessageStatus;
    }

    /**
     * Entry point from the jaxmpp observer. The event is cast to AbstractMessageEvent, and any
     * exception, including a failed cast, is logged rather than rethrown. A bad stanza therefore
     * never propagates back into the XMPP client.
     */
    @Override
    public void handleEvent(BaseEvent be) throws JaxmppException {
        try {
            processMessageEvent((MessageModule.AbstractMessageEvent) be, null);
        } catch (Exception e) {
            MLog.e(TAG, e);
        }
    }

    protected XMPPMessageListener() {

    }

    /**
     * Looks up a previously stored message by its packet ID in the message database. It returns
     * null when no such message exists.
     */
    private static ChatMessage getStoredChatMessage(String msgPacketID) {
        // Checking in DB.
        XMPPServiceController.showLog("Message ID: " + msgPacketID + ", Searching in Current Chat");
        return MessageDBController.getMessageByPacketID(getService(), msgPacketID);
    }

    /**
     * Applies a delivery acknowledgement to the stored message with the same packet ID. It is
     * synchronized on the class, so acknowledgements for the same message cannot interleave their
     * read-compare-write of the delivery status. The msgStatus value comes from checkAck as 1 for
     * "sent", 5 for "received" and 6 for "read".
     */
    private static synchronized boolean handleIncomingACK(String msgPacketID, String body, int msgStatus, Long msgTimeStamp, Message msg, ChatModel modelChat, XMPPMessageListener mLListener, boolean skipDatabase) throws XMLException {

        ChatMessage messageSent = getStoredChatMessage(msgPacketID);
        int currentStatus = -1;
        if (messageSent != null) {
            currentStatus = messageSent.getDeliveryStatus();
        } else
            XMPPServiceController.showLog("Message ID: " + msgPacketID + ", not found anywhere");

        // A message already at status 6 ("read") is final: later acknowledgements neither change
        // it nor notify clients.
        if (currentStatus == 6) {
            return false;
        }

        if (messageSent != null) {

            // A zero or missing acknowledgement time keeps the stored timestamp.
            // updateMessageExtras sets messageTimeValue to 0 when the body carries no "time"
            // attribute.
            if (msgTimeStamp != null && msgTimeStamp != 0L) {
                messageSent.setTimeStamp(msgTimeStamp);
            }
            // Status only ever moves upward. For example, a stored status of 1 becomes 5 on a
            // "received" acknowledgement and is saved again. A later "sent" acknowledgement (1)
            // then leaves it at 5.
            if (messageSent.getDeliveryStatus() < msgStatus) {

                messageSent.setDeliveryStatus(msgStatus);
                addMessageToSystem(messageSent, modelChat, skipDatabase);
            }

            // Clients are notified even when the status did not change, so they always receive the
            // current stored message.
            sendToServiceCurrentClient(android.os.Message.obtain(null, mLListener.getAckSuccessWhat(), messageSent));
        } else if (!"null".equalsIgnoreCase(body) && !StringUtil.isGuestChat(msg.getFrom()) && !StringUtil.isCustomService(msg.getFrom().getBareJid())) {
            createOutgoingMessageFromIncomingAnswer(msgStatus, body, msgTimeStamp, msgPacketID, msg, modelChat, skipDatabase);
        }

        return false;
    }

    /**
     * Copies the "type", "id", "time" and "originalbody" attributes of the stanza's first body
     * child into messageExtras. Callers reach this only after getBody() returned text, so a body
     * child is expected to be present.
     */
    private static void updateMessageExtras(Message message, MessageExtras messageExtras) throws XMLException {
        Element element = message.getFirstChild("body");
        messageExtras.type = element.getAttribute("type");
        messageExtras.messageID = element.getAttribute("id");
        messageExtras.messageTime = element.getAttribute("time");
        messageExtras.messageTimeValue = 0l;
        messageExtras.originalBody = element.getAttribute("originalbody");

        if (StringUtil.notNull(messageExtras.messageTime)) {
            // The time attribute is parsed as a decimal and truncated toward zero, so "12345.9"
            // becomes 12345. Text that is not a number throws NumberFormatException to the caller.
            messageExtras.messageTimeValue = (long) Double.parseDouble(messageExtras.messageTime);
        }

        XMPPServiceController.showLog("New message type: " + messageExtras.type + ", with ID: " + messageExtras.messageID + ", originalBody: " + messageExtras.originalBody + ". time:" + messageExtras.messageTime);

        // A body without a type attribute is treated as an ordinary "message". This keeps checkAck
        // from seeing a null type.
        if (StringUtil.isNull(messageExtras.type)) {
            messageExtras.type = "message";
        }

        // Falls back to the stanza id when the body carries no id. The result can still be null
        // when both are missing; assertMessage then fills it.
        if (StringUtil.isNull(messageExtras.messageID)) {
            messageExtras.messageID = message.getId();
        }
    }

    /**
     * Maps acknowledgement body types, ignoring case, to delivery statuses: "sent" to 1,
     * "received" to 5 and "read" to 6. It returns true when the stanza was one of these, so the
     * caller does not treat it as chat content.
     */
    private static Boolean checkAck(Message message, MessageExtras messageExtras, ChatModel modelChat, XMPPMessageListener mLListener, boolean skipDatabase) throws XMLException {
        Boolean result = false;

        if (messageExtras.type.equalsIgnoreCase("sent")) {
            handleIncomingACK(messageExtras.messageID, messageExtras.originalBody, 1, messageExtras.messageTimeValue, message, modelChat, mLListener, skipDatabase);
            result = true;
        } else if (messageExtras.type.equalsIgnoreCase("received")) {
            handleIncomingACK(messageExtras.messageID, messageExtras.originalBody, 5, messageExtras.messageTimeValue, message, modelChat, mLListener, skipDatabase);
            result = true;
        } else if (messageExtras.type.equalsIgnoreCase("read")) {
            handleIncomingACK(messageExtras.messageID, messageExtras.originalBody, 6, messageExtras.messageTimeValue, message, modelChat, mLListener, skipDatabase);
            result = true;
        }

        return result;
    }

    /**
     * Sends a delivery receipt for an incoming message, but only when the sender is neither a
     * conference nor a guest JID.
     */
    private static void ackMessage(Message message, MessageExtras messageExtras, ChatMessage messageChat) throws XMLException {
        JID jidFrom = message.getFrom();

        if (!StringUtil.isConferenceJid(jidFrom) && !StringUtil.isGuestChat(jidFrom)) {
            BareJID from = jidFrom.getBareJid();

            String type = "received";
            int msgType = 5;
            JIDObject user = CurrentSession.getCurrentChatTo();
            // The receipt is "read" (status 6) when the sender is the chat currently open in
            // CurrentSession. Otherwise it is "received" (status 5).
            if (user != null && from.equals(user.getBareJID())) {
                type = "read";
                msgType = 6;
            }

            // For non-groupchat stanzas the receipt goes to the service as an update-status
            // message with the remote time from checkRemoteTime. For groupchat stanzas only the
            // local message's status is set, and nothing is sent.
            if (message.getType() != StanzaType.groupchat) {
                handleMessageAtService(XMPPServiceController.createUpdateMessageReceiveStatusMessage(type, messageExtras.messageID, from, messageChat.getContentDataString(), checkRemoteTime(messageExtras), messageChat));
            } else {
                messageChat.setDeliveryStatus(msgType);
            }
        }
    }

    /**
     * Returns false when the stanza was an acknowledgement, which checkAck has already applied.
     * Otherwise it returns true after either sending a receipt, when the message has an ID, or
     * giving the message an ID.
     */
    private static boolean assertMessage(Message message, MessageExtras messageExtras, ChatModel modelChat, ChatMessage messageChat, XMPPMessageListener mLListener, boolean skipDatabase) throws XMLException {
        boolean result = true;

        if (checkAck(message, messageExtras, modelChat, mLListener, skipDatabase)) {
            return false;
        }

        if (StringUtil.notNull(messageExtras.messageID)) {
            ackMessage(message, messageExtras, messageChat);
        } else {
            // A missing ID becomes the stanza id or, failing that, a random UUID. processMessage
            // then relies on this ID to rebuild a ChatMessage that lacks one.
            if (StringUtil.notNull(message.getId())) {
                messageExtras.messageID = message.getId();
            } else {
                messageExtras.messageID = UUID.randomUUID().toString();
            }
        }

        return result;
    }

    /**
     * Stores a message and returns whether it was handled: null input returns false. When no chat
     * model is given, a single-chat model is registered for a remote sender that is neither the
     * current user nor a conference.
     */
    private static boolean addMessageToSystem(ChatMessage message, ChatModel model, boolean skipDatabase) {
        boolean result = false;

        if (message == null)
            return result;

        if (model == null) {
            BareJID user = message.getRemoteUserBareJID();

            if (!CurrentSessionController.isMe(user)) {

                if (!StringUtil.isConferenceJid(user)) {

                    model = new ChatModel();
                    model.setJID(user);
                    CurrentSession.putSingeChat(getService(), model);
                }
            }
        }

        // Group chat events that processEventMessage fully consumes (the room was closed, or the
        // current user was removed) are reported as handled and are not saved as messages.
        if (processEventMessage(message, skipDatabase)) {
            result = true;
        } else {
            // History messages go through saveHistoryMessageToDB, and live messages through
            // saveMessageToDB. The result of the save is what the method returns.
            if (skipDatabase) {
                result = MessageDBController.saveHistoryMessageToDB(getService(), message);
            } else {
                result = MessageDBController.saveMessageToDB(getService(), message);
            }
        }

        return result;
    }

    /**
     * Applies group chat event messages to session state, for live messages only: with
     * skipDatabase set it does nothing and returns false. The return value is true only for
     * ROOM_CLOSE and for the current user's own removal, which tells addMessageToSystem not to
     * store the event message.
     */
    private static boolean processEventMessage(final ChatMessage chatMessage, boolean skipDatabase) {
        if (!skipDatabase && chatMessage != null) {
            if (chatMessage.isGroupChatEventMessage()) {
                final GroupChatEventData eventData = (GroupChatEventData) chatMessage.getContentData();
                final BareJID chatJID = chatMessage.getRemoteUserBareJID();
                String groupChatJid = null;
                if (chatJID != null) {
                    groupChatJid = chatJID.toString();
                }

                GroupChatModel groupChatModel = CurrentSession.getGroupChatModelByRoomJID(chatJID);

                // A client code of 0 means no refresh message is sent after the switch.
                int what = 0;
                GroupChatEventData.GroupChatActionType type = eventData.getGroupChatActionType();
                if (type != null) {
                    switch (type) {
                        // Member additions resync the member list and fill in missing room data,
                        // but only for rooms already known to the session.
                        case ACTION_MEMBER_ADD:
                            if (groupChatModel != null) {
                                synGroupChatMembers(groupChatModel.getRoomId());
                                initGroupChat(groupChatModel, eventData, chatJID);
                            }
                            break;
                        case ACTION_ROOM_CREATE:
                            // Room creation may pass a null model, in which case initGroupChat
                            // builds and registers a new one from the event data.
                            initGroupChat(groupChatModel, eventData, chatJID);
                            what = 218;
                            break;
                        case ROOM_NAME_UPDATE:
                            what = 217;
                            if (groupChatModel != null) {
                                groupChatModel.setDisplayName(eventData.getGroupChatName());
                            }
                            break;
                        case ACTION_MEMBER_REMOVE:
                            if (groupChatModel != null) {
                                synGroupChatMembers(groupChatModel.getRoomId());
                                Collection<JIDObject> removeMembers = eventData.getMembersCollection();
                                // If the current user appears among the removed members, the whole
                                // room and its stored messages are removed and processing stops. A
                                // removal event with no member list sends code 218 instead.
                                if (removeMembers != null && removeMembers.size() > 0) {
                                    for (JIDObject jidObject : removeMembers) {
                                        if (CurrentSessionController.isMe(jidObject)) {
                                            removeGroupChat(getService(), groupChatJid);
                                            return true;
                                        }
                                    }
                                } else {
                                    what = 218;
                                }
                            }
                            break;
                        case ACTION_MEMBER_JOIN:
                        case ACTION_MEMBER_QUIT:
                            if (groupChatModel != null) {
                                synGroupChatMembers(groupChatModel.getRoomId());
                                what = 218;
                            }
                            break;
                        // A closed room is removed with code 219 from closeGroupChat, and the
                        // event message itself is not stored.
                        case ROOM_CLOSE:
                            closeGroupChat(getService(), groupChatJid);
                            return true;
                        default:
                            break;
                    }
                }

                // The client receives the room JID string along with the chosen code.
                if (what > 0) {
                    XMPPServiceController.sendToServiceCurrentClient(android.os.Message.obtain(null, what, groupChatJid));
                }
            }
        }

        return false;
    }

    /**
     * Fetches a room's member list from the REST API with Volley, asynchronously. On success it
     * stores the parsed members in CurrentSession under the room ID as a string, for example "42"
     * for room 42, and starts a GroupChatAvatarGenerator with those members.
     */
    private static void synGroupChatMembers(final int groupID) {
        // Locale.ENGLISH keeps %d as plain ASCII digits whatever the device locale is, so the URL
        // path stays valid.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                String.format(Locale.ENGLISH, InstanceModel.getRESTApiUrl() + "/client/chatgroups/%d/members", groupID), null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                List<MemberModel> memberModels = MemberParser.parseMembers(getService(), response);
                CurrentSession.addGroupChatMembers(String.valueOf(groupID), memberModels);
                GroupChatAvatarGenerator groupChatAvatarGenerator = new GroupChatAvatarGenerator(getService(), null, null, memberModels, groupID);
                groupChatAvatarGenerator.execute();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                XMPPServiceController.showLog(error.toString());
            }
        }) {

            // Every request carries the app's default headers built by RequestHeaderUtils.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHeaderUtils.createDefaultHeaders(getService());
            }
        };

        // The request is queued under the tag "members".
        RequestServer.addToRequestQueue(jsonArrayRequest, "members");
    }

    /**
     * With no existing model, registers a new GroupChatModel built from the event's room ID and
     * name and the room JID. With an existing model, it only fills an empty name or a room ID of 0
     * or below, so known values are never overwritten. A null eventData leaves everything
     * unchanged.
     */
    private static void initGroupChat(GroupChatModel groupChatModel, GroupChatEventData eventData, BareJID chatJID) {
        if (eventData != null) {
            if (groupChatModel == null) {
                groupChatModel = new GroupChatModel();
                groupChatModel.setRoomId(eventData.getGroupChatRoomId());
                groupChatModel.setJID(chatJID);
                groupChatModel.setDisplayName(eventData.getGroupChatName());
                CurrentSession.putGroupChat(null, groupChatModel, false);
            } else {
                if (StringUtil.isNull(groupChatModel.getName())) {
                    groupChatModel.setDisplayName(eventData.getGroupChatName());
                }

                if (groupChatModel.getRoomId() <= 0) {
                    groupChatModel.setRoomId(eventData.getGroupChatRoomId());
                }
            }
        }
    }

    /**
     * For group chats, sets both the remote user and the sender to the stanza's full from JID,
     * including the resource. checkIsForMe refines the sender afterwards. A null model leaves the
     * message unchanged.
     */
    private static void initMessageRemoteUse(GroupChatModel model, Message element, ChatMessage chatMessage) throws XMLException {
        if (model == null)
            return;
        JID jid = element.getFrom();
        chatMessage.setRemoteUser(jid);
        chatMessage.setSenderJID(jid);
    }

    /**
     * Sets the message timestamp and returns true only when a delay element was found and its
     * stamp parsed. Any parse failure is caught and handled like an absent delay element.
     */
    private static boolean initMessageRemoteTime(Message msgChild, MessageExtras messageExtras, ChatMessage messageChat) {
        long time = 0L;
        boolean result = false;
        try {

            // The older jabber:x:delay element is checked first; urn:xmpp:delay is used only when
            // it is absent.
            Element x = msgChild.getChildrenNS("x", "jabber:x:delay");

            if (x == null) {
                x = msgChild.getChildrenNS("delay", "urn:xmpp:delay");
            }

            if (x != null) {
                String stamp = x.getAttribute("stamp");
                Date sentDate = XmppDateTime.parseDate(stamp);
                time = sentDate.getTime();
                result = true;
            }
        } catch (Exception e) {
        }

        // Without a usable delay stamp, the body's "time" attribute is used, truncated, or else
        // the current time. For example, a body time of "500.5" gives a timestamp of 500.
        if (time == 0L && StringUtil.notNull(messageExtras.messageTime))
            time = (long) Double.parseDouble(messageExtras.messageTime);
        else if (time == 0L) {
            time = System.currentTimeMillis();
        }

        messageChat.setTimeStamp(time);

        return result;
    }

    /**
     * Returns the body's time attribute exactly as sent, without parsing, or the current time in
     * milliseconds as a string. It is used as the remote time in outgoing receipts.
     */
    private static String checkRemoteTime(MessageExtras messageExtras) {

        if (StringUtil.notNull(messageExtras.messageTime))
            return messageExtras.messageTime;
        else {

            return String.valueOf(System.currentTimeMillis());
        }
    }

    /**
     * Builds a ChatMessage from the current user to the acknowledgement's sender, with the given
     * status and the original body, then notifies clients. A time of 0 is replaced by the current
     * time.
     */
    private static void createOutgoingMessageFromIncomingAnswer(int msgType, String originalBody, long time, String outMessageID, Message msg, ChatModel modelChat, boolean skipDatabase) throws XMLException {
        long messageTime = time;
        if (messageTime == 0L)
            messageTime = System.currentTimeMillis();

        XMPPServiceController.showLog("Single Sync Chat Message:" + originalBody);
        JID sender = CurrentSession.getCurrentUserJID();

        ChatMessage messageChat = new ChatMessage(sender, msg.getFrom(), sender, originalBody, msgType, 0, messageTime, outMessageID, new FileModel(), null);

        // Checking in DB.
        ChatMessage message = MessageDBController.getMessageByPacketID(getService(), outMessageID);
        // A new message is stored only if no message with this packet ID exists yet. An existing
        // one is updated only for status 6 ("read"), and other statuses leave it unchanged.
        if (message == null) {
            addMessageToSystem(messageChat, modelChat, skipDatabase);
        } else if (msgType == 6) {
            message.setDeliveryStatus(msgType);
            addMessageToSystem(message, modelChat, skipDatabase);
        }

        // The acknowledgement carries the stored message when one exists, otherwise the newly
        // built one. It sets replyTo to the service messenger so the client can answer.
        android.os.Message ack = android.os.Message.obtain(null, ackSuccessWhat);
        ack.obj = message != null ? message : messageChat;
        ack.replyTo = getServiceMessenger();
        sendToServiceCurrentClient(ack);
    }

    /**
     * Refines the sender of a group chat message. Any exception from the lookup is logged so that
     * message processing continues.
     */
    private static void checkIsForMe(ChatMessage chatMessage, GroupChatModel groupChatModel) {
        if (groupChatModel != null && chatMessage != null) {
            try {
                setSenderFullJID(chatMessage, groupChatModel);
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
        }
    }

    /**
     * Prefers the occupant full JID the group chat model has recorded for the remote user. If none
     * is known, it derives the sender from the resource.
     */
    private static void setSenderFullJID(ChatMessage chatMessage, GroupChatModel model) throws XMLException {
        String fullJID = model.getOccupantFullJID(chatMessage.getRemoteUser());
        if (fullJID != null) {
            chatMessage.setSenderJID(JID.jidInstance(fullJID));
        } else {
            setSenderJidByResource(chatMessage);
        }
    }

    /**
     * Takes the part of the resource before the first '#' as the user ID. For example, the
     * resource "42#nick" gives "42". A missing resource passes an empty user ID.
     */
    private static void setSenderJidByResource(ChatMessage chatMessage) {
        String nickname = chatMessage.getRemoteUserResource();
        String userID = "";
        if (StringUtil.notNull(nickname)) {
            // The user id is the part of the resource before '#'.
            String[] temp = nickname.split("#");
            userID = temp[0];
        }
        chatMessage.setSenderJID(JID.jidInstanceFromUserId(userID));
    }

    /**
     * Sends data to the current client under the listener's acknowledgement code.
     * processFinalMessageEvenet calls it with null.
     */
    private static void sendResult(Object data, XMPPMessageListener mLListener) {
        android.os.Message ack = android.os.Message.obtain(null, mLListener.getAckSuccessWhat(), data);
        sendToServiceCurrentClient(ack);
    }

    /**
     * Returns true when a group chat message with the same ID is already stored. For single chats
     * (null model) it always returns false.
     */
    private static boolean checkOriginalMessage(GroupChatModel model, Object data) {
        boolean ret = false;
        if (model != null) {
            if (data instanceof ChatMessage) {
                ChatMessage chatMessage = (ChatMessage) data;
                if (chatMessage != null) {
                    ChatMessage tempChatMessage = MessageDBController.getMessageByPacketID(getService(), chatMessage.getMessageID());
                    if (tempChatMessage != null) {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Null-tolerant wrapper around message.getTo().
     */
    private static JID getToJID(Message message) throws XMLException {
        if (message == null) {
            return null;
        } else return message.getTo();
    }

    /**
     * Handles one live stanza in a fixed order. First it drops self-addressed and error stanzas.
     * Then the JSON, pubsub, MUC and subject handlers may consume it. Only after that is the body
     * processed as a chat message or an acknowledgement. skipDatabase also disables the event and
     * subject handling.
     */
    private static void processMessage(Message message, GroupChatModel model, boolean skipDatabase) throws XMLException {
        JID jidFrom = message.getFrom();

        JID jidTo = getToJID(message);
        // A stanza whose to and from JIDs are equal is ignored, so the user's own loopback
        // messages are never stored.
        if (StringUtil.notNull(jidTo) && jidTo.equals(jidFrom)) {
            return;
        }

        if (StanzaType.error == message.getType()) {
            return;
        }

        Log.d(TAG, "Notification received, message = " + message.toString());

        boolean isBroadcastMessage = false;

        if (!skipDatabase) {
            // The parsers run in this order, and the first one that returns true ends processing.
            // A parser that throws returns false, so the stanza moves on to the next parser.
            if (parseBuddyEventMessage(message) ||
                    parseCompanyInvitationEventMessage(message) ||
                    parseAnnouncementEventMessage(message) ||
                    parseFeedEventMessage(message) ||
                    parseRegistrationNotification(message) ||
                    parseEventNotification(message)) {
                return;
            }

            // Pubsub and MUC user events are handled as notifications only and are never stored as
            // chat messages.
            Element pubsubEventEl = message.getChildrenNS("event", "http://jabber.org/protocol/pubsub#event");
            if (pubsubEventEl != null) {
                processPubSubEvent(pubsubEventEl);
                return;
            }

            Element chatGroupEventEl = message.getChildrenNS("event", "http://jabber.org/protocol/muc#user");
            if (chatGroupEventEl != null) {
                processMucEvent(chatGroupEventEl);
                return;
            }

            // These two exact subjects are session-control signals. One is sent to the service
            // (code 103 with argument 1700), the other to the client (code 1702), and neither is
            // stored.
            final String subject = message.getSubject();
            if (subject != null && subject.equals("Current Device Logout")) {
                handleMessageAtService(android.os.Message.obtain(null, 103, 1700, 0));
                return;
            } else if (subject != null && subject.equals("New Device Logon")) {
                sendToServiceCurrentClient(android.os.Message.obtain(null, 1702));
                return;
            }

            // A message counts as broadcast if any subject child has the type "broadcast",
            // ignoring case.
            if (subject != null) {
                List<Element> subClassList = message.getChildren("subject");
                for (Element ele : subClassList) {
                    String subClassTypeMsg = ele.getAttribute("type");
                    if (StringUtil.notNull(subClassTypeMsg)) {
                        if ("broadcast".equalsIgnoreCase(subClassTypeMsg)) {
                            isBroadcastMessage = true;
                            break;
                        }
                    }
                }
            }
        }

        String parseBody = message.getBody();
        if (StringUtil.notNull(parseBody)) {

            MessageExtras messageExtras = new MessageExtras();

            updateMessageExtras(message, messageExtras);

            // Built before assertMessage runs, so it uses the ID known at that moment.
            ChatMessage messageChat = XMPPMessageListenerUtils.createMessageChat(jidFrom, jidTo, parseBody, getInstance().getDefaultMessageStatus(), messageExtras.messageID, isBroadcastMessage, messageExtras.type);

            // Acknowledgement stanzas end here for live processing. With skipDatabase set they
            // continue as content.
            if (!assertMessage(message, messageExtras, model, messageChat, getInstance(), skipDatabase) && !skipDatabase) {
                return;
            }

            // assertMessage may have just assigned an ID from the stanza or a UUID, so a message
            // built without an ID is built again to pick it up.
            if (messageChat != null && StringUtil.isNull(messageChat.getMessageID())) {
                messageChat = XMPPMessageListenerUtils.createMessageChat(jidFrom, jidTo, parseBody, getInstance().getDefaultMessageStatus(), messageExtras.messageID, isBroadcastMessage, messageExtras.type);
            }

            if (messageChat == null)
                return;

            // History messages get their status from RequestChatHistoryController, based on the
            // body type and whether the current user sent them.
            if (skipDatabase) {
                boolean isFromMe = CurrentSessionController.isMe(jidFrom);
                RequestChatHistoryController.setHistoryMessageStatus(messageChat, jidFrom, messageExtras.type, isFromMe);
            }

            // This must run before the status adjustment below, since hasDelay decides whether the
            // message is treated as delivered history.
            boolean hasDelay = initMessageRemoteTime(message, messageExtras, messageChat);

            // Delayed and history messages at status 0 or 1 become 1. Higher statuses such as 5 or
            // 6 are kept.
            if (hasDelay || skipDatabase) {
                if (messageChat.getDeliveryStatus() <= 1) {//History message should be marked as sent.
                    messageChat.setDeliveryStatus(1);
                }
            }

            // The sender fix-up applies only to group chat messages from other users. The current
            // user's own room messages keep the sender set at creation.
            if (model != null && !CurrentSessionController.isMe(jidFrom)) {

                initMessageRemoteUse(model, message, messageChat);
                checkIsForMe(messageChat, model);
            }

            // A live group chat message already stored under the same ID is not stored or
            // announced again.
            if (checkOriginalMessage(model, messageChat) && !skipDatabase)
                return;

            addMessageToSystem(messageChat, model, skipDatabase);

            XMPPService service = getService();

            // Only live, undelayed messages are pushed to the client. They raise a chat
            // notification unless the group chat is listed in the muted database. Delayed messages
            // are stored silently.
            if (!hasDelay && service != null) {
                sendResult(messageChat, getInstance());

                if (model != null) {
                    String jid = model.getJIDString();
                    if (!TextUtils.isEmpty(jid) && mMutedGroupChatsDB.exist(jid)) {
                        return;
                    }
                }
                service.showChatNotification(messageChat);
            }
        }
    }

    /**
     * Handles JSON events of type "buddy" carried in the message event payload. Actions "add",
     * "remove" and "request" refresh the friend or request lists and send codes 171, 172 and 170
     * with the sender's bare JID. An unknown action is not consumed, so the stanza continues to
     * the later parsers.
     */
    private static boolean parseBuddyEventMessage(Message message) {
        boolean isEventMessage = false;
        if (message != null) {
            try {
                String eventData = message.getEvent();
                if (!StringUtil.isNull(eventData)) {
                    JSONObject jsonEvent = JSONObjectInstrumentation.init(eventData);
                    String type = null;
                    if (jsonEvent.has("type")) {
                        type = jsonEvent.getString("type");
                    }
                    if ("buddy".equals(type)) {
                        String action = null;
                        if (jsonEvent.has("action")) {
                            action = jsonEvent.getString("action");
                        }
                        JSONObject fromUser = JsonUtils.getJsonObject(jsonEvent, "from");
                        int user_id = JsonUtils.getInt(fromUser, "id");

                        // A request from a user already recorded in reviewedContactsRequestDB is
                        // consumed silently, without refreshing lists or notifying the client.
                        if ("request".equals(action) &&
                                reviewedContactsRequestDB != null &&
                                reviewedContactsRequestDB.exist(user_id)) {
                            isEventMessage = true;
                        } else {

                            // Removal by a recorded user first deletes that record, so a later
                            // request from the same user is shown again.
                            if ("remove".equals(action) &&
                                    reviewedContactsRequestDB != null &&
                                    reviewedContactsRequestDB.exist(user_id)) {
                                reviewedContactsRequestDB.deleteInvitation(user_id);
                            }
                            String remoteJIDString = null;
                            if (jsonEvent.has("from")) {
                                JSONObject from = jsonEvent.getJSONObject("from");
                                if (from.has("xmpp_username")) {
                                    // The remote JID is built from the sender's xmpp_username. It
                                    // stays null when that field or the "from" object is missing.
                                    remoteJIDString = BareJID.bareJIDInstanceFromUserId(from.getString("xmpp_username")).toString();
                                }
                            }
                            int what = -1;
                            if ("add".equals(action)) {
                                what = 171;
                                AsyncTaskController.startTask(new ListFriendsTask(null));
                            } else if ("remove".equals(action)) {
                                what = 172;
                                CurrentSession.removeFriend(remoteJIDString);
                                AsyncTaskController.startTask(new ListFriendsTask(null));
                            } else if ("request".equals(action)) {
                                what = 170;
                                AsyncTaskController.startTask(new ListFriendRequestsTask(null));
                            }

                            if (what > 0) {
                                XMPPServiceController.sendToServiceCurrentClient(android.os.Message.obtain(null, what, remoteJIDString));
                                isEventMessage = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
        }

        return isEventMessage;
    }

    /**
     * True when the stanza carries an archive "fin" element. Errors are logged and count as false.
     */
    private static boolean isFinalMessage(Message message) {
        boolean result = false;
        if (message != null) {
            try {
                Element eleFin = message.getChildrenNS("fin", "urn:xmpp:mam:0");
                result = eleFin != null;
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
        }
        return result;
    }

    /**
     * Consumes every JSON event of type "company". It forwards the event to the client under code
     * 173 only when the company ID is not recorded in reviewedCompanyInvitationsDB.
     */
    private static boolean parseCompanyInvitationEventMessage(Message message) {
        boolean isEventMessage = false;
        if (message != null) {
            try {
                String eventData = message.getEvent();
                if (!StringUtil.isNull(eventData)) {
                    JSONObject jsonEvent = JSONObjectInstrumentation.init(eventData);
                    String type = null;
                    if (jsonEvent.has("type")) {
                        type = jsonEvent.getString("type");
                    }
                    if ("company".equals(type)) {
                        JSONObject company = JsonUtils.getJsonObject(jsonEvent, "company");
                        int company_id = JsonUtils.getInt(company, "id");

                        if (reviewedCompanyInvitationsDB != null && reviewedCompanyInvitationsDB.exist(company_id)) {
                            isEventMessage = true;
                        } else {
                            XMPPServiceController.sendToServiceCurrentClient(android.os.Message.obtain(null, 173, jsonEvent));
                            isEventMessage = true;
                        }
                    }
                }
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
        }
        return isEventMessage;
    }

    /**
     * Converts a "registration_accept" event into a NotificationModel, with type, action, the
     * nested event's id and name, and the timestamp, and sends it under code 177. Only XML and
     * JSON errors are caught here.
     */
    private static boolean parseRegistrationNotification(Message message) {
        boolean isEventMessage = false;
        if (message != null) {
            try {
                String eventData = message.getEvent();
                if (!StringUtil.isNull(eventData)) {
                    JSONObject jsonEvent = JSONObjectInstrumentation.init(eventData);
                    String type = null;
                    if (jsonEvent.has("type")) {
                        type = jsonEvent.getString("type");
                    }
                    if ("registration_accept".equals(type)) {
                        NotificationModel notificationModel = new NotificationModel();
                        notificationModel.setNotification_type(JsonUtils.getString(jsonEvent, "type"));
                        notificationModel.setActionByName(JsonUtils.getString(jsonEvent, "action"));

                        JSONObject eventJsonObject = JsonUtils.getJsonObject(jsonEvent, "event");
                        int id = JsonUtils.getInt(eventJsonObject, "id");
                        String name = JsonUtils.getString(eventJsonObject, "name");
                        notificationModel.setId(id);
                        notificationModel.setName(name);
                        notificationModel.setTimestamp(JsonUtils.getString(jsonEvent, "timestamp"));
                        XMPPServiceController.sendToServiceCurrentClient(android.os.Message.obtain(null, 177, notificationModel));
                        isEventMessage = true;
                    }
                }
            } catch (XMLException xe) {
                MLog.e(TAG, xe);
            } catch (JSONException je) {
                MLog.e(TAG, je);
            }
        }
        return isEventMessage;
    }

    /**
     * Consumes events whose type matches this exact string and sends code 174 with an empty
     * string. The event content itself is not passed on.
     */
    private static boolean parseAnnouncementEventMessage(Message message) {
        boolean isEventMessage = false;
        if (message != null) {
            try {
                String eventData = message.getEvent();
                if (!StringUtil.isNull(eventData)) {
                    JSONObject jsonEvent = JSONObjectInstrumentation.init(eventData);
                    String type = null;
                    if (jsonEvent.has("type")) {
                        type = jsonEvent.getString("type");
                    }
                    if ("annoucement".equals(type)) {
                        XMPPServiceController.sendToServiceCurrentClient(android.os.Message.obtain(null, 174, ""));
                        isEventMessage = true;
                    }
                }
            } catch (XMLException xe) {
                MLog.e(TAG, xe);
            } catch (JSONException je) {
                MLog.e(TAG, je);
            }
        }
        return isEventMessage;
    }

    /**
     * Forwards JSON events of type "event" unchanged to the client under code 178.
     */
    private static boolean parseEventNotification(Message message) {
        boolean isEventMessage = false;
        if (message != null) {
            try {
                String eventData = message.getEvent();
                if (!StringUtil.isNull(eventData)) {
                    JSONObject jsonEvent = JSONObjectInstrumentation.init(eventData);
                    String type = null;
                    if (jsonEvent.has("type")) {
                        type = jsonEvent.getString("type");
                    }
                    if ("event".equals(type)) {
                        XMPPServiceController.sendToServiceCurrentClient(android.os.Message.obtain(null, 178, jsonEvent));
                        isEventMessage = true;
                    }
                }
            } catch (XMLException xe) {
                MLog.e(TAG, xe);
            } catch (JSONException je) {
                MLog.e(TAG, je);
            }
        }
        return isEventMessage;
    }

    /**
     * True when the stanza carries an archive "result" element. It is checked before
     * isFinalMessage in processMessageEvent.
     */
    private static boolean isHistoryMessage(Message message) {
        boolean result = false;
        if (message != null) {
            try {
                Element resultElement = message.getChildrenNS("result", "urn:xmpp:mam:0");
                result = resultElement != null;
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
        }
        return result;
    }

    /**
     * Ends an archive query. It reports the queryid and the "complete" flag to
     * RequestChatHistoryManager, then calls MessageDBController.clearHistoryMessage. A refresh
     * query sends code 211 followed by an acknowledgement with null data; any other query sends
     * code 212.
     */
    private static void processFinalMessageEvenet(Message message) {
        try {
            Element finElement = message.getChildrenNS("fin", "urn:xmpp:mam:0");
            if (finElement != null) {
                // Boolean.parseBoolean is true only for "true" ignoring case, so a missing or
                // different attribute counts as incomplete.
                boolean isComplete = Boolean.parseBoolean(finElement.getAttribute("complete"));
                String queryID = finElement.getAttribute("queryid");

                RequestChatHistoryManager.getInstance().checkFinalMessage(queryID, isComplete);

                MessageDBController.clearHistoryMessage(getService());

                boolean isRefresh = RequestChatHistoryManager.getInstance().getRequestIsRefresh(queryID);

                if (isRefresh) {
                    sendToServiceCurrentClient(android.os.Message.obtain(null, 211));
                    sendResult(null, getInstance());
                } else {
                    sendToServiceCurrentClient(android.os.Message.obtain(null, 212, null));
                }
            }
        } catch (Exception e) {
            MLog.e(TAG, e);
        }
    }

    /**
     * Consumes every JSON event of type "feed". It forwards the event under code 175 only when
     * containsLikeFromSameUserOnSameFeed reports no match in feedsNotificationDB.
     */
    private static boolean parseFeedEventMessage(Message message) {
        boolean isEventMessage = false;
        if (message != null) {
            try {
                String eventData = message.getEvent();
                if (!StringUtil.isNull(eventData)) {
                    JSONObject jsonEvent = JSONObjectInstrumentation.init(eventData);
                    String type = null;
                    if (jsonEvent.has("type")) {
                        type = jsonEvent.getString("type");
                    }
                    if ("feed".equals(type)) {
                        FeedNotificationModel feedNotificationModel = NotificationsParser.parseFeedNotification(jsonEvent);
                        if (feedsNotificationDB != null && feedsNotificationDB.containsLikeFromSameUserOnSameFeed(feedNotificationModel)) {
                            isEventMessage = true;
                        } else {
                            XMPPServiceController.sendToServiceCurrentClient(android.os.Message.obtain(null, 175, jsonEvent));
                            isEventMessage = true;
                        }
                    }
                }
            } catch (XMLException xe) {
                MLog.e(TAG, xe);
            } catch (JSONException je) {
                MLog.e(TAG, je);
            }
        }
        return isEventMessage;
    }

    /**
     * Unwraps an archived message from result, then forwarded, then message (jabber:client) and
     * stores it as history with skipDatabase set to true. That route uses saveHistoryMessageToDB,
     * skips group event handling, and never notifies the user.
     */
    private static void processHistoryMessageEvent(Message message, GroupChatModel model) {
        if (message != null) {
            try {
                Element resultElement = message.getChildrenNS("result", "urn:xmpp:mam:0");
                if (resultElement != null) {
                    Element forwardedElement = resultElement.getChildrenNS("forwarded", "urn:xmpp:forward:0");
                    if (forwardedElement != null) {
                        Element messageElement = forwardedElement.getChildrenNS("message", "jabber:client");
                        if (messageElement != null) {
                            Message msg = new Message(messageElement);
                            JID jidTo = msg.getTo();
                            JID jidFrom = msg.getFrom();

                            ChatModel chatModel = null;

                            // When both JIDs are rooms, the from room wins because it is assigned
                            // last. getGroupChatModel registers rooms the session did not know
                            // yet.
                            if (ChatModelController.isRoom(jidTo)) {
                                chatModel = getGroupChatModel(jidTo);
                            }

                            if (ChatModelController.isRoom(jidFrom)) {
                                chatModel = getGroupChatModel(jidFrom);
                            }

                            // Self-addressed archived messages are skipped, as in processMessage.
                            if (StringUtil.notNull(jidTo) && jidTo.equals(jidFrom)) {
                                return;
                            }

                            String parseBody = msg.getBody();
                            if (StringUtil.notNull(parseBody)) {

                                MessageExtras messageExtras = new MessageExtras();

                                updateMessageExtras(msg, messageExtras);

                                ChatMessage messageChat = XMPPMessageListenerUtils.createMessageChat(jidFrom, jidTo, parseBody, getInstance().getDefaultMessageStatus(), messageExtras.messageID, false, messageExtras.type);

                                if (messageChat == null)
                                    return;
                                boolean isFromMe = CurrentSessionController.isMe(jidFrom);
                                RequestChatHistoryController.setHistoryMessageStatus(messageChat, jidFrom, messageExtras.type, isFromMe);

                                boolean hasDelay = initMessageRemoteTime(msg, messageExtras, messageChat);

                                // Unlike processMessage, only messages with a delay element are
                                // raised to status 1 here. Other archived messages keep the status
                                // set by setHistoryMessageStatus.
                                if (hasDelay) {
                                    if (messageChat.getDeliveryStatus() <= 1) {//History message should be marked as sent.
                                        messageChat.setDeliveryStatus(1);
                                    }
                                }

                                if (chatModel != null && !isFromMe) {
                                    initMessageRemoteUse((GroupChatModel) chatModel, msg, messageChat);
                                    checkIsForMe(messageChat, (GroupChatModel) chatModel);
                                }

                                // Guest chat senders are always derived from the resource, whether
                                // or not a room model exists.
                                if (StringUtil.isGuestChat(jidFrom)) {
                                    setSenderJidByResource(messageChat);
                                }
                                addMessageToSystem(messageChat, chatModel, true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
        }
    }

    /**
     * Returns the session's group chat model for the JID, creating and registering an empty one
     * when missing. It returns null only for a null JID.
     */
    private static GroupChatModel getGroupChatModel(JID jid) {
        if (jid == null) return null;

        GroupChatModel groupChatModel = CurrentSessionController.getGroupChatModel(jid);
        if (groupChatModel == null) {
            groupChatModel = new GroupChatModel(jid);
            CurrentSessionController.putGroupChatModel(getService(), groupChatModel);
        }

        return groupChatModel;
    }

    /**
     * Dispatches one message event. Archive results are checked first, then archive end markers,
     * and all other non-null messages go to live processing with skipDatabase false.
     */
    protected static void processMessageEvent(MessageModule.AbstractMessageEvent be, GroupChatModel model) throws XMLException {

        Message message = be.getMessage();
        if (isHistoryMessage(message)) {
            processHistoryMessageEvent(message, model);
        } else if (isFinalMessage(message)) {
            processFinalMessageEvenet(message);
        } else if (message != null) {
            processMessage(message, model, false);
        }
    }

    /**
     * Shows one notification per item of the first child of a pubsub event, tagged with that
     * child's "nodeid". Nothing happens when the service or the first child is missing.
     */
    private static void processPubSubEvent(Element pubsubEventEl) throws XMLException {
        if (pubsubEventEl == null) return;

        XMPPService service = getService();
        if (service == null) return;

        Element itemsEl = pubsubEventEl.getFirstChild();
        if (itemsEl == null) return;

        String itemNodeID = itemsEl.getAttribute("nodeid");
        List<Element> itemsList = itemsEl.getChildren("item");
        // Within an item, the last body, action and actor child wins, because each loop overwrites
        // the previous value. An item with none of them is still announced, with null values.
        for (Element itemEl : itemsList) {
            String itemID = itemEl.getAttribute("id");
            ContentData contentData = null;
            String action = null;
            JIDObject jidObject = null;

            List<Element> bodyElements = itemEl.getChildren("body");
            for (Element bodyEl : bodyElements) {
                if (bodyEl != null) {
                    contentData = ContentDataController.createContentData(bodyEl.getValue(), null, null);
                }
            }

            List<Element> actionElements = itemEl.getChildren("action");
            for (Element actionEl : actionElements) {
                if (actionEl != null) {
                    action = actionEl.getValue();
                }
            }

            List<Element> actorElements = itemEl.getChildren("actor");
            for (Element actorEl : actorElements) {
                if (actorEl != null) {
                    jidObject = parseActor(actorEl);
                }
            }

            service.showMessageEventNotification(itemNodeID, itemID, contentData, action, jidObject);
        }
    }

    /**
     * Applies a muc#user event from the attributes of its first child. A subscription of "none"
     * removes the room, and any other value saves it. A removal for a room unknown to the session
     * is ignored entirely, including its notification.
     */
    private static void processMucEvent(Element mucEventEl) throws XMLException {
        if (mucEventEl == null) return;

        XMPPService service = getService();
        if (service == null) return;

        Element itemsEl = mucEventEl.getFirstChild();
        if (itemsEl == null) return;

        String jid = itemsEl.getAttribute("jid");
        String name = itemsEl.getAttribute("name");
        String subscription = itemsEl.getAttribute("subscription");
        Integer roomID = StringUtil.convertStringToInt(itemsEl.getAttribute("id"));
        JIDObject jidObject = null;

        boolean isRemove = "none".equals(subscription);

        GroupChatModel model = CurrentSession.getGroupChatModelByRoomJID(BareJID.bareJIDInstance(jid));
        if (isRemove && model == null) {
            return;
        }

        if (isRemove) {
            removeGroupChat(service, jid);
        } else {
            saveGroupChat(service, jid, name, roomID);
        }

        List<Element> actorElements = itemsEl.getChildren("actor");
        for (Element actorEl : actorElements) {
            if (actorEl != null) {
                jidObject = parseActor(actorEl);
            }
        }

        // The notification gets two flags: whether subscription is "subscribed" and whether it is
        // "none". A subscription that is neither leaves both false.
        service.showInvitationRemoveToGroupChatNotification(jidObject, jid, name, "subscribed".equals(subscription), "none".equals(subscription));
    }

    /**
     * Registers a room only when both the room ID and the JID are present, then sends code 216 to
     * the client.
     */
    private static void saveGroupChat(Context context, String roomJid, String name, Integer roomID) {
        if (!StringUtil.isNull(roomID) && !StringUtil.isNull(roomJid)) {
            GroupChatModel model = new GroupChatModel(JID.jidInstance(roomJid), name);
            model.setRoomId(roomID);
            CurrentSession.putGroupChat(context, model);

            sendToServiceCurrentClient(android.os.Message.obtain(null, 216));
        }
    }

    /**
     * Default removal, reported to the client under code 215.
     */
    private static void removeGroupChat(Context context, String roomJid) {
        removeGroupChat(context, roomJid, 215);
    }

    /**
     * Removes the room from the session, deletes its stored messages and sends the given code with
     * the room JID. A null or empty JID does nothing.
     */
    private static void removeGroupChat(Context context, String roomJid, Integer what) {
        if (!StringUtil.isNull(roomJid)) {
            CurrentSession.removeGroupChatModel(context, BareJID.bareJIDInstance(roomJid));
            MessageDBController.removeMessageOfUser(context, JID.jidInstance(roomJid));
            sendToServiceCurrentClient(android.os.Message.obtain(null, what, roomJid));
        }
    }

    /**
     * Same cleanup as removal, but reported under code 219 so clients can tell a closed room from
     * a removed one.
     */
    private static void closeGroupChat(Context context, String roomJid) {
        removeGroupChat(context, roomJid, 219);
    }

    /**
     * Builds a JIDObject from an actor's "jid" attribute and its name and avatar children, with
     * the last child of each kind winning. It returns null when the jid attribute is missing.
     */
    private static JIDObject parseActor(Element actorEl) throws XMLException {
        JIDObject jidObject = null;
        if (actorEl != null) {
            String jid = actorEl.getAttribute("jid");
            if (jid != null) {
                String name = null;
                List<Element> nameElements = actorEl.getChildren("name");
                for (Element nameEl : nameElements) {
                    name = nameEl.getValue();
                }

                String avatar = null;
                List<Element> avatarElements = actorEl.getChildren("avatar");
                for (Element avatarEl : avatarElements) {
                    avatar = avatarEl.getValue();
                }

                jidObject = new JIDObject(jid, name, avatar);
            }
        }
        return jidObject;
    }

    /**
     * Per-stanza values read from the body element by updateMessageExtras. type defaults to
     * "message". messageID may be filled later by assertMessage. messageTimeValue is the truncated
     * numeric form of messageTime, or 0 when it is absent.
     */
    public static class MessageExtras {
        String type;
        String messageID;
        String messageTime;
        Long messageTimeValue;
        String originalBody;
    }
}
