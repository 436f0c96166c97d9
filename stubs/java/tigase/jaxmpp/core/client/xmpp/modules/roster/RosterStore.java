// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.xmpp.modules.roster;

import java.util.Collection;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;

/**
 * The account's contact list as the server keeps it.
 */
public abstract class RosterStore {

	/** The item of this contact, null when the contact is not on the roster. */
	public abstract RosterItem get(BareJID jid);

	/** Asks the server to add (or rename) the contact. */
	public abstract void add(BareJID jid, String name, Collection<String> groups) throws JaxmppException;
}
