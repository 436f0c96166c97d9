/*
 * Binds a MemberCardInfoModel into the default card layout, showing the model's description in the
 * card number text. A tap on the card area opens FragmentMemberCard inside
 * DetailActivityNoCollapsing. setListeners relies on findViews having already set
 * relative_membar_card.
 */
package cn.norvero.bdlsspace.modules.memberCard.viewHolders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.memberCard.fragments.FragmentMemberCard;
import cn.norvero.bdlsspace.modules.memberCard.models.MemberCardInfoModel;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.akario.controller.ViewController;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * 会员卡的默认背景
 */
@AnalystInstrumented
public class DefaultMemberCardInfoItemViewHolder extends BaseFlexibleViewHolder<MemberCardInfoModel> {

    private RelativeLayout relative_membar_card;
    private ImageView iv_member_card_title;
    private TextView tv_member_card_number;

    public DefaultMemberCardInfoItemViewHolder( View view, Activity activity , FlexibleAdapter adapter , boolean stickyHeader ) {
        super( view , activity , adapter , stickyHeader );
    }

    @Override
    protected void findViews( View view ) {
        super.findViews( view );
        relative_membar_card = (RelativeLayout) view.findViewById( R.id.relative_membar_card );
        iv_member_card_title = (ImageView) view.findViewById( R.id.iv_member_card_title );
        tv_member_card_number = (TextView) view.findViewById( R.id.tv_member_card_number );
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Only the card layout is registered here, so taps elsewhere in the row do not open the
        // card page.
        ViewController.setListener( relative_membar_card , this );
    }

    @Override
    public void updateView() {
        super.updateView();
        MemberCardInfoModel model = getModel();
        // With no model bound, setText is skipped and the text view keeps whatever it showed
        // before.
        if (model != null) {
            tv_member_card_number.setText( String.valueOf( model.getDescription() ) );
        }
    }

    @Override
    public void onClick( View view ) {
        // The enter and exit trace calls bracket the whole click, including the navigation below.
        EventTraceAnalyst.onClickEventEnter(view, this);
        super.onClick( view );
        view.getId();
        // No data from the bound model is passed on. The destination fragment builds its own
        // arguments through makeArguments(), and the trailing true flag is forwarded as given.
        DetailActivityNoCollapsing.openWithFragment( activity , FragmentMemberCard.class.getName() , FragmentMemberCard.makeArguments() , true );
        EventTraceAnalyst.onClickEventExit();
    }
}
