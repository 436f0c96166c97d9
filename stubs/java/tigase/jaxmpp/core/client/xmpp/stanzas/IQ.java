// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.xmpp.stanzas;

import tigase.jaxmpp.core.client.xml.Element;

public class IQ extends Stanza {

	public IQ(Element element) {
		super(element);
	}
}
