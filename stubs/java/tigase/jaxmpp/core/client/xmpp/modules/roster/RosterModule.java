// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.xmpp.modules.roster;

import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.observer.BaseEvent;
import tigase.jaxmpp.core.client.observer.EventType;

public class RosterModule {

	public static final EventType ItemAdded = new EventType("RosterModule.ItemAdded");
	public static final EventType ItemRemoved = new EventType("RosterModule.ItemRemoved");
	public static final EventType ItemUpdated = new EventType("RosterModule.ItemUpdated");
	/** The whole roster arrived after login; the event carries no item. */
	public static final EventType RosterPacketReceived = new EventType("RosterModule.RosterPacketReceived");

	public static class RosterEvent extends BaseEvent {

		private final RosterItem item;

		public RosterEvent(EventType type, SessionObject sessionObject, RosterItem item) {
			super(type, sessionObject);
			this.item = item;
		}

		public RosterItem getItem() {
			return item;
		}
	}
}
