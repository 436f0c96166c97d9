/*
 * Binds a MemberCardInfoModel into a card row that shows a background image, the card name, the
 * buildings the card covers joined by slashes, and a formatted end date. Both the whole row and
 * the inner card layout send clicks to onClick. onClick opens FragmentMemberCardInfoDetail in
 * DetailActivityNoCollapsing with arguments built from the bound model. This holder always passes
 * false for the sticky header flag.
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
import cn.norvero.bdlsspace.modules.memberCard.fragments.FragmentMemberCardInfoDetail;
import cn.norvero.bdlsspace.modules.memberCard.models.MemberCardInfoModel;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.utils.DateUtils;

import com.caltevan.models.BuildingModel;
import com.caltevan.utils.ImageController;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

@AnalystInstrumented
public class MemberCardInfoItemViewHolder extends BaseFlexibleViewHolder<MemberCardInfoModel> {

    private RelativeLayout relative_membar_card;
    private TextView tv_member_card_title;
    private TextView tv_member_card_desc;
    private TextView tv_end_date;
    private ImageView iv_card_bg;

    public MemberCardInfoItemViewHolder( View inflate , Activity activity , FlexibleAdapter flexibleAdapter ) {
        super( inflate , activity , flexibleAdapter , false );

    }

    @Override
    protected void findViews( View view ) {
        super.findViews( view );
        relative_membar_card = (RelativeLayout) view.findViewById( R.id.relative_membar_card );
        tv_member_card_title = (TextView) view.findViewById( R.id.tv_member_card_title );
        tv_member_card_desc = (TextView) view.findViewById( R.id.tv_member_card_desc );
        tv_end_date = (TextView) view.findViewById( R.id.tv_end_date );
        iv_card_bg = (ImageView) view.findViewById( R.id.iv_card_bg );
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The row and the inner card share one handler, so a tap on either opens the same detail
        // page.
        rootView.setOnClickListener( this );
        relative_membar_card.setOnClickListener( this );
    }

    @Override
    public void updateView() {
        super.updateView();
        MemberCardInfoModel item = getModel();
        if (item != null) {
            // Loads the card image as a thumbnail, passing R.color.sb_membercard_bg as the default
            // resource.
            ImageController.setImageThumbnail( activity , iv_card_bg , item.getCardImage() , R.color.sb_membercard_bg );
            tv_member_card_title.setText( String.valueOf( item.getCardName() ) );
            tv_member_card_desc.setText( String.valueOf( getDescription( item.getBuildingModelList() ) ) );
            // The end date is formatted by DateUtils.parseDateForUsedRooms before it is displayed.
            tv_end_date.setText( String.valueOf( DateUtils.parseDateForUsedRooms( item.getEndDate() ) ) );
        }
    }

    /**
     * 会员卡的可用内容信息
     */
    private String getDescription( List<BuildingModel> buildingModelList ) {
        // Appends each non-null building's name followed by a slash, then drops the last
        // character. For buildings A, null, B the buffer holds "A/B/" and the result is "A/B". An
        // empty list, or a list holding only nulls, gives an empty string. The list itself must
        // not be null, because the loop iterates it directly.
        String resultStr = "";
        StringBuffer strDesc = new StringBuffer();
        for (BuildingModel buildingModel : buildingModelList) {
            if (buildingModel != null) {
                strDesc.append( buildingModel.getName() );
                strDesc.append( "/" );
            }
        }
        // The length check keeps substring from running on an empty buffer, where length minus one
        // would be -1.
        if (strDesc.length() > 0) {
            resultStr = strDesc.toString();
            resultStr = resultStr.substring( 0 , resultStr.length() - 1 );
        }

        return resultStr;
    }

    @Override
    public void onClick( View view ) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        super.onClick( view );
        view.getId();
        // The detail fragment receives the bound model through makeArguments, so it shows the same
        // card as this row.
        DetailActivityNoCollapsing.openWithFragment( activity , FragmentMemberCardInfoDetail.class.getName() , FragmentMemberCardInfoDetail.makeArguments( getModel() ) , true );
        EventTraceAnalyst.onClickEventExit();
    }
}
