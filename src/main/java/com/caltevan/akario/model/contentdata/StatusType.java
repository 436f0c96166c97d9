package com.caltevan.akario.model.contentdata;

/**
 * Status of a task; the text is the value the server uses.
 */
public enum StatusType {

    New("new"),
    Pending("pending"),
    In_Progress("in_progress"),
    Approved("approved"),
    Rejected("rejected"),
    Cancelled("cancelled"),
    Closed("closed");

    private final String text;

    StatusType(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * Case-insensitive match on the text, or null for null or unknown text.
     */
    public static StatusType getType(String status) {
        for (StatusType type : values()) {
            if (type.text.equalsIgnoreCase(status)) {
                return type;
            }
        }
        return null;
    }
}
