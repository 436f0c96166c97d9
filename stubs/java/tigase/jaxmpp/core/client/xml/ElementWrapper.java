// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.xml;

import java.util.List;

/**
 * Base of typed elements (stanzas, extensions): every call goes to the wrapped element.
 */
public class ElementWrapper implements Element {

	private final Element element;

	public ElementWrapper(Element element) {
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

	@Override
	public Element addChild(Element child) throws XMLException {
		return element.addChild(child);
	}

	@Override
	public String getAsString() throws XMLException {
		return element.getAsString();
	}

	@Override
	public String getAttribute(String attName) throws XMLException {
		return element.getAttribute(attName);
	}

	@Override
	public List<Element> getChildren() throws XMLException {
		return element.getChildren();
	}

	@Override
	public List<Element> getChildren(String name) throws XMLException {
		return element.getChildren(name);
	}

	@Override
	public Element getChildrenNS(String name, String xmlns) throws XMLException {
		return element.getChildrenNS(name, xmlns);
	}

	@Override
	public Element getFirstChild() throws XMLException {
		return element.getFirstChild();
	}

	@Override
	public Element getFirstChild(String name) throws XMLException {
		return element.getFirstChild(name);
	}

	@Override
	public String getName() throws XMLException {
		return element.getName();
	}

	@Override
	public String getValue() throws XMLException {
		return element.getValue();
	}

	@Override
	public String getXMLNS() throws XMLException {
		return element.getXMLNS();
	}

	@Override
	public void setAttribute(String key, String value) throws XMLException {
		element.setAttribute(key, value);
	}

	@Override
	public void setParent(Element parent) throws XMLException {
		element.setParent(parent);
	}

	@Override
	public String toString() {
		return element.toString();
	}
}
