/*
 * Applies an incoming presence stanza to the roster model of its sender. It updates the stored
 * avatar hash from a vcard-temp:x:update child, then adds the presence or removes it for that full
 * JID. Success is reported only when a model was found and updated.
 */
package com.caltevan.akario.asynctasks.roster;

import android.os.Messenger;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.asynctasks.XMPPAsyncTask;
import com.caltevan.akario.model.JIDObject;
import com.caltevan.akario.model.RosterModel;
import com.caltevan.common.CurrentSession;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

public class PresenceChangedTask extends XMPPAsyncTask<Object, Void, Boolean> {

	private Presence presence;
	public PresenceChangedTask(Messenger callbackMessenger, Presence presence) {
		super(callbackMessenger);
		this.presence = presence;
	}

	@Override
	protected int getSuccessResult() {
		return 504;
	}
	
	@Override
	protected Boolean doInBackground(Object... params) {
		// Without a live connection the stanza is dropped and nothing is reported.
		if (CurrentSession.getConnection() == null)
			return false;
		try {
			JID fromJid 		= presence.getFrom();
			// Senders with no roster model, such as strangers, return false silently.
			RosterModel model = CurrentSession.getRosterModelByJidObject(getService(), new JIDObject(fromJid.toString(), null, null), null);
			if (model == null)
				return false;
			Element x = presence.getChildrenNS("x", "vcard-temp:x:update");
			if (x != null) {
				// Only the first child of the update element is read as the photo hash, and an
				// empty element leaves the hash unchanged.
				final Element photo = x.getFirstChild();
				if (photo != null) {
					String newHash = photo.getValue();
					// Overwrites the hash only when it differs, so repeated presences with the
					// same avatar leave the model as it was.
					if (newHash != null && !newHash.equals(model.getPhotoHash())) {
						model.setPhotoHash(newHash);
					}
				}
			}
			StanzaType type = presence.getType();
			// A presence without a type attribute is treated as normal, so it is added below
			// rather than removed.
			if(type == null){
				type = StanzaType.normal;
			}
			model.setJID(fromJid);
			XMPPServiceController.showLog("Presence Changed Sender: " + fromJid + ", Presence Type: " + type);
			if(StanzaType.unavailable.equals(type)){
				// Removal uses the full sender JID, so a single resource going offline leaves the
				// contact's other resources untouched.
				model.removePresence(fromJid);
			}else{
				model.addPresence(presence);
			}
			return true;
		} catch (Exception e) {
			XMPPServiceController.printStackTrace(e);
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			reportSuccess();
		}
	}

}
