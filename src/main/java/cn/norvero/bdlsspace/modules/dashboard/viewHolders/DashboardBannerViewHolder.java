/*
 * Shows a SandboxMenu's single item as a banner card and opens its web page on tap. updateView
 * fills the title, tag and subtitle texts and loads the image URL, falling back to a default
 * banner drawable. It leaves the views unchanged when the model or its item is null. onClick walks
 * model, item, WebInfo and URL in turn and returns at the first one that is null or empty.
 * Otherwise it opens FragmentWebView in DetailActivityNoCollapsing with the item's title and the
 * WebInfo cookies.
 */
package cn.norvero.bdlsspace.modules.dashboard.viewHolders;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.modules.menus.models.WebInfo;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.ImageController;

import eu.davidea.flexibleadapter.FlexibleAdapter;

@AnalystInstrumented
public class DashboardBannerViewHolder extends BaseFlexibleViewHolder<SandboxMenu> implements View.OnClickListener {


    private ImageView iv_background;
    private TextView tv_title;
    private TextView tv_tag;
    private TextView tv_description;

    public DashboardBannerViewHolder(View view, Activity activity, FlexibleAdapter adapter) {
        super(view, activity, adapter, false);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);

        iv_background = (ImageView) view.findViewById(R.id.iv_background);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_tag = (TextView) view.findViewById(R.id.tv_tag);
        tv_description = (TextView) view.findViewById(R.id.tv_description);

    }

    @Override
    protected void setListeners() {

        // The whole card is the click target.
        rootView.setOnClickListener(this);

    }

    @Override
    public void updateView() {
        SandboxMenu model = getModel();
        if (model == null)
            return;

        SandboxMenuItem sandboxMenuItem = model.getSandboxMenuItem();
        if (sandboxMenuItem == null)
            return;

        ViewsController.setText(tv_title, sandboxMenuItem.getTitle());
        ViewController.setText(tv_tag, sandboxMenuItem.getTag());
        // The subtitle fills the description line.
        ViewController.setText(tv_description, sandboxMenuItem.getSubtitle());

        ImageController.setImageThumbnail(activity, iv_background, sandboxMenuItem.getImage_url(), R.drawable.bg_dashboard_banner_default);


    }

    @Override
    public void onClick(View v) {
        // Every return path below calls onClickEventExit, so each enter is paired with exactly one
        // exit, and any new early return must do the same.
        EventTraceAnalyst.onClickEventEnter(v, this);
        super.onClick(v);
        SandboxMenu model = getModel();
        if (model == null) {
            EventTraceAnalyst.onClickEventExit();
            return;
        }

        SandboxMenuItem itemAppBar = model.getSandboxMenuItem();
        if (itemAppBar == null) {
            EventTraceAnalyst.onClickEventExit();
            return;
        }

        WebInfo webInfo = itemAppBar.getWebInfo();
        if (webInfo == null) {
            EventTraceAnalyst.onClickEventExit();
            return;
        }

        String url = webInfo.getUrl();
        if (TextUtils.isEmpty(url)) {
            EventTraceAnalyst.onClickEventExit();
            return;
        }

        // The web view title comes from the item, not from WebInfo, and the third argument is null
        // here.
        DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(), FragmentWebView.makeArguments(url, itemAppBar.getTitle(), null, webInfo.getCookies()), true);

        EventTraceAnalyst.onClickEventExit();
    }

}
