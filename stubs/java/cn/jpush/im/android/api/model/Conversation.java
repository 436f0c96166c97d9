// Stands in for the JMessage SDK (cn.jpush.im): a conversation of the logged-in user in this device's JMessage store.
package cn.jpush.im.android.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;

public class Conversation implements Serializable {
    final String owner;
    final ConversationType type;
    final String targetUser;
    final long targetGroup;
    final long createTime = System.currentTimeMillis();
    final List<Message> messages = new ArrayList<>();
    int unreadCount;
    /** Got messages while its owner was logged out; reported by a ConversationRefreshEvent at the next login. */
    boolean pendingSync;

    Conversation(String owner, ConversationType type, String targetUser, long targetGroup) {
        this.owner = owner;
        this.type = type;
        this.targetUser = targetUser;
        this.targetGroup = targetGroup;
    }

    /** The logged-in user's conversation with that user, made if missing; null when nobody is logged in. */
    public static Conversation createSingleConversation(String userName) {
        return JMessageStore.conversation(ConversationType.single, userName, 0, true);
    }

    /** The logged-in user's conversation of that group, made if missing; null when nobody is logged in. */
    public static Conversation createGroupConversation(long groupId) {
        return JMessageStore.conversation(ConversationType.group, null, groupId, true);
    }

    boolean is(ConversationType type, String targetUser, long targetGroup) {
        return this.type == type && (type == ConversationType.single ? this.targetUser.equals(targetUser) : this.targetGroup == targetGroup);
    }

    public ConversationType getType() {
        return type;
    }

    /** The peer's UserInfo for a single conversation, the GroupInfo for a group one. */
    public Object getTargetInfo() {
        synchronized (JMessageStore.LOCK) {
            return type == ConversationType.single ? JMessageStore.user(targetUser) : JMessageStore.group(targetGroup);
        }
    }

    /** The peer's nickname (or user name), or the group's name. */
    public String getTitle() {
        synchronized (JMessageStore.LOCK) {
            return type == ConversationType.single ? JMessageStore.user(targetUser).displayName() : JMessageStore.group(targetGroup).groupName;
        }
    }

    public Message getLatestMessage() {
        synchronized (JMessageStore.LOCK) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    /** Time of the latest message, or of the conversation's creation when it has none. */
    public long getLastMsgDate() {
        Message latest = getLatestMessage();
        return latest == null ? createTime : latest.createTime;
    }

    public int getUnReadMsgCnt() {
        synchronized (JMessageStore.LOCK) {
            return unreadCount;
        }
    }

    public boolean resetUnreadCount() {
        synchronized (JMessageStore.LOCK) {
            unreadCount = 0;
            JMessageStore.save();
            return true;
        }
    }

    /** Adds a message from the owner to this conversation's history; JMessageClient.sendMessage sends it. */
    public Message createSendMessage(MessageContent content) {
        synchronized (JMessageStore.LOCK) {
            Message message = new Message(JMessageStore.data.nextMessageId++, this, owner, MessageDirect.send,
                    MessageStatus.created, System.currentTimeMillis(), content);
            messages.add(message);
            JMessageStore.save();
            return message;
        }
    }

    /** A CustomContent message holding each value as a string. */
    public Message createSendCustomMessage(Map<? extends String, ? extends String> valuesMap) {
        CustomContent content = new CustomContent();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) valuesMap).entrySet()) {
            content.setStringValue(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        return createSendMessage(content);
    }

    public Message getMessage(int messageId) {
        synchronized (JMessageStore.LOCK) {
            for (Message m : messages) {
                if (m.id == messageId) return m;
            }
            return null;
        }
    }

    public boolean deleteMessage(int messageId) {
        synchronized (JMessageStore.LOCK) {
            Message m = getMessage(messageId);
            if (m == null) return false;
            messages.remove(m);
            JMessageStore.save();
            return true;
        }
    }

    /** The whole history, oldest first. */
    public List<Message> getAllMessage() {
        synchronized (JMessageStore.LOCK) {
            return new ArrayList<>(messages);
        }
    }

    /** Up to limit messages, newest first, skipping the offset newest ones. */
    public List<Message> getMessagesFromNewest(int offset, int limit) {
        synchronized (JMessageStore.LOCK) {
            List<Message> page = new ArrayList<>();
            for (int i = messages.size() - 1 - offset; i >= 0 && page.size() < limit; i--) {
                page.add(messages.get(i));
            }
            return page;
        }
    }
}
