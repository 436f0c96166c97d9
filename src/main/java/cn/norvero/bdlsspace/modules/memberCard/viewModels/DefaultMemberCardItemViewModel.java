/*
 * View model that shows a member card in the default layout, item_default_member_card_info, by
 * creating a DefaultMemberCardInfoItemViewHolder. Equality by card id comes from
 * BaseMemberCardItemViewModel.
 */
package cn.norvero.bdlsspace.modules.memberCard.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.memberCard.models.MemberCardInfoModel;
import cn.norvero.bdlsspace.modules.memberCard.viewHolders.DefaultMemberCardInfoItemViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * 会员卡的默认背景ViewModel
 */
public class DefaultMemberCardItemViewModel extends BaseMemberCardItemViewModel<DefaultMemberCardInfoItemViewHolder> {
    public DefaultMemberCardItemViewModel( Activity activity , MemberCardInfoModel item ) {
        super( activity , item );
    }

    @Override
    protected DefaultMemberCardInfoItemViewHolder makeViewHolder( FlexibleAdapter adapter , LayoutInflater inflater , ViewGroup parent ) {
        // Inflates with attachToRoot false, so the parent only supplies layout params and the
        // adapter attaches the view itself. The sticky header flag is passed as false.
        return new DefaultMemberCardInfoItemViewHolder( inflater.inflate( getLayoutRes() , parent , false ) , activity , adapter , false );
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_default_member_card_info;
    }

}
