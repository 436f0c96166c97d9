// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import com.caltevan.akario.model.ChatMessage;

import java.util.HashSet;
import java.util.Set;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.modules.chat.MessageModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;
import tigase.jaxmpp.j2se.Jaxmpp;

/**
 * A joined chat room and the nicknames of the occupants present.
 */
public class Room {

	private final Jaxmpp jaxmpp;
	private final BareJID roomJid;
	final Set<String> occupants = new HashSet<String>();

	Room(Jaxmpp jaxmpp, BareJID roomJid) {
		this.jaxmpp = jaxmpp;
		this.roomJid = roomJid;
	}

	public void sendMessage(ChatMessage chatMessage, String messageType, String originalBody) throws JaxmppException {
		jaxmpp.send(MessageModule.createMessage(JID.jidInstance(roomJid), StanzaType.groupchat, chatMessage, messageType, originalBody));
	}
}
