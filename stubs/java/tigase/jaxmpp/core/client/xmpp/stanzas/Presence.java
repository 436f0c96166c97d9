// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.xmpp.stanzas;

import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class Presence extends Stanza {

	public Presence(Element element) {
		super(element);
	}

	public static Presence create() {
		return new Presence(new DefaultElement("presence"));
	}

	/** A presence without type (or of type available) says the sender is online. */
	public boolean isAvailable() {
		try {
			StanzaType type = getType();
			return type == null || type == StanzaType.available;
		} catch (XMLException e) {
			return false;
		}
	}
}
