/*
 * A row in the buildings list that wraps a BuildingModel and inflates item_buildings_list into a
 * BuildingListItemViewHolder. Two view models count as the same item when their buildings share an
 * id, even if the BuildingModel instances differ.
 */
package cn.norvero.bdlsspace.modules.buildings.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.viewHolders.BuildingListItemViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import com.caltevan.models.BuildingModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class BuildingListItemViewModel extends BaseViewModel<BuildingListItemViewHolder, BuildingModel> {
    public BuildingListItemViewModel(Activity activity, BuildingModel buildingModel) {
        super(activity, buildingModel);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_buildings_list;
    }

    @Override
    protected BuildingListItemViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new BuildingListItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter);
    }

    @Override
    public boolean equals(Object o) {
        // Only another BuildingListItemViewModel can match.
        if (!(o instanceof BuildingListItemViewModel)) {
            return false;
        }
        // A null building on either side makes the result false, so a model without a building is
        // not equal even to itself.
        if (item == null) {
            return false;
        }
        BuildingModel buildingModel = ((BuildingListItemViewModel) o).item;
        if (buildingModel == null) {
            return false;
        }
        return item.getId() == buildingModel.getId();
    }
}
