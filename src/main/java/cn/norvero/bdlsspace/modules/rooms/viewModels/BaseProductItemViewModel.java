/*
 * Abstract base for room list view models whose item is a BaseProductModel. It fixes the model
 * type of BaseViewModel and leaves the view holder type to subclasses.
 */
package cn.norvero.bdlsspace.modules.rooms.viewModels;

import android.app.Activity;

import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import com.caltevan.models.BaseProductModel;

public abstract class BaseProductItemViewModel <VH extends BaseFlexibleViewHolder> extends BaseViewModel<VH, BaseProductModel> {
    public BaseProductItemViewModel(Activity activity, BaseProductModel item) {
        super(activity, item);
    }
}
