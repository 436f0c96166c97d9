// Stands in for the JMessage SDK (cn.jpush.im): where a message is in its life.
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    created, send_going, send_success, send_fail, receive_success
}
