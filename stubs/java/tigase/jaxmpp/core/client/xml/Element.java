// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.xml;

import java.util.List;

/**
 * An XML element: name, attributes (the namespace is the "xmlns" attribute), text and children.
 */
public interface Element {

	Element addChild(Element child) throws XMLException;

	String getAsString() throws XMLException;

	String getAttribute(String attName) throws XMLException;

	List<Element> getChildren() throws XMLException;

	List<Element> getChildren(String name) throws XMLException;

	/** First child with this name in this namespace, or null. */
	Element getChildrenNS(String name, String xmlns) throws XMLException;

	Element getFirstChild() throws XMLException;

	Element getFirstChild(String name) throws XMLException;

	String getName() throws XMLException;

	String getValue() throws XMLException;

	/** The namespace declared here or inherited from the parent. */
	String getXMLNS() throws XMLException;

	void setAttribute(String key, String value) throws XMLException;

	void setParent(Element parent) throws XMLException;
}
