/*
 * Wraps one BasicInfoModel as a list item for a FlexibleAdapter. It inflates the selectable-data
 * row into a BasicInfoViewHolder, and two wrappers count as equal when they carry the same item
 * id.
 */
package cn.norvero.bdlsspace.modules.profile.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.profile.viewHolders.BasicInfoViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import com.caltevan.models.BasicInfoModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class BasicInfoViewModel extends BaseViewModel<BasicInfoViewHolder, BasicInfoModel> {

    public BasicInfoViewModel(Activity _activity, BasicInfoModel _item) {
        super(_activity, _item);
    }

    @Override
    public boolean equals(Object _object) {
        // Equality rests only on getItemId(), so two wrappers with null items both give -1 and
        // compare equal. hashCode is not overridden here.
        return _object instanceof BasicInfoViewModel && getItemId() == ((BasicInfoViewModel) _object).getItemId();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_selectable_data;
    }

    @Override
    protected BasicInfoViewHolder makeViewHolder(FlexibleAdapter _adapter, LayoutInflater _inflater, ViewGroup _ViewGroup) {
        return new BasicInfoViewHolder(_inflater.inflate(getLayoutRes(), _ViewGroup, false), activity, _adapter);
    }

    public int getItemId() {
        // A null item maps to -1, so callers always get a number and never dereference a missing
        // model.
        return item == null ? -1 : item.getId();
    }
}
