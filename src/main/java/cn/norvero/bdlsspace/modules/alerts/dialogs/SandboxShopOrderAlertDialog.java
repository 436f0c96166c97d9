/*
 * Shows a shop-order alert as a dialog, filled through the SandboxShopAlertViewer setters with a
 * title, icon, message, product list and two optional links. Each text or link setter hides its
 * view or button when given an empty or null value. The constructor must inflate the layout before
 * finding views and wiring listeners. The setters can then be called in any order. Every button
 * dismisses the dialog first; the detail and renew buttons then open their stored URL in a
 * web-view screen hosted by DetailActivityNoCollapsing.
 */
package cn.norvero.bdlsspace.modules.alerts.dialogs;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.alerts.SandboxShopAlertViewer;
import cn.norvero.bdlsspace.modules.alerts.adapters.ShopProductsAdapter;
import cn.norvero.bdlsspace.modules.shop.models.ShopProduct;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.utils.ImageController;

import java.util.List;

@AnalystInstrumented
public class SandboxShopOrderAlertDialog extends AppCompatDialog implements SandboxShopAlertViewer, View.OnClickListener{
    private ImageView civ_preview;
    private TextView tv_message;
    private TextView tv_title;
    private RecyclerView rv_items;
    private View btn_acknowledge;
    private View btn_detail;
    private View btn_renew;
    /**
     * The creating Activity is kept because it is the context for string lookup, image loading,
     * the list layout manager and launching the web-view screen.
     */
    private Activity activity;
    private ShopProductsAdapter shopProductsAdapter;
    /**
     * The link setters store detailUrl and renewUrl, and onClick reads them later. Until a setter
     * runs, they are null and the buttons keep whatever visibility the layout gives them.
     */
    private String detailUrl;
    private String renewUrl;


    public SandboxShopOrderAlertDialog(Activity context) {
        this(context, R.style.ShopOrderDialog);
    }

    /**
     * Order matters here: setContentView must come before findViews, because findViewById only
     * finds views in the inflated layout. setListeners needs the buttons that findViews has just
     * assigned.
     */
    public SandboxShopOrderAlertDialog(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_shop_notifications);
        findViews();
        setListeners();
    }

    @Override
    public void show() {
        super.show();
    }

    private void findViews() {
        civ_preview = findViewById(R.id.civ_preview);
        tv_message = findViewById(R.id.tv_message);
        tv_title = findViewById(R.id.tv_title);
        rv_items = findViewById(R.id.rv_items);
        rv_items.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts with a null item list; products arrive later through setProductList.
        shopProductsAdapter = new ShopProductsAdapter(activity, null);
        rv_items.setAdapter(shopProductsAdapter);
        btn_acknowledge = findViewById(R.id.btn_acknowledge);
        btn_detail = findViewById(R.id.btn_detail);
        btn_renew = findViewById(R.id.btn_renew);
    }

    private void setListeners() {
        btn_acknowledge.setOnClickListener(this);
        btn_detail.setOnClickListener(this);
        btn_renew.setOnClickListener(this);
    }

    @Override
    public void setTitle(String title) {
        if(TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
    }

    @Override
    public void setTitle(@StringRes int title) {
        // The resource id is resolved through the stored activity and then handled by the String
        // overload, so an empty resource string also hides the title.
        setTitle(activity.getString(title));
    }

    @Override
    public void setIcon(String iconUrl) {
        if(TextUtils.isEmpty(iconUrl)) {
            civ_preview.setVisibility(View.GONE);
        } else {
            civ_preview.setVisibility(View.VISIBLE);
            // Loads iconUrl into civ_preview, passing the launcher icon drawable as the final
            // argument.
            ImageController.setImageThumbnail(activity, civ_preview, iconUrl, R.drawable.ic_launcher);
        }
    }

    @Override
    public void setMessage(String message) {
        if(TextUtils.isEmpty(message)) {
            tv_message.setVisibility(View.GONE);
        } else {
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText(message);
        }
    }

    @Override
    public void setDetail(String detailUrl) {
        // The URL is stored even when empty, so a hidden button's field may hold "" or null.
        this.detailUrl = detailUrl;
        if(TextUtils.isEmpty(detailUrl)) {
            btn_detail.setVisibility(View.GONE);
        } else {
            btn_detail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRenew(String renewUrl) {
        this.renewUrl = renewUrl;
        if(TextUtils.isEmpty(renewUrl)) {
            btn_renew.setVisibility(View.GONE);
        } else {
            btn_renew.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The trace enter and exit calls bracket the whole switch, so every click is recorded,
        // including clicks on unknown ids.
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_acknowledge:
                dismiss();
                break;
            case R.id.btn_detail:
                // The dialog is dismissed before the new screen opens, so it is not left on top of
                // the calling activity.
                dismiss();
                // Builds web-view arguments from the URL stored by setDetail; only the URL is
                // given, and the other arguments are null or false.
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(), FragmentWebView.makeArguments(detailUrl, null, false, null) , true);
                break;
            case R.id.btn_renew:
                dismiss();
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(), FragmentWebView.makeArguments(renewUrl, null, false, null) , true);
                break;
            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void setProductList(List<ShopProduct> productList) {
        // Hands the whole list to the adapter; each call replaces the items shown.
        shopProductsAdapter.setItems(productList);
    }
}
