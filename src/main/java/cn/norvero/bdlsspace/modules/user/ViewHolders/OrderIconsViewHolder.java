/*
 * Binds one SandboxMenuItem as an icon cell in a horizontal strip. Each bind sizes the cell to an
 * equal share of the screen width, sets the name, shows or hides a notification badge and loads
 * the icon. A tap on the item layout opens the bound item through MainMenu. showCount comes from
 * the constructor and decides how many cells share the width.
 */
package cn.norvero.bdlsspace.modules.user.ViewHolders;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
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
public class OrderIconsViewHolder extends BaseFlexibleViewHolder<SandboxMenuItem> implements View.OnClickListener {

    private TextView tv_name;
    private ImageView iv_icon;
    private TextView tv_notification;
    private View ll_drawer_footer_item_layout;
    private View order_rootview;
    /**
     * Number of cells the screen width is divided among. It is clamped on each updateView, so
     * values above 5 are stored as 5 after the first bind.
     */
    private int showCount = 0;
    private MainMenu mainMenu;


    public OrderIconsViewHolder(View itemView, Activity context, FlexibleAdapter adapter, MainMenu mainMenu, int showCount) {
        super(itemView, context, adapter, false);
        this.showCount = showCount;
        this.mainMenu = mainMenu;


    }

    @Override
    protected void findViews(View convertView) {
        super.findViews(convertView);
        order_rootview = convertView.findViewById(R.id.order_rootview);
        ll_drawer_footer_item_layout = convertView.findViewById(R.id.ll_drawer_footer_item_layout);
        iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        tv_name = (AppCompatTextView) convertView.findViewById(R.id.tv_name);
        tv_notification = (TextView) convertView.findViewById(R.id.tv_notification);
        // The click listener is attached here, directly on the item layout, rather than in
        // setListeners.
        ll_drawer_footer_item_layout.setOnClickListener(this);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

    }

    @Override
    public void updateView() {
        // at most 5 icons share the screen width
        showCount = showCount > 5 ? 5 : showCount;
        Display dm = activity.getWindowManager().getDefaultDisplay();
        // Display.getWidth returns the default display's width in pixels. Example: 1080 px with
        // showCount 4 gives cells 270 px wide; showCount 7 is clamped to 5, giving 216 px.
        int screenW = dm.getWidth();
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = screenW / showCount;

        SandboxMenuItem item = getModel();
        tv_name.setText(item.getName());
        int notificationCount = item.getNotificationCount();
        // A count above 0 shows the number, and -1 shows the badge without setting its text. Zero
        // and any other negative value hide the badge.
        if (notificationCount > 0) {
            ViewController.showView(tv_notification);
            tv_notification.setText(String.valueOf(notificationCount));
        } else if (notificationCount == -1) {
            ViewController.showView(tv_notification);
        } else {
            ViewController.hideView(tv_notification);
        }

        // The transparent color is the placeholder shown while the thumbnail loads.
        ImageController.setImageThumbnail(activity, iv_icon, item.getIcon_url(), R.color.transparent);

    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_drawer_footer_item_layout:
                // Opens the model that is bound at the moment of the tap.
                mainMenu.openSandboxMenuItem(getModel());
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }
}
