// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.core.client.xmpp.modules.chat;

import com.caltevan.akario.model.ChatMessage;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.UIDGenerator;
import tigase.jaxmpp.core.client.observer.BaseEvent;
import tigase.jaxmpp.core.client.observer.EventType;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

public class MessageModule {

	public static final EventType MessageReceived = new EventType("MessageModule.MessageReceived");

	public abstract static class AbstractMessageEvent extends BaseEvent {

		private final Message message;

		protected AbstractMessageEvent(EventType type, SessionObject sessionObject, Message message) {
			super(type, sessionObject);
			this.message = message;
		}

		public Message getMessage() {
			return message;
		}
	}

	public static class MessageEvent extends AbstractMessageEvent {

		public MessageEvent(EventType type, SessionObject sessionObject, Message message) {
			super(type, sessionObject, message);
		}
	}

	/**
	 * The stanza for a chat message or a receipt of one. The body holds the content and carries
	 * the message's id and time; a receipt (messageType "received", "read"...) also carries its
	 * type and the original body, and goes out under a stanza id of its own.
	 */
	public static Message createMessage(JID to, StanzaType type, ChatMessage chatMessage, String messageType, String originalBody) throws XMLException {
		Message message = Message.create();
		message.setTo(to);
		message.setType(type);
		message.setId(messageType == null ? chatMessage.getMessageID() : UIDGenerator.next());
		Element body = new DefaultElement("body", chatMessage.getContentDataString(), null);
		body.setAttribute("id", chatMessage.getMessageID());
		body.setAttribute("time", String.valueOf(chatMessage.getTimeStampValue()));
		String bodyType = messageType != null ? messageType : chatMessage.getMessageStrType();
		if (bodyType != null && !bodyType.isEmpty()) {
			body.setAttribute("type", bodyType);
		}
		body.setAttribute("originalbody", originalBody);
		message.addChild(body);
		return message;
	}
}
