/*
 * Lets the user bind a phone number to their account in two steps: request a captcha for the
 * number, then submit the number together with that captcha. Taps on the country-code field, the
 * get-captcha button and the submit button all arrive in onClick. The code field opens a selector
 * activity, whose result comes back through onActivityResult. Before each server request every
 * input is disabled; the JSON success callback, told apart by tag, re-enables them and shows a
 * dialog.
 */
package cn.norvero.bdlsspace.modules.user.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.norvero.bdlsspace.network.serverRequests.UserAccountRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivity;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.akario.controller.ViewController;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentBindPhone extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the phone-code selector; onActivityResult routes only this code to
     * handlePhoneCodeResult, and other request codes reach only the superclass.
     */
    public static final int REQUEST_PHONE_CODE = 100;

    private TextInputLayout til_captcha, til_user_name, til_phone_code;
    private TextView tv_phone_code;
    private EditText et_user_name, et_captcha;
    private Button bt_get_captcha, bt_submit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_phone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViews(View view) {
        til_phone_code = (TextInputLayout) view.findViewById(R.id.til_phone_code);
        // The code text view and the user-name edit text are looked up inside their
        // TextInputLayout wrappers, while the captcha field and both buttons are looked up from
        // the root view.
        tv_phone_code = (TextView) til_phone_code.findViewById(R.id.tv_phone_code);

        til_user_name = (TextInputLayout) view.findViewById(R.id.til_user_name);
        et_user_name = (EditText) til_user_name.findViewById(R.id.et_user_name);

        til_captcha = (TextInputLayout) view.findViewById(R.id.til_captcha);
        et_captcha = (EditText) view.findViewById(R.id.et_captcha);
        bt_get_captcha = (Button) view.findViewById(R.id.bt_get_captcha);
        bt_submit = (Button) view.findViewById(R.id.bt_submit);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is set again when the selector activity launched
        // from onClick returns here.
        setTitle(R.string.str_bind_phone);
    }


    @Override
    protected void setListeners() {
        super.setListeners();
        // Only these three views get this fragment as listener, and onClick switches on their ids.
        ViewController.setListener(tv_phone_code, this);
        ViewController.setListener(bt_get_captcha, this);
        ViewController.setListener(bt_submit, this);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClick(View view) {
        // Every case ends in break, so onClickEventExit runs after each click; a tap on an id not
        // listed does nothing between the two trace calls.
        EventTraceAnalyst.onClickEventEnter( view, this );
        switch (view.getId()) {
            case R.id.tv_phone_code: {
                // Opens FragmentPhoneCodeSelector in a DetailActivity; the chosen code comes back
                // through onActivityResult under REQUEST_PHONE_CODE.
                Intent intent = DetailActivity.makeIntent(activity, FragmentPhoneCodeSelector.class.getName(), null, true);
                startActivityForResult(intent, REQUEST_PHONE_CODE);
                break;
            }
            case R.id.bt_get_captcha: {
                // The number is trimmed, so input of only spaces counts as empty and shows the
                // warning instead of sending a request.
                final String username = et_user_name.getText().toString().trim();
                final String phoneCode = tv_phone_code.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    ViewsController.showEmptyFieldWarning(context, til_user_name, R.string.str_phone);
                } else {
                    // Inputs are disabled before the request so a second tap cannot start another
                    // one; the matching branch in onSuccess enables them again.
                    disableViews();
                    UserAccountRequests.submitPhoneBind(context, this, username, phoneCode);
                }
                break;
            }
            case R.id.bt_submit: {
                final String username = et_user_name.getText().toString().trim();
                final String phoneCode = tv_phone_code.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    ViewsController.showEmptyFieldWarning(context, til_user_name, R.string.str_phone);
                } else {
                    // The captcha is checked only after the number, so an empty number is reported
                    // first; it is not trimmed, so a captcha of spaces passes the check and is
                    // sent as typed.
                    final String captcha = et_captcha.getText().toString();
                    if (TextUtils.isEmpty(captcha)) {
                        ViewsController.showEmptyFieldWarning(context, til_captcha, R.string.str_captcha);
                    } else {
                        disableViews();
                        // Number, code and captcha go out together; success arrives under the
                        // verify tag in onSuccess.
                        UserAccountRequests.verifyPhoneBind(context, this, username, phoneCode, captcha);
                    }
                }
                break;
            }
        }
        EventTraceAnalyst.onClickEventExit();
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
            // Only PHONE_SELECTED updates the field; any other code leaves the current phone code
            // in place. A null or empty code in the "phone_code" extra is ignored too.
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
    public void onSuccess(String tag, Object instance, JSONArray jsonArray) {

    }

    @Override
    public void onSuccess(String tag, Object instance, JSONObject json) {
        // The tag picks which request finished; a tag matching neither branch is ignored, and
        // views disabled for that request stay disabled.
        if ("TAG_SUBMIT_PHONE_BIND".equals(tag)) {
            enableViews();
            // enableViews runs first because it re-enables bt_get_captcha; calling
            // disableForOneMin after it keeps that call's effect on the button from being undone.
            showCodeSentToPhoneDialog(et_user_name.getText().toString(), 0);
            ViewsController.disableForOneMin(context, bt_get_captcha);
        } else if ("TAG_VERIFY_PHONE_BIND".equals(tag)) {
            enableViews();
            showMessageDialog(activity, R.string.title_bind_phone_popup, R.string.str_bind_phone_success, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Pressing the dialog button leaves this screen through the activity's back
                    // handling once binding succeeded.
                    activity.onBackPressed();
                }
            });
        }
    }

    @Override
    public void onSuccess(String tag, Object instance, String response) {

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
        ViewsController.disableView(bt_submit);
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
        ViewsController.enableView(bt_submit);
    }
}
