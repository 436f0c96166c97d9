// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client;

import com.caltevan.akario.model.InstanceModel;

import java.io.Serializable;

/**
 * A JID without resource, "localpart@domain" or just "domain". The domain is kept in lower case.
 */
public class BareJID implements Comparable<BareJID>, Serializable {

	private static final long serialVersionUID = 1L;

	private final String localpart;
	private final String domain;

	private BareJID(String localpart, String domain) {
		this.localpart = localpart == null || localpart.isEmpty() ? null : localpart;
		this.domain = domain == null ? "" : domain.toLowerCase();
	}

	/** Parts of "local@domain/resource": local (or null), domain, resource (or null). */
	static String[] parseJID(String jid) {
		String resource = null;
		int slash = jid.indexOf('/');
		String bare = jid;
		if (slash >= 0) {
			resource = jid.substring(slash + 1);
			bare = jid.substring(0, slash);
		}
		int at = bare.indexOf('@');
		String local = at >= 0 ? bare.substring(0, at) : null;
		String domain = at >= 0 ? bare.substring(at + 1) : bare;
		return new String[]{local, domain, resource};
	}

	public static BareJID bareJIDInstance(String jid) {
		String[] parts = parseJID(jid);
		return new BareJID(parts[0], parts[1]);
	}

	public static BareJID bareJIDInstance(String localpart, String domain) {
		return new BareJID(localpart, domain);
	}

	/** The user's JID on this instance's XMPP domain. */
	public static BareJID bareJIDInstanceFromUserId(String userId) {
		return new BareJID(userId, InstanceModel.getInstanceDomain());
	}

	public String getLocalpart() {
		return localpart;
	}

	public String getDomain() {
		return domain;
	}

	@Override
	public String toString() {
		return localpart == null ? domain : localpart + "@" + domain;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BareJID && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public int compareTo(BareJID o) {
		return toString().compareTo(o.toString());
	}
}
