/*
 * Adapts a CommunitiesFilter into a FlexibleAdapter list row. The row inflates item_radio_filter
 * and builds a RadioFilterViewHolder, handing it the activity, the adapter and the filter-change
 * listener given to the constructor. Two models are equal when both hold a filter and the filter
 * names match.
 */
package cn.norvero.bdlsspace.modules.buildings.viewModels;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.OnFilterChangedListener;
import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilter;
import cn.norvero.bdlsspace.modules.buildings.viewHolders.RadioFilterViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class RadioFilterViewModel extends BaseViewModel<RadioFilterViewHolder, CommunitiesFilter> {
    /**
     * Stored only so it can be passed into each view holder that makeViewHolder creates.
     */
    private OnFilterChangedListener filterChangedListener;

    public RadioFilterViewModel(Activity activity, CommunitiesFilter item, OnFilterChangedListener filterChangedListener) {
        super(activity, item);
        this.filterChangedListener = filterChangedListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_radio_filter;
    }

    @Override
    protected RadioFilterViewHolder makeViewHolder(FlexibleAdapter flexibleAdapter, LayoutInflater inflater,
                                                    ViewGroup parent) {
        return new RadioFilterViewHolder(inflater.inflate(getLayoutRes(), parent, false),
                activity, flexibleAdapter, filterChangedListener);
    }

    @Override
    public boolean equals(Object o) {
        // A null item never equals anything, not even another model with a null item; two filters
        // whose names are both null do compare equal.
        return o instanceof RadioFilterViewModel && item != null && ((RadioFilterViewModel) o).item != null &&
                TextUtils.equals(item.getName(), ((RadioFilterViewModel) o).item.getName());
    }
}
