/*
 * A selectable city row that wraps a CityModel and inflates item_option_city into an
 * OptionCitiesViewHolder. Two rows count as the same item when their city ids match.
 */
package cn.norvero.bdlsspace.modules.buildings.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.viewHolders.OptionCitiesViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import com.caltevan.models.CityModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class OptionCitiesViewModel extends BaseViewModel<OptionCitiesViewHolder, CityModel> {
    public OptionCitiesViewModel(Activity activity, CityModel item) {
        super(activity, item);
    }

    @Override
    public boolean equals(Object o) {
        // This side's item must be non-null. The other's null item reads as -1, so it matches only
        // a city whose id is -1.
        return o instanceof OptionCitiesViewModel && item != null && getCityId() == ((OptionCitiesViewModel) o).getCityId();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_option_city;
    }

    @Override
    protected OptionCitiesViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new OptionCitiesViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter, false);
    }

    public int getCityId() {
        // -1 stands in for a missing city.
        return item == null ? -1 : item.getId();
    }
}
