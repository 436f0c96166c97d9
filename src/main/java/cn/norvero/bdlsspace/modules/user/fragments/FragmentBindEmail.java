/*
 * Binds an email to the account in two steps: get-captcha sends the trimmed email to the server,
 * and submit sends the email and the captcha for verification. Before each request every input and
 * button is disabled, and the JSONObject success callback enables them again. After the captcha
 * request a sent-code dialog opens and the get-captcha button goes through
 * ViewsController.disableForOneMin. A successful verify shows a dialog whose button goes back. An
 * empty field shows a warning on its layout and sends nothing.
 */
package cn.norvero.bdlsspace.modules.user.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.network.serverRequests.UserAccountRequests;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.akario.controller.ViewController;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentBindEmail extends BaseFragment implements View.OnClickListener {
    private TextInputLayout til_email, til_captcha;

    private EditText et_email, et_captcha;
    private Button bt_get_captcha, bt_submit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_email;
    }

    @Override
    public void handleMessage(Message msg) {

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
        til_email = (TextInputLayout) view.findViewById(R.id.til_email);
        // The email field is looked up inside its TextInputLayout and the captcha field from the
        // root view; both work because findViewById searches all descendants.
        et_email = (EditText) til_email.findViewById(R.id.et_email);

        til_captcha = (TextInputLayout) view.findViewById(R.id.til_captcha);
        et_captcha = (EditText) view.findViewById(R.id.et_captcha);

        bt_get_captcha = (Button) view.findViewById(R.id.bt_get_captcha);
        bt_submit = (Button) view.findViewById(R.id.bt_submit);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.str_bind_email);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ViewController.setListener(bt_get_captcha, this);
        ViewController.setListener(bt_submit, this);
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.bt_get_captcha:
                // Trimming first means an email of only spaces counts as empty and is rejected.
                String email = et_email.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    ViewsController.showEmptyFieldWarning(context, til_email, R.string.str_email);
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }

                // Disabling before the request blocks repeat taps while it is in flight.
                disableViews();
                UserAccountRequests.submitEmailBind(context, this, email);
                break;
            case R.id.bt_submit:
                // Reuses the email variable declared in the previous case, since all cases share
                // one switch scope; the value is read fresh here.
                email = et_email.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    ViewsController.showEmptyFieldWarning(context, til_email, R.string.str_email);
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }

                String captcha = et_captcha.getText().toString().trim();
                if (TextUtils.isEmpty(captcha)) {
                    ViewsController.showEmptyFieldWarning(context, til_captcha, R.string.str_captcha);
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }

                disableViews();
                UserAccountRequests.verifyEmailBind(context, this, email, captcha);
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {
        if ("TAG_SUBMIT_EMAIL_BIND".equals(tag)) {
            enableViews();

            // Reads the email from the field again; the field was disabled during the request, so
            // it still holds the address that was sent.
            showCodeSentToEmailDialog(et_email.getText().toString().trim(), 0);
            ViewsController.disableForOneMin(context, bt_get_captcha);
        } else if ("TAG_VERIFY_EMAIL_BIND".equals(tag)) {
            enableViews();

            showMessageDialog(activity, R.string.title_bind_email_popup,
                    R.string.str_bind_email_success,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closing the dialog sends a back press, which leaves the bind screen.
                            activity.onBackPressed();
                        }
                    }
            );
        } else {
            // Any other tag only enables the views again.
            enableViews();
        }
    }

    @Override
    public void onSuccess(String tag, Object object, String response) {
    }

    @Override
    protected void disableViews() {
        // Keep this list matched with enableViews, so every view disabled here is enabled again
        // there.
        super.disableViews();
        ViewsController.disableView(til_email);
        ViewsController.disableView(et_email);

        ViewsController.disableView(til_captcha);
        ViewsController.disableView(et_captcha);

        ViewsController.disableView(bt_get_captcha);
        ViewsController.disableView(bt_submit);
    }

    @Override
    protected void enableViews() {
        super.enableViews();
        ViewsController.enableView(til_email);
        ViewsController.enableView(et_email);

        ViewsController.enableView(til_captcha);
        ViewsController.enableView(et_captcha);

        ViewsController.enableView(bt_get_captcha);
        ViewsController.enableView(bt_submit);
    }
}
