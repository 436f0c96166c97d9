/*
 * Event object wrapping one `MyEvent` value, either login success or group creation, which can be
 * replaced after construction.
 */
package cn.norvero.bdlsspace.modules.chat.event;

public class CustomEvent {

    private MyEvent me;

    public CustomEvent(MyEvent me) {
        this.me = me;
    }

    public MyEvent getMe() {
        return me;
    }

    public void setMe(MyEvent me) {
        this.me = me;
    }

    public enum MyEvent {
        EVENT_Login_SUCCESS,
        EVENT_CREATE_GROUP
    }
}
