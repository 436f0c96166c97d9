// Stand-in for com.viethoa.RecyclerViewFastScroller (RecyclerView-FastScroller): a vertical index of letters beside a
// RecyclerView; touching or dragging over a letter scrolls the list to it, and the letter of the top row is highlighted.
package com.viethoa;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viethoa.models.AlphabetItem;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewFastScroller extends LinearLayout {

    /** Implemented by the list's adapter: the index letter of a row. */
    public interface BubbleTextGetter {
        /**
         * Nothing in this stub calls this method, whereas the library uses it for the letter shown
         * in a bubble while the index is dragged.
         */
        String getTextToShowInBubble(int pos);
    }

    private static final int COLOR_NORMAL = 0xFF888888;
    private static final int COLOR_ACTIVE = 0xFFE53935;

    private RecyclerView recyclerView;
    private List<AlphabetItem> alphabet = new ArrayList<>();

    public RecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                highlightTopRow();
            }
        });
    }

    public void setUpAlphabet(List<AlphabetItem> items) {
        alphabet = items == null ? new ArrayList<AlphabetItem>() : items;
        removeAllViews();
        for (AlphabetItem item : alphabet) {
            TextView tv = new TextView(getContext());
            tv.setText(item.word);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            addView(tv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        refreshColors();
        highlightTopRow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (alphabet.isEmpty()) return super.onTouchEvent(event);
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int index = (int) (event.getY() / Math.max(getHeight(), 1) * alphabet.size());
            index = Math.max(0, Math.min(alphabet.size() - 1, index));
            scrollTo(index);
            return true;
        }
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || super.onTouchEvent(event);
    }

    private void scrollTo(int index) {
        setActive(index);
        if (recyclerView == null) return;
        int position = alphabet.get(index).position;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        else recyclerView.scrollToPosition(position);
    }

    /** Highlights the last letter starting at or above the first visible row. */
    private void highlightTopRow() {
        if (recyclerView == null || alphabet.isEmpty()
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;
        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) return;
        int active = 0;
        for (int i = 0; i < alphabet.size(); i++) {
            if (alphabet.get(i).position <= first) active = i;
        }
        setActive(active);
    }

    private void setActive(int index) {
        for (int i = 0; i < alphabet.size(); i++) alphabet.get(i).isActive = i == index;
        refreshColors();
    }

    private void refreshColors() {
        for (int i = 0; i < getChildCount() && i < alphabet.size(); i++) {
            TextView tv = (TextView) getChildAt(i);
            boolean active = alphabet.get(i).isActive;
            tv.setTextColor(active ? COLOR_ACTIVE : COLOR_NORMAL);
            tv.setTypeface(active ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
