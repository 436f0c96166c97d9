/*
 * Routes roster events from the XMPP roster module. Added and removed items start EntriesAddedTask
 * and EntriesDeletedTask through AsyncTaskController. Updates are applied directly: the item is
 * looked up in CurrentSession's roster store. A conference JID renames the matching group chat
 * model and notifies the client with code 350. Any other JID updates the cached RosterModel and
 * notifies the client with code 503. An update for an item missing from the store is also handled
 * as an added entry.
 */
package com.caltevan.akario.xmpp.listeners;

import android.os.Message;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.asynctasks.roster.EntriesAddedTask;
import com.caltevan.akario.asynctasks.roster.EntriesDeletedTask;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.akario.model.JIDObject;
import com.caltevan.akario.model.RosterModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.common.CurrentSessionController;
import com.caltevan.utils.StringUtil;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.observer.BaseEvent;
import tigase.jaxmpp.core.client.observer.EventType;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterItem;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterModule;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterStore;

public class XMPPRosterListener extends XMPPServiceListener {

	private static XMPPRosterListener instance = null;

	public static XMPPRosterListener getInstance() {
		if (instance == null) {
			instance = new XMPPRosterListener();
		}
		return instance;
	}

	private XMPPRosterListener() {
		super();
	}



	@Override
	public void handleEvent(BaseEvent be) throws JaxmppException {
		// roster
		if (be instanceof RosterModule.RosterEvent) {
			final EventType eventType = be.getType();
			final RosterModule.RosterEvent rosterEvent = (RosterModule.RosterEvent) be;

			// Roster event types other than these three are ignored.
			if (RosterModule.ItemAdded.equals(eventType)) {
				// new roster item -> add to CS
				entriesAdded(rosterEvent);
			} else if (RosterModule.ItemRemoved.equals(eventType)) {
				// removed roster item -> delete from CS
				entriesDeleted(rosterEvent);
			} else if (RosterModule.ItemUpdated.equals(eventType)) {
				entriesUpdated(rosterEvent);
			}
		}
	}
	// ------------------------------------------------------------------------------------------------------------
	// roster handling

	/**
	 * Creates a {@link EntriesAddedTask} handle the new user entries
	 *
	 * @param rosterEvent
	 */
	public void entriesAdded(final RosterModule.RosterEvent rosterEvent) {
		// The task gets the service messenger so that it can report its results back to the
		// service's clients.
		EntriesAddedTask task = new EntriesAddedTask(XMPPServiceListener.getServiceMessenger(), rosterEvent);
		AsyncTaskController.startTask(task);
	}

	/**
	 * Creates a {@link EntriesDeletedTask} to handle the deleted user entries
	 *
	 * @param rosterEvent
	 */
	public void entriesDeleted(final RosterModule.RosterEvent rosterEvent) {
		EntriesDeletedTask task = new EntriesDeletedTask(XMPPServiceListener.getServiceMessenger(), rosterEvent);
		AsyncTaskController.startTask(task);
	}

	/**
	 * Update group chat model
	 *
	 * @param entryJID
	 * @param name
	 * @return true if group chat and updated
	 */
	private boolean updateGroupChatModel(BareJID entryJID, String name) {
		boolean isGroupChat = false;
		GroupChatModel groupChatModel = CurrentSessionController.getGroupChatModel(entryJID);
		// Only a known group chat is renamed. Code 350 carries the changed model to the current
		// client.
		if (groupChatModel != null) {
			isGroupChat = true;
			groupChatModel.setName(name);
			XMPPServiceListener.sendToServiceCurrentClient(Message.obtain(null, 350, groupChatModel));
		}

		return isGroupChat;
	}

	/**
	 * Updates the group chat or roster model of the updated user entry, new entries are handled as added
	 *
	 * @param rosterEvent
	 */
	public void entriesUpdated(final RosterModule.RosterEvent rosterEvent) {
		boolean updated = false;
		final RosterStore roster = CurrentSession.getRoster();
		if (roster != null) {

			// The JID comes from the event and the entry from the local store. A null entry means
			// the store does not hold this JID.
			final BareJID entryJID = rosterEvent.getItem().getJid();
			RosterItem entry = roster.get(entryJID);
			boolean needtoaddToCS = false;
			if (entry == null) {
				// new
				XMPPServiceController.showLog("NEW ENTRY: " + entryJID);
				needtoaddToCS = true;
			}

			if (StringUtil.isConferenceJid(entryJID)) {
				// group chat
				if (entry != null) {
					// Group chats are renamed only when the store has an entry, because the new
					// name comes from that entry.
					updateGroupChatModel(entryJID, entry.getName());
				}
			} else {
				// The roster model is looked up by the bare JID string. Nothing changes unless
				// both this model and the store entry exist.
				RosterModel rosterModel = CurrentSession.getRosterModelByJidObject(XMPPServiceListener.getService(), new JIDObject(entryJID.toString(), null, null), null);

				if (rosterModel != null && entry != null) {
					// update the roster model
					final String updatedName = entry.getName();

					if (updatedName != null && !updatedName.equals(entryJID.getLocalpart())) {
						rosterModel.setDisplayName(updatedName);
					}
					rosterModel.setJID(entry.getJid());

					if (!updated) {
						updated = true;
					}

					// The changed model is written back so that CurrentSession keeps the new name
					// and JID.
					CurrentSession.putRosterModel(XMPPServiceListener.getService(), rosterModel);
				}
			}

			// notify the client
			if (updated) {
				XMPPServiceListener.sendToServiceCurrentClient(Message.obtain(null, 503));
			}

			// add to CurrentSession
			if (needtoaddToCS) {
				entriesAdded(rosterEvent);
			}
		}

	}
}
