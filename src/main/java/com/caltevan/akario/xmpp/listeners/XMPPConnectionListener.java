/*
 * Tracks the XMPP connector's state and drives automatic reconnection for the connection held by
 * CurrentSession. handleEvent turns each connector event into a result code for the current
 * client. On disconnect it calls reconnectIfAvailable, which runs only after setReconnect(true);
 * it turns the account's error counter into a delay and passes that delay to connectJaxmpp.
 * connectJaxmpp puts the session object into a shared lock set before it runs or schedules the
 * connect task, and the task takes it out again, so a second request for an account that is
 * already waiting is skipped. Each failed attempt raises the counter, which lengthens later
 * delays, and reaching the connected state clears it.
 */
package com.caltevan.akario.xmpp.listeners;

import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.db.controller.MessageDBController;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import tigase.jaxmpp.android.Jaxmpp;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Connector;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.observer.BaseEvent;

public class XMPPConnectionListener extends XMPPServiceListener {

	private static XMPPConnectionListener instance = null;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static XMPPConnectionListener getInstance() {
		if (instance == null) {
			instance = new XMPPConnectionListener();
		}
		return instance;
	}
	/**
	 * Holds session objects whose connect task is pending. The set is static, so every instance
	 * shares it, and all access synchronizes on the set itself.
	 */
	private static final Set<SessionObject> locked = new HashSet<SessionObject>();
	private ConnectivityManager connManager;
	/**
	 * Counts consecutive failed connection attempts, keyed by the bare JID string. A missing key
	 * means zero failures.
	 */
	private final HashMap<String, Integer> connectionErrorsCounter = new HashMap<String, Integer>();

	/**
	 * @return {@link Connector.State}
	 */
	protected final Connector.State getState(SessionObject sessionObject) {
		// The state is read from the connection held by CurrentSession. When there is no
		// connection or no stage is stored, disconnected is returned, so callers never receive
		// null.
		Connector.State state = null;
		Jaxmpp jaxmpp = CurrentSession.getConnection();
		if (jaxmpp != null) {
			state = (Connector.State) jaxmpp.getSessionObject().getProperty("CONNECTOR#STAGE_KEY");
		}
		if (state == null) {
			state = Connector.State.disconnected;
		}
		return state;
	}

	@Override
	public void handleEvent(BaseEvent be) throws JaxmppException {
		super.handleEvent(be);

		if (be instanceof Connector.ConnectorEvent) {
			final Connector.State state = getState(be.getSessionObject());
			XMPPServiceController.showLog("New connection state for " + be.getSessionObject().getUserBareJid() + ": " + state);

			// Zero means no message is sent. Only connected (6600), disconnected (6601) and
			// connecting (6603) notify the client.
			int resultCode = 0;

			if (state == Connector.State.connected) {
				resultCode = 6600;
				// Clearing the counter makes the next reconnect use the minimum 5-second delay.
				setConnectionError(be.getSessionObject().getUserBareJid(), 0);
			} else if (state == Connector.State.disconnected) {
				// The reconnect is scheduled first, and then messages still marked as sending are
				// flagged as unsent in the database.
				reconnectIfAvailable(be.getSessionObject());
				resultCode = 6601;
				disSentAllUnSendMessage();

			} else if (state == Connector.State.connecting) {
				resultCode = 6603;
			}
			if (resultCode != 0) {
				XMPPServiceController.sendToServiceCurrentClient(Message.obtain(null, resultCode, null));
			}
		}
	}

	/**
	 * Sets the error counter of the account, a count of 0 clears it
	 */
	private void setConnectionError(final BareJID barejid, final int errorCount) {
		XMPPServiceController.showLog("Error counter for " + barejid + " is now " + errorCount);
		synchronized (connectionErrorsCounter) {
			// A count of zero removes the key instead of storing 0, and getConnectionError reads a
			// missing key as 0.
			if (errorCount == 0) {
				connectionErrorsCounter.remove(barejid.toString());
			} else {
				connectionErrorsCounter.put(barejid.toString(), errorCount);
			}
		}
	}
	/**
	 * reconnect after stop connection set true
	 */
	private boolean reconnect=false;

	/**
	 * Resets the flag to false when CurrentSession has no connection, so after that
	 * setReconnect(true) must be called again before reconnects resume.
	 */
	private boolean isReconnect() {
		if (CurrentSession.getConnection() == null) {
			reconnect = false;
		}
		return reconnect;
	}

	public void setReconnect(boolean reconnect) {
		this.reconnect = reconnect;
	}
	/**
	 * A single Timer serves every scheduled connect, so delayed tasks run one after another on its
	 * background thread.
	 */
	protected final Timer timer = new Timer();

	protected void reconnectIfAvailable(final SessionObject sessionObject) {
		if (isReconnect()) {
			XMPPServiceController.showLog("Preparing for reconnect " + sessionObject.getUserBareJid());
			// Clearing this flag makes XMPPPresencePacketListener queue presence changes until a
			// new roster arrives.
			CurrentSession.setRosterPacketReceived(false);
			final Jaxmpp jaxmpp = CurrentSession.getConnection();
			if (jaxmpp != null) {
				// Worked example: with 3 errors the delay is 5 s, with 7 it is 65 s, with 15 it is
				// 125 s and with 25 it is 305 s.
				Date date = calculateNextRestart(5, getConnectionError(jaxmpp.getSessionObject().getUserBareJid()));
				connectJaxmpp(date);
			}
		} else {
			XMPPServiceController.showLog("Reconnect disabled for: " + sessionObject.getUserBareJid());
		}
	}

	private void connectJaxmpp(Date date) {
		final Jaxmpp jaxmpp = CurrentSession.getConnection();
		if (jaxmpp != null) {
			XMPPServiceController.showLog("Preparing to start account " + jaxmpp.getSessionObject().getUserBareJid());
			// A locked session already has a pending task, so this request is dropped rather than
			// queued twice.
			if (isLocked(jaxmpp.getSessionObject())) {
				XMPPServiceController.showLog("Skip connection for account " + jaxmpp.getSessionObject().getUserBareJid() + ". Locked.");
			} else {
				final Runnable task = new Runnable() {
					@Override
					public void run() {
						// The task unlocks first, so a new attempt can be scheduled even when this
						// one returns early below.
						lock(jaxmpp.getSessionObject(), false);
						// Stops without connecting if the account logged in on another device or
						// if no token is stored in preferences.
						if (CurrentSession.isLoginOnOtherDevice() || StringUtil.isNull(BstXMPPPreferences.getInstance(XMPPServiceListener.getService()).getToken())) {
							return;
						}
						if (isDisabled(jaxmpp.getSessionObject())) {
							XMPPServiceController.showLog("Account" + jaxmpp.getSessionObject().getUserBareJid() + " disabled. Connection skipped.");
						} else {
							XMPPServiceController.showLog("Start connection for account " + jaxmpp.getSessionObject().getUserBareJid());
							lock(jaxmpp.getSessionObject(), false);
							Connector.State state = (Connector.State) jaxmpp.getSessionObject().getProperty("CONNECTOR#STAGE_KEY");
							// Login starts only from a disconnected or unknown state. An account
							// that is already connecting or connected is left alone.
							if (state == null || state == Connector.State.disconnected) {

								// Login runs on its own thread so that it does not block the timer
								// thread or the caller.
								Thread rt = new Thread() {
									public void run() {
										try {
											final SessionObject sessionObject = jaxmpp.getSessionObject();
											final BareJID barejid = sessionObject.getUserBareJid();
											setUsedNetworkType(getActiveNetworkConnectionType());
											// A value of -1 means no connected network. This
											// counts as a failure and goes back through
											// reconnectIfAvailable, which retries with a delay
											// that grows with each failure for as long as
											// reconnect stays enabled.
											if (getUsedNetworkType() == -1) {
												incrementConnectionError(barejid);
												XMPPServiceController.showLog("Can't connect account " + barejid);

												reconnectIfAvailable(sessionObject);
											} else {
												// Clears any error left by a previous attempt before
												// logging in.
												sessionObject.setProperty("messenger#error", null);
												jaxmpp.login(false);
											}
										} catch (Exception e1) {
											final SessionObject sessionObject = jaxmpp.getSessionObject();
											final BareJID barejid = sessionObject.getUserBareJid();
											incrementConnectionError(barejid);
											XMPPServiceController.showLog("Can't connect account " +  barejid);
											XMPPServiceController.printStackTrace(e1);
											reconnectIfAvailable(sessionObject);
										}
									}
								};
								rt.start();
							}
						}
					}

				};
				// must be lock before any action
				lock(jaxmpp.getSessionObject(), true);
				// A null date runs the task at once on the calling thread. reconnectIfAvailable
				// always passes a computed date, so its attempts are always scheduled.
				if (date == null) {
					task.run();
				} else {
					XMPPServiceController.showLog("Shedule (time=" + date + ") connection for account " + jaxmpp.getSessionObject().getUserBareJid());
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							task.run();
						}
					}, date);
				}
			}
		}
	}

	/**
	 * A missing property counts as enabled.
	 */
	public static boolean isDisabled(SessionObject sessionObject) {
		final Boolean disabled = (Boolean) sessionObject.getProperty("CC:DISABLED");
		return disabled == null ? false : disabled.booleanValue();
	}

	private static boolean isLocked(SessionObject sessionObject) {
		synchronized (locked) {
			return locked.contains(sessionObject);
		}
	}

	/**
	 * Adding a session that is already present, or removing one that is absent, changes nothing
	 * because the collection is a set.
	 */
	private static void lock(SessionObject sessionObject, boolean act) {
		synchronized (locked) {
			XMPPServiceController.showLog("Account " + sessionObject.getUserBareJid() + " locked=" + act);
			if (act) {
				locked.add(sessionObject);
			} else {
				locked.remove(sessionObject);
			}
		}
	}
	/**
	 * Stores the network type found at the last connect attempt, or -1 when no network was
	 * connected.
	 */
	private int usedNetworkType = -1;

	private int getUsedNetworkType() {
		return usedNetworkType;
	}

	private void setUsedNetworkType(int networkType) {
		this.usedNetworkType = networkType;
	}

	/**
	 * @return network connection type, -1 if not connected
	 */
	private int getActiveNetworkConnectionType() {
		// The ConnectivityManager is fetched once from the service and cached. Without a service
		// the method returns -1 and caches nothing.
		if (connManager == null) {
			Service service = XMPPServiceListener.getService();
			if (service == null) {
				return -1;
			}
			connManager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return -1;
		}
		// A network that is reported but not yet connected also yields -1.
		if (networkInfo.isConnected()) {
			return networkInfo.getType();
		}
		return -1;
	}

	/**
	 * Returns the new count, so the first failure for an account returns 1.
	 */
	private int incrementConnectionError(final BareJID barejid) {
		synchronized (connectionErrorsCounter) {
			Integer c = connectionErrorsCounter.get(barejid.toString());
			if (c == null) {
				c = new Integer(0);
			}
			c += 1;
			connectionErrorsCounter.put(barejid.toString(), c);
			XMPPServiceController.showLog("Error counter for " + barejid + " is now " + c);
			return c;
		}
	}

	private int getConnectionError(final BareJID barejid) {
		synchronized (connectionErrorsCounter) {
			Integer c = connectionErrorsCounter.get(barejid.toString());
			if (c == null) {
				c = new Integer(0);
			}
			return c;
		}
	}
	/**
	 * Error counts above 5, 10 and 20 (MAX_STEP/4, MAX_STEP/2 and MAX_STEP) add 60, 120 and 300
	 * seconds to the base delay.
	 */
	private static final int MAX_STEP = 20;
	private static final int SEC_MIN = 60;
	private static final int SEC_MID = SEC_MIN * 2;
	private static final int SEC_MAX = SEC_MIN * 5;

	/**
	 * Only the highest threshold passed counts; the extra amounts do not add up. For example, step
	 * 12 with minimum 5 passes MAX_STEP/2 and gives 5 + 120 = 125 seconds from now.
	 */
	private static Date calculateNextRestart(int minimum, int step) {
		long seconds = minimum;
		if (step > MAX_STEP) {
			seconds += SEC_MAX;
		} else if (step > MAX_STEP / 2) {
			seconds += SEC_MID;
		} else if (step > MAX_STEP / 4) {
			seconds += SEC_MIN;
		}

		// Seconds are multiplied by 1000 to get milliseconds for the Date.
		return new Date(new Date().getTime() + 1000 * seconds);
	}

	protected void disSentAllUnSendMessage() {
		MessageDBController.markAllSendingMessageToUnSend(XMPPServiceListener.getService());
	}

}
