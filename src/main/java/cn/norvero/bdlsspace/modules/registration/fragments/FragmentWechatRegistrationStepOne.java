/*
 * Runs the first WeChat registration step: it reads the stored WeChat code, hides iv_wechat, and
 * on the register button validates through the base class and sends
 * verifyCodeForWechatRegistration. A TAG_VERIFY_WECHAT_WITHOUT_PASSWORD reply for an already
 * registered user opens a bind dialog that can log in with that same response. Otherwise it opens
 * FragmentWechatRegistrationStepTwo with username, phone code, captcha and WeChat code. Other
 * reply tags are left to the base class.
 */
package cn.norvero.bdlsspace.modules.registration.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.UsernameType;
import cn.norvero.bdlsspace.network.LoginController;
import cn.norvero.bdlsspace.network.serverRequests.RegistrationRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.akario.controller.ViewController;

import org.json.JSONObject;

@AnalystInstrumented
public class FragmentWechatRegistrationStepOne extends FragmentRegistrationStepOneBase {
    /**
     * WeChat code from preferences; it is sent with the verification request and handed on to step
     * two.
     */
    private String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, from the preference object the base fragment exposes.
        code = preference.getWechatCode();
    }

    @Override
    protected void findViews(View v) {
        super.findViews(v);
        // The base layout's iv_wechat is hidden on this screen.
        ViewController.hideView(iv_wechat);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.title_wechat_register);

    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.bt_register:
                // When validation fails, nothing is sent; type is derived only after a successful
                // check.
                if (isInfoQualifiedForVerification()) {
                    type = UsernameType.getType(username);
                    RegistrationRequests.verifyCodeForWechatRegistration(context, this, username,
                            captcha, type, code, phoneCode);
                } else {
                    break;
                }
                break;
            default:
                super.onClick(v);
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void onSuccess(String requestTag, Object requestObject, JSONObject response) {
        // Replies with any other tag go to the base class unchanged.
        if (!"TAG_VERIFY_WECHAT_WITHOUT_PASSWORD".equals(requestTag)) {
            super.onSuccess(requestTag, requestObject, response);
        } else {
            if (isUserAlreadyRegistered(response)) {
                showBindSuccessPopup(response);
            } else {
                // Step two gets the WeChat code as well as the three standard arguments, through
                // its own makeArguments overload.
                DetailActivityNoCollapsing.openWithFragment(context,
                        FragmentWechatRegistrationStepTwo.class.getName(),
                        FragmentWechatRegistrationStepTwo.makeArguments(username, phoneCode,
                                captcha, code),
                        true);
                // The wait dialog is hidden and the form re-enabled after step two is opened, so
                // this screen is usable again if the user comes back.
                hideWaitDialog();
                enableViews();
            }
        }
    }
    
    @Override
    public void handleMessage(Message msg) {
    }

    /**
     * The response is captured so the login button can set authentication from it. If that fails,
     * the user goes to the login screen instead of the home page, and cancel just closes the
     * dialog.
     */
    private void showBindSuccessPopup(final JSONObject response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
        builder.setMessage(R.string.str_wechat_binded_message);
        builder.setTitle(R.string.str_wechat_binded);
        builder.setPositiveButton(R.string.str_login, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showWaitDialog(R.string.str_logging_in);
                if ((LoginController.setAuthFromWechatRegistration(context, response))) {
                    goToHomePage();

                } else {
                    goToLoginWithNoMemory();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
