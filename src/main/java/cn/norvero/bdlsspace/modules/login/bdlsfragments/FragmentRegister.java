/*
 * Phone-number sign-up screen: the user enters a phone number, requests an SMS code, types the
 * six-digit code and a password twice, then registers. Text listeners fill the fields username,
 * code, password and password2, and checkParams turns the buttons on or off after each change.
 * Taps go through vaildContent and checkAccount, which ask the server whether the number is taken
 * before sending the SMS or the registration. Server replies return to the onSuccess and onError
 * overrides, keyed by request tag, and a later display-name callback routes into handleLogin,
 * which saves the login type and opens the next screen. A layout listener added in onResume and
 * removed in onPause lifts the input block while the soft keyboard is open.
 */
package cn.norvero.bdlsspace.modules.login.bdlsfragments;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.UsernameType;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.dashboard.fragments.FragmentDashboard;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.modules.registration.activities.PostRegistrationFragment;
import cn.norvero.bdlsspace.network.LoginController;
import cn.norvero.bdlsspace.network.serverRequests.LoginRequest;
import cn.norvero.bdlsspace.network.serverRequests.RegistrationRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.AnimationUtils;
import cn.norvero.bdlsspace.utils.KeyBoardUtil;
import cn.norvero.bdlsspace.utils.PhoneOrMailFormatCheckUtils;
import cn.norvero.bdlsspace.widget.smscodeinputlayout.VerificationAction;
import cn.norvero.bdlsspace.widget.smscodeinputlayout.VerificationCodeEditText;
import cn.norvero.bdlsspace.widget.view.ClearEditText;

import com.android.volley.VolleyError;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.model.contentdata.LoginType;
import com.caltevan.akario.xmpp.ConnectionController;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.MD5Util;
import com.caltevan.utils.MLog;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;
import com.caltevan.utils.json.JsonUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as click listener for the three tappable views and as input listener for the three
 * ClearEditText fields, so onClick and onInputContent both dispatch on view id.
 */
@AnalystInstrumented
public class FragmentRegister extends BaseFragment implements View.OnClickListener, ClearEditText.InputTextListener {
    public static final int REQUEST_PHONE_CODE = 100;
    /**
     * Latest verification code text; set when the code field reaches six characters or reports
     * completion, and sent with both the code check and the registration request.
     */
    private String code;

    private Button btn_register;
    private TextView tv_get_code;
    private TextView tv_guest_go;
    private BstXMPPPreferences preference;
    /**
     * Never reassigned in this class, so checkAccount always applies the mainland phone format
     * check and saveLoginType always takes the phone branch.
     */
    private LOGIN_METHOD login_method = LOGIN_METHOD.login_phone;
    private ClearEditText et_phone_input;
    private VerificationCodeEditText et_code_input;
    private ClearEditText et_password_input;
    private ClearEditText et_password2_input;

    protected UsernameType type;

    private String username;
    private String password;
    private String password2;
    private String autoOpenWebUrl;
    /**
     * Dialling prefix passed with every server request here and saved as the country code by
     * saveLoginType.
     */
    private String phoneCode = "+86";
    private View input_container;
    /**
     * Text the get-code view shows once the server accepts the code; register compares the view's
     * text against this exact string, so the two must stay identical or registration is refused
     * with a code error.
     */
    final String validCodeTip = "        ✓       ";
    /**
     * Original background of the get-code view, captured in findViews and handed back to
     * ViewsController when the countdown is cancelled after a valid code.
     */
    private Drawable drawable_tv_get_code;
    /**
     * Kept so onPause can remove the same listener instance that listenerKeyboad added; a fresh
     * one is created on each resume.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preference = BstXMPPPreferences.getInstance(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_bdls;
    }

    @Override
    public void onSuccess(String tag, Object request, JSONArray response) {
    }

    @Override
    public void onSuccess(String tag, Object request, String response) {

    }

    @Override
    public void handleMessage(Message msg) {

    }


    @Override
    protected void setListeners() {
        super.setListeners();
        et_phone_input.setInputTextListener(this);

        et_code_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Partial codes are ignored; only at six or more characters is the code stored and
                // the register button state recomputed.
                if (et_code_input.getText().toString().length() >= 6) {
                    code = et_code_input.getText().toString();
                    checkParams();
                }

            }
        });
        et_code_input.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                // Completion also sends the code to the server; a valid reply later puts
                // validCodeTip on the get-code view, which register requires.
                code = et_code_input.getText().toString();
                validSmsCodeOk();
            }
        });
        et_password_input.setInputTextListener(this);
        et_password2_input.setInputTextListener(this);
        btn_register.setOnClickListener(this);
        tv_guest_go.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The trace calls bracket the switch so the analyst records both the entry and the exit of
        // every click.
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {

            case R.id.tv_get_code:
                vaildContent(0);
                break;
            case R.id.btn_register:
                vaildContent(1);
                break;
            case R.id.tv_guest_go: {
                goToHomePage();
                break;
            }
            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    /**
     * 查找界面组件.
     *
     * @param view the view
     */
    @Override
    protected void findViews(View view) {

        input_container = view.findViewById(R.id.layout_input_container);
        et_phone_input = (ClearEditText) view.findViewById(R.id.et_phone_input);
        et_phone_input.setPhoneFormat(true);
        et_code_input = (VerificationCodeEditText) view.findViewById(R.id.et_code_input);
        btn_register = (Button) view.findViewById(R.id.btn_register);

        et_password_input = (ClearEditText) view.findViewById(R.id.et_password_input);
        et_password2_input = (ClearEditText) view.findViewById(R.id.et_password2_input);
        tv_guest_go = (TextView) view.findViewById(R.id.tv_guest_go);
        tv_get_code = (TextView) view.findViewById(R.id.tv_get_code);
        drawable_tv_get_code = tv_get_code.getBackground();
    }

    /**
     * Login channel; saveLoginType maps login_phone and login_weichat both to
     * LoginType.PHONE_NUMBER and login_email to EMAIL.
     */
    enum LOGIN_METHOD {
        login_phone, login_email, login_weichat
    }

    @Override
    public void onInputContent(View inputView, String content) {
        // Each field reports its whole current text; storing it and re-running checkParams keeps
        // the button states in step with every edit.
        switch (inputView.getId()) {
            case R.id.et_phone_input:
                username = content;
                checkParams();
                break;
            case R.id.et_password_input:
                password = content;
                checkParams();
                break;
            case R.id.et_password2_input:
                password2 = content;
                checkParams();
                break;
        }
    }

    /**
     * Disables everything first, then re-enables in two tiers: a non-empty username unlocks the
     * get-code view and code input, and code, password and password2 must all be non-empty too to
     * unlock register. Example: number typed, code empty, both passwords filled gives get-code
     * enabled and register disabled. The passwords are not compared here; register does that.
     */
    private void checkParams() {
        btn_register.setEnabled(false);
        tv_get_code.setEnabled(false);
        et_code_input.setEnabled(false);
        if (!TextUtils.isEmpty(username)) {
            tv_get_code.setEnabled(true);
            et_code_input.setEnabled(true);
            if (!TextUtils.isEmpty(code)
                    && !TextUtils.isEmpty(password)
                    && !TextUtils.isEmpty(password2)) {
                btn_register.setEnabled(true);
            }
        }
    }

    /**
     * 检查账号后发送验证码或注册
     *  @param what 0验证手机号码并且发送验证码， 1注册
     */
    private void vaildContent(int what) {
        // Spaces are removed before validation and before any request; replace throws if no input
        // callback has set username yet.
        username = username.replace(" ", "");
        checkAccount(what);
    }

    /**
     * Check account.
     */
    private void checkAccount(final int what) {
        UsernameType.getType(username);
        // 判断用户输入是否合法
        // 用户输入格式的类型

        // 判断用户输入是否是手机号
        if (login_method == FragmentRegister.LOGIN_METHOD.login_phone && !PhoneOrMailFormatCheckUtils.isChinaPhoneLegal(username)) {
            ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.str_invalid_phone_number), Gravity.CENTER);
            enableViews();
            hideWaitDialog();
        } else {
            // 判断用户是否已注册
            showWaitDialog();
            LoginRequest.check(activity, new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    // The reply's user_exist flag decides; when true nothing more is sent and the
                    // toast says the number is registered.
                    hideWaitDialog();
                    // 用户已注册
                    if (Boolean.valueOf(JsonUtils.getBoolean(response, "user_exist"))) {
                        // ${phone} 号码已被注册
                        ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.str_invalid_phone_registered), Gravity.CENTER);
                    } else {
                        // 用户名输入的合法性
                        if (what == 0)
                            sendSms();
                        if (what == 1)
                            register();
                    }
                }

                @Override
                public void onError(int responseCode, VolleyError error) {
                    // A network failure restores the dialog and view state and shows a network
                    // error, leaving the user free to try again.
                    hideWaitDialog();
                    enableViews();
                    ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.network_error), Gravity.CENTER);
                }
            }, username, phoneCode);

        }
    }


    /**
     * Slides input_container from 0 to -200 over 400 ms with an ease-in-out curve; the listener is
     * attached after start and all its callbacks are empty.
     */
    private void startAnimation() {
        int moveStart = 0;
        int moveEnd = -200;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                AnimationUtils.setTranslation(input_container, false, moveStart, moveEnd));
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 发送包含注册验证码的短信.
     */
    private void sendSms() {
        type = UsernameType.getType(username);

        // The SMS request goes out only while ViewsController.countDownTimer is null; after a
        // successful send, onSuccess calls disableForOneMin on the get-code view.
        if (ViewsController.countDownTimer == null) {
            RegistrationRequests.submitRegistration(getContext(), this, username, type, phoneCode);
        }
    }

    /**
     * 验证验证码是否正确.
     */
    private void validSmsCodeOk() {
        // Spaces are stripped here as well because this path starts from the code field and skips
        // vaildContent; the reply arrives in onSuccess or onError under TAG_VERIFY_CODE.
        username = username.replace(" ", "");
        type = UsernameType.getType(username);
        RegistrationRequests.verifyCode(getContext(), this, username, code, type, phoneCode);
    }

    /**
     * 注册的时候 验证客户端输入的信息
     */
    private void register() {
        // Sent as an empty invite phone with every registration request.
        String invitePhone = "";
        // Three gates in order: a password is present, both passwords are equal, and the get-code
        // view shows validCodeTip after the server accepted the code. Only then is the wait dialog
        // shown, the views disabled, and the password sent as its MD5Util.mmd5 result rather than
        // as typed.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.str_password), Gravity.CENTER);
        } else {
            if (!password.equals(password2)) {
                ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.sb_pay_code_input_passcode_error), Gravity.CENTER);
                enableViews();
                hideWaitDialog();
            } else {
                if (!tv_get_code.getText().equals(validCodeTip)) {
                    ToastUtil.showToastShort(activity, "验证码错误", Gravity.CENTER);
                } else {
                    showWaitDialog();
                    disableViews();
                    RegistrationRequests.verifyRegistration(getContext(), this, username, code, MD5Util.mmd5(password), type, phoneCode, invitePhone);
                }
            }
        }
    }


    @Override
    public void onError(String tag, Object request, int errCode, VolleyError error) {
        // Base handling runs first; a failed code check also tells the user the code is wrong,
        // while other tags rely on the base handling alone.
        super.onError(tag, request, errCode, error);
        if ("TAG_VERIFY_CODE".equals(tag)) {
            ToastUtil.showToastShort(getContext(), R.string.sb_pay_code_phone_code_error, Gravity.CENTER);
        }
    }

    @Override
    public void onSuccess(String tag, Object request, JSONObject response) {
        // Replies are told apart by request tag; every branch except the two early returns falls
        // through to hiding the dialog and re-enabling views at the end.
        if ("submit_registration".equals(tag)) {
            if (JsonUtils.getString(response, "message").equals("sms_send_success")) {
                ViewsController.disableForOneMin(getContext(), tv_get_code);
            } else if (JsonUtils.getString(response, "message").equals("error_code")) {
                tv_get_code.setText(getContext().getString(R.string.str_retry_again));
            }
        } else if ("TAG_VERIFY_CODE".equals(tag)) {
            // 注册bdls用户的时候必须判断是否已经注册用户
            if (isUserAlreadyRegistered(response)) {
                // 用户已经注册, 请更换用户名或者直接登录
                ToastUtil.showToastShort(getContext(), R.string.str_user_exist, Gravity.CENTER);
                return;
            }

            // A valid code cancels the countdown with validCodeTip as the new text, recolours the
            // view and disables it so no new code is requested; register later depends on that
            // text.
            if (JsonUtils.getString(response, "message").equals("valid_code")) {
                ViewsController.cancelDisableForOneMin(tv_get_code, drawable_tv_get_code, validCodeTip);
                tv_get_code.setTextColor(getContext().getResources().getColor(R.color.color_login_code_valid));
                tv_get_code.setEnabled(false);
            } else {
                ToastUtil.showToastShort(getContext(), R.string.sb_pay_code_phone_code_error, Gravity.CENTER);
            }
        } else if ("verify_registration".equals(tag)) {
            // 请求成功
            if (LoginController.saveStandardLogin(getContext(), response, username, phoneCode)) {
                FragmentDashboard.registerBeans = JsonUtils.getString(response, "bean_user_register");
                DetailActivityNoCollapsing.openWithFragment(getContext(), PostRegistrationFragment.class.getName(), null, true);
            }
        } else if ("TAG_VERIFY_WECHAT_WITHOUT_PASSWORD".equals(tag)) {
            // 注册bdls用户的时候必须判断是否已经注册用户
            if (isUserAlreadyRegistered(response)) {
                // 用户已经注册, 请更换用户名或者直接登录
                ToastUtil.showToastShort(getContext(), R.string.str_user_exist, Gravity.CENTER);
                return;
            }
        }
        // Reached after every branch except the two early returns, which already did the same
        // cleanup inside isUserAlreadyRegistered.
        hideWaitDialog();
        enableViews();
    }

    /**
     * 判断bdls用户是否 已经注册用户.
     */
    protected boolean isUserAlreadyRegistered(JSONObject response) {
        // Returns true only when the response holds a non-empty user object; a null or empty
        // response or a missing or empty user gives false. Every path hides the wait dialog and
        // re-enables views, so callers can return right after without cleaning up.
        boolean isUserAlreadyExist = false;
        if (response == null || response.length() == 0) {
            hideWaitDialog();
            enableViews();
            return false;
        }
        JSONObject userJsonObject = JsonUtils.getJsonObject(response, "user");
        if (userJsonObject == null || userJsonObject.length() == 0) {
            hideWaitDialog();
            enableViews();
            return false;
        }
        isUserAlreadyExist = true;
        hideWaitDialog();
        enableViews();
        return isUserAlreadyExist;
    }

    public void setAutoOpenWebUrl(String url) {
        // Read by handleLogin, which passes it to NewMainActivity as the GO_TO_WEB_PAGE extra when
        // it is set.
        this.autoOpenWebUrl = url;
    }

    /**
     * Maps a numeric login status to UI actions; in this class it is reached only from
     * currentUserHaveDisplayName with 149 or 220. Failure statuses restore the views, 101 and 149
     * save the login type and open the main screen, 220 saves it and opens the post-registration
     * screen, and 500 only shows a toast.
     */
    private void handleLogin(int i) {
        switch (i) {
            case 1:
                MLog.i("BST_XMPP", getString(R.string.str_login_error));
                enableViews();
                hideWaitDialog();
                break;
            case 2:
            case 102:
            case 150: {
                enableViews();
                hideWaitDialog();
                // A failing disconnect is caught and printed so the views and dialog are still
                // restored afterwards.
                try {
                    // 防止一直处于两个状态之间
                    ConnectionController.disconnect(activity);
                } catch (Exception e) {
                    XMPPServiceController.printStackTrace(e);
                }
                MLog.i("BST_XMPP", getString(R.string.str_login_fail));
                hideWaitDialog();
                enableViews();
                break;
            }
            case 101:
            case 149: {
                saveLoginType();
                MLog.i("BST_XMPP", getString(R.string.str_login_success));
                Intent intent = new Intent(activity, NewMainActivity.class);

                if (StringUtil.notNull(autoOpenWebUrl)) {
                    intent.putExtra("GO_TO_WEB_PAGE", autoOpenWebUrl);
                }
                // The current activity is finished and the main one started with
                // FLAG_ACTIVITY_CLEAR_TOP; the first-run flag is cleared here as well as inside
                // saveLoginType.
                activity.finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sandboxPreferences.setIsFirstRun(false);
                startActivity(intent);
                hideWaitDialog();
                KeyBoardUtil.showOrHideKeyBoard(activity, et_password_input, false);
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
            case 220: {
                saveLoginType();
                hideWaitDialog();
                DetailActivityNoCollapsing.openWithFragment(activity, PostRegistrationFragment.class.getName(), null, true);
                break;
            }
            case 401:
            case 402:
                enableViews();
                hideWaitDialog();
                break;
            case 500:
                ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.str_internal_server_error), Gravity.CENTER);
                break;
            case 2000: {

                // Status 2000 opens the main screen without saving the login type or clearing the
                // first-run flag.
                Intent intent = new Intent(activity, NewMainActivity.class);
                activity.finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                hideWaitDialog();

                break;
            }
        }
    }

    private void saveLoginType() {
        // Clears the first-run flag and stores the username and country code before picking the
        // login type from login_method.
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

    @Override
    public boolean currentUserHaveDisplayName(boolean value) {
        // true routes to the main screen through status 149, false to the post-registration screen
        // through 220; the base implementation still runs and its result is returned.
        if (value) {
            handleLogin(149);
        } else {
            handleLogin(220);
        }
        return super.currentUserHaveDisplayName(value);
    }

    public static void moveViewWithAnimation(final View view, final float xFromDeltaDistance, final float xToDeltaDistance,
                                             final float yFromDeltaDistance, final float yToDeltaDistance, final int duration, int delay, final boolean isBack) {
        // Plays a drawing-only translation, then in onAnimationEnd clears it and applies the same
        // offset as a real translation so the view stays where it was drawn; with isBack the
        // translation is reset to zero instead.
        TranslateAnimation ani = new TranslateAnimation(xFromDeltaDistance, xToDeltaDistance, yFromDeltaDistance, yToDeltaDistance);
        ani.setInterpolator(new AccelerateDecelerateInterpolator());
        ani.setDuration(duration);
        ani.setStartOffset(delay);
        ani.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Example: from 0 to -420 with current translationY 0 gives deltaY -420 and a
                // final translationY of -420; a second move adds to the current offset.
                int deltaX = (int) (xToDeltaDistance - xFromDeltaDistance);
                int deltaY = (int) (yToDeltaDistance - yFromDeltaDistance);
                float tx = view.getTranslationX();
                float ty = view.getTranslationY();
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

    @Override
    public void onResume() {
        super.onResume();
        listenerKeyboad();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing and nulling the listener here pairs with listenerKeyboad in onResume, so
        // repeated resumes never stack several listeners on the decor view.
        if (keyboardListener != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
            keyboardListener = null;
        }
    }


    /**
     * The listener compares the window's visible height with a remembered value: the first call
     * only stores the baseline, changes of 200 px or less are ignored without updating it, and a
     * larger shrink or growth is read as the keyboard opening or closing.
     */
    private void listenerKeyboad() {
        getActivity().getWindow().getDecorView().getHeight();
        keyboardListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    int rootViewVisibleHeight;

                    @Override
                    public void onGlobalLayout() {
                        // 获取当前根视图在屏幕上显示的大小
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);

                        final int visibleHeight = r.height();
                        System.out.println("" + visibleHeight);
                        // rootViewVisibleHeight starts at 0 in each new listener, so every resume
                        // records a fresh baseline.
                        if (rootViewVisibleHeight == 0) {
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }

                        // 根视图显示高度没有变化，可以看作软键盘显示／隐藏状态没有改变
                        if (rootViewVisibleHeight == visibleHeight) {
                            return;
                        }

                        // 根视图显示高度变小超过200，可以看作软键盘显示了
                        if (rootViewVisibleHeight - visibleHeight > 200) {
                            // Lifts the container so its top ends 80 px below its parent's top;
                            // with getTop 500 the target offset is -420.
                            int heightDifference = input_container.getTop() - 80;
                            Log.e("777", "" + heightDifference);
                            moveViewWithAnimation(input_container, 0, 0, 0, -heightDifference,
                                    300, 0, false);
                            rootViewVisibleHeight = visibleHeight;

                            return;
                        }

                        // 根视图显示高度变大超过200，可以看作软键盘隐藏了
                        if (visibleHeight - rootViewVisibleHeight > 200) {
                            // The current offset, for example -420, is negated into the target,
                            // and isBack resets translation to 0 at the end, returning the
                            // container to its layout position.
                            int heightDifference = (int) input_container.getTranslationY();

                            moveViewWithAnimation(input_container, 0, 0, 0, -heightDifference,
                                    300, 0, true);
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }
                    }
                };
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

}
