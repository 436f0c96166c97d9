/*
 * Shows a guest notice dialog with a login button and a close icon. Login asks the host activity
 * to open its login flow, but only when that activity is a BaseActivity, then dismisses. Close
 * only dismisses.
 */
package cn.norvero.bdlsspace.modules.alerts.dialogs;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;

import com.caltevan.akario.controller.ViewController;

@AnalystInstrumented
public class SandboxGuestAlertDialog extends AppCompatDialog implements View.OnClickListener {
    private TextView btn_login;
    private ImageView iv_close;
    /**
     * Assigned only by the Activity constructor, after the views are built. When the dialog is
     * built through the (Context, int) constructor it stays null, so login just dismisses.
     */
    private Activity activity;

    public SandboxGuestAlertDialog(Activity context) {
        this(context, R.style.ShopOrderDialog);
        activity = context;
    }

    public SandboxGuestAlertDialog(Context context, int theme) {
        super(context, theme);
        // The content must be set before findView so the id lookups resolve inside this layout.
        setContentView(R.layout.dialog_guest_message_alert);

        findView();
        setListeners();
    }

    private void setListeners() {
        ViewController.setListener(btn_login, this);
        ViewController.setListener(iv_close, this);
    }

    private void findView() {
        btn_login = (TextView) findViewById(R.id.btn_login);
        iv_close = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_login:
                // A host that is not a BaseActivity gets no login navigation; the dialog still
                // closes.
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).goToLogin(getContext(), null);
                }
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;

        }
        EventTraceAnalyst.onClickEventExit();
    }
}
