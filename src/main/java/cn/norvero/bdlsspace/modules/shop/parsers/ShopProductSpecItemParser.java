/*
 * The innermost parser in the order chain, turning spec-item JSON into ShopProductSpecItem objects
 * with an "amount" integer and "shop_product_spec_item_info" text. ShopProductSpecParser calls
 * parseArray for each spec's items.
 */
package cn.norvero.bdlsspace.modules.shop.parsers;

import cn.norvero.bdlsspace.modules.shop.models.ShopProductSpecItem;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopProductSpecItemParser extends BaseParser {
    /**
     * Null JSON returns the given item unchanged, so a null target stays null; a non-null target
     * has its amount and info overwritten in place.
     */
    public static ShopProductSpecItem parseObject(JSONObject jsonObject, ShopProductSpecItem shopProductSpecItem) {
        if (jsonObject != null) {
            if (shopProductSpecItem == null) {
                shopProductSpecItem = new ShopProductSpecItem();
            }
            shopProductSpecItem.setAmount(JsonUtils.getInt(jsonObject, "amount"));
            shopProductSpecItem.setInfo(JsonUtils.getString(jsonObject, "shop_product_spec_item_info"));
        }
        return shopProductSpecItem;
    }

    /**
     * A null array yields an empty list, not null. Each element gets a new item, and an element
     * that comes back null produces a null entry.
     */
    public static List<ShopProductSpecItem> parseArray(JSONArray jsonArray) {
        List<ShopProductSpecItem> shopProductSpecItems = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                shopProductSpecItems.add(parseObject(JsonUtils.getJSONObjectFromArray(i, jsonArray), null));
            }
        }
        return shopProductSpecItems;
    }
}
