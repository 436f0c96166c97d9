/*
 * Every client request runs on the main thread: messages reach the IncomingHandler, and calls from
 * other threads are re-queued to it. Known request codes each start one async task through
 * AsyncTaskController, with the sender's messenger passed along so the task can reply to it.
 * Shared state lives in CurrentSession: the running service, the current client messenger and the
 * XMPP connection. onCreate registers this service there, adds the group chat listener and starts
 * the keep-alive; onDestroy stops the keep-alive and clears the registration.
 */
package com.caltevan.akario;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.caltevan.akario.asynctasks.AckChatMessageTask;
import com.caltevan.akario.asynctasks.AckChatModelMessageTask;
import com.caltevan.akario.asynctasks.ChatTask;
import com.caltevan.akario.asynctasks.LogoutTask;
import com.caltevan.akario.asynctasks.RequestChatHistoryTask;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.group_chats.GroupChatXMPPServiceListener;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.model.JIDObject;
import com.caltevan.akario.model.RosterModel;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.akario.xmpp.ConnectionController;
import com.caltevan.common.CurrentSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tigase.jaxmpp.android.Jaxmpp;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xmpp.stanzas.IQ;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

/**
 * The background service the screens bind to. Clients talk to it through its Messenger: a
 * client registers itself as the current client with the bind message, and the service answers
 * and reports events to the current client (or to the messenger a request names). Requests it
 * does not know go to its service listeners. While it runs, a repeating alarm wakes it to keep the
 * XMPP connection alive; the subclass schedules the alarm.
 */
public abstract class XMPPService extends Service {

    /**
     * onStartCommand pings only for intents with this action, so any other start intent just keeps
     * the service running.
     */
    public static final String ACTION_KEEP_ALIVE = "com.caltevan.akario.XMPPService.KEEP_ALIVE";

    /** A client becomes the current client. */
    public static final int MSG_BIND_CLIENT = 1;
    /** A client stops being the current client. */
    public static final int MSG_UNBIND_CLIENT = 2;
    static final int MSG_LOGOUT = 103;
    static final int MSG_UPDATE_MESSAGE_RECEIVE_STATUS = 136;
    static final int MSG_UPDATE_RECEIVE_STATUS = 137;
    /**
     * Answered with MSG_LOADED only when loaded and connected; otherwise no reply is sent, so a
     * client gets silence rather than a negative answer.
     */
    static final int MSG_CHECK_LOAD = 160;
    /** Answer to MSG_CHECK_LOAD: the service is logged in and connected. */
    private static final int MSG_LOADED = 163;
    static final int MSG_OUTGOING_CHAT_MESSAGE = 200;
    static final int MSG_REQUEST_CHAT_HISTORY = 1100;

    /** Time between two keep-alive wake-ups. */
    protected long keepaliveInterval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
    /**
     * These fields are left for the subclass's startKeepAlive and stopKeepAlive to hold the alarm
     * in.
     */
    protected PendingIntent pi;
    protected AlarmManager alarmMgr;

    /**
     * Created on the main looper (see IncomingHandler), whichever thread constructs the service.
     */
    private final Handler incomingHandler = new IncomingHandler(this);
    /**
     * onBind hands out this messenger's binder, so every message a bound client sends arrives at
     * incomingHandler.
     */
    public final Messenger mMessenger = new Messenger(incomingHandler);

    /**
     * Keyed by service id, so adding a second listener with the same id replaces the first; the
     * LinkedHashMap calls listeners in the order they were added.
     */
    private final Map<String, XMPPServiceListener> serviceListeners = new LinkedHashMap<String, XMPPServiceListener>();

    /**
     * The message has no replyTo; the client must set it to its own messenger, otherwise
     * handleClientMessage ignores the bind.
     */
    public static Message getBindServiceMessage() {
        return Message.obtain(null, MSG_BIND_CLIENT);
    }

    public static Message getUnBindServiceMessage() {
        return Message.obtain(null, MSG_UNBIND_CLIENT);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CurrentSession.setService(this);
        // This is the only listener this class registers itself.
        addServiceListener(new GroupChatXMPPServiceListener());
        startKeepAlive();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after the process was killed delivers a null intent; that case only keeps the
        // service alive and sends no ping.
        if (intent != null && ACTION_KEEP_ALIVE.equals(intent.getAction())) {
            keepAlive();
        }
        // START_STICKY asks the system to recreate the service after killing it, with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        stopKeepAlive();
        // The registration is cleared only if it still points at this instance, so a newer service
        // that has registered is not unset.
        if (CurrentSession.getService() == this) {
            CurrentSession.setService(null);
        }
        super.onDestroy();
    }

    protected abstract void startKeepAlive();

    protected abstract void stopKeepAlive();

    public abstract void showSubscribeNotification(Presence presence, RosterModel rosterModel);

    public abstract void showChatNotification(ChatMessage chatMessage);

    public abstract void showMessageEventNotification(String nodeID, String itemID, ContentData contentData, String action, JIDObject actor);

    public abstract void showInvitationRemoveToGroupChatNotification(JIDObject actor, String room, String groupName, boolean isAdd, boolean isRemove);

    private void addServiceListener(XMPPServiceListener listener) {
        synchronized (serviceListeners) {
            serviceListeners.put(listener.getServiceId(), listener);
        }
    }

    /**
     * Pings the server so that the connection, when there is one, stays open.
     */
    protected void keepAlive() {
        Jaxmpp connection = CurrentSession.getConnection();
        // Without a live connection there is nothing to keep open, so no ping is built.
        if (connection == null || !connection.isConnected()) {
            return;
        }
        try {
            IQ ping = new IQ(new DefaultElement("iq"));
            ping.setType(StanzaType.get);
            // The ping is an IQ get with a urn:xmpp:ping child, addressed to the server's domain;
            // it is sent with no result callback.
            ping.setTo(JID.jidInstance(XMPPServiceController.getDomainString()));
            ping.addChild(new DefaultElement("ping", null, "urn:xmpp:ping"));
            ConnectionController.sendPacket(ping, null);
        } catch (Exception e) {
            // A failed ping is only logged; the next alarm tries again.
            XMPPServiceController.printStackTrace(e);
        }
    }

    /**
     * Handles a request as if a client had sent it. Called off the main thread, the request is
     * queued to the main thread first.
     */
    public void handleClientMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // On another thread, a copy is queued and this method runs again on the main thread, where
        // the check passes; the caller keeps its own message.
        if (Looper.myLooper() != incomingHandler.getLooper()) {
            incomingHandler.sendMessage(Message.obtain(msg));
            return;
        }
        Messenger replyTo = msg.replyTo;
        Bundle data = msg.getData();
        XMPPServiceController.showLog("Service got message: " + msg.what);
        switch (msg.what) {
            // A bind replaces any earlier client, so only one client is current at a time.
            case MSG_BIND_CLIENT:
                if (replyTo != null) {
                    CurrentSession.setCurrentClient(replyTo);
                }
                break;
            case MSG_UNBIND_CLIENT:
                // Only the current client can unbind itself, so an older screen that unbinds after
                // a newer one has bound does not drop the newer one.
                if (replyTo != null && replyTo.equals(CurrentSession.getCurrentClient())) {
                    CurrentSession.setCurrentClient(null);
                }
                break;
            case MSG_CHECK_LOAD: {
                Jaxmpp connection = CurrentSession.getConnection();
                if (XMPPServiceController.isServiceLoaded() && connection.isConnected()) {
                    sendToCallbackMessenger(Message.obtain(null, MSG_LOADED), replyTo);
                }
                break;
            }
            case MSG_LOGOUT:
                // LogoutTask gets the sender and msg.arg1, boxed.
                AsyncTaskController.startTask(new LogoutTask(), new Object[]{replyTo, Integer.valueOf(msg.arg1)});
                break;
            case MSG_OUTGOING_CHAT_MESSAGE:
                // getData never returns null, so a missing key yields a null string here rather
                // than an exception.
                AsyncTaskController.startTask(new ChatTask(), new Object[]{replyTo, data.getString("PARTICIPANT"), msg.obj});
                break;
            case MSG_UPDATE_MESSAGE_RECEIVE_STATUS:
                AsyncTaskController.startTask(new AckChatMessageTask(), new Object[]{replyTo,
                        data.getString("PARTICIPANT"), msg.obj, data.getString("MESSAGE_STATUS"),
                        data.getString("ORIGINAL_BODY"), data.getString("MESSAGE_TIME"), null});
                break;
            case MSG_UPDATE_RECEIVE_STATUS:
                // This task receives its inputs through its constructor and is started with no
                // parameters.
                AsyncTaskController.startTask(new AckChatModelMessageTask((JID) data.getSerializable("PARTICIPANT"),
                        data.getString("MESSAGE_STATUS")));
                break;
            case MSG_REQUEST_CHAT_HISTORY:
                AsyncTaskController.startTask(new RequestChatHistoryTask(replyTo, (JID) data.getSerializable("USERJID"),
                        data.getLong("start_time"), data.getLong("end_time"), data.getBoolean("refresh"),
                        data.getInt("count"), data.getString("after"), data.getString("before"), null));
                break;
            default: {
                // Listeners are copied under the lock and called outside it, so a listener can run
                // long or add listeners without holding the map's lock. Every listener receives
                // every unhandled code and decides for itself which codes it handles.
                List<XMPPServiceListener> listeners;
                synchronized (serviceListeners) {
                    listeners = new ArrayList<XMPPServiceListener>(serviceListeners.values());
                }
                for (XMPPServiceListener listener : listeners) {
                    listener.handleClientMessage(this, replyTo, msg.what, data, msg.obj);
                }
                break;
            }
        }
    }

    /**
     * Sends the message to the current client; dropped when no client is bound.
     */
    public void sendToCurrentClient(Message msg) {
        // With no current client, the messenger is null and sendToMessenger drops the message.
        sendToMessenger(msg, CurrentSession.getCurrentClient());
    }

    /**
     * Sends the message to the given messenger, or to the current client when it is null.
     */
    public void sendToCallbackMessenger(Message msg, Messenger callbackMessenger) {
        if (callbackMessenger == null) {
            sendToCurrentClient(msg);
        } else {
            sendToMessenger(msg, callbackMessenger);
        }
    }

    private void sendToMessenger(Message msg, Messenger messenger) {
        if (msg == null || messenger == null) {
            return;
        }
        try {
            // A RemoteException means the receiving process is gone; clearing it when it is the
            // current client stops later sends from being directed to it.
            messenger.send(msg);
        } catch (RemoteException e) {
            // the client is gone
            if (messenger.equals(CurrentSession.getCurrentClient())) {
                CurrentSession.setCurrentClient(null);
            }
            XMPPServiceController.printStackTrace(e);
        }
    }

    /**
     * Hands client messages to the service on the main thread.
     */
    private static class IncomingHandler extends Handler {
        /**
         * Held weakly, so messages still queued do not keep a destroyed service reachable.
         */
        private final WeakReference<XMPPService> serviceReference;

        IncomingHandler(XMPPService service) {
            // Bound to the main looper, so client requests are always handled on the main thread.
            super(Looper.getMainLooper());
            serviceReference = new WeakReference<XMPPService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            XMPPService service = serviceReference.get();
            // Once the service has been collected, queued messages are dropped.
            if (service != null) {
                service.handleClientMessage(msg);
            }
        }
    }
}
