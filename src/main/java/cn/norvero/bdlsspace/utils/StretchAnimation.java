/*
 * Both open and close go through stretch, which animates the view's layout-params height from its
 * current value to the target with a ValueAnimator. Only one animator is kept, so starting either
 * direction cancels a run still in progress and takes over from the height it reached. The
 * interpolator and listener are read when stretch runs, so they must be set before open or close
 * to apply to that run.
 */
package cn.norvero.bdlsspace.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * Stretches a view's height between a minimum and a maximum: open grows it to the maximum, close
 * shrinks it to the minimum. The listener hears when either ends.
 */
public class StretchAnimation {

    private final int maxSize;
    private final int minSize;
    private final long duration;
    private Interpolator interpolator;
    private AnimationListener animationListener;
    private ValueAnimator animator;

    public StretchAnimation(int maxSize, int minSize, long duration) {
        this.maxSize = maxSize;
        this.minSize = minSize;
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void open(View view) {
        stretch(view, maxSize, true);
    }

    public void close(View view) {
        stretch(view, minSize, false);
    }

    private void stretch(final View view, int to, final boolean open) {
        if (view == null) {
            return;
        }
        if (animator != null && animator.isRunning()) {
            // Cancelling also ends the old animator, so the listener still hears animationEnd with
            // the old run's direction.
            animator.cancel();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so they fall back to the drawn height: a
        // wrap-content view now 300px tall, closed to 100, animates 300 to 100.
        int from = (params != null && params.height >= 0) ? params.height : view.getHeight();
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp != null) {
                    // Each frame sets a fixed pixel height and re-applies the params, which asks
                    // for a new layout; a view without params is left alone.
                    lp.height = (Integer) animation.getAnimatedValue();
                    view.setLayoutParams(lp);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationListener != null) {
                    // The direction is the one captured when this run started, not the latest
                    // call.
                    animationListener.animationEnd(open);
                }
            }
        });
        animator.start();
    }

    public interface AnimationListener {
        void animationEnd(boolean open);
    }
}
