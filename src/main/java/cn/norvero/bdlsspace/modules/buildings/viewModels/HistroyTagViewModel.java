/*
 * Wraps a SearchTagModel as a history tag chip. It inflates tag_history_item and passes the click
 * listener to each holder it creates. Items are equal when their tag names match, compared with
 * TextUtils.equals.
 */
package cn.norvero.bdlsspace.modules.buildings.viewModels;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.fragments.OnSearchTagClickListerner;
import cn.norvero.bdlsspace.modules.buildings.models.SearchTagModel;
import cn.norvero.bdlsspace.modules.buildings.viewHolders.HistroyTagViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class HistroyTagViewModel extends BaseViewModel<HistroyTagViewHolder, SearchTagModel> {
    public HistroyTagViewModel(Activity activity, SearchTagModel tagModel, OnSearchTagClickListerner onSearchTagClickListerner) {
        super(activity, tagModel);
        this.onSearchTagClickListerner = onSearchTagClickListerner;
    }

    private OnSearchTagClickListerner onSearchTagClickListerner;

    @Override
    protected HistroyTagViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HistroyTagViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter, onSearchTagClickListerner);
    }

    @Override
    public boolean equals(Object o) {
        // Only this side's item must be non-null. An other with a null item reads as "", so it
        // equals this one when this tag's name is "".
        if (o instanceof HistroyTagViewModel && null != item) {
            HistroyTagViewModel viewModel = (HistroyTagViewModel) o;
            return TextUtils.equals(getTagName(), viewModel.getTagName());
        }
        return false;
    }

    public String getTagName() {
        if (item == null) {
            // A null item gives "" rather than null, so callers and equals never get a null name
            // from this path.
            return "";
        }
        return item.getTagName();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.tag_history_item;
    }

}
