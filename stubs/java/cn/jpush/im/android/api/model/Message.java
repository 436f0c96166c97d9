// Stands in for the JMessage SDK (cn.jpush.im): a message in a conversation of this device's JMessage store.
package cn.jpush.im.android.api.model;

import java.io.Serializable;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

/**
 * Each account keeps its own copy: the sender's copy (direct send) and each receiver's copy
 * (direct receive) share the server message id but have their own local id.
 */
public class Message implements Serializable {
    final int id;
    long serverMessageId;
    final String owner;
    final ConversationType targetType;
    final String targetUser;
    final long targetGroup;
    final String fromUser;
    final MessageDirect direct;
    MessageStatus status;
    final long createTime;
    final MessageContent content;
    transient BasicCallback sendCompleteCallback;

    Message(int id, Conversation conversation, String fromUser, MessageDirect direct, MessageStatus status,
            long createTime, MessageContent content) {
        this.id = id;
        this.owner = conversation.owner;
        this.targetType = conversation.type;
        this.targetUser = conversation.targetUser;
        this.targetGroup = conversation.targetGroup;
        this.fromUser = fromUser;
        this.direct = direct;
        this.status = status;
        this.createTime = createTime;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    /** 0 until the message was sent. */
    public long getServerMessageId() {
        return serverMessageId;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public ConversationType getTargetType() {
        return targetType;
    }

    /** The conversation's other side: the peer's UserInfo in a single chat, the GroupInfo in a group chat. */
    public Object getTargetInfo() {
        synchronized (JMessageStore.LOCK) {
            return targetType == ConversationType.single ? JMessageStore.user(targetUser) : JMessageStore.group(targetGroup);
        }
    }

    public UserInfo getFromUser() {
        synchronized (JMessageStore.LOCK) {
            return JMessageStore.user(fromUser);
        }
    }

    public long getCreateTime() {
        return createTime;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    /** Called with the result once JMessageClient.sendMessage has sent this message (or failed to). */
    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.sendCompleteCallback = callback;
    }
}
