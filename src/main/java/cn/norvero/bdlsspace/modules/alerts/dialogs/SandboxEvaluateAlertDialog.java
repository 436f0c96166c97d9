/*
 * Dialog that shows one order's details with a bean count and offers a button that opens that
 * order's evaluation page in a web view. The constructor inflates the layout and wires the close
 * and evaluate buttons. updateView must then be called with a model. It keeps the model for the
 * click handler and fills every text and image from it. Close dismisses the dialog. Evaluate opens
 * the page whose address the stored model gives, then dismisses. Clicks are bracketed by event
 * tracer enter and exit calls.
 */
package cn.norvero.bdlsspace.modules.alerts.dialogs;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.utils.DateUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.OrderEvaluateModel;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.ImageController;

import de.hdodenhof.circleimageview.CircleImageView;

@AnalystInstrumented
public class SandboxEvaluateAlertDialog extends AppCompatDialog implements View.OnClickListener {

    private TextView tv_get_beans;
    private ImageView iv_close;
    private TextView tv_order_number;
    private TextView tv_order_title;
    private TextView tv_date;
    private TextView tv_address;
    private TextView tv_room_type;
    private TextView tv_price;
    private TextView btn_evaluate;
    private CircleImageView civ_order;
    private Activity context;
    private OrderEvaluateModel orderEvaluateModel;

    public SandboxEvaluateAlertDialog(Activity context) {
        this(context, R.style.ShopOrderDialog);
    }

    public SandboxEvaluateAlertDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity or this cast throws ClassCastException. It is kept for
        // string lookup, image loading and starting the web screen.
        this.context = (Activity) context;
        // findView must run after this, because its lookups search the layout set here.
        setContentView(R.layout.dialog_order_message_alert);

        findView();
        setListeners();
    }


    /**
     * The model must not be null, because its getters are called immediately.
     */
    public void updateView(OrderEvaluateModel orderEvaluateModel){
        // updateView must run before evaluate is clicked, since onClick reads the URL and name
        // from this field.
        this.orderEvaluateModel = orderEvaluateModel;

        // Example with getBean() 5: the line is the success text, a space, a big coloured 5, a
        // space, then the unit and title strings joined with no space between them.
        StringBuffer buffer = new StringBuffer();
        buffer.append(GetResourceUtil.getString(context, R.string.sb_beans_success_evaluate));
        buffer.append(" <font color='#d34760'><big>");
        buffer.append(String.valueOf(orderEvaluateModel.getBean()));
        buffer.append("</big></font> ");
        buffer.append(GetResourceUtil.getString(context, R.string.sb_beans_unit));
        buffer.append(GetResourceUtil.getString(context, R.string.sb_beans_title));
        tv_get_beans.setText(Html.fromHtml(buffer.toString()));
        // For a reference-typed getter, String.valueOf shows a null value as the text null rather
        // than throwing.
        tv_order_number.setText(String.valueOf(orderEvaluateModel.getOrderNumber()));

        // Loads the preview as a thumbnail into the circular view, passing the default avatar
        // drawable along with it.
        ImageController.setImageThumbnail(context, civ_order, orderEvaluateModel.getPreview(), R.drawable.ic_default_avatar);
        tv_order_title.setText(String.valueOf(orderEvaluateModel.getName()));
        tv_room_type.setText(String.valueOf(orderEvaluateModel.getType()));

        StringBuffer builder_date = new StringBuffer();
        // The range reads start, space, dash, space, end, with both ends formatted by the same
        // DateUtils call.
        builder_date.append(DateUtils.getFullDateAndTime(orderEvaluateModel.getStartDate()));
        builder_date.append(" - ");
        builder_date.append(DateUtils.getFullDateAndTime(orderEvaluateModel.getEndDate()));
        tv_date.setText(String.valueOf(builder_date.toString()));

        StringBuffer buffer_addr = new StringBuffer();
        // City and building are joined by one space. StringBuffer.append adds the text null for a
        // null String.
        buffer_addr.append(orderEvaluateModel.getCity()).append(" ").append(orderEvaluateModel.getBuilding());
        tv_address.setText(String.valueOf(buffer_addr.toString()));
        // sb_beans_price is used as a format pattern with the discount price as its only argument.
        // Its placeholder must suit that value's type, or String.format throws
        // IllegalFormatConversionException.
        tv_price.setText(String.valueOf(String.format(GetResourceUtil.getString(context, R.string.sb_beans_price),
                orderEvaluateModel.getDiscountPrice())));
    }

    private void setListeners() {
        ViewController.setListener(btn_evaluate, this);
        ViewController.setListener(iv_close, this);
    }

    private void findView() {
        tv_get_beans = (TextView) findViewById(R.id.tv_get_beans);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        civ_order = (CircleImageView) findViewById(R.id.civ_order);
        tv_order_title = (TextView) findViewById(R.id.tv_order_title);
        tv_room_type = (TextView) findViewById(R.id.tv_room_type);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_price = (TextView) findViewById(R.id.tv_price);
        btn_evaluate = (TextView) findViewById(R.id.btn_evaluate);
        iv_close = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    public void onClick(View v) {
        // As in the other dialogs, the tracer enter and exit calls wrap the whole switch, so
        // unmatched ids are traced too.
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_close:
                this.dismiss();
                break;

            case R.id.btn_evaluate:
                // Uses the model's evaluation URL, with the model's name as the page title, two
                // null extras and false as the final flag, where the beans dialog passes true.
                DetailActivityNoCollapsing.openWithFragment(context, FragmentWebView.class.getName(),
                        FragmentWebView.makeArguments(orderEvaluateModel.getEvaluationUrl(),
                                orderEvaluateModel.getName(), null, null), false);
                // Dismisses only after the web screen has been requested, so the model is read
                // before the dialog goes away.
                this.dismiss();
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }
}
