// Stands in for the tigase jaxmpp XMPP client (not served on Maven Central).
package tigase.jaxmpp.j2se;

import com.caltevan.akario.model.ChatMessage;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.roster.RosterLoadedListener;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.ExceptionCallback;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.util.SuccessCallback;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Connector;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.UIDGenerator;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.observer.BaseEvent;
import tigase.jaxmpp.core.client.observer.EventType;
import tigase.jaxmpp.core.client.observer.Listener;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import tigase.jaxmpp.core.client.xmpp.modules.chat.MessageModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.presence.PresenceModule;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterItem;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterModule;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterStore;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

/**
 * The XMPP client. Stanzas are this package's own elements; the connection, login and transport
 * are Smack's (TCP), whose incoming stanzas, roster changes and connection changes are turned
 * into the events listeners registered for.
 */
public class Jaxmpp {

	private static final Logger LOG = Logger.getLogger("Jaxmpp");
	private static final int DEFAULT_PORT = 5222;
	private static final int CONNECT_TIMEOUT = 5000;
	/** Upper bound of the wait for each server answer (login steps, iq results). */
	private static final long MAX_REPLY_TIMEOUT = 10000;

	static {
		// Smack keeps only the text of body and subject; parsed generically they keep their
		// attributes (id, time, type, originalbody), which the chat protocol carries.
		ProviderManager.removeExtensionProvider("body", "jabber:client");
		ProviderManager.removeExtensionProvider("subject", "jabber:client");
	}

	private final SessionObject sessionObject;
	private final ConnectionConfiguration connectionConfiguration;
	private final MucModule mucModule = new MucModule(this);
	private final Map<EventType, List<Listener<? extends BaseEvent>>> listeners = new HashMap<EventType, List<Listener<? extends BaseEvent>>>();
	/** Full JIDs of contacts currently online. */
	private final Set<String> availableContacts = new HashSet<String>();
	private final AtomicReference<XMPPTCPConnection> connection = new AtomicReference<XMPPTCPConnection>();

	public Jaxmpp() {
		sessionObject = new SessionObject(new RosterStore() {
			@Override
			public RosterItem get(BareJID jid) {
				XMPPTCPConnection c = connection.get();
				if (c == null) {
					return null;
				}
				try {
					RosterEntry entry = Roster.getInstanceFor(c).getEntry(JidCreate.bareFrom(jid.toString()));
					return entry == null ? null : new RosterItem(jid, entry.getName());
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			public void add(BareJID jid, String name, Collection<String> groups) throws JaxmppException {
				XMPPTCPConnection c = connection.get();
				if (c == null) {
					throw new JaxmppException("Not connected");
				}
				try {
					Roster.getInstanceFor(c).createItem(JidCreate.bareFrom(jid.toString()), name, groups == null ? null : groups.toArray(new String[0]));
				} catch (Exception e) {
					throw new JaxmppException(e);
				}
			}
		});
		connectionConfiguration = new ConnectionConfiguration(sessionObject);
	}

	public SessionObject getSessionObject() {
		return sessionObject;
	}

	public ConnectionConfiguration getConnectionConfiguration() {
		return connectionConfiguration;
	}

	/**
	 * Only the chat-room module can be returned, and any other class gives null. Jaxmpp's own
	 * module manager also holds presence, roster, message and other modules, so a caller that asks
	 * for one of those gets null here where the library would return the module.
	 */
	public <T> T getModule(Class<T> moduleClass) {
		return moduleClass.isInstance(mucModule) ? moduleClass.cast(mucModule) : null;
	}

	public void addListener(EventType eventType, Listener<? extends BaseEvent> listener) {
		synchronized (listeners) {
			List<Listener<? extends BaseEvent>> list = listeners.get(eventType);
			if (list == null) {
				list = new ArrayList<Listener<? extends BaseEvent>>();
				listeners.put(eventType, list);
			}
			if (!list.contains(listener)) {
				list.add(listener);
			}
		}
	}

	/** Hands the event to each listener of its type; a failing listener does not stop the others. */
	@SuppressWarnings("unchecked")
	private void fireEvent(BaseEvent event) {
		List<Listener<? extends BaseEvent>> list;
		synchronized (listeners) {
			List<Listener<? extends BaseEvent>> registered = listeners.get(event.getType());
			if (registered == null) {
				return;
			}
			list = new ArrayList<Listener<? extends BaseEvent>>(registered);
		}
		for (Listener<? extends BaseEvent> listener : list) {
			try {
				((Listener<BaseEvent>) listener).handleEvent(event);
			} catch (Exception e) {
				LOG.log(Level.WARNING, "Listener failed on " + event.getType(), e);
			}
		}
	}

	private Connector.State getState() {
		Connector.State state = (Connector.State) sessionObject.getProperty(Connector.CONNECTOR_STAGE_KEY);
		return state == null ? Connector.State.disconnected : state;
	}

	private void setState(Connector.State state) {
		sessionObject.setProperty(Connector.CONNECTOR_STAGE_KEY, state);
		fireEvent(new Connector.ConnectorEvent(Connector.StateChanged, sessionObject));
	}

	public boolean isConnected() {
		XMPPTCPConnection c = connection.get();
		return getState() == Connector.State.connected && c != null && c.isAuthenticated();
	}

	/**
	 * Connects and logs in. With sync the call returns once logged in and throws when that
	 * fails; otherwise it returns at once and a failure shows only as the disconnected state.
	 */
	public void login(boolean sync) throws JaxmppException {
		if (sync) {
			doLogin();
		} else {
			new Thread("jaxmpp-login") {
				@Override
				public void run() {
					try {
						doLogin();
					} catch (JaxmppException e) {
						LOG.log(Level.WARNING, "Login failed", e);
					}
				}
			}.start();
		}
	}

	private synchronized void doLogin() throws JaxmppException {
		if (isConnected()) {
			return;
		}
		setState(Connector.State.connecting);
		XMPPTCPConnection c = null;
		try {
			// With the BOSH connection type, login always fails with an exception that names the
			// configured BOSH service, and the state falls back to disconnected. Jaxmpp itself
			// connects over BOSH to that service. Only the socket type reaches a TCP connection
			// here.
			if (connectionConfiguration.connectionType == ConnectionConfiguration.ConnectionType.bosh) {
				throw new JaxmppException("BOSH transport is not available: " + connectionConfiguration.boshService);
			}
			BareJID user = sessionObject.getUserBareJid();
			if (user == null) {
				throw new JaxmppException("No user JID set");
			}
			String host = connectionConfiguration.server != null ? connectionConfiguration.server : user.getDomain();
			Object loginTimeout = sessionObject.getProperty("LOGIN_TIMEOUT_KEY");
			long replyTimeout = loginTimeout instanceof Long ? Math.min((Long) loginTimeout, MAX_REPLY_TIMEOUT) : MAX_REPLY_TIMEOUT;
			XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
					.setXmppDomain(user.getDomain())
					.setHostAddress(InetAddress.getByName(host))
					.setPort(connectionConfiguration.port > 0 ? connectionConfiguration.port : DEFAULT_PORT)
					.setUsernameAndPassword(user.getLocalpart(), (String) sessionObject.getProperty(SessionObject.PASSWORD))
					.setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.ifpossible)
					.setConnectTimeout(CONNECT_TIMEOUT);
			String resource = (String) sessionObject.getProperty(SessionObject.RESOURCE);
			if (resource != null) {
				builder.setResource(resource);
			}
			c = new XMPPTCPConnection(builder.build());
			c.setReplyTimeout(replyTimeout);
			listenTo(c);
			connection.set(c);
			c.connect();
			c.login();
			setState(Connector.State.connected);
		} catch (Exception e) {
			connection.compareAndSet(c, null);
			if (c != null) {
				c.disconnect();
			}
			if (e instanceof SASLErrorException) {
				fireEvent(new BaseEvent(AuthModule.AuthFailed, sessionObject));
			}
			setState(Connector.State.disconnected);
			throw e instanceof JaxmppException ? (JaxmppException) e : new JaxmppException("Login failed", e);
		}
	}

	private void listenTo(final XMPPTCPConnection c) {
		c.addConnectionListener(new ConnectionListener() {
			@Override
			public void connectionClosed() {
				closed(c);
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				closed(c);
			}
		});
		// In arrival order, on Smack's single thread for incoming stanzas.
		c.addSyncStanzaListener(new StanzaListener() {
			@Override
			public void processStanza(org.jivesoftware.smack.packet.Stanza packet) {
				dispatch(packet);
			}
		}, new StanzaFilter() {
			@Override
			public boolean accept(org.jivesoftware.smack.packet.Stanza stanza) {
				return stanza instanceof org.jivesoftware.smack.packet.Message || stanza instanceof org.jivesoftware.smack.packet.Presence;
			}
		});
		Roster roster = Roster.getInstanceFor(c);
		roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
		roster.addRosterLoadedListener(new RosterLoadedListener() {
			@Override
			public void onRosterLoaded(Roster roster) {
				fireEvent(new RosterModule.RosterEvent(RosterModule.RosterPacketReceived, sessionObject, null));
			}

			@Override
			public void onRosterLoadingFailed(Exception exception) {
				LOG.log(Level.WARNING, "Roster loading failed", exception);
			}
		});
		roster.addRosterListener(new RosterListener() {
			@Override
			public void entriesAdded(Collection<Jid> addresses) {
				fireRosterEvents(RosterModule.ItemAdded, addresses);
			}

			@Override
			public void entriesUpdated(Collection<Jid> addresses) {
				fireRosterEvents(RosterModule.ItemUpdated, addresses);
			}

			@Override
			public void entriesDeleted(Collection<Jid> addresses) {
				fireRosterEvents(RosterModule.ItemRemoved, addresses);
			}

			@Override
			public void presenceChanged(org.jivesoftware.smack.packet.Presence presence) {
				// presences reach the listeners through dispatch
			}
		});
	}

	private void fireRosterEvents(EventType type, Collection<Jid> addresses) {
		for (Jid address : addresses) {
			BareJID jid = BareJID.bareJIDInstance(address.asBareJid().toString());
			RosterItem item = sessionObject.getRoster().get(jid);
			fireEvent(new RosterModule.RosterEvent(type, sessionObject, item != null ? item : new RosterItem(jid, null)));
		}
	}

	/** The connection ended (by the server, the network or disconnect): the session is disconnected. */
	private void closed(XMPPTCPConnection c) {
		if (!connection.compareAndSet(c, null)) {
			return;
		}
		synchronized (availableContacts) {
			availableContacts.clear();
		}
		setState(Connector.State.disconnected);
	}

	public void disconnect() throws JaxmppException {
		XMPPTCPConnection c = connection.get();
		if (c != null) {
			setState(Connector.State.disconnecting);
			c.disconnect();
			closed(c);
		}
	}

	private void dispatch(org.jivesoftware.smack.packet.Stanza packet) {
		try {
			Stanza stanza = Stanza.create(DefaultElement.parse(packet.toXML().toString()));
			if (stanza instanceof Message) {
				Message message = (Message) stanza;
				BaseEvent event = mucModule.process(message);
				fireEvent(event != null ? event : new MessageModule.MessageEvent(MessageModule.MessageReceived, sessionObject, message));
			} else if (stanza instanceof Presence) {
				Presence presence = (Presence) stanza;
				BaseEvent event = mucModule.process(presence);
				if (event != null) {
					fireEvent(event);
				} else {
					dispatchContactPresence(presence);
				}
			}
		} catch (Exception e) {
			LOG.log(Level.WARNING, "Cannot handle incoming stanza", e);
		}
	}

	private void dispatchContactPresence(Presence presence) throws JaxmppException {
		StanzaType type = presence.getType();
		String from = String.valueOf(presence.getFrom());
		if (type == StanzaType.unsubscribed) {
			fireEvent(new PresenceModule.PresenceEvent(PresenceModule.ContactUnsubscribed, sessionObject, presence));
		} else if (type == StanzaType.unavailable) {
			synchronized (availableContacts) {
				availableContacts.remove(from);
			}
			fireEvent(new PresenceModule.PresenceEvent(PresenceModule.ContactUnavailable, sessionObject, presence));
			fireEvent(new PresenceModule.PresenceEvent(PresenceModule.ContactChangedPresence, sessionObject, presence));
		} else if (presence.isAvailable()) {
			boolean comes;
			synchronized (availableContacts) {
				comes = availableContacts.add(from);
			}
			if (comes) {
				fireEvent(new PresenceModule.PresenceEvent(PresenceModule.ContactAvailable, sessionObject, presence));
			}
			fireEvent(new PresenceModule.PresenceEvent(PresenceModule.ContactChangedPresence, sessionObject, presence));
		}
	}

	public void send(Stanza stanza) throws JaxmppException {
		send(stanza, null);
	}

	/**
	 * Sends the stanza (an id and the client namespace are added when missing). With a callback the answer carrying the
	 * same id is awaited: an error answer gives onError, any other onSuccess, none in time
	 * onTimeout.
	 */
	public void send(Stanza stanza, final AsyncCallback callback) throws JaxmppException {
		XMPPTCPConnection c = connection.get();
		if (c == null || !c.isAuthenticated()) {
			throw new JaxmppException("Not connected");
		}
		if (stanza.getId() == null) {
			stanza.setId(UIDGenerator.next());
		}
		if (stanza.getXMLNS() == null) {
			stanza.setAttribute("xmlns", "jabber:client");
		}
		org.jivesoftware.smack.packet.Stanza packet;
		try {
			packet = "iq".equals(stanza.getName()) ? new SmackIQ(stanza) : PacketParserUtils.parseStanza(stanza.getAsString());
		} catch (Exception e) {
			throw new JaxmppException("Cannot build stanza", e);
		}
		try {
			if (callback == null) {
				c.sendStanza(packet);
				return;
			}
			c.sendAsync(packet, new StanzaIdFilter(stanza.getId())).onSuccess(new SuccessCallback<org.jivesoftware.smack.packet.Stanza>() {
				@Override
				public void onSuccess(org.jivesoftware.smack.packet.Stanza response) {
					try {
						Stanza answer = Stanza.create(DefaultElement.parse(response.toXML().toString()));
						if (answer.getType() == StanzaType.error) {
							callback.onError(answer, answer.getErrorCondition());
						} else {
							callback.onSuccess(answer);
						}
					} catch (JaxmppException e) {
						LOG.log(Level.WARNING, "Callback failed", e);
					}
				}
			}).onError(new ExceptionCallback<Exception>() {
				@Override
				public void processException(Exception exception) {
					try {
						if (exception instanceof SmackException.NoResponseException) {
							callback.onTimeout();
						} else if (exception instanceof org.jivesoftware.smack.XMPPException.XMPPErrorException) {
							Stanza answer = Stanza.create(DefaultElement.parse(((org.jivesoftware.smack.XMPPException.XMPPErrorException) exception).getStanza().toXML().toString()));
							callback.onError(answer, answer.getErrorCondition());
						} else {
							callback.onError(null, null);
						}
					} catch (JaxmppException e) {
						LOG.log(Level.WARNING, "Callback failed", e);
					}
				}
			});
		} catch (Exception e) {
			throw new JaxmppException("Cannot send stanza", e);
		}
	}

	/** Sends a chat message, or with messageType a receipt of it, to its remote user. */
	public void sendMessage(ChatMessage chatMessage, String messageType, String originalBody) throws JaxmppException {
		send(MessageModule.createMessage(chatMessage.getRemoteUser(), StanzaType.chat, chatMessage, messageType, originalBody));
	}

	/**
	 * An iq for Smack whose child element is written from the stanza's element tree (Smack would
	 * parse an unknown child into text and escape it).
	 */
	private static class SmackIQ extends org.jivesoftware.smack.packet.IQ {

		private final String childXml;

		SmackIQ(Stanza stanza) throws Exception {
			super(childName(stanza), stanza.getFirstChild() == null ? null : stanza.getFirstChild().getXMLNS());
			Element child = stanza.getFirstChild();
			childXml = child == null ? null : child.getAsString();
			setStanzaId(stanza.getId());
			setType(org.jivesoftware.smack.packet.IQ.Type.fromString(stanza.getType() == null ? "get" : stanza.getType().name()));
			if (stanza.getTo() != null) {
				setTo(JidCreate.from(stanza.getTo().toString()));
			}
			if (stanza.getFrom() != null) {
				setFrom(JidCreate.from(stanza.getFrom().toString()));
			}
			setLanguage(stanza.getAttribute("xml:lang"));
		}

		private static String childName(Stanza stanza) throws Exception {
			return stanza.getFirstChild() == null ? null : stanza.getFirstChild().getName();
		}

		@Override
		protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
			if (childXml == null) {
				return null;
			}
			// Smack has written "<name xmlns='ns'"; the other attributes and the content follow.
			String name = getChildElementName();
			int startEnd = childXml.indexOf('>');
			String attributes = childXml.substring(1 + name.length(), startEnd).replaceFirst(" xmlns=\"[^\"]*\"", "");
			if (attributes.endsWith("/")) {
				xml.append(attributes.substring(0, attributes.length() - 1));
				xml.setEmptyElement();
			} else {
				xml.append(attributes).rightAngleBracket();
				xml.append(childXml.substring(startEnd + 1, childXml.length() - name.length() - 3));
			}
			return xml;
		}
	}
}
