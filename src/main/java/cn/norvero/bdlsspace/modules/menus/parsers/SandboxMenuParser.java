/*
 * Parses top-level menu JSON into SandboxMenu objects, each holding a list of items, a single item
 * and a type. All item parsing is delegated to SandboxMenuItemParser. parseFastLink instead
 * returns a flat list of menu items read straight from an array.
 */
package cn.norvero.bdlsspace.modules.menus.parsers;

import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SandboxMenuParser extends BaseParser {

    private static final String ITEMS = "items";

    public SandboxMenuParser() {
    }

    /**
     * A null json returns the sandboxMenu argument as given, so parseArray adds a null entry
     * whenever an element lookup yields null.
     */
    public static SandboxMenu parseObject(JSONObject json, SandboxMenu sandboxMenu) {
        if (json != null) {
            if (sandboxMenu == null) {
                sandboxMenu = new SandboxMenu();
            }
            sandboxMenu.setSandboxMenuItems(SandboxMenuItemParser.parseArray(JsonUtils.getJsonArray(json, ITEMS)));
            sandboxMenu.setSandboxMenuItem(SandboxMenuItemParser.parseObject(JsonUtils.getJsonObject(json, "item"), null));
            sandboxMenu.setTypeName(JsonUtils.getString(json, "type"));
        }
        return sandboxMenu;
    }

    public static List<SandboxMenu> parseArray(JSONArray array) {
        List<SandboxMenu> items = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                items.add(parseObject(JsonUtils.getJSONObjectFromArray(i, array), null));
            }
        }
        return items;
    }

    public static List<SandboxMenuItem> parseFastLink(JSONArray array) {
        List<SandboxMenuItem> items = new ArrayList<>();
        if (array != null) {
            // getJSONObject throws JSONException for an element that is not an object. The catch
            // drops that element and continues, so the list can be shorter than the array: three
            // elements, one of them a string, give two items.
            for (int i = 0; i < array.length(); i++) {
                try {
                    items.add(SandboxMenuItemParser.parseObject(array.getJSONObject(i), null));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }

}
