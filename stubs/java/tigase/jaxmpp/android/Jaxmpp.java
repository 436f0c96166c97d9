// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.android;

/**
 * The client as the Android app holds it; all of it is the j2se client's.
 */
public class Jaxmpp extends tigase.jaxmpp.j2se.Jaxmpp {
}
