package AuthModule;

import android.os.Message;

import com.caltevan.akario.xmpp.listeners.XMPPConnectionListener;
import com.caltevan.akario.xmpp.listeners.XMPPServiceListener;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.observer.BaseEvent;

/**
 * Singleton told when the XMPP server rejects the login: no reconnect is tried with the rejected
 * credentials, and the current client gets the login failure (150).
 */
public class AuthFailedListener extends XMPPServiceListener {

    private static AuthFailedListener instance = null;

    public static synchronized AuthFailedListener getInstance() {
        if (instance == null) {
            instance = new AuthFailedListener();
        }
        return instance;
    }

    private AuthFailedListener() {
        super();
    }

    @Override
    public void handleEvent(BaseEvent be) throws JaxmppException {
        super.handleEvent(be);
        XMPPConnectionListener.getInstance().setReconnect(false);
        sendToServiceCurrentClient(Message.obtain(null, 150));
    }
}
