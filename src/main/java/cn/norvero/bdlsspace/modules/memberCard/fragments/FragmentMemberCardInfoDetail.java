/*
 * Detail page for one member card. The card arrives as a Serializable model in the arguments
 * (makeArguments) and is rendered in onCreateView. onResume then refetches the same card by its
 * id. A parsed reply has its building list de-duplicated, replaces the model field and is rendered
 * again. The model field is the shared state that onResume, every click branch and callPhoneNumber
 * read. Clicks open the card's buildings, the recharge web page, two text pages or a phone call.
 */
package cn.norvero.bdlsspace.modules.memberCard.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentBuildingsHome;
import cn.norvero.bdlsspace.modules.memberCard.models.MemberCardInfoModel;
import cn.norvero.bdlsspace.modules.memberCard.parsers.MemberCardInfoParser;
import cn.norvero.bdlsspace.modules.memberCard.request.GetMyMemberCardServiceRequest;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.activities.MenuActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.DateUtils;

import com.caltevan.models.BuildingModel;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.ImageController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentMemberCardInfoDetail extends BaseFragment implements View.OnClickListener{
    private RelativeLayout relative_use_information; //使用说明
    private RelativeLayout relative_membership_declare; //会员声明
    private TextView tv_phone;
    private TextView belong_building_tip; //所在楼的提示
    private LinearLayout linear_show_building; //显示楼
    private RelativeLayout relative_charge;//充值
    private AppCompatImageView iv_card;
    private TextView tv_end_date;
    private AppCompatTextView tv_card_show_name;
    private AppCompatTextView tv_card_show_end_date;
    private TextView tv_member_card_tip_one;
    private TextView tv_member_card_hint_one;
    private RelativeLayout relative_phone;
    /**
     * Request code sent with the CALL_PHONE permission request.
     */
    private static final int REQUEST_CALL_PHONE_PERMISSION = 1;

    /**
     * Starts as the argument model and is replaced by each successfully parsed server reply.
     */
    private MemberCardInfoModel model;
    /**
     * Bundle key shared by makeArguments and onCreateView.
     */
    private static final String MEMBERCARDINFO = "membercardinfo";
    /**
     * Tag that links the card fetch in onResume to its branch in onSuccess.
     */
    private static final String TAG_MEMBERCARD_PRODUCT = "TAG_MEMBERCARD_PRODUCT";
    @Override protected int getLayoutId() {
        return R.layout.fragment_my_member_card_info;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override protected void findViews(View view) {
        setTitle(R.string.str_member_card);

        relative_use_information = (RelativeLayout) view.findViewById(R.id.relative_use_information);
        relative_membership_declare = (RelativeLayout ) view.findViewById(R.id.relative_membership_declare);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        belong_building_tip = (TextView) view.findViewById(R.id.belong_building_tip);
        linear_show_building = (LinearLayout) view.findViewById(R.id.linear_show_building);
        relative_charge = (RelativeLayout) view.findViewById(R.id.relative_charge);
        iv_card = (AppCompatImageView) view.findViewById(R.id.iv_card);
        tv_end_date = (TextView) view.findViewById(R.id.tv_end_date);
        tv_card_show_name = (AppCompatTextView) view.findViewById(R.id.tv_card_show_name);
        tv_card_show_end_date = (AppCompatTextView) view.findViewById(R.id.tv_card_show_end_date);
        tv_member_card_tip_one = (TextView) view.findViewById(R.id.tv_member_card_tip_one);
        tv_member_card_hint_one = (TextView) view.findViewById(R.id.tv_member_card_hint_one);
        relative_phone = (RelativeLayout) view.findViewById(R.id.relative_phone);
    }

    @Override public void onResume() {
        super.onResume();

        // Relies on model having been set from the arguments in onCreateView, which runs before
        // onResume in the fragment lifecycle.
        GetMyMemberCardServiceRequest.getMemberCardById(activity, this, TAG_MEMBERCARD_PRODUCT,
                String.valueOf(model.getId()));
    }

    @Override protected void setListeners() {
        super.setListeners();
        relative_use_information.setOnClickListener(this);
        relative_membership_declare.setOnClickListener(this);
        linear_show_building.setOnClickListener(this);
        relative_charge.setOnClickListener(this);
        relative_phone.setOnClickListener(this);
    }

    @Override public void onSuccess(String tag, Object request, JSONArray response) {

    }

    @Override public void onSuccess(String tag, Object request, JSONObject response) {
        if (TAG_MEMBERCARD_PRODUCT.equals(tag)){
            // The parser gets null as its second argument. A null result keeps the current model.
            MemberCardInfoModel memberCardInfoModel = new MemberCardInfoParser().parseObject(response, null);
            if (memberCardInfoModel != null) {
                //去掉重复多余的
                removeDuplicate(memberCardInfoModel.getBuildingModelList());
                model = memberCardInfoModel;
            }
            // Renders the field, which is the old model again if parsing returned null.
            updateView(model);
        }
    }

    @Override public void onSuccess(String tag, Object request, String response) {

    }


    public static Bundle makeArguments(MemberCardInfoModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(MEMBERCARDINFO, model);
        return bundle;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated by the base class before updateView runs, since updateView writes to
        // them.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments, model stays null and nothing is rendered here.
            model = (MemberCardInfoModel) bundle.getSerializable(MEMBERCARDINFO);
            updateView(model);
        }
        return view;
    }

    @Override public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.linear_show_building://显示buiding

                List<BuildingModel> buildingModels = model.getBuildingModelList();

                ArrayList<Integer> buildingIds = new ArrayList<>();

                // Building ids are collected in list order, one per building in the current model.
                for(int buildingdex = 0; buildingdex< buildingModels.size(); buildingdex++){
                    buildingIds.add(buildingModels.get(buildingdex).getId());
                }

                // Opens the buildings home screen limited to the collected ids.
                MenuActivityNoCollapsing.openWithFragmentWithNewMenu(activity, FragmentBuildingsHome.class.getName(), FragmentBuildingsHome.makeArguments(buildingIds), true, 0);

                break;
            case R.id.relative_charge://充值

                // The recharge page is the model's order URL opened in a web view.
                activity.startActivity(DetailActivityNoCollapsing.makeIntent(activity,
                        FragmentWebView.class.getName(), FragmentWebView.makeArguments(model.getOrderUrl(), "", false, null), true));

                break;

            case R.id.relative_membership_declare://会员声明
                // This row shows the model's instructions text under the member-use title string.
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebTextView.class.getName(),
                        FragmentWebTextView.makeArguments(GetResourceUtil.getString(activity, R.string.sb_member_card_info_member_use_manul), model.getInstructions()), true);

                break;

            case R.id.relative_phone:
                callPhoneNumber();
                break;
            case R.id.relative_use_information://使用说明
                // This row shows the model's description under the member-manual title string.
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebTextView.class.getName(),
                        FragmentWebTextView.makeArguments(GetResourceUtil.getString(activity, R.string.sb_member_card_info_member_manul), model.getDescription()), true);
                break;

            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    /**
     * 更新界面
     *
     * @param model
     */
    protected void updateView(MemberCardInfoModel model) {
        // A null model leaves the views unchanged. A non-null model needs a non-null building list
        // because its size is read. endTime is formatted once and shown in two places.
        // String.valueOf turns a null String field, such as a missing phone, into the text "null".
        if (model != null) {

            //时间
            String endTime = DateUtils.parseDateForUsedRooms(model.getEndDate());

            //卡卡名字
            tv_card_show_name.setText(String.valueOf(model.getCardName()));

            //卡卡结束时间 带 显示
            tv_card_show_end_date.setText(String.valueOf(endTime));

            //卡图片，添加合适的图片
            ImageController.setImageThumbnail(activity, iv_card, model.getCardImage(), R.color.transparent);

            //电话号码
            tv_phone.setText(String.valueOf(model.getPhone()));

            //多少幢
            belong_building_tip.setText(String.valueOf(String.format(GetResourceUtil.getString(activity, R.string.sb_member_card_info_belong_building), model.getBuildingModelList().size())));

            //多少时间到期
            tv_end_date.setText(String.valueOf(endTime));

            //中间提示语
            String descriptions = model.getDescription();
            // The description goes to the tip view and the instructions to the hint view, the same
            // texts the two text-page rows open.
            String instructs = model.getInstructions();

            //描述
            tv_member_card_tip_one.setText(String.valueOf(descriptions));

            //提示语
            tv_member_card_hint_one.setText(String.valueOf(instructs));
        }
    }

    //----------------------打电话-----------------

    private void callPhoneNumber() {
        // Without the CALL_PHONE permission, this only requests it with
        // REQUEST_CALL_PHONE_PERMISSION, and no call is started.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE_PERMISSION);
        } else {
            String telephone = model.getPhone();
            // An empty or null phone does nothing.
            if (!TextUtils.isEmpty(telephone)) {
                // Whitespace around the number is trimmed, so " 12345 " becomes "tel:12345".
                String url = "tel:" + telephone.trim();
                // ACTION_CALL dials straight away rather than opening the dialer, which is why the
                // permission check comes first.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }
    }

    //去掉重复的
    public void removeDuplicate(List<BuildingModel> list) {
        // Edits the list in place and keeps the first building for each id. An empty or one-item
        // list skips the loop, since size()-1 is at most 0. The outer bound is read again on every
        // pass, so it shrinks as items are removed.
        for ( int i = 0 ; i < list.size() - 1 ; i ++ ) {
            // j runs from the end down to i+1, so removing index j shifts only positions already
            // checked. For ids [5,7,5,5] with i=0, j=3 and then j=2 are removed, leaving [5,7].
            for ( int j = list.size() - 1 ; j > i; j -- ) {
                if (list.get(j).getId() == list.get(i).getId()) {
                    list.remove(j);
                }
            }
        }
    }
}
