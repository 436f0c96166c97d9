// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.observer;

/**
 * Kind of event listeners register for; each constant is its own instance.
 */
public class EventType {

	private final String name;

	public EventType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
