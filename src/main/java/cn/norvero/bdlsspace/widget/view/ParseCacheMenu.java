package cn.norvero.bdlsspace.widget.view;

import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.modules.menus.parsers.SandboxMenuItemParser;

import com.caltevan.utils.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks up entries of a menu response kept in the preferences.
 */
public class ParseCacheMenu {

    /**
     * The item of the given key in a cached main menu response: an array of menus each holding
     * its "items" (an entry without items is taken as an item itself). Null when the response is
     * missing or holds no such item.
     */
    public static SandboxMenuItem getMainMenu(JSONArray menuResponse, String key) {
        if (menuResponse == null || key == null) {
            return null;
        }
        for (int i = 0; i < menuResponse.length(); i++) {
            JSONObject entry = JsonUtils.getJSONObjectFromArray(i, menuResponse);
            if (entry == null) {
                continue;
            }
            JSONArray items = JsonUtils.getJsonArray(entry, SandboxMenuItemParser.ITEMS);
            if (items == null) {
                if (key.equals(JsonUtils.getString(entry, SandboxMenuItemParser.KEY))) {
                    return SandboxMenuItemParser.parseObject(entry, null);
                }
                continue;
            }
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = JsonUtils.getJSONObjectFromArray(j, items);
                if (item != null && key.equals(JsonUtils.getString(item, SandboxMenuItemParser.KEY))) {
                    return SandboxMenuItemParser.parseObject(item, null);
                }
            }
        }
        return null;
    }
}
