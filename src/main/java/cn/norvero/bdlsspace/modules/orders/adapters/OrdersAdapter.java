/*
 * Shows OrderModel entries in a RecyclerView, one item_order layout per row, each wrapped in an
 * OrderViewHolder that also receives the Activity. All rows share one view type. The backing list
 * is the caller's own, so its owner must notify after changing it. Binding sets the model before
 * calling updateView.
 */
package cn.norvero.bdlsspace.modules.orders.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.orders.viewHolders.OrderViewHolder;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.models.OrderModel;

import java.util.List;

public class OrdersAdapter extends RecyclerView.Adapter<OrderViewHolder> {

    /**
     * The only view type ever returned, so any holder can be recycled for any row.
     */
    private static final int ORDER_VIEW = 1;

    private LayoutInflater inflater;
    private Activity activity;
    private final List<OrderModel> items;

    public OrdersAdapter(Activity activity, List<OrderModel> items) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_order, parent, false);
        return new OrderViewHolder(view, activity);
    }

    @Override
    public int getItemViewType(int position) {
        return ORDER_VIEW;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        holder.setModel(getItem(position));
        holder.updateView();
    }

    /**
     * Null comes back for any position CollectionUtils.validPosition refuses; getItemCount uses
     * CollectionUtils.size on the same list.
     */
    protected OrderModel getItem(int position) {
        return CollectionUtils.validPosition(this.items, position) ? this.items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(this.items);
    }

}
