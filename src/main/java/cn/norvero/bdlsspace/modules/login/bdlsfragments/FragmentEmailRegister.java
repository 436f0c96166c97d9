/*
 * Drives an email screen that either signs up a new address or signs in an existing one. The input
 * callbacks store the typed address, both passwords and the verification code, and checkParams
 * toggles the controls after each change. Pressing the register button asks the server whether the
 * address exists. For an existing account, the password row is shown and a second press logs in.
 * For a new address, the code row is shown; a completed code is verified, which reveals both
 * password rows, and a further press submits registration. Registration replies come back through
 * the tagged onSuccess callback, and login completion arrives through currentUserHaveDisplayName
 * into handleLogin. While the fragment is resumed, a layout listener slides the input block up
 * when the keyboard shows and back when it hides.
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
import com.caltevan.akario.controller.AsyncTaskController;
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
 * Handles clicks for the register button, the get-code view and the guest link, and receives text
 * from the address and both password fields through ClearEditText.InputTextListener into
 * onInputContent.
 */
@AnalystInstrumented
public class FragmentEmailRegister extends BaseFragment implements View.OnClickListener, ClearEditText.InputTextListener {

    public static final int REQUEST_PHONE_CODE = 100;

    /**
     * It is never reassigned in this class, so it stays login_email. It turns on the email format
     * check in checkAccount and picks the LoginType that saveLoginType stores.
     */
    private LOGIN_METHOD login_method = LOGIN_METHOD.login_email;
    private String username;
    private String password;
    /**
     * It stays null here, yet it is passed to every server request and saved as the country code
     * by saveLoginType.
     */
    private String phoneCode = null;
    /**
     * It is set through setAutoOpenWebUrl, and handleLogin forwards it to NewMainActivity as the
     * GO_TO_WEB_PAGE extra only when StringUtil.notNull accepts it.
     */
    private String autoOpenWebUrl;
    private ClearEditText et_phone_input;
    private VerificationCodeEditText et_code_input;
    private Button btn_register;
    /**
     * It holds the last text read from et_code_input, either once six or more characters are
     * present or when input completes. It is sent with both verifyCode and verifyRegistration.
     */
    private String code;
    private View input_container, user_container, password1_container, password2_container, vercode_container;
    private ClearEditText et_password_input;
    private String password2;
    private ClearEditText et_password2_input;
    private TextView tv_get_code, tv_guest_go, tv_title;
    /**
     * It keeps the get-code view's original background, captured in findViews, so it can be handed
     * to ViewsController.cancelDisableForOneMin once a code is accepted.
     */
    private Drawable drawable_tv_get_code;
    private BstXMPPPreferences preference;
    /**
     * It is kept so onPause can remove the exact instance that onResume registered; it is null
     * while the fragment is paused.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This preference store is written later by saveLoginType with the username, country code
        // and login type.
        preference = BstXMPPPreferences.getInstance(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_email_register_bdls;
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        et_phone_input.setInputTextListener(this);
        et_code_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check reads the field itself rather than s. At six or more characters the
                // code is stored and checkParams re-evaluates which controls are enabled.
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
                // Completing the code sends it for server verification right away, without any
                // button press; the reply is handled in the tagged onSuccess.
                code = et_code_input.getText().toString();
                validEmailCodeOk();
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
        // The enter and exit trace calls bracket the switch, so analytics records the click around
        // whatever the chosen handler does.
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_register:
                // Passing 1 lets checkAccount move an existing account on to the login step; with
                // any other value, an existing account gets no further action.
                vaildContent(1);
                break;
            case R.id.tv_get_code:
                sendEmail();
                break;
            case R.id.tv_guest_go:
                goToHomePage();
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    protected void findViews(View rootView) {
        input_container = rootView.findViewById(R.id.layout_input_container);
        user_container = rootView.findViewById(R.id.order_container);
        password1_container = rootView.findViewById(R.id.password1_container);
        password2_container = rootView.findViewById(R.id.password2_container);
        vercode_container = rootView.findViewById(R.id.vercode_container);
        et_phone_input = (ClearEditText) rootView.findViewById(R.id.et_phone_input);
        et_code_input = (VerificationCodeEditText) rootView.findViewById(R.id.et_code_input);
        btn_register = (Button) rootView.findViewById(R.id.btn_register);

        et_password_input = (ClearEditText) rootView.findViewById(R.id.et_password_input);
        et_password2_input = (ClearEditText) rootView.findViewById(R.id.et_password2_input);
        tv_guest_go = (TextView) rootView.findViewById(R.id.tv_guest_go);
        tv_get_code = (TextView) rootView.findViewById(R.id.tv_get_code);
        tv_title = (TextView) rootView.findViewById(R.id.title);
        drawable_tv_get_code = tv_get_code.getBackground();
    }

    @Override
    public void onInputContent(View view, String content) {
        switch (view.getId()) {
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

    private void checkParams() {
        btn_register.setEnabled(false);
        tv_get_code.setEnabled(false);
        et_code_input.setEnabled(false);
        if (!TextUtils.isEmpty(username)) {
            btn_register.setEnabled(true);
            tv_get_code.setEnabled(true);
            et_code_input.setEnabled(true);
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(password2))
                btn_register.setEnabled(true);
        }
    }

    /**
     * It is set from UsernameType.getType in sendEmail and validEmailCodeOk, and register reuses
     * that value for verifyRegistration.
     */
    protected UsernameType type;

    /**
     * It passes what straight on to checkAccount and does nothing else.
     */
    private void vaildContent(int what) {
        checkAccount(what);
    }

    /**
     * 检查邮箱账号是否已注册
     *
     * @param what
     *            1代表已注册时可以弹出登录界面
     */
    private void checkAccount(final int what) {
        UsernameType.getType(username);

        // This applies only in email mode. An address that fails
        // PhoneOrMailFormatCheckUtils.isEmail gets a toast and restored views, and no network call
        // is made.
        if (login_method == LOGIN_METHOD.login_email && !PhoneOrMailFormatCheckUtils.isEmail(username)) {
            ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.str_invalid_phone_email),
                    Gravity.CENTER);
            enableViews();
            hideWaitDialog();
            return;
        }
        // The wait dialog stays up until one of the two callbacks below hides it.
        showWaitDialog();
        LoginRequest.check(activity, new LoginRequest.LoginInterface() {
            @Override
            public void onSuccess(org.json.JSONObject object) {
                hideWaitDialog();
                // The user_exist flag chooses between the sign-in path and the sign-up path.
                boolean isAlreadyReg = JsonUtils.getBoolean(object, "user_exist");
                if (isAlreadyReg) {// 已注册
                    if (what == 1) {// 弹出登录框
                        // The password row's visibility doubles as the step state. The first press
                        // reveals the row and relabels the button; a later press with the row
                        // already visible performs the login.
                        if (password1_container.getVisibility() == View.VISIBLE) {
                            login();
                        } else {
                            password1_container.setVisibility(View.VISIBLE);
                            btn_register.setText("登录");

                        }

                    }
                } else {
                    // For a new address, password2_container becomes visible only after a valid
                    // code, which marks the final step, so register runs. Before that, this branch
                    // reveals the code row so a code can be requested and typed.
                    if (password2_container.getVisibility() == View.VISIBLE) {
                        register();
                    } else {
                        vercode_container.setVisibility(View.VISIBLE);

                    }
                }
            }

            @Override
            public void onError(int errorCode, VolleyError error) {
                hideWaitDialog();
                // On failure the views are re-enabled, so the user can press again without
                // reopening the screen.
                enableViews();
                ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.network_error),
                        Gravity.CENTER);
            }
        }, username, phoneCode);
    }

    // 登录
    private void login() {
        // This is sent as null to login, whereas register sends an empty string for the same
        // argument.
        String watsAppCode = null;
        // An empty password only shows a toast; the views and dialog are left as they are.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.str_password),
                    Gravity.CENTER);
        } else {
            showWaitDialog();
            disableViews();
            LoginRequest.login(activity, new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject object) {
                    // On success, the reply is handed to StandardLoginSuccessTask on
                    // AsyncTaskController, and the wait dialog is not hidden in this callback.
                    AsyncTaskController
                            .startTask(new LoginController.StandardLoginSuccessTask(baseActivity,object, username, phoneCode));
                }

                @Override
                public void onError(int errorCode, VolleyError error) {
                    // An errorCode of -1 gets the unavailable-network message, and every other
                    // code gets the generic network error.
                    if (errorCode == -1) {
                        ToastUtil.showToastShort(activity,
                                GetResourceUtil.getString(activity, R.string.network_unavailable), Gravity.CENTER);
                    } else {
                        ToastUtil.showToastShort(activity,
                                GetResourceUtil.getString(activity, R.string.network_error), Gravity.CENTER);
                    }
                    hideWaitDialog();
                    enableViews();
                }
            }, username, password, phoneCode, watsAppCode);
        }
    }

    /**
     * It slides input_container from offset 0 to -200 over 400 ms with ease-in-out through a
     * nineoldandroids AnimatorSet. The listener is added after start, and all its callbacks are
     * empty.
     */
    private void startAnimation() {
        int moveStart, moveEnd;
        moveStart = 0;
        moveEnd = -200;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(AnimationUtils.setTranslation(input_container, false, moveStart, moveEnd));
        set.setDuration(400);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    private void sendEmail() {
        type = UsernameType.getType(username);
        // A non-null shared ViewsController.countDownTimer means a countdown is still running, so
        // no new email is requested until it is cleared.
        if (ViewsController.countDownTimer == null) {
            RegistrationRequests.submitRegistration(getContext(), this, username, type, phoneCode);
        }
    }

    private void validEmailCodeOk() {
        type = UsernameType.getType(username);
        // The code comes from the code field's listeners, and type is refreshed just before the
        // request.
        RegistrationRequests.verifyCode(getContext(), this, username, code, type, phoneCode);
    }

    private void register() {

        // This is sent as an empty string, unlike login, which sends null.
        String watsAppCode = "";
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.str_password),
                    Gravity.CENTER);
        } else if (!password.equals(password2)) {
            ToastUtil.showToastShort(activity,
                    GetResourceUtil.getString(activity, R.string.sb_pay_code_input_passcode_error), Gravity.CENTER);
            enableViews();
            hideWaitDialog();
            return;
        } else {
            showWaitDialog();
            disableViews();
            // The password is hashed with MD5Util.mmd5 before sending; code and type are the
            // values stored during the code step.
            RegistrationRequests.verifyRegistration(getContext(), this, username, code,
                    MD5Util.mmd5(password), type, phoneCode, watsAppCode);
        }
    }

    @Override
    public void onSuccess(String tag, Object result, JSONObject response) {
        // Replies are dispatched by tag string. Branches that return early skip the hide and
        // enable calls at the end, because isUserAlreadyRegistered has already made them.
        if ("submit_registration".equals(tag)) {
            // email_send_success starts the one-minute lockout on the get-code view, while
            // error_code relabels it with the retry text.
            if (JsonUtils.getString(response, "message").equals("email_send_success"))
                ViewsController.disableForOneMin(getContext(), tv_get_code);
            else if (JsonUtils.getString(response, "message").equals("error_code")) {
                tv_get_code.setText(getContext().getString(R.string.str_retry_again));
            }
        } else if ("TAG_VERIFY_CODE".equals(tag)) {
            // A reply carrying a non-empty user object means the address is already taken.
            if (isUserAlreadyRegistered(response)) {
                ToastUtil.showToastShort(getContext(), R.string.str_user_exist, Gravity.CENTER);
                return;
            } else if (JsonUtils.getString(response, "message").equals("valid_code")) {
                ViewsController.cancelDisableForOneMin(tv_get_code, drawable_tv_get_code, "        ✓       ");
                tv_get_code.setTextColor(getContext().getResources().getColor(R.color.color_login_code_valid));
                tv_get_code.setEnabled(false);
                password1_container.setVisibility(View.VISIBLE);
                password2_container.setVisibility(View.VISIBLE);
                user_container.setVisibility(View.GONE);
                vercode_container.setVisibility(View.GONE);
                tv_title.setText("设置密码");
                btn_register.setText("登录");
            } else if (JsonUtils.getString(response, "message").equals("error_code")) {
                ToastUtil.showToastShort(getContext(), R.string.sb_pay_code_phone_code_error, Gravity.CENTER);
            }
        } else if ("verify_registration".equals(tag)) {
            // Only when saveStandardLogin reports success is the registration bean text stored in
            // the static FragmentDashboard.registerBeans and the post-registration screen opened.
            if (LoginController.saveStandardLogin(getContext(), response, username, phoneCode)) {
                FragmentDashboard.registerBeans = JsonUtils.getString(response, "bean_user_register");
                DetailActivityNoCollapsing.openWithFragment(getContext(), PostRegistrationFragment.class.getName(),
                        null, true);
            }

        } else if ("TAG_VERIFY_WECHAT_WITHOUT_PASSWORD".equals(tag)) {
            if (isUserAlreadyRegistered(response)) {
                ToastUtil.showToastShort(getContext(), R.string.str_user_exist, Gravity.CENTER);
                return;
            }
        }
        // This is reached by every tag that does not return early, including tags that match no
        // branch.
        hideWaitDialog();
        enableViews();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onSuccess(String tag, Object result, String response) {

    }

    @Override
    public void onSuccess(String tag, Object result, JSONArray response) {

    }

    /**
     * Every path hides the wait dialog and re-enables the views before returning. It returns true
     * only when the reply holds a non-empty user object; a null or empty reply, or a missing or
     * empty user, gives false.
     */
    protected boolean isUserAlreadyRegistered(JSONObject response) {

        if (response == null || response.length() == 0) {
            hideWaitDialog();
            enableViews();
            return false;
        }
        JSONObject jsonObject = JsonUtils.getJsonObject(response, "user");
        if (jsonObject == null || jsonObject.length() == 0) {
        } else {
            hideWaitDialog();
            enableViews();

            return true;
        }
        hideWaitDialog();
        enableViews();

        return false;
    }


    public void setAutoOpenWebUrl(String autoOpenWebUrl) {
        this.autoOpenWebUrl = autoOpenWebUrl;
    }

    @SuppressWarnings("deprecation")
    private void handleLogin(int msg) {
        switch (msg) {
            case 101:
            case 149: {// 登录成功
                saveLoginType();
                MLog.i("BST_XMPP", getString(R.string.str_login_success));
                Intent intent = new Intent(activity, NewMainActivity.class);
                // The web page extra is added only when a URL was supplied through
                // setAutoOpenWebUrl.
                if(StringUtil.notNull(autoOpenWebUrl)){
                    intent.putExtra("GO_TO_WEB_PAGE",autoOpenWebUrl);
                }
                activity.finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sandboxPreferences.setIsFirstRun(false);
                startActivity(intent);
                hideWaitDialog();
                KeyBoardUtil.showOrHideKeyBoard(activity, et_password_input, false);
                break;
            }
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
                try {
                    // Disconnect failures are only printed, so the rest of this case still logs
                    // and restores the views.
                    ConnectionController.disconnect(activity);
                } catch (Exception e) {
                    XMPPServiceController.printStackTrace(e);
                }
                MLog.i("BST_XMPP", getString(R.string.str_login_fail));
                hideWaitDialog();
                enableViews();
                break;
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

            case 220:// 需要完善注册资料
                saveLoginType();
                hideWaitDialog();
                DetailActivityNoCollapsing.openWithFragment(activity, PostRegistrationFragment.class.getName(), null,
                        true);
                break;
            case 401:
            case 402:
                enableViews();
                hideWaitDialog();
                break;
            case 500:
                // This case only shows a toast; the dialog and views are left in their current
                // state.
                ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.str_internal_server_error),
                        Gravity.CENTER);
                break;
            case 2000: {
                Intent intent = new Intent(activity, NewMainActivity.class);
                activity.finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                hideWaitDialog();
                break;
            }
            default:
                break;
        }
    }

    /**
     * It clears the first-run flag and stores the username and country code. login_weichat is
     * saved as PHONE_NUMBER, the same as login_phone. Because login_method stays login_email in
     * this class, EMAIL is what gets stored.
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

    @Override
    public boolean currentUserHaveDisplayName(boolean currentUserHaveDisplayName) {
        if (currentUserHaveDisplayName) {
            handleLogin(149);
        } else {
            handleLogin(220);
        }

        return super.currentUserHaveDisplayName(currentUserHaveDisplayName);
    }

    enum LOGIN_METHOD {
        login_phone, login_email, login_weichat
    }

    /**
     * It plays a view translate animation, which only shifts the drawing. When the animation ends,
     * it clears it and writes the move into the real translation properties, so the view stays in
     * place and its touch area matches. A forward move adds the delta to the existing translation,
     * and a back move resets translation to zero. Example: Y from 0 to -300 with translationY at
     * -50 ends at -350.
     */
    public static void moveViewWithAnimation(final View layout, final float xfromDeltaX, final float xtoDeltaX,
                                             final float yfromDeltaY, final float ytoDeltaY, int durationMillis, int offsetMillis, final boolean isBack) {
        TranslateAnimation ani = new TranslateAnimation(xfromDeltaX, xtoDeltaX, yfromDeltaY, ytoDeltaY);
        ani.setInterpolator(new AccelerateDecelerateInterpolator());
        ani.setDuration(durationMillis);
        ani.setStartOffset(offsetMillis);
        ani.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The deltas are cast to int, so fractional offsets are dropped.
                int deltaX = (int) (xtoDeltaX - xfromDeltaX);
                int deltaY = (int) (ytoDeltaY - yfromDeltaY);
                // The current translation is read before clearAnimation so the new value builds on
                // where the view already sat.
                float tx = layout.getTranslationX();
                float ty = layout.getTranslationY();
                layout.clearAnimation();
                if (!isBack) {
                    layout.setTranslationX(deltaX + tx);
                    layout.setTranslationY(deltaY + ty);
                } else {
                    layout.setTranslationX(0);
                    layout.setTranslationY(0);
                }

            }
        });
        layout.startAnimation(ani);
    }


    @Override
    public void onResume() {
        super.onResume();
        // A new listener is registered on each resume; onPause removes it, so at most one is
        // attached at a time.
        listenerKeyboad();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (keyboardLayoutListener != null) {
            // Removing this same instance stops listeners from piling up across resume and pause
            // cycles.
            getActivity().getWindow().getDecorView().getViewTreeObserver()
                    .removeGlobalOnLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
    }

    private void listenerKeyboad() {
        getActivity().getWindow().getDecorView().getHeight();
        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    // This is the baseline visible height. It is zero until the first layout
                    // callback and is updated after each detected keyboard change.
                    int rootViewVisibleHeight = 0;

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        int visibleHeight = r.height();
                        System.out.println("" + visibleHeight);
                        // The first callback only records the baseline. Changes of 200 pixels or
                        // less later on leave the baseline and the layout untouched.
                        if (rootViewVisibleHeight == 0) {
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }
                        // 根视图显示高度没有变化，可以不用处理
                        if (rootViewVisibleHeight == visibleHeight) {
                            return;
                        }
                        // 高度变小，键盘弹出
                        if (rootViewVisibleHeight - visibleHeight > 200) {
                            // A shrink of more than 200 pixels counts as the keyboard opening. For
                            // example, a baseline of 1800 and a visible height of 1000 give 800,
                            // and a container top of 500 yields height 420, so the block rises 420
                            // pixels to sit 80 below its parent's top.
                            int height = input_container.getTop() - 80;
                            Log.e("777", "" + height);
                            moveViewWithAnimation(input_container, 0, 0, 0, -height, 300, 0, false);
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }
                        // 高度变高，键盘消失
                        if (visibleHeight - rootViewVisibleHeight > 200) {

                            // For a growth of more than 200 pixels, the current translation is
                            // read, for example -420, and the view is animated by +420 with isBack
                            // true, so the end handler sets translation to zero instead of adding
                            // to it.
                            int height = (int) input_container.getTranslationY();
                            moveViewWithAnimation(input_container, 0, 0, 0, -height, 300, 0, true);
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }
                    }
                };
        getActivity().getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(keyboardLayoutListener);
    }

}
