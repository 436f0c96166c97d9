/*
 * Runs the first step of registration. The user picks a phone or email layout, enters a username,
 * requests a captcha and then verifies it. A successful verify either opens step two or, when the
 * server returns an existing user, offers to log in with that response. The same screen starts
 * WeChat authorization; the response arrives through onNewIntent or onResume, and a background
 * task uses it to log in, with the returned code choosing the next screen. The click handlers
 * cache username, phoneCode and captcha in fields, and the later response callbacks read those
 * cached values. The request tags "submit_registration" and "TAG_VERIFY_CODE" tell the two server
 * responses apart in onSuccess.
 */
package cn.norvero.bdlsspace.modules.registration.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.controllers.UsernameType;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.controllers.WechatController;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.fragments.FragmentPhoneCodeSelector;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.models.PhoneCode;
import cn.norvero.bdlsspace.network.LoginController;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.LoginRequest;
import cn.norvero.bdlsspace.network.serverRequests.RegistrationRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.PhoneOrMailFormatCheckUtils;
import cn.norvero.bdlsspace.utils.VolleyUtils;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.network.LoginPostObjectGenerator;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.json.JsonUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract base for the registration step-one screens; it is also the WeChat event handler that
 * receives authorization requests and responses.
 */
@AnalystInstrumented
public abstract class FragmentRegistrationStepOneBase extends BaseFragment
        implements View.OnClickListener, IWXAPIEventHandler {

    /**
     * Argument keys written by makeArguments and read back in onCreate.
     */
    private static final String PARAM_LAYOUT_PHONE = "isPhone";
    private static final String PARAM_LAYOUT_USERNAME = "param_layout_username";

    /**
     * Request code for the phone code selector; onActivityResult uses it to route the result to
     * handlePhoneCodeResult.
     */
    public static final int REQUEST_PHONE_CODE = 100;
    /**
     * Result code set on the host activity when the user chooses to log in from the
     * already-registered dialog.
     */
    public static final int RESULT_REGISTRATION_LOGIN = 1003;

    protected enum AuthenticationMethod {
        wechat, mail, phone
    }

    protected TextInputLayout til_phone_code, til_user_name, til_captcha;
    protected TextView tv_phone_code;
    protected EditText et_user_name, et_captcha;
    protected Button bt_get_captcha, bt_register;
    protected View iv_wechat, iv_mail, iv_phone;

    protected BstXMPPPreferences preference;

    /**
     * Starts as phone, which matches the default of isPhoneLayout; setPhoneLayout and
     * setEmailLayout switch it.
     */
    protected AuthenticationMethod authenticationMethod = AuthenticationMethod.phone;

    /**
     * Replaced from the arguments in onCreate. Bundle.getBoolean returns false for a missing key,
     * so arguments without this key give the email layout.
     */
    protected boolean isPhoneLayout = true;

    /**
     * Filled from the input fields on click, so callbacks that arrive later (step two arguments,
     * the bind dialog, the saved login) use the values present when the request was sent.
     */
    protected String username;
    protected String phoneCode;
    protected String captcha;

    /**
     * Set from the cached username just before the verify request is sent.
     */
    protected UsernameType type;

    /**
     * Set once WeChat authorization has been requested, so onResume hands a stored response to
     * onResp only for a flow started here, and then clears the flag.
     */
    private boolean weChatAuthorizationInitiated = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_step_one_standard;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preference = BstXMPPPreferences.getInstance(activity);

        // Adjust-pan moves the window so the focused field stays visible when the keyboard opens,
        // instead of resizing the layout.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Bundle args = getArguments();
        // With no arguments the defaults stay: phone layout and no prefilled username.
        if (args != null) {
            isPhoneLayout = args.getBoolean(PARAM_LAYOUT_PHONE);
            username = args.getString(PARAM_LAYOUT_USERNAME);
        }
    }

    /**
     * Messages sent to this fragment are ignored.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void findViews(View view) {
        til_phone_code = ((TextInputLayout) view.findViewById(R.id.til_phone_code));
        tv_phone_code = ((TextView) view.findViewById(R.id.tv_phone_code));

        til_user_name = (TextInputLayout) view.findViewById(R.id.til_user_name);
        et_user_name = (EditText) til_user_name.findViewById(R.id.et_user_name);

        til_captcha = (TextInputLayout) view.findViewById(R.id.til_captcha);
        et_captcha = (EditText) view.findViewById(R.id.et_captcha);
        bt_get_captcha = (Button) view.findViewById(R.id.bt_get_captcha);
        // The captcha button starts disabled; validUserName enables it once the username is
        // acceptable.
        ViewsController.disableSandboxRedButton(context, bt_get_captcha);

        bt_register = (Button) view.findViewById(R.id.bt_register);
        // The register button is relabelled as "next" because it moves on to step two.
        bt_register.setText(R.string.str_next);

        iv_wechat = view.findViewById(R.id.iv_wechat);
        iv_mail = view.findViewById(R.id.iv_mail);
        iv_phone = view.findViewById(R.id.iv_phone);


        // The layout is chosen before any prefill because both layout methods clear the username
        // field, which would wipe a value set earlier.
        if (isPhoneLayout) {
            setPhoneLayout();
        } else {
            setEmailLayout();
        }


        // Prefill is followed by an explicit validation so the captcha button matches the
        // prefilled text right away.
        if (!TextUtils.isEmpty(username)) {
            et_user_name.setText(String.valueOf(username));
            validUserName();
        }
    }

    /**
     * Enables the captcha button for the current method. Mail needs a valid email format; phone
     * only needs non-empty text, and the full phone check waits for the click. For example, "abc"
     * in phone mode enables the button, and the click then fails isPhoneLegal.
     */
    private void validUserName() {
        String username = getUsername();

        switch (authenticationMethod) {
            case wechat:
                ViewsController.disableSandboxRedButton(context, bt_get_captcha);
                break;

            case mail:
                if (StringUtil.isEmail(username)) {
                    ViewsController.enableSandboxRedButton(context, bt_get_captcha);
                } else {
                    ViewsController.disableSandboxRedButton(context, bt_get_captcha);
                }

                break;

            case phone:
                if (TextUtils.isEmpty(username)) {
                    ViewsController.disableSandboxRedButton(context, bt_get_captcha);
                } else {
                    ViewsController.enableSandboxRedButton(context, bt_get_captcha);
                }
                break;
        }
    }

    /**
     * Builds the arguments read in onCreate; the username, if given, prefills the field and is
     * validated immediately.
     */
    public static Bundle makeArguments(boolean isPhone, String username) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_LAYOUT_PHONE, isPhone);
        bundle.putString(PARAM_LAYOUT_USERNAME, username);
        return bundle;
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ViewController.setListener(iv_wechat, this);
        ViewController.setListener(iv_mail, this);
        ViewController.setListener(iv_phone, this);

        ViewController.setListener(tv_phone_code, this);

        ViewController.setListener(bt_get_captcha, this);
        ViewController.setListener(bt_register, this);

        // Revalidates the captcha button on every edit of the username.
        et_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validUserName();
            }
        });

        // The register button is enabled only when both fields are non-empty, for example username
        // "a" and captcha "1". It is checked only on captcha edits, so a username change alone
        // does not update it.
        et_captcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(getUsername().length()>0 && getCaptcha().length()>0){
                    bt_register.setEnabled(true);
                    ViewsController.enableSandboxRedButton(context,bt_register);
                }else{
                    bt_register.setEnabled(false);
                    ViewsController.disableSandboxRedButton(context,bt_register);
                }
            }
        });
    }

    /**
     * The wait dialog stays up until onResume or onResp hides it; the flag lets onResume recognise
     * the response that comes back.
     */
    protected void openWeChatRegistration() {
        showWaitDialog();
        sandboxPreferences.setIsFirstRun(false);
        WechatController.requestWeChatAuth();
        weChatAuthorizationInitiated = true;
    }

    /**
     * Switches to phone mode: the country code field is shown and the phone icon is swapped for
     * the mail icon. Clearing the text fires the username watcher, which disables the captcha
     * button again.
     */
    protected void setPhoneLayout() {
        authenticationMethod = AuthenticationMethod.phone;

        ViewController.setVisible(true, til_phone_code);
        ViewController.hideView(iv_phone);
        ViewController.showView(iv_mail);

        et_user_name.setText(null);
        til_user_name.setHint(resources.getString(R.string.sb_registration_phone));
        et_user_name.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Email mode hides the country code field, so getPhoneCode returns null from here on.
     */
    protected void setEmailLayout() {
        authenticationMethod = AuthenticationMethod.mail;

        ViewController.setVisible(false, til_phone_code);
        ViewController.showView(iv_phone);
        ViewController.hideView(iv_mail);

        et_user_name.setText(null);
        til_user_name.setHint(resources.getString(R.string.sb_registration_email));
        et_user_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {

    }

    /**
     * The two tags come from the two request kinds sent in onClick. After the code is sent, the
     * captcha button is disabled for one minute to pace resends. On a verify response,
     * isUserAlreadyRegistered itself hides the dialog and re-enables the views.
     */
    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {
        String tagSubmitRegistration = "submit_registration";
        if (tagSubmitRegistration.equals(tag)) {
            hideWaitDialog();
            enableViews();
            showCodeSentDialog(et_user_name);
            ViewsController.disableForOneMin(context, bt_get_captcha);
        } else if ("TAG_VERIFY_CODE".equals(tag)) {
            if (isUserAlreadyRegistered(response)) {
                SnackUtils.showSnackToast(parentView, R.string.str_user_exist, true);
                showBindSuccessPopup(response);

            } else {
                // A new user moves to step two with the username, phone code and captcha cached
                // when the click was handled.
                DetailActivityNoCollapsing.openWithFragment(
                        context,
                        FragmentStandardRegistrationStepTwo.class.getName(),
                        FragmentRegistrationStepTwoBase.makeArguments(username, phoneCode, captcha),
                        true);
                hideWaitDialog();
                enableViews();
            }
        }
    }

    /**
     * Offers to log in as the existing account. The verify response is saved as the login, then
     * the home page opens. The result is set before finish so the calling activity receives
     * RESULT_REGISTRATION_LOGIN.
     */
    private void showBindSuccessPopup(JSONObject response) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.SandboxDialogBox);

        // The message is formatted with the cached username, the same value that was sent for
        // verification.
        alertDialogBuilder.setMessage(getString(R.string.str_already_registered_message, username));
        alertDialogBuilder.setTitle(R.string.str_notification);

        alertDialogBuilder.setPositiveButton(R.string.str_login,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideWaitDialog();
                        baseActivity.checkDisplayName();
                        sandboxPreferences.setIsFirstRun(false);

                        // Uses the response captured from the verify call together with the cached
                        // username and phone code.
                        LoginController.saveStandardLogin(context, response, username, phoneCode);
                        goToHomePage();
                        activity.setResult(RESULT_REGISTRATION_LOGIN, activity.getIntent());
                        activity.finish();
                    }
                });

        alertDialogBuilder.setNegativeButton(R.string.str_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialogBuilder.show();
    }

    @Override
    public void onSuccess(String tag, Object object, String response) {

    }

    /**
     * Replaces the activity intent before handleIntent so the WeChat API parses the new intent,
     * which leads to onReq or onResp.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getActivity().setIntent(intent);
        SandboxApp.getInstance().getWeChatAPI().handleIntent(getActivity().
                getIntent(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.str_register);
        // A WeChat response can be stored on the app instance instead of being delivered to this
        // handler. It is consumed once here and then cleared so a later resume does not replay it.
        // Without one, any wait dialog left from openWeChatRegistration is hidden.
        BaseResp weChatObject = SandboxApp.getInstance().getWeChatObject();
        if (weChatAuthorizationInitiated && weChatObject != null) {
            onResp(weChatObject);
            SandboxApp.getInstance().setWeChatObject(null);
            weChatAuthorizationInitiated = false;
        } else {
            hideWaitDialog();
        }
    }

    /**
     * Incoming WeChat requests only dismiss the wait dialog.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        hideWaitDialog();
    }

    /**
     * Only ERR_OK continues the login. There the response is a SendAuth.Resp, and its code is
     * reformatted, stored in preferences and passed to WeChatLoginTask, with the wait dialog still
     * showing. Denied, cancelled and every other error code hide the dialog and re-enable the
     * views.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                SnackUtils.showSnackToast(parentView, R.string.str_denied, true);
                hideWaitDialog();
                enableViews();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                SnackUtils.showSnackToast(parentView, R.string.str_cancelled, true);
                hideWaitDialog();
                enableViews();
                break;
            case BaseResp.ErrCode.ERR_OK:
                String wechatCode = ((SendAuth.Resp) baseResp).code;
                wechatCode = LoginPostObjectGenerator.makeWechatCodeString(wechatCode);
                getXMPPPreferences().setWechatCode(wechatCode);
                AsyncTaskController.startTask(new WeChatLoginTask(wechatCode));
                break;
            default:
                hideWaitDialog();
                enableViews();
                break;
        }
    }

    /**
     * Each path, including each early return, calls onClickEventExit to match the
     * onClickEventEnter at the top.
     */
    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.bt_get_captcha:
                // Cached before validation, so a rejected attempt still overwrites the previous
                // values.
                username = getUsername();
                phoneCode = getPhoneCode();

                UsernameType usernameType;
                if (TextUtils.isEmpty(username)) {
                    ViewsController.showEmptyFieldWarning(context, til_user_name, R.string.str_user_name);
                    EventTraceAnalyst.onClickEventExit();
                    return;
                } else {
                    // A username that UsernameType classes as Others is rejected before the
                    // method-specific checks.
                    usernameType = UsernameType.getType(username);
                    if (usernameType.equals(UsernameType.Others)) {
                        SnackUtils.showSnackToast(parentView, R.string.str_invalid_username, true);
                        EventTraceAnalyst.onClickEventExit();
                        return;
                    }
                }

                // WeChat mode has no case here and goes straight to the request.
                switch (authenticationMethod) {
                    case mail:
                        if (!StringUtil.isEmail(username)) {
                            SnackUtils.showSnackToast(parentView, R.string.str_invalid_phone_email, true);
                            EventTraceAnalyst.onClickEventExit();
                            return;
                        }
                        break;

                    case phone:
                        if (!PhoneOrMailFormatCheckUtils.isPhoneLegal(username)) {
                            SnackUtils.showSnackToast(parentView, R.string.str_invalid_phone_number, true);
                            EventTraceAnalyst.onClickEventExit();
                            return;
                        }
                        break;
                }

                // The views stay disabled until the "submit_registration" response re-enables them
                // in onSuccess.
                showWaitDialog();
                RegistrationRequests.submitRegistration(context, this, username, usernameType, phoneCode);
                disableViews();
                break;
            case R.id.bt_register:
                // When this returns true it has already disabled the views and shown the wait
                // dialog.
                if (isInfoQualifiedForVerification()) {
                    type = UsernameType.getType(username);
                    RegistrationRequests.verifyCode(context, this, username, captcha, type, phoneCode);
                } else {
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }
                break;

            case R.id.iv_wechat:
                openWeChatRegistration();
                break;
            case R.id.iv_mail:
                setEmailLayout();
                break;

            case R.id.iv_phone:
                setPhoneLayout();
                break;

            case R.id.tv_phone_code:
                // The selected code comes back through onActivityResult with REQUEST_PHONE_CODE.
                Intent intent = DetailActivity.makeIntent(activity, FragmentPhoneCodeSelector.class.getName(), null, true);
                startActivityForResult(intent, REQUEST_PHONE_CODE);
                break;

        }
        EventTraceAnalyst.onClickEventExit();
    }

    /**
     * Caches username, phone code and captcha, and warns on the first empty field. On success it
     * also disables the views and shows the wait dialog, so the caller only has to send the
     * request.
     */
    protected boolean isInfoQualifiedForVerification() {
        username = getUsername();
        phoneCode = getPhoneCode();

        if (TextUtils.isEmpty(username)) {
            ViewsController.showEmptyFieldWarning(context, til_user_name, R.string.str_user_name);
            return false;
        } else {
            captcha = getCaptcha();

            // An empty captcha shows the warning and falls through to the final false.
            if (TextUtils.isEmpty(captcha)) {
                ViewsController.showEmptyFieldWarning(context, til_captcha, R.string.str_captcha);
            } else {
                disableViews();
                showWaitDialog();
                return true;
            }
        }
        return false;
    }

    /**
     * Each branch returns the same trimmed text from the username field, whatever the method.
     */
    protected String getUsername() {
        switch (authenticationMethod) {
            case wechat:
                return et_user_name.getText().toString().trim();

            case mail:
                return et_user_name.getText().toString().trim();

            case phone:
                return et_user_name.getText().toString().trim();

            default:
                break;
        }

        return et_user_name.getText().toString().trim();
    }

    /**
     * Returns null in mail mode, so email registrations send and pass on a null phone code; other
     * modes read the selector label.
     */
    protected String getPhoneCode() {
        switch (authenticationMethod) {
            case wechat:
                return tv_phone_code.getText().toString().trim();

            case mail:
                return null;

            case phone:
                return tv_phone_code.getText().toString().trim();

            default:
                break;
        }

        return tv_phone_code.getText().toString().trim();
    }

    protected String getCaptcha() {
        return et_captcha.getText().toString().trim();
    }

    /**
     * Returns true only when the response has a non-empty "user" object; for example {"user":{}}
     * gives false. Every branch hides the wait dialog and re-enables the views, so callers do not
     * need to.
     */
    protected boolean isUserAlreadyRegistered(JSONObject response) {
        boolean isAlreadyRegistered = false;

        if (response == null || response.length() == 0) {
            hideWaitDialog();
            enableViews();
        } else {
            JSONObject jsonObject = JsonUtils.getJsonObject(response, "user");
            if (jsonObject == null || jsonObject.length() == 0) {
                hideWaitDialog();
                enableViews();
            } else {
                hideWaitDialog();
                enableViews();
                isAlreadyRegistered = true;
            }
        }

        return isAlreadyRegistered;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the phone code selector result is handled; other request codes are ignored here.
        switch (requestCode) {
            case REQUEST_PHONE_CODE:
                handlePhoneCodeResult(resultCode, data);
                break;
        }
    }

    /**
     * Only result code 1 with a "phone_code" extra updates the label; a missing or blank code
     * leaves the previous one in place.
     */
    private void handlePhoneCodeResult(int resultCode, Intent data) {
        switch (resultCode) {
            case 1:
                PhoneCode phoneCode = (PhoneCode) data.getSerializableExtra("phone_code");
                if (phoneCode != null) {
                    String code = phoneCode.getCode();
                    if (!TextUtils.isEmpty(code)) {
                        tv_phone_code.setText(code);
                    }
                }
                break;
        }
    }

    /**
     * Locks every input while a request is running. bt_register is not in this list; the captcha
     * watcher drives its state.
     */
    @Override
    protected void disableViews() {
        super.disableViews();
        ViewsController.disableView(til_phone_code);
        ViewsController.disableView(tv_phone_code);
        ViewsController.disableView(til_user_name);
        ViewsController.disableView(et_user_name);
        ViewsController.disableView(til_captcha);
        ViewsController.disableView(et_captcha);
        ViewsController.disableView(bt_get_captcha);
        ViewsController.disableView(iv_wechat);
        ViewsController.disableView(iv_phone);
        ViewsController.disableView(iv_mail);
    }

    /**
     * Mirror of disableViews, with the same set of views.
     */
    @Override
    protected void enableViews() {
        super.enableViews();
        ViewsController.enableView(til_phone_code);
        ViewsController.enableView(tv_phone_code);
        ViewsController.enableView(til_user_name);
        ViewsController.enableView(et_user_name);
        ViewsController.enableView(til_captcha);
        ViewsController.enableView(et_captcha);
        ViewsController.enableView(bt_get_captcha);
        ViewsController.enableView(iv_wechat);
        ViewsController.enableView(iv_phone);
        ViewsController.enableView(iv_mail);
    }

    /**
     * Runs the WeChat login call; the callbacks then drive the UI through handleLogin.
     */
    @AnalystInstrumented
    class WeChatLoginTask extends AsyncTask<Object, Void, Void> implements TraceFieldInterface {
        /**
         * Trace unit stored by _nbs_setTrace for the instrumented analytics.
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
        protected Void doInBackground(Object... params) {
            // The code was already reformatted in onResp before the task was created.
            LoginRequest.wechatLogin(context, new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    showWaitDialog();
                    // The code returned after the WeChat data is saved decides where handleLogin
                    // navigates.
                    int responseCode = LoginController.saveWechatDataAndSetAuth(context, response, true);
                    handleLogin(responseCode);
                }

                @Override
                public void onError(int responseCode, VolleyError error) {
                    hideWaitDialog();
                    enableViews();
                    VolleyUtils.showVolleyErrorLogAndSnack(baseActivity, parentView, error);
                    // Failures also go to handleLogin with the error's response code, so a
                    // matching code still navigates.
                    handleLogin(responseCode);
                }
            }, code);
            return null;
        }
    }

    /**
     * Code 2000 opens the main screen and code 2001 opens the WeChat registration step; any other
     * code does nothing here.
     */
    @SuppressLint("WrongConstant")
    private void handleLogin(int responseCode) {
        switch (responseCode) {
            case 2000:
                // Start home activity.
                Intent intent = new Intent(context, NewMainActivity.class);
                // The current activity is finished before the main activity starts. CLEAR_TOP
                // removes activities above an existing NewMainActivity instance in the task.
                getActivity().finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                hideWaitDialog();
                break;

            case 2001:
                // No arguments are passed; the WeChat code reaches that step only through the
                // preferences written in onResp.
                DetailActivityNoCollapsing.openWithFragment(
                        activity,
                        FragmentWechatRegistrationStepOne.class.getName(),
                        null,
                        true);
                break;
        }
    }
}
