/*
 * Nests a header view and an inner ListView as the two rows of this outer ListView and routes one
 * touch stream between them. Every event is intercepted here, and onTouchEvent asks isIntercept
 * whether to scroll the outer list or forward the event to the inner list. Short taps are replayed
 * on the child where the gesture began. init must run before layout or any touch, because the
 * adapter and every touch path use mListView.
 */
package cn.norvero.bdlsspace.modules.main.newview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 两层滚动视图，一个自己处理头部，一个ListView用来处理listview
 */
public class ScrollListView extends ListView {
    private ListView mListView;
    private View mContentView;
    private int mHeaderHeight;
    private boolean mInitialized;

    /**
     * isBottom stays set once the inner list owns the gesture; isTop is set when control returns
     * to the outer list and blocks isThisBottom until touchCount passes MAX_TOUCH_COUNT.
     */
    boolean isBottom = false;
    boolean isTop = false;
    float startY = -1;
    int touchCount = 0;
    final int MAX_TOUCH_COUNT = 10;
    int forwardedClickCount;

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns false when the inner list should take the event. A downward drag while the inner
     * list is fully shown and at its top cancels the inner gesture and rewrites the event as DOWN,
     * so the outer list starts scrolling from this point.
     */
    boolean isIntercept(MotionEvent ev) {
        boolean intercept = true;
        if (isBottom()) {
            if (ev.getY() - startY > 0 && IsListTop()) {
                touchCount = 0;
                float rawX = ev.getX();
                float rawY = ev.getY();
                ev.setLocation(rawX - mListView.getLeft(), rawY - mListView.getTop());
                ev.setAction(MotionEvent.ACTION_CANCEL);
                mListView.dispatchTouchEvent(ev);
                ev.setLocation(rawX, rawY);

                ev.setAction(MotionEvent.ACTION_DOWN);

                isBottom = false;
                isTop = true;
            } else {
                // Only the first switch, reached through isThisBottom alone, needs a synthetic
                // DOWN so the inner list begins a gesture instead of receiving a stray MOVE.
                if (!isBottom) {
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    isBottom = true;
                }
                isTop = false;
                intercept = false;
            }
        } else {
            // touchCount was zeroed at the handback; the checks at 0 through 10 fail, so isTop
            // clears on the twelfth event.
            if (touchCount++ > MAX_TOUCH_COUNT) {
                isTop = false;
            }
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float eventY = ev.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
        }
        if (!isIntercept(ev)) {
            //交给内部列表处理
            ev.setLocation(ev.getX() - mListView.getLeft(), ev.getY() - mListView.getTop());
            mListView.dispatchTouchEvent(ev);
        } else {
            //短距离抬起视为点击，转发给对应的子视图
            if (action == MotionEvent.ACTION_UP && Math.abs(eventY - startY) < 15) {
                // Example: DOWN at y 300 and UP at y 310 differ by 10, which is under 15, so this
                // is a tap; with the inner list's top at 400, the content view gets the DOWN/UP
                // pair.
                View targetView = mContentView;
                if (startY > mListView.getTop()) {
                    //如果是当前需要被点击的事件
                    ev.setLocation(ev.getX() - mListView.getLeft(), ev.getY() - mListView.getTop());
                    targetView = mListView;
                }
                ev.setAction(MotionEvent.ACTION_DOWN);
                targetView.dispatchTouchEvent(ev);
                ev.setAction(MotionEvent.ACTION_UP);
                targetView.dispatchTouchEvent(ev);
                Log.e("ytftym", "wtf " + forwardedClickCount++);
            } else {
                super.onTouchEvent(ev);
                // Restores the action, since isIntercept may have rewritten it to DOWN before the
                // outer scroll.
                ev.setAction(action);
            }
        }
        return true;
    }

    boolean isThisBottom() {
        // Example: height 1000 and headerHeight 200 make the inner list 800 tall, so this is true
        // once its top scrolls to 200 or less.
        return getHeight() >= mListView.getBottom();
    }

    boolean IsListTop() {
        return mListView.getFirstVisiblePosition() == 0 && mListView.getChildCount() > 0 && mListView.getChildAt(0).getTop() >= 0;
    }

    boolean isBottom() {
        return isBottom || (!isTop && isThisBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public void init(View contentView, ListView listView, int headerHeight) {
        mContentView = contentView;
        mListView = listView;
        mHeaderHeight = headerHeight;
        setAdapter(new ScrollListViewAdapter());
    }

    class ScrollListViewAdapter extends BaseAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Height is read only at the first getView, so the inner list keeps the outer height
            // of that moment minus headerHeight.
            if (!mInitialized) {
                int height = getHeight();
                mListView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height - mHeaderHeight));
                mInitialized = true;
            }
            return position == 0 ? mContentView : mListView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

    }
}
