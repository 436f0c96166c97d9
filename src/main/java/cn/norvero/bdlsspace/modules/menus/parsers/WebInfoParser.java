/*
 * Reads a web target JSON object into a WebInfo that holds a url and a list of cookies parsed by
 * CookieInfoParser from the cookie array. The banner and menu item parsers call it for their
 * nested web objects.
 */
package cn.norvero.bdlsspace.modules.menus.parsers;

import cn.norvero.bdlsspace.modules.menus.models.WebInfo;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebInfoParser extends BaseParser {
    public WebInfoParser() {
    }

    public static WebInfo parseObject(JSONObject json, WebInfo webInfo) {
        if (json != null) {
            if (webInfo == null) {
                webInfo = new WebInfo();
            }
            webInfo.setUrl(JsonUtils.getString(json, "url"));
            // The cookies become an empty list when the array lookup yields null, because
            // CookieInfoParser.parseArray never returns null.
            webInfo.setCookies(CookieInfoParser.parseArray(JsonUtils.getJsonArray(json, "cookie")));
        }
        return webInfo;
    }

    public static List<WebInfo> parseArray(JSONArray array) {
        List<WebInfo> items = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                items.add(parseObject(JsonUtils.getJSONObjectFromArray(i, array), null));
            }
        }
        return items;
    }
}
