// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.observer.BaseEvent;
import tigase.jaxmpp.core.client.observer.EventType;

/**
 * Connection stages; the current one is the session property {@link #CONNECTOR_STAGE_KEY}.
 */
public interface Connector {

	String CONNECTOR_STAGE_KEY = "CONNECTOR#STAGE_KEY";

	EventType StateChanged = new EventType("Connector.StateChanged");

	enum State {
		connecting, connected, disconnecting, disconnected
	}

	class ConnectorEvent extends BaseEvent {

		public ConnectorEvent(EventType type, SessionObject sessionObject) {
			super(type, sessionObject);
		}
	}
}
