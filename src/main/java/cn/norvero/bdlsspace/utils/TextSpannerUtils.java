/*
 * Fills placeholders in a template with colored values: it splits the text on replaceConstant,
 * which is a regular expression, and interleaves the pieces with the values, wrapping each value
 * in a ForegroundColorSpan.
 */
package cn.norvero.bdlsspace.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class TextSpannerUtils {
    public static SpannableStringBuilder getSpannerValue(String allValue, String replaceConstant, int color, String... value) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        final int count = value.length;
        String[] strings = allValue.split(replaceConstant);
        // There must be at least as many pieces as values: "Pay # now" with "#" and the value "5"
        // splits into "Pay " and " now", which gives "Pay 5 now" with the 5 colored.
        for (int i = 0; i < count; i++) {
            builder.append(strings[i]);
            SpannableStringBuilder inbuilder = new SpannableStringBuilder(value[i]);
            inbuilder.setSpan(new ForegroundColorSpan(color), 0, value[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(inbuilder);
        }
        // split() drops a trailing empty piece when the text ends with the placeholder
        if (count + 1 >= strings.length && count < strings.length) {
            builder.append(strings[count]);
        }
        return builder;
    }
}
