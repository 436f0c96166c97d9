/*
 * Feeds a list of shop products to a RecyclerView. Every row is inflated from one product layout.
 * Binding hands the product at a position to its holder and asks the holder to redraw. The list is
 * held by reference and swapped wholesale through setItems, which refreshes all rows.
 */
package cn.norvero.bdlsspace.modules.alerts.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.alerts.viewHolders.ShopProductInfoViewHolder;
import cn.norvero.bdlsspace.modules.shop.models.ShopProduct;
import cn.norvero.bdlsspace.ui.viewHolders.BaseViewHolder;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class ShopProductsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private LayoutInflater inflater;
    private List<ShopProduct> items;
    private Activity activity;

    public ShopProductsAdapter(Activity activity, List<ShopProduct> items) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // The default returns 0 for every position, so all rows share one view type and
        // onCreateViewHolder can ignore viewType.
        return super.getItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShopProductInfoViewHolder(inflater.inflate(R.layout.item_shop_order_product, parent, false), this.activity);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // getItem yields null when CollectionUtils rejects the position, so the holder must cope
        // with a null model.
        holder.setModel(getItem(position));
        holder.updateView();
    }

    protected Serializable getItem(int position) {
        return CollectionUtils.validPosition(this.items, position) ? this.items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(this.items);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the product when
        // the list changes.
        return position;
    }

    public void setItems(List<ShopProduct> items){
        this.items = items;
        // notifyDataSetChanged rebinds every visible row, because no diff between the old and new
        // lists is computed.
        notifyDataSetChanged();
    }
}
