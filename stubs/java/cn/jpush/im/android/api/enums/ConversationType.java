// Stands in for the JMessage SDK (cn.jpush.im): a conversation with one user or with a group.
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group
}
