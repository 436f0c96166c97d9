package com.caltevan.akario.model.contentdata;

/**
 * Interface languages the app switches between; the text is what the preferences store.
 */
public enum LanguageType {

    CHINESE("Chinese"),
    ENGLISH("English");

    private final String text;

    LanguageType(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * Compares the stored text, e.g. CHINESE.equals("Chinese") is true.
     */
    public boolean equals(String type) {
        return text.equals(type);
    }
}
