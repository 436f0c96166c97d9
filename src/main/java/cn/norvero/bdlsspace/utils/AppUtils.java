/*
 * Makes a numeric-only version string by deleting letters, commas and hyphens, e.g. "2.3.1-beta"
 * becomes "2.3.1"; empty or null input gives null.
 */
package cn.norvero.bdlsspace.utils;

import android.text.TextUtils;

public class AppUtils {

    public static String getAppCanonicalVersionName() {
        return getAppCanonicalVersionName("1.0");
    }

    public static String getAppCanonicalVersionName(String versionName) {
        return TextUtils.isEmpty(versionName) ? null : versionName.replaceAll("[a-zA-Z,-]", "");
    }
}
