package com.caltevan.utils;

public class ParserUtils {

    /**
     * Parses the trimmed text as an int; null or text that is not an int gives the default.
     */
    public static int getInteger(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
