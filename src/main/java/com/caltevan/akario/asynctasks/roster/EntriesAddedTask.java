/*
 * Handles a roster entry added event by rebuilding the roster model list for a newly seen contact.
 * The contact must be in the session roster, must not be a conference JID, must have no model yet
 * and must belong to the service's own domain. When all of these hold, it sends 503 to the current
 * client and the success code to that client in onPostExecute. Any other outcome sends nothing.
 */
package com.caltevan.akario.asynctasks.roster;

import android.os.Message;
import android.os.Messenger;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.asynctasks.XMPPAsyncTask;
import com.caltevan.akario.model.JIDObject;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.StringUtil;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterModule;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterStore;

public class EntriesAddedTask extends XMPPAsyncTask<Object, Void, Boolean> {

	private RosterModule.RosterEvent rosterEvent;

	public EntriesAddedTask(Messenger callbackMessenger, RosterModule.RosterEvent rosterEvent) {
		super(callbackMessenger);
		this.rosterEvent = rosterEvent;
	}

	@Override
	protected int getSuccessResult() {
		return 501;
	}

	@Override
	protected int getFailResult() {
		return 1602;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		try {
			RosterStore roster = CurrentSession.getRoster();
			if(roster==null){
				return false;
			}
			BareJID jid = rosterEvent.getItem().getJid();
			if(StringUtil.isConferenceJid(jid)){
				return false;
			}
			// An existing model means the contact is already known, so nothing changes and false
			// is returned.
			if (CurrentSession.getRosterModelByJidObject(getService(), new JIDObject(jid.toString(), null, null), null) == null) {
				// The event item must also be present in the live roster store before the list is
				// rebuilt.
				if(roster.get(jid)==null) {
					return false;
				}

				// only contacts of the own domain are taken
				if (!jid.getDomain().equals(XMPPServiceController.getDomainString())) {
					// For example, a contact on another domain while the service domain is
					// example.org stops here with false.
					return false;
				}
				// Rebuilds the whole model list from the session's current models rather than
				// adding a single entry.
				CurrentSession.putRosterModelList(getService(), CurrentSession.getRosterModels(), true);
				sendToServiceCurrentClient(Message.obtain(null, 503));
				return true;
			}
			return false;
		} catch (Exception e) {
			XMPPServiceController.printStackTrace(e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Only true sends the success code, so rejected entries stay silent toward the client.
		if (result) {
			reportSuccess();
		}
	}
}
