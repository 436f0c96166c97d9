/*
 * Handles a roster entry removal. A conference JID goes to group chat removal; any other JID
 * triggers a rebuild of the roster model list. In both cases 503 is sent to the current client and
 * the success code is reported in onPostExecute. Only a null event or an exception skips the
 * reports.
 */
package com.caltevan.akario.asynctasks.roster;

import android.os.Message;
import android.os.Messenger;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.asynctasks.XMPPAsyncTask;
import com.caltevan.akario.group_chats.GroupChatXMPPServiceListener;
import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.common.CurrentSessionController;
import com.caltevan.utils.StringUtil;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterModule;

public class EntriesDeletedTask extends XMPPAsyncTask<Object, Void, Boolean> {

	private RosterModule.RosterEvent rosterEvent;

	public EntriesDeletedTask(Messenger callbackMessenger, RosterModule.RosterEvent rosterEvent) {
		super(callbackMessenger);
		this.rosterEvent = rosterEvent;
	}

	@Override
	protected int getSuccessResult() {
		return 502;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		// A null event returns false, so no message is sent at all.
		if(rosterEvent == null) return false;
		try {
			BareJID jid 			= rosterEvent.getItem().getJid();
			if(StringUtil.isConferenceJid(jid)){
				// The boolean result is ignored. A conference JID with no matching group chat
				// model still sends 503 and returns true.
				processGroupChatRemove(jid);
			}
			else {
				CurrentSession.putRosterModelList(getService(), CurrentSession.getRosterModels(), true);
			}
			sendToServiceCurrentClient(Message.obtain(null, 503));
			return true;
		} catch (Exception e) {
			XMPPServiceController.printStackTrace(e);
			return false;
		}
	}
	
	/**
	 * Returns false when the session has no group chat model for the JID. Otherwise it notifies
	 * the group chat listener of the removal.
	 */
	protected boolean processGroupChatRemove(BareJID jid){
		GroupChatModel groupChatModel = CurrentSessionController.getGroupChatModel(jid);
		if(groupChatModel == null) return false;
		GroupChatXMPPServiceListener
				.notifyGroupChatModelRemoved(getService(), groupChatModel);
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			reportSuccess();
		}
	}
}
