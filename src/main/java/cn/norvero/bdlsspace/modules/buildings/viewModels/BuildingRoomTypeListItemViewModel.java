package cn.norvero.bdlsspace.modules.buildings.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.viewHolders.BuildingRoomTypeListItemViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import com.caltevan.models.BuildingRoomTypeModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * A list item that wraps a BuildingRoomTypeModel and creates a BuildingRoomTypeListItemViewHolder.
 * Two view models count as the same item when their room types share an id.
 */
public class BuildingRoomTypeListItemViewModel extends BaseViewModel<BuildingRoomTypeListItemViewHolder, BuildingRoomTypeModel> {
    public BuildingRoomTypeListItemViewModel(Activity activity, BuildingRoomTypeModel buildingRoomTypeModel) {
        super(activity, buildingRoomTypeModel);
    }

    @Override
    public int getLayoutRes() {
        // Room types reuse the service-icon layout, so that layout must keep the views this holder
        // looks up.
        return R.layout.item_building_service_icon;
    }

    @Override
    protected BuildingRoomTypeListItemViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new BuildingRoomTypeListItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter);
    }

    @Override
    public boolean equals(Object o) {
        // Only another BuildingRoomTypeListItemViewModel can match, never a service item with the
        // same id.
        if (!(o instanceof BuildingRoomTypeListItemViewModel)) {
            return false;
        }
        // A null model on either side gives false, so a model without a room type is not equal
        // even to itself.
        if (item == null) {
            return false;
        }
        BuildingRoomTypeModel buildingRoomTypeModel = ((BuildingRoomTypeListItemViewModel) o).item;
        if (buildingRoomTypeModel == null) {
            return false;
        }
        return item.getId() == buildingRoomTypeModel.getId();
    }
}
