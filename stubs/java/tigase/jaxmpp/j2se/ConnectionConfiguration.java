// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.j2se;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.SessionObject;

/**
 * Login settings; the account JID and password are kept in the session object.
 */
public class ConnectionConfiguration {

	public enum ConnectionType {
		bosh, socket
	}

	private final SessionObject sessionObject;
	ConnectionType connectionType = ConnectionType.socket;
	String boshService;
	String server;
	int port;

	ConnectionConfiguration(SessionObject sessionObject) {
		this.sessionObject = sessionObject;
	}

	public void setConnectionType(ConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	public void setBoshService(String boshService) {
		this.boshService = boshService;
	}

	/** Host to connect to; the JID's domain when not set. */
	public void setServer(String server) {
		this.server = server;
	}

	/** 0 means the default XMPP client port. */
	public void setPort(int port) {
		this.port = port;
	}

	public void setUserJID(String jid) {
		sessionObject.setProperty(SessionObject.USER_BARE_JID, BareJID.bareJIDInstance(jid));
	}

	public void setUserPassword(String password) {
		sessionObject.setProperty(SessionObject.PASSWORD, password);
	}
}
