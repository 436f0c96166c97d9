/*
 * Turns server JSON into ProductOrderDetail objects. parseObject copies the renew flag and the two
 * alert strings, and hands the nested order and appointed person to OrdersParser and
 * UserAccountParser. parseArray runs parseObject on each array element, giving each a fresh
 * object.
 */
package cn.norvero.bdlsspace.modules.reservation.parsers;

import cn.norvero.bdlsspace.modules.reservation.models.ProductOrderDetail;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.network.parsers.OrdersParser;
import com.caltevan.network.parsers.UserAccountParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductOrderDetailParser extends BaseParser {

    /**
     * Fills the given item, or a new one when item is null. When jsonObject is null, item comes
     * back untouched, so parseObject(null, null) returns null.
     */
    public static ProductOrderDetail parseObject(JSONObject jsonObject, ProductOrderDetail item) {
        if (jsonObject != null) {
            if(item == null) item = new ProductOrderDetail();
            item.setRenewButton(JsonUtils.getBoolean(jsonObject,  "renewButton"));
            item.setStartAlert(JsonUtils.getString(jsonObject,  "start_alert"));
            item.setEndAlert(JsonUtils.getString(jsonObject,  "end_alert"));
            item.setOrder(OrdersParser.parseOrder(JsonUtils.getJsonObject(jsonObject,  "order")));
            item.setAppointedPerson(UserAccountParser.parseUserBasicAccount(JsonUtils.getJsonObject(jsonObject, "appointedPerson")));
        }
        return item;
    }

    public static List<ProductOrderDetail> parseArray(JSONArray jsonArray) {
        // A null array yields an empty list, never null.
        List<ProductOrderDetail> items = new ArrayList<>();
        ProductOrderDetail  item;
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // If the helper gives null for an element, parseObject returns null and that null
                // is still added.
                item = parseObject(JsonUtils.getJSONObjectFromArray(i, jsonArray), null);
                items.add(item);
            }
        }
        return items;
    }
}
