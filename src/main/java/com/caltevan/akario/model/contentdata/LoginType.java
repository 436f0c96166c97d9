package com.caltevan.akario.model.contentdata;

/**
 * Kind of account name the user logged in with; the text is what the preferences store.
 */
public enum LoginType {

    PHONE_NUMBER("phone"),
    EMAIL("email");

    private final String text;

    LoginType(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * The type whose text matches, or null for null or unknown text.
     */
    public static LoginType getType(String type) {
        for (LoginType loginType : values()) {
            if (loginType.text.equals(type)) {
                return loginType;
            }
        }
        return null;
    }
}
