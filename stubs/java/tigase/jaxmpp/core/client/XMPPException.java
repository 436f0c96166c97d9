// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client;

/**
 * Stanza error conditions of RFC 6120; the element name of each is its name with '_' as '-'.
 */
public class XMPPException extends Exception {

	public enum ErrorCondition {
		bad_request, conflict, feature_not_implemented, forbidden, gone, internal_server_error, item_not_found,
		jid_malformed, not_acceptable, not_allowed, not_authorized, payment_required, policy_violation,
		recipient_unavailable, redirect, registration_required, remote_server_not_found, remote_server_timeout,
		resource_constraint, service_unavailable, subscription_required, undefined_condition, unexpected_request;

		/** Condition of an error child element name, undefined_condition when unknown. */
		public static ErrorCondition getByElementName(String name) {
			for (ErrorCondition c : values()) {
				if (c.getElementName().equals(name)) {
					return c;
				}
			}
			return undefined_condition;
		}

		public String getElementName() {
			return name().replace('_', '-');
		}
	}
}
