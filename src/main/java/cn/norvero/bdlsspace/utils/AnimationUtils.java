/*
 * Builds nineoldandroids ObjectAnimator objects for a view's translation or alpha property and
 * returns them unstarted.
 */
package cn.norvero.bdlsspace.utils;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class AnimationUtils {

    public static ObjectAnimator setTranslation(View middleBtn, boolean isX, int start, int end) {
        final String propertyName;
        // isX true animates horizontally and false vertically; the int bounds are widened to float
        // pixels.
        propertyName = isX ? "translationX" : "translationY";
        return ObjectAnimator.ofFloat(middleBtn, propertyName, start, end);
    }

    public static ObjectAnimator setAlpha(View view, float start, float end) {
        return ObjectAnimator.ofFloat(view, "alpha", start, end);
    }
}
