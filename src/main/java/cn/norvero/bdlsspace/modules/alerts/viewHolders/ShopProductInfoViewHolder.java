/*
 * Renders one shop product as a single line of text in a list row: the product name from its info
 * JSON, then each spec item's name, then an "xN" suffix for the largest item amount above 1. A
 * null product, or product info that cannot be parsed, hides the text view. A spec item whose info
 * cannot be parsed only loses its name.
 */
package cn.norvero.bdlsspace.modules.alerts.viewHolders;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;
import cn.norvero.bdlsspace.modules.shop.models.ShopProduct;
import cn.norvero.bdlsspace.modules.shop.models.ShopProductSpec;
import cn.norvero.bdlsspace.modules.shop.models.ShopProductSpecItem;
import cn.norvero.bdlsspace.ui.viewHolders.BaseViewHolder;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.json.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@AnalystInstrumented
public class ShopProductInfoViewHolder extends BaseViewHolder<ShopProduct> {
    private TextView tv_product_info;

    public ShopProductInfoViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    protected void findViews(View itemView) {
        super.findViews(itemView);
        tv_product_info = itemView.findViewById(R.id.tv_product_info);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    public void updateView() {
        super.updateView();
        ShopProduct shopProduct = getModel();
        updateProductInfo(shopProduct);
    }

    private void updateProductInfo(ShopProduct product) {
        // With no model bound, the row's text is hidden rather than left showing a previous
        // product.
        if(product == null) {
            ViewController.setVisible(false, tv_product_info);
        } else {
            try {
                // If the product info does not parse as JSON, the catch below hides the view, so
                // nothing partial is shown.
                JSONObject info = JSONObjectInstrumentation.init(product.getInfo());
                ViewController.setVisible(true, tv_product_info);
                StringBuilder productName = new StringBuilder(JsonUtils.getString(info, "name"));
                List<ShopProductSpec> productSpecs = product.getShopProductSpecs();
                if(CollectionUtils.isEmpty(productSpecs)){
                    tv_product_info.setText(productName);
                } else {
                    // maxAmount starts at 1, so the suffix appears only when some item amount
                    // exceeds 1.
                    Integer maxAmount = 1;
                    for(int i=0; i<productSpecs.size(); i++) {
                        ShopProductSpec spec = productSpecs.get(i);
                        List<ShopProductSpecItem> shopProductSpecItems = spec.getShopProductSpecItems();
                        if(!CollectionUtils.isEmpty(shopProductSpecItems)) {
                            for(int j=0;j<shopProductSpecItems.size(); j++) {
                                ShopProductSpecItem shopProductSpecItem = shopProductSpecItems.get(j);
                                // The amount is read before the item's JSON is parsed, so it still
                                // counts toward the suffix when that item's info is malformed.
                                int amount = shopProductSpecItem.getAmount();
                                if( amount > maxAmount) {
                                    maxAmount = amount;
                                }
                                // A parse failure for one spec item is swallowed, so only that
                                // item's name is left out and the loop goes on with the rest.
                                try {
                                    JSONObject specInfo = JSONObjectInstrumentation.init(shopProductSpecItem.getInfo());
                                    // The spec item's display name is nested one level deep, under
                                    // an "item" object's "name" key.
                                    String specName = JsonUtils.getString(JsonUtils.getJsonObject(specInfo, "item"), "name");
                                    if(!TextUtils.isEmpty(specName)){
                                        productName.append(" ").append(specName);
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        }
                    }
                    // Example: name "Tea", items named "Large" (amount 2) and "Hot" (amount 1)
                    // give "Tea Large Hot x2". With all amounts at 1, the text is just "Tea Large
                    // Hot".
                    if(maxAmount > 1) {
                        productName.append(" x").append(maxAmount);
                    }
                    tv_product_info.setText(productName);
                }
            } catch (JSONException e) {
                ViewController.setVisible(false, tv_product_info);
            }
        }
    }
}
