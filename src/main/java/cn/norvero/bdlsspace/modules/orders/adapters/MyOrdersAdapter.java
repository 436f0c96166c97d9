/*
 * Feeds a RecyclerView with MyOrderItem rows, each inflated from item_my_orders into a
 * MyOrderItemViewHolder that also gets the Activity. The adapter keeps the caller's list by
 * reference, so whoever owns that list changes it in place and then calls notifyDataSetChanged.
 * Binding hands the holder its model first and then asks it to redraw.
 */
package cn.norvero.bdlsspace.modules.orders.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.orders.models.MyOrderItem;
import cn.norvero.bdlsspace.modules.orders.viewHolders.MyOrderItemViewHolder;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import java.util.List;

public class MyOrdersAdapter extends RecyclerView.Adapter<MyOrderItemViewHolder> {

    private static final int MY_ORDER_ITEM = 1;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so the owner's edits appear after the next notify.
     */
    private final List<MyOrderItem> items;

    public MyOrdersAdapter(Activity activity, List<MyOrderItem> items) {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public MyOrderItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_orders, parent, false);
        return new MyOrderItemViewHolder(view, activity);
    }

    @Override
    public int getItemViewType(int position) {
        return MY_ORDER_ITEM;
    }

    @Override
    public void onBindViewHolder(MyOrderItemViewHolder holder, int position) {
        holder.setModel(getItem(position));
        holder.updateView();
    }

    /**
     * Returns null when CollectionUtils.validPosition rejects the position, and that null is what
     * onBindViewHolder passes to setModel.
     */
    protected MyOrderItem getItem(int position) {
        return CollectionUtils.validPosition(items, position) ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(items);
    }

}
