/*
 * Hashes text with MD5 and writes the 16-byte digest as 32 lower-case hex characters, two per
 * byte, high nibble first.
 */
package com.caltevan.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of the text; null gives null.
     */
    public static String mmd5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            char[] result = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The mask drops the sign bits that the shift keeps: byte 0xAB (-85) shifts to -6,
                // masks to 10 and gives 'a', and its low nibble gives 'b'.
                result[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
                result[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
            }
            return new String(result);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and UTF-8, so these exceptions are rethrown
            // unchecked.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
