/*
 * Runs the login screen: password login, WeChat login, links to registration, password recovery
 * and guest mode, and a keyboard-driven lift of the input block. A login-button click flows
 * through vaildContent, checkAccount (an existence check) and login(); a successful login is
 * handed to LoginController.StandardLoginSuccessTask. WeChat login starts in weChatLogin, resumes
 * in onResume from a response parked in SandboxApp, and continues through onResp and
 * WeChatLoginTask. handleLogin turns integer results into UI outcomes; it is reached from
 * WeChatLoginTask and currentUserHaveDisplayName. username, phoneCode, login_method and isWeChat
 * are shared across these paths, and preference must be set in onCreate before any of them run.
 */
package cn.norvero.bdlsspace.modules.login.bdlsfragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.controllers.UsernameType;
import cn.norvero.bdlsspace.controllers.WechatController;
import cn.norvero.bdlsspace.modules.login.activities.ForgetV3Activity;
import cn.norvero.bdlsspace.modules.login.bdlsactivites.RegisterActivity;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.modules.registration.activities.PostRegistrationFragment;
import cn.norvero.bdlsspace.network.LoginController;
import cn.norvero.bdlsspace.network.serverRequests.LoginRequest;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.KeyBoardUtil;
import cn.norvero.bdlsspace.utils.PhoneOrMailFormatCheckUtils;
import cn.norvero.bdlsspace.utils.VolleyUtils;
import cn.norvero.bdlsspace.widget.view.ClearEditText;

import com.android.volley.VolleyError;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.model.contentdata.LoginType;
import com.caltevan.akario.xmpp.ConnectionController;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.DensityUtil;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.MLog;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;
import com.caltevan.utils.json.JsonUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own clicks and, through ClearEditText.InputTextListener, keeps the login button
 * enabled only while the username field has text.
 */
@AnalystInstrumented
public class FragmentLogin extends BaseFragment implements View.OnClickListener, ClearEditText.InputTextListener{

    private ClearEditText et_phone_input;
    private ClearEditText et_password_input;

    private Button btn_login;

    private TextView tv_guest_go;
    private TextView tv_register;
    private TextView tv_forget_password;

    private ImageView iv_wechat;
    private ImageView iv_email;

    private ImageView iv_net_rotate;

    private View container_layout;
    private View input_container;

    /**
     * username is overwritten on every edit of the non-password field and again, with spaces
     * stripped, by vaildContent. The forget-password link, both requests and saveLoginType all
     * read it.
     */
    private String username, password;
    /**
     * Assigned in onCreate; onResp, login() and saveLoginType dereference it, so they depend on
     * onCreate having run.
     */
    private BstXMPPPreferences preference;
    public static final int REQUEST_PHONE_CODE = 100;
    /**
     * Set only when the user confirms the WeChat dialog; onResume consumes a pending auth response
     * only while this is true, then clears it.
     */
    private boolean weChatAuthorizationInitiated = false;
    /**
     * Set by handleLogin on result 2001; while true, login() sends the stored WeChat code along
     * with the password.
     */
    private boolean isWeChat = false;

    /**
     * Read by checkAccount, where only phone mode gets the format check, and by saveLoginType to
     * pick the stored LoginType.
     */
    private LOGIN_METHOD login_method = LOGIN_METHOD.login_phone;
    /**
     * Forwarded to NewMainActivity as the GO_TO_WEB_PAGE extra on the 101/149 success path, so it
     * must be set before login completes.
     */
    private String autoOpenWebUrl;
    /**
     * Registered in onResume and removed and nulled in onPause, so at most one layout listener is
     * attached while the fragment is visible.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    enum LOGIN_METHOD{
        login_phone,
        login_email,
        login_weichat;
    }

    public FragmentLogin() {

    }

    /**
     * The linear interpolator keeps the rotation at a constant speed instead of easing at the
     * start and end of each cycle.
     */
    private void startNetRotate() {
        Animation circle_anim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
        circle_anim.setInterpolator(new LinearInterpolator());

        if (circle_anim != null) {
            iv_net_rotate.startAnimation(circle_anim);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are bound to the hosting activity once, before the views or callbacks that
        // use them exist.
        preference = BstXMPPPreferences.getInstance(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_bdls;
    }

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
        super.setListeners();

        // Both fields report typing through onInputContent, which ignores the password field.
        et_phone_input.setInputTextListener(this);
        et_password_input.setInputTextListener(this);
        btn_login.setOnClickListener(this);
        tv_guest_go.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        iv_email.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
    }

    /**
     * Fixed country code; it is sent with the existence check, the login request and the
     * forget-password arguments, and saveLoginType stores it.
     */
    private String phoneCode = "+86";

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the whole dispatch, so every click is traced whichever
        // branch runs.
        EventTraceAnalyst.onClickEventEnter(v, this);

        switch (v.getId()) {
            case R.id.btn_login:{
                vaildContent();
                break;
            }

            case R.id.tv_guest_go:{
                goToHomePage();
                // overridePendingTransition applies only to the activity transition just started,
                // so it must follow the navigation call.
                getActivity().overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
            }

            case R.id.tv_forget_password:{
                Intent intent = new Intent();
                intent.setClass(activity, ForgetV3Activity.class);
                // Passes whatever username holds so far, which is null if the user has not typed
                // yet.
                intent.putExtras(ForgetV3Activity.makeArgumentForget(false, username, phoneCode));
                startActivity(intent);
                break;
            }

            case R.id.tv_register:{

                Intent intent = new Intent();
                intent.setClass(activity, RegisterActivity.class);
                // Same target as emailLogin; the "type" extra ("phone" here, "email" there) is the
                // only difference.
                intent.putExtra("type", "phone");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
            }

            case R.id.iv_email_login:{
                emailLogin();
                break;
            }

            case R.id.iv_wechat_login:{
                weChatLogin();
                break;
            }
        }

        EventTraceAnalyst.onClickEventExit();

    }

    @Override
    protected void findViews(View rootView) {
        //* boundary view
        container_layout = rootView.findViewById(R.id.container_layout);
        input_container = rootView.findViewById(R.id.layout_input_container);

        //* loading rotate img view
        iv_net_rotate = (ImageView) rootView.findViewById(R.id.iv_net_rotate);
        // Tints the spinner image with the app's rotate colour instead of its drawn colours.
        iv_net_rotate.setColorFilter(getContext().getResources().getColor(R.color.color_rotate_img));

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // The spinner's top edge is anchored 240dp down, converted to pixels for the current
        // density.
        int topMargin = DensityUtil.dip2px(activity, 240);

        //* let the image reach past the left, right and bottom edges by 1/3 of the screen width
        RelativeLayout.LayoutParams frameLayoutLay = (RelativeLayout.LayoutParams) iv_net_rotate.getLayoutParams();
        // Negative margins let the image spill past the screen by a third of its width. For
        // example, with width 1080 and density 3: left, right and bottom margins are -360, and top
        // is 720 - 360 = 360.
        frameLayoutLay.leftMargin = - screenWidth / 3;
        frameLayoutLay.rightMargin = - screenWidth / 3;
        frameLayoutLay.bottomMargin = - screenWidth / 3;
        frameLayoutLay.topMargin = topMargin - (screenWidth / 3);
        iv_net_rotate.setLayoutParams(frameLayoutLay);

        et_phone_input = (ClearEditText) rootView.findViewById(R.id.et_phone_input);
        // This field is formatted as a phone number; vaildContent strips spaces from its text
        // before the text is used.
        et_phone_input.setPhoneFormat(true);

        btn_login = (Button) rootView.findViewById(R.id.btn_login);
        et_password_input = (ClearEditText) rootView.findViewById(R.id.et_password_input);
        tv_guest_go = (TextView) rootView.findViewById(R.id.tv_guest_go);
        tv_forget_password = (TextView) rootView.findViewById(R.id.tv_forget_password);
        tv_register = (TextView) rootView.findViewById(R.id.tv_register);

        iv_wechat = (ImageView) rootView.findViewById(R.id.iv_wechat_login);
        iv_email = (ImageView) rootView.findViewById(R.id.iv_email_login);

        // Runs last, after iv_net_rotate is found and laid out with its margins.
        startNetRotate();
    }

    @Override
    public void onInputContent(View v, String content) {
        // Any field other than the password counts as the username; an empty username disables the
        // button.
        if (v.getId() != R.id.et_password_input){
            username = content;
            if (TextUtils.isEmpty(content)){
                btn_login.setEnabled(false);
            }else{
                btn_login.setEnabled(true);
            }
        }
    }

    /**
     * Re-reads both fields at click time. For example, " 138 0013 8000 " becomes "13800138000".
     * The password is not trimmed, so its surrounding spaces are kept.
     */
    private void vaildContent() {
        username = et_phone_input.getText().toString().trim();
        username = username.replace(" ", "");
        password = et_password_input.getText().toString();
        checkAccount();
    }

    private void checkAccount() {
        UsernameType.getType(username);
        // In phone mode, an invalid number shows a toast and restores the views, and no request is
        // sent.
        if (login_method == LOGIN_METHOD.login_phone && !PhoneOrMailFormatCheckUtils.isChinaPhoneLegal(username)) {
            ToastUtil.showToastShort(
                    activity,
                    GetResourceUtil.getString(activity, R.string.str_invalid_phone_number),
                    Gravity.CENTER
            );
            enableViews();
            hideWaitDialog();
        } else {
            showWaitDialog();

            // The server is asked whether the account exists; login() runs only when "user_exist"
            // is true.
            LoginRequest.check(activity, new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    hideWaitDialog();
                    if (Boolean.valueOf(JsonUtils.getBoolean(response, "user_exist"))) {
                        login();
                    } else {
                        // On an unknown account only this toast is shown, and login() is not
                        // called.
                        ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.str_invalid_phone_nofund), Gravity.CENTER);
                    }
                }

                @Override
                public void onError(int responseCode, VolleyError error) {
                    // Network failure of the check hides the dialog and re-enables input before
                    // the toast.
                    hideWaitDialog();
                    enableViews();
                    ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.network_error), Gravity.CENTER);
                }
            }, username, phoneCode);
        }
    }

    /**
     * An empty password stops here with a toast and no request. A successful response is handed to
     * StandardLoginSuccessTask. Any error restores the views and dialog here.
     */
    private void login() {
        if (TextUtils.isEmpty(password)){
            ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.str_password), Gravity.CENTER);
        } else {
            showWaitDialog();
            disableViews();

            // Stays null unless handleLogin has seen result 2001 earlier.
            String wechatCode = null;
            if (isWeChat) {
                wechatCode = preference.getWechatCode();
            }
            LoginRequest.login(activity, new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    // The wait dialog and disabled views stay as they are here; the task takes
                    // over from this point.
                    AsyncTaskController.startTask(new LoginController.StandardLoginSuccessTask(baseActivity, response, username, phoneCode));
                }

                @Override
                public void onError(int responseCode, VolleyError error) {
                    // Response code -1 gets the network-unavailable toast. Every other code gets a
                    // logged error and a snackbar anchored on container_layout.
                    if (responseCode == -1) {
                        ToastUtil.showToastShort(
                                activity,
                                GetResourceUtil.getString(activity, R.string.network_unavailable),
                                Gravity.CENTER
                        );
                        hideWaitDialog();
                        enableViews();
                    } else {
                        hideWaitDialog();
                        enableViews();
                        VolleyUtils.showVolleyErrorLogAndSnack(baseActivity, container_layout, error);
                    }
                }
            }, username, password, phoneCode, wechatCode);
        }
    }
    public void setAutoOpenWebUrl(String autoOpenWebUrl) {
        this.autoOpenWebUrl = autoOpenWebUrl;
    }


    /**
     * Maps a result code to an outcome. 101/149 and 2000 open the main screen, 220 opens
     * post-registration, and 2/102/150 disconnect XMPP. 500 shows a toast, and the remaining
     * listed codes just restore input. Codes not listed do nothing.
     */
    private void handleLogin(int result){
        switch (result){
            case 169:{
                hideWaitDialog();
                enableViews();
                break;
            }

            case 1:{
                MLog.i("BST_XMPP", getString(R.string.str_login_error));
                enableViews();
                hideWaitDialog();
                break;
            }

            case 101:
            case 149:{
                // The account and login type are saved before leaving, so the stored values match
                // the session just opened.
                saveLoginType();
                MLog.i("BST_XMPP", getString(R.string.str_login_success));

                Intent intent = new Intent(activity, NewMainActivity.class);
                if (StringUtil.notNull(autoOpenWebUrl)) {
                    intent.putExtra("GO_TO_WEB_PAGE", autoOpenWebUrl);
                }

                // Finishing the login activity and clearing the top keeps back navigation from
                // returning to this screen.
                activity.finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                sandboxPreferences.setIsFirstRun(false);
                startActivity(intent);
                hideWaitDialog();
                KeyBoardUtil.showOrHideKeyBoard(activity, et_password_input, false);
                break;
            }

            case 2:
            case 102:
            case 150:{
                enableViews();
                hideWaitDialog();
                // A failing disconnect is only logged, so the views are restored either way.
                try {
                    ConnectionController.disconnect(activity);
                } catch (Exception ex) {
                    XMPPServiceController.printStackTrace(ex);
                }
                MLog.i("BST_XMPP", getString(R.string.str_login_fail));
                hideWaitDialog();
                enableViews();
                break;
            }

            case 220:{
                saveLoginType();
                hideWaitDialog();

                // A user without a display name goes to post-registration; this branch does not
                // finish the login activity.
                DetailActivityNoCollapsing.openWithFragment(activity, PostRegistrationFragment.class.getName(), null, true);
                break;
            }

            case 124:
            case 142:{
                MLog.i("BST_XMPP", getString(R.string.str_service_not_logged));
                enableViews();
                hideWaitDialog();
                break;
            }

            case 401:
            case 402:{
                enableViews();
                hideWaitDialog();
                break;
            }

            case 2000:{
                // Opens the main screen without saveLoginType or the auto-open URL.
                Intent intent = new Intent(activity, NewMainActivity.class);
                activity.finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                hideWaitDialog();
                break;
            }

            case 2001:
                // Re-enables input and marks later password logins to carry the stored WeChat
                // code.
                isWeChat = true;
                hideWaitDialog();
                enableViews();
                break;

            case 500:
                // Only a toast here; the dialog and view state are left unchanged.
                ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.str_internal_server_error), Gravity.CENTER);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the account, the country code and a login type derived from login_method; the WeChat
     * method is stored as PHONE_NUMBER too.
     */
    private void saveLoginType() {
        sandboxPreferences.setIsFirstRun(false);
        preference.setUsername(username);
        preference.setCountryCode(phoneCode);

        switch (login_method) {
            case login_email:
                preference.setLoginType(LoginType.EMAIL);
                break;
            case login_phone:
                preference.setLoginType(LoginType.PHONE_NUMBER);
                break;
            case login_weichat:
                preference.setLoginType(LoginType.PHONE_NUMBER);
                break;
        }
    }

    /**
     * Routes the display-name check into handleLogin: a name leads to the main screen (149) and no
     * name leads to post-registration (220). It then returns the base result.
     */
    @Override
    public boolean currentUserHaveDisplayName(boolean nameExists) {
        if (nameExists){
            handleLogin(149);
        } else {
            handleLogin(220);
        }
        return super.currentUserHaveDisplayName(nameExists);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers a fresh keyboard listener on each resume; onPause removes it.
        listenerKeyboad();

        // The auth response is parked in SandboxApp. It is consumed once and then cleared, so a
        // later resume does not replay it.
        BaseResp weChatObject = SandboxApp.getInstance().getWeChatObject();
        if (weChatAuthorizationInitiated && weChatObject != null){
            onResp(weChatObject);
            SandboxApp.getInstance().setWeChatObject(null);
            weChatAuthorizationInitiated = false;
        } else {
            // If auth was started but no response is stored yet, the flag stays true, so a
            // response present at a later resume is still handled.
            hideWaitDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (keyboardListener != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            keyboardListener = null;
        }
    }

    private void listenerKeyboad(){
        getActivity().getWindow().getDecorView().getHeight();
        keyboardListener =
                new ViewTreeObserver.OnGlobalLayoutListener(){
                    // Starts at 0, so the first layout pass only records the baseline height.
                    int rootViewVisibleHeight;

                    @Override
                    public void onGlobalLayout() {
                        final Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);

                        final int visibleHeight = r.height();
                        System.out.println(visibleHeight + "");
                        if (rootViewVisibleHeight == 0) {
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }

                        if (rootViewVisibleHeight == visibleHeight) {
                            return;
                        }

                        // keyboard shown: lift the input block
                        if (rootViewVisibleHeight - visibleHeight > 200) {
                            int move = 0;
                            // Lifts the block until its top sits 80px from its parent's top. For
                            // example, top 900 gives move 820, an animation from 0 to -820.
                            move = input_container.getTop() - 80;
                            Log.e("777", move + "");
                            moveViewWithAnimation(input_container, 0, 0, 0, -move, 300, 0, false);
                            // Updating the baseline makes the next comparison relative to the
                            // keyboard-open height.
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }

                        // keyboard hidden: move the input block back
                        if (visibleHeight - rootViewVisibleHeight > 200) {
                            // The current translation, for example -820, gives an animation from 0
                            // to +820 that ends at the original position; isBack then resets the
                            // translation to 0.
                            int move = (int) input_container.getTranslationY();
                            moveViewWithAnimation(input_container, 0, 0, 0, -move, 300, 0, true);
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }
                    }
                };
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * A TranslateAnimation moves only the drawing. When it ends, the listener commits the movement
     * as a real translation so the view and its touch area stay put. With isBack set, the
     * translation is reset to 0 instead.
     */
    public static void moveViewWithAnimation(final View view, final float xFromDeltaDistance, final float xToDeltaDistance,
                final float yFromDeltaDistance, final float yToDeltaDistance, final int duration,
                  final int delayTime, final boolean isBack) {

    TranslateAnimation ani = new TranslateAnimation(xFromDeltaDistance, xToDeltaDistance, yFromDeltaDistance, yToDeltaDistance);
    ani.setInterpolator(new AccelerateDecelerateInterpolator());
    ani.setDuration(duration);
    ani.setStartOffset(delayTime);

    ani.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // deltaY is added to the existing translation, so repeated lifts accumulate. For
            // example, from 0 to -820 with ty 0 gives a translationY of -820.
            int deltaX = (int)(xToDeltaDistance - xFromDeltaDistance);
            int deltaY = (int)(yToDeltaDistance - yFromDeltaDistance);
            float tx = view.getTranslationX();
            float ty = view.getTranslationY();

            // The finished animation is cleared before the translation is set, so its offset is
            // not drawn on top of the new position.
            view.clearAnimation();
            if (!isBack) {
                view.setTranslationX(deltaX + tx);
                view.setTranslationY(deltaY + ty);
            } else {
                view.setTranslationX(0);
                view.setTranslationY(0);
            }

        }
    });
    view.startAnimation(ani);
    }

    /**
     * Email login reuses RegisterActivity with type "email" rather than logging in from this
     * screen.
     */
    private void emailLogin() {
        Intent intent = new Intent();
        intent.setClass(activity, RegisterActivity.class);
        intent.putExtra("type", "email");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }


    /**
     * Asks for confirmation first. On OK it requests WeChat authorization and raises the flag that
     * onResume checks; Cancel only dismisses the dialog.
     */
    private void weChatLogin(){
        showMessageDialog(
                activity,
                GetResourceUtil.getString(activity, R.string.sb_sandbox_is_wechat_login),
                GetResourceUtil.getString(activity, R.string.sb_sandbox_ok),
                GetResourceUtil.getString(activity, R.string.sb_sandbox_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sandboxPreferences.setIsFirstRun(false);
                        WechatController.requestWeChatAuth();
                        weChatAuthorizationInitiated = true;
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * ERR_OK is cast to SendAuth.Resp. Its code replaces any stored user credentials and is saved
     * before WeChatLoginTask starts. Cancel and denial show toasts; other codes silently restore
     * input.
     */
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                SendAuth.Resp object = (SendAuth.Resp) resp;
                Log.e("777", "wx auth success：" + object.code);
                preference.removeUserCredentials();
                String code = object.code;
                preference.setWechatCode(code);
                AsyncTaskController.startTask(new WeChatLoginTask(code));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.showToastShort(activity, R.string.str_cancelled, Gravity.CENTER);
                hideWaitDialog();
                enableViews();
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.showToastShort(activity, R.string.str_denied, Gravity.CENTER);
                hideWaitDialog();
                enableViews();
                break;

            default:
                hideWaitDialog();
                enableViews();
                break;
        }
    }

    @AnalystInstrumented
    class WeChatLoginTask extends AsyncTask<Object, Void, Integer> implements TraceFieldInterface{
        /**
         * Holds the AnalystTraceUnit handed over through _nbs_setTrace, as TraceFieldInterface
         * requires.
         */
        public AnalystTraceUnit _nbs_trace;

        public void _nbs_setTrace (AnalystTraceUnit nbs_trace){
            try {
                this._nbs_trace = nbs_trace;
            } catch (Exception e){

            }
        }
        private String code;

        WeChatLoginTask(String code) {
            this.code = code;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            // Only starts the request; the outcome arrives through these callbacks, not through
            // the task's return value.
            LoginRequest.wechatLogin(activity, new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    showWaitDialog();
                    // The int returned after saving the WeChat data is fed straight into
                    // handleLogin to choose the next screen.
                    int result = LoginController.saveWechatDataAndSetAuth(activity, response, true);
                    handleLogin(result);
                }

                @Override
                public void onError(int responseCode, VolleyError error) {
                    hideWaitDialog();
                    enableViews();
                    VolleyUtils.showVolleyErrorLogAndSnack(baseActivity, container_layout, error);
                    // The HTTP response code is also routed through handleLogin, so codes such as
                    // 401, 402 or 500 take their branches there and any other code falls to the
                    // default.
                    handleLogin(responseCode);
                }
            }, code);
            // A constant return value; the login result is reported only by the callbacks above.
            return 1;
        }
    }
}
