/*
 * Binds one member card product to a list row. updateView fills the preview image, the name, the
 * member price and the minimum unit price, and shows one "from" label that depends on the
 * language. A tap anywhere on the row opens the card's order URL in a web view inside
 * DetailActivityNoCollapsing. Views are looked up once in findViews and reused on each bind, and
 * the language setting is read from BstXMPPPreferences each time the row is bound.
 */
package cn.norvero.bdlsspace.modules.rooms.viewHolders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.contentdata.LanguageType;
import com.caltevan.models.MemberCardProductModel;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.ImageController;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * 会员卡项目列表 viewHolder
 */
@AnalystInstrumented
public class MemberCardProductItemViewHolder extends BaseFlexibleViewHolder<MemberCardProductModel> {

    private ImageView iv_preview;
    private TextView tv_name;
    private TextView tv_card_style;//会员卡类别
    private TextView tv_price;//人民币金额
    private TextView tv_en_from;//英文from
    private TextView tv_cn_from;//中文from
    private TextView tv_unit;//积分

    /**
     * Default constructor with a global Activity and the adapter for selection operations.
     *
     * @param view         the inflated view for this ViewHolder
     * @param activity       the Activity associated to this view
     * @param adapter      is the parent adapter
     * @param sticky       whether the header is sticky
     */
    public MemberCardProductItemViewHolder(View view, Activity activity, FlexibleAdapter adapter, boolean sticky) {
        // The sticky flag is passed to BaseFlexibleViewHolder unchanged.
        super(view, activity, adapter, sticky);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        iv_preview = (ImageView) view.findViewById(R.id.iv_preview);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_card_style = (TextView) view.findViewById(R.id.tv_card_style);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_en_from = (TextView) view.findViewById(R.id.tv_en_from);
        tv_cn_from = (TextView) view.findViewById(R.id.tv_cn_from);
        tv_unit = (TextView)view.findViewById(R.id.tv_unit);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Makes the whole row clickable, so any tap reaches onClick below.
        rootView.setOnClickListener(this);
    }

    @Override
    public void updateView() {
        super.updateView();

        //basic info
        MemberCardProductModel item = getModel();
        // R.color.transparent is passed as the fallback resource for the card thumbnail.
        ImageController.setImageThumbnail(activity, iv_preview, item.getCardImage(), R.color.transparent);
        tv_name.setText(String.valueOf(item.getCardName()));
        // The format string takes the minimum price as its only argument.
        tv_price.setText(String.valueOf(String.format(GetResourceUtil.getString(activity,
                R.string.sb_member_card_info_member_price),item.getMinPrice())));
        // After this block exactly one of the two from labels is visible: the Chinese one when the
        // stored language matches LanguageType.CHINESE, and the English one otherwise.
        String language_type = BstXMPPPreferences.getInstance(activity).getLanguageType().toString();
        if (LanguageType.CHINESE.equals(language_type)) {
            ViewController.showView(tv_cn_from);
            ViewController.hideView(tv_en_from);
        } else {
            ViewController.showView(tv_en_from);
            ViewController.hideView(tv_cn_from);
        }
        tv_unit.setText(String.valueOf(item.getMinUnitPrice()));
    }

    @Override
    public void onClick(View v) {


        // The enter and exit trace calls wrap all of the click handling.
        EventTraceAnalyst.onClickEventEnter(v, this);
        super.onClick(v);
        v.getId();

        //打开会员卡购买链接
        Intent intent = DetailActivityNoCollapsing.makeIntent(activity, FragmentWebView.class.getName(),
                FragmentWebView.makeArguments(getModel().getOrder_url(), "", false, null), true);
        activity.startActivity(intent);

        EventTraceAnalyst.onClickEventExit();
    }
}
