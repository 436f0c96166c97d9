/*
 * Hosts a single horizontal LinearLayout, which holds one child view per adapter position; the
 * observer and setAdapter both call rebuild, which keeps that layout's children in step with the
 * adapter's count. setAdapter moves the observer from the previous adapter to the new one, so only
 * the current adapter's changes reach this view.
 */
package cn.norvero.bdlsspace.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * The views of a ListAdapter in one row that scrolls sideways; the row is rebuilt whenever the
 * adapter's data changes.
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout row;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes one direct child, so every item goes into row; the
        // wrap-content width lets row grow wider than the screen and so become scrollable.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Without this, the old adapter would keep rebuilding this view from the new adapter's
        // data.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    private void rebuild() {
        // Views of the same position are handed back to the adapter for reuse.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < row.getChildCount() ? row.getChildAt(i) : null;
            View view = adapter.getView(i, old, row);
            // A new view from the adapter replaces the old child at the same index, so positions
            // stay in order.
            if (view != old) {
                if (old != null) {
                    row.removeViewAt(i);
                }
                row.addView(view, i);
            }
        }
        // Drops surplus trailing children, e.g. a count falling from 5 to 3 removes indexes 4 then
        // 3; a null adapter gives 0 and empties the row.
        while (row.getChildCount() > count) {
            row.removeViewAt(row.getChildCount() - 1);
        }
    }
}
