/*
 * Adapts a CommunitiesFilter into a FlexibleAdapter row using item_tag_filter and a
 * TagFilterViewHolder, which receives the activity, the adapter and the filter-change listener.
 * Equality follows filter names the same way RadioFilterViewModel does. It also declares
 * OnAllItemsPressed, the callback that TagFilterTagViewModel takes and passes on to its own view
 * holder.
 */
package cn.norvero.bdlsspace.modules.buildings.viewModels;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.OnFilterChangedListener;
import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilter;
import cn.norvero.bdlsspace.modules.buildings.viewHolders.TagFilterViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class TagFilterViewModel extends BaseViewModel<TagFilterViewHolder, CommunitiesFilter> {
    private OnFilterChangedListener filterChangedListener;

    public TagFilterViewModel(Activity activity, CommunitiesFilter item, OnFilterChangedListener filterChangedListener) {
        super(activity, item);
        this.filterChangedListener = filterChangedListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_tag_filter;
    }

    @Override
    protected TagFilterViewHolder makeViewHolder(FlexibleAdapter flexibleAdapter, LayoutInflater inflater,
                                                    ViewGroup parent) {
        return new TagFilterViewHolder(inflater.inflate(getLayoutRes(), parent, false),
                activity, flexibleAdapter, filterChangedListener);
    }

    @Override
    public boolean equals(Object o) {
        // Null items are never equal; two null names are equal, since TextUtils.equals treats them
        // that way.
        return o instanceof TagFilterViewModel && item != null && ((TagFilterViewModel) o).item != null
                && TextUtils.equals(item.getName(), ((TagFilterViewModel) o).item.getName());
    }

    /**
     * Carries two events: onAllItemsPressed, which has no data, and onOtherItemPressed, which
     * carries a flag for whether everything is selected. Implementers must supply both.
     */
    public interface OnAllItemsPressed {
        void onAllItemsPressed();

        void onOtherItemPressed(boolean allSelected);
    }
}
