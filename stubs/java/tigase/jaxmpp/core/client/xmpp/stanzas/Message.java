// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.xmpp.stanzas;

import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class Message extends Stanza {

	public Message(Element element) {
		super(element);
	}

	public static Message create() {
		return new Message(new DefaultElement("message"));
	}

	private String getChildValue(String name) throws XMLException {
		Element child = getFirstChild(name);
		return child == null ? null : child.getValue();
	}

	public String getBody() throws XMLException {
		return getChildValue("body");
	}

	public String getSubject() throws XMLException {
		return getChildValue("subject");
	}

	/**
	 * Text of the "event" child that carries the server's JSON notification (an "event" child
	 * holding elements, as pubsub's, has no text and is passed over); null when there is none.
	 */
	public String getEvent() throws XMLException {
		for (Element event : getChildren("event")) {
			if (event.getValue() != null) {
				return event.getValue();
			}
		}
		return null;
	}
}
