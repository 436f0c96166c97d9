/*
 * Collects and checks the password for the second registration step, for subclasses that send the
 * actual registration request. Username, phone code and captcha arrive through the arguments built
 * by makeArguments and are read in onCreate. A text watcher on both password fields enables the
 * register button only while both are non-empty. isInformationQualifiedForVerification validates
 * the input, hashes the password and locks the form, after which a subclass sends its request.
 * onError turns a 400 reply with a known server code into a dialog, and its continue button calls
 * the subclass's continueRegister.
 */
package cn.norvero.bdlsspace.modules.registration.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;
import cn.norvero.bdlsspace.controllers.NavigationController;
import cn.norvero.bdlsspace.controllers.UsernameType;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.media.fragments.FragmentMedia;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.contentdata.LoginType;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.MD5Util;
import com.caltevan.utils.json.JsonUtils;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@AnalystInstrumented
public abstract class FragmentRegistrationStepTwoBase extends FragmentMedia implements View.OnClickListener {
    /**
     * Bundle key shared by makeArguments and onCreate, so the two must keep using the same
     * constant.
     */
    public static final String PHONE_CODE = "phone_code";
    /**
     * Compared against the "code" field parsed from a 400 error body in onError.
     */
    public static int FAILED_CODE_400008 = 400008;
    public static int FAILED_CODE_400010 = 400010;
    protected TextInputLayout til_password;
    protected EditText et_password;
    protected TextInputLayout til_repeat_password;
    protected EditText et_repeat_password;
    protected CompoundButton tv_agree;
    protected Button bt_register;

    protected String captcha;
    /**
     * Holds the MD5 hash rather than the typed text once isInformationQualifiedForVerification
     * succeeds.
     */
    protected String password;
    protected String repeat_password;
    protected String username;
    protected String invitePhone;
    protected String phoneCode;
    protected EditText et_invite_phone;
    protected UsernameType type;
    protected LoginType loginType;

    public static Bundle makeArguments(String username, String phoneCode, String captcha) {
        Bundle bundle = new Bundle();
        bundle.putString("Username", username);
        bundle.putString(PHONE_CODE, phoneCode);
        bundle.putString("verification_code", captcha);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_step_two;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate, so these fields are already set while the
        // superclass's onCreate runs. A null bundle leaves all three fields null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            username = bundle.getString("Username");
            phoneCode = bundle.getString(PHONE_CODE);
            captcha = bundle.getString("verification_code");
        }
        super.onCreate(savedInstanceState);
        // With ADJUST_PAN the window pans to keep the focused field visible while the soft
        // keyboard is open, instead of resizing the layout.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    protected void findViews(View v) {
        til_password = (TextInputLayout) v.findViewById(R.id.til_password);
        et_password = (EditText) v.findViewById(R.id.et_password);
        til_repeat_password = (TextInputLayout) v.findViewById(R.id.til_repeat_password);
        et_repeat_password = (EditText) v.findViewById(R.id.et_repeat_password);
        tv_agree = (CompoundButton) v.findViewById(R.id.tv_agree);
        // The agreement label is built from an HTML string resource, so any markup in it is
        // rendered.
        ViewController
                .setText(tv_agree, Html.fromHtml(getString(R.string.str_accept_license_agreement)));
        // The keyboard is opened on the password field as soon as the views are bound.
        ViewController.showKeyboard(context, et_password);
        et_invite_phone = (EditText) v.findViewById(R.id.et_invite_phone);
        bt_register = (Button) v.findViewById(R.id.bt_register);
    }

    @Override
    protected void setListeners() {
        // Only the agreement link is wired here; each subclass wires bt_register itself in its own
        // setListeners.
        ViewController.setListener(tv_agree, this);
        et_password.addTextChangedListener(textWatcher);
        et_repeat_password.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        // The enter/exit calls bracket the switch; subclasses run their own pair and forward
        // unknown ids here through super.onClick.
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_agree:
                NavigationController.goToWebView(context, R.string.title_license_agreement,
                        ServerRequest.getLicenseUrl());
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    /**
     * Checks in order: password empty, then repeat empty, then whether the two match, and stops at
     * the first failure with a warning. On success it disables the form, replaces password with
     * its MD5 hash, shows the wait dialog, and sets type and invitePhone, so the caller must send
     * a request that ends in onSuccess or onError. For example, "abc " and "abc" both trim to
     * "abc" and count as matching.
     */
    protected boolean isInformationQualifiedForVerification() {
        boolean qualified = false;
        password = getPasswordText();
        if (TextUtils.isEmpty(password)) {
            ViewsController.showEmptyFieldWarning(context, til_password, R.string.str_password);
        } else {
            repeat_password = getRepeatPassword();
            if (TextUtils.isEmpty(repeat_password)) {
                ViewsController.showEmptyFieldWarning(context, til_repeat_password,
                        R.string.str_repeat_password);
            } else {
                if (password.equals(repeat_password)) {
                    qualified = true;
                    disableViews();
                    // Hashing happens only after the comparison, so the hash is what subclasses
                    // send to the server.
                    password = MD5Util.mmd5(password);
                    showWaitDialog(R.string.str_registering);
                    type = UsernameType.getType(username);
                    // The invite phone is neither trimmed nor required; it may be an empty string.
                    invitePhone = et_invite_phone.getText().toString();
                } else {
                    SnackUtils.showSnackToast(parentView,
                            getString(R.string.str_password_mismatch), true);
                }
            }
        }
        return qualified;
    }

    protected String getPasswordText() {
        // Trimming means a password made only of spaces counts as empty.
        return et_password.getText().toString().trim();
    }

    protected String getRepeatPassword() {
        return et_repeat_password.getText().toString().trim();
    }

    /**
     * Both password fields share one watcher, which re-reads both fields on every change,
     * whichever of them was edited.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, password "a" with an empty repeat field keeps the button disabled until
            // the repeat field has at least one non-space character.
            if (getPasswordText().length() > 0 && getRepeatPassword().length() > 0) {
                bt_register.setEnabled(true);
                ViewsController.enableSandboxRedButton(context, bt_register);
            } else {
                bt_register.setEnabled(false);
                ViewsController.disableSandboxRedButton(context, bt_register);
            }
        }


    };

    @Override
    public void onSuccess(String requestTag, Object requestObject, String response) {
    }

    @Override
    public void onSuccess(String requestTag, Object requestObject, JSONObject response) {
    }

    @Override
    public void onSuccess(String requestTag, Object requestObject, JSONArray response) {
    }

    @Override
    public void onError(String requestTag, Object requestObject, int errorCode, VolleyError error) {
        // Only the two registration tags are handled here. The wait dialog is hidden only for
        // them, while enableViews below runs for every error.
        if ("TAG_VERIFY_WECHAT".equals(requestTag) || "verify_registration".equals(requestTag)) {
            if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                String message;
                try {
                    JSONObject jsonObject =
                            JSONObjectInstrumentation.init(new String(error.networkResponse.data));
                    int code = JsonUtils.getInt(jsonObject, "code");
                    message = JsonUtils.getString(jsonObject, "message");
                    // Code 400008 offers a continue/update choice, code 400010 shows only the
                    // server message, and any other code shows nothing.
                    if (FAILED_CODE_400008 == code) {
                        showMessageDialog(context,
                                message,
                                GetResourceUtil.getString(activity, R.string.sb_register_continue),
                                GetResourceUtil.getString(activity,
                                        R.string.sb_register_update_info),
                                onPositiveClickListener, onNegativeClickListener);
                    } else if (FAILED_CODE_400010 == code) {
                        showMessageDialog(context, message);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged, and the error still falls
                    // through to hiding the dialog and re-enabling the form.
                    e.printStackTrace();
                }
            }
            hideWaitDialog();
        }

        enableViews();

    }

    @Override
    protected void disableViews() {
        // Extends the superclass's disabling with this step's inputs and button; enableViews below
        // reverses exactly the same set.
        super.disableViews();
        ViewsController.disableView(til_password);
        ViewsController.disableView(et_password);
        ViewsController.disableView(til_repeat_password);
        ViewsController.disableView(et_repeat_password);
        ViewsController.disableView(bt_register);
    }

    @Override
    protected void enableViews() {
        super.enableViews();
        ViewsController.enableView(til_password);
        ViewsController.enableView(et_password);
        ViewsController.enableView(til_repeat_password);
        ViewsController.enableView(et_repeat_password);
        ViewsController.enableView(bt_register);
    }

    /**
     * Subclasses resend their registration request; it is called from the positive button of the
     * 400008 dialog.
     */
    protected abstract void continueRegister();

    /**
     * Dismisses only; the form is already enabled by onError, so the user can edit the fields and
     * try again.
     */
    private DialogInterface.OnClickListener onNegativeClickListener =
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

    private DialogInterface.OnClickListener onPositiveClickListener =
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The invite phone is cleared first, so the re-validation inside
                    // continueRegister reads an empty invite phone for the retry.
                    et_invite_phone.setText("");
                    continueRegister();
                }
            };

    /**
     * These media hooks of FragmentMedia do nothing on this step.
     */
    @Override
    protected void addNewFileAttachment(String mediaRealPath, String mediaType) {

    }

    @Override
    protected void handleMediaUploadProgress(FileModel mediaFileInfo) {

    }

    @Override
    protected void onUploadFinished(FileModel mediaFileInfo) {

    }

    @Override
    protected void audioRecordTaskFinished() {

    }
}
