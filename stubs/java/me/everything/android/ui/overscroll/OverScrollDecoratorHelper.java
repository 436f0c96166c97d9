// Stand-in for me.everything.android.ui.overscroll.OverScrollDecoratorHelper (overscroll-decor): iOS-like elastic
// over-scroll; dragging past an edge pulls the view along with resistance and it springs back on release.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Gives a RecyclerView or ScrollView an elastic edge by replacing its touch listener. A drag past
 * the start or end moves the view's translation by 0.4 of the finger's travel, and release
 * animates it back to zero over 250 ms.
 */
public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    /**
     * Returns nothing in this stub, unlike overscroll-decor, where this returns an
     * IOverScrollDecor.
     */
    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        recyclerView.setOnTouchListener(new ElasticTouch(orientation == ORIENTATION_HORIZONTAL));
    }

    public static void setUpOverScroll(ScrollView scrollView) {
        scrollView.setOnTouchListener(new ElasticTouch(false));
    }

    private static class ElasticTouch implements View.OnTouchListener {
        private static final float RESISTANCE = 0.4f;
        private static final int SPRING_BACK_MILLIS = 250;

        private final boolean horizontal;
        private float last = Float.NaN;

        ElasticTouch(boolean horizontal) {
            this.horizontal = horizontal;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float pos = horizontal ? event.getX() : event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().cancel();
                    last = pos;
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    // Moves reach this listener without a down once the list has taken the drag.
                    if (Float.isNaN(last)) last = pos;
                    float delta = pos - last;
                    last = pos;
                    float offset = horizontal ? v.getTranslationX() : v.getTranslationY();
                    boolean atStart = !canScroll(v, -1);
                    boolean atEnd = !canScroll(v, 1);
                    if (offset == 0f && !(delta > 0 && atStart) && !(delta < 0 && atEnd)) return false;
                    float next = offset + delta * RESISTANCE;
                    // Dragging back past the resting place hands scrolling back to the view.
                    if (offset > 0 && next < 0 || offset < 0 && next > 0) next = 0f;
                    setOffset(v, next);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    last = Float.NaN;
                    if ((horizontal ? v.getTranslationX() : v.getTranslationY()) != 0f) {
                        if (horizontal) v.animate().translationX(0f).setDuration(SPRING_BACK_MILLIS).start();
                        else v.animate().translationY(0f).setDuration(SPRING_BACK_MILLIS).start();
                        return true;
                    }
                    return false;
            }
            return false;
        }

        private boolean canScroll(View v, int direction) {
            return horizontal ? v.canScrollHorizontally(direction) : v.canScrollVertically(direction);
        }

        private void setOffset(View v, float offset) {
            if (horizontal) v.setTranslationX(offset);
            else v.setTranslationY(offset);
        }
    }
}
