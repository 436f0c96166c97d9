/*
 * Binds one SandboxMenuItem to a menu row: an optional tip line, the item name, an icon thumbnail
 * and a notification counter. Clicking the row container hands the item to
 * MainMenu.openSandboxMenuItem. findViews must run before updateView, because it sets every view
 * field and also records the counter's layout size from the inflated layout. updateView later
 * shrinks the counter to a small dot or restores it to that recorded size.
 */
package cn.norvero.bdlsspace.modules.user.ViewHolders;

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
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.ImageController;

import eu.davidea.flexibleadapter.FlexibleAdapter;

@AnalystInstrumented
public class MainProfileListItemViewHolder extends BaseFlexibleViewHolder<SandboxMenuItem> implements View.OnClickListener {


    /**
     * The MainMenu stored here is what onClick uses to open the bound item.
     */
    public MainProfileListItemViewHolder(View itemView, Activity context, FlexibleAdapter adapter, MainMenu mainMenu) {
        super(itemView, context, adapter, false);
        this.mainMenu = mainMenu;
    }

    private TextView tv_item;
    private ImageView iv_icon;
    private TextView tv_counter;
    private View rl_container;
    private View section_break;
    private TextView tv_addition_tip;
    /**
     * Width and height of the counter as inflated. They are kept because the same holder can be
     * rebound after a -1 row has resized the counter to 20x20.
     */
    private int counterWidth;
    private int counterHeight;

    private MainMenu mainMenu;


    @Override
    protected void findViews(View convertView) {
        rl_container = convertView.findViewById(R.id.rl_container);
        tv_item = (TextView) convertView.findViewById(R.id.tv_item);
        iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        tv_counter = (TextView) convertView.findViewById(R.id.tv_counter);
        // This must be read before any updateView call changes the layout params; otherwise the
        // dot size would be captured as the "original" size.
        counterWidth = tv_counter.getLayoutParams().width;
        counterHeight = tv_counter.getLayoutParams().height;
        section_break = convertView.findViewById(R.id.section_break);
        tv_addition_tip = (TextView) convertView.findViewById(R.id.tv_addition_tip);

        // The counter and section break start hidden until updateView decides their state.
        ViewController.hideView(tv_counter);
        ViewController.hideView(section_break);
        // Clicks anywhere on the container reach onClick below.
        ViewController.setListener(rl_container, this);
    }

    @Override
    public void updateView() {
        super.updateView();
        SandboxMenuItem model = getModel();

        // With a null model nothing after the base update runs, so the views keep whatever the
        // previous bind left in them.
        if (model != null) {

            // TextUtils.isEmpty is true for both null and "", so either value hides the tip view.
            if (TextUtils.isEmpty(model.getAdditionTip())) {
                ViewController.hideView(tv_addition_tip);
            } else {
                tv_addition_tip.setText(String.valueOf(model.getAdditionTip()));
                ViewController.showView(tv_addition_tip);
            }

            // The section break is hidden on every bind of this row type.
            ViewController.hideView(section_break);

            tv_item.setText(model.getName());
            ImageController.setImageThumbnail(iv_icon.getContext(), iv_icon, model.getIcon_url(), R.color.transparent);

            // Three counter states: 0 hides it, -1 shows an empty dot, and any other value shows
            // that number at the recorded size (for example 3 shows "3").
            int count = model.getNotificationCount();
            if (count == 0) {
                ViewController.hideView(tv_counter);
            } else if (count == -1) {
                // -1 shows a small badge without a number
                ViewController.showView(tv_counter);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_counter.getLayoutParams();
                // Layout params are in pixels, so the dot is 20 px square regardless of screen
                // density.
                layoutParams.width = 20;
                layoutParams.height = 20;
                tv_counter.setLayoutParams(layoutParams);
                tv_counter.setText("");
            } else {
                ViewController.showView(tv_counter);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_counter.getLayoutParams();
                // The recorded size is restored explicitly, because a recycled row that last
                // showed the -1 dot would otherwise keep the 20 px size.
                layoutParams.width = counterWidth;
                layoutParams.height = counterHeight;
                tv_counter.setLayoutParams(layoutParams);
                tv_counter.setText(String.valueOf(count));
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The enter and exit trace calls bracket the whole handler, including the base class's
        // click handling.
        EventTraceAnalyst.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_container:
                // Only the container id is handled; it opens whatever model is bound at click
                // time.
                mainMenu.openSandboxMenuItem(getModel());
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }
}
