/*
 * Runs a login screen with three steps: a waiting screen that offers login methods, an account
 * step where the user enters a phone number or email, and a password step. Animated transitions
 * move between the waiting screen and the account step. The account step checks the input format,
 * then asks the server whether the user exists, and either moves on to the password step or opens
 * registration. The password step submits the credentials and hands success to a background task.
 * Result codes from the check, login and WeChat requests, and from currentUserHaveDisplayName, all
 * go to handleLogin. The shared fields view_status and login_method decide what the next button,
 * back navigation and saved login type do.
 */
package cn.norvero.bdlsspace.modules.login.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.controllers.UsernameType;
import cn.norvero.bdlsspace.controllers.WechatController;
import cn.norvero.bdlsspace.modules.login.activities.ForgetV3Activity;
import cn.norvero.bdlsspace.modules.login.activities.RegisterV3Activity;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.modules.registration.activities.PostRegistrationFragment;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.fragments.FragmentPhoneCodeSelector;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.models.PhoneCode;
import cn.norvero.bdlsspace.network.LoginController;
import cn.norvero.bdlsspace.network.serverRequests.LoginRequest;
import cn.norvero.bdlsspace.ui.activities.DetailActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.KeyBoardUtil;
import cn.norvero.bdlsspace.utils.PhoneOrMailFormatCheckUtils;
import cn.norvero.bdlsspace.utils.VolleyUtils;
import cn.norvero.bdlsspace.widget.view.ClearEditText;

import com.android.volley.VolleyError;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.contentdata.LoginType;
import com.caltevan.akario.xmpp.ConnectionController;
import com.caltevan.network.LoginPostObjectGenerator;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.DensityUtil;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.MLog;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;
import com.caltevan.utils.json.JsonUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment acts as its own click listener for taps, as the ClearEditText input listener that
 * enables the next button, and as the WeChat API event handler that receives authorization
 * results.
 */
@AnalystInstrumented
public class FragmentV3Login extends BaseFragment implements View.OnClickListener, ClearEditText.InputTextListener,IWXAPIEventHandler {
    /**
     * Request code used when opening the country code selector; onActivityResult matches it to
     * route the selected code.
     */
    public static final int REQUEST_PHONE_CODE = 0x0064;
    private FrameLayout main_framLayout;
    private FrameLayout frame_login_cover;
    private CircleImageView iv_net_rotate;
    private LinearLayout linear_bottom_container;
    private TextView tv_phone;
    private ImageView iv_back;
    private TextView tv_title;
    private ClearEditText et_phone_input;
    private RelativeLayout linear_multi_login;
    private View relative_toolbar;
    private LinearLayout linear_next;
    private LinearLayout linear_input_content;
    private LinearLayout linear_county_code;
    private TextView tv_county_code;
    private TextView tv_input_phone_tip;
    private Button bt_next;
    private LinearLayout linear_input_phone;
    private LinearLayout linear_input_password;
    private TextView tv_input_phone_value;
    private ClearEditText et_password_input;
    private TextView tv_forget_password;
    private ImageView iv_wechat_login;
    private ImageView iv_email_login;
    private View view_et_bottom_line;
    private View view_method_bottom_line;
    private View view_bg;

    /**
     * Distance the bottom container slides up in startAnimation. It equals that container's top
     * margin, so sliding by -anHeight brings it to the top of the screen.
     */
    private int anHeight = 0;
    /**
     * Screen height left below the login cover, used to size the phone input block.
     */
    private int bottomHeight = 0;
    private int height = 0;

    /**
     * True only while email mode is active; it is passed to registration and to the
     * forgot-password screen so they treat the username as an email.
     */
    private boolean isMail = false;

    /**
     * Captured from the views in vaildContent; set to null in email mode before checking, logging
     * in or saving.
     */
    private String phoneCode;
    private String password;
    /**
     * Set from the account field by onInputContent on each change, then replaced by the trimmed,
     * space-free value in vaildContent.
     */
    private String username;

    /**
     * Set by result code 2001. Once set, login sends the stored WeChat code, and an unknown user
     * is sent to WeChat registration instead of normal registration.
     */
    private boolean isWeChat = false;

    /**
     * Height of the top cover area: 65% of the screen height, set in findViews.
     */
    private int loginHeight = 0;

    private LOGIN_METHOD login_method = LOGIN_METHOD.login_phone;

    /**
     * Current step of the screen. backView and vaildContent switch on it, and only
     * updateViewStatus changes it.
     */
    private VIEW_STATUS view_status = VIEW_STATUS.view_login_wait;

    /**
     * Assigned in onCreate; the login, check, WeChat and save paths all read from or write to it.
     */
    private BstXMPPPreferences preference;
    /**
     * When non-empty, it is forwarded as the GO_TO_WEB_PAGE extra to the main screen after result
     * codes 101 or 149.
     */
    private String autoOpenWebUrl;
    /**
     * Set when the user confirms WeChat login. onResume only processes a stored WeChat response
     * while this is true, then clears it.
     */
    private boolean weChatAuthorizationInitiated = false;
    private int width = 0;
    private TextView tv_guest_go;


    /**
     * Must be called before a successful login for the URL to be forwarded; it is read only in
     * handleLogin.
     */
    public void setAutoOpenWebUrl(String autoOpenWebUrl) {
        this.autoOpenWebUrl = autoOpenWebUrl;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences instance is fetched once here because later callbacks use it without
        // checking for null.
        preference = BstXMPPPreferences.getInstance(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_v3;
    }

    /**
     * These request and message callbacks from the base class are left empty; this screen gets
     * results through LoginRequest.LoginInterface callbacks instead.
     */
    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {

    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {

    }

    @Override
    public void onSuccess(String tag, Object object, String response) {

    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    protected void setListeners() {
        // The same listener serves all tapped views and onClick tells them apart by view id. Both
        // text fields report typed content to onInputContent.
        super.setListeners();
        tv_phone.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        et_phone_input.setInputTextListener(this);
        et_password_input.setInputTextListener(this);
        bt_next.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        iv_wechat_login.setOnClickListener(this);
        iv_email_login.setOnClickListener(this);
        tv_county_code.setOnClickListener(this);
        tv_guest_go.setOnClickListener(this);
    }

    @Override
    protected void findViews(View parent) {
        // Views are looked up before any layout sizing below, because the sizing code changes
        // their layout params directly.
        main_framLayout = (FrameLayout) parent.findViewById(R.id.main_framLayout);
        frame_login_cover = (FrameLayout) parent.findViewById(R.id.frame_login_cover);
        iv_net_rotate = (CircleImageView) parent.findViewById(R.id.iv_net_rotate);
        linear_bottom_container = (LinearLayout) parent.findViewById(R.id.linear_bottom_container);
        tv_phone = (TextView) parent.findViewById(R.id.tv_phone);
        iv_back = (ImageView) parent.findViewById(R.id.iv_back);
        tv_title = (TextView) parent.findViewById(R.id.tv_title);
        et_phone_input = (ClearEditText) parent.findViewById(R.id.et_phone_input);
        // Phone formatting starts on because the screen opens in phone mode; updateViewLoginStatus
        // turns it off for email.
        et_phone_input.setPhoneFormat(true);
        linear_multi_login = (RelativeLayout) parent.findViewById(R.id.linear_multi_login);
        relative_toolbar = parent.findViewById(R.id.relative_toolbar);
        linear_next = (LinearLayout) parent.findViewById(R.id.linear_next);
        linear_input_content = (LinearLayout) parent.findViewById(R.id.linear_input_content);
        linear_county_code = (LinearLayout) parent.findViewById(R.id.linear_county_code);
        tv_county_code = (TextView) parent.findViewById(R.id.tv_county_code);
        tv_input_phone_tip = (TextView) parent.findViewById(R.id.tv_input_phone_tip);
        bt_next = (Button) parent.findViewById(R.id.bt_next);
        linear_input_phone = (LinearLayout) parent.findViewById(R.id.linear_input_phone);
        linear_input_password = (LinearLayout) parent.findViewById(R.id.linear_input_password);
        tv_input_phone_value = (TextView) parent.findViewById(R.id.tv_input_phone_value);
        et_password_input = (ClearEditText) parent.findViewById(R.id.et_password_input);
        tv_forget_password = (TextView) parent.findViewById(R.id.tv_forget_password);
        iv_wechat_login = (ImageView) parent.findViewById(R.id.iv_wechat_login);
        iv_email_login = (ImageView) parent.findViewById(R.id.iv_email_login);
        view_et_bottom_line = parent.findViewById(R.id.view_et_bottom_line);
        view_method_bottom_line = parent.findViewById(R.id.view_method_bottom_line);
        view_bg = parent.findViewById(R.id.view_bg);
        tv_guest_go = (TextView) parent.findViewById(R.id.tv_guest_go);

        // Screen size in pixels; every height below is derived from it.
        DisplayMetrics dm = new DisplayMetrics() ;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm) ;
        width = dm.widthPixels ;
        height = dm.heightPixels ;
        // Example: a 1920 px tall screen gives loginHeight 1248 and bottomHeight 672.
        loginHeight = (int)(height * 0.65) ;
        bottomHeight = (height) -loginHeight ;
        // Same offset as the bottom container's top margin set below, so the two stay aligned.
        anHeight = loginHeight - DensityUtil.dip2px(activity, 62);
        frame_login_cover.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,loginHeight));

        // The rotating image is a square larger than the cover, so it overflows it on every side.
        int rotateWidth = loginHeight + DensityUtil.dip2px(activity,135) ;
        iv_net_rotate.setLayoutParams(new FrameLayout.LayoutParams(rotateWidth,rotateWidth));

        FrameLayout.LayoutParams frameLayoutLay = (FrameLayout.LayoutParams)iv_net_rotate.getLayoutParams();
        // Negative margins center the oversized square. Example: width 1080 and rotateWidth 1653
        // give leftMargin -(573)/2 = -286; with loginHeight 1248, topMargin is -(405)/2 = -202.
        frameLayoutLay.leftMargin = - (rotateWidth - width) / 2 ;
        frameLayoutLay.topMargin = - (rotateWidth - loginHeight) / 2 ;
        iv_net_rotate.setLayoutParams(frameLayoutLay);
        // The container is full screen height and starts anHeight from the top. The margin is set
        // on the params object returned by getLayoutParams after setLayoutParams.
        linear_bottom_container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,height));
        FrameLayout.LayoutParams bottomContainerParams = (FrameLayout.LayoutParams)linear_bottom_container.getLayoutParams();
        bottomContainerParams.setMargins(0,loginHeight - DensityUtil.dip2px(activity, 62),0,0);


        // The background sits just below the cover, at loginHeight; startAnimation slides it up by
        // exactly loginHeight.
        view_bg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,height));
        FrameLayout.LayoutParams backgroundParams = (FrameLayout.LayoutParams)view_bg.getLayoutParams();
        backgroundParams.setMargins(0, loginHeight,0,0);

        LinearLayout.LayoutParams linearLayoutLP = (LinearLayout.LayoutParams)linear_input_phone.getLayoutParams();
        // The phone input block takes 65% of the area below the cover; for example, 672 px gives
        // 436 px.
        linearLayoutLP.height = (int) (bottomHeight * 0.65) ;
        linear_input_phone.setLayoutParams(linearLayoutLP);
        // Applies phone mode before the first step is shown, so hints, input type and labels match
        // the default method.
        updateViewLoginStatus(LOGIN_METHOD.login_phone);
        startNetRotate();
    }

    private void startNetRotate() {
        // The linear interpolator keeps the rotation at a constant speed instead of easing in and
        // out on each cycle.
        Animation circle_anim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        circle_anim.setInterpolator(interpolator);
        if (circle_anim != null) {
            iv_net_rotate.startAnimation(circle_anim);  //开始动画
        }
    }


    /**
     * Stores the method and restyles the shared input for it. Phone mode shows the country code
     * and uses a phone keypad with formatting; email mode hides the country code and uses a text
     * keyboard. login_weichat only stores the method.
     */
    private void updateViewLoginStatus(LOGIN_METHOD ls) {
        this.login_method = ls;
        switch (login_method) {
            case login_phone:
                //手机号登录
                ViewController.setVisible(true,linear_county_code);
                tv_input_phone_tip.setText(String.valueOf(GetResourceUtil.getString(activity, R.string.sb_login_phone)));
                tv_title.setText(String.valueOf(GetResourceUtil.getString(activity, R.string.sb_login_phone)));
                et_phone_input.setHint(GetResourceUtil.getString(activity, R.string.sb_sandbox_hint_phone_tip));
                tv_phone.setText(String.valueOf(GetResourceUtil.getString(activity, R.string.sb_login_phone)));
                et_phone_input.setInputType(InputType.TYPE_CLASS_PHONE);
                et_phone_input.setPhoneFormat(true);
                // Kept in step with login_method; registration and password recovery read this
                // flag rather than the enum.
                isMail = false;
                break;
            case login_email:
                ViewController.setVisible(false,linear_county_code);
                tv_input_phone_tip.setText(String.valueOf(GetResourceUtil.getString(activity, R.string.sb_login_email)));
                tv_title.setText(String.valueOf(GetResourceUtil.getString(activity, R.string.sb_login_email)));
                tv_phone.setText(GetResourceUtil.getString(activity, R.string.sb_login_email));
                et_phone_input.setHint(GetResourceUtil.getString(activity, R.string.sb_sandbox_hint_email_tip));
                et_phone_input.setInputType(InputType.TYPE_CLASS_TEXT);
                et_phone_input.setPhoneFormat(false);
                isMail = true;
                break;
            case login_weichat:
                break;
        }

    }


    /**
     * Runs the transition between the waiting screen and the account step. With isUp true, the
     * background and bottom container slide up, the method choices and tv_phone fade out, and the
     * tip and input fade in; false reverses all of it.
     */
    private void startAnimation(boolean isUp) {
        float tv_input_phone_tip_alpha_start = 0f;;
        float tv_input_phone_tip_alpha_end = 0f;
        if (isUp) {
            tv_input_phone_tip_alpha_start = 0f;
            tv_input_phone_tip_alpha_end = 1f;
            // The tip and input are made visible before fading in; the reverse direction leaves
            // them visible and only lowers their alpha.
            ViewController.setVisible(true,tv_input_phone_tip);
            ViewController.setVisible(true,et_phone_input);
        } else {
            tv_input_phone_tip_alpha_start = 1f;
            tv_input_phone_tip_alpha_end = 0f;
        }

        float multiLoginAlphaStart = 0f;
        float multiLoginAlphaEnd = 0f;

        int moveStart = 0;
        int moveEnd = 0;

        int bottomContainerMoveStart = 0;
        int bottomContainerMoveEnd = 0;

        if (isUp) {
            multiLoginAlphaStart = 1;
            multiLoginAlphaEnd = 0;

            moveStart = 0;
            // The background moves its full offset, loginHeight, while the bottom container moves
            // anHeight, which is 62 dp less.
            moveEnd = -loginHeight;

            bottomContainerMoveStart = 0;
            bottomContainerMoveEnd = -anHeight;
        } else {
            multiLoginAlphaStart = 0;
            multiLoginAlphaEnd = 1;

            moveStart = -loginHeight;
            moveEnd = 0;

            bottomContainerMoveStart = -anHeight;
            bottomContainerMoveEnd = 0;
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(  // 还可以 play(ObjectAnimator).with
                cn.norvero.bdlsspace.utils.AnimationUtils.setTranslation(view_bg,false,moveStart,moveEnd),
                cn.norvero.bdlsspace.utils.AnimationUtils.setAlpha(linear_multi_login,multiLoginAlphaStart,multiLoginAlphaEnd),
                cn.norvero.bdlsspace.utils.AnimationUtils.setTranslation(linear_bottom_container,false,bottomContainerMoveStart,bottomContainerMoveEnd),
                cn.norvero.bdlsspace.utils.AnimationUtils.setAlpha(tv_input_phone_tip,tv_input_phone_tip_alpha_start,tv_input_phone_tip_alpha_end),
                cn.norvero.bdlsspace.utils.AnimationUtils.setAlpha(tv_phone,tv_input_phone_tip_alpha_end,tv_input_phone_tip_alpha_start),
                cn.norvero.bdlsspace.utils.AnimationUtils.setAlpha(et_phone_input,tv_input_phone_tip_alpha_start,tv_input_phone_tip_alpha_end)
        );
        set.setDuration(400);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
        // A copy of isUp, captured by the anonymous listener below.
        boolean finalIsUp = isUp;
        set.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                // The step changes only when the animation ends, so views it hides stay on screen
                // during the slide.
                if (finalIsUp) {
                    updateViewStatus(VIEW_STATUS.view_login_account);
                } else {
                    updateViewStatus(VIEW_STATUS.view_login_wait);
                }

            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

            }
        });
    }



    /**
     * Sets view_status and the visibility of every view that differs between steps. Each case sets
     * the views it needs; view_login_wait also resets the method to phone.
     */
    private void updateViewStatus(VIEW_STATUS view_status) {
        this.view_status = view_status;
        switch (view_status) {
            case view_login_wait:
                ViewController.setVisible(true,tv_guest_go);
                // Leaving for the waiting screen closes the keyboard opened for the account step.
                KeyBoardUtil.showOrHideKeyBoard(activity,et_phone_input,false);
                linear_input_content.setGravity(Gravity.CENTER);
                ViewController.setVisible(false,et_phone_input);
                ViewController.setVisible(true,tv_phone);
                relative_toolbar.setVisibility(View.INVISIBLE);
                ViewController.setVisible(false,linear_next);
                ViewController.setVisible(true,linear_multi_login);
                ViewController.setVisible(false,tv_title);
                tv_input_phone_tip.setVisibility(View.INVISIBLE);
                ViewController.setVisible(true,iv_email_login);
                ViewController.setVisible(false,view_et_bottom_line);
                ViewController.setVisible(true,view_method_bottom_line);
                // Returning to the waiting screen always falls back to phone mode, even if email
                // was chosen.
                updateViewLoginStatus(LOGIN_METHOD.login_phone);
                break;
            case view_login_account:
                ViewController.setVisible(false,tv_guest_go);
                // The keyboard opens on a delay through showKeyBoard.
                showKeyBoard(et_phone_input);
                linear_input_content.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                relative_toolbar.setVisibility(View.VISIBLE);
                tv_input_phone_tip.setVisibility(View.VISIBLE);
                ViewController.setVisible(true,linear_input_phone);
                ViewController.setVisible(false,linear_input_password);
                ViewController.setVisible(true,et_phone_input);
                ViewController.setVisible(false,tv_phone);
                ViewController.setVisible(true,linear_next);
                ViewController.setVisible(false,linear_multi_login);
                ViewController.setVisible(false,tv_forget_password);
                ViewController.setVisible(true,tv_title);
                ViewController.setVisible(true,view_et_bottom_line);
                ViewController.setVisible(false,view_method_bottom_line);
                bt_next.setText(String.valueOf(GetResourceUtil.getString(activity,R.string.str_next)));
                // The field is cleared on each entry to this step, and the next button stays
                // disabled until onInputContent sees text.
                et_phone_input.setText("");
                bt_next.setEnabled(false);
                break;
            case view_login_password:
                ViewController.setVisible(false,tv_guest_go);
                showKeyBoard(et_password_input);
                ViewController.setVisible(false,linear_input_phone);
                ViewController.setVisible(true,linear_input_password);
                ViewController.setVisible(true,tv_forget_password);
                ViewController.setVisible(false,view_et_bottom_line);
                ViewController.setVisible(true,view_method_bottom_line);
                // Shows the username captured by vaildContent, so the user can see which account
                // the password is for.
                tv_input_phone_value.setText(String.valueOf(username));
                ViewController.setVisible(true,tv_title);
                tv_title.setText(String.valueOf(GetResourceUtil.getString(activity, R.string.str_login)));
                bt_next.setText(String.valueOf(GetResourceUtil.getString(activity, R.string.str_login)));
                // The password is cleared and the button disabled again; onInputContent re-enables
                // it when the password field has content.
                et_password_input.setText("");
                bt_next.setEnabled(false);
                break;
        }

    }




    /**
     * Focus and the soft keyboard are requested 200 ms later through the handler, not immediately.
     */
    private void showKeyBoard(View view) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                KeyBoardUtil.showOrHideKeyBoard(activity,view,true);
            }
        },200);
    }


    /**
     * Goes back one step: password to account, account to the waiting screen with the reverse
     * animation, and otherwise the base class decides. It returns whether the back press was
     * handled.
     */
    private boolean backView() {
        boolean result = true;
        if (view_status == VIEW_STATUS.view_login_password) {
            updateViewStatus(VIEW_STATUS.view_login_account);
        } else if (view_status == VIEW_STATUS.view_login_account) {
            startAnimation(false);
            // The step is set to waiting right away; the reverse animation's end listener sets the
            // same step again when it finishes.
            updateViewStatus(VIEW_STATUS.view_login_wait);
        } else {
            result = super.onBackPressed();
        }
        return result ;
    }




    private void vaildContent() {
        // The username is read from the field here, not from the value onInputContent stored, and
        // all spaces are removed. For example, "123 4567" becomes "1234567".
        username = et_phone_input.getText().toString().trim();
        username = username.replace(" ", "");
        phoneCode = tv_county_code.getText().toString().trim();
        // The password is not trimmed, so leading and trailing spaces are sent as typed.
        password = et_password_input.getText().toString();
        // The same next button checks the account in the account step and submits the login in the
        // password step.
        if (view_status == VIEW_STATUS.view_login_account) {
            checkAccount();
        } else if (view_status == VIEW_STATUS.view_login_password) {
            login();
        }


    }


    /**
     * An empty password only shows a toast. Otherwise the views are disabled, the wait dialog is
     * shown and the login request is sent; the callbacks restore the views.
     */
    private void login() {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.str_password), Gravity.CENTER);
        } else {
            if (login_method == LOGIN_METHOD.login_email) {
                // The country code is cleared in email mode so an email login sends no country
                // code.
                phoneCode = null;
            }
            showWaitDialog();
            disableViews();
            String wechatCode = null;
            // The stored WeChat code is sent only when a WeChat flow started this login through
            // result code 2001.
            if (isWeChat) {
                wechatCode = preference.getWechatCode();
            }
            LoginRequest.login(activity, new LoginRequest.LoginInterface() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            //登录后的工作
                            AsyncTaskController.startTask(new LoginController.StandardLoginSuccessTask(baseActivity, object, username,phoneCode));
                        }

                        @Override
                        public void onError(int responseCode, VolleyError error) {
                            // -1 means no network: the toast is shown and the screen restored here
                            // without going through handleLogin.
                            if (responseCode == -1) {
                                ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.network_unavailable),Gravity.CENTER);
                                hideWaitDialog();
                                enableViews();
                            } else {
                                // Other codes first take the handleLogin path, then show the
                                // server's message, or a generic one, as a toast.
                                handleLogin(responseCode);
                                handleLoginError(error);
                            }
                        }
                    }
                    , username, password,phoneCode,wechatCode);
        }
    }


    /**
     * Validates the username for the current method and returns early with a toast if it is
     * invalid. Otherwise it asks the server whether the account exists, then shows the password
     * step or opens registration.
     */
    private void checkAccount() {
        UsernameType.getType(username);
        if (login_method == LOGIN_METHOD.login_phone) {
            // 检查手机格式
            if (!PhoneOrMailFormatCheckUtils.isChinaPhoneLegal(username)) {
                ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.str_invalid_phone_number),Gravity.CENTER);
                enableViews();
                hideWaitDialog();
                return;
            }
        } else if (login_method == LOGIN_METHOD.login_email) {
            // 检查邮箱格式
            phoneCode = null;
            if (!PhoneOrMailFormatCheckUtils.isEmail(username)) {
                ToastUtil.showToastShort(activity,  GetResourceUtil.getString(activity, R.string.str_invalid_phone_email),Gravity.CENTER);
                enableViews();
                hideWaitDialog();
                return;
            }

        }
        // The wait dialog is shown only after the format checks pass; the failure branches above
        // still call hideWaitDialog and enableViews.
        showWaitDialog();
        LoginRequest.check(activity, new LoginRequest.LoginInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                // Reads the "user_exist" flag from the response.
                if (Boolean.valueOf(JsonUtils.getBoolean(object, "user_exist"))) {
                    updateViewStatus(VIEW_STATUS.view_login_password);
                } else {
                    //如果是微信注册的用户,不要以email的形式注册
                    if (isWeChat) {
                        // WeChat registration carries the stored WeChat code along with the
                        // username and country code.
                        Intent intent = new Intent();
                        intent.setClass(activity, RegisterV3Activity.class);
                        intent.putExtras(RegisterV3Activity.makeArgumentWeChatRegister(preference.getWechatCode(),username,phoneCode));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(activity, RegisterV3Activity.class);
                        // Normal registration is told whether the username is an email.
                        intent.putExtras(RegisterV3Activity.makeArgumentRegister(false,isMail, username,phoneCode));
                        startActivity(intent);
                    }
                }

                // The dialog is hidden after both outcomes, including after registration has been
                // launched.
                hideWaitDialog();
            }

            @Override
            public void onError(int responseCode, VolleyError error) {
                // The screen is restored and the network error shown before handleLogin acts on
                // the response code.
                hideWaitDialog();
                enableViews();
                // 做网络错误的提示
                VolleyUtils.showVolleyErrorLogAndSnack(baseActivity, main_framLayout, error);
                handleLogin(responseCode);
            }
        }, username,phoneCode);
    }

    // msg is a result code from the login requests or LoginController
    private void handleLogin(int msg) {
        // Each code group either only restores the screen (1, 124, 142, 169, 401, 402, 500),
        // disconnects and restores it (2, 102, 150), saves and opens the main screen (101, 149),
        // saves and opens post-registration (220), opens the main screen without saving (2000), or
        // restarts entry in WeChat mode (2001). Codes not listed do nothing here.
        switch (msg) {
            case 1:
                MLog.i("BST_XMPP", getString(R.string.str_login_error));
                enableViews();
                hideWaitDialog();
                break;
            case 2:
            case 102:
            case 150:
                enableViews();
                hideWaitDialog();
                // The disconnect is wrapped so that any exception is only printed and the screen
                // is still restored.
                try {
                    ConnectionController.disconnect(activity);
                } catch (Exception e) {
                    XMPPServiceController.printStackTrace(e);
                }
                MLog.i("BST_XMPP", getString(R.string.str_login_fail));
                hideWaitDialog();
                enableViews();
                break;
            case 101:
            case 149: {
                // The username, country code and login type are saved before leaving the screen.
                saveLoginType();
                MLog.i("BST_XMPP", getString(R.string.str_login_success));
                Intent intent = new Intent(activity, NewMainActivity.class);
                if (StringUtil.notNull(autoOpenWebUrl)) {
                    intent.putExtra("GO_TO_WEB_PAGE",autoOpenWebUrl);
                }
                // The activity finishes, then the main screen starts with FLAG_ACTIVITY_CLEAR_TOP;
                // the first-run flag is cleared again here.
                activity.finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sandboxPreferences.setIsFirstRun(false);
                startActivity(intent);
                hideWaitDialog();
                KeyBoardUtil.showOrHideKeyBoard(activity,et_password_input,false);
                break;
            }
            case 124:
            case 142:
                MLog.i("BST_XMPP", getString(R.string.str_service_not_logged));
                enableViews();
                hideWaitDialog();
                break;
            case 169:
                hideWaitDialog();
                enableViews();
                break;
            case 220:
                saveLoginType();
                hideWaitDialog();
                // Reached from currentUserHaveDisplayName(false): the login type is saved, then
                // post-registration opens in a DetailActivityNoCollapsing.
                DetailActivityNoCollapsing.openWithFragment(activity, PostRegistrationFragment.class.getName(), null, true);
                break;
            case 401:
            case 402:
                enableViews();
                hideWaitDialog();
                break;
            // Code 500 shows a toast and lets the user retry.
            case 500:
                ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.str_internal_server_error), Gravity.CENTER);
                enableViews();
                hideWaitDialog();
                break;
            // Opens the main screen without saving the login type or forwarding autoOpenWebUrl.
            case 2000: {
                Intent intent = new Intent(activity, NewMainActivity.class);
                activity.finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                hideWaitDialog();
                break;
            }
            case 2001:
                // The WeChat account still needs a phone number or email, so the account step
                // opens with isWeChat set; later check and login calls then carry the stored
                // WeChat code.
                isWeChat = true;
                startAnimation(true);
                hideWaitDialog();
                enableViews();
                break;
        }
    }

    /**
     * Saves the username, country code and a login type chosen from login_method; login_weichat is
     * stored as PHONE_NUMBER. The country code is null in email mode because the check and login
     * paths clear it.
     */
    private void saveLoginType() {
        sandboxPreferences.setIsFirstRun(false);
        preference.setUsername(username);
        preference.setCountryCode(phoneCode);
        switch (login_method) {
            case login_phone:
                preference.setLoginType(LoginType.PHONE_NUMBER);
                break;
            case login_email:
                preference.setLoginType(LoginType.EMAIL);
                break;
            case login_weichat:
                preference.setLoginType(LoginType.PHONE_NUMBER);
                break;
        }
    }


    /**
     * Reduces a failed request to one toast. A null error, no response body, an empty body, a
     * decoding failure or invalid JSON all give the generic message; otherwise the body's
     * "message" field is shown. For example, the body {"message":"Wrong password"} shows "Wrong
     * password".
     */
    private void handleLoginError(VolleyError error) {
        if (error == null) {
            displayLoginError(null);
        } else if (error.networkResponse == null || error.networkResponse.data == null) {
            displayLoginError(null);
        } else {
            try {
                // The body bytes are decoded as UTF-8; the checked UnsupportedEncodingException is
                // handled in the outer catch.
                String errorJSON = new String(error.networkResponse.data, "utf-8");
                if (TextUtils.isEmpty(errorJSON)) {
                    displayLoginError(null);
                } else {
                    try {
                        JSONObject result = JSONObjectInstrumentation.init(errorJSON);
                        displayLoginError(JsonUtils.getString(result, "message"));
                    } catch (JSONException e) {
                        displayLoginError(null);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                displayLoginError(null);
            }
        }
    }


    /**
     * A null or empty message falls back to the localized generic login error.
     */
    private void displayLoginError(String message) {
        if (TextUtils.isEmpty(message)) {
            ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.str_login_error),Gravity.CENTER);
        } else {
            ToastUtil.showToastShort(activity, message,Gravity.CENTER);
        }
    }


    /**
     * A background task that only starts the WeChat login request; the request's callbacks handle
     * the outcome.
     */
    @AnalystInstrumented
    class WeChatLoginTask extends AsyncTask<Object, Void, Integer> implements TraceFieldInterface {
        /**
         * Trace unit stored by _nbs_setTrace, as TraceFieldInterface requires.
         */
        public AnalystTraceUnit _nbs_trace;
        private String code;

        public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
            try {
                _nbs_trace = traceUnit;
            } catch (Exception e) {
            }
        }

        /**
         * code is the value built by LoginPostObjectGenerator.makeWechatCodeString in onResp.
         */
        WeChatLoginTask(String code) {
            this.code = code;
        }
        @Override
        protected Integer doInBackground(Object... params) {
            // The task returns 1 right after the request is started.
            LoginRequest.wechatLogin(activity, new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject object) {
                    showWaitDialog();
                    //保存聊天服务器的数据
                    handleLogin(LoginController.saveWechatDataAndSetAuth(activity, object,true));

                }

                @Override
                public void onError(int responseCode, VolleyError error) {
                    hideWaitDialog();
                    enableViews();
                    VolleyUtils.showVolleyErrorLogAndSnack(baseActivity, main_framLayout, error);
                    handleLogin(responseCode);
                }
            }, code);
            return 1;
        }

    }

    /**
     * Asks the user to confirm before starting WeChat authorization. On confirm, the first-run
     * flag is cleared and weChatAuthorizationInitiated is set, so onResume will process the stored
     * response; cancel only closes the dialog.
     */
    private void weChatLogin() {
        showMessageDialog(activity, GetResourceUtil.getString(activity,R.string.sb_sandbox_is_wechat_login),
                GetResourceUtil.getString(activity,R.string.sb_sandbox_ok), GetResourceUtil.getString(activity,R.string.sb_sandbox_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sandboxPreferences.setIsFirstRun(false);
                        WechatController.requestWeChatAuth();
                        weChatAuthorizationInitiated = true;
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Steps of the screen in forward order; backView walks them in reverse.
     */
    enum VIEW_STATUS {
        view_login_wait,//等待输入手机号
        view_login_account,//账号
        view_login_password//密码
    }

    /**
     * saveLoginType maps each constant to a stored LoginType.
     */
    enum LOGIN_METHOD {
        login_phone,//phone登录
        login_email,//邮箱登录
        login_weichat;//微信登录
    }

    /**
     * Opens the country code selector in a DetailActivity; the selected code comes back through
     * onActivityResult under REQUEST_PHONE_CODE.
     */
    private void onPhoneCodePressed() {
        startActivityForResult(DetailActivity.makeIntent(activity, FragmentPhoneCodeSelector.class.getName(), null, true), REQUEST_PHONE_CODE);
    }

    @Override
    public void onClick(View v) {
        // Each click is bracketed by the trace enter and exit calls.
        EventTraceAnalyst.onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.iv_wechat_login:
                weChatLogin();
                break;
            case R.id.iv_email_login:
                // The method is set before the animation, so the account step opens already styled
                // for email.
                updateViewLoginStatus(LOGIN_METHOD.login_email);
                startAnimation(true);
                break;
            case R.id.iv_phone_login:
                updateViewLoginStatus(LOGIN_METHOD.login_phone);
                startAnimation(true);
                break;
            case R.id.bt_next:
                vaildContent();
                break;
            case R.id.tv_phone:
                startAnimation(true);
                break;
            case R.id.iv_back:
                backView();
                break;
            case R.id.tv_forget_password:
                // Password recovery gets the mode and the username and country code captured by
                // the last vaildContent call.
                Intent intent = new Intent();
                intent.setClass(activity, ForgetV3Activity.class);
                intent.putExtras(ForgetV3Activity.makeArgumentForget(isMail, username, phoneCode));
                startActivity(intent);
                break;
            case R.id.tv_county_code:
                onPhoneCodePressed();
                break;
            case R.id.tv_guest_go:
                goToHomePage();
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void onInputContent(View view, String content) {
        if (view.getId() == R.id.et_password_input) {
            if (TextUtils.isEmpty(content)) {
                bt_next.setEnabled(false);
            } else {
                bt_next.setEnabled(true);
            }
        } else {
            username = content;
            if (TextUtils.isEmpty(content)) {
                bt_next.setEnabled(false);
            } else {
                bt_next.setEnabled(true);
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Denied, cancelled and other error codes restore the screen. Only ERR_OK continues the
        // WeChat login.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.showToastShort(activity, R.string.str_denied, Gravity.CENTER);
                hideWaitDialog();
                enableViews();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.showToastShort(activity, R.string.str_cancelled, Gravity.CENTER);
                hideWaitDialog();
                enableViews();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // A successful auth response is a SendAuth.Resp. Stored user credentials are
                // removed, the prepared code is saved for later registration or login, and the
                // background WeChat login starts.
                SendAuth.Resp object = (SendAuth.Resp) resp;
                preference.removeUserCredentials();
                String code = LoginPostObjectGenerator.makeWechatCodeString(object.code);
                preference.setWechatCode(code);
                AsyncTaskController.startTask(new WeChatLoginTask(code));
                break;
            default:
                hideWaitDialog();
                enableViews();
                break;
        }
    }


    @Override
    public boolean onBackPressed() {
        // Returns backView's result, so a back press on the password or account step is consumed
        // and only the waiting step defers to the base class.
        return backView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A WeChat response held by the app is processed only if this fragment started
        // authorization. It is then cleared, so returning to the screen again does not repeat the
        // login.
        BaseResp resp = SandboxApp.getInstance().getWeChatObject();
        if (weChatAuthorizationInitiated && resp != null) {
            onResp(resp);
            SandboxApp.getInstance().setWeChatObject(null);
            weChatAuthorizationInitiated = false;
        } else {
            // With no pending response, any wait dialog left open is closed.
            hideWaitDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the country code request is handled here; other request codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_PHONE_CODE:
                handlePhoneCodeResult(resultCode, data);
                break;
        }
    }

    private void handlePhoneCodeResult(int resultCode, Intent data) {
        // Result code 1 carries a PhoneCode under "phone_code"; an empty or missing code leaves
        // the current country code unchanged.
        switch (resultCode) {
            case 1:
                PhoneCode phoneCode = (PhoneCode) data.getSerializableExtra("phone_code");
                if (phoneCode != null) {
                    String code = phoneCode.getCode();
                    if (!TextUtils.isEmpty(code)) {
                        tv_county_code.setText(code);
                    }
                }
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the activity's intent before the WeChat API parses it, and the
        // API calls back onReq or onResp on this fragment.
        activity.setIntent(intent);
        SandboxApp.getInstance().getWeChatAPI().handleIntent(activity.getIntent(), this);
    }


    @Override
    public boolean currentUserHaveDisplayName(boolean haveDisplayName) {
        if(haveDisplayName){
            handleLogin(149);
        }else{
            handleLogin(220);
        }
        return super.currentUserHaveDisplayName(haveDisplayName);
    }
}
