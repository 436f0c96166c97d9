/*
 * Process-wide store for settings and cached server data, kept in one private SharedPreferences
 * file named after this class. A lazily created singleton holds the guide cover flag and version,
 * the map location string, and raw menu JSON saved as strings. Readers parse the stored strings
 * again on every call. The whole-menu object feeds the main, profile and fast-link getters, each
 * of which picks one named array out of it. Writes use apply, so the disk write is queued while
 * later reads in the same process already see the new value.
 */
package cn.norvero.bdlsspace;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONArrayInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;
import cn.norvero.bdlsspace.modules.location.models.LocationModel;
import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuItemKey;
import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuType;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.modules.menus.parsers.SandboxMenuParser;

import com.caltevan.utils.json.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class SandboxSharedPreferences {

    /**
     * The single instance, created by the first getInstance call that has a non-null context.
     */
    private static SandboxSharedPreferences sandboxSharedPreferences;
    private SharedPreferences sandboxPreferences;
    private static LocationModel locationModel = null;

    private static final String GUID_COVER_SHOW = "guid_cover_show"; // 第一次启动的时候显示导航页
    private static final String GUID_COVER_CURRENT_VERSION = "guid_cover_current_version"; // 记录显示导航页的版本
    private static final String MAP_LOCATION_INFO = "map_location_info"; // 地图定位信息
    private static final String MAIN_MENU = "main_menu"; // 保存首页菜单
    private static final String MY_MENU = "my_menu"; // 保存我的页面菜单
    private static final String ALL_MAIN_MENU = "all_main_menu";
    private static final String LOCATION_ADDRESS = "location_address";

    public static final String COORD_TYPE = "coord_type";

    // 地图定位信息
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String PROVINCE = "province";
    public static final String CITY_NAME = "city_name";
    public static final String CITY_CODE = "city_code";
    public static final String ADDRESS = "address";

    public static SandboxSharedPreferences getInstance(Context context) {
        // A null context matters only before the instance exists: then nothing is created and null
        // is returned. Once created, later calls ignore the context.
        if (sandboxSharedPreferences == null && context != null) {
            sandboxSharedPreferences = new SandboxSharedPreferences(context);
        }
        return sandboxSharedPreferences;
    }

    private SandboxSharedPreferences(Context context) {
        sandboxPreferences = context.getSharedPreferences(
                SandboxSharedPreferences.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * 保存第一次启动导航页
     */
    public void saveFirstGuidCover(boolean isFirstGuidCover) {
        SharedPreferences.Editor editor = sandboxPreferences.edit();
        editor.putBoolean(GUID_COVER_SHOW, isFirstGuidCover);
        editor.apply();
    }

    /**
     * 判断是不是第一次启动导航页
     *
     * @return true 则是第一次启动页启动
     */
    public boolean isFirstGuidCover() {
        // Defaults to true when nothing was saved, so a fresh install counts as a first start
        // until saveFirstGuidCover(false) is called.
        return sandboxPreferences.getBoolean(GUID_COVER_SHOW, true);
    }

    /**
     * 保存导航页版本号
     */
    public void saveGuidVersion(int versonCode) {
        SharedPreferences.Editor editor = sandboxPreferences.edit();
        editor.putInt(GUID_COVER_CURRENT_VERSION, versonCode);
        editor.apply();
    }

    /**
     * 获得该导航页的版本号
     *
     * @return versoncode
     */
    public int getGuidVerson() {
        // Returns 0 until saveGuidVersion has stored a version.
        return sandboxPreferences.getInt(GUID_COVER_CURRENT_VERSION, 0);
    }

    public LocationModel getLocationModel() {
        // Each call builds a new LocationModel from the stored string and writes it to the static
        // field, replacing the previous one.
        locationModel = new LocationModel(getLocationInfo());
        return locationModel;
    }

    /**
     * 保存地图定位信息
     */
    public void saveMapLocationInfo(String mapLocationInfo) {
        SharedPreferences.Editor editor = sandboxPreferences.edit();
        editor.putString(MAP_LOCATION_INFO, mapLocationInfo);
        editor.apply();
    }

    /**
     * 获取地图定位信息
     */
    public String getLocationInfo() {
        return sandboxPreferences.getString(MAP_LOCATION_INFO, "");
    }

    /**
     * this Method can save main menu list response
     *
     * @param jsonArray response from service
     */
    public void saveMainMenuResponse(JSONArray jsonArray) {
        SharedPreferences.Editor editor = sandboxPreferences.edit();
        // A null array stores null, which SharedPreferences treats as removing MAIN_MENU, so the
        // next read falls back to the null default.
        editor.putString(MAIN_MENU, jsonArray != null ? JSONArrayInstrumentation.toString(jsonArray) : null);
        editor.apply();
    }

    public JSONArray getMainMenuResponse() {
        JSONArray jsonArray = null;
        try {
            // The stored string, or null if absent, is parsed back into a JSONArray. Any exception
            // from parsing is swallowed and null is returned, so callers get null both for a
            // missing value and for an unreadable one.
            jsonArray = JSONArrayInstrumentation.init(sandboxPreferences.getString(MAIN_MENU, null));
        } catch (Exception ignored) {

        }
        return jsonArray;
    }

    /**
     * this Method can save my menu list response
     *
     * @param jsonArray response from service
     */
    public void saveMyMenuResponse(JSONArray jsonArray) {
        SharedPreferences.Editor editor = sandboxPreferences.edit();
        editor.putString(MY_MENU, jsonArray != null ? JSONArrayInstrumentation.toString(jsonArray) : null);
        editor.apply();
    }

    public JSONArray getMyMenuResponse() {
        JSONArray jsonArray = null;
        try {
            jsonArray = JSONArrayInstrumentation.init(sandboxPreferences.getString(MY_MENU, null));
        } catch (Exception ignored) {

        }
        return jsonArray;
    }

    /**
     * save whole menu response
     *
     * @param jsonObject is whole response restoration
     */
    public void saveAllMainMenuResponse(JSONObject jsonObject) {
        SharedPreferences.Editor editor = sandboxPreferences.edit();
        editor.putString(ALL_MAIN_MENU, jsonObject != null ? JSONObjectInstrumentation.toString(jsonObject) : null);
        editor.apply();
    }

    public JSONObject getAllMainMenuResponse() {
        JSONObject jsonObject = null;
        try {
            // Returns null when ALL_MAIN_MENU is missing or cannot be parsed; every menu getter
            // below starts from this value.
            jsonObject = JSONObjectInstrumentation.init(sandboxPreferences.getString(ALL_MAIN_MENU, null));
        } catch (Exception ignored) {

        }
        return jsonObject;
    }

    /**
     * @return menus parsed from the "main" part of the whole menu response
     */
    public List<SandboxMenu> getMainLeftMenus() {
        // Re-reads and re-parses the whole stored menu object on each call, then passes its "main"
        // array to SandboxMenuParser.parseArray.
        return SandboxMenuParser.parseArray(JsonUtils.getJsonArray(getAllMainMenuResponse(), "main"));
    }

    public JSONArray getProfileMenuJsonArray() {
        // Returns the same "profile" array that getProfileMenus parses, left unparsed.
        return JsonUtils.getJsonArray(getAllMainMenuResponse(), "profile");
    }

    public List<SandboxMenu> getProfileMenus() {
        return SandboxMenuParser.parseArray(JsonUtils.getJsonArray(getAllMainMenuResponse(), "profile"));
    }

    public SandboxMenuItem getProfileSandboxMenu(SandboxMenuType sandboxMenuType,
                                                 SandboxMenuItemKey sandboxMenuItemKey) {
        // Linear search through freshly parsed profile menus. Each menu whose type matches is
        // scanned for an item with the given key, and the first match wins. Returns null when no
        // menu of that type has the key.
        for (SandboxMenu sandboxMenu : getProfileMenus()) {
            if (sandboxMenuType == sandboxMenu.getType()) {
                for (SandboxMenuItem sandboxMenuItem : sandboxMenu.getSandboxMenuItems()) {
                    if (sandboxMenuItemKey == sandboxMenuItem.getKey()) {
                        return sandboxMenuItem;
                    }
                }
            }
        }
        return null;
    }

    public List<SandboxMenuItem> getFastLink() {
        // Reads the "fast_link" array from the same whole-menu object and parses it with
        // parseFastLink rather than parseArray.
        return SandboxMenuParser.parseFastLink(JsonUtils.getJsonArray(getAllMainMenuResponse(), "fast_link"));
    }

}
