package com.caltevan.akario.model.contentdata;

/**
 * State of a friend request; the constant names are the server's status values.
 */
public enum BuddyRequestType {
    none,
    pending,
    accepted;

    /**
     * The type named by the status, or null for null or unknown text.
     */
    public static BuddyRequestType getBuddyRequestType(String status) {
        for (BuddyRequestType type : values()) {
            if (type.name().equals(status)) {
                return type;
            }
        }
        return null;
    }
}
