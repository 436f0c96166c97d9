// Stands in for the JMessage SDK (cn.jpush.im): the instant-messaging client, working on this device's own store.
package cn.jpush.im.android.api;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.JMessageStore;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

/**
 * Users, groups, conversations and messages live in JMessageStore on this device. Callbacks get
 * responseCode 0 on success, one of JMessageStore's ERR_ codes otherwise.
 */
public class JMessageClient {

    /** Binds the store to the app's files dir; msgRoaming has no effect, all history is kept here. */
    public static void init(Context context, boolean msgRoaming) {
        JMessageStore.init(context);
    }

    public static void setDebugMode(boolean enable) {
        JMessageStore.setDebugMode(enable);
    }

    public static void setNotificationFlag(int flag) {
        JMessageStore.setNotificationFlag(flag);
    }

    /** The first login of a user name creates the user; later logins must give the same password. */
    public static void login(String userName, String password, BasicCallback callback) {
        JMessageStore.login(userName, password, callback);
    }

    public static void logout() {
        JMessageStore.logout();
    }

    /** The logged-in user, or null. */
    public static UserInfo getMyInfo() {
        return JMessageStore.myInfo();
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        JMessageStore.updateAvatar(avatar, callback);
    }

    /** The receiver's public onEvent(XxxEvent) and onEventMainThread(XxxEvent) methods get the client's events. */
    public static void registerEventReceiver(Object receiver) {
        EventBus.getDefault().register(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        EventBus.getDefault().unregister(receiver);
    }

    public static Conversation getSingleConversation(String userName) {
        return JMessageStore.conversation(ConversationType.single, userName, 0, false);
    }

    public static Conversation getGroupConversation(long groupId) {
        return JMessageStore.conversation(ConversationType.group, null, groupId, false);
    }

    /** The logged-in user's conversations, latest first, in a new list; null when nobody is logged in. */
    public static List<Conversation> getConversationList() {
        return JMessageStore.conversations();
    }

    public static int getAllUnReadMsgCount() {
        return JMessageStore.allUnread();
    }

    public static boolean deleteSingleConversation(String userName) {
        return JMessageStore.deleteConversation(ConversationType.single, userName, 0);
    }

    public static boolean deleteGroupConversation(long groupId) {
        return JMessageStore.deleteConversation(ConversationType.group, null, groupId);
    }

    /** Messages arriving in the entered conversation are neither counted unread nor notified. */
    public static void enterSingleConversation(String userName) {
        JMessageStore.enter(ConversationType.single, userName, 0);
    }

    public static void enterGroupConversation(long groupId) {
        JMessageStore.enter(ConversationType.group, null, groupId);
    }

    public static void exitConversation() {
        JMessageStore.exit();
    }

    public static void getGroupInfo(long groupId, GetGroupInfoCallback callback) {
        JMessageStore.groupInfo(groupId, callback);
    }

    public static void addGroupMembers(long groupId, List<String> userNameList, BasicCallback callback) {
        JMessageStore.addMembers(groupId, userNameList, callback);
    }

    /** A custom message of the logged-in user in the group's conversation (made if missing); null when nobody is logged in. */
    public static Message createGroupCustomMessage(long groupId, Map<? extends String, ? extends String> valuesMap) {
        Conversation conversation = Conversation.createGroupConversation(groupId);
        return conversation == null ? null : conversation.createSendCustomMessage(valuesMap);
    }

    public static void sendMessage(Message message) {
        JMessageStore.send(message, null);
    }

    public static void sendMessage(Message message, MessageSendingOptions options) {
        JMessageStore.send(message, options);
    }
}
