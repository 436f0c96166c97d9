// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.xmpp.modules.auth;

import tigase.jaxmpp.core.client.observer.EventType;

public class AuthModule {

	/** Fired when the server rejects the login credentials. */
	public static final EventType AuthFailed = new EventType("AuthModule.AuthFailed");
}
