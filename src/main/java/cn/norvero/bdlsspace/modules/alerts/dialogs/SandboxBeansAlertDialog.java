/*
 * Dialog that tells the user how many beans they received and why. The constructor inflates the
 * layout, looks up the views and wires the close and more-beans buttons. updateView must then be
 * called to fill in the count, an HTML tip line, and a caption and header image that depend on the
 * type. Close dismisses the dialog. The more-beans button opens a web page in a detail activity
 * and then dismisses. Each click is bracketed by enter and exit calls to the event tracer.
 */
package cn.norvero.bdlsspace.modules.alerts.dialogs;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.HtmlStaticUrls;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.redBeans.requests.BalanceRequests;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.GetResourceUtil;

@AnalystInstrumented
public class SandboxBeansAlertDialog extends AppCompatDialog implements View.OnClickListener {

    private TextView tv_get_beans;
    private ImageView iv_close;
    private TextView btn_get_more_beans;
    private ImageView iv_top_bg;
    private TextView tv_show_type_get_beans;
    private Activity context;
    private TextView tv_send_to_you_beans;

    public SandboxBeansAlertDialog(Activity context) {
        // The default theme is ShopOrderDialog.
        this(context, R.style.ShopOrderDialog);
    }

    public SandboxBeansAlertDialog(Context context, int theme) {
        super(context, theme);
        // The cast means the context must be an Activity or construction fails with
        // ClassCastException. The Activity is kept for string lookup and for starting the detail
        // screen.
        this.context = (Activity) context;
        // findView depends on the layout set here, because its lookups search this content.
        setContentView(R.layout.dialog_beans_message_alert);

        findView();
        setListeners();
    }

    private void findView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        // Raises the close icon above overlapping siblings in its parent so it is drawn on top and
        // receives taps.
        iv_close.bringToFront();
        tv_show_type_get_beans = (TextView) findViewById(R.id.tv_show_type_get_beans);
        btn_get_more_beans = (TextView) findViewById(R.id.btn_get_more_beans);
        tv_send_to_you_beans = (TextView) findViewById(R.id.tv_send_to_you_beans);
        iv_top_bg = (ImageView) findViewById(R.id.iv_top_bg);
        // setColorFilter with a plain colour uses SRC_ATOP mode, tinting every later image set on
        // this view, including the ones updateView picks.
        iv_top_bg.setColorFilter(0xff018edf);
        tv_get_beans = (TextView) findViewById(R.id.tv_get_beans);
    }

    public void updateView(BalanceRequests.EnumGetBeansType type, int bean){
        // The count shows twice: as plain text here, and inside the tip line below.
        tv_get_beans.setText(String.valueOf(bean));
        // Example with bean 20: the tip becomes the send-tip string, a space, 20 in a coloured big
        // font, a space, then the beans title. Html.fromHtml turns the font and big tags into
        // styled spans.
        StringBuffer buffer = new StringBuffer();
        buffer.append(GetResourceUtil.getString(context, R.string.sb_beans_send_tip));
        buffer.append(" <font color='#d34760'><big>");
        buffer.append(String.valueOf(bean));
        buffer.append("</big></font> ");
        buffer.append(GetResourceUtil.getString(context, R.string.sb_beans_title));
        tv_send_to_you_beans.setText(Html.fromHtml(buffer.toString()));

        // type must not be null, since a switch on a null enum throws NullPointerException. Any
        // value other than REGISTER, LOGIN or SHARE leaves the caption and image as they were.
        switch (type){
            case REGISTER:
                tv_show_type_get_beans.setText(R.string.sb_beans_get_register_beans);
                iv_top_bg.setImageResource(R.drawable.ic_register_login_alert);
                break;
            case LOGIN:
                tv_show_type_get_beans.setText(R.string.sb_beans_get_login_beans);
                // LOGIN reuses the REGISTER header image, and only SHARE has its own.
                iv_top_bg.setImageResource(R.drawable.ic_register_login_alert);
                break;
            case SHARE:
                tv_show_type_get_beans.setText(R.string.sb_beans_get_sahre_beans);
                iv_top_bg.setImageResource(R.drawable.ic_share_alert);
                break;
        }
    }

    private void setListeners() {
        ViewController.setListener(iv_close, this);
        ViewController.setListener(btn_get_more_beans, this);
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket every branch, including ids that match neither case.
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_close:
                this.dismiss();
                break;

            case R.id.btn_get_more_beans://查看红豆规则
                // Opens the static web page with the beans title as its title, two null extras and
                // true as the final flag. dismiss then closes this dialog after the new screen is
                // requested.
                DetailActivityNoCollapsing.openWithFragment(context, FragmentWebView.class.getName(),
                        FragmentWebView.makeArguments(
                                HtmlStaticUrls.WHATH_IS_CHIDOU,
                                GetResourceUtil.getString(context, R.string.sb_beans_title),
                                null, null), true);this.dismiss();
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }
}
