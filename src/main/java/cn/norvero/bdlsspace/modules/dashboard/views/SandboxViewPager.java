package cn.norvero.bdlsspace.modules.dashboard.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A banner pager whose page changes can be slowed down: setScrollDurationFactor(5) makes a page
 * slide take five times as long as usual.
 */
public class SandboxViewPager extends ViewPager {

    private static final Interpolator SLIDE = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private FactorScroller scroller;

    public SandboxViewPager(Context context) {
        super(context);
        installScroller();
    }

    public SandboxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
    }

    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    /**
     * ViewPager keeps its scroller in a private field; it is swapped for one that stretches the
     * duration. Without it the pager scrolls at its normal speed.
     */
    private void installScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new FactorScroller(getContext());
            field.set(this, scroller);
        } catch (NoSuchFieldException e) {
            scroller = null;
        } catch (IllegalAccessException e) {
            scroller = null;
        }
    }

    private static class FactorScroller extends Scroller {
        double factor = 1.0;

        FactorScroller(Context context) {
            super(context, SLIDE);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
