/*
 * Binds a UsedRoomModel to a room row. findViews caches the text and image views, setListeners
 * wires the root click, and updateView writes the start date, attachment image, role, building
 * name, schedule, room name and address. Clicking the row either shows a toast for invitees or
 * opens the room's url in a web view fragment.
 */
package cn.norvero.bdlsspace.modules.orders.viewHolders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.network.networkUtils.LanguageController;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseViewHolder;
import cn.norvero.bdlsspace.utils.DateUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.UsedRoomModel;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.ToastUtil;

@AnalystInstrumented
public class MyRoomViewHolder extends BaseViewHolder<UsedRoomModel> implements View.OnClickListener {
    /**
     * Clickable container whose id onClick switches on.
     */
    private View linear_root;
    private TextView tv_createdate;
    private TextView tv_user_role;
    private TextView tv_building_name;
    private TextView tv_schedule;
    private TextView tv_room_name;
    private TextView tv_room_address;
    private ImageView iv_order_bg;


    public MyRoomViewHolder(View convertView, Activity activity) {
        super(convertView, activity);
    }

    @Override
    protected void findViews(View self) {
        super.findViews(self);
        linear_root = self.findViewById(R.id.linear_root);
        tv_createdate = (TextView) self.findViewById(R.id.tv_createdate);
        tv_user_role = (TextView) self.findViewById(R.id.tv_user_role);
        tv_building_name = (TextView) self.findViewById(R.id.tv_building_name);
        tv_schedule = (TextView) self.findViewById(R.id.tv_schedule);
        tv_room_name = (TextView) self.findViewById(R.id.tv_room_name);
        tv_room_address = (TextView) self.findViewById(R.id.tv_room_address);
        iv_order_bg = (ImageView) self.findViewById(R.id.iv_order_bg);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ViewController.setListener(linear_root, this);
    }

    @Override
    public void updateView() {
        super.updateView();
        UsedRoomModel model = getModel();

        // 订单创建时间
        String str = null ;
        // An "en" language setting passes false to getFullDateAndWeek and every other language
        // passes true, so the date text follows the app language.
        if(LanguageController.getStrLanguage(activity).equals("en")){
            str = DateUtils.getFullDateAndWeek(model.getStartDate(),false) ;
        }else {
            str = DateUtils.getFullDateAndWeek(model.getStartDate(),true) ;
        }
        tv_createdate.setText(String.valueOf(str));
        // 订单头像
        ImageController.setImageThumbnail(activity,iv_order_bg, getModel().getAttachment(), R.drawable.ic_default_company);
        tv_user_role.setText(String.valueOf(getModel().getUserRole()));

        // The building name is substituted into the localized resource string's format placeholder
        // before display.
        tv_building_name.setText(String.valueOf(String.format(GetResourceUtil.getString(activity, R.string.sb_sandbox_my_room_building_name),getModel().getBuildingName())));
        tv_schedule.setText(String.valueOf(getModel().getDate()));
        tv_room_name.setText(String.valueOf(getModel().getRoomName()));
        tv_room_address.setText(String.valueOf(getModel().getAddress()));
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {

            case R.id.linear_root:
                // Invitees are recognized by either the Chinese or the English role label, so both
                // languages block opening the page; instead they get a long toast with the
                // invited-from-other message.
                if("受邀人".equals(getModel().getUserRole()) || "Invited".equals(getModel().getUserRole())){
                    ToastUtil.showToastLong(activity,GetResourceUtil.getString(activity, R.string.sb_sandbox_invited_from_other)) ;
                }else{
                    // 点击会议室跳转到web界面
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(), FragmentWebView.makeArguments(getModel().getUrl(), getModel().getRoomName(), false, null), true);
                }
        }
        // The exit trace runs after every path, including the toast branch.
        EventTraceAnalyst.onClickEventExit();
    }
}
