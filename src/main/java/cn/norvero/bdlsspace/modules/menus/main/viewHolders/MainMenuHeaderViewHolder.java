/*
 * Binds the main menu's profile header: who is signed in, their verification badge and optional
 * festival artwork. setListeners wires the avatar, QR icon, login button and verification badge to
 * onClick. onClick sends each one to a MainMenu action or opens a verification page. updateView
 * first picks the guest or signed-in layout and fills the profile text from the model. Then, when
 * a model exists, it applies the background colour, festival images and decorations. The festival
 * images need measured view sizes, so only a bind that runs after the header has been laid out
 * applies them.
 */
package cn.norvero.bdlsspace.modules.menus.main.viewHolders;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.authentication.fragments.FragmentAuthenticationIdentity;
import cn.norvero.bdlsspace.modules.authentication.fragments.FragmentAuthenticationResult;
import cn.norvero.bdlsspace.modules.memberCard.models.MemberCardModel;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.models.MainMenuHeaderModel;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.utils.SessionUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.DensityUtil;
import com.caltevan.utils.ImageController;

import eu.davidea.flexibleadapter.FlexibleAdapter;

@AnalystInstrumented
public class MainMenuHeaderViewHolder extends BaseFlexibleViewHolder<MainMenuHeaderModel>
        implements View.OnClickListener {



    private ImageView civ_profile_pic_left;
    private TextView tv_profile_name_left;
    private TextView tv_profile_desc;
    private TextView tv_left_drawer_company;
    private ImageView iv_qr_icon;
    private TextView bt_login;
    /**
     * Verification badge area. Clicking it opens either the pending-result page or the identity
     * form.
     */
    private View profile_tv_vip;
    /**
     * Block holding the signed-in profile details. It is hidden for guests.
     */
    private View rl_main;
    /**
     * Shows the verification state as a left compound drawable, not as text.
     */
    private TextView iv_v;
    //节日自定义
    private RelativeLayout header_root_view;
    private ImageView iv_header_bottom_background;
    private ImageView iv_header_cover_background;
    private ImageView iv_qr_decorate;
    private ImageView header_decorate;
    private MainMenu mainMenu;

    public MainMenuHeaderViewHolder(View view, Activity activity, FlexibleAdapter adapter, MainMenu mainMenu) {
        // Passes false for the sticky-header flag, because the header never sticks.
        super(view, activity, adapter, false );
        this.mainMenu = mainMenu;
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        rl_main = view.findViewById(R.id.rl_main);
        civ_profile_pic_left = (ImageView) view.findViewById(R.id.civ_profile_pic);
        tv_profile_name_left = (TextView) view.findViewById(R.id.tv_profile_name);
        tv_profile_desc = (TextView) view.findViewById(R.id.tv_profile_desc);
        tv_left_drawer_company = (TextView) view.findViewById(R.id.tv_left_drawer_company);
        iv_qr_icon = (ImageView) view.findViewById(R.id.iv_qr_icon);
        iv_v = (TextView) view.findViewById(R.id.iv_v);
        bt_login = (TextView) view.findViewById(R.id.bt_login);
        header_decorate = (ImageView) view.findViewById(R.id.header_decorate);
        //自定义
        header_root_view = (RelativeLayout) view.findViewById(R.id.header_root_view);
        iv_header_bottom_background = (ImageView) view.findViewById(R.id.iv_header_bottom_background);
        iv_header_cover_background = (ImageView) view.findViewById(R.id.iv_header_cover_background);
        iv_qr_decorate = (ImageView) view.findViewById(R.id.iv_qr_decorate);
        profile_tv_vip = view.findViewById(R.id.profile_tv_vip);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Only these four views are click targets. The ids in onClick must match the ones
        // registered here.
        ViewController.setListener(civ_profile_pic_left, this);
        ViewController.setListener(iv_qr_icon, this);
        ViewController.setListener(bt_login, this);
        ViewController.setListener(profile_tv_vip, this);
    }

    @Override
    public void updateView() {
        super.updateView();
        // Guests get the login button and the default avatar, and the QR entry and profile details
        // are hidden.
        if (SessionUtils.isGuestUser(activity)) {
            ViewController.hideView(iv_qr_icon);
            ViewController.hideView(rl_main);
            ViewController.showView(civ_profile_pic_left);
            ViewController.showView(bt_login);
            // The default avatar is used both as the image and as its fallback, so guests always
            // see the same picture.
            ImageController.setImageThumbnail(
                    activity, civ_profile_pic_left,
                    R.drawable.ic_default_avatar,R.drawable.ic_default_avatar);
        } else {
            ViewController.hideView(bt_login);
            ViewController.showView(iv_qr_icon);
            ViewController.showView(rl_main);
            MainMenuHeaderModel model = getModel();
            // This return also skips the festival block below. A signed-in user with no model
            // keeps the background and artwork from earlier binds.
            if (model == null) {
                tv_profile_name_left.setText(R.string.str_unknown);
                ViewController.setVisibility(tv_profile_desc, View.GONE);
                ViewController.setVisibility(tv_left_drawer_company, View.GONE);
                return;
            }

            ImageController.setImageThumbnail(
                    activity, civ_profile_pic_left,
                    model.getAvatarUrl(),R.drawable.ic_default_avatar);

            tv_profile_name_left.setText(model.getName());

            String jobTitle = model.getDescription();
            // An empty or null description hides the line so it takes no space.
            if (TextUtils.isEmpty(jobTitle)) {
                ViewController.setVisibility(tv_profile_desc, View.GONE);
            } else {
                ViewController.setVisibility(tv_profile_desc, View.VISIBLE);
                tv_profile_desc.setText(jobTitle);
            }

            MemberCardModel.AccountAuthenticationStatus status = model.getAccountAuthenticationStatus();
            // Unauthed and pending both show the off icon. A status that matches none of these
            // cases leaves iv_v's earlier drawable in place.
            switch (status) {
                case unauthed:
                case pending:
                    iv_v.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_auth_off,0,0,0);
                    break;
                case authed:
                    iv_v.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_auth_on,0,0,0);
                    break;
            }

            String company = model.getcompany();
            // An empty or null company is hidden. Otherwise the text is set before the view is
            // shown.
            if (TextUtils.isEmpty(company)) {
                ViewController.hideView(tv_left_drawer_company);
            } else{
                tv_left_drawer_company.setText(company);
                ViewController.showView(tv_left_drawer_company);
            }

        }

        //custom:获取节日背景等
        if(getModel()!=null){
            // Runs for guests and for signed-in users alike whenever a model is present.
            MainMenuHeaderModel mMainMenuHeaderModel = getModel();
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // only well-formed colour strings are safe here.
            if(!TextUtils.isEmpty(mMainMenuHeaderModel.getBackGroundColor())){
                header_root_view.setBackgroundColor(Color.parseColor(mMainMenuHeaderModel.getBackGroundColor()));
            }
            // Measured sizes stay 0 until the header has been laid out. A bind before layout skips
            // both festival images, and a later bind applies them.
            int allWidth = header_root_view.getMeasuredWidth();
            int allHeight = header_root_view.getMeasuredHeight();
            if(allWidth > 0 && allHeight > 0){
                //底部图片
                if(!TextUtils.isEmpty(mMainMenuHeaderModel.getFestivalHeadBgBottomUrl())){
                    // The transformation receives the header's full measured width and height, so
                    // the image is sized to the whole header.
                    ImageController.setTransferImageThumbnail(
                            activity,
                            iv_header_bottom_background, mMainMenuHeaderModel.getFestivalHeadBgBottomUrl(),
                            new ImageController.TopOrBottomTransformation(allWidth, allHeight, 2));
                }
                //覆盖背景图片
                if(!TextUtils.isEmpty(mMainMenuHeaderModel.getFestivalBackgroundUrl())){
                    ImageController.setTransferImageThumbnail(
                            activity,
                            iv_header_cover_background, mMainMenuHeaderModel.getFestivalBackgroundUrl(),
                            new ImageController.TopOrBottomTransformation(allWidth, allHeight, 2));
                }
            }
            // The guest check is repeated because the guest branch also reaches this block. Guests
            // never see the QR decoration, even when a URL is set.
            if(SessionUtils.isGuestUser(activity) || TextUtils.isEmpty(mMainMenuHeaderModel.getQrIconUrl())){
                ViewController.hideView(iv_qr_decorate);
            }else{
                ViewController.showView(iv_qr_decorate);
                // The 20 dp value is converted to pixels for the current screen density before it
                // is given to the transformation.
                ImageController.setTransferImageThumbnail(
                        activity,
                        iv_qr_decorate, mMainMenuHeaderModel.getQrIconUrl(),
                        new ImageController.ScanPicTransformation(DensityUtil.dip2px(activity, 20), iv_qr_decorate));
            }
            // The decoration is shown only when a URL exists and the avatar has already been
            // measured. In every other case it is hidden, so a decoration from an earlier bind
            // does not linger.
            if(!TextUtils.isEmpty(mMainMenuHeaderModel.getFestivalHeadDecorateUrl())
                    && civ_profile_pic_left.getMeasuredWidth() >0
                    && civ_profile_pic_left.getMeasuredHeight()>0){
                ImageController.setImageThumbnail(
                        activity, header_decorate,
                        mMainMenuHeaderModel.getFestivalHeadDecorateUrl(),
                        R.color.transparent);
                ViewController.showView(header_decorate);
            }else{
                ViewController.hideView(header_decorate);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every click is bracketed by the enter call here and the exit call at the end of the
        // method, whatever branch is taken.
        EventTraceAnalyst.onClickEventEnter(view,this);
        super.onClick(view);
        // Login, profile and QR clicks are handed to MainMenu, which decides what to open.
        switch (view.getId()) {
            case R.id.bt_login:
                mainMenu.openLogin();
                break;
            case R.id.civ_profile_pic:
                mainMenu.openUserProfile();
                break;
            case R.id.iv_qr_icon:
                mainMenu.openUserQRCode();
                break;
            case R.id.profile_tv_vip:
                // Pending verification opens the result page and any other status opens the
                // identity form. With no model the identity form is opened.
                if (getModel() != null
                        && getModel().getAccountAuthenticationStatus() == MemberCardModel.AccountAuthenticationStatus.pending){
                    DetailActivityNoCollapsing.openWithFragment(activity,
                            FragmentAuthenticationResult.class.getName(),
                            FragmentAuthenticationResult.makeArguments(FragmentAuthenticationResult.AUTHENTICATION_PENDING, null), true);
                } else {
                    DetailActivityNoCollapsing.openWithFragment(activity,
                            FragmentAuthenticationIdentity.class.getName(),
                            FragmentAuthenticationIdentity.makeArguments(), true);
                }
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }




}
