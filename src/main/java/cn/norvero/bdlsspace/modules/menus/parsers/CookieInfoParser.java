/*
 * Turns JSON cookie entries into CookieInfo objects, each holding a key string and a value string.
 * WebInfoParser feeds it the cookie array of a web entry.
 */
package cn.norvero.bdlsspace.modules.menus.parsers;

import cn.norvero.bdlsspace.modules.menus.models.CookieInfo;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CookieInfoParser extends BaseParser {
    public CookieInfoParser() {
    }

    /**
     * Fills the given instance, or a new one when it is null. A null json returns the passed
     * instance unchanged, and that instance may itself be null.
     */
    public static CookieInfo parseObject(JSONObject json, CookieInfo cookieInfo) {
        if (json != null) {
            if (cookieInfo == null) {
                cookieInfo = new CookieInfo();
            }
            cookieInfo.setKey(JsonUtils.getString(json, "key"));
            cookieInfo.setValue(JsonUtils.getString(json, "value"));
        }
        return cookieInfo;
    }

    /**
     * If an element lookup yields null, parseObject returns null, so the list gets a null entry at
     * that position.
     */
    public static ArrayList<CookieInfo> parseArray(JSONArray array) {
        ArrayList<CookieInfo> items = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                items.add(parseObject(JsonUtils.getJSONObjectFromArray(i, array), null));
            }
        }
        return items;
    }
}
