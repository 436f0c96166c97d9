package cn.norvero.bdlsspace.modules.buildings.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.viewHolders.BuildingServiceListItemViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import com.caltevan.models.BuildingServiceModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * A list item that wraps a BuildingServiceModel and inflates the service-icon layout into a
 * BuildingServiceListItemViewHolder. Two view models count as the same item when their services
 * share an id.
 */
public class BuildingServiceListItemViewModel extends BaseViewModel<BuildingServiceListItemViewHolder, BuildingServiceModel> {
    public BuildingServiceListItemViewModel(Activity activity, BuildingServiceModel buildingServiceModel) {
        super(activity, buildingServiceModel);
    }

    @Override
    public int getLayoutRes() {
        // This layout is shared with the room-type items, so changes to it affect both holders.
        return R.layout.item_building_service_icon;
    }

    @Override
    protected BuildingServiceListItemViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new BuildingServiceListItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter);
    }



    @Override
    public boolean equals(Object o) {
        // Only another BuildingServiceListItemViewModel can match, never a room-type item with the
        // same id.
        if (!(o instanceof BuildingServiceListItemViewModel)) {
            return false;
        }
        // A null model on either side gives false, so a model without a service is not equal even
        // to itself.
        if (item == null) {
            return false;
        }
        BuildingServiceModel buildingServiceModel = ((BuildingServiceListItemViewModel) o).item;
        if (buildingServiceModel == null) {
            return false;
        }
        return item.getId() == buildingServiceModel.getId();
    }
}
