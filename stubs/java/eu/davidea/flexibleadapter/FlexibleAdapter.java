// Stand-in for eu.davidea FlexibleAdapter (served 5.1.0 needs androidx): a support-library RecyclerView.Adapter
// over IFlexible items, view types by layout, headers, endless scroll with a progress item, item listeners.
package eu.davidea.flexibleadapter;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        /** @return true if the click was handled */
        boolean onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface EndlessScrollListener {
        /** The progress item is already shown; the listener answers with onLoadMoreComplete. */
        void onLoadMore();
    }

    private final List<T> mItems;
    private boolean mLongPressDrag;
    /** One item per layout, used to create the holders of that view type. */
    private final SparseArray<T> mTypeInstances = new SparseArray<>();
    private RecyclerView mRecyclerView;

    public OnItemClickListener mItemClickListener;
    public OnItemLongClickListener mItemLongClickListener;

    private EndlessScrollListener mEndlessScrollListener;
    private T mProgressItem;
    private boolean mEndlessEnabled;
    private boolean mLoading;

    /** Items here are not linked to headers, so no header is ever left orphan; kept as set. */
    private boolean mRemoveOrphanHeaders = true;
    private boolean mStickyHeaders;

    public FlexibleAdapter(List<T> items) {
        this(items, null);
    }

    /** listeners: any object implementing OnItemClickListener and/or OnItemLongClickListener. */
    public FlexibleAdapter(List<T> items, Object listeners) {
        mItems = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        if (listeners instanceof OnItemClickListener) mItemClickListener = (OnItemClickListener) listeners;
        if (listeners instanceof OnItemLongClickListener) mItemLongClickListener = (OnItemLongClickListener) listeners;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        if (mStickyHeaders) recyclerView.addItemDecoration(mStickyDecoration);
        if (mLongPressDrag) attachDrag(recyclerView);
    }

    private void attachDrag(RecyclerView recyclerView) {
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                Collections.swap(mItems, from.getAdapterPosition(), to.getAdapterPosition());
                notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
    }

    /** A long press picks a row up, to move it up or down the list. */
    public void setLongPressDragEnabled(boolean enabled) {
        if (enabled && !mLongPressDrag && mRecyclerView != null) attachDrag(mRecyclerView);
        mLongPressDrag = enabled;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeItemDecoration(mStickyDecoration);
        mRecyclerView = null;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mItems.get(position);
        int type = item.getLayoutRes();
        mTypeInstances.put(type, item);
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        T item = mTypeInstances.get(viewType);
        if (item == null) throw new IllegalStateException("No item with layout " + viewType);
        return item.createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        T item = mItems.get(position);
        item.bindViewHolder(this, holder, position, payloads);
        if (position == mItems.size() - 1 && item != mProgressItem) requestMoreItems();
    }

    /** Replaces all items (null clears the list) and re-arms endless scrolling. */
    public void updateDataSet(List<T> items) {
        mItems.clear();
        if (items != null) mItems.addAll(items);
        mLoading = false;
        mEndlessEnabled = mEndlessScrollListener != null;
        notifyDataSetChanged();
    }

    public boolean addItem(int position, T item) {
        if (item == null) return false;
        position = Math.max(0, Math.min(position, mItems.size()));
        mItems.add(position, item);
        notifyItemInserted(position);
        return true;
    }

    public void removeItem(int position) {
        if (position < 0 || position >= mItems.size()) return;
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    /** Position of an item equal to the given one, or -1. */
    public int getGlobalPositionOf(IFlexible item) {
        return item == null ? -1 : mItems.indexOf(item);
    }

    /** Counts the items whose layout is one of the given ones. */
    public int getItemCountOfTypes(int... layoutResIds) {
        int count = 0;
        for (T item : mItems) {
            for (int id : layoutResIds) {
                if (item.getLayoutRes() == id) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    /** Shows the header at the top of the list, unless an equal header is already there. */
    public void addSection(IHeader header) {
        if (mItems.contains(header)) return;
        header.setHidden(false);
        addItem(0, (T) header);
    }

    public void setRemoveOrphanHeaders(boolean removeOrphanHeaders) {
        mRemoveOrphanHeaders = removeOrphanHeaders;
    }

    /** Header items in the list are shown as ordinary rows; this marks them visible. */
    public void setDisplayHeadersAtStartUp(boolean displayHeaders) {
        if (displayHeaders) {
            for (T item : mItems) {
                if (item instanceof IHeader) item.setHidden(false);
            }
        }
    }

    /** The header above the first visible row is drawn pinned at the top of the list. */
    public void enableStickyHeaders() {
        if (mStickyHeaders) return;
        mStickyHeaders = true;
        if (mRecyclerView != null) mRecyclerView.addItemDecoration(mStickyDecoration);
    }

    /**
     * When the last row is bound, progressItem is appended and listener.onLoadMore() is called; the
     * listener hands the new page to onLoadMoreComplete.
     */
    public void setEndlessScrollListener(EndlessScrollListener listener, T progressItem) {
        mEndlessScrollListener = listener;
        mProgressItem = progressItem;
        mEndlessEnabled = listener != null;
    }

    /** Removes the progress item and appends the page; an empty page (or null) ends endless scrolling. */
    public void onLoadMoreComplete(List<T> newItems) {
        int progress = mProgressItem == null ? -1 : mItems.indexOf(mProgressItem);
        if (progress >= 0) removeItem(progress);
        mLoading = false;
        if (newItems == null || newItems.isEmpty()) {
            mEndlessEnabled = false;
            return;
        }
        int start = mItems.size();
        mItems.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    private void requestMoreItems() {
        if (!mEndlessEnabled || mLoading || mEndlessScrollListener == null) return;
        mLoading = true;
        Runnable load = new Runnable() {
            @Override
            public void run() {
                if (!mLoading) return;
                if (mProgressItem != null && !mItems.contains(mProgressItem)) {
                    mItems.add(mProgressItem);
                    notifyItemInserted(mItems.size() - 1);
                }
                mEndlessScrollListener.onLoadMore();
            }
        };
        // The list must not change while RecyclerView is laying out.
        if (mRecyclerView != null) mRecyclerView.post(load);
        else load.run();
    }

    private final StickyHeaderDecoration mStickyDecoration = new StickyHeaderDecoration();

    /** Draws a separately bound copy of the current section's header over the top of the list. */
    private class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
        private RecyclerView.ViewHolder holder;
        private T boundHeader;

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildCount() == 0) return;
            int first = parent.getChildAdapterPosition(parent.getChildAt(0));
            if (first == RecyclerView.NO_POSITION) return;
            int headerPos = -1;
            for (int i = Math.min(first, mItems.size() - 1); i >= 0; i--) {
                if (mItems.get(i) instanceof IHeader) {
                    headerPos = i;
                    break;
                }
            }
            if (headerPos < 0) return;
            T header = mItems.get(headerPos);
            // The real row is on screen at the top: nothing to pin.
            if (headerPos == first && parent.getChildAt(0).getTop() >= 0) return;
            if (holder == null || boundHeader == null || boundHeader.getLayoutRes() != header.getLayoutRes()) {
                holder = header.createViewHolder(FlexibleAdapter.this, LayoutInflater.from(parent.getContext()), parent);
            }
            if (boundHeader != header) {
                header.bindViewHolder(FlexibleAdapter.this, holder, headerPos, Collections.emptyList());
                boundHeader = header;
            }
            View view = holder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            // Push the pinned header up when the next header reaches it.
            int offset = 0;
            for (int i = 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int pos = parent.getChildAdapterPosition(child);
                if (pos > headerPos && pos < mItems.size() && mItems.get(pos) instanceof IHeader) {
                    offset = Math.min(0, child.getTop() - view.getMeasuredHeight());
                    break;
                }
            }
            c.save();
            c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
            view.draw(c);
            c.restore();
        }
    }
}
