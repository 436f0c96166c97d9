package com.caltevan.utils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Pinyin of Chinese text, for sorting and filtering names. The first letter of a Chinese
 * character comes from its GB2312 code: the level-1 characters are ordered by pinyin, so the range
 * a code falls in gives the letter. Level-2 and non-GB2312 characters have no letter.
 */
public class PingYinUtil {

    private static final int[] AREA_START = {45217, 45253, 45761, 46318, 46826, 47010, 47297,
            47614, 48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218,
            52698, 52980, 53689, 54481, 55290};
    private static final char[] AREA_LETTER = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k',
            'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    static boolean isChinese(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    /**
     * Lower-case first letter of a Chinese character, or 0 when it has none.
     */
    static char getFirstLetter(char c) {
        String table = Trans2PinYin.syllableOf(c);
        if (table != null) {
            return table.charAt(0);
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
        if (bytes.length < 2) {
            return 0;
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        for (int i = 0; i < AREA_LETTER.length; i++) {
            if (code >= AREA_START[i] && code < AREA_START[i + 1]) {
                return AREA_LETTER[i];
            }
        }
        return 0;
    }

    /**
     * Lower-case spelling of the text: a Chinese character gives its syllable when the own table
     * of Trans2PinYin knows it, otherwise its first letter; other characters are kept, lower-cased.
     * null gives "".
     */
    public static String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isChinese(c)) {
                String syllable = Trans2PinYin.syllableOf(c);
                if (syllable != null) {
                    builder.append(syllable);
                } else {
                    char letter = getFirstLetter(c);
                    builder.append(letter != 0 ? letter : c);
                }
            } else {
                builder.append(Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }

    /**
     * First letters of the text, e.g. "中国" gives "zg"; other characters are kept, lower-cased.
     * null gives "".
     */
    public static String converterToFirstSpell(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isChinese(c)) {
                char letter = getFirstLetter(c);
                builder.append(letter != 0 ? letter : c);
            } else {
                builder.append(Character.toLowerCase(c));
            }
        }
        return builder.toString().toLowerCase(Locale.ENGLISH);
    }
}
