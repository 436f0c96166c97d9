/*
 * Splits a comma-separated string into a mutable list without trimming, e.g. "a,b" gives [a, b];
 * null or empty input gives an empty list.
 */
package cn.norvero.bdlsspace.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParseUtils {
    /**
     * 把技能字符串转换成list，每个item对应一个技能
     */
    public static List<String> parseSkillsToList(String cp) {
        return TextUtils.isEmpty(cp) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(cp.split(",")));
    }
}
