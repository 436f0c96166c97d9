/*
 * Logs the stored user into the shared XMPP connection in the background, then asks for chat
 * history and reports success to the service. doInBackground leaves early if there is no
 * connection or it is already connected. Otherwise it attaches the event listeners, reads the last
 * stored message time, builds the user's credentials and applies them through setupConnection,
 * then logs in through connection(). Listeners must be attached before login so that events raised
 * during login are caught. After a successful login, a RequestChatHistoryTask is queued to fetch
 * messages from the last stored time onward.
 */
package com.caltevan.akario.asynctasks;

import AuthModule.AuthFailedListener;

import android.os.Build;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.db.controller.MessageDBController;
import com.caltevan.akario.group_chats.xmpp.listeners.XMPPGroupChatInvitationListener;
import com.caltevan.akario.group_chats.xmpp.listeners.XMPPGroupMessageListener;
import com.caltevan.akario.group_chats.xmpp.listeners.XMPPGroupPresenceListener;
import com.caltevan.akario.model.InstanceModel;
import com.caltevan.akario.model.RosterModel;
import com.caltevan.akario.xmpp.listeners.XMPPConnectionListener;
import com.caltevan.akario.xmpp.listeners.XMPPMessageListener;
import com.caltevan.akario.xmpp.listeners.XMPPPresencePacketListener;
import com.caltevan.akario.xmpp.listeners.XMPPRosterListener;
import com.caltevan.akario.xmpp.listeners.XMPPRosterPacketListener;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.MD5Util;
import com.caltevan.utils.Utils;

import tigase.jaxmpp.core.client.Connector;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import tigase.jaxmpp.core.client.xmpp.modules.chat.MessageModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.presence.PresenceModule;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterModule;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterStore;
import tigase.jaxmpp.j2se.ConnectionConfiguration;
import tigase.jaxmpp.j2se.Jaxmpp;

public class LoginSuccessTask extends XMPPAsyncTask<Object, Void, Boolean> {
	/**
	 * Stored by the constructor but not read anywhere in this class.
	 */
	RosterStore roster;

	public LoginSuccessTask(RosterStore roster) {
		super();
		this.roster = roster;
	}

	@Override
	protected int getSuccessResult() {
		return 503;
	}

	protected boolean connection() {
		try {
			// On success the reconnect flag is set and the shared loginInProgress flag is cleared.
			// Any exception skips both steps, leaves loginInProgress as it was, and returns false.
			CurrentSession.getConnection().login(true);
			XMPPConnectionListener.getInstance().setReconnect(true);
			LoadingTask.loginInProgress.set(false);
			return true;
		} catch (JaxmppException e) {
			XMPPServiceController.printStackTrace(e);
		} catch (Exception e) {
			XMPPServiceController.printStackTrace(e);
		}
		return false;
	}

	protected void setupConnection(String userName, String password, String resourceName, RosterModel user, Jaxmpp connection) {
		// The same JID goes into the configuration and onto the current user model, so they cannot
		// differ.
		String xmppJID = userName + "@" + XMPPServiceController.getDomainString();

		ConnectionConfiguration cfg = connection.getConnectionConfiguration();
		// BOSH builds a service URL from the instance settings, while socket mode only names the
		// server host.
		if (InstanceModel.isBosh()) {
			cfg.setConnectionType(ConnectionConfiguration.ConnectionType.bosh);
			StringBuilder result = new StringBuilder();
			if (InstanceModel.isBoshSecure())
				result.append("https://");
			else
				result.append("http://");
			result.append(XMPPServiceController.getDomainString());
			final int boshPort = InstanceModel.getBoshPort();
			if (boshPort != 80 && boshPort != 443) {
				result.append(":");
				result.append(boshPort);
			}
			result.append(InstanceModel.getBoshFilePath());
			cfg.setBoshService(result.toString());
		} else {
			cfg.setConnectionType(ConnectionConfiguration.ConnectionType.socket);
			cfg.setServer(InstanceModel.getInstanceDomain());
		}
		cfg.setUserPassword(password);
		cfg.setUserJID(xmppJID);
		// The port is set in both modes, after the mode-specific settings.
		cfg.setPort(InstanceModel.getInstancePort());

		// These session properties are set before login, so they are in place when the login
		// session starts.
		SessionObject sessionObject = connection.getSessionObject();
		sessionObject.setProperty("SOFTWARE_VERSION#NAME_KEY", "EZLinx");
		sessionObject.setProperty("SOFTWARE_VERSION#VERSION_KEY", Utils.getAppVersionName(getService()));
		sessionObject.setProperty("SOFTWARE_VERSION#OS_KEY", String.format("%s %s, %s %s", "android", Build.VERSION.RELEASE, Build.BRAND, Build.MODEL));
		sessionObject.setProperty("resource", resourceName);
		sessionObject.setProperty("LOGIN_TIMEOUT_KEY", 30000L);

		user.setJID(xmppJID);
		user.setLDAPUser(false);
	}

	protected void initConnection(Jaxmpp connection) {

		connection.addListener(MessageModule.MessageReceived, XMPPMessageListener.getInstance());
		connection.addListener(MucModule.MucMessageReceived, XMPPGroupMessageListener.getInstance());
		connection.addListener(RosterModule.RosterPacketReceived, XMPPRosterPacketListener.getInstance());
		connection.addListener(RosterModule.ItemAdded, XMPPRosterListener.getInstance());
		connection.addListener(RosterModule.ItemRemoved, XMPPRosterListener.getInstance());
		connection.addListener(RosterModule.ItemUpdated, XMPPRosterListener.getInstance());
		connection.addListener(PresenceModule.ContactAvailable, XMPPPresencePacketListener.getInstance());
		connection.addListener(PresenceModule.ContactChangedPresence, XMPPPresencePacketListener.getInstance());
		connection.addListener(PresenceModule.ContactUnavailable, XMPPPresencePacketListener.getInstance());
		connection.addListener(PresenceModule.ContactUnsubscribed, XMPPPresencePacketListener.getInstance());
		connection.addListener(MucModule.OccupantChangedPresence, XMPPGroupPresenceListener.getInstance());
		connection.addListener(MucModule.OccupantComes, XMPPGroupPresenceListener.getInstance());
		connection.addListener(MucModule.OccupantLeaved, XMPPGroupPresenceListener.getInstance());
		connection.addListener(MucModule.InvitationReceived, XMPPGroupChatInvitationListener.getInstance());
		connection.addListener(Connector.StateChanged, XMPPConnectionListener.getInstance());
		connection.addListener(AuthModule.AuthFailed, AuthFailedListener.getInstance());
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		try {
			Jaxmpp connection = CurrentSession.getConnection();
			// A null connection gives false, and onPostExecute then reports nothing. A connection
			// that is already connected gives true without logging in again, and success is still
			// reported.
			if (connection == null) {
				return false;
			} else if (connection.isConnected()) {
				return true;
			}
			initConnection(connection);
			// The roster-received flag is cleared before login and set to true only after a
			// successful login.
			CurrentSession.setRosterPacketReceived(false);

			// The time is read before login, so the history request covers everything newer than
			// the last message saved before this session.
			long lastMessageTime = MessageDBController.getLastMessageTime(getService());

			BstXMPPPreferences preferenceUtils = BstXMPPPreferences.getInstance(getService());
			String userName = preferenceUtils.getXMPPUserName();
			// The password sent is the result of MD5Util.mmd5 applied to the stored client id, not
			// a password the user typed.
			String password = MD5Util.mmd5(preferenceUtils.getClient_id().toString());

			String resource = "sandbox#2015";

			setupConnection(userName, password, resource, CurrentSession.getCurrentUser(), connection);

			if (connection()) {
				CurrentSession.setRosterPacketReceived(true);
				requestLoginHistory(lastMessageTime);
				return true;
			}

		} catch (Exception e) {
			XMPPServiceController.printStackTrace(e);
		}
		return false;
	}

	private void requestLoginHistory(long loginRequestHistoryStartTime) {
		// connect success to request login chat history
		RequestChatHistoryTask requestChatHistoryTask = new RequestChatHistoryTask(null, null, loginRequestHistoryStartTime, 0l, false, 0, null, null, null);
		AsyncTaskController.startTask(requestChatHistoryTask);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Only success is reported. A false result sends nothing to the service.
		if (result) {
			reportSuccess();
		}
	}
}
