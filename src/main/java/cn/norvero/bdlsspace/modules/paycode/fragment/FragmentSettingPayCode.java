/*
 * Shows the payment-passcode settings. Each resume loads the current user's stored fingerprint
 * flag into the switch and asks the server whether a payment passcode exists. The answer labels
 * the row as update or set, and the fingerprint row is shown only when a passcode exists and the
 * device supports fingerprint authentication. Toggling the switch stores the new flag for that
 * user and shows a toast, and tapping the row opens FragmentInputPayCode in a detail activity.
 */
package cn.norvero.bdlsspace.modules.paycode.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.paycode.requests.PayCodeRequest;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.FingerPrintUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.SandboxPreferencesByUserId;
import com.caltevan.utils.ToastUtil;
import com.caltevan.utils.json.JsonUtils;
import com.kyleduo.switchbutton.SwitchButton;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentSettingPayCode extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private View rl_container_update_passcode;
    private View rl_container_finger_print;
    private SwitchButton sb_finger_print;
    /**
     * Switch state as last read or toggled; setFingerPrintCheckView compares it with the stored
     * flag.
     */
    private boolean isEnalbleFingerPrint = false;

    private TextView tv_item_update_passcode;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_pay_code;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    private void checkMyPaycodeStatusFromNetwork() {
        PayCodeRequest.checkCodeMyPayCodeStatus(activity, this, null);
    }

    @Override
    protected void findViews(View contentView) {
        setTitle(R.string.sb_pay_code_set_passcode_title);
        rl_container_update_passcode = contentView.findViewById(R.id.rl_container_update_passcode);
        rl_container_finger_print = contentView.findViewById(R.id.rl_container_finger_print);
        sb_finger_print = (SwitchButton) contentView.findViewById(R.id.sb_finger_print);
        tv_item_update_passcode = (TextView) contentView.findViewById(R.id.tv_item_update_passcode);
    }

    private void showFingerPrint() {

        // Only called after the server reports an existing passcode, so with no passcode the row
        // keeps whatever visibility the layout gives it.
        if (FingerPrintUtils.isFingerprintAuthAvailable(activity)) {
            ViewController.setVisible(true, rl_container_finger_print);
        } else {
            ViewController.setVisible(false, rl_container_finger_print);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume, so a flag stored elsewhere, such as at the end of
        // FragmentInputPayCode, shows in the switch.
        isEnalbleFingerPrint = SandboxPreferencesByUserId.getInstance(activity, String.valueOf(CurrentSession.getCurrentRestUserId())).getFingerPrint();
        sb_finger_print.setChecked(isEnalbleFingerPrint);
        // Right after loading, the field equals the stored flag, so this call saves nothing and
        // shows no toast.
        setFingerPrintCheckView();

        // Rerun on every resume, so the label updates after returning from setting a passcode.
        checkMyPaycodeStatusFromNetwork();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        sb_finger_print.setOnCheckedChangeListener(this);
        ViewController.setListener(rl_container_update_passcode, this);
    }

    public static Bundle makeArguments() {
        return new Bundle();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //触屏ID切换开关，切换开关之记忆开关变化，并显示提示信息
        isEnalbleFingerPrint = isChecked;
        // Persists the flag only when the new state differs from the stored one.
        setFingerPrintCheckView();

    }

    private void setFingerPrintCheckView() {
        // Writes and toasts only on a real change; if setChecked fires this listener with the
        // value already stored, nothing happens.
        if (SandboxPreferencesByUserId.getInstance(activity, String.valueOf(CurrentSession.getCurrentRestUserId())).getFingerPrint() != isEnalbleFingerPrint) {
            SandboxPreferencesByUserId.getInstance(activity, String.valueOf(CurrentSession.getCurrentRestUserId())).saveFingerPrint(isEnalbleFingerPrint);

            if (isEnalbleFingerPrint) {
                ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.sb_pay_code_already_enable_touch_id));
            } else {
                ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.sb_pay_code_already_disable_touch_id));
            }
        }

    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.rl_container_update_passcode:
                //更新支付密码
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentInputPayCode.class.getName(), FragmentInputPayCode.makeArguments(), true);
                break;
            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void onSuccess(String tagStr, Object cancelTag, JSONObject jObj) {

        // Only the passcode status request is handled here; answers under any other tag are
        // ignored.
        if (tagStr.equals("TAG_CHECK_CODE_MY_PASSOWRD_STATUS")) {
            boolean hasPaymentPassword = JsonUtils.getBoolean(jObj, "has_payment_password");
            //检查用户支付密码状态
            if (hasPaymentPassword) {
                tv_item_update_passcode.setText(R.string.sb_pay_code_input_update_pass_code);
                //显示指纹识别布局
                showFingerPrint();
            } else {
                tv_item_update_passcode.setText(R.string.sb_pay_code_input_setting_pass_code);
            }
        }
    }

    @Override
    public void onSuccess(String tagStr, Object cancelTag, JSONArray jArr) {

    }

    @Override
    public void onSuccess(String tagStr, Object cancelTag, String sResp) {

    }
}
