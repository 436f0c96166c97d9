/*
 * View model for a full member card row. It uses item_member_card_info and
 * MemberCardInfoItemViewHolder, which shows the image, name, buildings and end date and opens the
 * card detail page.
 */
package cn.norvero.bdlsspace.modules.memberCard.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.memberCard.models.MemberCardInfoModel;
import cn.norvero.bdlsspace.modules.memberCard.viewHolders.MemberCardInfoItemViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * 会员卡信息VM
 */
public class MemberCardItemViewModel extends BaseMemberCardItemViewModel<MemberCardInfoItemViewHolder> {
    public MemberCardItemViewModel( Activity activity , MemberCardInfoModel item ) {
        super( activity , item );
    }

    @Override
    protected MemberCardInfoItemViewHolder makeViewHolder( FlexibleAdapter adapter , LayoutInflater inflater , ViewGroup parent ) {
        // Inflates without attaching to the parent so the list adds the view itself; getLayoutRes
        // supplies the layout.
        return new MemberCardInfoItemViewHolder( inflater.inflate( getLayoutRes() , parent , false ) , activity , adapter );
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_member_card_info;
    }
}
