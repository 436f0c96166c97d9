/*
 * Drives the login screen: a two-step sign-in by phone or email, WeChat sign-in, a guest skip and
 * the hand-off to registration. In step one the next button asks the server whether the account
 * exists, then either reveals the password step or opens registration. The login button sends the
 * credentials, and every server outcome reaches handleLogin as a status code, which stores
 * preferences and picks the next screen. A WeChat reply arrives through onNewIntent, or through a
 * response held on SandboxApp that onResume consumes once weChatAuthorizationInitiated is set. The
 * fields username, password, phoneCode and authenticationMethod are written by the input handlers
 * and later read by handleLogin.
 */
package cn.norvero.bdlsspace.modules.login.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.controllers.WechatController;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.modules.registration.activities.PostRegistrationFragment;
import cn.norvero.bdlsspace.modules.registration.fragments.FragmentRegistrationStepOneBase;
import cn.norvero.bdlsspace.modules.registration.fragments.FragmentStandardRegistrationStepOne;
import cn.norvero.bdlsspace.modules.registration.fragments.FragmentWechatRegistrationStepOne;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.fragments.FragmentPhoneCodeSelector;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.models.PhoneCode;
import cn.norvero.bdlsspace.modules.tutorial.activities.TutorialActivity;
import cn.norvero.bdlsspace.modules.user.fragments.FragmentForgotPassword;
import cn.norvero.bdlsspace.network.LoginController;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.LoginRequest;
import cn.norvero.bdlsspace.ui.activities.DetailActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.KeyBoardUtil;
import cn.norvero.bdlsspace.utils.PhoneOrMailFormatCheckUtils;
import cn.norvero.bdlsspace.utils.VolleyUtils;

import com.android.volley.VolleyError;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.contentdata.LoginType;
import com.caltevan.akario.xmpp.ConnectionController;
import com.caltevan.network.LoginPostObjectGenerator;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.MLog;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.json.JsonUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentLogin extends BaseFragment implements View.OnClickListener,TextWatcher,IWXAPIEventHandler {

    private static final String TAG = FragmentLogin.class.getSimpleName();
    @SuppressWarnings("unused")
    private String username, password, phoneCode;
    private EditText et_user_name, et_password;
    private TextView tv_forget_password, tv_phone_code;
    private Button bt_login, bt_register_white;
    private ImageView iv_background,iv_wechat_login,iv_email_login,iv_phone_login;
    private View rl_bottom_container, view_diver;
    private View main_layout, rl_bottom_buttons_container;

    /**
     * Chooses which validation onLoginPressed and inputAccountNext apply and which LoginType
     * handleLogin stores; displayEmailLogin and displayPhoneLogin switch it between mail and
     * phone.
     */
    protected AuthenticationMethod authenticationMethod = AuthenticationMethod.phone;

    private boolean inViewPager = false;

    /**
     * Request code for the phone-code picker; onActivityResult routes its result to
     * handlePhoneCodeResult.
     */
    public final static int REQUEST_PHONE_CODE = 100;

    /**
     * Request code for both registration launches; onActivityResult routes it to
     * handleRegistrationCodeResult, where result 1003 closes the host activity.
     */
    public final static int REQUEST_REGISTRATION = 200;

    private Button next_step;

    private TextView tv_account;

    private TextView tv_phone_show_code;

    private TextView tv_skip;

    /**
     * Set by inputAccountNext from the chosen method and passed to the registration screen so that
     * it opens in the matching phone or email layout.
     */
    private boolean isPhoneLayout = true;

    private BstXMPPPreferences preference;

    /**
     * Set when the WeChat button is pressed, so that onResume only consumes a stored WeChat
     * response that this fragment asked for; onResume clears it after handling.
     */
    private boolean weChatAuthorizationInitiated = false;

    /**
     * When non-null, handleLogin forwards this to the main activity as the GO_TO_WEB_PAGE extra
     * after a successful login.
     */
    private String autoOpenWebUrl;

    /**
     * Step one holds the account entry and step two the password entry; only one is meant to be
     * visible, and onBackPressed uses the visibility of step two to decide whether to step back.
     */
    View rl_step_one,rl_step_two;

    /**
     * Result callbacks required by the base class; this fragment ignores them and handles its own
     * requests through LoginRequest listeners.
     */
    @Override
    public void onSuccess(String tag, Object successCode, JSONArray resultSet) {

    }

    @Override
    public void onSuccess(String tag, Object successCode, JSONObject resultSet) {
    }

    @Override
    public void onSuccess(String tag, Object successCode, String url) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here because populateDefaultUsername, which runs from onCreateView, reads the
        // stored country code from it.
        preference = BstXMPPPreferences.getInstance(activity);
    }

    public void setAutoOpenWebUrl(String url) {
        this.autoOpenWebUrl = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // populateDefaultUsername dereferences et_user_name, so it relies on super.onCreateView
        // having already bound the views.
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        populateDefaultUsername();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Either display branch clears the username field and shows step one, so every resume
        // returns the form to the account-entry step.
        populateDefaultUsername();
        // main_layout is hidden in findViews and only shown here, once the form has been reset.
        ViewController.showView(main_layout);
        updateLoginUI();

        // WeChat getting response
        BaseResp resp = SandboxApp.getInstance().getWeChatObject();
        // Both conditions are needed: the flag shows this fragment started the WeChat request, and
        // the response is only non-null once the WeChat callback has stored it. The response is
        // then cleared so that a later resume cannot process it twice.
        if (weChatAuthorizationInitiated && resp != null) {
            this.onResp(resp);
            SandboxApp.getInstance().setWeChatObject(null);
            weChatAuthorizationInitiated = false;
        } else {
            // Covers a return from WeChat with no response yet, or any ordinary resume, so the
            // dialog shown by the WeChat click does not stay up.
            hideWaitDialog();
        }
    }

    /**
     * Picks phone or email entry from the type of lastSuccessLogin, fills the field only when that
     * value is non-empty, and falls back to the stored country code when no phone code has been
     * chosen yet.
     */
    private void populateDefaultUsername() {
        String lastSuccessLogin = "";
        if (UsernameType.getType(lastSuccessLogin) == UsernameType.Email) {

            displayEmailLogin();
        } else {

            displayPhoneLogin();
        }
        if (!TextUtils.isEmpty(lastSuccessLogin)) {
            et_user_name.setText(lastSuccessLogin);
        }
        // A code chosen earlier in this session (for example +44 from the picker) is kept; the
        // stored country code is used only while phoneCode is empty.
        if (TextUtils.isEmpty(phoneCode)) {
            phoneCode = preference.getCountryCode();
        }
        if (!TextUtils.isEmpty(phoneCode)) {
            tv_phone_code.setText(phoneCode);
        }

    }

    public void isInViewPager(boolean bool) {
        inViewPager = bool;
    }

    @Override
    protected void findViews(View rootView) {

        // region Main Views
        main_layout = rootView.findViewById(R.id.main_layout);
        // Hidden until onResume has reset the form, so the user never sees a half-initialised
        // layout.
        ViewController.hideView(main_layout);
        tv_phone_code = (TextView) rootView.findViewById(R.id.tv_phone_code);
        et_user_name = (EditText) rootView.findViewById(R.id.et_user_name);
        et_password = (EditText) rootView.findViewById(R.id.et_password);
        bt_login = (Button) rootView.findViewById(R.id.bt_login);
        // Starts disabled; updateLoginUI enables it only once both the username and the password
        // are non-empty.
        bt_login.setEnabled(false);
        rl_bottom_buttons_container = rootView.findViewById(R.id.rl_bottom_buttons_container);
        bt_register_white = (Button) rl_bottom_buttons_container.findViewById(R.id.bt_register_white);
        iv_background = (ImageView) rootView.findViewById(R.id.iv_background);
        ViewController.showView(iv_background);
        rl_bottom_container = rootView.findViewById(R.id.rl_bottom_container);
        iv_wechat_login = (ImageView) rootView.findViewById(R.id.iv_wechat_login);
        iv_email_login = (ImageView) rootView.findViewById(R.id.iv_email_login);
        iv_phone_login = (ImageView) rootView.findViewById(R.id.iv_phone_login);
        tv_forget_password = (TextView) rootView.findViewById(R.id.tv_forget_password);

        next_step = (Button) rootView.findViewById(R.id.next_step);

        tv_skip = (TextView) rootView.findViewById(R.id.tv_skip);

        view_diver = rootView.findViewById(R.id.view_diver);

        tv_account = (TextView) rootView.findViewById(R.id.tv_account);

        tv_phone_show_code = (TextView) rootView.findViewById(R.id.tv_phone_show_code);

        rl_step_one = rootView.findViewById(R.id.rl_step_one);

        rl_step_two = rootView.findViewById(R.id.rl_step_two);
        // endregion

        if (getActivity() instanceof TutorialActivity) {
            addMarginToBottomUI();
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ViewController.setListener(tv_phone_code, this);
        ViewController.setListener(tv_forget_password, this);
        ViewController.setListener(bt_login, this);
        ViewController.setListener(bt_register_white, this);
        ViewController.setListener(iv_wechat_login,this);
        ViewController.setListener(iv_email_login,this);
        ViewController.setListener(iv_phone_login,this);
        ViewController.setListener(next_step,this);
        ViewController.setListener(tv_skip,this);

        et_user_name.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
        // Taps on the background reach onClick with the main_layout id, which hides the keyboard.
        main_layout.setOnClickListener(this);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    /**
     * Maps a status code from a login, check or WeChat request, or from
     * currentUserHaveDisplayName, to a UI outcome. Failure codes re-enable the inputs and hide the
     * dialog. 101 and 149 store the session preferences and open the main activity. 220 stores
     * them and opens post-registration. 2001 opens WeChat registration and 2000 opens the main
     * activity directly. Any other status is ignored.
     */
    private void handleLogin(int status) {
        switch (status) {
            case 2:
            case 102:
            case 150:
                enableViews();
                hideWaitDialog();
                try
                {
                    // On these failures the XMPP connection is dropped; an exception from
                    // disconnect is only logged, so the views are still re-enabled.
                    ConnectionController.disconnect(activity);
                }catch (Exception e)
                {
                    XMPPServiceController.printStackTrace(e);
                }
                MLog.i("BST_XMPP", activity.getString(R.string.str_login_fail));
                hideWaitDialog();
                enableViews();
                break;
            case 1:
                MLog.i("BST_XMPP", activity.getString(R.string.str_login_error));
                enableViews();
                hideWaitDialog();
                break;
            case 169:
                hideWaitDialog();
                enableViews();
                break;
            case 401:
            case 402:
                enableViews();
                hideWaitDialog();
                break;
            case 500:
                SnackUtils.showSnackToast(parentView, R.string.str_internal_server_error, true);
                enableViews();
                hideWaitDialog();
                break;
            case 124:
            case 142:
                MLog.i("BST_XMPP", getString(R.string.str_service_not_logged));
                enableViews();
                hideWaitDialog();
                break;
            case 101:
            case 149:
                {
                // Marks onboarding as done so that later launches skip the first-run path.
                sandboxPreferences.setIsFirstRun(false);
                preference.setUsername(username);
                preference.setCountryCode(phoneCode);

                // Only mail stores LoginType.EMAIL; both phone and wechat store PHONE_NUMBER.
                switch (authenticationMethod) {
                    case wechat:
                        preference.setLoginType(LoginType.PHONE_NUMBER);
                        break;
                    case mail:
                        preference.setLoginType(LoginType.EMAIL);
                        break;
                    case phone:
                        preference.setLoginType(LoginType.PHONE_NUMBER);
                        break;
                }

                MLog.i("BST_XMPP", activity.getString(R.string.str_login_success));


                Intent intent = new Intent(activity, NewMainActivity.class);

                // Carries a pending web page through login, for example a link set via
                // setAutoOpenWebUrl before the user signs in.
                if (StringUtil.notNull(autoOpenWebUrl)) {
                    intent.putExtra("GO_TO_WEB_PAGE", autoOpenWebUrl);
                }
                // The host activity is finished before the new one starts, and CLEAR_TOP removes
                // any existing main activity above the target, so back does not return to the
                // login screen.
                getActivity().finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sandboxPreferences.setIsFirstRun(false);
                startActivity(intent);
                hideWaitDialog();
                break;}
            // Same preference writes as the success case, but it opens the post-registration
            // screen instead of the main activity and does not finish the host.
            case 220:
                sandboxPreferences.setIsFirstRun(false);
                preference.setUsername(username);
                preference.setCountryCode(phoneCode);

                switch (authenticationMethod) {
                    case wechat:
                        preference.setLoginType(LoginType.PHONE_NUMBER);
                        break;
                    case mail:
                        preference.setLoginType(LoginType.EMAIL);
                        break;
                    case phone:
                        preference.setLoginType(LoginType.PHONE_NUMBER);
                        break;
                }

                sandboxPreferences.setIsFirstRun(false);
                hideWaitDialog();
                DetailActivityNoCollapsing.openWithFragment(context, PostRegistrationFragment.class.getName(), null, true);
                break;

            case 2001:

                // Opens WeChat registration; this branch neither hides the wait dialog nor
                // re-enables the views.
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentWechatRegistrationStepOne.class.getName(), null, true);
                break;

            // Goes straight to the main activity without writing the session preferences that the
            // 101/149 branch writes.
            case 2000:
                Intent wechatIntent = new Intent(context, NewMainActivity.class);
                getActivity().finish();
                wechatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(wechatIntent);
                hideWaitDialog();
                break;


        }
    }

    // region Buttons Listeners
    protected void onLoginPressed() {
        // Validates the username against the selected method, then the password, and only then
        // shows the wait dialog and sends the login request. Each validation failure returns early
        // with a snack.
        username = et_user_name.getText().toString();
        if (TextUtils.isEmpty(username)) {
            SnackUtils.showSnackToast(parentView, R.string.str_user_name, true);
            enableViews();
            hideWaitDialog();
            return;
        } else {
            UsernameType usernameType;
            usernameType = UsernameType.getType(username);

            switch (authenticationMethod) {
                case mail:
                    // Email logins send no phone code, so phoneCode is nulled here before the
                    // request.
                    phoneCode = null;
                    if (!usernameType.equals(UsernameType.Email)) {
                        SnackUtils.showSnackToast(parentView, R.string.str_invalid_username, true);
                        return;
                    }
                    break;
                case phone:
                    // The code shown in tv_phone_code is what gets sent, so a picker result
                    // applied in handlePhoneCodeResult takes effect here.
                    phoneCode = tv_phone_code.getText().toString();
                    if (!usernameType.equals(UsernameType.Phone)) {
                        SnackUtils.showSnackToast(parentView, R.string.str_invalid_username, true);
                        return;
                    }
                    break;
            }
        }
        password = et_password.getText().toString();
        if (TextUtils.isEmpty(password)) {
            SnackUtils.showSnackToast(parentView, R.string.str_password, true);
        } else {
            // The inputs stay disabled until a callback path calls enableViews, via the error
            // branches or the failure statuses of handleLogin.
            showWaitDialog(R.string.str_logging_in);
            disableViews();
            LoginRequest.login(context, new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject res) {
                    // Success work runs in a separate task that gets the captured username and
                    // phoneCode; it reports back through currentUserHaveDisplayName.
                    AsyncTaskController.startTask(new LoginController.StandardLoginSuccessTask(baseActivity, res, username, phoneCode));
                }

                @Override
                public void onError(int statusCode, VolleyError error) {
                    // A status of -1 is treated as no network: a snack is shown and the error body
                    // is not parsed.
                    if (statusCode == -1) {
                        SnackUtils.showSnackToast(parentView, R.string.network_unavailable, true);
                        hideWaitDialog();
                        enableViews();
                    } else {
                        // Both run: handleLogin restores the UI for known failure codes, and
                        // handleLoginError then shows the server's message or the generic one.
                        handleLogin(statusCode);
                        handleLoginError(error);
                    }
                }
            }, username, password, phoneCode, null);
        }
    }

    /**
     * Falls back to the generic str_login_error when there is no error, no response, no body, an
     * empty body, a body that is not JSON or one with no message. For example, a body of
     * {"message":"x"} shows "x".
     */
    private void handleLoginError(VolleyError volleyError) {
        if (volleyError == null) {

            displayLoginError(null);
            return;
        }
        if (volleyError.networkResponse == null || volleyError.networkResponse.data == null) {
            displayLoginError(null);
            return;
        }

        try {

            // The charset-name constructor declares UnsupportedEncodingException, which is caught
            // below and falls back to the generic message.
            final String errorMessage = new String(volleyError.networkResponse.data, "utf-8");
            if (TextUtils.isEmpty(errorMessage)) {
                displayLoginError(null);
            } else {
                try {
                    displayLoginError(JsonUtils.getString(JSONObjectInstrumentation.init(errorMessage), "message"));
                } catch (JSONException ignored) {
                    displayLoginError(null);
                }
            }
        } catch (UnsupportedEncodingException uee) {
            displayLoginError(null);
        }
    }

    /**
     * A null or empty string shows the generic str_login_error resource; any other text is shown
     * as given.
     */
    private void displayLoginError(String errorString) {
        if (TextUtils.isEmpty(errorString)) {
            SnackUtils.showSnackToast(parentView, R.string.str_login_error, true);
        } else {
            SnackUtils.showSnackToast(parentView, errorString, true);
        }
    }

    private void onPhoneCodePressed() {
        // The picker's result comes back through onActivityResult with REQUEST_PHONE_CODE.
        startActivityForResult(DetailActivity.makeIntent(activity, FragmentPhoneCodeSelector.class.getName(), null, true), REQUEST_PHONE_CODE);
    }


    @Override
    public void onClick(View view) {
        // Every click is bracketed by the analytics enter and exit calls, so the exit call at the
        // end must stay reachable for every id.
        EventTraceAnalyst.onClickEventEnter(view,this);
        switch (view.getId()) {
            case R.id.tv_phone_code:
                onPhoneCodePressed();
                break;
            case R.id.bt_login:
                onLoginPressed();
                break;
            case R.id.bt_register_white:
                startActivityForResult(DetailActivityNoCollapsing.makeIntent(activity, FragmentStandardRegistrationStepOne.class.getName(), null, true), REQUEST_REGISTRATION);
                break;
            case R.id.iv_wechat_login:
                // The dialog stays up until the response is processed in onResp or onResume hides
                // it; the flag is set so that onResume knows to consume the stored response.
                showWaitDialog();
                sandboxPreferences.setIsFirstRun(false);
                WechatController.requestWeChatAuth();
                weChatAuthorizationInitiated = true;
                break;
            case R.id.iv_email_login:
                displayEmailLogin();
                break;
            case R.id.iv_phone_login:
                displayPhoneLogin();
                break;
            case R.id.main_layout:
                ViewController.hideKeyboard(activity, main_layout);
                break;
            case R.id.next_step:
                inputAccountNext();
                break;
            case R.id.tv_forget_password:
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentForgotPassword.class.getName(), null, false);
                break;

            case R.id.tv_skip:
                showWaitDialog();
                // Skip marks the session as a guest and then leaves for the main activity in the
                // same way as a successful login, finishing this activity first.
                baseActivity.setGuestUser();
                Intent intentSkip = new Intent(activity, NewMainActivity.class);
                getActivity().finish();
                intentSkip.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sandboxPreferences.setIsFirstRun(false);
                startActivity(intentSkip);
                hideWaitDialog();
                break;
            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    /**
     * Step-one handler: clears any typed password, validates the account for the selected method,
     * then asks the server whether it exists. An existing account moves to step two, and an
     * unknown one opens registration with the account prefilled.
     */
    private void inputAccountNext() {
        username = et_user_name.getText().toString();
        et_password.setText("");
        password = "";
        if (TextUtils.isEmpty(username)) {
            SnackUtils.showSnackToast(parentView, R.string.str_user_name, true);
            enableViews();
            hideWaitDialog();
        } else {
            UsernameType usernameType;
            usernameType = UsernameType.getType(username);

            switch (authenticationMethod) {
                case mail:
                    phoneCode = null;
                    // The email is rejected only when both checks fail, so passing either
                    // UsernameType or isEmail is enough; for example an address that only isEmail
                    // accepts still goes through.
                    if (!usernameType.equals(UsernameType.Email)&&!PhoneOrMailFormatCheckUtils.isEmail(username)) {
                        KeyBoardUtil.showOrHideKeyBoard(activity,et_user_name,false);
                        SnackUtils.showSnackToast(parentView, R.string.str_invalid_phone_email, true);
                        return;
                    }
                    isPhoneLayout = false;
                    break;
                case phone:
                    phoneCode = tv_phone_code.getText().toString();
                    // The legality check only runs when the input is recognised as a phone number;
                    // input of any other type goes to the server unchecked.
                    if (usernameType.equals(UsernameType.Phone)) {
                        if (!PhoneOrMailFormatCheckUtils.isPhoneLegal(username)) {
                            KeyBoardUtil.showOrHideKeyBoard(activity,et_user_name,false);
                            SnackUtils.showSnackToast(parentView, R.string.str_invalid_phone_number, true);
                            return;
                        }
                    }

                    isPhoneLayout = true;
                    break;
            }

            LoginRequest.check(context, new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject res) {

                    // The user_exist flag in the check response decides between showing the
                    // password step and going to registration.
                    boolean isExist = Boolean.valueOf(JsonUtils.getBoolean(res, "user_exist"));

                    if (isExist) {

                        ViewController.setVisible(true,rl_step_two);
                        ViewController.setVisible(false,rl_step_one);
                        // Email accounts leave phoneCode null, so the code label is hidden and
                        // only the account is shown; for a phone account such as code +86, the
                        // label shows +86 next to the number.
                        if (TextUtils.isEmpty(phoneCode)){

                            ViewController.setVisible(false,tv_phone_show_code);
                            tv_account.setText(String.valueOf(username));
                        }else {
                            ViewController.setVisible(true,tv_phone_show_code);
                            tv_phone_show_code.setText(String.valueOf(phoneCode));
                            tv_account.setText(String.valueOf(username));

                        }

                    } else {
                       // Passes isPhoneLayout and the typed username so that registration opens in
                       // the same mode with the account already filled in.
                       startActivityForResult(DetailActivityNoCollapsing.makeIntent(activity, FragmentStandardRegistrationStepOne.class.getName(), FragmentRegistrationStepOneBase.makeArguments(isPhoneLayout,username), true), REQUEST_REGISTRATION);
                    }
                }

                @Override
                public void onError(int statusCode, VolleyError error) {
                    hideWaitDialog();
                    enableViews();
                    // The error is shown first, and then the status is mapped by handleLogin,
                    // which may also re-enable the views for known codes.
                    VolleyUtils.showVolleyErrorLogAndSnack(baseActivity, parentView, error);
                    handleLogin(statusCode);
                }
            }, username, phoneCode);
        }
    }

    // endregion

    // region Secondary Views Handler
    private void displayEmailLogin() {
        // Switching methods always returns to step one and clears the username; clearing the text
        // fires the watcher, which disables the login button again.
        authenticationMethod = AuthenticationMethod.mail;
        ViewController.setVisible(true,rl_step_one);
        ViewController.setVisible(false,rl_step_two);

        ViewController.setVisible(true, iv_phone_login);
        ViewController.setVisible(false,iv_email_login);
        ViewController.setVisible(false,tv_phone_code);
        ViewController.setVisible(false,view_diver);
        et_user_name.setText(null);
        // An email keyboard for mail entry; tv_phone_code and its divider are hidden because email
        // logins carry no phone code.
        et_user_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        et_user_name.setHint(R.string.sb_login_email);

    }

    private void displayPhoneLogin() {
        // Mirror of displayEmailLogin: shows the phone code and divider, offers the email icon as
        // the alternative, and sets a phone keyboard.
        authenticationMethod = AuthenticationMethod.phone;
        ViewController.setVisible(true,rl_step_one);
        ViewController.setVisible(false,rl_step_two);

        ViewController.setVisible(true,view_diver);
        ViewController.setVisible(false,iv_phone_login);
        ViewController.setVisible(true,iv_email_login);
        ViewController.setVisible(true,tv_phone_code);
        et_user_name.setText(null);
        et_user_name.setInputType(InputType.TYPE_CLASS_PHONE);
        et_user_name.setHint(R.string.sb_login_phone);

    }
    // endregion

    // region UI
    private void updateLoginUI() {

        // Guarded because the watcher callbacks and onResume can reach this before the button is
        // bound.
        if (bt_login != null) {
            if (TextUtils.isEmpty(et_user_name.getText())) {
                bt_login.setEnabled(false);
            } else if (TextUtils.isEmpty(et_password.getText())) {
                bt_login.setEnabled(false);
            } else {
                bt_login.setEnabled(true);
            }
        }
    }
    // endregion

    // region Text Watcher
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs on every watcher callback; beforeTextChanged still sees the old text, and
        // afterTextChanged gives the final state.
        updateLoginUI();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateLoginUI();
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateLoginUI();
    }
    // endregion

    protected enum AuthenticationMethod {
        wechat, mail, phone
    }

    @Override
    protected void disableViews() {
        super.disableViews();
        ViewsController.disableView(et_user_name);
        ViewsController.disableView(et_password);
        ViewsController.disableView(bt_register_white);
        ViewsController.disableView(bt_login);
    }

    /**
     * Re-enables bt_login without checking the fields; the next text change applies the rule of
     * updateLoginUI again.
     */
    @Override
    protected void enableViews() {
        super.enableViews();
        ViewsController.enableView(et_user_name);
        ViewsController.enableView(et_password);
        ViewsController.enableView(bt_register_white);
        ViewsController.enableView(bt_login);
    }

    public void addMarginToBottomUI() {
        if (rl_bottom_container != null) {
            // The cast requires rl_bottom_container to sit in a RelativeLayout; only the bottom
            // margin is set, to the very_large_spacing dimension.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_bottom_container.getLayoutParams();
            lp.setMargins(0, 0, 0, (int) resources.getDimension(R.dimen.very_large_spacing));
            rl_bottom_container.setLayoutParams(lp);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored on the activity first so that handleIntent reads this intent
        // and not the one that started the activity; WeChat then calls onReq or onResp on this
        // fragment.
        getActivity().setIntent(intent);
        SandboxApp.getInstance().getWeChatAPI().handleIntent(getActivity().getIntent(), this);
    }

    // region WeChat Login
    @Override
    public void onReq(BaseReq baseReq) {
        hideWaitDialog();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only ERR_OK continues the login. Cancel and denial show a snack, and any other code just
        // restores the UI.
        switch (baseResp.errCode) {
            // send oauth request success
            case BaseResp.ErrCode.ERR_OK:
                // The cast assumes the response came from the SendAuth request made by
                // WechatController; the formatted code is saved in preferences before the login
                // task uses it.
                String code = LoginPostObjectGenerator.makeWechatCodeString(((SendAuth.Resp) baseResp).code);
                getXMPPPreferences().setWechatCode(code);
                AsyncTaskController.startTask(new WeChatLoginTask(code));
                break;
            // send oauth request canceled
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                SnackUtils.showSnackToast(parentView, R.string.str_cancelled, true);
                hideWaitDialog();
                enableViews();
                break;
            // refused oauth request
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                SnackUtils.showSnackToast(parentView, R.string.str_denied, true);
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
    class WeChatLoginTask extends AsyncTask<Object, Void, Integer> implements TraceFieldInterface {

        private String code;

        public AnalystTraceUnit _nbs_trace;
        /**
         * Stores the trace unit for the analytics instrumentation; this has no effect on the login
         * flow.
         */
        public void _nbs_setTrace(AnalystTraceUnit traceUnit){
            try {
                _nbs_trace = traceUnit;
            }catch (java.lang.Exception e){

            }
        }

        WeChatLoginTask(String code) {
            this.code = code;
        }

        @Override
        protected Integer doInBackground(Object... objects) {
            // doInBackground only starts the request and returns at once; the outcome is handled
            // in the listener callbacks, not in the task's return value.
            LoginRequest.wechatLogin(context, new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject res) {
                    showWaitDialog();
                    int status = LoginController.saveWechatDataAndSetAuth(context, res, true);
                    handleLogin(status);
                }

                @Override
                public void onError(int statusCode, VolleyError error) {
                    hideWaitDialog();
                    enableViews();
                    VolleyUtils.showVolleyErrorLogAndSnack(baseActivity, parentView, error);
                    handleLogin(statusCode);
                }
            }, code);
            return 1;
        }
    }
    // endregion

    @Override
    public boolean currentUserHaveDisplayName(boolean isHaveDisplayName) {
        // Finishes a password login from the success task: an account with a display name gets
        // status 149 and goes to the main activity, and one without gets 220 and goes to
        // post-registration.
        if (isHaveDisplayName) {
            handleLogin(149);
        } else {
            handleLogin(220);
        }
        return super.currentUserHaveDisplayName(isHaveDisplayName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PHONE_CODE:
                handlePhoneCodeResult(resultCode, data);
                break;
            case REQUEST_REGISTRATION:
                handleRegistrationCodeResult(resultCode, data);
                break;
        }
    }

    private void handlePhoneCodeResult(int resultCode, Intent data) {
        switch (resultCode) {
            case 1:
                // Result code 1 carries the chosen code as the serializable phone_code extra; an
                // empty code leaves both the field and the label unchanged.
                PhoneCode mPhoneCode = (PhoneCode) data.getSerializableExtra("phone_code");
                if (mPhoneCode != null) {
                    String code = mPhoneCode.getCode();
                    if (!TextUtils.isEmpty(code)) {
                        phoneCode = code;
                        tv_phone_code.setText(code);
                    }
                }
                break;
        }
    }

    private void handleRegistrationCodeResult(int resultCode, Intent data) {
        switch (resultCode) {
            // 1003 from registration finishes the host activity, so the user does not return to
            // the login screen.
            case 1003:
                activity.finish();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {

        boolean onBackPressed;

        // From step two, back returns to step one and is reported as handled; from step one the
        // base class decides.
        if (rl_step_two.getVisibility()==View.VISIBLE){

            onBackPressed=true;

            ViewController.setVisible(false,rl_step_two);

            ViewController.setVisible(true,rl_step_one);


        }else {
            onBackPressed=super.onBackPressed();
        }
        return onBackPressed;
    }

}
