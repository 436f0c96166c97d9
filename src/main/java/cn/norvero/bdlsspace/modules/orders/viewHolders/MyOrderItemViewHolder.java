/*
 * Binds one MyOrderItem to a list row. findViews looks up the root, icon and name views,
 * setListeners makes the root clickable, and updateView fills the icon and name from the current
 * model. A root click opens the item's url in a web view fragment inside
 * DetailActivityNoCollapsing, titled with the item name.
 */
package cn.norvero.bdlsspace.modules.orders.viewHolders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.BitmapFactoryInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.orders.models.MyOrderItem;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseViewHolder;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.ImageController;

import tigase.jaxmpp.core.client.Base64;

@AnalystInstrumented
public class MyOrderItemViewHolder extends BaseViewHolder<MyOrderItem> implements View.OnClickListener {
    private View fl_root;
    private ImageView iv_icon;
    private TextView tv_name;

    public MyOrderItemViewHolder(View convertView, Activity activity) {
        super(convertView, activity);
    }

    @Override
    protected void findViews(View self) {
        super.findViews(self);
        fl_root = self.findViewById(R.id.fl_root);
        iv_icon = (ImageView) self.findViewById(R.id.iv_icon);
        tv_name = (TextView) self.findViewById(R.id.tv_name);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ViewController.setListener(fl_root, this);
    }

    @Override
    public void updateView() {
        super.updateView();
        MyOrderItem model = getModel();
        // A null model clears both views so the row shows no stale content.
        if (model == null) {
            iv_icon.setImageDrawable(null);
            tv_name.setText(null);
        } else {
            String icon = model.getIcon();
            // The "http" prefix also matches "https" URLs, which are loaded as thumbnails with
            // white as the placeholder.
            if (icon.startsWith("http")) {
                ImageController.setImageThumbnail(activity, iv_icon, icon, android.R.color.white);
            } else {
                // otherwise the icon is Base64-encoded image data
                try {
                    byte[] data = Base64.decode(icon);
                    iv_icon.setImageBitmap(BitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length));
                } catch (Exception e) {
                    iv_icon.setImageBitmap(null);
                }
            }
            tv_name.setText(model.getName());
        }
    }

    @Override
    public void onClick(View v) {
        // Enter and exit trace calls bracket the click handling, so any new branch should still
        // reach the exit call at the end.
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.fl_root:
                MyOrderItem model = getModel();
                // Only a bound model opens a page, and the url and name are read from the model at
                // click time, not at bind time.
                if (model != null) {
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(),
                            FragmentWebView.makeArguments(model.getUrl(), model.getName(), false, null), true);
                }
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }
}
