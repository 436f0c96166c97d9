/*
 * Binds one SandboxMenuItem into an icon cell: its name, a notification badge, and an icon image
 * loaded with a transparent placeholder. The click listener is set on the inner item layout in
 * findViews, and onClick acts only for that view id. Items of type app are routed to
 * openAppSandboxMenuItem. Any other item opens FragmentWebView in DetailActivityNoCollapsing with
 * the item's name and whatever URL and cookies its WebInfo holds.
 */
package cn.norvero.bdlsspace.modules.dashboard.viewHolders;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentBuildingsHome;
import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuItemKey;
import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuItemType;
import cn.norvero.bdlsspace.modules.menus.models.CookieInfo;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.modules.menus.models.WebInfo;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.activities.MenuActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.ImageController;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;

@AnalystInstrumented
public class DashboardIconViewHolder extends BaseFlexibleViewHolder<SandboxMenuItem> implements View.OnClickListener {


    private View ll_drawer_footer_item_layout;

    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_notification;

    public DashboardIconViewHolder(View view, Activity activity, FlexibleAdapter adapter) {
        super(view, activity, adapter, false);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);

        ll_drawer_footer_item_layout = view.findViewById(R.id.ll_drawer_footer_item_layout);

        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_name = (AppCompatTextView) view.findViewById(R.id.tv_name);
        tv_notification = (TextView) view.findViewById(R.id.tv_notification);

        // The listener is registered here rather than in setListeners, which only calls the base
        // method.
        ll_drawer_footer_item_layout.setOnClickListener(DashboardIconViewHolder.this);

    }

    @Override
    protected void setListeners() {

        super.setListeners();

    }

    @Override
    public void updateView() {
        SandboxMenuItem item = getModel();
        // This requires a bound model, because getModel() is used directly without a check.
        tv_name.setText(item.getName());

        int notificationCount = item.getNotificationCount();
        // For example, a count of 3 shows "3"; -1 shows the badge without touching its text; 0 or
        // any other negative hides it.
        if (notificationCount > 0) {
            ViewController.showView(tv_notification);
            tv_notification.setText(String.valueOf(notificationCount));
        } else if (notificationCount == -1) {
            ViewController.showView(tv_notification);
        } else {
            ViewController.hideView(tv_notification);
        }

        ImageController.setImageThumbnail(activity, iv_icon, item.getIcon_url(), R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ll_drawer_footer_item_layout:
                SandboxMenuItem sandboxMenuItem = getModel();
                if (sandboxMenuItem == null) {
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }

                // App items return here and never reach the web view path.
                if (sandboxMenuItem.getType() == SandboxMenuItemType.app) {
                    openAppSandboxMenuItem(sandboxMenuItem);
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }

                // With no WebInfo, url and cookies stay null, and the web view is still opened
                // with them.
                WebInfo webInfo = sandboxMenuItem.getWebInfo();
                String url = null;
                if (webInfo != null)
                    url = webInfo.getUrl();

                ArrayList<CookieInfo> cookies = null;
                if (webInfo != null)
                    cookies = webInfo.getCookies();
                // The third argument is false here, whereas the banner holder passes null.
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(), FragmentWebView.makeArguments(url, sandboxMenuItem.getName(), false, cookies), true);

                break;
        }
        // Reached after the web view path and for any other view id; the app path and the
        // null-model path call exit on their own.
        EventTraceAnalyst.onClickEventExit();
    }


    public void openAppSandboxMenuItem(SandboxMenuItem appsItem) {
        if (appsItem == null)
            return;

        // Only the location key does anything; any other key leaves the tap with no action.
        switch (appsItem.getKey()) {

            case location: // opens the buildings map
                // Opens FragmentBuildingsHome in MenuActivityNoCollapsing with the
                // main_with_just_map menu resource.
                MenuActivityNoCollapsing.openWithFragmentWithNewMenu(activity, FragmentBuildingsHome.class.getName(), null, true, R.menu.main_with_just_map);
                break;

        }
    }
}
