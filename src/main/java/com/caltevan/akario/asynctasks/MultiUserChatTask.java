/*
 * Sends one chat message to a group-chat room in the background and records whether it was
 * delivered. The parameters are matched by type, so their order does not matter. The room is
 * joined the first time it is used and cached in the current session for later sends. After the
 * send, onPostExecute saves the message with status 1 or 2 and reports to the caller. The message
 * id is the error object on failure.
 */
package com.caltevan.akario.asynctasks;

import android.os.Messenger;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.db.controller.MessageDBController;
import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.common.CurrentSession;
import com.caltevan.common.CurrentSessionController;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.j2se.Jaxmpp;

public class MultiUserChatTask extends XMPPAsyncTask<Object, Void, Boolean> {
	private ChatMessage chatMessage = null;

	@Override
	protected int getSuccessResult() {
		return 202;
	}

	@Override
	protected int getFailResult() {
		return 203;
	}

	private String getMessageId() {
		// Returns null until a ChatMessage parameter has been found.
		return chatMessage == null ? null : chatMessage.getMessageID();
	}

	@Override
	protected Object getErrorObject() {
		return getMessageId();
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		BareJID groupChatBareJID = null;
		// When two parameters have the same type, the later one wins. A String is parsed into a
		// BareJID, so either form can name the room.
		for (Object param : params) {
			if (param instanceof Messenger) {
				callbackMessenger = (Messenger) param;
			} else if (param instanceof BareJID) {
				groupChatBareJID = (BareJID) param;
			} else if (param instanceof String) {
				groupChatBareJID = BareJID.bareJIDInstance((String) param);
			} else if (param instanceof ChatMessage) {
				chatMessage = (ChatMessage) param;
			}
		}

		try {
			Jaxmpp connection = CurrentSession.getConnection();
			// A missing or disconnected connection falls through to false, and the message is then
			// saved as failed.
			if (connection != null && connection.isConnected()) {
				GroupChatModel groupChatModel = CurrentSessionController.getGroupChatModel(groupChatBareJID);
				// A room JID that has no group-chat model in the session gives false before any
				// join is tried.
				if (groupChatModel == null)
					return false;
				Room room = CurrentSession.getRoom(groupChatModel);
				if (room == null) {
					// The room's local part and domain name the room. The group's display name is
					// passed as the nickname to join with.
					room = connection.getModule(MucModule.class).join(groupChatBareJID.getLocalpart(), groupChatBareJID.getDomain(), groupChatModel.getDisplayName());
					// The joined room is cached, so later sends to this group reuse it instead of
					// joining again.
					CurrentSession.addRoom(groupChatModel, room);
				}
				room.sendMessage(chatMessage, null, null);
				return true;
			}
		} catch (Exception e) {
			XMPPServiceController.printStackTrace(e);
		}
		return false;
	}

	private void answerService(int deliveryStatus) {
		chatMessage.setDeliveryStatus(deliveryStatus);
		// The status is saved before the report, so the database already shows the outcome when
		// the caller hears of it.
		MessageDBController.saveMessageToDB(getService(), chatMessage);

		// 1 = sent, 2 = failed
		if (deliveryStatus == 1)
			reportSuccess();
		else
			reportError();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result == true) {
			answerService(1);
		} else {
			answerService(2);
		}
	}

}
