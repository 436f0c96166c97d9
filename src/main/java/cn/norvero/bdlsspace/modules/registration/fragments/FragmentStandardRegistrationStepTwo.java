/*
 * Finishes standard registration: the register button runs the base class's validation and then
 * sends verifyRegistration. A verify_registration success sets the login type from the username
 * type, saves the login through LoginController and opens the post-registration screen. If saving
 * fails, a non-cancelable dialog sends the user to login or closes the activity. Error replies,
 * including the continue dialog, are handled by the base class.
 */
package cn.norvero.bdlsspace.modules.registration.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.UsernameType;
import cn.norvero.bdlsspace.modules.dashboard.fragments.FragmentDashboard;
import cn.norvero.bdlsspace.modules.login.activities.LoginV3Activity;
import cn.norvero.bdlsspace.modules.registration.activities.PostRegistrationFragment;
import cn.norvero.bdlsspace.network.LoginController;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.RegistrationRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.contentdata.LoginType;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

@AnalystInstrumented
public class FragmentStandardRegistrationStepTwo extends FragmentRegistrationStepTwoBase {

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.str_register);

    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The base class wires only the agreement link, so the register button is attached here.
        ViewController.setListener(bt_register, this);
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.bt_register:
                executeRegister();
                break;
            default:
                // Other ids, such as the agreement link, go to the base class.
                super.onClick(v);
        }
        EventTraceAnalyst.onClickEventExit();
    }

    private void executeRegister() {
        // The request goes out only after validation passes; by then the form is disabled and
        // password holds the hash.
        if (isInformationQualifiedForVerification()) {
            RegistrationRequests.verifyRegistration(context, this, username, captcha, password,
                    type, phoneCode, invitePhone);
        }
    }

    @Override
    protected void continueRegister() {
        // The retry runs validation again, so it uses the current field values and the invite
        // phone the dialog just cleared.
        executeRegister();
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onSuccess(String requestTag, Object requestObject, JSONObject response) {
        super.onSuccess(requestTag, requestObject, response);
        if ("verify_registration".equals(requestTag)) {
            showWaitDialog(R.string.str_register_success);
            SnackUtils.showSnackToast(parentView, getString(R.string.str_register_success), false);
            // Only an Email username maps to EMAIL login; every other type is treated as a phone
            // number.
            if (type.equals(UsernameType.Email)) {
                loginType = LoginType.EMAIL;
            } else {
                loginType = LoginType.PHONE_NUMBER;
            }
            // password is overwritten with the untrimmed field text after the hashed value has
            // already been sent.
            password = et_password.getText().toString();
            // The dashboard beans and the post-registration screen are set up only when the login
            // could be stored from the response.
            if (LoginController.saveStandardLogin(context, response, username, phoneCode)) {
                FragmentDashboard.registerBeans =
                        JsonUtils.getString(response, "bean_user_register");
                DetailActivityNoCollapsing.openWithFragment(context,
                        PostRegistrationFragment.class.getName(), null, true);
                hideWaitDialog();
            } else {
                hideWaitDialog();
                showFailedLoginPopUp();
            }
        }
    }


    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must either open the
     * login screen, with CLEAR_TOP dropping activities above it, or close the host activity.
     */
    private void showFailedLoginPopUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
        builder.setTitle(R.string.str_alert);
        builder.setMessage(R.string.str_register_login_fail_message);
        builder.setPositiveButton(R.string.str_login, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, LoginV3Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
}
