// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client;

import com.caltevan.akario.model.InstanceModel;

import java.io.Serializable;

/**
 * A full JID: a bare JID and an optional resource.
 */
public class JID implements Comparable<JID>, Serializable {

	private static final long serialVersionUID = 1L;

	private final BareJID bareJid;
	private final String resource;

	private JID(BareJID bareJid, String resource) {
		this.bareJid = bareJid;
		this.resource = resource == null || resource.isEmpty() ? null : resource;
	}

	public static JID jidInstance(String jid) {
		String[] parts = BareJID.parseJID(jid);
		return new JID(BareJID.bareJIDInstance(parts[0], parts[1]), parts[2]);
	}

	public static JID jidInstance(BareJID bareJid) {
		return new JID(bareJid, null);
	}

	public static JID jidInstance(BareJID bareJid, String resource) {
		return new JID(bareJid, resource);
	}

	/** The user's JID on this instance's XMPP domain. */
	public static JID jidInstanceFromUserId(String userId) {
		return new JID(BareJID.bareJIDInstance(userId, InstanceModel.getInstanceDomain()), null);
	}

	/** The group chat room's JID on this instance's conference service. */
	public static JID jidInstanceFromGroupChatRoomId(int roomId) {
		return jidInstanceFromGroupChatRoomId(roomId, null);
	}

	/**
	 * The room's JID on the service of this group type ("guestchat", "customerservice"...), the
	 * conference service when the type is empty.
	 */
	public static JID jidInstanceFromGroupChatRoomId(int roomId, String groupType) {
		String service = groupType == null || groupType.isEmpty() ? "conference" : groupType;
		return new JID(BareJID.bareJIDInstance(String.valueOf(roomId), service + "." + InstanceModel.getInstanceDomain()), null);
	}

	public BareJID getBareJid() {
		return bareJid;
	}

	public String getLocalpart() {
		return bareJid.getLocalpart();
	}

	public String getDomain() {
		return bareJid.getDomain();
	}

	public String getResource() {
		return resource;
	}

	@Override
	public String toString() {
		return resource == null ? bareJid.toString() : bareJid + "/" + resource;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof JID && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public int compareTo(JID o) {
		return toString().compareTo(o.toString());
	}
}
