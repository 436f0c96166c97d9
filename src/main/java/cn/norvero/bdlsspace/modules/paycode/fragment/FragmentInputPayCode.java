/*
 * Runs the two-step flow for setting a payment passcode: a one-time code is requested and checked,
 * then a new passcode is typed twice and sent for verification together with that code. The first
 * resume asks the server where the code went. Its answer fills the tip and recipient text and
 * starts a 60-second resend countdown on a Timer thread, whose UI updates are posted back to the
 * views. Finishing the code grid sends the code alone; when that succeeds, the passcode panel is
 * shown, and matching entries send the code with an MD5 hash of the passcode. On success the
 * screen may offer to turn on fingerprint unlock before the host activity is finished with a
 * result code.
 */
package cn.norvero.bdlsspace.modules.paycode.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.alerts.dialogs.SandboxFingerPrintAndPassCodeAlertPopup;
import cn.norvero.bdlsspace.modules.paycode.requests.PayCodeRequest;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.FingerPrintUtils;
import cn.norvero.bdlsspace.utils.KeyBoardUtil;

import com.android.volley.VolleyError;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.MD5Util;
import com.caltevan.utils.SandboxPreferencesByUserId;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;
import com.caltevan.utils.json.JsonUtils;
import com.jungly.gridpasswordview.GridPasswordView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentInputPayCode extends BaseFragment implements View.OnClickListener {

    /**
     * Countdown length in timer ticks; with the one-second period used in startCount this is 60
     * seconds.
     */
    private static final int PHONE_VAILD_TIME_COUNT = 60;

    /**
     * Shared between startCount, which resets it, and the timer thread, which reads and decrements
     * it once per tick.
     */
    int count = PHONE_VAILD_TIME_COUNT;

    private Timer timer;
    private TimerTask timerTask;
    private View linear_valid_code_view;
    private TextView tv_phone;
    private TextView tv_re_send_code;
    private GridPasswordView gdv_valid_codes;
    private TextView tv_counter;
    private TextView tv_send_phone_code_tip;
    private View linear_set_passcode_view;
    private TextView tv_set_code_passcode;
    private GridPasswordView gdv_input_pay_code;
    /**
     * First and second passcode entries; a null first entry means the next completed grid is taken
     * as the first, so both must be reset together to start over.
     */
    private String firstPassCode;
    private String secondPassCode;
    private View linear_error_twice_passcode;

    /**
     * The first EditText inside the code grid, found by setFocuseValidCode and later used to hide
     * or show the keyboard; it stays null until that search succeeds.
     */
    private EditText editText;
    /**
     * Handles the fingerprint prompt from showDialogoTouchIdOption: position 1 is the second
     * button, the enable option, which stores the flag for the current user; either choice then
     * finishes the activity.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {

            if (position == 1) {
                SandboxPreferencesByUserId.getInstance(activity, String.valueOf(CurrentSession.getCurrentRestUserId())).saveFingerPrint(true);
                ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.sb_pay_code_already_enable_touch_id));
            }
            passcodeSetSuccessFinish();
        }
    };
    /**
     * Last code the user completed in the code grid; it is sent again with the hashed passcode,
     * and a rejected code sets it to null.
     */
    private String phoneValid = "";
    /**
     * Limits the code request to the first onResume, so returning from the background does not ask
     * the server to send another code.
     */
    private boolean codeSubmitRequested;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_input_pay_code;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void findViews(View contentView) {
        linear_valid_code_view = contentView.findViewById(R.id.linear_valid_code_view);
        tv_phone = (TextView) contentView.findViewById(R.id.tv_phone);
        tv_re_send_code = (TextView) contentView.findViewById(R.id.tv_re_send_code);
        gdv_valid_codes = (GridPasswordView) contentView.findViewById(R.id.gdv_valid_codes);
        tv_counter = (TextView) contentView.findViewById(R.id.tv_counter);
        tv_send_phone_code_tip = (TextView) contentView.findViewById(R.id.tv_send_phone_code_tip);
        linear_set_passcode_view = contentView.findViewById(R.id.linear_set_passcode_view);
        tv_set_code_passcode = (TextView) contentView.findViewById(R.id.tv_set_code_passcode);
        gdv_input_pay_code = (GridPasswordView) contentView.findViewById(R.id.gdv_input_pay_code);
        linear_error_twice_passcode = contentView.findViewById(R.id.linear_error_twice_passcode);

        // Starts on the code step; the passcode panel is only shown after the code has been
        // accepted.
        ViewController.setVisible(false, linear_set_passcode_view);
        ViewController.setVisible(true, linear_valid_code_view);
    }

    /**
     * 延时开始验证码输入及倒计时
     */
    private void initSendValidCodeDestination() {
        // Runs after a 500 ms delay on the grid's message queue, once the recipient text has been
        // filled in.
        gdv_valid_codes.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendPhoneValidCode();
            }
        }, 500);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!codeSubmitRequested) {
            codeSubmitRequested = true;
            requestCheckCodeSubmit();
        }

    }

    public static Bundle makeArguments() {
        return new Bundle();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ViewController.setListener(tv_re_send_code, this);
        gdv_valid_codes.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            //当输入结束后，会回调此方法
            @Override
            public void onInputFinish(String psw) {
                // Saved so the later passcode request can send the same code.
                phoneValid = psw;
                requestCheckCodeVerify(psw, null);
            }

            @Override
            public void onTextChanged(String psw) {

            }
        });

        gdv_input_pay_code.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                // The first completion stores the entry and clears the grid for confirmation; the
                // second hands both entries to inputPassCodeFinish. Once both are set, further
                // completions are ignored until reInputPaymentCode clears them.
                if (StringUtil.isNull(firstPassCode)) {
                    firstPassCode = psw;
                    gdv_input_pay_code.clearPassword();
                    tv_set_code_passcode.setText(GetResourceUtil.getString(activity, R.string.sb_pay_code_input_passcode_again_tip));
                    ViewController.setVisible(false, linear_error_twice_passcode);
                } else if (StringUtil.isNull(secondPassCode)) {
                    secondPassCode = psw;
                    ViewController.setVisible(false, linear_error_twice_passcode);
                    inputPassCodeFinish();
                }
            }
        });
    }

    @Override
    public void onSuccess(String tagStr, Object cancelTag, JSONObject jObj) {
        // The submit answer names the channel: "email" picks the email tip, and any other type,
        // including a missing one, picks the phone tip; the recipient is shown either way.
        if ("TAG_CHECK_CODE_SUBMIT".equals(tagStr)) {
            String type = JsonUtils.getString(jObj, "type");

            String recipient = JsonUtils.getString(jObj, "recipient");

            if ("email".equals(type)) {
                tv_send_phone_code_tip.setText(R.string.sb_pay_code_send_to_email_valid_code);
                tv_phone.setText(String.valueOf(recipient));
            } else {
                tv_send_phone_code_tip.setText(R.string.sb_pay_code_send_to_phone_valid_code);
                tv_phone.setText(String.valueOf(recipient));
            }

            initSendValidCodeDestination();

        } else if ("TAG_CHECK_CODE_VEFIFY_CHILD_CODE".equals(tagStr)) {
            if ("TAG_CHECK_CODE_VEFIFY_CHILD_CODE".equals(cancelTag)) {
                ViewController.setVisible(true, linear_set_passcode_view);
                ViewController.setVisible(false, linear_valid_code_view);
                stopTimer();
            } else if ("TAG_CHECK_CODE_VEFIFY_CHILD_PASSWORD".equals(cancelTag)) {
                KeyBoardUtil.showOrHideKeyBoard(activity, editText, false);
                processSetPassCodeSuccess();
            }
        }
    }

    /**
     * Rejects empty or differing entries by making the user type both again; for example "123456"
     * then "123465" fails and shows the error row, while two equal entries are hashed and sent
     * with phoneValid.
     */
    private void inputPassCodeFinish() {
        if (StringUtil.isNull(firstPassCode) || StringUtil.isNull(secondPassCode)
                || !TextUtils.equals(firstPassCode, secondPassCode)) {
            reInputPaymentCode();
        } else {
            //添加网络请求操作
            requestCheckCodeVerify(phoneValid, MD5Util.mmd5(firstPassCode));
        }
    }


    /**
     * Clears both entries and the grid, restores the first-entry prompt and shows the mismatch
     * row; also used when the server rejects the passcode.
     */
    private void reInputPaymentCode() {
        firstPassCode = null;
        secondPassCode = null;
        gdv_input_pay_code.clearPassword();
        tv_set_code_passcode.setText(GetResourceUtil.getString(activity, R.string.sb_pay_code_input_passcode_tip));
        ViewController.setVisible(true, linear_error_twice_passcode);
    }

    /**
     * The fingerprint offer is only made when the device supports it and the user has not already
     * enabled it; otherwise the activity finishes straight away with a success toast.
     */
    private void processSetPassCodeSuccess() {

        if (FingerPrintUtils.isFingerprintAuthAvailable(activity)
                && !SandboxPreferencesByUserId.getInstance(activity, String.valueOf(CurrentSession.getCurrentRestUserId())).getFingerPrint()) {
            showDialogoTouchIdOption();
            KeyBoardUtil.showOrHideKeyBoardAndRequestFocuse(activity, editText, false);
        } else {
            passcodeSetSuccessFinish();
            ToastUtil.showToastShort(activity, R.string.sb_pay_code_set_passcode_success);
        }

    }

    private void passcodeSetSuccessFinish() {
        // Reports RESULT_CODE_SET_PASSWORD to the activity that started this one, then closes it.
        activity.setResult(SandboxFingerPrintAndPassCodeAlertPopup.RESULT_CODE_SET_PASSWORD);
        activity.finish();
    }

    private void showDialogoTouchIdOption() {
        // The dialog cannot be cancelled, so the user must pick a button and onItemClickListener
        // always runs; the button order gives position 0 to disable and position 1 to enable.
        new AlertView(GetResourceUtil.getString(activity, R.string.sb_pay_code_set_passcode_success_request_open_touch_id), null, null, null,
                new String[]{GetResourceUtil.getString(activity, R.string.sb_pay_code_disable_touch_id),
                        GetResourceUtil.getString(activity, R.string.sb_pay_code_enable_touch_id)},
                activity, AlertView.Style.Alert, onItemClickListener).setCancelable(false).show();
    }


    /**
     * Takes the first EditText child of the grid and shows the keyboard on it; if the grid has
     * none, the previous editText value is used.
     */
    private void setFocuseValidCode(GridPasswordView gridPasswordView) {
        int count = gridPasswordView.getChildCount();
        View view;
        for (int i = 0; i < count; i++) {
            view = gridPasswordView.getChildAt(i);
            if (view instanceof EditText) {
                editText = (EditText) view;
                break;
            }
        }
        KeyBoardUtil.showOrHideKeyBoardAndRequestFocuse(activity, editText, true);
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        switch (view.getId()) {
            // The button is enabled only once the previous countdown has ended, so this cannot
            // overlap a running one from the UI.
            case R.id.tv_re_send_code:
                sendPhoneValidCode();

                break;
            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    /**
     * Clears any partial code, focuses the grid, swaps the button text, disables the button and
     * restarts the countdown, which re-enables it after 60 seconds.
     */
    private void sendPhoneValidCode() {
        gdv_valid_codes.clearPassword();
        setFocuseValidCode(gdv_valid_codes);
        ViewController.setVisible(true, tv_counter);
        tv_re_send_code.setText(GetResourceUtil.getString(activity, R.string.sb_pay_code_count_phone_code_error));
        tv_re_send_code.setEnabled(false);
        startCount();
    }

    private void requestCheckCodeSubmit() {
        PayCodeRequest.checkCodeSubmit(activity, this, null);
    }

    /**
     * Called with a null password for the code step and with the MD5 of the new passcode for the
     * final step.
     */
    public void requestCheckCodeVerify(String code, String password) {
        PayCodeRequest.checkCodeVerify(activity, this, code, password);
    }

    public void startCount() {
        // Cancels any running countdown first, since a resend would otherwise leave two timers
        // decrementing count; a cancelled Timer cannot be rescheduled, so a new one is made each
        // time.
        stopTimer();
        count = PHONE_VAILD_TIME_COUNT;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The first tick runs at once and shows 60, the tick at 59 s shows 1, and the tick
                // at 60 s finds 0 and resets the button instead.
                if (count > 0) {
                    setPhoneValidCounter(count);
                } else {
                    initPhoneValidCodeInput();
                }
                count--;
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 发送验证码倒计时统计
     *
     * @param count
     */
    private void setPhoneValidCounter(final int count) {
        // Called on the Timer thread, so the text change is posted to the UI thread; count is
        // passed as a final copy because the field keeps changing.
        tv_re_send_code.post(new Runnable() {
            @Override
            public void run() {
                tv_counter.setText(String.format(GetResourceUtil.getString(activity, R.string.sb_pay_code_phone_message_count), count));
            }
        });
    }

    /**
     * 当验证码发送倒计时到达0之后执行当前进行初始化发送验证码操作
     */
    private void initPhoneValidCodeInput() {
        tv_re_send_code.post(new Runnable() {
            @Override
            public void run() {
                tv_re_send_code.setText(GetResourceUtil.getString(activity, R.string.sb_pay_code_re_phone_code_error));
                ViewController.setVisible(false, tv_counter);
                tv_re_send_code.setEnabled(true);
            }
        });

        // Called from inside the timer task; cancelling here stops any ticks after the current
        // one.
        stopTimer();
    }

    private void stopTimer() {
        // The null checks cover calls made before startCount has ever run, such as from
        // onDestroyView.
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown before the views go away, so no more updates are posted to them.
        stopTimer();
        super.onDestroyView();
    }

    @Override
    public void onSuccess(String tagStr, Object cancelTag, JSONArray jArr) {

    }

    @Override
    public void onSuccess(String tagStr, Object cancelTag, String sResp) {

    }

    @Override
    public void onError(final String tagStr, Object cancelTag, int errStatusCode, VolleyError errVolley) {
        super.onError(tagStr, cancelTag, errStatusCode, errVolley);
        // A failed code request only shows a toast; the code panel stays visible with no
        // countdown.
        if ("TAG_CHECK_CODE_SUBMIT".equals(tagStr)) {
            ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.sb_pay_code_phone_code_send_faile));
        } else if ("TAG_CHECK_CODE_VEFIFY_CHILD_CODE".equals(tagStr)) {
            // A rejected code is forgotten and the grid is cleared for a new try, while the
            // running countdown is left as it is.
            if ("TAG_CHECK_CODE_VEFIFY_CHILD_CODE".equals(cancelTag)) {
                phoneValid = null;
                ToastUtil.showToastShort(activity, R.string.sb_pay_code_phone_code_error);
                tv_re_send_code.setText(GetResourceUtil.getString(activity, R.string.sb_pay_code_re_phone_code_error));
                gdv_valid_codes.clearPassword();
            } else if ("TAG_CHECK_CODE_VEFIFY_CHILD_PASSWORD".equals(cancelTag)) {
                ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.sb_pay_code_password_set_faile));
                reInputPaymentCode();
            }

        }
    }
}
