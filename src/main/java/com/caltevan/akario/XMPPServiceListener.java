package com.caltevan.akario;

import android.os.Bundle;
import android.os.Messenger;

/**
 * A part of the service that handles the client messages the service itself does not know.
 */
public interface XMPPServiceListener {

    /**
     * Identifies the listener; a service keeps one listener per id.
     */
    String getServiceId();

    /**
     * what, data and sent are the message's what, data bundle and obj; replyMessenger is the
     * client that sent it.
     */
    void handleClientMessage(XMPPService service, Messenger replyMessenger, int what, Bundle data, Object sent);
}
