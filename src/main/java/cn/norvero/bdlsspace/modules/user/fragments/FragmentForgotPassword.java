/*
 * Runs the first step of a password reset: the user enters a phone number with a country code or
 * an email address, asks for a captcha, and then submits it for verification. authenticationMethod
 * is switched by the mail and phone icons and controls the input type, the hint and when the
 * get-captcha button gets its enabled styling. A successful captcha request sets captchaApplied,
 * and the captcha watcher needs that flag before it enables Next. A successful verification saves
 * the username and country code in preferences and opens FragmentResetPassword with the token from
 * the response. The country code comes from a selector screen started for a result.
 */
package cn.norvero.bdlsspace.modules.user.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.PhoneCodeSelector;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.fragments.FragmentPhoneCodeSelector;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.models.PhoneCode;
import cn.norvero.bdlsspace.network.serverRequests.ResetPasswordRequest;
import cn.norvero.bdlsspace.ui.activities.DetailActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.network.parsers.ResetPasswordParser;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentForgotPassword extends BaseFragment implements View.OnClickListener {
    /**
     * Used both to start the phone-code selector and to route its result in onActivityResult.
     */
    public static final int REQUEST_PHONE_CODE = 100;
    /**
     * Phone is the starting method, and findViews also applies the matching layout through
     * setPhoneLayout.
     */
    protected AuthenticationMethod authenticationMethod = AuthenticationMethod.phone;
    private TextInputLayout til_phone_code;
    private TextView tv_phone_code;
    private TextInputLayout til_user_name;
    private EditText et_user_name;
    private TextInputLayout til_captcha;
    private EditText et_captcha;
    private Button bt_get_captcha;
    private Button bt_next;
    private View iv_wechat;
    private View iv_mail;
    private View iv_phone;
    /**
     * phoneCode and username are captured at click time, so the verify callback saves the same
     * values that were sent.
     */
    private String phoneCode;
    private String username;
    private String code;
    /**
     * Set to true only after the server confirms it sent a captcha, and nothing in this class sets
     * it back. Until then Next stays disabled whatever is typed.
     */
    private boolean captchaApplied = false;

    @Override
    protected void enableViews() {
        super.enableViews();
        // Adds the get-captcha button to the base class's enable and disable handling.
        // disableViews is called right after a captcha request so it cannot be sent again at once.
        ViewsController.enableView(bt_get_captcha);
    }

    @Override
    protected void disableViews() {
        super.disableViews();
        ViewsController.disableView(bt_get_captcha);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forgot_password;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window when the keyboard opens instead of resizing the layout.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.title_forgot_password);
    }

    @Override
    protected void findViews(View view) {
        til_phone_code = (TextInputLayout) view.findViewById(R.id.til_phone_code);
        tv_phone_code = (TextView) til_phone_code.findViewById(R.id.tv_phone_code);

        til_user_name = (TextInputLayout) view.findViewById(R.id.til_user_name);
        et_user_name = (EditText) til_user_name.findViewById(R.id.et_user_name);

        til_captcha = (TextInputLayout) view.findViewById(R.id.til_captcha);
        et_captcha = (EditText) til_captcha.findViewById(R.id.et_captcha);
        bt_get_captcha = (Button) view.findViewById(R.id.bt_get_captcha);
        // Both buttons start disabled. The get-captcha button is restyled by the username watcher,
        // and Next by the captcha watcher.
        bt_get_captcha.setEnabled(false);
        ViewsController.disableSandboxRedButton(context, bt_get_captcha);

        bt_next = (Button) view.findViewById(R.id.bt_next);
        bt_next.setEnabled(false);
        ViewsController.disableSandboxRedButton(context, bt_next);
        iv_wechat = view.findViewById(R.id.iv_wechat);
        // With the WeChat icon hidden, only the mail and phone icons can switch the method.
        ViewController.hideView(iv_wechat);
        iv_mail = view.findViewById(R.id.iv_mail);

        iv_phone = view.findViewById(R.id.iv_phone);
        setPhoneLayout();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ViewController.setListener(iv_mail, this);
        ViewController.setListener(iv_phone, this);
        ViewController.setListener(tv_phone_code, this);

        ViewController.setListener(bt_get_captcha, this);
        ViewController.setListener(bt_next, this);
        et_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke. In mail mode StringUtil.isEmail must accept the text,
                // phone mode needs any non-empty text, and WeChat always disables the button.
                String username = et_user_name.getText().toString().trim();
                switch (authenticationMethod) {
                    case wechat:
                        ViewsController.disableSandboxRedButton(context, bt_get_captcha);
                        break;
                    case mail:
                        if (StringUtil.isEmail(username))
                            ViewsController.enableSandboxRedButton(context, bt_get_captcha);
                        else
                            ViewsController.disableSandboxRedButton(context, bt_get_captcha);
                        break;
                    case phone:
                        if (TextUtils.isEmpty(username))
                            ViewsController.disableSandboxRedButton(context, bt_get_captcha);
                        else
                            ViewsController.enableSandboxRedButton(context, bt_get_captcha);
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_captcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both conditions are needed. For example, "12345" keeps Next disabled, and
                // "123456" enables it only once a captcha request has succeeded.
                if (et_captcha.getText().toString().length() >= 6 && captchaApplied) {
                    bt_next.setEnabled(true);
                    ViewsController.enableSandboxRedButton(context, bt_next);
                } else {
                    bt_next.setEnabled(false);
                    ViewsController.disableSandboxRedButton(context, bt_next);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setPhoneLayout() {
        // Shows the country-code field and swaps the icons, so the visible icon always offers the
        // other method.
        authenticationMethod = AuthenticationMethod.phone;
        ViewController.setVisible(true, til_phone_code);
        ViewController.hideView(iv_phone);
        ViewController.showView(iv_mail);
        et_user_name.setInputType(InputType.TYPE_CLASS_PHONE);
        til_user_name.setHint(resources.getString(R.string.sb_registration_phone));
    }

    private void setEmailLayout() {
        // Hides the country-code field, though bt_next and bt_get_captcha still read and send its
        // text.
        authenticationMethod = AuthenticationMethod.mail;
        ViewController.setVisible(false, til_phone_code);
        ViewController.showView(iv_phone);
        ViewController.hideView(iv_mail);
        et_user_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        til_user_name.setHint(resources.getString(R.string.sb_registration_email));
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view,this);
        switch (view.getId()) {
            case R.id.iv_mail:
                setEmailLayout();
                break;
            case R.id.iv_phone:
                setPhoneLayout();
                break;
            case R.id.tv_phone_code:
                // Opens the selector inside DetailActivity, and the chosen code comes back through
                // onActivityResult under REQUEST_PHONE_CODE.
                startActivityForResult(DetailActivity.makeIntent(activity, FragmentPhoneCodeSelector.class.getName(), null, true), REQUEST_PHONE_CODE);
                break;
            case R.id.bt_next:
                ViewsController.hideKeyboard(et_captcha);
                ViewsController.hideKeyboard(et_user_name);
                phoneCode = tv_phone_code.getText().toString().trim();
                username = et_user_name.getText().toString().trim();
                // The username is checked before the captcha. A failed check shows a field warning
                // and returns early, so the trace exit is called here as well.
                if (!TextUtils.isEmpty(username)) {
                    code = et_captcha.getText().toString().trim();
                    if (!TextUtils.isEmpty(code)) {
                        // The wait dialog is hidden in the verify success callback.
                        showWaitDialog();
                        ResetPasswordRequest.verify(context, this, username, code, phoneCode, null);
                    } else {
                        ViewsController.showEmptyFieldWarning(context, til_captcha, R.string.str_captcha);
                        EventTraceAnalyst.onClickEventExit();
                        return;
                    }
                } else {
                    ViewsController.showEmptyFieldWarning(context, til_user_name, R.string.str_user_name);
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }
                break;
            case R.id.bt_get_captcha:
                phoneCode = (tv_phone_code.getText().toString().trim());
                username = et_user_name.getText().toString().trim();
                if (!TextUtils.isEmpty(username)) {
                    // On success the button is put on a one-minute cooldown and captchaApplied
                    // becomes true.
                    ResetPasswordRequest.submit(context, this, username, phoneCode, null);
                    disableViews();
                } else {
                    ViewsController.showEmptyFieldWarning(context, til_user_name, R.string.str_user_name);
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void onSuccess(String tag, Object callbackType, JSONObject object) {
        // Responses are told apart by tag, and any other tag is ignored.
        if ("submit_reset_password".equals(tag)) {
            showCodeSentDialog(et_user_name);
            ViewsController.disableForOneMin(context, bt_get_captcha);
            captchaApplied = true;
        } else if ("verify_reset_password".equals(tag)) {
            // The username and country code are saved before the reset screen opens.
            BstXMPPPreferences bstXMPPPreferences = BstXMPPPreferences.getInstance(activity);
            bstXMPPPreferences.setUsername(username);
            bstXMPPPreferences.setCountryCode(phoneCode);
            String token = ResetPasswordParser.getToken(object);
            hideWaitDialog();
            // The token parsed from the verify response is handed on through
            // FragmentResetPassword.makeArguments.
            DetailActivityNoCollapsing.openWithFragment(activity, FragmentResetPassword.class.getName(), FragmentResetPassword.makeArguments(token), true);
        }
    }

    @Override
    public void onSuccess(String tag, Object callbackType, String object) {

    }

    @Override
    public void onSuccess(String tag, Object callbackType, JSONArray object) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the phone-code request is handled, and other request codes are passed only to
            // super.
            case REQUEST_PHONE_CODE:
                handlePhoneCodeResult(resultCode, data);
                break;
        }
    }

    private void handlePhoneCodeResult(int resultCode, Intent data) {
        switch (resultCode) {
            // PHONE_SELECTED means a code was chosen. Other result codes leave the current country
            // code as is.
            case PhoneCodeSelector.PHONE_SELECTED:
                // The "phone_code" extra is read as a PhoneCode. A null object or an empty code
                // leaves the label as it was.
                PhoneCode phoneCode = (PhoneCode) data.getSerializableExtra("phone_code");
                if (phoneCode != null) {
                    String code = phoneCode.getCode();
                    if (!TextUtils.isEmpty(code))
                        tv_phone_code.setText(code);
                }
                break;
        }
    }

    /**
     * The watcher's switch reads these values, and only mail and phone are set by the layout
     * methods.
     */
    protected enum AuthenticationMethod {wechat, mail, phone}
}
