/*
 * Lets a user set a new password using a reset token handed in through the fragment arguments. The
 * submit button stays disabled until both password fields hold text. On submit, the two entries
 * are checked and compared, and the new password is sent as an MD5Util.mmd5 hash together with the
 * token. When the "reset_password" request succeeds, a user with stored basic auth sees a success
 * dialog that closes the activity. Otherwise the fragment logs in with the stored username and the
 * new password. The login outcome is then routed through handleLogin and handleLoginError, which
 * open the next screen or re-enable the form and show an error.
 */
package cn.norvero.bdlsspace.modules.user.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;
import cn.norvero.bdlsspace.controllers.UsernameType;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.modules.registration.activities.PostRegistrationFragment;
import cn.norvero.bdlsspace.network.LoginController;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.LoginRequest;
import cn.norvero.bdlsspace.network.serverRequests.ResetPasswordRequest;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.android.volley.VolleyError;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.controller.AuthController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.contentdata.LoginType;
import com.caltevan.akario.xmpp.ConnectionController;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.MD5Util;
import com.caltevan.utils.MLog;
import com.caltevan.utils.json.JsonUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment offers users to reset their forgotten login password.
 */
@AnalystInstrumented
public class FragmentResetPassword extends BaseFragment implements View.OnClickListener, TextWatcher {
    /**
     * Argument key written by makeArguments and read back in onCreate.
     */
    public static final String PARAM_TOKEN = "token";

    private TextInputLayout til_password;
    private EditText et_password;
    private TextInputLayout til_repeat_password;
    private EditText et_repeat_password;
    private Button bt_submit;

    /**
     * Sent unchanged with the reset request; it stays null when the fragment was created without
     * arguments.
     */
    private String resetPasswordToken;
    /**
     * Captured at submit time and later reused by onLoginPressed as the login password; it equals
     * the new password because submission only proceeds when both fields match.
     */
    private String repeat_password;

    private BstXMPPPreferences bstXMPPPreferences;

    /**
     * Callers pass the returned bundle as the fragment arguments so that onCreate can find the
     * token under PARAM_TOKEN.
     */
    public static Bundle makeArguments(String token) {
        Bundle args = new Bundle();
        args.putString(PARAM_TOKEN, token);
        return args;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reset_password;
    }

    @Override
    public void handleMessage(Message msg) {
        // No operation
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate, so the token field is already set by the
        // time the base class runs its own setup.
        Bundle bundle = getArguments();
        if (bundle != null) {
            resetPasswordToken = bundle.getString(PARAM_TOKEN);
        }
        super.onCreate(savedInstanceState);
        bstXMPPPreferences = BstXMPPPreferences.getInstance(activity);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected int getTitle() {
        return R.string.title_forgot_password;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getTitle());
    }

    @Override
    protected void findViews(View view) {
        // Password
        til_password = (TextInputLayout) view.findViewById(R.id.til_password);
        et_password = (EditText) view.findViewById(R.id.et_password);
        til_password.setHint(getString(R.string.str_new_password));
        // Repeat password
        til_repeat_password = (TextInputLayout) view.findViewById(R.id.til_repeat_password);
        et_repeat_password = (EditText) view.findViewById(R.id.et_repeat_password);
        til_repeat_password.setHint(getString(R.string.str_repeat_new_password));
        // Submit button
        bt_submit = (Button) view.findViewById(R.id.bt_submit);
        // The button starts disabled, and only onTextChanged turns it on.
        bt_submit.setEnabled(false);
        ViewsController.disableSandboxRedButton(context, bt_submit);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ViewController.setListener(bt_submit, this);
        // The watcher is attached to the repeat field alone, so the button state is re-evaluated
        // only when that field changes. Typing in the first field by itself leaves the button as
        // it was.
        et_repeat_password.addTextChangedListener(this);
    }

    protected void showSuccessDialog() {
        showMessageDialog(context, R.string.str_password_changed, R.string.str_success, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
    }


    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.bt_submit: {
                // Validation runs in order: the new password must be non-empty, then the repeat
                // field, then the two must be equal. Each failure shows its own warning and sends
                // nothing.
                String password = et_password.getText().toString();
                if (!TextUtils.isEmpty(password)) {
                    repeat_password = et_repeat_password.getText().toString();
                    if (!TextUtils.isEmpty(repeat_password)) {
                        if (TextUtils.equals(repeat_password, password)) {
                            // The form is locked and the wait dialog shown before the request goes
                            // out. It is unlocked again by a later enableViews call.
                            disableViews();
                            ResetPasswordRequest.reset(context, this, resetPasswordToken, MD5Util.mmd5(password), null);
                        } else {
                            SnackUtils.showSnackToast(parentView, getString(R.string.str_password_mismatch), true);
                        }
                    } else {
                        ViewsController.showEmptyFieldWarning(context, til_repeat_password, R.string.str_repeat_new_password);
                    }
                } else {
                    ViewsController.showEmptyFieldWarning(context, til_password, R.string.str_new_password);
                }
                break;
            }
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {
        // No operation
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {
        if ("reset_password".equals(tag)) {
            // Without stored basic auth there is no logged-in session, so the flow goes on to sign
            // in automatically with the new password instead of showing the dialog.
            if (TextUtils.isEmpty(AuthController.getBasicAuth(context))) {
                onLoginPressed();
            } else {
                enableViews();
                showSuccessDialog();
            }
        }
    }

    protected void onLoginPressed() {
        // Stored username and the newly entered password
        final String username = bstXMPPPreferences.getUsername();
        final String password = repeat_password;
        final String phoneCode;
        if (TextUtils.isEmpty(username)) {
            SnackUtils.showSnackToast(parentView, R.string.str_user_name, true);
            enableViews();
            hideWaitDialog();
            return;
        } else {
            // The username type decides the login mode. Email sends no phone code and sets the
            // EMAIL login type. Phone sends the stored country code and sets PHONE_NUMBER. Others
            // is rejected. Any other value still sends the country code but leaves the login type
            // unchanged.
            switch (UsernameType.getType(username)) {
                case Email:
                    phoneCode = null;
                    bstXMPPPreferences.setLoginType(LoginType.EMAIL);
                    break;
                case Phone:
                    phoneCode = bstXMPPPreferences.getCountryCode();
                    bstXMPPPreferences.setLoginType(LoginType.PHONE_NUMBER);
                    break;
                case Others:
                    SnackUtils.showSnackToast(parentView, R.string.str_invalid_username, true);
                    enableViews();
                    hideWaitDialog();
                    return;
                default:
                    phoneCode = bstXMPPPreferences.getCountryCode();
                    break;
            }
        }
        if (TextUtils.isEmpty(password)) {
            SnackUtils.showSnackToast(parentView, R.string.str_password, true);
        } else {
            showWaitDialog(R.string.str_logging_in);
            disableViews();
            // On success, the response, username and phone code are handed to
            // StandardLoginSuccessTask on the async task controller. On error, the outcome number
            // and the Volley error decide what the user sees.
            LoginRequest.login(context, new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    AsyncTaskController.startTask(new LoginController.StandardLoginSuccessTask(baseActivity, response, username, phoneCode));
                }

                @Override
                public void onError(int numOfLogins, VolleyError error) {
                    // A count of -1 is handled as no network: the user gets a network snack and
                    // the form is unlocked without calling handleLogin.
                    if (numOfLogins == -1) {
                        SnackUtils.showSnackToast(parentView, R.string.network_unavailable, true);
                        hideWaitDialog();
                        enableViews();
                    } else {
                        // handleLogin runs first, then handleLoginError always shows a snack. A
                        // number that matches no case in handleLogin changes nothing on screen
                        // apart from that snack.
                        handleLogin(numOfLogins);
                        handleLoginError(error);
                    }
                }
            }, username, password, phoneCode, null);
        }
    }

    /**
     * The true result is routed to the same branch as 149, which opens the main activity. The
     * false result goes to the 220 branch, which opens the post-registration fragment. Super's
     * return value is passed through unchanged.
     */
    @Override
    public boolean currentUserHaveDisplayName(boolean result) {
        if (result) {
            handleLogin(149);
        } else {
            handleLogin(220);
        }
        return super.currentUserHaveDisplayName(result);
    }

    /**
     * Dispatches on the outcome number. Some cases leave the screen: 220 opens post-registration,
     * and 101/149 open the main activity. Every other listed case hides the wait dialog and
     * re-enables the form. Only 500 also shows a snack here.
     */
    private void handleLogin(int msgNumber) {
        switch (msgNumber) {
            case 220: {
                sandboxPreferences.setIsFirstRun(false);
                sandboxPreferences.setIsFirstRun(false);
                hideWaitDialog();
                DetailActivityNoCollapsing.openWithFragment(context, PostRegistrationFragment.class.getName(), null, true);
                break;
            }
            case 1: {
                MLog.i("BST_XMPP", activity.getString(R.string.str_login_error));
                enableViews();
                hideWaitDialog();
                break;
            }
            case 101:
            case 149: {
                sandboxPreferences.setIsFirstRun(false);
                MLog.i("BST_XMPP", activity.getString(R.string.str_login_success));
                Intent mainActivityIntent = new Intent(activity, NewMainActivity.class);
                // The current activity is finished and NewMainActivity is started with
                // FLAG_ACTIVITY_CLEAR_TOP, so the reset screen does not stay on the back stack.
                activity.finish();
                mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sandboxPreferences.setIsFirstRun(false);
                startActivity(mainActivityIntent);
                hideWaitDialog();
                break;
            }
            case 2:
            case 102:
            case 150: {
                enableViews();
                hideWaitDialog();
                // A failing disconnect is only printed, so the rest of the branch still runs.
                try {
                    ConnectionController.disconnect(activity);
                } catch (Exception e) {
                    XMPPServiceController.printStackTrace(e);
                }
                MLog.i("BST_XMPP", activity.getString(R.string.str_login_fail));
                hideWaitDialog();
                enableViews();
                break;
            }
            case 169: {
                hideWaitDialog();
                enableViews();
                break;
            }
            case 401:
            case 402: {
                enableViews();
                hideWaitDialog();
                break;
            }
            case 500: {
                SnackUtils.showSnackToast(parentView, R.string.str_internal_server_error, true);
                enableViews();
                hideWaitDialog();
                break;
            }
            case 142:
            case 124: {
                MLog.i("BST_XMPP", getString(R.string.str_service_not_logged));
                enableViews();
                hideWaitDialog();
                break;
            }
        }
    }

    /**
     * Falls back to the generic str_login_error text whenever there is no error, no response body,
     * an empty body, a non-UTF-8 body, or JSON that cannot be parsed. Otherwise it shows the
     * body's "message" field; for example, a body of {"message":"Wrong password"} shows "Wrong
     * password".
     */
    private void handleLoginError(VolleyError error) {
        if (error == null) {
            displayLoginError(null);
        } else {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                String json;
                try {
                    json = new String(error.networkResponse.data, "utf-8");
                    if (TextUtils.isEmpty(json)) {
                        displayLoginError(null);
                    } else {
                        try {
                            displayLoginError(JsonUtils.getString(JSONObjectInstrumentation.init(json), "message"));
                        } catch (JSONException e) {
                            displayLoginError(null);
                        }
                    }
                } catch (UnsupportedEncodingException e1) {
                    displayLoginError(null);
                }
            } else {
                displayLoginError(null);
            }
        }
    }

    /**
     * An empty or null message is replaced with the generic login-error string.
     */
    private void displayLoginError(String message) {
        if (TextUtils.isEmpty(message)) {
            SnackUtils.showSnackToast(parentView, R.string.str_login_error, true);
        } else {
            SnackUtils.showSnackToast(parentView, message, true);
        }
    }

    @Override
    public void onSuccess(String tag, Object object, String response) {
        // No operation
    }

    /**
     * Showing the wait dialog here pairs with hiding it in enableViews, so locking and unlocking
     * the form also toggle the dialog.
     */
    @Override
    protected void disableViews() {
        super.disableViews();
        showWaitDialog();
        ViewsController.disableView(til_password);
        ViewsController.disableView(et_password);
        ViewsController.disableView(til_repeat_password);
        ViewsController.disableView(et_repeat_password);
        ViewsController.disableView(bt_submit);
    }

    @Override
    protected void enableViews() {
        super.enableViews();
        hideWaitDialog();
        ViewsController.enableView(til_password);
        ViewsController.enableView(et_password);
        ViewsController.enableView(til_repeat_password);
        ViewsController.enableView(et_repeat_password);
        ViewsController.enableView(bt_submit);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No operation
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String pass = et_password.getText().toString();
        String repPass = et_repeat_password.getText().toString();
        // Both fields must be non-empty for the button to turn on. For example, "abc" with an
        // empty repeat field keeps it disabled. Whether the two values match is checked only on
        // submit.
        if (!TextUtils.isEmpty(pass) && repPass.length() > 0) {
            bt_submit.setEnabled(true);
            ViewsController.enableSandboxRedButton(context, bt_submit);
        } else {
            bt_submit.setEnabled(false);
            ViewsController.disableSandboxRedButton(context, bt_submit);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // No operation
    }
}
