/*
 * Converts spec JSON into ShopProductSpec objects, reading "shop_product_spec_info" and delegating
 * "shop_order_product_spec_items" to ShopProductSpecItemParser. It sits between ShopProductParser,
 * which calls parseArray here, and the item parser below it.
 */
package cn.norvero.bdlsspace.modules.shop.parsers;

import cn.norvero.bdlsspace.modules.shop.models.ShopProductSpec;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopProductSpecParser extends BaseParser {
    /**
     * When jsonObject is null the supplied spec is returned as is, so a null target yields null; a
     * non-null target has its items and info replaced in place.
     */
    public static ShopProductSpec parseObject(JSONObject jsonObject, ShopProductSpec shopProductSpec) {
        if (jsonObject != null) {
            if (shopProductSpec == null) {
                shopProductSpec = new ShopProductSpec();
            }
            shopProductSpec.setShopProductSpecItems(ShopProductSpecItemParser.parseArray(JsonUtils.getJsonArray(jsonObject,
                    "shop_order_product_spec_items")));
            shopProductSpec.setInfo(JsonUtils.getString(jsonObject, "shop_product_spec_info"));
        }
        return shopProductSpec;
    }

    /**
     * A null array returns an empty list rather than null. Each element is parsed into a new spec,
     * so an element that comes back null adds a null entry.
     */
    public static List<ShopProductSpec> parseArray(JSONArray jsonArray) {
        List<ShopProductSpec> shopProductSpecs = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                shopProductSpecs.add(parseObject(JsonUtils.getJSONObjectFromArray(i, jsonArray), null));
            }
        }
        return shopProductSpecs;
    }
}
