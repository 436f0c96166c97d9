// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.exceptions;

public class JaxmppException extends Exception {

	public JaxmppException() {
	}

	public JaxmppException(String message) {
		super(message);
	}

	public JaxmppException(Throwable cause) {
		super(cause);
	}

	public JaxmppException(String message, Throwable cause) {
		super(message, cause);
	}
}
