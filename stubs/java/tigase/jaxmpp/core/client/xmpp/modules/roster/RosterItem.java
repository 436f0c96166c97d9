// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.xmpp.modules.roster;

import tigase.jaxmpp.core.client.BareJID;

public class RosterItem {

	private final BareJID jid;
	private final String name;

	public RosterItem(BareJID jid, String name) {
		this.jid = jid;
		this.name = name;
	}

	public BareJID getJid() {
		return jid;
	}

	public String getName() {
		return name;
	}
}
