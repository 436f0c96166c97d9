// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.xmpp.modules.presence;

import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.observer.BaseEvent;
import tigase.jaxmpp.core.client.observer.EventType;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;

/**
 * Presence events of contacts (not of chat-room occupants).
 */
public class PresenceModule {

	/** A contact's resource came online. */
	public static final EventType ContactAvailable = new EventType("PresenceModule.ContactAvailable");
	/** Any available or unavailable presence of a contact. */
	public static final EventType ContactChangedPresence = new EventType("PresenceModule.ContactChangedPresence");
	public static final EventType ContactUnavailable = new EventType("PresenceModule.ContactUnavailable");
	public static final EventType ContactUnsubscribed = new EventType("PresenceModule.ContactUnsubscribed");

	public static class PresenceEvent extends BaseEvent {

		private final Presence presence;

		public PresenceEvent(EventType type, SessionObject sessionObject, Presence presence) {
			super(type, sessionObject);
			this.presence = presence;
		}

		public Presence getPresence() {
			return presence;
		}
	}
}
