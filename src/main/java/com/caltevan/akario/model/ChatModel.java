package com.caltevan.akario.model;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A conversation in the chat list: the peer (the JID) plus its last message and unread count.
 */
public class ChatModel extends JIDObject {

    private static final long serialVersionUID = -4264101618337931453L;

    private ChatMessage lastChatMessage;
    private int unreadMessageCount = 0;

    public ChatModel() {
        super();
    }

    /**
     * 0 for a one-to-one chat; group chats override this.
     */
    public int getChatType() {
        return 0;
    }

    public ChatMessage getLastChatMessage() {
        return lastChatMessage;
    }

    public void setLastChatMessage(ChatMessage lastChatMessage) {
        this.lastChatMessage = lastChatMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    /**
     * Chats with more unread messages first; equal counts put the newer last message first.
     */
    public static class ChatComparatorByNewMessageCount implements Comparator<ChatModel>, Serializable {

        private static final long serialVersionUID = 2516032270185712413L;

        @Override
        public int compare(ChatModel left, ChatModel right) {
            int leftCount = left == null ? 0 : left.getUnreadMessageCount();
            int rightCount = right == null ? 0 : right.getUnreadMessageCount();
            if (leftCount != rightCount) {
                return leftCount > rightCount ? -1 : 1;
            }
            long leftTime = getLastTime(left);
            long rightTime = getLastTime(right);
            if (leftTime == rightTime) {
                return 0;
            }
            return leftTime > rightTime ? -1 : 1;
        }

        private static long getLastTime(ChatModel model) {
            if (model == null || model.getLastChatMessage() == null) {
                return 0;
            }
            return model.getLastChatMessage().getTimeStampValue();
        }
    }
}
