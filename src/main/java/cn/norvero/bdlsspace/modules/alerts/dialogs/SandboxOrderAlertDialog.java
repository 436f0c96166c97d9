/*
 * Shows an order notification dialog that callers fill through the SandboxOrderAlertViewer
 * setters. Each setter hides its view when given a null or empty value, and otherwise shows the
 * view and fills it in. setDetail and setRenew store URLs and show their buttons only when a URL
 * is present. Pressing one of these buttons dismisses the dialog, then opens the stored URL in
 * FragmentWebView inside DetailActivityNoCollapsing. The acknowledge button only dismisses.
 */
package cn.norvero.bdlsspace.modules.alerts.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.alerts.SandboxOrderAlertViewer;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.utils.ImageController;

@AnalystInstrumented
public class SandboxOrderAlertDialog extends AppCompatDialog
        implements SandboxOrderAlertViewer, View.OnClickListener {
    private ImageView civ_preview;
    private TextView tv_title;
    private TextView tv_message;
    private TextView tv_type;
    private TextView tv_time;
    private View rl_done;
    private View btn_acknowledge;
    private View btn_detail;
    private View btn_renew;
    /**
     * Kept so onClick can open it later; it is set even when empty, in which case the detail
     * button is hidden.
     */
    private String detailUrl;
    private String renewUrl;

    {
        civ_preview = findViewById(R.id.civ_preview);
        tv_message = findViewById(R.id.tv_message);
        tv_title = findViewById(R.id.tv_title);
        tv_type = findViewById(R.id.tv_type);
        tv_time = findViewById(R.id.tv_time);
        rl_done = findViewById(R.id.rl_actions);
        btn_acknowledge = findViewById(R.id.btn_acknowledge);
        btn_detail = findViewById(R.id.btn_detail);
        btn_renew = findViewById(R.id.btn_renew);
    }

    public SandboxOrderAlertDialog(Context context) {
        this(context, R.style.OrderDialog);
    }

    public SandboxOrderAlertDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_order_notifications);
        findViews();
        setListeners();
    }

    private void findViews() {
        // A transparent window background lets the layout's own shape show instead of the theme's
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        civ_preview = findViewById(R.id.civ_preview);
        tv_message = findViewById(R.id.tv_message);
        tv_title = findViewById(R.id.tv_title);
        tv_type = findViewById(R.id.tv_type);
        // The left-hand icon is only attached when the view exists in the layout, so a missing id
        // skips the icon rather than failing.
        if (tv_type != null) {
            tv_type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alert_order_area, 0, 0, 0);
        }
        tv_time = findViewById(R.id.tv_time);
        if (tv_time != null) {
            tv_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alert_order_time, 0, 0, 0);
        }
        rl_done = findViewById(R.id.rl_actions);
        btn_acknowledge = findViewById(R.id.btn_acknowledge);
        btn_detail = findViewById(R.id.btn_detail);
        btn_renew = findViewById(R.id.btn_renew);
    }

    private void setListeners() {
        // These three buttons are used without null checks, so the layout must contain all of
        // them.
        btn_acknowledge.setOnClickListener(this);
        btn_detail.setOnClickListener(this);
        btn_renew.setOnClickListener(this);
    }

    @Override
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
    }

    @Override
    public void setTitle(@StringRes int title) {
        // Resolves the string resource and applies the same rule as the String form: an empty
        // result hides the title.
        setTitle(getContext().getString(title));
    }

    @Override
    public void setIcon(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            civ_preview.setVisibility(View.GONE);
        } else {
            civ_preview.setVisibility(View.VISIBLE);
            // ic_launcher is passed to the image loader along with the URL; the view is already
            // visible before the load starts.
            ImageController.setImageThumbnail(getContext(), civ_preview, iconUrl, R.drawable.ic_launcher);
        }
    }

    @Override
    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            tv_message.setVisibility(View.GONE);
        } else {
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText(message);
        }
    }

    @Override
    public void setType(String type) {
        if (TextUtils.isEmpty(type)) {
            tv_type.setVisibility(View.GONE);
        } else {
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setText(type);
        }
    }

    /**
     * Formats the room size through the sb_alert_order_room_size string resource. For example, 4
     * yields that template with 4 in place, and setType(String) then shows it, since the result is
     * non-empty.
     */
    public void setType(int roomSize) {
        setType(getContext().getString(R.string.sb_alert_order_room_size, roomSize));
    }

    @Override
    public void setTime(String time) {
        if (TextUtils.isEmpty(time)) {
            tv_time.setVisibility(View.GONE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(time);
        }
    }

    @Override
    public void setDetail(String detailUrl) {
        this.detailUrl = detailUrl;
        if (TextUtils.isEmpty(detailUrl)) {
            btn_detail.setVisibility(View.GONE);
        } else {
            btn_detail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRenew(String renewUrl) {
        this.renewUrl = renewUrl;
        if (TextUtils.isEmpty(renewUrl)) {
            btn_renew.setVisibility(View.GONE);
        } else {
            btn_renew.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_acknowledge:
                dismiss();
                break;
            case R.id.btn_detail:
                // The dialog is dismissed before the web page opens, so returning from the page
                // does not bring the dialog back.
                dismiss();
                DetailActivityNoCollapsing.openWithFragment(getContext(), FragmentWebView.class.getName(), FragmentWebView.makeArguments(detailUrl, null, false, null), true);
                break;
            case R.id.btn_renew:
                dismiss();
                // Uses the URL from setRenew. The button is only visible when that URL was
                // non-empty, so a null URL is not reached through a visible button.
                DetailActivityNoCollapsing.openWithFragment(getContext(), FragmentWebView.class.getName(), FragmentWebView.makeArguments(renewUrl, null, false, null), true);
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }
}
