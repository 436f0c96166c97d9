/*
 * Links group-chat work to the XMPP service message loop. handleClientMessage sends incoming
 * client messages, chosen by their what code, to async tasks, and the static builders create the
 * Messages carrying those codes. A 301 message from createOutgoingGroupChatMessage holds the
 * ChatMessage as obj and the room JID under "CHATROOM", which the handler reads back. A 2600
 * message from createRequestGroupChatInfo holds the GroupChatModel, which the handler casts and
 * gives to RequestGroupChatInfo. The Bundle keys written by the builders must stay the same as
 * those read in the handler.
 */
package com.caltevan.akario.group_chats;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.caltevan.akario.XMPPService;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.XMPPServiceListener;
import com.caltevan.akario.asynctasks.MultiUserChatTask;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.group_chats.asynctasks.RequestGroupChatInfo;
import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.common.CurrentSessionController;
import com.caltevan.utils.StringUtil;

import tigase.jaxmpp.core.client.BareJID;

public class GroupChatXMPPServiceListener implements XMPPServiceListener {

	@Override
	public String getServiceId() {
		// Class.toString yields "class " plus the fully qualified name, which gives this listener
		// a distinct id.
		return GroupChatXMPPServiceListener.class.toString();
	}

	@Override
	public void handleClientMessage(XMPPService service, Messenger replyMessenger, int what, Bundle data, Object sent) {
		// Codes not listed here are ignored.
		switch (what) {
		case 301:
			String roomName = data.getString("CHATROOM");

			// Start an asynchronous multi-user chat task for the room
			AsyncTaskController.startTask(new MultiUserChatTask(), new Object[]{replyMessenger, roomName, sent});
			break;
		case 2600:
			// The cast assumes sent is a GroupChatModel, as createRequestGroupChatInfo supplies;
			// any other object throws ClassCastException.
			AsyncTaskController.startTask(new RequestGroupChatInfo(replyMessenger, (GroupChatModel) sent));
			break;
		case 7500: {
			String room_jid = data.getString("CHATROOM");
			Integer room_id = Integer.valueOf(data.getInt("roomid"));
			Integer company_id = Integer.valueOf(data.getInt("companyid"));
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Builds a code 360 message whose sender and room are stored as bare JID strings, tagged as an
	 * XMPP request.
	 */
	public static Message createGroupDeclineMessage(BareJID senderJID, String inviteMotive, BareJID chatroomJID) {
		Message msg = Message.obtain(null, 360);

		Bundle data = new Bundle();
		data.putString("USERJID", StringUtil.getBareJIDString(senderJID));
		data.putString("INVITEMOTIVE", inviteMotive);
		data.putString("CHATROOM", StringUtil.getBareJIDString(chatroomJID));
		XMPPServiceController.addXmppRequestType(data);
		msg.setData(data);

		return msg;
	}

	public static Message createOutgoingGroupChatMessage(BareJID chatroom, ChatMessage message) {
		Message msg = Message.obtain(null, 301, message);
		Bundle data = new Bundle();
		data.putString("CHATROOM", StringUtil.getBareJIDString(chatroom));
		// Tagged with addHttpRequestType, whereas the decline message uses addXmppRequestType.
		XMPPServiceController.addHttpRequestType(data);
		msg.setData(data);
		return msg;
	}

	public static void notifyRemovedFromGroupChat(Context context, GroupChatModel model) {
		// The model leaves the session first. The message then carries its display name under
		// "CHATROOM" and its room JID under "id", and goes to the current client.
		CurrentSessionController.removeGroupChatModel(context, model);

		Message msg = Message.obtain(null, 354);

		Bundle data = new Bundle();
		data.putString("CHATROOM", model.getNameForChats(XMPPServiceController.getService()));
		data.putString("id", model.getRoomJID());

		XMPPServiceController.addXmppRequestType(data);
		msg.setData(data);
		XMPPServiceController.sendToServiceCurrentClient(msg);
	}

	public static void notifyGroupChatModelRemoved(Context context, GroupChatModel model) {
		// Same steps as notifyRemovedFromGroupChat, but the message is sent with code 352.
		CurrentSessionController.removeGroupChatModel(context, model);

		Message msg = Message.obtain(null, 352);

		Bundle data = new Bundle();
		data.putString("CHATROOM", model.getNameForChats(XMPPServiceController.getService()));
		data.putString("id", model.getRoomJID());

		XMPPServiceController.addXmppRequestType(data);
		msg.setData(data);
		XMPPServiceController.sendToServiceCurrentClient(msg);
	}

	public static Message createRequestGroupChatInfo(GroupChatModel model) {
		Message msg = Message.obtain(null, 2600, model);
		// The request type is added to the Message itself; no data Bundle is attached.
		XMPPServiceController.addHttpRequestType(msg);
		return msg;
	}
}
