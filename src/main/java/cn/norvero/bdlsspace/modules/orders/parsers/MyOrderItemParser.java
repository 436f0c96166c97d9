/*
 * Turns server JSON into MyOrderItem models: parseArray hands each array element to parseObject,
 * which copies the name, icon and url strings onto an item.
 */
package cn.norvero.bdlsspace.modules.orders.parsers;

import cn.norvero.bdlsspace.modules.orders.models.MyOrderItem;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderItemParser extends BaseParser {
    
    /**
     * Fills item, or a new one if item is null; a null jsonObject returns item unchanged, possibly
     * null.
     */
    public static MyOrderItem parseObject(JSONObject jsonObject, MyOrderItem item) {
        if (jsonObject != null) {
            if (item == null) {
                item = new MyOrderItem();
            }
            item.setName(JsonUtils.getString(jsonObject, "name"));
            item.setIcon(JsonUtils.getString(jsonObject, "icon"));
            item.setUrl(JsonUtils.getString(jsonObject, "url"));
        }
        return item;
    }
    
    public static ArrayList<MyOrderItem> parseArray(JSONArray response) {
        // A null response gives an empty list, never null.
        ArrayList<MyOrderItem> list = new ArrayList<>();
        
        if (response != null) {
            for (int i = 0; i < response.length(); i++) {
                list.add(parseObject(JsonUtils.getJSONObjectFromArray(i, response), null));
            }
        }
        
        return list;
    }
}
