// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import java.util.HashMap;
import java.util.Map;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.observer.BaseEvent;
import tigase.jaxmpp.core.client.observer.EventType;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.chat.MessageModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;
import tigase.jaxmpp.j2se.Jaxmpp;

/**
 * Multi-user chat (XEP-0045): joining rooms, and turning room stanzas and invitations into events.
 */
public class MucModule {

	public static final EventType MucMessageReceived = new EventType("MucModule.MucMessageReceived");
	public static final EventType OccupantChangedPresence = new EventType("MucModule.OccupantChangedPresence");
	public static final EventType OccupantComes = new EventType("MucModule.OccupantComes");
	public static final EventType OccupantLeaved = new EventType("MucModule.OccupantLeaved");
	public static final EventType InvitationReceived = new EventType("MucModule.InvitationReceived");

	private static final String MUC_USER = "http://jabber.org/protocol/muc#user";

	/** A room message (getMessage) or an occupant's presence (getPresence). */
	public static class MucEvent extends MessageModule.AbstractMessageEvent {

		private final Presence presence;

		public MucEvent(EventType type, SessionObject sessionObject, Message message, Presence presence) {
			super(type, sessionObject, message);
			this.presence = presence;
		}

		public Presence getPresence() {
			return presence;
		}
	}

	public static class InvitationEvent extends BaseEvent {

		private final Message message;
		private final BareJID roomJID;
		private final JID inviterJID;
		private final String reason;
		private final String password;

		public InvitationEvent(SessionObject sessionObject, Message message, BareJID roomJID, JID inviterJID, String reason, String password) {
			super(InvitationReceived, sessionObject);
			this.message = message;
			this.roomJID = roomJID;
			this.inviterJID = inviterJID;
			this.reason = reason;
			this.password = password;
		}

		public Message getMessage() {
			return message;
		}

		public BareJID getRoomJID() {
			return roomJID;
		}

		public JID getInviterJID() {
			return inviterJID;
		}

		public String getReaseon() {
			return reason;
		}

		public String getPassword() {
			return password;
		}
	}

	private final Jaxmpp jaxmpp;
	private final Map<BareJID, Room> rooms = new HashMap<BareJID, Room>();

	public MucModule(Jaxmpp jaxmpp) {
		this.jaxmpp = jaxmpp;
	}

	/** Sends the join presence to room@server/nickname and keeps the room. */
	public Room join(String roomName, String server, String nickname) throws JaxmppException {
		BareJID roomJid = BareJID.bareJIDInstance(roomName, server);
		Room room = new Room(jaxmpp, roomJid);
		Presence presence = Presence.create();
		presence.setTo(JID.jidInstance(roomJid, nickname));
		presence.addChild(new DefaultElement("x", null, "http://jabber.org/protocol/muc"));
		synchronized (rooms) {
			rooms.put(roomJid, room);
		}
		jaxmpp.send(presence);
		return room;
	}

	/**
	 * The event for a room message or an invitation, null when the message is neither.
	 */
	public BaseEvent process(Message message) throws XMLException {
		JID from = message.getFrom();
		Element x = message.getChildrenNS("x", MUC_USER);
		Element invite = x == null ? null : x.getFirstChild("invite");
		if (invite != null && from != null) {
			String inviter = invite.getAttribute("from");
			Element reason = invite.getFirstChild("reason");
			Element password = x.getFirstChild("password");
			return new InvitationEvent(jaxmpp.getSessionObject(), message, from.getBareJid(), inviter == null ? null : JID.jidInstance(inviter),
					reason == null ? null : reason.getValue(), password == null ? null : password.getValue());
		}
		Element direct = message.getChildrenNS("x", "jabber:x:conference");
		if (direct != null && direct.getAttribute("jid") != null) {
			return new InvitationEvent(jaxmpp.getSessionObject(), message, BareJID.bareJIDInstance(direct.getAttribute("jid")), from,
					direct.getAttribute("reason"), direct.getAttribute("password"));
		}
		if (message.getType() == StanzaType.groupchat && from != null) {
			return new MucEvent(MucMessageReceived, jaxmpp.getSessionObject(), message, null);
		}
		return null;
	}

	/**
	 * The occupant event for a presence from a joined room, null for any other presence.
	 */
	public BaseEvent process(Presence presence) throws XMLException {
		JID from = presence.getFrom();
		Room room = from == null ? null : getRoom(from.getBareJid());
		if (room == null) {
			return null;
		}
		String nick = from.getResource();
		EventType type;
		synchronized (room.occupants) {
			if (presence.getType() == StanzaType.unavailable) {
				room.occupants.remove(nick);
				type = OccupantLeaved;
			} else if (room.occupants.add(nick)) {
				type = OccupantComes;
			} else {
				type = OccupantChangedPresence;
			}
		}
		return new MucEvent(type, jaxmpp.getSessionObject(), null, presence);
	}

	private Room getRoom(BareJID roomJid) {
		synchronized (rooms) {
			return rooms.get(roomJid);
		}
	}
}
