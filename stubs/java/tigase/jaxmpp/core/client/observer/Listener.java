// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.observer;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;

public interface Listener<E extends BaseEvent> {

	void handleEvent(E be) throws JaxmppException;
}
