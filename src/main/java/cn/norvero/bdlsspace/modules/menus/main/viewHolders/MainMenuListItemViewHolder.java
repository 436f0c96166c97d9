/*
 * Binds one SandboxMenuItem as a menu row with a name, an icon chosen by key, a notification badge
 * and an optional tip. findViews caches the badge's layout size before anything changes it.
 * updateView switches the badge between hidden, a bare dot and a numbered bubble. Clicking the row
 * container asks MainMenu to open the item.
 */
package cn.norvero.bdlsspace.modules.menus.main.viewHolders;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.main.utils.MenuIconUtils;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.akario.controller.ViewController;

import eu.davidea.flexibleadapter.FlexibleAdapter;

@AnalystInstrumented
public class MainMenuListItemViewHolder extends BaseFlexibleViewHolder<SandboxMenuItem>
        implements View.OnClickListener {

    private View rl_container;
    private TextView tv_item;
    private ImageView iv_icon;
    private TextView tv_counter;
    private View section_break;
    private MainMenu mainMenu;
    private TextView tv_addition_tip;
    /**
     * Badge width and height from the layout, kept so that a numbered badge can return to its full
     * size after dot mode has shrunk it.
     */
    private int counterWidth;
    private int counterHeight;

    public MainMenuListItemViewHolder(View view, Activity activity, FlexibleAdapter adapter,MainMenu mainMenu) {
        super(view, activity, adapter, false);
        this.mainMenu = mainMenu;
    }

    @Override
    protected void findViews(final View view) {
        rl_container = view.findViewById(R.id.rl_container);
        tv_item = (TextView) view.findViewById(R.id.tv_item);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_counter = (TextView) view.findViewById(R.id.tv_counter);
        section_break = view.findViewById(R.id.section_break);
        tv_addition_tip = (TextView) view.findViewById(R.id.tv_addition_tip);
        // Read here, before updateView has changed the layout params, so the values are the
        // layout's originals.
        counterWidth = tv_counter.getLayoutParams().width;
        counterHeight = tv_counter.getLayoutParams().height;
        // The badge and section break start hidden. updateView shows the badge only for a nonzero
        // count.
        ViewController.hideView(tv_counter);
        ViewController.hideView(section_break);

        ViewController.setListener(rl_container, this);
    }

    @Override
    public void updateView() {
        super.updateView();
        SandboxMenuItem menuItem = getModel();
        if (menuItem == null) {
            return;
        }
        // The section break is hidden on every bind, so this holder never shows it.
        ViewController.hideView(section_break);
        tv_item.setText(menuItem.getName());
        //根据key映射图标
        MenuIconUtils.setMenuIcon(iv_icon,menuItem.getKey(),menuItem.getIcon_url());

        int counter = menuItem.getNotificationCount();
        // 0 hides the badge. -1 shows an empty 20×20 dot. Any other value, including other
        // negatives, shows the number at the saved size. For example, -1 and then 5 on a later
        // bind gives a dot first, then a full-size bubble reading "5".
        if (counter == 0) {
            ViewController.hideView(tv_counter);
        } else if (counter == -1) {
            ViewController.showView(tv_counter);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) tv_counter.getLayoutParams();
            // Layout params are in pixels, so the dot is 20 pixels on every screen density.
            param.width = 20;
            param.height = 20;
            tv_counter.setLayoutParams(param);
            tv_counter.setText("");
        } else {
            ViewController.showView(tv_counter);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) tv_counter.getLayoutParams();
            // The saved size is restored so that a view reused after dot mode does not keep the
            // 20×20 size.
            param.width = counterWidth;
            param.height = counterHeight;
            tv_counter.setLayoutParams(param);
            tv_counter.setText(String.valueOf(counter));
        }

        // An empty or null tip hides the tip view.
        if(TextUtils.isEmpty(menuItem.getAdditionTip())){
            ViewController.setVisible(false, tv_addition_tip);
        }else{
            ViewController.setVisible(true, tv_addition_tip);
            tv_addition_tip.setText(String.valueOf(menuItem.getAdditionTip()));
        }
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view,this);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_container:
            	 // Only the container's id is handled. The current model, which may be null, is
            	 // passed to MainMenu.
            	 mainMenu.openSandboxMenuItem(getModel());
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

}
