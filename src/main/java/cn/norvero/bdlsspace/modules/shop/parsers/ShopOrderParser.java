/*
 * Fills ShopOrder objects from JSON, reading only "shop_order_products" and handing it to
 * ShopProductParser, which goes on down through specs and spec items.
 */
package cn.norvero.bdlsspace.modules.shop.parsers;

import cn.norvero.bdlsspace.modules.shop.models.ShopOrder;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopOrderParser extends BaseParser {
    /**
     * A null jsonObject returns shopOrder untouched, which may be null. Passing an existing order
     * fills it in place instead of creating one.
     */
    public static ShopOrder parseObject(JSONObject jsonObject, ShopOrder shopOrder) {
        if (jsonObject != null) {
            if (shopOrder == null) {
                shopOrder = new ShopOrder();
            }
            shopOrder.setShopProducts(ShopProductParser.parseArray(JsonUtils.getJsonArray(jsonObject, "shop_order_products")));
        }
        return shopOrder;
    }

    /**
     * A null array gives an empty list. Each element is parsed into a new order, so an element
     * that comes back null adds a null entry.
     */
    public static List<ShopOrder> parseArray(JSONArray jsonArray) {
        List<ShopOrder> shopOrders = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                shopOrders.add(parseObject(JsonUtils.getJSONObjectFromArray(i, jsonArray), null));
            }
        }
        return shopOrders;
    }
}
