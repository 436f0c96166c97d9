/*
 * Drives the login screen: phone-number and password sign-in, a WeChat authorization path, and
 * links to registration, password reset and guest entry. A password login runs in stages: the
 * button's handler reads the inputs, checkAccount checks the number and asks the server whether
 * the account exists, and only then login sends the credentials. The WeChat path and the nickname
 * callback both end in handleLogin, whose integer code decides what happens next: open the main
 * screen, open the post-registration form, or restore the dialog and inputs. A global-layout
 * listener, installed again on each resume, slides the input area up while the soft keyboard is
 * open and back down when it closes.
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
import com.caltevan.network.LoginPostObjectGenerator;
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

@AnalystInstrumented
public class NewFragmentLogin extends BaseFragment implements View.OnClickListener, ClearEditText.InputTextListener {


    private ClearEditText et_phone_input, et_password_input;
    private Button btn_login;
    private TextView tv_guest_go, tv_forget_password, tv_register;
    private ImageView iv_wechat, iv_email, iv_net_rotate;
    /**
     * Filled from the inputs by vaildContent and onInputContent, then sent by checkAccount and
     * login and saved by saveLoginType.
     */
    private String username, password;
    public static final int REQUEST_PHONE_CODE = 100;
    /**
     * Optional page for the main screen to open; handleLogin adds it as the GO_TO_WEB_PAGE extra
     * only on codes 101 and 149.
     */
    private String autoOpenWebUrl;
    private BstXMPPPreferences preference;
    /**
     * Set when the WeChat authorization request is sent; onResume consumes the app's stored WeChat
     * response only while this is true, then clears it.
     */
    private boolean weChatAuthorizationInitiated = false;
    /**
     * Set by result code 2001; after that, login sends the stored WeChat code along with the phone
     * credentials.
     */
    private boolean isWeChat = false;


    private View container_layout, input_container;

    /**
     * Kept so listenerKeyboad can remove the previous listener before it adds a new one on each
     * resume.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;


    enum LOGIN_METHOD {
        login_phone, login_email, login_weichat
    }

    ;


    /**
     * Chooses the format check in checkAccount and the login type saved by saveLoginType; it
     * starts as phone login.
     */
    private LOGIN_METHOD login_method = LOGIN_METHOD.login_phone;

    /**
     * Country code sent with the existence check, the login request and the forgot-password
     * screen, and saved on a successful login.
     */
    private String phoneCode = "+86";


    /**
     * Starts the continuous rotation of the background image whose size and position findViews
     * sets up.
     */
    private void startNetRotate() {
        Animation circle_anim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);  //设置动画
        LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
        circle_anim.setInterpolator(interpolator);
        if (circle_anim != null) {
            iv_net_rotate.startAnimation(circle_anim);  //开始动画
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preference store that later receives the username, country code, login type and WeChat
        // code.
        preference = BstXMPPPreferences.getInstance(activity);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_bdls;
    }

    @Override
    public void onSuccess(String url, Object object, JSONArray response) {

    }

    @Override
    public void onSuccess(String url, Object object, JSONObject response) {


    }

    @Override
    public void onSuccess(String url, Object object, String response) {

    }

    @Override
    public void handleMessage(Message msg) {

    }


    @Override
    protected void setListeners() {
        super.setListeners();

        // Both inputs report text changes to onInputContent; every clickable view shares onClick,
        // which dispatches on the view id.
        et_phone_input.setInputTextListener(this);
        et_password_input.setInputTextListener(this);

        btn_login.setOnClickListener(this);
        tv_guest_go.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        tv_register.setOnClickListener(this);


        iv_email.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Enter and exit tracing calls bracket the whole switch, so each branch breaks rather than
        // returns to keep the pair matched.
        EventTraceAnalyst.onClickEventEnter(view, this);

        switch (view.getId()) {


            case R.id.btn_login:


                vaildContent();


                break;

            // Guest mode skips login entirely and opens the main screen with a fade transition.
            case R.id.tv_guest_go:

                goToHomePage();

                getActivity().overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);

                break;


            case R.id.iv_email_login:
                emailLogin();
                break;
            case R.id.iv_wechat_login:
                weChatLogin();
                break;


            case R.id.tv_forget_password: {

                Intent intent = new Intent();
                intent.setClass(activity, ForgetV3Activity.class);
                // Passes the last username seen, which is the raw field text from onInputContent
                // if the login button was never pressed.
                intent.putExtras(ForgetV3Activity.makeArgumentForget
                        (false, username, phoneCode));

                startActivity(intent);

                break;
            }

            case R.id.tv_register: {

                Intent intent = new Intent();
                intent.setClass(activity, RegisterActivity.class);
                // The "type" extra picks the registration mode; emailLogin opens the same activity
                // with "email".
                intent.putExtra("type", "phone");
                startActivity(intent);

                getActivity().overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);

            }

            break;


        }


        EventTraceAnalyst.onClickEventExit();

    }


    @Override
    protected void findViews(View view) {
        container_layout = view.findViewById(R.id.container_layout);

        input_container = view.findViewById(R.id.layout_input_container);

        iv_net_rotate = (ImageView) view.findViewById(R.id.iv_net_rotate);
        iv_net_rotate.setColorFilter(getContext().getResources().getColor(R.color.color_rotate_img));

        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int heightPixels = metric.heightPixels;
        //获得了当前屏幕的宽度
        int loginHeight = DensityUtil.dip2px(activity, 240);

        RelativeLayout.LayoutParams frameLayoutLay = (RelativeLayout.LayoutParams) iv_net_rotate.getLayoutParams();
        // Negative margins let the rotating image spill a third of the screen width past the left,
        // right and bottom edges, with its top a third of the width above the 240dp mark. For
        // example, on a 1080px-wide screen where 240dp is 720px, the side and bottom margins are
        // -360 and the top margin is 360.
        frameLayoutLay.leftMargin = -width / 3;
        frameLayoutLay.rightMargin = -width / 3;
        frameLayoutLay.bottomMargin = -width / 3;
        frameLayoutLay.topMargin = loginHeight - width / 3;

        iv_net_rotate.setLayoutParams(frameLayoutLay);

        et_phone_input = (ClearEditText) view.findViewById(R.id.et_phone_input);
        // Any spaces in this field are stripped by vaildContent before the number is sent.
        et_phone_input.setPhoneFormat(true);

        btn_login = (Button) view.findViewById(R.id.btn_login);

        et_password_input = (ClearEditText) view.findViewById(R.id.et_password_input);
        tv_guest_go = (TextView) view.findViewById(R.id.tv_guest_go);
        tv_forget_password = (TextView) view.findViewById(R.id.tv_forget_password);
        tv_register = (TextView) view.findViewById(R.id.tv_register);

        iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat_login);
        iv_email = (ImageView) view.findViewById(R.id.iv_email_login);


        startNetRotate();

    }


    @Override
    public void onInputContent(View inputView, String input) {

        // Only the phone field drives the login button; the password field falls into a no-op
        // case, so an empty password is caught later in login instead.
        int id = inputView.getId();
        switch (id) {

            case R.id.et_password_input:

                break;

            default:
                username = input;
                if (!TextUtils.isEmpty(input)) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(false);
                }

                break;
        }


    }


    /**
     * Normalizes the inputs before checking. The username is trimmed and loses all inner spaces,
     * so "123 4567 " becomes "1234567"; the password is taken exactly as typed.
     */
    private void vaildContent() {

        username = et_phone_input.getText().toString().trim();
        username = username.replace(" ", "");
        password = et_password_input.getText().toString();

        checkAccount();
    }


    /**
     * First stage of a password login: reject a malformed number locally, otherwise ask the server
     * whether the account exists before any password is sent.
     */
    private void checkAccount() {

        UsernameType.getType(username);
        // Only phone login is format-checked here; other methods go straight to the server check.
        if (this.login_method == LOGIN_METHOD.login_phone && !PhoneOrMailFormatCheckUtils.isChinaPhoneLegal(username)) {

            ToastUtil.showToastShort
                    (activity, GetResourceUtil.getString
                            (activity,
                                    R.string.str_invalid_phone_number),
                            Gravity.CENTER);


            enableViews();
            hideWaitDialog();

        } else {

            showWaitDialog();
            LoginRequest.LoginInterface loginInterface = new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject response) {

                    // The response's user_exist flag decides the next stage; when it is false,
                    // only a toast is shown.
                    boolean userExists = Boolean.valueOf(JsonUtils.getBoolean(response, "user_exist"));
                    hideWaitDialog();
                    if (userExists) {


                        login();

                    } else {
                        ToastUtil.showToastShort(activity, GetResourceUtil.getString
                                (activity, R.string.str_invalid_phone_nofund), Gravity.CENTER);
                    }

                }

                @Override
                public void onError(int code, VolleyError error) {


                    hideWaitDialog();
                    enableViews();
                    ToastUtil.showToastShort(activity, GetResourceUtil.getString
                            (activity, R.string.network_error), Gravity.CENTER);


                }
            };


            // Asynchronous; one of the callbacks above runs when the server answers.
            LoginRequest.check(activity, loginInterface, username, phoneCode);

        }


    }


    /**
     * Second stage, reached only from a successful existence check. An empty password stops here
     * with a toast, and no request is sent.
     */
    private void login() {

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastShort(activity,
                    GetResourceUtil.getString(activity,
                            R.string.str_password), Gravity.CENTER);
        } else {
            showWaitDialog();
            disableViews();

            // Stays null for ordinary logins; once code 2001 has set isWeChat, it carries the code
            // that onResp stored.
            String wechatCode = null;

            if (isWeChat) {
                wechatCode = preference.getWechatCode();
            }


            LoginRequest.LoginInterface loginInterface = new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Any further handling of a successful login happens in the success task,
                    // which receives the username and country code.
                    AsyncTaskController.startTask(new LoginController.StandardLoginSuccessTask
                            (baseActivity, response, username, phoneCode));

                }

                @Override
                public void onError(int code, VolleyError error) {
                    // Only code -1 shows the network toast; every error restores the dialog and
                    // inputs in this callback.
                    if (code == -1) {
                        ToastUtil.showToastShort(activity,
                                GetResourceUtil.getString
                                        (activity,
                                                R.string.network_unavailable),
                                Gravity.CENTER);
                    }
                    hideWaitDialog();
                    enableViews();

                }
            };


            LoginRequest.login(activity, loginInterface, username, password, phoneCode, wechatCode);

        }
    }


    public void setAutoOpenWebUrl(String autoOpenWebUrl) {
        this.autoOpenWebUrl = autoOpenWebUrl;
    }


    /**
     * Maps a result code to the next step. Codes 101 and 149 complete the login; 220 saves the
     * login type and opens the post-registration form; 2000 opens the main screen without saving
     * anything; 500 only shows a toast. The remaining listed codes restore the dialog and inputs,
     * and some of them also close the XMPP connection. A code that is not listed does nothing, so
     * any wait dialog stays showing.
     */
    private void handleLogin(int resultCode) {

        switch (resultCode) {
            case 101: {
                saveLoginType();

                MLog.i("BST_XMPP", getString(R.string.str_login_success));

                Intent intent = new Intent(activity, NewMainActivity.class);
                if (StringUtil.notNull(autoOpenWebUrl)) {
                    intent.putExtra("GO_TO_WEB_PAGE", autoOpenWebUrl);
                }
                // Finishing the host activity and starting the main screen with
                // FLAG_ACTIVITY_CLEAR_TOP keeps the login screen from staying underneath it.
                activity.finish();

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sandboxPreferences.setIsFirstRun(false);
                startActivity(intent);
                hideWaitDialog();
                KeyBoardUtil.showOrHideKeyBoard(activity, et_password_input, false);

            }
            break;


            case 149: {
                saveLoginType();
                MLog.i("BST_XMPP", getString(R.string.str_login_success));

                Intent intent = new Intent(activity, NewMainActivity.class);
                if (StringUtil.notNull(autoOpenWebUrl)) {
                    intent.putExtra("GO_TO_WEB_PAGE", autoOpenWebUrl);
                }
                activity.finish();

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sandboxPreferences.setIsFirstRun(false);
                startActivity(intent);
                hideWaitDialog();
                KeyBoardUtil.showOrHideKeyBoard(activity, et_password_input, false);

            }
            break;


            case 124:
            case 142:
                MLog.i("BST_XMPP", getString(R.string.str_service_not_logged));
                enableViews();
                hideWaitDialog();
                break;

            case 401:
            case 402:
                enableViews();
                hideWaitDialog();
                break;


            case 102:
            case 150:
                enableViews();
                hideWaitDialog();
                try {
                    // A failed disconnect is only logged, so the inputs are still restored.
                    ConnectionController.disconnect(activity);
                } catch (Exception e) {
                    XMPPServiceController.printStackTrace(e);
                }
                MLog.i("BST_XMPP", getString(R.string.str_login_fail));
                hideWaitDialog();
                enableViews();
                break;

            case 500:
                ToastUtil.showToastShort(activity,
                        GetResourceUtil.getString(activity,
                                R.string.str_internal_server_error), Gravity.CENTER);
                break;

            case 2001:
                // Marks the session so that the next password login from this screen sends the
                // stored WeChat code.
                isWeChat = true;
                hideWaitDialog();
                enableViews();
                break;

            case 169:

                hideWaitDialog();
                enableViews();
                break;
            case 1:
                MLog.i("BST_XMPP", getString(R.string.str_login_error));
                enableViews();
                hideWaitDialog();
                break;
            case 2: {
                enableViews();
                hideWaitDialog();
                try {
                    ConnectionController.disconnect(activity);
                } catch (Exception e) {
                    XMPPServiceController.printStackTrace(e);
                }
                MLog.i("BST_XMPP", getString(R.string.str_login_fail));
                hideWaitDialog();
                enableViews();
            }
            break;

            // Unlike 101 and 149, this path neither saves the login type nor forwards
            // autoOpenWebUrl.
            case 2000: {
                Intent intent = new Intent(activity, NewMainActivity.class);
                activity.finish();

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                hideWaitDialog();
            }
            break;

            case 220:

                // Unlike the main-screen paths, this one does not finish the host activity before
                // opening the form.
                saveLoginType();
                hideWaitDialog();
                //直接进入注册第二部分
                DetailActivityNoCollapsing.openWithFragment(activity, PostRegistrationFragment.class.getName(), null,
                        true);


                break;

        }

    }


    /**
     * Persists the username, the country code and a login type mapped from login_method, and
     * clears the first-run flag.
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
                // A WeChat login is stored with the phone-number login type.
                preference.setLoginType(LoginType.PHONE_NUMBER);
                break;
        }
    }


    @Override
    public boolean currentUserHaveDisplayName(boolean user_nickname_exist) {
        if (user_nickname_exist) {
            handleLogin(149);
        } else {
            handleLogin(220);
        }
        return super.currentUserHaveDisplayName(user_nickname_exist);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the keyboard listener again on every resume; the old one is removed first, so
        // listeners do not pile up.
        listenerKeyboad();
        // The WeChat response is read from the application object and handled only if this
        // fragment started the authorization. It is then cleared along with the flag, so a later
        // resume does not replay it.
        BaseResp resp = SandboxApp.getInstance().getWeChatObject();


        if (weChatAuthorizationInitiated && resp != null) {

            onResp(resp);
            SandboxApp.getInstance().setWeChatObject(null);
            weChatAuthorizationInitiated = false;


        } else {
            // With no pending WeChat response, any wait dialog left over from before the pause is
            // dismissed.
            hideWaitDialog();
        }


    }


    /**
     * Detects the soft keyboard by watching the visible window height. The first layout records a
     * baseline, and later changes larger than 200px count as the keyboard opening or closing. Each
     * handled change becomes the new baseline, and changes of 200px or less leave the view where
     * it is.
     */
    private void listenerKeyboad() {

        int screenHeight = getActivity().getWindow().getDecorView().getHeight();

        final View activityRootView = getActivity().getWindow().getDecorView();

        // 监听布局变化 1、控制键盘中的弹出出现差。2、键盘隐藏
        if (keyboardListener != null) {
            activityRootView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
        }
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    int rootViewVisibleHeight;

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        final int visibleHeight = r.height();
                        System.out.println("" + visibleHeight);
                        if (rootViewVisibleHeight == 0) {
                            // 当layout改变时，获取view的可见区域并保存。
                            rootViewVisibleHeight = visibleHeight;

                            return;
                        }

                        if (rootViewVisibleHeight == visibleHeight) {


                            return;
                        }


                        // 键盘弹出时上移输入区域
                        if (rootViewVisibleHeight - visibleHeight > 200) {
                            // Lifts the input area so its top ends 80px below its parent's top: a
                            // getTop of 500 gives a targetH of 420 and an upward move of 420px.
                            int screenY = input_container.getTop();
                            int offset = 80;
                            int targetH = screenY - offset;
                            Log.e("777", "" + targetH);
                            moveViewWithAnimation(input_container, 0, 0, 0, -targetH, 300, 0, false);

                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }

                        // 键盘收起时复位输入区域
                        if (visibleHeight - rootViewVisibleHeight > 200) {


                            // Moves back by the current offset, for example from -420 to 0; isBack
                            // then pins the translation at exactly zero.
                            float tY = input_container.getTranslationY();
                            int tiy = (int) tY;
                            moveViewWithAnimation(input_container, 0, 0, 0, -tiy,
                                    300, 0, true);


                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }

                    }
                };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);

    }


    /**
     * Slides a view by the given deltas with an eased animation and then makes the move permanent.
     * A TranslateAnimation only shifts the drawing, so onAnimationEnd clears it and writes the
     * same delta into the view's real translation, added to any existing offset. With isBack set,
     * the translation is reset to zero instead.
     */
    public static void moveViewWithAnimation(final View view,
                                             final float xFromDeltaDistance, final float xToDeltaDistance,
                                             final float yFromDeltaDistance, final float yToDeltaDistance,
                                             int duration, int delay,
                                             final boolean isBack) {
        TranslateAnimation animation = new TranslateAnimation
                (xFromDeltaDistance, xToDeltaDistance, yFromDeltaDistance, yToDeltaDistance);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int incrementX = (int) (xToDeltaDistance - xFromDeltaDistance);
                int incrementY = (int) (yToDeltaDistance - yFromDeltaDistance);
                float tx = view.getTranslationX();
                float ty = view.getTranslationY();
                view.clearAnimation();
                if (!isBack) {
                    view.setTranslationX(incrementX + tx);
                    view.setTranslationY(incrementY + ty);
                } else {
                    view.setTranslationX(0);
                    view.setTranslationY(0);
                }
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Email login has no form of its own on this screen; it opens the registration activity in
     * email mode.
     */
    private void emailLogin() {

        Intent intent = new Intent();
        intent.setClass(activity, RegisterActivity.class);
        intent.putExtra("type", "email");
        startActivity(intent);

        getActivity().overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);

    }

    /**
     * Asks for confirmation first; only OK sends the authorization request and sets
     * weChatAuthorizationInitiated, which onResume checks when the user returns.
     */
    private void weChatLogin() {


        showMessageDialog(activity, GetResourceUtil.getString(activity, R.string.sb_sandbox_is_wechat_login)
                , GetResourceUtil.getString(activity, R.string.sb_sandbox_ok)
                , GetResourceUtil.getString(activity, R.string.sb_sandbox_cancel)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        sandboxPreferences.setIsFirstRun(false);

                        WechatController.requestWeChatAuth();
                        weChatAuthorizationInitiated = true;
                        dialogInterface.dismiss();
                    }
                }
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        dialogInterface.dismiss();

                    }
                }
        );


    }

    /**
     * Handles the WeChat authorization result. On success, stored credentials are removed, and the
     * wrapped code is saved for later use by login and sent by WeChatLoginTask. Denial and
     * cancellation show a toast, and every other error code just restores the dialog and inputs.
     */
    public void onResp(BaseResp resp) {

        switch (resp.errCode) {

            case BaseResp.ErrCode.ERR_OK:
                Log.e("777", "wx auth success");
                SendAuth.Resp object = (SendAuth.Resp) resp;
                preference.removeUserCredentials();
                String code = LoginPostObjectGenerator.makeWechatCodeString(object.code);

                preference.setWechatCode(code);

                AsyncTaskController.startTask(new WeChatLoginTask(code));

                break;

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

            default:

                hideWaitDialog();
                enableViews();
                break;

        }
    }


    /**
     * Runs the WeChat login request. doInBackground only starts the request and returns 1 at once;
     * the real outcome arrives in the callbacks, which pass a result code to handleLogin.
     */
    @AnalystInstrumented
    class WeChatLoginTask extends AsyncTask<Object, Void, Integer> implements TraceFieldInterface {

        public AnalystTraceUnit _nbs_trace;

        private String code;

        /**
         * Stores the trace unit used by the analytics instrumentation.
         */
        public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
            try {
                _nbs_trace = traceUnit;
            } catch (Exception e) {
            }
        }

        WeChatLoginTask(String code) {
            this.code = code;
        }


        @Override
        protected Integer doInBackground(Object... params) {

            LoginRequest.wechatLogin(activity, new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    showWaitDialog();

                    // The helper saves the response and returns the code that handleLogin switches
                    // on.
                    int resultCode = LoginController.saveWechatDataAndSetAuth(activity,
                            response, true);

                    handleLogin(resultCode);

                }

                @Override
                public void onError(int code, VolleyError error) {

                    hideWaitDialog();
                    enableViews();
                    VolleyUtils.showVolleyErrorLogAndSnack(baseActivity, container_layout, error);
                    // Error codes go through the same switch as result codes, after the dialog and
                    // inputs have already been restored here.
                    handleLogin(code);
                }
            }, this.code);


            return 1;
        }
    }


}
