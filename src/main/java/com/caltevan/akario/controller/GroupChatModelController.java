/*
 * Orders chat messages by their server timestamp, oldest first, using a comparator that treats a
 * null message as time 0, so nulls sort to the front.
 */
package com.caltevan.akario.controller;

import com.caltevan.akario.model.ChatMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupChatModelController {

    private static final Comparator<ChatMessage> REMOTE_TIME_COMPARATOR = new Comparator<ChatMessage>() {
        @Override
        public int compare(ChatMessage left, ChatMessage right) {
            long leftTime = left == null ? 0 : left.getTimeStampValue();
            long rightTime = right == null ? 0 : right.getTimeStampValue();
            // Comparing instead of subtracting avoids the wrong sign that casting a large long
            // difference to int could give.
            return leftTime < rightTime ? -1 : (leftTime == rightTime ? 0 : 1);
        }
    };

    /**
     * Sorts the list in place, oldest message first.
     */
    public static void sortMessagesByRemoteTime(List<ChatMessage> messages) {
        if (messages != null) {
            // This locks on the list object itself, so only code that also synchronizes on the
            // same list is kept out during the sort.
            synchronized (messages) {
                Collections.sort(messages, REMOTE_TIME_COMPARATOR);
            }
        }
    }
}
