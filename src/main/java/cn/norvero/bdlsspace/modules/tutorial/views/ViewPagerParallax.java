package cn.norvero.bdlsspace.modules.tutorial.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager drawing a wide background picture behind its pages that slides slower than the pages:
 * across all pages the picture moves by its own width less the pager's. Paging by swiping can be
 * turned off.
 */
public class ViewPagerParallax extends ViewPager {

    private Bitmap background;
    private int maxPages = 1;
    private boolean pagingEnabled = true;
    private final Rect source = new Rect();
    private final Rect target = new Rect();

    public ViewPagerParallax(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public ViewPagerParallax(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void set_max_pages(int maxPages) {
        this.maxPages = Math.max(1, maxPages);
        invalidate();
    }

    /**
     * The picture of the resource, or none when the resource is not a bitmap.
     */
    public void setBackgroundAsset(int resId) {
        if (background != null) {
            background.recycle();
        }
        background = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // The picture is scaled to the pager's height; the part shown is a pager-wide window
        // that moves along it as the pages scroll.
        float scale = (float) getHeight() / background.getHeight();
        int windowWidth = Math.min(background.getWidth(), Math.round(getWidth() / scale));
        int travel = background.getWidth() - windowWidth;
        float progress = maxPages > 1 ? (float) getScrollX() / (getWidth() * (maxPages - 1)) : 0f;
        progress = Math.max(0f, Math.min(1f, progress));
        int left = Math.round(travel * progress);
        source.set(left, 0, left + windowWidth, background.getHeight());
        // The canvas is scrolled with the pages, so the background is drawn where the pager is.
        target.set(getScrollX(), 0, getScrollX() + getWidth(), getHeight());
        canvas.drawBitmap(background, source, target, null);
    }
}
