// Stands in for the JMessage SDK (cn.jpush.im): whether a message was sent from this account or received by it.
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
