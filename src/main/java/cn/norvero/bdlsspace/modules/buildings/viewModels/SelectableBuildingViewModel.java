/*
 * Adapts a BuildingModel into a FlexibleAdapter row using the item_selectable_data layout and a
 * SelectableBuildingViewHolder. Identity comes from the building id, which getBuildingId also
 * exposes to callers.
 */
package cn.norvero.bdlsspace.modules.buildings.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.viewHolders.SelectableBuildingViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import com.caltevan.models.BuildingModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class SelectableBuildingViewModel extends BaseViewModel<SelectableBuildingViewHolder, BuildingModel> {
    public SelectableBuildingViewModel(Activity activity, BuildingModel item) {
        super(activity, item);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_selectable_data;
    }

    @Override
    protected SelectableBuildingViewHolder makeViewHolder(FlexibleAdapter flexibleAdapter, LayoutInflater inflater,
                                                    ViewGroup parent) {
        return new SelectableBuildingViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, flexibleAdapter);
    }

    @Override
    public boolean equals(Object o) {
        // Unlike the filter models, a null item is allowed here: two models without a building
        // both report -1 and so are equal.
        return o instanceof SelectableBuildingViewModel &&
                getBuildingId() == ((SelectableBuildingViewModel) o).getBuildingId();
    }

    public int getBuildingId() {
        // -1 marks a model that has no building.
        return item == null ? -1 : item.getId();
    }
}
