// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stanza ids: a random prefix for this process and a counter.
 */
public class UIDGenerator {

	private static final String PREFIX = Long.toString(new Random().nextLong() & Long.MAX_VALUE, 36);
	private static final AtomicLong COUNTER = new AtomicLong();

	public static String next() {
		return PREFIX + "-" + Long.toString(COUNTER.incrementAndGet(), 36);
	}
}
