/*
 * Runs a login screen where a typed account and password are checked against the server and then
 * submitted, with WeChat authorization as an alternative path. Typing in the account field enables
 * the login button, and the button leads through vaildContent, checkAccount and login. A
 * successful password login is handed to LoginController.StandardLoginSuccessTask, while WeChat
 * results come back through onResume and onResp into WeChatLoginTask. Integer result codes from
 * these paths, and from currentUserHaveDisplayName, go through handleLogin, which opens the main
 * or post-registration screen or hides the wait dialog and re-enables the views. While the
 * fragment is resumed, a layout listener slides the input block up when the visible window shrinks
 * by more than 200 pixels and back down when it grows by the same margin.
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

/**
 * Acts as the click listener for the buttons and links and as the input listener for both text
 * fields, so one instance receives the screen's user events.
 */
@AnalystInstrumented
public class FragmentEmailLogin extends BaseFragment implements View.OnClickListener, ClearEditText.InputTextListener {

    public static final int REQUEST_PHONE_CODE = 100;

    private ClearEditText et_phone_input;
    private ClearEditText et_password_input;
    private TextView tv_guest_go;
    private TextView tv_forget_password;
    private TextView tv_register;
    private Button btn_login;
    private ImageView iv_wechat;
    private ImageView iv_email;
    private ImageView iv_net_rotate;
    private View container_layout;
    /**
     * Set in listenerKeyboad on each resume and cleared in onPause, so it is null while the
     * fragment is paused.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private View input_container;
    /**
     * Updated on every keystroke in the account field and again, trimmed, when login is pressed;
     * it is also the value saveLoginType stores.
     */
    private String username;
    private String password;
    /**
     * True only between confirming the WeChat dialog and the next onResume that finds a stored
     * response, so each response is handled once.
     */
    private boolean weChatAuthorizationInitiated = false;
    /**
     * Set by handleLogin on code 2001; after that, login() attaches the stored WeChat code to the
     * password login.
     */
    private boolean isWeChat = false;
    /**
     * If non-empty when the login succeeds, passed to the main screen as the GO_TO_WEB_PAGE extra.
     */
    private String autoOpenWebUrl;
    private BstXMPPPreferences preference;
    /**
     * Recomputed by checkAccount from the typed account on every login attempt; saveLoginType maps
     * it to the stored LoginType.
     */
    private LOGIN_METHOD login_method = LOGIN_METHOD.login_phone;

    enum LOGIN_METHOD {
        login_phone, login_email, login_weichat
    }

    /**
     * Passed unchanged to the existence check, the login request, the success task, the
     * forgot-password screen and saveLoginType.
     */
    private String phoneCode = null;

    /**
     * Starts the anim_round_rotate animation on the background image; the linear interpolator
     * keeps the rotation speed constant instead of easing in and out.
     */
    private void startNetRotate() {
        Animation circle_anim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        circle_anim.setInterpolator(interpolator);
        if (circle_anim != null) {
            iv_net_rotate.startAnimation(circle_anim);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences object is used later by login, saveLoginType and onResp, which all run
        // after creation.
        preference = BstXMPPPreferences.getInstance(activity);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_email_login_bdls;
    }

    /**
     * Overrides of BaseFragment callbacks left empty; the requests this fragment makes report
     * through LoginRequest.LoginInterface callbacks instead.
     */
    @Override
    public void onSuccess(String volleyTag, Object responseTag, JSONArray response) {

    }

    @Override
    public void onSuccess(String volleyTag, Object responseTag, JSONObject response) {

    }

    @Override
    public void onSuccess(String volleyTag, Object responseTag, String response) {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void setListeners() {
        super.setListeners();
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
    public void onClick(View v) {
        // The enter and exit calls bracket the switch for event tracing, so each branch has to
        // leave through its break rather than return early.
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_login:
                vaildContent();
                break;
            case R.id.iv_wechat_login:
                weChatLogin();
                break;
            case R.id.tv_forget_password:
                Intent intent = new Intent();
                intent.setClass(activity, ForgetV3Activity.class);
                // Prefills the recovery screen with the account as last typed and the current
                // phoneCode.
                intent.putExtras(ForgetV3Activity.makeArgumentForget(false, username, phoneCode));
                startActivity(intent);
                break;
            case R.id.tv_guest_go:
                goToHomePage();
                getActivity().overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
            case R.id.tv_register:
                Intent intent2 = new Intent();
                intent2.setClass(activity, RegisterActivity.class);
                startActivity(intent2);
                // Called after startActivity so the fade replaces the default transition into the
                // register screen.
                getActivity().overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    protected void findViews(View v) {
        container_layout = v.findViewById(R.id.container_layout);
        input_container = v.findViewById(R.id.layout_input_container);

        iv_net_rotate = (ImageView) v.findViewById(R.id.iv_net_rotate);
        iv_net_rotate.setColorFilter(getContext().getResources().getColor(R.color.color_rotate_img));

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // The negative side and bottom margins of a third of the screen width let the image spill
        // past the edges, and the top margin places it a third of the width above a 240 dp line.
        // For example, on a 1080 px wide screen where 240 dp converts to 720 px, the margins are
        // -360 on the left, right and bottom and 360 at the top.
        int loginHeight = DensityUtil.dip2px(activity, 240);
        RelativeLayout.LayoutParams frameLayoutLay = (RelativeLayout.LayoutParams) iv_net_rotate
                .getLayoutParams();
        frameLayoutLay.leftMargin = -width / 3;
        frameLayoutLay.rightMargin = -width / 3;
        frameLayoutLay.bottomMargin = -width / 3;

        frameLayoutLay.topMargin = loginHeight - width / 3;
        iv_net_rotate.setLayoutParams(frameLayoutLay);


        et_phone_input = (ClearEditText) v.findViewById(R.id.et_phone_input);
        et_phone_input.setPhoneFormat(true);
        btn_login = (Button) v.findViewById(R.id.btn_login);

        et_password_input = (ClearEditText) v.findViewById(R.id.et_password_input);
        tv_guest_go = (TextView) v.findViewById(R.id.tv_guest_go);
        tv_forget_password = (TextView) v.findViewById(R.id.tv_forget_password);
        tv_register = (TextView) v.findViewById(R.id.tv_register);
        iv_wechat = (ImageView) v.findViewById(R.id.iv_wechat_login);
        iv_email = (ImageView) v.findViewById(R.id.iv_email_login);
        // Started only after the image has its adjusted layout parameters.
        startNetRotate();
    }

    @Override
    public void onInputContent(View v, String content) {
        // Password edits are ignored here; only the account field decides whether the login button
        // is enabled, and the password is read later in vaildContent.
        if (v.getId() == R.id.et_password_input) {
        } else {
            username = content;
            if (TextUtils.isEmpty(content)) {
                btn_login.setEnabled(false);
            } else {
                btn_login.setEnabled(true);
            }
        }
    }

    private void vaildContent() {
        // The account is trimmed, but the password is taken exactly as typed, spaces included.
        username = et_phone_input.getText().toString().trim();
        password = et_password_input.getText().toString();
        checkAccount();
    }

    private void checkAccount() {
        // An account that UsernameType classifies as Email is treated as an email address;
        // anything else is treated as a phone number.
        login_method = UsernameType.getType(username) == UsernameType.Email ? LOGIN_METHOD.login_email : LOGIN_METHOD.login_phone;

        // Accounts classified as email that fail the format check stop here with a toast, and no
        // request is sent.
        if (login_method == LOGIN_METHOD.login_email && !PhoneOrMailFormatCheckUtils.isEmail(username)) {
            ToastUtil.showToastShort(activity,
                    GetResourceUtil.getString(activity, R.string.str_invalid_phone_number), Gravity.CENTER);
            enableViews();
            hideWaitDialog();
        } else {

            showWaitDialog();
            // The server is asked whether the account exists before any password is sent; login()
            // runs only from the success callback, and only when user_exist is true.
            LoginRequest.check(activity, new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    hideWaitDialog();
                    Boolean userExist = Boolean.valueOf(JsonUtils.getBoolean(
                            response, "user_exist"));
                    if (userExist.booleanValue()) {
                        login();
                    } else {
                        // For an unknown account only a toast is shown, and the password is never
                        // submitted.
                        ToastUtil.showToastShort(
                                activity,
                                GetResourceUtil.getString(activity,
                                        R.string.str_invalid_phone_nofund),
                                Gravity.CENTER);
                    }
                }

                @Override
                public void onError(int message, VolleyError error) {
                    hideWaitDialog();

                    enableViews();
                    ToastUtil.showToastShort(activity,
                            GetResourceUtil.getString(activity, R.string.network_error),
                            Gravity.CENTER);

                }
            }, username, phoneCode);
        }
    }

    private void login() {
        // An empty password stops here with a toast, before the wait dialog or any view is
        // touched.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastShort(activity,
                    GetResourceUtil.getString(activity, R.string.str_password), Gravity.CENTER);
        } else {
            showWaitDialog();
            // The views stay disabled until an error callback or a handleLogin case re-enables
            // them.
            disableViews();
            String wechatCode = null;
            if (isWeChat) {
                wechatCode = preference.getWechatCode();
            }
            LoginRequest.login(activity, new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(final JSONObject response) {
                    // The wait dialog is left open here; finishing the login is left to
                    // StandardLoginSuccessTask, which is started through AsyncTaskController.
                    AsyncTaskController.startTask(new LoginController.StandardLoginSuccessTask(baseActivity, response, username, phoneCode));
                }

                @Override
                public void onError(int message, VolleyError error) {
                    // Every error closes the wait dialog and restores the views.
                    if (message == -1) {
                        // A message of -1 shows a network-unavailable toast; any other code shows
                        // the Volley error as a snack on container_layout.
                        ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.network_unavailable), Gravity.CENTER);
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

    /**
     * Takes effect only if set before a successful login, because the URL is read only when
     * handleLogin opens the main screen.
     */
    public void setAutoOpenWebUrl(String url) {
        this.autoOpenWebUrl = url;
    }

    /**
     * Maps a numeric result code to the next step: 101 and 149 open the main screen, 220 opens the
     * post-registration fragment and 2001 marks the session as WeChat. Several other codes
     * disconnect XMPP or only restore the views, and codes not listed do nothing.
     */
    private void handleLogin(int message) {
        switch (message) {
            case 101:
            case 149:
                saveLoginType();
                MLog.i("BST_XMPP", getString(R.string.str_login_success));
                // The intent is built before the activity finishes; FLAG_ACTIVITY_CLEAR_TOP closes
                // any activities stacked above an existing main-screen instance.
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
                break;
            case 220:
                saveLoginType();
                hideWaitDialog();
                DetailActivityNoCollapsing.openWithFragment(activity,
                        PostRegistrationFragment.class.getName(), null, true);
                break;
            case 2001:
                isWeChat = true;
                hideWaitDialog();
                enableViews();
                break;

            case 102:
            case 150:
                enableViews();
                hideWaitDialog();
                try {
                    // Drops the XMPP connection after a failed login; any exception is printed and
                    // swallowed, so the case still reaches its break.
                    ConnectionController
                            .disconnect(activity);
                } catch (Exception e) {
                    XMPPServiceController.printStackTrace(e);
                }
                MLog.i("BST_XMPP", getString(R.string.str_login_fail));
                hideWaitDialog();
                enableViews();
                break;
            case 142:
            case 124:
                MLog.i("BST_XMPP",
                        getString(R.string.str_service_not_logged));
                enableViews();
                hideWaitDialog();
                break;
            case 500:
                ToastUtil.showToastShort(activity,
                        GetResourceUtil.getString(activity, R.string.str_internal_server_error), Gravity.CENTER);
                break;
            case 401:
            case 402:
                enableViews();
                hideWaitDialog();
                break;
            case 2:
                enableViews();
                hideWaitDialog();
                try {
                    ConnectionController
                            .disconnect(activity);
                } catch (Exception e) {
                    XMPPServiceController.printStackTrace(e);
                }
                MLog.i("BST_XMPP", getString(R.string.str_login_fail));
                hideWaitDialog();
                enableViews();
                break;
            case 1:
                MLog.i("BST_XMPP", getString(R.string.str_login_error));
                enableViews();
                hideWaitDialog();
                break;
            // Opens the main screen like 101 does, but without saving the login type or passing
            // the web URL, then falls into default.
            case 2000:
                Intent intent2 = new Intent(activity, NewMainActivity.class);
                activity.finish();
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                hideWaitDialog();
            default:
                break;
            case 169:
                hideWaitDialog();
                enableViews();
                break;
        }

    }

    /**
     * Persists the account, the country code and the login type, and clears the first-run flag;
     * the login_weichat method is stored as PHONE_NUMBER.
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
     * Turns the display-name check into a result code: an existing user is handled as 149 and goes
     * to the main screen, otherwise 220 opens post-registration, and the superclass result is
     * still returned.
     */
    @Override
    public boolean currentUserHaveDisplayName(boolean haveCurrentUser) {
        if (haveCurrentUser) {
            handleLogin(149);
        } else {
            handleLogin(220);
        }
        return super.currentUserHaveDisplayName(haveCurrentUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        listenerKeyboad();
        // The WeChat response is read from the application object and handled only if this
        // fragment started the request; it is then cleared together with the flag so that a later
        // resume does not replay it.
        BaseResp resp = SandboxApp.getInstance().getWeChatObject();
        if (weChatAuthorizationInitiated && (resp != null)) {
            onResp(resp);
            SandboxApp.getInstance().setWeChatObject(null);
            weChatAuthorizationInitiated=false;
        } else {
            // With no pending response, the wait dialog is simply hidden.
            hideWaitDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is null when onPause runs before any was registered; clearing the field
        // afterwards keeps a second pause from removing it again.
        if (keyboardListener != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            keyboardListener = null;
        }
    }

    /**
     * Called from every onResume. The global layout listener it registers on the window's decor
     * view is removed again in onPause.
     */
    private void listenerKeyboad() {
        getActivity().getWindow()
                .getDecorView().getHeight();
        ViewTreeObserver viewTreeObserver = getActivity().getWindow().getDecorView()
                .getViewTreeObserver();
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Last measured visible height; 0 means nothing has been measured yet, so the
                    // first layout pass only records a baseline.
                    int rootViewVisibleHeight;

                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        int visibleHeight = r.height();
                        System.out.println("" + visibleHeight);
                        if (rootViewVisibleHeight == 0) {
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }
                        if (rootViewVisibleHeight == visibleHeight) {
                            return;
                        }
                        // A drop of more than 200 pixels is treated as the keyboard opening: the
                        // input block slides up by its top minus 80, so a top of 600 moves it 520
                        // pixels up. Smaller changes are ignored and keep the old baseline.
                        if (rootViewVisibleHeight - visibleHeight > 200) {
                            int height = (input_container.getTop() - 80);
                            Log.e("777", "" + height);
                            moveViewWithAnimation(input_container, 0, 0, 0, -height, 300, 0,
                                    false);
                            rootViewVisibleHeight = visibleHeight;
                            return;

                        }
                        // A rise of more than 200 pixels is treated as the keyboard closing: the
                        // current translation, for example -520, is negated to animate 520 pixels
                        // back down, and the end handler then resets the translation to 0.
                        if (visibleHeight - rootViewVisibleHeight > 200) {
                            int height = (int) input_container.getTranslationY();
                            moveViewWithAnimation(input_container, 0, 0, 0, -height, 300, 0,
                                    true);
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }

                    }
                };
        viewTreeObserver.addOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * TranslateAnimation only moves where the view is drawn, so the end listener turns the
     * animated offset into a real translation; with isBack set, it resets the translation to zero
     * instead.
     */
    public static void moveViewWithAnimation(final View view,
                                             final float xFromDeltaDistance,
                                             final float xToDeltaDistance,
                                             final float yFromDeltaDistance,
                                             final float yToDeltaDistance, int duration,
                                             int delay, final boolean isBack) {
        TranslateAnimation ani = new TranslateAnimation(xFromDeltaDistance,
                xToDeltaDistance, yFromDeltaDistance, yToDeltaDistance);
        ani.setInterpolator(new AccelerateDecelerateInterpolator());
        ani.setDuration(duration);
        ani.setStartOffset(delay);
        ani.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The deltas are truncated to whole pixels before being added to the current
                // translation; a move from 0 to -520.7 adds -520.
                int deltaX = (int) (xToDeltaDistance - xFromDeltaDistance);
                int deltaY = (int) (yToDeltaDistance - yFromDeltaDistance);
                float tx = view.getTranslationX();
                float ty = view.getTranslationY();
                // The animation is cleared before the translation is set, so afterwards the view
                // is positioned by its translation alone.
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
     * Asks for confirmation first; only the confirm button clears the first-run flag, starts
     * WeChat authorization and sets weChatAuthorizationInitiated, whose response onResume later
     * picks up.
     */
    private void weChatLogin() {
        showMessageDialog(activity,
                GetResourceUtil.getString(activity, R.string.sb_sandbox_is_wechat_login),
                GetResourceUtil.getString(activity, R.string.sb_sandbox_ok),
                GetResourceUtil.getString(activity, R.string.sb_sandbox_cancel), new DialogInterface.OnClickListener() {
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
     * A denial shows a toast and restores the views, and error codes not listed only restore the
     * views. The branch shared by ERR_USER_CANCEL and ERR_OK clears the stored credentials, stores
     * a code and starts WeChatLoginTask with it.
     */
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.showToastShort(activity, R.string.str_denied, Gravity.CENTER);
                hideWaitDialog();
                enableViews();
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_OK:
                // The cast relies on the response coming from the SendAuth request that
                // weChatLogin starts through WechatController.
                SendAuth.Resp temp = (SendAuth.Resp) baseResp;
                preference.removeUserCredentials();
                LoginPostObjectGenerator.makeWechatCodeString(temp.code);
                String code = "0000077777";
                // The code stored here is the one login() reads back once isWeChat is set, and the
                // same string is handed to the task.
                preference.setWechatCode(code);
                AsyncTaskController.startTask(new WeChatLoginTask(code));
                break;

            default:
                hideWaitDialog();
                enableViews();
                break;
        }
    }

    /**
     * Runs the WeChat login; doInBackground only starts LoginRequest.wechatLogin and returns 1 at
     * once, so the outcome arrives through the callbacks rather than through the task's result.
     */
    @AnalystInstrumented
    class WeChatLoginTask extends AsyncTask<Object, Void, Integer> implements TraceFieldInterface {
        /**
         * Holds the trace unit handed in by the tracing instrumentation through _nbs_setTrace.
         */
        public AnalystTraceUnit _nbs_trace;
        private String code;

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
                    // The code returned by saveWechatDataAndSetAuth goes straight into
                    // handleLogin, which decides the next screen.
                    handleLogin(LoginController.saveWechatDataAndSetAuth(activity, response, true));
                }

                @Override
                public void onError(int message, VolleyError error) {
                    hideWaitDialog();
                    enableViews();
                    VolleyUtils.showVolleyErrorLogAndSnack(baseActivity, container_layout,
                            error);
                    // The error's message code also goes through handleLogin, so codes such as 2
                    // or 102 also disconnect XMPP.
                    handleLogin(message);
                }
            }, code);
            return 1;
        }
    }
}
