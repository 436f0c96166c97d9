/*
 * Turns product JSON into ShopProduct objects, reading "shop_product_info" and passing
 * "shop_order_product_specs" down to ShopProductSpecParser; ShopOrderParser calls parseArray here
 * for each order's products.
 */
package cn.norvero.bdlsspace.modules.shop.parsers;

import cn.norvero.bdlsspace.modules.shop.models.ShopProduct;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopProductParser extends BaseParser {
    /**
     * With null JSON the given product is returned as it is, possibly null; a non-null product is
     * filled in place rather than replaced.
     */
    public static ShopProduct parseObject(JSONObject jsonObject, ShopProduct shopProduct) {
        if (jsonObject != null) {
            if (shopProduct == null) {
                shopProduct = new ShopProduct();
            }
            shopProduct.setShopProductSpecs(ShopProductSpecParser.parseArray(JsonUtils.getJsonArray(jsonObject, "shop_order_product_specs")));
            shopProduct.setInfo(JsonUtils.getString(jsonObject, "shop_product_info"));
        }
        return shopProduct;
    }

    /**
     * A null array gives an empty list. Each element is parsed into a fresh product, and an
     * element that comes back null adds a null entry.
     */
    public static List<ShopProduct> parseArray(JSONArray jsonArray) {
        List<ShopProduct> shopProducts = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                shopProducts.add(parseObject(JsonUtils.getJSONObjectFromArray(i, jsonArray), null));
            }
        }
        return shopProducts;
    }
}
