/*
 * Routes one touch stream between a header view and an inner RecyclerView that sit as the two rows
 * of this outer ListView. Every event is intercepted, and isIntercept decides per event whether
 * the outer list scrolls or the RecyclerView gets the event in its own coordinates. Short taps are
 * replayed on the child under the starting point. init must run first, and the RecyclerView needs
 * a LinearLayoutManager because IsListTop casts to it.
 */
package cn.norvero.bdlsspace.modules.main.newview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
public class ScrollRecyclerView extends ListView {
    private RecyclerView mListView;
    private View mContentView;
    private int mHeaderHeight;
    private boolean mInitialized;

    /**
     * isBottom stays set while the RecyclerView owns the gesture; isTop is set on handback and
     * keeps isThisBottom from reclaiming the gesture for a while.
     */
    boolean isBottom = false;
    boolean isTop = false;
    float startY = -1;
    int touchCount = 0;
    final int MAX_TOUCH_COUNT = 10;
    int forwardedClickCount;

    public ScrollRecyclerView(Context context) {
        super(context);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * False means the event is forwarded to the RecyclerView. Once the RecyclerView is fully
     * shown, a drag downward from startY while it rests at its first item cancels its gesture and
     * turns the event into DOWN, so the outer list starts a scroll here.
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
                // Only the first switch, caught by isThisBottom, needs a synthetic DOWN so the
                // RecyclerView starts a gesture instead of receiving a lone MOVE.
                if (!isBottom) {
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    isBottom = true;
                }
                isTop = false;
                intercept = false;
            }
        } else {
            // Counting restarts at 0 on handback; the checks at 0 through 10 fail, so isTop clears
            // and isThisBottom can switch again on the twelfth event.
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
                // Example: a start at 500 and an UP at 508 is a move of 8, which is under 15, so
                // this is a tap. If the RecyclerView's top is 400 it gets the pair, otherwise the
                // content view does, each in its own coordinates.
                View targetView = mContentView;
                if (startY > mListView.getTop()) {
                    //如果是当前需要被点击的事件
                    targetView = mListView;
                    ev.setLocation(ev.getX() - mListView.getLeft(), ev.getY() - mListView.getTop());
                }else{
                    ev.setLocation(ev.getX() - mContentView.getLeft(), ev.getY() - mContentView.getTop());
                }
                ev.setAction(MotionEvent.ACTION_DOWN);
                targetView.dispatchTouchEvent(ev);
                ev.setAction(MotionEvent.ACTION_UP);
                targetView.dispatchTouchEvent(ev);
                Log.e("ytftym", "wtf " + forwardedClickCount++);
            } else {
                super.onTouchEvent(ev);
                // isIntercept may have turned the event into DOWN, so the original action is put
                // back.
                ev.setAction(action);
            }
        }
        return true;
    }

    boolean isThisBottom() {
        return getHeight() >= mListView.getBottom();
    }

    boolean IsListTop() {
        // Throws ClassCastException for any layout manager that is not a LinearLayoutManager or a
        // subclass of it.
        int flItem = ((LinearLayoutManager) mListView.getLayoutManager()).findFirstVisibleItemPosition();
        return flItem == 0 && mListView.getChildCount() > 0 && mListView.getChildAt(0).getTop() >= 0;
    }

    boolean isBottom() {
        return isBottom || (!isTop && isThisBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public void init(View contentView, RecyclerView listView, int headerHeight) {
        setVerticalFadingEdgeEnabled(true);                         // 设置垂直边框渐变为可用
        setFadingEdgeLength(57);                                     // 设置垂直边框渐变长度
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContentView = contentView;
        mListView = listView;
        mHeaderHeight = headerHeight;
        setAdapter(new ScrollListViewAdapter());
    }

    class ScrollListViewAdapter extends BaseAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (!mInitialized) {
                int height = getHeight();
                // Sized once, to the outer height at the first getView minus headerHeight.
                mListView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height - mHeaderHeight));
                mInitialized = true;
            }
            // Two fixed rows, the content view first and the RecyclerView second; convertView is
            // never used.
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
