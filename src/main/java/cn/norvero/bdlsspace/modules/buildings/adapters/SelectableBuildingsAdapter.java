/*
 * Lists selectable building view models in a FlexibleAdapter, with each row's id taken from its
 * building rather than its position.
 */
package cn.norvero.bdlsspace.modules.buildings.adapters;

import android.support.annotation.NonNull;

import cn.norvero.bdlsspace.modules.buildings.viewModels.SelectableBuildingViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class SelectableBuildingsAdapter extends FlexibleAdapter<SelectableBuildingViewModel> {

    public SelectableBuildingsAdapter(@NonNull List<SelectableBuildingViewModel> items) {
        super(items);
    }

    @Override
    public long getItemId(int position) {
        // The row id follows the building, so a building keeps its id when rows move or are
        // inserted.
        return getItem(position).getBuildingId();
    }
}
