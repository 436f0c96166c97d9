/*
 * Binds one SandboxMenuItem as a simple row with an icon loaded from its URL, a name and a
 * notification count. The whole row is the click target, and a click opens the item through
 * MainMenu.
 */
package cn.norvero.bdlsspace.modules.menus.main.viewHolders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.ImageController;

import eu.davidea.flexibleadapter.FlexibleAdapter;

@AnalystInstrumented
public class NewMainMenuListViewHolder extends BaseFlexibleViewHolder<SandboxMenuItem> {
    private ImageView iv_left_icon;
    private TextView tv_left_name;
    private TextView tv_left_notificaton_count;

    private MainMenu mainMenu;

    public NewMainMenuListViewHolder(View view, Activity activity, FlexibleAdapter adapter, MainMenu mainMenu) {
        super(view, activity, adapter, false);
        this.mainMenu = mainMenu;
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        iv_left_icon = (ImageView) view.findViewById(R.id.iv_left_icon);
        tv_left_name = (TextView) view.findViewById(R.id.tv_left_name);
        tv_left_notificaton_count = (TextView) view.findViewById(R.id.tv_left_notificaton_count);

        // The item's root view is clickable, so a tap anywhere on the row reaches onClick.
        itemView.setOnClickListener(this);
    }

    @Override
    public void updateView() {
        super.updateView();
        SandboxMenuItem menuItem = getModel();
        if (menuItem != null){
            tv_left_name.setText(menuItem.getName());
            // The icon loads straight from the item's URL, with a transparent placeholder that
            // shows nothing while it loads or when it fails.
            ImageController.setImageThumbnail(activity, iv_left_icon, menuItem.getIcon_url(), R.color.transparent);
            int notificationCount = menuItem.getNotificationCount();
            // Only 0 hides the count. Any other value is shown as plain text, so -1 appears as
            // "-1" rather than as a dot.
            if(0 == notificationCount){
                ViewController.hideView(tv_left_notificaton_count);
            }else{
                ViewController.showView(tv_left_notificaton_count);
                tv_left_notificaton_count.setText(String.valueOf(notificationCount));
            }
        }
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view,this);
        super.onClick(view);
        // With no MainMenu the click is still traced but opens nothing.
        if (mainMenu != null){
            mainMenu.openSandboxMenuItem(getModel());
        }
        EventTraceAnalyst.onClickEventExit();
    }
}
