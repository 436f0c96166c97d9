// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client;

public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/** Line breaks and other characters outside the alphabet are skipped. */
	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
