/*
 * List item for a used-beans record: makeViewHolder inflates item_use_beans_record and returns a
 * UseBeansRecordItemViewHolder, while record-id equality comes from the base class.
 */
package cn.norvero.bdlsspace.modules.redBeans.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.redBeans.model.BeansRecordModel;
import cn.norvero.bdlsspace.modules.redBeans.viewHolders.UseBeansRecordItemViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * 使用吃豆记录的viewModel
 */
public class UseBeansRecordItemViewModel extends BaseBeansRecordItemViewModel<UseBeansRecordItemViewHolder> {

    public UseBeansRecordItemViewModel(Activity activity, BeansRecordModel item) {
        super(activity, item);
    }


    @Override
    protected UseBeansRecordItemViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {

        // The adapter attaches the inflated row itself, so attachToRoot stays false.
        View view = inflater.inflate(getLayoutRes(), parent, false);
        return new UseBeansRecordItemViewHolder(view, activity, adapter, false);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_use_beans_record;
    }
}
