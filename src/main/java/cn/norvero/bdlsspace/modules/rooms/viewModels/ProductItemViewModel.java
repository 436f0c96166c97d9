/*
 * View model for an ordinary product row in the room list. It supplies the row layout, inflates it
 * into a ProductListItemViewHolder, and identifies rows by product id.
 */
package cn.norvero.bdlsspace.modules.rooms.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.rooms.viewHolders.ProductListItemViewHolder;

import com.caltevan.models.ProductModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class ProductItemViewModel extends BaseProductItemViewModel<ProductListItemViewHolder> {
    public ProductItemViewModel(Activity activity, ProductModel item) {
        super(activity, item);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_room_list;
    }

    @Override
    protected ProductListItemViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ProductListItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter);
    }

    @Override
    public boolean equals(Object o) {
        // Equal only to another ProductItemViewModel whose item, like this one's, is non-null and
        // has the same getId under ==. Refreshed model objects for the same product therefore
        // match.
        return o instanceof ProductItemViewModel && item != null && ((item != null && ((ProductModel)((ProductItemViewModel) o).item) != null) && (item.getId() == ((ProductModel)((ProductItemViewModel) o).item).getId()));
    }
}
