/*
 * Builds SandboxMenuItem trees from JSON. parseObject reads an item's text fields, its web target,
 * its url_map images and an optional link, and parseArray applies it to each element of an array.
 * The two methods call each other: an item's items array is parsed back through parseArray, so the
 * depth of the tree follows the nesting in the JSON. WebInfoParser and FestivalInfoParser handle
 * the nested objects.
 */
package cn.norvero.bdlsspace.modules.menus.parsers;

import cn.norvero.bdlsspace.modules.menus.models.LinkInfo;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SandboxMenuItemParser extends BaseParser {
    public static final String WEB = "web";
    public static final String KEY = "key";
    public static final String ICON_URL = "icon_url";
    public static final String ITEMS = "items";
    public static final String URL_MAP = "url_map";

    public SandboxMenuItemParser() {
    }

    /**
     * Reuses the given item when it is not null, so its fields are overwritten in place. With a
     * null json it returns that argument unchanged.
     */
    public static SandboxMenuItem parseObject(JSONObject json, SandboxMenuItem sandboxMenuItem) {
        if (json != null) {
            if (sandboxMenuItem == null) {
                sandboxMenuItem = new SandboxMenuItem();
            }
            // This is the recursion point: child items go through parseArray, which calls this
            // method for each child. If the array lookup yields null, the children become an empty
            // list rather than null.
            sandboxMenuItem.setSandboxMenuItems(parseArray(JsonUtils.getJsonArray(json, ITEMS)));
            sandboxMenuItem.setTypeName(JsonUtils.getString(json, "type"));
            sandboxMenuItem.setKeyName(JsonUtils.getString(json, KEY));
            sandboxMenuItem.setName(JsonUtils.getString(json, "name"));
            sandboxMenuItem.setTitle(JsonUtils.getString(json, "title"));
            sandboxMenuItem.setSubtitle(JsonUtils.getString(json, "subtitle"));
            sandboxMenuItem.setTag(JsonUtils.getString(json, "tag"));
            sandboxMenuItem.setStatus(JsonUtils.getString(json, "status"));
            sandboxMenuItem.setIcon_url(JsonUtils.getString(json, ICON_URL));
            sandboxMenuItem.setImage_url(JsonUtils.getString(json, "image_url"));
            sandboxMenuItem.setWebInfo(WebInfoParser.parseObject(JsonUtils.getJsonObject(json, WEB), null));
            sandboxMenuItem.setFestivalInfo(FestivalInfoParser.parseObject(JsonUtils.getJsonObject(json, URL_MAP), null));
            // The link is set only when the key exists, so a reused item keeps any earlier link
            // when the new JSON has none.
            if (json.has("link")) {
                JSONObject jsonLink = JsonUtils.getJsonObject(json, "link");
                LinkInfo link = new LinkInfo();
                link.setKeyName(JsonUtils.getString(jsonLink, KEY));
                link.setTypeName(JsonUtils.getString(jsonLink, "type"));
                link.setWebInfo(WebInfoParser.parseObject(JsonUtils.getJsonObject(jsonLink, WEB), null));
                sandboxMenuItem.setLink(link);
            }

        }
        return sandboxMenuItem;
    }

    public static List<SandboxMenuItem> parseArray(JSONArray array) {
        List<SandboxMenuItem> items = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                items.add(parseObject(JsonUtils.getJSONObjectFromArray(i, array), null));
            }
        }
        return items;
    }
}
