/*
 * Runs a payment check dialog with six panels: a fingerprint prompt, the passcode grid, an offer
 * to enter the passcode, a "no passcode set" notice, a wrong-passcode notice and a lock notice.
 * updateView is the single place that changes state. It records the ShowPasscodeType, hides every
 * panel through showView, reveals one, and starts or stops fingerprint listening to match. A
 * fingerprint match, or a passcode the server accepts, calls validCorrect and closes the dialog. A
 * server error reads the response body to choose the wrong-passcode or lock panel, then reports
 * validIncorrect.
 */
package cn.norvero.bdlsspace.modules.alerts.dialogs;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.paycode.fragment.FragmentInputPayCode;
import cn.norvero.bdlsspace.modules.paycode.fragment.FragmentSettingPayCode;
import cn.norvero.bdlsspace.modules.paycode.requests.PayCodeRequest;
import cn.norvero.bdlsspace.modules.paycode.widget.CryptoObjectHelper;
import cn.norvero.bdlsspace.modules.paycode.widget.FingerprintUiHelper;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.utils.KeyBoardUtil;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.MD5Util;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;
import com.caltevan.utils.json.JsonUtils;
import com.jungly.gridpasswordview.GridPasswordView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@AnalystInstrumented
public class SandboxFingerPrintAndPassCodeAlertPopup extends AppCompatDialog implements View.OnClickListener,
        GridPasswordView.OnPasswordChangedListener, NetworkResponseInterface {
    public static int FAILED_CODE_400003 = 400003;
    /**
     * onError compares this against the "code" field of the error body. A match shows the lock
     * panel instead of the wrong-passcode panel.
     */
    public static int FAILED_CODE_400004 = 400004;
    /**
     * Request code used when FragmentInputPayCode is opened for a result, so the host can
     * recognise the reply in its result handler.
     */
    public static int REQUEST_CODE_SET_PASSWORD = 50001;
    public static int RESULT_CODE_SET_PASSWORD = 50002;
    /**
     * Number of failed fingerprint reads allowed before the dialog gives up on fingerprint and
     * switches to passcode entry.
     */
    private static final int ABLE_INPUT_FINGER_PRINT_AMOUNT = 3;
    private TextView tv_finger_print_cancel;
    private TextView tv_finger_print_error_cancel;
    private TextView tv_finger_print_error_use_passcode;
    private View linear_finger_print;
    private View view_finger_print_input_view;
    private View view_finger_print_input_error_view;

    private View linear_no_set_passcode;
    private TextView tv_not_set;
    private TextView tv_set_passcode;

    private View linear_request_input_pass_code;
    private TextView tv_request_input_passcode_cancel;
    private TextView tv_request_input_passcode_ok;

    private View linear_pass_code;
    private TextView tv_forget_passcode;
    private GridPasswordView gpv_pass_code;
    private ImageView iv_close;
    private View linear_input_error_view;
    private TextView tv_error_input_count_tip;
    private TextView tv_cancel_passcode_input;
    private TextView tv_again_passcode_input;
    private View linear_input_lock_view;
    private TextView tv_lock_passcode_cancel;
    private TextView tv_lock_passcode_forget;
    private TextView tv_error_input_lock_tip;
    /**
     * The EditText found inside gpv_pass_code by initPassCode. It stays null until a passcode
     * panel has been shown, and showKeyBoard does nothing while it is null.
     */
    private EditText editText;
    /**
     * Set by the Activity constructors only after the delegated constructor has already built the
     * views. It is null if the (Context, int) constructor is used directly.
     */
    private Activity activity;
    /**
     * When non-null, the passcode screen is opened through this fragment so that the fragment, not
     * the activity, receives the result.
     */
    private Fragment fragment;
    private FingerprintManager mFingerprintManager = null;
    private FingerprintUiHelper fingerprintUiHelper = null;
    /**
     * Counts failed fingerprint reads across the dialog's lifetime; it is compared with
     * ABLE_INPUT_FINGER_PRINT_AMOUNT in onAuthenticateFail.
     */
    private int inputFingerPrintcount = 0;
    /**
     * Remembers the last type passed to updateView. The constructors never call updateView, so
     * panel visibility stays as the layout defines it until a caller picks a state.
     */
    private ShowPasscodeType showPasscodeType = ShowPasscodeType.no_set_pass_code;
    private OnPayValidResultLitener onPayValidResultLitener;
    /**
     * The "message" text from the last server error body. It is kept between errors, so an error
     * with no message leaves the previous tip text in place.
     */
    private String errorText;
    /**
     * Receives results from FingerprintUiHelper once initFingerPrint has started listening.
     */
    FingerprintUiHelper.Callback callback = new FingerprintUiHelper.Callback() {

        @Override
        public void onAuthenticated() {
            // Listening is stopped before success is reported, so the sensor is released even
            // though the dialog is about to close.
            fingerprintUiHelper.stopListening();
            successCheckCodePasswordOk();
        }

        @Override
        public void onError() {
            // The no-argument error gives up on fingerprint and falls back to the passcode grid.
            updateView(ShowPasscodeType.pass_code);
        }

        @Override
        public void onError(CharSequence error) {
            // This error only shows a toast and leaves the current panel unchanged.
            ToastUtil.showToastLong(activity, error.toString());
        }

        @Override
        public void onAuthenticateFail() {
            // Example: first failure gives count 1, which shows the fingerprint error view; the
            // third failure gives count 3, which is at least 3, so the passcode grid is shown.
            inputFingerPrintcount++;
            if (inputFingerPrintcount >= ABLE_INPUT_FINGER_PRINT_AMOUNT) {
                updateView(ShowPasscodeType.pass_code);
            } else {
                updateView(ShowPasscodeType.finger_print_error);
            }
        }
    };

    public void setOnPayValidResultLitener(OnPayValidResultLitener onPayValidResultLitener) {
        this.onPayValidResultLitener = onPayValidResultLitener;
    }

    public enum ShowPasscodeType {
        pass_code , finger_print , finger_print_error, no_set_pass_code, pass_code_error_count, lock_input_pass_code, pass_code_pay_request
    }

    public SandboxFingerPrintAndPassCodeAlertPopup(Activity context) {
        // Building the views happens in the chained constructor, so activity is assigned only
        // afterwards.
        this(context, R.style.ShopOrderDialog);
        activity = context;
    }

    public SandboxFingerPrintAndPassCodeAlertPopup(Activity context, Fragment fragment) {
        this(context, R.style.ShopOrderDialog);
        activity = context;
        this.fragment = fragment;
    }

    public SandboxFingerPrintAndPassCodeAlertPopup(Context context, int theme) {
        super(context, theme);
        // The layout must be set before findView, because findViewById looks up ids inside this
        // content.
        setContentView(R.layout.dialog_finger_print_and_pass_code);

        findView();
        setListeners();
    }

    private void findView() {
        linear_finger_print = findViewById(R.id.linear_finger_print);
        view_finger_print_input_view = findViewById(R.id.view_finger_print_input_view);
        view_finger_print_input_error_view = findViewById(R.id.view_finger_print_input_error_view);
        tv_finger_print_cancel = (TextView) findViewById(R.id.tv_finger_print_cancel);
        tv_finger_print_error_cancel = (TextView) findViewById(R.id.tv_finger_print_error_cancel);
        tv_finger_print_error_use_passcode = (TextView) findViewById(R.id.tv_finger_print_error_use_passcode);
        linear_request_input_pass_code = findViewById(R.id.linear_request_input_pass_code);
        tv_request_input_passcode_cancel = (TextView) findViewById(R.id.tv_request_input_passcode_cancel);
        tv_request_input_passcode_ok = (TextView) findViewById(R.id.tv_request_input_passcode_ok);
        linear_pass_code = findViewById(R.id.linear_pass_code);
        linear_no_set_passcode = findViewById(R.id.linear_no_set_passcode);
        tv_forget_passcode = (TextView) findViewById(R.id.tv_forget_passcode);
        gpv_pass_code = (GridPasswordView) findViewById(R.id.gpv_pass_code);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        linear_no_set_passcode = findViewById(R.id.linear_no_set_passcode);
        tv_not_set = (TextView) findViewById(R.id.tv_not_set);
        tv_set_passcode = (TextView) findViewById(R.id.tv_set_passcode);
        linear_input_error_view = findViewById(R.id.linear_input_error_view);
        tv_error_input_count_tip = (TextView) findViewById(R.id.tv_error_input_count_tip);
        tv_cancel_passcode_input = (TextView) findViewById(R.id.tv_cancel_passcode_input);
        tv_again_passcode_input = (TextView) findViewById(R.id.tv_again_passcode_input);
        linear_input_lock_view = findViewById(R.id.linear_input_lock_view);
        tv_lock_passcode_cancel = (TextView) findViewById(R.id.tv_lock_passcode_cancel);
        tv_lock_passcode_forget = (TextView) findViewById(R.id.tv_lock_passcode_forget);
        tv_error_input_lock_tip = (TextView) findViewById(R.id.tv_error_input_lock_tip);
    }

    private void setListeners() {
        // All clickable views route to this dialog's onClick, which tells them apart by view id.
        ViewController.setListener(tv_finger_print_cancel, this);
        ViewController.setListener(tv_finger_print_error_cancel, this);
        ViewController.setListener(tv_finger_print_error_use_passcode, this);
        ViewController.setListener(tv_request_input_passcode_cancel, this);
        ViewController.setListener(tv_request_input_passcode_ok, this);
        ViewController.setListener(tv_forget_passcode, this);
        ViewController.setListener(iv_close, this);
        // Only a completed entry (onInputFinish) triggers a server check; per-keystroke changes
        // are ignored.
        gpv_pass_code.setOnPasswordChangedListener(this);
        ViewController.setListener(tv_not_set, this);
        ViewController.setListener(tv_set_passcode, this);
        ViewController.setListener(tv_cancel_passcode_input, this);
        ViewController.setListener(tv_again_passcode_input, this);
        ViewController.setListener(tv_lock_passcode_cancel, this);
        ViewController.setListener(tv_lock_passcode_forget, this);
    }

    @Override
    public void onClick(View v) {
        // The switch never returns early, so the matching onClickEventExit at the end runs on
        // every click.
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_finger_print_cancel:
                // Cancelling fingerprint does not close the dialog; it offers passcode entry
                // instead.
                updateView(ShowPasscodeType.pass_code_pay_request);
                break;
            case R.id.tv_finger_print_error_cancel:
                updateView(ShowPasscodeType.pass_code_pay_request);
                break;
            case R.id.tv_finger_print_error_use_passcode:
                updateView(ShowPasscodeType.pass_code);
                break;
            case R.id.tv_request_input_passcode_cancel:
                dismiss();
                break;
            case R.id.tv_request_input_passcode_ok:
                updateView(ShowPasscodeType.pass_code);
                break;
            case R.id.tv_forget_passcode:
                dismiss();
                // The dialog is dismissed first, then the passcode screen opens for a result
                // tagged REQUEST_CODE_SET_PASSWORD.
                toResultIntentFragmentInputPayCode();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_not_set:
                dismiss();
                break;
            case R.id.tv_set_passcode:
                dismiss();
                toResultIntentFragmentInputPayCode();
                break;
            case R.id.tv_again_passcode_input:
                // 再次输入、
                updateView(ShowPasscodeType.pass_code);
                break;
            case R.id.tv_cancel_passcode_input:
                dismiss();
                break;
            case R.id.tv_lock_passcode_cancel:
                dismiss();
                break;
            case R.id.tv_lock_passcode_forget:
                // Unlike the other "forget" and "set" buttons, this one opens the passcode
                // settings screen without dismissing the dialog and without asking for a result.
                DetailActivityNoCollapsing.openWithFragment(activity,
                        FragmentSettingPayCode.class.getName(), FragmentSettingPayCode.makeArguments(), true);
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    private void toResultIntentFragmentInputPayCode() {
        if (fragment != null) {
            // The fragment form delivers the result to the fragment; the other branch delivers it
            // to the activity.
            DetailActivityNoCollapsing.openWithFragmentForResult(fragment, activity,
                    REQUEST_CODE_SET_PASSWORD, FragmentInputPayCode.class.getName(),
                    FragmentInputPayCode.makeArguments(), true);
        } else {
            DetailActivityNoCollapsing.openWithFragmentForResult(activity,
                    REQUEST_CODE_SET_PASSWORD, FragmentInputPayCode.class.getName(),
                    FragmentInputPayCode.makeArguments(), true);
        }
    }

    /**
     * Every panel change goes through here. Any panel other than fingerprint must stop the
     * fingerprint helper, which the pay-request and passcode branches do when a helper exists.
     */
    public void updateView(ShowPasscodeType spt) {
        showPasscodeType = spt;
        if (showPasscodeType == ShowPasscodeType.pass_code_pay_request) {
            if (fingerprintUiHelper != null) {
                fingerprintUiHelper.stopListening();
            }
            showView(linear_request_input_pass_code);
        } else if (showPasscodeType == ShowPasscodeType.finger_print) {
            ViewController.setVisible(true, view_finger_print_input_view);
            ViewController.setVisible(false, view_finger_print_input_error_view);
            showView(linear_finger_print);
            // A new FingerprintUiHelper is created on each entry to this state, so listening
            // restarts from scratch.
            initFingerPrint();
        } else if (showPasscodeType == ShowPasscodeType.finger_print_error) {
            // The error state only swaps the two sub-views inside the fingerprint panel and skips
            // showView. It relies on the fingerprint panel already being visible.
            ViewController.setVisible(false, view_finger_print_input_view);
            ViewController.setVisible(true, view_finger_print_input_error_view);
        } else if (showPasscodeType == ShowPasscodeType.pass_code) {
            if (fingerprintUiHelper != null) {
                fingerprintUiHelper.stopListening();
            }
            showView(linear_pass_code);
            // Entering the passcode panel always clears the grid and raises the keyboard on its
            // EditText.
            initPassCode();
        } else if (showPasscodeType == ShowPasscodeType.no_set_pass_code) {
            showView(linear_no_set_passcode);
        } else if (showPasscodeType == ShowPasscodeType.pass_code_error_count) {
            showView(linear_input_error_view);
            // Shows the server's message text if one was stored; otherwise the layout's default
            // tip text stays.
            initInputPassCodeErrorCount();
        } else if (showPasscodeType == ShowPasscodeType.lock_input_pass_code) {
            showView(linear_input_lock_view);
            initLockTip();
        }
    }

    /**
     * Hides all six panels before showing the requested one, so exactly one panel is visible after
     * each call.
     */
    private void showView(View view) {
        ViewController.setVisible(false, linear_finger_print);
        ViewController.setVisible(false, linear_pass_code);
        ViewController.setVisible(false, linear_no_set_passcode);
        ViewController.setVisible(false, linear_input_error_view);
        ViewController.setVisible(false, linear_input_lock_view);
        ViewController.setVisible(false, linear_request_input_pass_code);

        ViewController.setVisible(true, view);
    }

    /**
     * FingerprintManager and the typed getSystemService call need API 23, which is why this method
     * is restricted.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initFingerPrint() {
        try {
            mFingerprintManager = activity.getSystemService(FingerprintManager.class);
            fingerprintUiHelper = new FingerprintUiHelper(mFingerprintManager, callback);
            FingerprintManager.CryptoObject obj = new CryptoObjectHelper().buildCryptoObject();
            fingerprintUiHelper.startListening(obj);
        } catch (Exception e) {
            e.printStackTrace();
            updateView(ShowPasscodeType.pass_code);
        }
    }

    private void initInputPassCodeErrorCount() {
        if (!StringUtil.isNull(errorText)) {
            tv_error_input_count_tip.setText(errorText);
        }
    }

    private void initLockTip() {
        if (!StringUtil.isNull(errorText)) {
            tv_error_input_lock_tip.setText(errorText);
        }
    }

    private void initPassCode() {
        // Find the EditText inside the password grid to give it focus
        for (int i = 0; i < gpv_pass_code.getChildCount(); i++) {
            View view = gpv_pass_code.getChildAt(i);
            if (view instanceof EditText) {
                editText = (EditText) view;
                break;
            }
        }
        showKeyBoard();
        // Clearing happens after focus is given, so every entry into passcode mode starts from an
        // empty grid.
        gpv_pass_code.clearPassword();
    }

    public void showKeyBoard() {
        if (editText != null) {
            editText.findFocus();
            editText.requestFocus();
            KeyBoardUtil.showOrHideKeyBoard(activity, editText, true);
        }
    }

    @Override
    public void onTextChanged(String psw) {

    }

    @Override
    public void onInputFinish(String psw) {
        requestPassCode(psw);
    }

    private void requestPassCode(String psw) {
        // Sends the value returned by MD5Util.mmd5 rather than the typed digits. The reply comes
        // back through onSuccess or onError on this object.
        PayCodeRequest.checkCodePasswordCheck(activity, this, null,
                MD5Util.mmd5(psw));
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {

    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {
        // Only the password-check reply is acted on; replies with any other tag are ignored.
        if ("TAG_CHECK_CODE_PASSWORD_CHECK".equals(tag)) {
            successCheckCodePasswordOk();
        }
    }

    private void successCheckCodePasswordOk() {
        // Both reporting and dismissal depend on a listener being set; with no listener, a correct
        // check leaves the dialog open.
        if (onPayValidResultLitener != null) {
            onPayValidResultLitener.validCorrect();
            dismiss();
        }
    }

    @Override
    public void onSuccess(String tag, Object object, String response) {

    }

    @Override
    public void onError(String tag, Object object, int responseCode, VolleyError error) {
        // With no error body to read, the generic wrong-passcode panel is shown.
        if (error == null || error.networkResponse == null || error.networkResponse.data == null) {
            updateView(ShowPasscodeType.pass_code_error_count);
        } else {
            try {
                // Example: a body whose "code" is 400004 shows the lock panel, while a code such
                // as 400003 shows the wrong-passcode panel; both use the body's "message" as the
                // tip text.
                JSONObject jsonObj = JSONObjectInstrumentation.init(new String(error.networkResponse.data));
                int code = JsonUtils.getInt(jsonObj, "code");
                errorText = JsonUtils.getString(jsonObj, "message");
                if (FAILED_CODE_400004 == code) {
                    updateView(ShowPasscodeType.lock_input_pass_code);
                } else {
                    updateView(ShowPasscodeType.pass_code_error_count);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not JSON is treated like a plain wrong passcode.
                updateView(ShowPasscodeType.pass_code_error_count);
            }
        }
        // The listener is told about the failure on every error path, after the panel has already
        // changed.
        if (onPayValidResultLitener != null) {
            onPayValidResultLitener.validIncorrect();
        }
    }

    @Override
    public void onNetworkUnAvailable(String tag, Object object, boolean isConnectedToInternet) {

    }

    /**
     * Callback to the host: validCorrect fires after a fingerprint match or an accepted passcode,
     * and validIncorrect fires on every server error from the passcode check.
     */
    public interface OnPayValidResultLitener {
        public void validCorrect();

        public void validIncorrect();
    }

}
