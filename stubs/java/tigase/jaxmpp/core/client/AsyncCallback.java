// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * Answer to a stanza sent with a callback: result, error or no answer in time.
 */
public interface AsyncCallback {

	void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException;

	void onSuccess(Stanza responseStanza) throws JaxmppException;

	void onTimeout() throws JaxmppException;
}
