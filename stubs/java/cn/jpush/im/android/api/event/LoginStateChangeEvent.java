// Stands in for the JMessage SDK (cn.jpush.im): a change of the login state not asked for by this app.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.UserInfo;

/** This device's client never ends a session by itself, so nothing posts this event here. */
public class LoginStateChangeEvent {
    public enum Reason {
        user_logout
    }

    private final UserInfo myInfo;
    private final Reason reason;

    public LoginStateChangeEvent(UserInfo myInfo, Reason reason) {
        this.myInfo = myInfo;
        this.reason = reason;
    }

    public UserInfo getMyInfo() {
        return myInfo;
    }

    public Reason getReason() {
        return reason;
    }
}
