package com.caltevan.akario.xmpp.listeners;

import android.os.Message;
import android.os.Messenger;

import com.caltevan.akario.XMPPService;
import com.caltevan.akario.XMPPServiceController;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.observer.BaseEvent;
import tigase.jaxmpp.core.client.observer.Listener;

/**
 * Base of the listeners registered on the XMPP connection, with the ways back to the service and
 * its current client.
 */
public abstract class XMPPServiceListener implements Listener<BaseEvent> {

    @Override
    public void handleEvent(BaseEvent be) throws JaxmppException {
        if (be != null) {
            XMPPServiceController.showLog("Event " + be.getType() + " at " + getClass().getSimpleName());
        }
    }

    /**
     * The running XMPP service, or null when it is not started.
     */
    public static XMPPService getService() {
        return XMPPServiceController.getService();
    }

    public static Messenger getServiceMessenger() {
        return XMPPServiceController.getServiceMessenger();
    }

    public static void sendToServiceCurrentClient(Message message) {
        XMPPServiceController.sendToServiceCurrentClient(message);
    }

    /**
     * Hands the message to the service as if a client had sent it; dropped when there is no
     * service.
     */
    public static void handleMessageAtService(Message message) {
        XMPPService service = getService();
        if (service != null) {
            service.handleClientMessage(message);
        }
    }
}
