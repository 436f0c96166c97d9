package cn.norvero.bdlsspace.modules.paymentagent.model;

import java.io.Serializable;

/**
 * A push asking the user to pay for someone: who asks (id, name, chat username) and the push's
 * action and type. Tapping it opens the chat with the one who asks.
 */
public class PaymentAgentTargetUserNotificationModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String xmppUsername;
    private String action;
    private String type;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getXmppUsername() {
        return xmppUsername;
    }

    public void setXmppUsername(String xmppUsername) {
        this.xmppUsername = xmppUsername;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setType(String type) {
        this.type = type;
    }
}
