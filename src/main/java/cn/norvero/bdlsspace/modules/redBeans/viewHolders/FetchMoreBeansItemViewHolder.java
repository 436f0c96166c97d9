/*
 * Shows one bean task card and opens the task when its button is tapped. updateView writes the
 * title and description, picks the icon and label from the menu key through setIconByKey, and
 * shows the finished or unfinished tag from the model's status. setListeners routes taps on
 * linear_btn to onClick, which wraps the work in EventTraceAnalyst enter and exit calls and calls
 * openContent. openContent chooses by open key and opens web tasks as a web page in
 * DetailActivityNoCollapsing.
 */
package cn.norvero.bdlsspace.modules.redBeans.viewHolders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.redBeans.model.BeansMenuKey;
import cn.norvero.bdlsspace.modules.redBeans.model.FetchMoreBeansModel;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.akario.controller.ViewController;

import eu.davidea.flexibleadapter.FlexibleAdapter;

@AnalystInstrumented
public class FetchMoreBeansItemViewHolder extends BaseFlexibleViewHolder<FetchMoreBeansModel> {
    private ImageView iv_icon, iv_icon_tag;
    private TextView tv_title, tv_description, tv_text_tag;
    private LinearLayout linear_btn;


    public FetchMoreBeansItemViewHolder(View view, Activity activity, FlexibleAdapter flexibleAdapter, boolean stickyHeader) {
        super(view, activity, flexibleAdapter, stickyHeader);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_description = (TextView) view.findViewById(R.id.tv_description);
        linear_btn = (LinearLayout) view.findViewById(R.id.linear_btn);
        iv_icon_tag = (ImageView) view.findViewById(R.id.iv_icon_tag);
        tv_text_tag = (TextView) view.findViewById(R.id.tv_text_tag);
    }


    @Override
    protected void setListeners() {
        super.setListeners();
        // Registers this holder for linear_btn, which is the only id onClick acts on.
        ViewController.setListener(linear_btn, this);
    }

    @Override
    public void updateView() {
        super.updateView();

        FetchMoreBeansModel fetchMoreBeansModel = getModel();
        // With no model the views keep whatever they showed before, since nothing is reset here.
        if (fetchMoreBeansModel != null) {
            tv_title.setText(String.valueOf(fetchMoreBeansModel.getTitle()));
            tv_description.setText(String.valueOf(fetchMoreBeansModel.getDescription()));

            setIconByKey(tv_text_tag, iv_icon, getModel().getBeansMenuKey());
            // A true status means the task is done, so the button is disabled and the finished tag
            // shown; false enables it again, which matters because the holder's views are reused
            // for other rows.
            if (getModel().isStatus()) {
                linear_btn.setEnabled(false);
                iv_icon_tag.setImageResource(R.drawable.ic_already_finish);
            } else {
                linear_btn.setEnabled(true);
                iv_icon_tag.setImageResource(R.drawable.ic_not_finish);
            }
        }
    }

    /**
     * The default branch, none included, clears both the icon and the text of tv_text_tag.
     */
    private void setIconByKey(TextView tv_text_tag, ImageView iv_icon, BeansMenuKey beansMenuKey) {
        // Switching on an enum throws NullPointerException for a null key, so the model must hold
        // a menu key. Keys share labels by group: register and login show the finished label, the
        // two evaluations the evaluate label, and the four order and bill keys the go-to label.
        switch (beansMenuKey) {
            case bean_user_register:
                iv_icon.setImageResource(R.drawable.icon_1_register);
                tv_text_tag.setText(R.string.sb_beans_task_get_beans_already_finish);
                break;
            case bean_user_login:
                iv_icon.setImageResource(R.drawable.icon_2_login);
                tv_text_tag.setText(R.string.sb_beans_task_get_beans_already_finish);
                break;
            case bean_user_share:
                iv_icon.setImageResource(R.drawable.icon_3_share);
                tv_text_tag.setText(R.string.sb_beans_task_get_beans_goto_finish_share);
                break;
            case bean_building_evaluation:
                iv_icon.setImageResource(R.drawable.icon_4_building);
                tv_text_tag.setText(R.string.sb_beans_task_get_beans_goto_finish_evaluate);
                break;
            case bean_order_evaluation:
                iv_icon.setImageResource(R.drawable.icon_5_order);
                tv_text_tag.setText(R.string.sb_beans_task_get_beans_goto_finish_evaluate);
                break;
            case bean_product_order:
                iv_icon.setImageResource(R.drawable.icon_6_second);
                tv_text_tag.setText(R.string.sb_beans_task_get_beans_right_goto);
                break;
            case bean_pay_bill:
                iv_icon.setImageResource(R.drawable.icon_7_long);
                tv_text_tag.setText(R.string.sb_beans_task_get_beans_right_goto);
                break;
            case bean_shop_order:
                iv_icon.setImageResource(R.drawable.icon_8_shop);
                tv_text_tag.setText(R.string.sb_beans_task_get_beans_right_goto);
                break;
            case bean_event_order:
                iv_icon.setImageResource(R.drawable.icon_9_activity);
                tv_text_tag.setText(R.string.sb_beans_task_get_beans_right_goto);
                break;

            default:
                iv_icon.setImageResource(R.color.transparent);
                tv_text_tag.setText(null);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket all the handling, so a return added inside the switch
        // would skip onClickEventExit.
        EventTraceAnalyst.onClickEventEnter(v, this);

        super.onClick(v);

        switch (v.getId()) {
            case R.id.linear_btn:
                openContent();
                break;
            default:
                break;
        }

        EventTraceAnalyst.onClickEventExit();
    }

    private void openContent() {
        // A null open key would throw here, just as a null menu key does in setIconByKey.
        switch (getModel().getBeansOpenKey()) {
            case web:
                // Opens the model's url with its title as a FragmentWebView page inside
                // DetailActivityNoCollapsing; the return ends the method, so nothing after the
                // switch runs for web tasks.
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(), FragmentWebView.makeArguments(getModel().getUrl(), getModel().getTitle(), false, null), true);
                return;
            case app:
                if (BeansMenuKey.bean_building_evaluation == getModel().getBeansMenuKey()) {
                    //todo 去评价楼宇
                }
                break;
            default:
                break;
        }

        if (BeansMenuKey.bean_user_share != getModel().getBeansMenuKey()) {
        }
    }
}
