/*
 * Treats any non-empty flavor name other than web, staging and _test as a market build; the
 * no-argument overload checks a fixed flavor name, so it returns true.
 */
package cn.norvero.bdlsspace.utils;

import android.text.TextUtils;

public class BuildUtils {

    public static boolean isMarketBuild() {
        return isMarketBuild("xiaomi");
    }

    public static boolean isMarketBuild(String flavorName) {
        return !TextUtils.isEmpty(flavorName)
                && !flavorName.equals("web")
                && !flavorName.equals("staging")
                && !flavorName.equals("_test")
                ;
    }
}
