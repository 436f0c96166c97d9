package cn.norvero.bdlsspace.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks the form of the phone numbers and e-mail addresses users type as their account.
 */
public class PhoneOrMailFormatCheckUtils {

    // Mainland China mobile: 11 digits starting 13-19.
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    // Hong Kong: 8 digits starting 5, 6, 8 or 9.
    private static final Pattern HK_PHONE = Pattern.compile("^[5689]\\d{7}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * A mainland China or Hong Kong phone number.
     */
    public static boolean isPhoneLegal(String str) {
        return isChinaPhoneLegal(str) || isHKPhoneLegal(str);
    }

    public static boolean isChinaPhoneLegal(String str) {
        return !TextUtils.isEmpty(str) && CHINA_PHONE.matcher(str).matches();
    }

    private static boolean isHKPhoneLegal(String str) {
        return !TextUtils.isEmpty(str) && HK_PHONE.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return !TextUtils.isEmpty(str) && EMAIL.matcher(str).matches();
    }
}
