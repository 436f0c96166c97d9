/*
 * List item for an earned-beans record: the adapter calls makeViewHolder, which inflates
 * item_earn_beans_record and wraps it in an EarnBeansRecordItemViewHolder, while equality by
 * record id comes from the base class.
 */
package cn.norvero.bdlsspace.modules.redBeans.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.redBeans.model.BeansRecordModel;
import cn.norvero.bdlsspace.modules.redBeans.viewHolders.EarnBeansRecordItemViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class EarnBeansRecordItemViewModel extends BaseBeansRecordItemViewModel<EarnBeansRecordItemViewHolder> {

    public EarnBeansRecordItemViewModel(Activity activity, BeansRecordModel item) {
        super(activity, item);
    }


    @Override
    protected EarnBeansRecordItemViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the adapter adds the inflated row to the parent itself.
        View view = inflater.inflate(getLayoutRes(), parent, false);
        return new EarnBeansRecordItemViewHolder(view, activity, adapter, false);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_earn_beans_record;
    }


}
