// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.xmpp.stanzas;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.ElementWrapper;
import tigase.jaxmpp.core.client.xml.XMLException;

/**
 * Message, presence or iq element; addresses, id and type are its attributes.
 */
public abstract class Stanza extends ElementWrapper {

	protected Stanza(Element element) {
		super(element);
	}

	/** The typed stanza for an element named message, presence or iq. */
	public static Stanza create(Element element) throws XMLException {
		String name = element.getName();
		if ("message".equals(name)) {
			return new Message(element);
		} else if ("presence".equals(name)) {
			return new Presence(element);
		} else if ("iq".equals(name)) {
			return new IQ(element);
		}
		throw new XMLException("Not a stanza: " + name);
	}

	private JID getJIDAttribute(String name) throws XMLException {
		String value = getAttribute(name);
		return value == null ? null : JID.jidInstance(value);
	}

	public JID getFrom() throws XMLException {
		return getJIDAttribute("from");
	}

	public void setFrom(JID jid) throws XMLException {
		setAttribute("from", jid == null ? null : jid.toString());
	}

	public JID getTo() throws XMLException {
		return getJIDAttribute("to");
	}

	public void setTo(JID jid) throws XMLException {
		setAttribute("to", jid == null ? null : jid.toString());
	}

	public String getId() throws XMLException {
		return getAttribute("id");
	}

	public void setId(String id) throws XMLException {
		setAttribute("id", id);
	}

	/** Null when the attribute is missing or not a known type. */
	public StanzaType getType() throws XMLException {
		String type = getAttribute("type");
		if (type != null) {
			for (StanzaType t : StanzaType.values()) {
				if (t.name().equals(type)) {
					return t;
				}
			}
		}
		return null;
	}

	public void setType(StanzaType type) throws XMLException {
		setAttribute("type", type == null ? null : type.name());
	}

	/** The condition of an error stanza's error child, null when there is none. */
	public XMPPException.ErrorCondition getErrorCondition() throws XMLException {
		Element error = getFirstChild("error");
		if (error != null) {
			for (Element c : error.getChildren()) {
				if ("urn:ietf:params:xml:ns:xmpp-stanzas".equals(c.getXMLNS())) {
					return XMPPException.ErrorCondition.getByElementName(c.getName());
				}
			}
		}
		return null;
	}
}
