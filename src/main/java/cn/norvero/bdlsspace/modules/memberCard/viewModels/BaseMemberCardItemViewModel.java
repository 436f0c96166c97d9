/*
 * Base class for member card list view models. It ties a MemberCardInfoModel to a view holder type
 * and treats two view models as equal when their cards have the same id, whichever subclass each
 * one is.
 */
package cn.norvero.bdlsspace.modules.memberCard.viewModels;

import android.app.Activity;

import cn.norvero.bdlsspace.modules.memberCard.models.MemberCardInfoModel;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

/**
 * 会员卡VM基类
 */
public abstract class BaseMemberCardItemViewModel<VH extends BaseFlexibleViewHolder> extends BaseViewModel<VH, MemberCardInfoModel> {

    public BaseMemberCardItemViewModel( Activity activity , MemberCardInfoModel item ) {
        super( activity , item );
    }

    @Override
    public boolean equals( Object obj ) {
        // A view model with no card equals nothing, not even itself. A default view model and a
        // regular one for the same card id compare equal.
        if (!(obj instanceof BaseMemberCardItemViewModel))
            return false;
        else if (item == null)
            return false;
        else {
            MemberCardInfoModel mine = item;
            MemberCardInfoModel that = ((BaseMemberCardItemViewModel<?>) obj).item;
            return that != null && mine.getId() == that.getId();
        }
    }
}
