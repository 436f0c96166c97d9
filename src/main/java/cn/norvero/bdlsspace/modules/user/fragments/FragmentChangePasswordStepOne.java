/*
 * First step of a password change: the user proves control of a phone number or an e-mail address
 * with a captcha before moving on. The screen starts in phone mode, and the mail and phone icons
 * switch between the two layouts. Each layout is prefilled from the stored username only when that
 * username is of the matching type. Get-captcha and next read the same fields and call
 * ResetPasswordRequest.submit and verify, with every input disabled during each request. A verify
 * success parses a token from the response and hands it to FragmentChangePasswordStepTwo, which is
 * navigated to next.
 */
package cn.norvero.bdlsspace.modules.user.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.text.TextUtils;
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
import cn.norvero.bdlsspace.controllers.UsernameType;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.PhoneCodeSelector;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.fragments.FragmentPhoneCodeSelector;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.models.PhoneCode;
import cn.norvero.bdlsspace.network.serverRequests.ResetPasswordRequest;
import cn.norvero.bdlsspace.ui.activities.DetailActivity;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.network.parsers.ResetPasswordParser;
import com.caltevan.utils.BstXMPPPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentChangePasswordStepOne extends BaseFragment implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult to route the selector's result to
     * handlePhoneCodeResult.
     */
    public static final int REQUEST_PHONE_CODE = 100;

    protected enum AuthenticationMethod {wechat, mail, phone}

    private TextInputLayout til_captcha, til_user_name, til_phone_code;
    private TextView tv_phone_code;
    private EditText et_user_name, et_captcha;
    private Button bt_get_captcha, bt_next;
    private View iv_wechat, iv_mail, iv_phone;
    /**
     * Records which layout is showing: setPhoneLayout sets phone and setEmailLayout sets mail;
     * phone is also the starting value.
     */
    protected AuthenticationMethod authenticationMethod = AuthenticationMethod.phone;

    /**
     * Source of the stored country code and username used to prefill fields; assigned in onCreate.
     */
    private BstXMPPPreferences preference;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_password_step_one;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preference = BstXMPPPreferences.getInstance(context);
        // ADJUST_PAN makes the window pan rather than resize when the keyboard opens, keeping the
        // focused field in view; it is set on the host activity's window, not on this fragment
        // alone.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViews(View view) {
        til_phone_code = (TextInputLayout) view.findViewById(R.id.til_phone_code);
        tv_phone_code = (TextView) til_phone_code.findViewById(R.id.tv_phone_code);

        til_user_name = (TextInputLayout) view.findViewById(R.id.til_user_name);
        // This hint is replaced at once by setPhoneLayout at the end of this method.
        til_user_name.setHint(resources.getString(R.string.hint_bind_phone_input));
        et_user_name = (EditText) til_user_name.findViewById(R.id.et_user_name);

        til_captcha = (TextInputLayout) view.findViewById(R.id.til_captcha);
        et_captcha = (EditText) view.findViewById(R.id.et_captcha);
        bt_get_captcha = (Button) view.findViewById(R.id.bt_get_captcha);
        bt_next = (Button) view.findViewById(R.id.bt_next);

        iv_wechat = view.findViewById(R.id.iv_wechat);
        // The wechat icon is hidden and gets no listener in setListeners, so only mail and phone
        // can be chosen.
        ViewController.hideView(iv_wechat);
        iv_mail = view.findViewById(R.id.iv_mail);
        iv_phone = view.findViewById(R.id.iv_phone);

        // Starts in phone mode; setPhoneLayout reads preference, so it relies on onCreate having
        // assigned it before the views are found.
        setPhoneLayout();
    }


    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.str_change_password);
    }


    @Override
    protected void setListeners() {
        super.setListeners();
        ViewController.setListener(iv_mail, this);
        ViewController.setListener(iv_phone, this);
        ViewController.setListener(tv_phone_code, this);
        ViewController.setListener(bt_get_captcha, this);
        ViewController.setListener(bt_next, this);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Switches to phone mode: shows the country-code row, offers the mail icon as the way to
     * switch, and fills the code and number from preferences. An empty stored country code leaves
     * whatever the field already shows. Example: a stored username that UsernameType classifies as
     * an email gives an empty number field here, while setEmailLayout fills it in.
     */
    private void setPhoneLayout() {
        authenticationMethod = AuthenticationMethod.phone;

        ViewController.setVisible(true, til_phone_code);
        til_user_name.setHint(resources.getString(R.string.sb_registration_phone));

        ViewController.hideView(iv_phone);
        ViewController.showView(iv_mail);

        String countryCode = preference.getCountryCode();
        if (!TextUtils.isEmpty(countryCode)) {
            tv_phone_code.setText(countryCode);
        }

        String username = preference.getUsername();
        et_user_name.setInputType(InputType.TYPE_CLASS_PHONE);
        if (UsernameType.getType(username).equals(UsernameType.Phone)) {
            et_user_name.setText(username);
        } else {
            et_user_name.setText(null);
        }
    }

    /**
     * Mirror of setPhoneLayout for e-mail. Clearing tv_phone_code matters because both request
     * paths read it, so in mail mode they send an empty code. Switching back to phone restores
     * only the stored country code, when one exists; a code picked earlier in the selector is not
     * kept.
     */
    private void setEmailLayout() {
        authenticationMethod = AuthenticationMethod.mail;

        ViewController.setVisible(false, til_phone_code);
        til_user_name.setHint(resources.getString(R.string.sb_registration_email));

        ViewController.showView(iv_phone);
        ViewController.hideView(iv_mail);

        tv_phone_code.setText(null);
        // Switches the keyboard to text with the e-mail variation; phone mode uses
        // TYPE_CLASS_PHONE.
        et_user_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        String username = preference.getUsername();
        if (UsernameType.getType(username).equals(UsernameType.Email)) {
            et_user_name.setText(username);
        } else {
            et_user_name.setText(null);
        }
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter( view, this );
        switch (view.getId()) {
            case R.id.iv_mail: {
                setEmailLayout();
                break;
            }
            case R.id.iv_phone: {
                setPhoneLayout();
                break;
            }
            case R.id.tv_phone_code: {
                Intent intent = DetailActivity.makeIntent(activity, FragmentPhoneCodeSelector.class.getName(), null, true);
                startActivityForResult(intent, REQUEST_PHONE_CODE);
                break;
            }
            case R.id.bt_get_captcha: {
                // Trimmed, so whitespace-only input counts as empty; the warning names the user id
                // field in both modes.
                final String username = et_user_name.getText().toString().trim();
                final String phoneCode = tv_phone_code.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    ViewsController.showEmptyFieldWarning(context, til_user_name, R.string.str_userid);
                } else {
                    disableViews();
                    // Inputs stay disabled until onSuccess receives the submit_reset_password tag.
                    ResetPasswordRequest.submit(context, this, username, phoneCode, null);
                }
                break;
            }
            case R.id.bt_next: {
                final String username = et_user_name.getText().toString().trim();
                final String phoneCode = tv_phone_code.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    ViewsController.showEmptyFieldWarning(context, til_user_name, R.string.str_userid);
                } else {
                    // The captcha is not trimmed, so a captcha of spaces alone passes this check.
                    final String captcha = et_captcha.getText().toString();
                    if (TextUtils.isEmpty(captcha)) {
                        ViewsController.showEmptyFieldWarning(context, til_captcha, R.string.str_captcha);
                    } else {
                        disableViews();
                        // The argument order differs from submit: the captcha comes before the
                        // phone code here.
                        ResetPasswordRequest.verify(context, this, username, captcha, phoneCode, null);
                    }
                }
                break;
            }
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void onSuccess(String tag, Object instance, JSONArray jsonArray) {

    }

    @Override
    public void onSuccess(String tag, Object instance, JSONObject json) {
        // A tag matching neither branch is ignored, and views disabled for that request stay
        // disabled.
        if ("submit_reset_password".equals(tag)) {
            enableViews();
            showCodeSentDialog(et_user_name.getText().toString(), R.string.title_change_password_popup);
            // This runs after enableViews, which itself re-enables bt_get_captcha; in the reverse
            // order, enableViews would undo this call's effect on the button.
            ViewsController.disableForOneMin(context, bt_get_captcha);
        } else if ("verify_reset_password".equals(tag)) {
            enableViews();

            // The token from the verify response is the only state carried into step two, packed
            // by FragmentResetPassword.makeArguments.
            String token = ResetPasswordParser.getToken(json);
            BaseFragment fragment = new FragmentChangePasswordStepTwo();
            fragment.setArguments(FragmentResetPassword.makeArguments(token));
            // The next fragment is shown through the base activity; this fragment keeps no
            // reference to it.
            baseActivity.navigateToFragment(fragment);
        }
    }

    @Override
    public void onSuccess(String tag, Object instance, String response) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PHONE_CODE:
                handlePhoneCodeResult( resultCode, data );
                break;
        }
    }

    /**
     * Reached only from onActivityResult under REQUEST_PHONE_CODE.
     */
    private void handlePhoneCodeResult(int resultCode, Intent data) {
        switch (resultCode) {
            // Only PHONE_SELECTED with a non-empty code in the "phone_code" extra changes the
            // field.
            case PhoneCodeSelector.PHONE_SELECTED:
                PhoneCode phoneCode = (PhoneCode) data.getSerializableExtra("phone_code");
                if (phoneCode != null) {
                    final String code = phoneCode.getCode();
                    if (!TextUtils.isEmpty(code)) {
                        tv_phone_code.setText(code);
                    }
                }
                break;
            default:
                break;
        }
    }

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
        ViewsController.disableView(bt_next);
    }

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
        ViewsController.enableView(bt_next);
    }
}
