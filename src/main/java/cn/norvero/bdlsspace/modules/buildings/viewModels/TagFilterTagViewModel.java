/*
 * Adapts one CommunitiesFilterItem into a FlexibleAdapter row using item_tag_filter_tag and a
 * TagFilterTagViewHolder. Besides the filter-change listener it carries a
 * TagFilterViewModel.OnAllItemsPressed callback, and both are handed unchanged to the view holder
 * it creates. Two models are equal when both hold an item with the same id.
 */
package cn.norvero.bdlsspace.modules.buildings.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.OnFilterChangedListener;
import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilterItem;
import cn.norvero.bdlsspace.modules.buildings.viewHolders.TagFilterTagViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class TagFilterTagViewModel extends BaseViewModel<TagFilterTagViewHolder, CommunitiesFilterItem> {
    private OnFilterChangedListener filterChangedListener;
    /**
     * The callback type is declared in TagFilterViewModel; it is stored here only so it can reach
     * the view holder.
     */
    private TagFilterViewModel.OnAllItemsPressed onAllItemsPressed;

    public TagFilterTagViewModel(Activity activity, CommunitiesFilterItem item, OnFilterChangedListener filterChangedListener,
                                 TagFilterViewModel.OnAllItemsPressed onAllItemsPressed) {
        super(activity, item);
        this.filterChangedListener = filterChangedListener;
        this.onAllItemsPressed = onAllItemsPressed;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_tag_filter_tag;
    }

    @Override
    protected TagFilterTagViewHolder makeViewHolder(FlexibleAdapter flexibleAdapter, LayoutInflater inflater, ViewGroup parent) {
        return new TagFilterTagViewHolder(inflater.inflate(getLayoutRes(), parent, false),
                activity, flexibleAdapter, filterChangedListener, onAllItemsPressed);
    }

    @Override
    public boolean equals(Object o) {
        // Compared by id, not by name as the filter-level models are; a null item on either side
        // makes the models unequal.
        return o instanceof TagFilterTagViewModel && item != null && ((TagFilterTagViewModel) o).item != null
                && item.getId() == ((TagFilterTagViewModel) o).item.getId();
    }
}
