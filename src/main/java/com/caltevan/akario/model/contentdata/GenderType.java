package com.caltevan.akario.model.contentdata;

/**
 * Gender of a profile; the text is the value the server uses.
 */
public enum GenderType {

    Male("male"),
    Female("female"),
    Other("other");

    private final String text;

    GenderType(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * Case-insensitive match on the text; null or unknown text gives Other.
     */
    public static GenderType getType(String gender) {
        for (GenderType type : values()) {
            if (type.text.equalsIgnoreCase(gender)) {
                return type;
            }
        }
        return Other;
    }

    /**
     * WeChat's sex field: 1 is male, 2 is female, anything else other.
     */
    public static GenderType getTypeByInt(int sex) {
        switch (sex) {
            case 1:
                return Male;
            case 2:
                return Female;
            default:
                return Other;
        }
    }
}
