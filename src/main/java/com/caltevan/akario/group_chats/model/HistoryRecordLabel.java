package com.caltevan.akario.group_chats.model;

/**
 * Whether the server history of the chat with one peer has been loaded completely.
 */
public class HistoryRecordLabel {

    private final String withJidString;
    private final boolean completed;

    public HistoryRecordLabel(String withJidString, boolean completed) {
        this.withJidString = withJidString;
        this.completed = completed;
    }

    public String getWithJidString() {
        return withJidString;
    }

    public boolean isCompleted() {
        return completed;
    }
}
