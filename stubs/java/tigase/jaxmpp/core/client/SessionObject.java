// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client;

import java.util.HashMap;
import java.util.Map;

import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterStore;

/**
 * Properties of one account's session (configuration, stage, client data) and its roster.
 */
public class SessionObject {

	public static final String USER_BARE_JID = "userJID";
	public static final String PASSWORD = "password";
	public static final String RESOURCE = "resource";

	private final Map<String, Object> properties = new HashMap<String, Object>();
	private final RosterStore roster;

	public SessionObject(RosterStore roster) {
		this.roster = roster;
	}

	public synchronized Object getProperty(String key) {
		return properties.get(key);
	}

	public synchronized void setProperty(String key, Object value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	public BareJID getUserBareJid() {
		return (BareJID) getProperty(USER_BARE_JID);
	}

	public RosterStore getRoster() {
		return roster;
	}
}
