/*
 * Wraps one ProductModel as a FlexibleAdapter row and hands it to a FavoriteProductViewHolder,
 * which draws it from the room list item layout. Two instances count as equal only when both wrap
 * non-null models with the same id, so the adapter matches rows by product id and not by object
 * identity.
 */
package cn.norvero.bdlsspace.modules.favorites.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.favorites.viewHolders.FavoriteProductViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import com.caltevan.models.ProductModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class FavoriteProductViewModel extends BaseViewModel<FavoriteProductViewHolder, ProductModel> {

    public FavoriteProductViewModel(Activity activity, ProductModel item) {
        super(activity, item);
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj instanceof FavoriteProductViewModel) && item != null) {
            ProductModel rigthProduct = ((FavoriteProductViewModel) obj).item;
            return rigthProduct != null ? item.getId() == rigthProduct.getId() : false;
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_room_list;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FavoriteProductViewHolder holder, int position, List payloads) {
        // The holder gets this view model and the model before updateView, so the redraw reads the
        // data bound here; position and payloads are ignored.
        holder.setViewModel(this);
        holder.setModel(item);
        holder.updateView();
    }

    @Override
    protected FavoriteProductViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
        return new FavoriteProductViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter);
    }
}
