/*
 * List item for a way to get more beans, backed by a FetchMoreBeansModel; it inflates
 * item_get_more_beans into a FetchMoreBeansItemViewHolder and identifies items by model title.
 */
package cn.norvero.bdlsspace.modules.redBeans.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.redBeans.model.FetchMoreBeansModel;
import cn.norvero.bdlsspace.modules.redBeans.viewHolders.FetchMoreBeansItemViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * 获取更多吃豆的途径
 */
public class FetchMoreBeansRecordItemViewModel extends BaseViewModel<FetchMoreBeansItemViewHolder, FetchMoreBeansModel>{

    public FetchMoreBeansRecordItemViewModel(Activity activity, FetchMoreBeansModel item) {
        super(activity, item);
    }

    @Override
    protected FetchMoreBeansItemViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutRes(), parent, false);
        return new FetchMoreBeansItemViewHolder(view, activity, adapter, false);
    }

    @Override
    public boolean equals(Object o) {
        // Items are equal only when both models exist and the other title is non-null and equal to
        // this one, so two models with the same title but other fields different count as the same
        // item.
        if (o instanceof FetchMoreBeansRecordItemViewModel && item != null) {
            FetchMoreBeansModel other = ((FetchMoreBeansRecordItemViewModel) o).item;
            String title = other != null ? other.getTitle() : null;
            return title != null && title.equals(item.getTitle());
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_get_more_beans;
    }
}
