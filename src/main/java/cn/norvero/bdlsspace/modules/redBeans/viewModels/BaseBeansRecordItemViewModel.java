/*
 * List item base wrapping a BeansRecordModel; subclasses add only layout and view holder, and
 * equality here matches items by record id.
 */
package cn.norvero.bdlsspace.modules.redBeans.viewModels;

import android.app.Activity;

import cn.norvero.bdlsspace.modules.redBeans.model.BeansRecordModel;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

/**
 * 吃豆记录元素ViewModel base
 */
public abstract class BaseBeansRecordItemViewModel<VH extends BaseFlexibleViewHolder> extends BaseViewModel<VH, BeansRecordModel> {

    public BaseBeansRecordItemViewModel(Activity activity, BeansRecordModel item) {
        super(activity, item);
    }


    @Override
    public boolean equals(Object o) {
        // A null record on either side, or an object that is not a record item, makes the items
        // unequal, even for the same instance.
        if (o instanceof BaseBeansRecordItemViewModel && item != null) {
            BeansRecordModel recordModel = (BeansRecordModel) ((BaseBeansRecordItemViewModel) o).item;
            if (recordModel != null) {
                return item.getId() == recordModel.getId();
            }
        }
        return false;
    }


}
