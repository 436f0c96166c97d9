// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.xmpp.stanzas;

/**
 * Values of a stanza's "type" attribute.
 */
public enum StanzaType {
	available, chat, error, get, groupchat, headline, normal, probe, result, set, subscribe, subscribed,
	unavailable, unsubscribe, unsubscribed
}
