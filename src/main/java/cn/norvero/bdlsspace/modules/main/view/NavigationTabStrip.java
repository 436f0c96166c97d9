package cn.norvero.bdlsspace.modules.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.norvero.bdlsspace.R;

/**
 * A row of tab titles sharing the width equally, with a strip under the selected one. A tap on a
 * tab slides the strip there: the listener hears onStartTabSelected when it starts moving and
 * onEndTabSelected when it arrives. setTabIndex selects a tab from code without telling the
 * listener.
 */
public class NavigationTabStrip extends View {

    public interface OnTabStripSelectedIndexListener {
        void onStartTabSelected(String title, int index);

        void onEndTabSelected(String title, int index);
    }

    private static final long ANIMATION_DURATION = 250L;

    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF stripBounds = new RectF();
    private final int activeColor;
    private final int inactiveColor;
    private final float stripHeight;
    private final float stripWeight;

    private String[] titles = new String[0];
    private int index = -1;
    /**
     * Where the strip is, in tabs from the left: 1.5 is halfway between the second and third tab.
     */
    private float stripPosition;
    private ValueAnimator animator;
    private OnTabStripSelectedIndexListener listener;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activeColor = ContextCompat.getColor(context, R.color.nts_title_active);
        inactiveColor = ContextCompat.getColor(context, R.color.nts_title_inactive);
        stripPaint.setColor(ContextCompat.getColor(context, R.color.nts_strip));
        stripHeight = context.getResources().getDimension(R.dimen.nts_strip_height);
        stripWeight = context.getResources().getDimension(R.dimen.nts_strip_weight);
        titlePaint.setTextSize(context.getResources().getDimension(R.dimen.nts_title_size));
        titlePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTabStripSelectedIndexListener(OnTabStripSelectedIndexListener listener) {
        this.listener = listener;
    }

    public void setTitles(String... titles) {
        this.titles = titles == null ? new String[0] : titles.clone();
        if (index >= this.titles.length) {
            index = this.titles.length - 1;
            stripPosition = Math.max(index, 0);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Selects the tab; with force the strip jumps there instead of sliding.
     */
    public void setTabIndex(int tabIndex, boolean force) {
        if (tabIndex < 0 || tabIndex >= titles.length) {
            return;
        }
        cancelAnimation();
        int from = index;
        index = tabIndex;
        if (force || from < 0) {
            stripPosition = tabIndex;
            invalidate();
        } else {
            slideTo(tabIndex, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = titlePaint.getFontMetrics();
        int wanted = (int) Math.ceil(metrics.descent - metrics.ascent + stripHeight * 2 + stripWeight)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.length == 0) {
            return;
        }
        float tabWidth = tabWidth();
        float left = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom();
        Paint.FontMetrics metrics = titlePaint.getFontMetrics();
        float textY = getPaddingTop() + (bottom - getPaddingTop() - stripWeight) / 2f - (metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < titles.length; i++) {
            // The colour follows the strip: the closer it is to a tab, the more active the title.
            float nearness = Math.max(0f, 1f - Math.abs(stripPosition - i));
            titlePaint.setColor(blend(inactiveColor, activeColor, nearness));
            canvas.drawText(titles[i] == null ? "" : titles[i], left + tabWidth * (i + 0.5f), textY, titlePaint);
        }
        float stripLeft = left + tabWidth * stripPosition + tabWidth / 4f;
        stripBounds.set(stripLeft, bottom - stripWeight, stripLeft + tabWidth / 2f, bottom);
        canvas.drawRoundRect(stripBounds, stripWeight / 2f, stripWeight / 2f, stripPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (titles.length == 0 || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                int tapped = (int) ((event.getX() - getPaddingLeft()) / tabWidth());
                if (tapped >= 0 && tapped < titles.length && tapped != index && (animator == null || !animator.isRunning())) {
                    index = tapped;
                    slideTo(tapped, true);
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float tabWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) Math.max(titles.length, 1);
    }

    private void slideTo(final int tabIndex, final boolean notify) {
        if (notify && listener != null) {
            listener.onStartTabSelected(titles[tabIndex], tabIndex);
        }
        animator = ValueAnimator.ofFloat(stripPosition, tabIndex);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                stripPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                stripPosition = tabIndex;
                invalidate();
                if (!cancelled && notify && listener != null) {
                    listener.onEndTabSelected(titles[tabIndex], tabIndex);
                }
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private static int blend(int from, int to, float ratio) {
        float inverse = 1f - ratio;
        int a = (int) (((from >>> 24) & 0xff) * inverse + ((to >>> 24) & 0xff) * ratio);
        int r = (int) (((from >> 16) & 0xff) * inverse + ((to >> 16) & 0xff) * ratio);
        int g = (int) (((from >> 8) & 0xff) * inverse + ((to >> 8) & 0xff) * ratio);
        int b = (int) ((from & 0xff) * inverse + (to & 0xff) * ratio);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
