/*
 * Handles presence events: it shows subscription notifications and hands contact presence changes
 * to PresenceChangedTask. While CurrentSession reports that no roster packet has been received,
 * changes are queued in insertion order instead of starting a task. processUnProcessedPresences
 * replays the queued entries and clears the queues. Presence events that are not contact changes
 * go to processPacket.
 */
package com.caltevan.akario.xmpp.listeners;

import com.caltevan.akario.XMPPService;
import com.caltevan.akario.asynctasks.roster.PresenceChangedTask;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.model.JIDObject;
import com.caltevan.akario.model.RosterModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.StringUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.observer.BaseEvent;
import tigase.jaxmpp.core.client.observer.EventType;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.presence.PresenceModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

public class XMPPPresencePacketListener extends XMPPServiceListener {

	private static XMPPPresencePacketListener instance = null;

	public static XMPPPresencePacketListener getInstance() {
		if (instance == null) {
			instance = new XMPPPresencePacketListener();
		}
		return instance;
	}

	/**
	 * Each key is the sender JID plus the current time in milliseconds, so several changes from
	 * one contact are kept in arrival order. A change from the same contact within the same
	 * millisecond replaces the earlier one.
	 */
	private static final Map<String, Presence> unProcessedPresenceChanges = new LinkedHashMap<String, Presence>();

	private static final Map<String, Presence> unprocessedPresences = new HashMap<String, Presence>();

	/**
	 * Intended to run once CurrentSession marks the roster as received. Each queued change then
	 * starts its task, and the queue is emptied while still under its lock.
	 */
	public void processUnProcessedPresences() throws XMLException {
		synchronized (unprocessedPresences) {
			for (Presence presence : unprocessedPresences.values()) {
				processPacket(presence);
			}
			unprocessedPresences.clear();
		}

		synchronized (unProcessedPresenceChanges) {
			for (Presence presence : unProcessedPresenceChanges.values()) {
				presenceChanged(presence);
			}
			unProcessedPresenceChanges.clear();
		}

	}

	private XMPPPresencePacketListener() {
		super();
	}

	@Override
	public void handleEvent(BaseEvent be) throws JaxmppException {

		if (be instanceof PresenceModule.PresenceEvent) {

			final PresenceModule.PresenceEvent presenceEvent = (PresenceModule.PresenceEvent) be;
			final EventType type = presenceEvent.getType();
			final Presence presence = presenceEvent.getPresence();

			// A notification is checked for every presence event before the event is dispatched.
			showPresenceNotification(presence);

			if (PresenceModule.ContactChangedPresence.equals(type)) {
				presenceChanged(presence);
			} else {
				processPacket(presence);
			}

		}
	}

	private void presenceChanged(Presence presence) throws XMLException {
		synchronized (unProcessedPresenceChanges) {
			// The check and the queueing happen under the same lock as the drain, so no change can
			// arrive between replaying the queue and clearing it.
			if (CurrentSession.isRosterPacketReceived()) {
				PresenceChangedTask task = new PresenceChangedTask(XMPPServiceListener.getServiceMessenger(), presence);
				AsyncTaskController.startTask(task);
			} else {
				unProcessedPresenceChanges.put(presence.getFrom().toString() + System.currentTimeMillis(), presence);
			}

		}
	}

	/**
	 * Show subscribe notification
	 *
	 * @param presence
	 * @throws XMLException
	 */
	private void showPresenceNotification(final Presence presence) throws XMLException {
		final XMPPService service = XMPPServiceListener.getService();
		// Without a running service, a presence or a sender JID, no notification can be built, so
		// the method returns quietly.
		if (service == null || presence == null) {
			return;
		}
		final StanzaType stanzaType = presence.getType();
		if (stanzaType == null) {
			return;
		}
		JID jid = presence.getFrom();
		if (StringUtil.isNull(jid) || StringUtil.isNull(jid.getBareJid())) {
			return;
		}
		// Looks up the roster model by the full sender JID and passes it along with the presence
		// to the notification.
		RosterModel rosterModel = CurrentSession.getRosterModelByJidObject(XMPPServiceListener.getService(), new JIDObject(jid.toString(), null, null), null);

		// All four subscription types use the same notification. Any other presence type shows
		// nothing.
		if (StanzaType.unsubscribe.equals(stanzaType) || StanzaType.unsubscribed.equals(stanzaType)) {
			service.showSubscribeNotification(presence, rosterModel);
		} else if (StanzaType.subscribe.equals(stanzaType) || StanzaType.subscribed.equals(stanzaType)) {
			service.showSubscribeNotification(presence, rosterModel);
		}
	}

	/**
	 * @param presence
	 * @throws XMLException
	 */
	private void processPacket(Presence presence) throws XMLException {

	}

}
