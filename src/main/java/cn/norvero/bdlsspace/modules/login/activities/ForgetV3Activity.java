/*
 * Runs a three-stage password reset: enter a phone number or email, enter the code sent to it,
 * then set a new password. viewForgetStatus holds the current stage, and updateView shows the
 * matching panel. The back icon steps one stage back, and the next button acts on the current
 * stage. Each stage sends a ResetPasswordRequest with this activity as the callback, and onSuccess
 * advances the stage according to the request tag. The verify reply supplies the token that the
 * reset request needs, and the starting account type, username and country code come from the
 * launch extras built by makeArgumentForget.
 */
package cn.norvero.bdlsspace.modules.login.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.ApplicationStateMonitor;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.network.serverRequests.ResetPasswordRequest;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.utils.PhoneOrMailFormatCheckUtils;
import cn.norvero.bdlsspace.widget.smscodeinputlayout.VerificationAction;
import cn.norvero.bdlsspace.widget.smscodeinputlayout.VerificationCodeEditText;
import cn.norvero.bdlsspace.widget.view.ClearEditText;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.network.parsers.ResetPasswordParser;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.MD5Util;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class ForgetV3Activity extends BaseActivity implements NetworkResponseInterface,
        View.OnClickListener, TraceFieldInterface {

    private static final String ISMAIL = "ISMAIL";
    private static final String COUNTRYCODE = "COUNTRYCODE";
    private static final String USERNAME = "USERNAME";

    /**
     * This country code is sent with every request. It is set from tv_county_code when a phone
     * number is entered, and set to null once an email passes the check.
     */
    protected String phoneCode;
    /**
     * This is read once from the extras. It decides which check runs on next and how findViews
     * lays out the account field.
     */
    protected boolean isMail = false;
    protected String username;
    protected String captcha;
    private View main_root;
    private TextView tv_title;
    private ImageView iv_back;

    //输入账号
    private View linear_input_account;
    private View linear_select_phone_code;
    private TextView tv_input_account_tip;
    private ClearEditText cet_input_account;

    //短信验证码
    private View linear_sms_code;
    private TextView tv_account_content;
    private VerificationCodeEditText et_valid_code;
    private TextView tv_re_send_code;
    private TextView tv_send_to_destination_tip;

    //设置新密码
    private View linear_forget_password_set_new_pwd;
    private ClearEditText et_input_forget_password;
    private ClearEditText et_input_forget_password_confirm;

    private Button bt_next;

    /**
     * Holds the current stage. onClick reads it to decide what back and next do, and only
     * updateView changes it.
     */
    private ViewForgetStatus viewForgetStatus = ViewForgetStatus.layout_input_account;

    /**
     * Set from the verify reply and sent with the reset request.
     */
    private String token;
    private TextView tv_county_code;

    /**
     * Builds the extras that onCreate reads. Callers put this Bundle on the Intent that starts the
     * activity.
     */
    public static Bundle makeArgumentForget(boolean isMail, String username, String phoneCode) {
        Bundle args = new Bundle();
        args.putBoolean(ISMAIL, isMail);
        args.putString(COUNTRYCODE, phoneCode);
        args.putString(USERNAME, username);
        return args;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceAnalyst.startTracing(getClass().getName());
        try {
            TraceAnalyst.enterMethod(null, "ForgetV3Activity#onCreate", null);
        } catch (NoSuchFieldError noSuchFieldError) {
            TraceAnalyst.enterMethod(null, "ForgetV3Activity#onCreate", null);
        }
        // Without an intent or extras, the method returns before super.onCreate is reached.
        Intent intent = getIntent();
        if (intent == null) {
            TraceAnalyst.exitMethod();
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            TraceAnalyst.exitMethod();
            return;
        }

        // The fields are set before super.onCreate, so any setup the base class runs during it
        // already sees the account type and values. Missing keys give false and empty strings.
        isMail = extras.getBoolean(ISMAIL, false);
        username = extras.getString(USERNAME, "");
        phoneCode = extras.getString(COUNTRYCODE, "");
        super.onCreate(savedInstanceState);
        TraceAnalyst.exitMethod();

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        EventTraceAnalyst.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }


    @Override
    public void onPostResume() {
        EventTraceAnalyst.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        ApplicationStateMonitor.activityStarted(getClass().getName());
        super.onStart();
    }


    @Override
    public void onStop() {
        ApplicationStateMonitor.activityStopped(getClass().getName());
        super.onStop();
    }


    @Override
    protected void setupListeners() {
        super.setupListeners();

        iv_back.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        tv_re_send_code.setOnClickListener(this);

        //输入账号框改变
        cet_input_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Keeps the next button enabled only while the account field has text, matching
                // the starting state set in findViews.
                if (cet_input_account.getText().toString().length() > 0) {
                    bt_next.setEnabled(true);
                } else {
                    bt_next.setEnabled(false);
                }
            }
        });

        et_valid_code.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onInputCompleted(CharSequence s) {
                // Filling in every digit of the code submits it at once, the same as pressing next
                // on the code stage.
                validSmsCode();
            }
        });

    }

    @Override
    public void onClick(View v) {

        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:

                // Back moves one stage earlier, and from the first stage it closes the activity.
                // Going back does not clear the entered code or the token.
                if (viewForgetStatus == ViewForgetStatus.layout_input_account) {
                    finish();
                } else if (viewForgetStatus == ViewForgetStatus.layout_sms_code) {
                    updateView(ViewForgetStatus.layout_input_account);
                } else if (viewForgetStatus == ViewForgetStatus.layout_forget_password) {
                    updateView(ViewForgetStatus.layout_sms_code);
                }
                break;
            case R.id.bt_next:
                if (viewForgetStatus == ViewForgetStatus.layout_input_account) {
                    // When the email or phone number fails its check, a toast is shown and the
                    // method returns early, keeping the current stage. onClickEventExit is called
                    // before that return so each enter event has its exit.
                    if (isMail) {
                        phoneCode = null;
                        if (!PhoneOrMailFormatCheckUtils.isEmail(cet_input_account.getText().toString())) {
                            ToastUtil.showToastShort(this, GetResourceUtil.getString(this, R.string.str_invalid_phone_email), Gravity.CENTER);
                            enableViews();
                            hideWaitDialog();
                            EventTraceAnalyst.onClickEventExit();
                            return;
                        }
                        username = cet_input_account.getText().toString();
                        tv_account_content.setText(String.valueOf(username));
                    } else {
                        // With phone formatting on, the field may show spaces, so they are
                        // stripped before the check and before use; for example, 138 0013 8000
                        // becomes 13800138000.
                        if (!PhoneOrMailFormatCheckUtils.isChinaPhoneLegal(cet_input_account.getText().toString().replace(" ", ""))) {

                            ToastUtil.showToastShort(this, GetResourceUtil.getString(this, R.string.str_invalid_phone_number), Gravity.CENTER);
                            enableViews();
                            hideWaitDialog();
                            EventTraceAnalyst.onClickEventExit();
                            return;
                        }
                        username = cet_input_account.getText().toString().replace(" ", "");
                        phoneCode = tv_county_code.getText().toString();
                        // Example: a country code text of 86 and a username of 13800138000 show as
                        // "86 13800138000" on the code stage.
                        tv_account_content.setText(String.valueOf(phoneCode + " " + username));
                    }
                    sendSms();


                } else if (viewForgetStatus == ViewForgetStatus.layout_sms_code) {
                    validSmsCode();
                } else if (viewForgetStatus == ViewForgetStatus.layout_forget_password) {
                    setPassword();
                }
                break;
            case R.id.tv_re_send_code:
                sendSms();
                break;
        }

        EventTraceAnalyst.onClickEventExit();
    }

    private void sendSms() {

        // While ViewsController.countDownTimer is non-null, no new code is requested and only the
        // code stage is shown, so the user can enter the code already sent. The resend link goes
        // through this same check.
        if (ViewsController.countDownTimer == null) {
            ResetPasswordRequest.submit(this, this, username, phoneCode, null);
        } else {
            updateView(ViewForgetStatus.layout_sms_code);
        }

    }

    private void validSmsCode() {
        // The code is read from the field at call time and sent with the username and country code
        // kept from the first stage.
        captcha = et_valid_code.getText().toString();
        ResetPasswordRequest.verify(this, this, username, captcha, phoneCode, null);
    }

    private void setPassword() {
        // The new password is sent as MD5Util.mmd5 of the text, not as plain text. It must be
        // non-empty and match the confirm field. The token comes from a successful verify. This
        // stage is reached only through that reply, so the token is set whenever this runs.
        String pwd = et_input_forget_password.getText().toString();
        if (pwd.length() == 0 || !pwd.equals(et_input_forget_password_confirm.getText().toString())) {
            ToastUtil.showToastShort(this, GetResourceUtil.getString(this, R.string.str_password_mismatch), Gravity.CENTER);
            return;
        }
        ResetPasswordRequest.reset(this, this, token, MD5Util.mmd5(pwd), null);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgetpwd_v3;
    }

    @Override
    protected void findViews() {
        super.findViews();

        main_root = findViewById(R.id.main_root);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title.setText(R.string.sb_pay_code_find_pass_code);

        //输入账号
        linear_input_account = findViewById(R.id.linear_input_account);
        linear_select_phone_code = findViewById(R.id.linear_select_phone_code);
        tv_input_account_tip = (TextView) findViewById(R.id.tv_input_account_tip);
        tv_county_code = (TextView) findViewById(R.id.tv_county_code);
        cet_input_account = (ClearEditText) findViewById(R.id.cet_input_account);

        //短信验证码
        linear_sms_code = findViewById(R.id.linear_sms_code);
        tv_account_content = (TextView) findViewById(R.id.tv_account_content);
        et_valid_code = (VerificationCodeEditText) findViewById(R.id.et_valid_code);
        tv_re_send_code = (TextView) findViewById(R.id.tv_re_send_code);
        tv_send_to_destination_tip = (TextView) findViewById(R.id.tv_send_to_destination_tip);

        //设置新密码
        linear_forget_password_set_new_pwd = findViewById(R.id.linear_forget_password_set_new_pwd);
        et_input_forget_password = (ClearEditText) findViewById(R.id.et_input_forget_password);
        et_input_forget_password_confirm = (ClearEditText) findViewById(R.id.et_input_forget_password_confirm);

        bt_next = (Button) findViewById(R.id.bt_next);

        // Mail mode hides the country-code picker and turns off phone formatting. Phone mode shows
        // the picker, filled with the code from the extras.
        if (isMail) {
            tv_account_content.setText(String.valueOf(username));
            tv_input_account_tip.setText(R.string.sb_sandbox_register_email_tip);
            ViewController.setVisible(false, linear_select_phone_code);
            cet_input_account.setHint(GetResourceUtil.getString(this, R.string.sb_sandbox_hint_email_tip));
            cet_input_account.setPhoneFormat(false);
        } else {
            tv_account_content.setText(String.valueOf(phoneCode + " " + username));
            tv_input_account_tip.setText(R.string.sb_sandbox_register_phone_tip);
            ViewController.setVisible(true, linear_select_phone_code);
            tv_county_code.setText(String.valueOf(phoneCode));
            cet_input_account.setHint(GetResourceUtil.getString(this, R.string.sb_sandbox_hint_phone_tip));
            cet_input_account.setPhoneFormat(true);
        }

        // Prefills the field from the extras. The button state set below matches what the text
        // watcher would set for the same text.
        if (!StringUtil.isNull(username)) {
            cet_input_account.setText(String.valueOf(username));
        }

        if (StringUtil.isNull(username)) {
            bt_next.setEnabled(false);
        } else {
            bt_next.setEnabled(true);
        }

        // The activity starts on the account stage whatever the extras hold.
        updateView(ViewForgetStatus.layout_input_account);
    }


    /**
     * Only JSONObject replies drive the flow, so array and string replies are ignored.
     */
    @Override
    public void onSuccess(String tag, Object requestParams, JSONArray response) {

    }

    @Override
    public void onSuccess(String tag, Object requestParams, JSONObject response) {
        // These tags must match the ones the ResetPasswordRequest calls report, and an unknown tag
        // is ignored.
        if ("submit_reset_password".equals(tag)) {
            ToastUtil.showToastShort(this, GetResourceUtil.getString(this, R.string.sb_sandbox_phone_send_code_success), Gravity.CENTER);
            // Locks the resend link for one minute after a code is sent.
            ViewsController.disableForOneMin(this, tv_re_send_code);
            updateView(ViewForgetStatus.layout_sms_code);

        } else if ("verify_reset_password".equals(tag)) {

            // The username and country code are saved as soon as the code is accepted, before the
            // password is changed.
            BstXMPPPreferences bstXMPPPreferences = BstXMPPPreferences.getInstance(this);
            bstXMPPPreferences.setUsername(username);
            bstXMPPPreferences.setCountryCode(phoneCode);
            token = ResetPasswordParser.getToken(response);
            updateView(ViewForgetStatus.layout_forget_password);

        } else if ("reset_password".equals(tag)) {

            ToastUtil.showToastShort(this, GetResourceUtil.getString(this, R.string.sb_pay_code_set_passcode_success), Gravity.CENTER);
            // Closing the activity here returns the user to the screen that started it.
            finish();

        }
    }

    @Override
    public void onSuccess(String tag, Object requestParams, String response) {

    }

    @Override
    public void onError(String tag, Object requestParams, int errorId, VolleyError error) {

        // Errors only show a toast and leave the stage unchanged, so the user can retry from the
        // same panel.
        if ("submit_reset_password".equals(tag)) {
            ToastUtil.showToastShort(this, GetResourceUtil.getString(this, R.string.sb_pay_code_phone_code_send_faile), Gravity.CENTER);
        } else if ("verify_reset_password".equals(tag)) {
            ToastUtil.showToastShort(this, GetResourceUtil.getString(this, R.string.sb_pay_code_phone_code_error), Gravity.CENTER);
        } else if ("reset_password".equals(tag)) {
            ToastUtil.showToastShort(this, GetResourceUtil.getString(this, R.string.sb_pay_code_password_set_faile), Gravity.CENTER);
        }
    }

    @Override
    public void onNetworkUnAvailable(String tag, Object requestParams, boolean isConnectedToInternet) {

    }

    private void updateView(ViewForgetStatus status) {
        // The stage is stored first so that onClick sees it. Each branch then shows one panel,
        // hides the other two, focuses that panel's first field and sets the button label.
        viewForgetStatus = status;

        if (status == ViewForgetStatus.layout_input_account) {
            cet_input_account.requestFocus();
            bt_next.setText(R.string.str_next);
            ViewController.setVisible(true, linear_input_account);
            ViewController.setVisible(false, linear_sms_code);
            ViewController.setVisible(false, linear_forget_password_set_new_pwd);
        } else if (status == ViewForgetStatus.layout_sms_code) {
            et_valid_code.requestFocus();
            bt_next.setText(R.string.str_next);
            ViewController.setVisible(false, linear_input_account);
            ViewController.setVisible(true, linear_sms_code);
            ViewController.setVisible(false, linear_forget_password_set_new_pwd);
        } else if (status == ViewForgetStatus.layout_forget_password) {
            et_input_forget_password.requestFocus();
            bt_next.setText(R.string.button_ok);
            ViewController.setVisible(false, linear_input_account);
            ViewController.setVisible(false, linear_sms_code);
            ViewController.setVisible(true, linear_forget_password_set_new_pwd);
        }
    }

    /**
     * The values are compared by identity in this class, and their order is not used.
     */
    enum ViewForgetStatus {
        layout_sms_code, layout_input_account, layout_forget_password
    }
}
