/*
 * Pulls the "hots" array out of a reply object and returns it as a raw JSONArray, the type that
 * SearchHistoryTagPreferences.saveHotTag stores.
 */
package cn.norvero.bdlsspace.modules.buildings.parsers;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotTagParser extends BaseParser {

    public static JSONArray parseHotTag(JSONObject hotTag) {
        return JsonUtils.getJsonArray(hotTag, "hots");
    }

}
