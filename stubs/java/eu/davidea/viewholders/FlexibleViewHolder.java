// Stand-in for eu.davidea FlexibleViewHolder: a ViewHolder knowing its FlexibleAdapter, passing row clicks
// and long clicks to the adapter's listeners.
package eu.davidea.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FlexibleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    protected final FlexibleAdapter mAdapter;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        this(view, adapter, false);
    }

    /** stickyHeader: the adapter pins headers itself (see enableStickyHeaders), so nothing changes here. */
    public FlexibleViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view);
        mAdapter = adapter;
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        if (mAdapter != null && mAdapter.mItemClickListener != null && position != RecyclerView.NO_POSITION) {
            mAdapter.mItemClickListener.onItemClick(position);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int position = getAdapterPosition();
        if (mAdapter != null && mAdapter.mItemLongClickListener != null && position != RecyclerView.NO_POSITION) {
            mAdapter.mItemLongClickListener.onItemLongClick(position);
            return true;
        }
        return false;
    }
}
