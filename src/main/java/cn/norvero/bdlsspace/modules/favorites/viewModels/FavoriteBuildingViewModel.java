/*
 * Wraps one BuildingModel as a FlexibleAdapter row and hands it to a FavoriteBuildingsViewHolder,
 * which draws it from the buildings list item layout. Two instances count as equal only when both
 * wrap non-null models with the same id, so the adapter matches rows by building id and not by
 * object identity.
 */
package cn.norvero.bdlsspace.modules.favorites.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.favorites.viewHolders.FavoriteBuildingsViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import com.caltevan.models.BuildingModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class FavoriteBuildingViewModel extends BaseViewModel<FavoriteBuildingsViewHolder, BuildingModel> {

    public FavoriteBuildingViewModel(Activity activity, BuildingModel model) {
        super(activity, model);
    }

    /**
     * Returns false when either side's model is null, so an instance whose model is null is not
     * even equal to itself.
     */
    @Override
    public boolean equals(Object obj) {
        if ((obj instanceof FavoriteBuildingViewModel) && item != null) {
            BuildingModel rigthModel = ((FavoriteBuildingViewModel) obj).item;
            return rigthModel != null ? item.getId() == rigthModel.getId() : false;
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_buildings_list;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FavoriteBuildingsViewHolder holder, int position, List payloads) {
        // The holder gets this view model and the model before updateView, so the redraw reads the
        // data bound here; position and payloads are ignored.
        holder.setViewModel(this);
        holder.setModel(item);
        holder.updateView();
    }

    @Override
    protected FavoriteBuildingsViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
        return new FavoriteBuildingsViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter);
    }
}
