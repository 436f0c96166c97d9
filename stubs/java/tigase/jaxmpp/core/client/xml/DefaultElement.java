// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.xml;

import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.xml.XmlPullParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultElement implements Element {

	private final String name;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<Element> children = new ArrayList<Element>();
	private String value;
	private Element parent;

	public DefaultElement(String name) {
		this(name, null, null);
	}

	public DefaultElement(String name, String value, String xmlns) {
		this.name = name;
		this.value = value;
		if (xmlns != null) {
			attributes.put("xmlns", xmlns);
		}
	}

	/**
	 * Parses one XML element (with its subtree). A child's namespace is written as its "xmlns"
	 * attribute only where it differs from its parent's.
	 */
	public static Element parse(String xml) throws XMLException {
		try {
			XmlPullParser parser = PacketParserUtils.getParserFor(xml);
			return parseElement(parser, null);
		} catch (Exception e) {
			throw new XMLException("Cannot parse XML: " + xml, e);
		}
	}

	private static DefaultElement parseElement(XmlPullParser parser, String parentNs) throws Exception {
		String ns = parser.getNamespace();
		if (ns != null && ns.isEmpty()) {
			ns = null;
		}
		DefaultElement element = new DefaultElement(parser.getName(), null, ns != null && !ns.equals(parentNs) ? ns : null);
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			String prefix = parser.getAttributePrefix(i);
			String key = prefix == null || prefix.isEmpty() ? parser.getAttributeName(i) : prefix + ":" + parser.getAttributeName(i);
			element.attributes.put(key, parser.getAttributeValue(i));
		}
		StringBuilder text = new StringBuilder();
		while (true) {
			XmlPullParser.Event event = parser.next();
			if (event == XmlPullParser.Event.START_ELEMENT) {
				element.addChild(parseElement(parser, ns));
			} else if (event == XmlPullParser.Event.TEXT_CHARACTERS || event == XmlPullParser.Event.ENTITY_REFERENCE) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.Event.END_ELEMENT || event == XmlPullParser.Event.END_DOCUMENT) {
				break;
			}
		}
		if (text.length() > 0 && (element.children.isEmpty() || text.toString().trim().length() > 0)) {
			element.value = text.toString();
		}
		return element;
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public Element addChild(Element child) throws XMLException {
		children.add(child);
		child.setParent(this);
		return child;
	}

	@Override
	public String getAsString() throws XMLException {
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(name);
		for (Map.Entry<String, String> a : attributes.entrySet()) {
			sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
		}
		if (value == null && children.isEmpty()) {
			return sb.append("/>").toString();
		}
		sb.append('>');
		if (value != null) {
			sb.append(escape(value));
		}
		for (Element child : children) {
			sb.append(child.getAsString());
		}
		return sb.append("</").append(name).append('>').toString();
	}

	@Override
	public String getAttribute(String attName) {
		return attributes.get(attName);
	}

	@Override
	public List<Element> getChildren() {
		return new ArrayList<Element>(children);
	}

	@Override
	public List<Element> getChildren(String name) throws XMLException {
		List<Element> result = new ArrayList<Element>();
		for (Element child : children) {
			if (name.equals(child.getName())) {
				result.add(child);
			}
		}
		return result;
	}

	@Override
	public Element getChildrenNS(String name, String xmlns) throws XMLException {
		for (Element child : children) {
			if (name.equals(child.getName()) && xmlns != null && xmlns.equals(child.getXMLNS())) {
				return child;
			}
		}
		return null;
	}

	@Override
	public Element getFirstChild() {
		return children.isEmpty() ? null : children.get(0);
	}

	@Override
	public Element getFirstChild(String name) throws XMLException {
		for (Element child : children) {
			if (name.equals(child.getName())) {
				return child;
			}
		}
		return null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String getXMLNS() throws XMLException {
		String xmlns = attributes.get("xmlns");
		if (xmlns == null && parent != null) {
			xmlns = parent.getXMLNS();
		}
		return xmlns;
	}

	@Override
	public void setAttribute(String key, String value) {
		if (value == null) {
			attributes.remove(key);
		} else {
			attributes.put(key, value);
		}
	}

	@Override
	public void setParent(Element parent) {
		this.parent = parent;
	}

	@Override
	public String toString() {
		try {
			return getAsString();
		} catch (XMLException e) {
			return "<" + name + "/>";
		}
	}
}
