// Stand-in for FlexibleAdapter's IFlexible (eu.davidea:flexible-adapter, older item API): an adapter item.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public interface IFlexible<VH extends RecyclerView.ViewHolder> {

    /** The layout inflated for this item; it is also the adapter's view type. */
    int getLayoutRes();

    VH createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent);

    void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads);

    boolean isHidden();

    void setHidden(boolean hidden);
}
