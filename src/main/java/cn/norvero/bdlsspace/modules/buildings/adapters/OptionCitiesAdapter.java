/*
 * Lists city option view models in a FlexibleAdapter, with each row's id taken from its city
 * rather than its position.
 */
package cn.norvero.bdlsspace.modules.buildings.adapters;

import android.support.annotation.NonNull;

import cn.norvero.bdlsspace.modules.buildings.viewModels.OptionCitiesViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class OptionCitiesAdapter extends FlexibleAdapter<OptionCitiesViewModel> {

    public OptionCitiesAdapter(@NonNull List<OptionCitiesViewModel> items) {
        super(items);
    }

    @Override
    public long getItemId(int position) {
        // The row id follows the city, so a city keeps its id when the list is reordered.
        return getItem(position).getCityId();
    }
}
