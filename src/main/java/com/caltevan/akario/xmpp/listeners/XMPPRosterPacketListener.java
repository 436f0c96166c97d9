package com.caltevan.akario.xmpp.listeners;

import android.os.Message;

import com.caltevan.common.CurrentSession;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.observer.BaseEvent;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterModule;

/**
 * Singleton told when the server has sent the roster: the session takes the roster, presences held
 * back until then are processed, and the client is told (503).
 */
public class XMPPRosterPacketListener extends XMPPServiceListener {

    private static XMPPRosterPacketListener instance = null;

    public static synchronized XMPPRosterPacketListener getInstance() {
        if (instance == null) {
            instance = new XMPPRosterPacketListener();
        }
        return instance;
    }

    private XMPPRosterPacketListener() {
        super();
    }

    @Override
    public void handleEvent(BaseEvent be) throws JaxmppException {
        super.handleEvent(be);
        if (be instanceof RosterModule.RosterEvent && RosterModule.RosterPacketReceived.equals(be.getType())) {
            if (be.getSessionObject() != null) {
                CurrentSession.setRoster(be.getSessionObject().getRoster());
            }
            CurrentSession.setRosterPacketReceived(true);
            sendToServiceCurrentClient(Message.obtain(null, 503));
        }
    }
}
