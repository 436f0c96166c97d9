/*
 * Stores the home menu JSON array in shared preferences as a string and reads it back. A lazily
 * created singleton gives one instance per process. saveHomeMenu writes the array's text under one
 * key. getHomeMenu parses that text back, so a value saved earlier is read again on later runs.
 */
package cn.norvero.bdlsspace.modules.menus.home.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norvero.bdlsspace.CommonPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONArrayInstrumentation;

import com.caltevan.utils.MLog;

import org.json.JSONArray;

@AnalystInstrumented
public class HomeMenuPreferences extends CommonPreferences {
    private final static String TAG = CommonPreferences.class.getSimpleName();
    private final static String PARAM_HOME_MENU_RESPONSE = "PARAM_HOME_MENU_RESPONSE";

    private static HomeMenuPreferences instance;

    /**
     * Creates the instance on first call and returns that same instance afterwards; later calls
     * ignore their context argument.
     */
    public static HomeMenuPreferences getInstance(Context context) {
        if (null == instance) {
            instance = new HomeMenuPreferences(context);
        }
        return instance;
    }

    private HomeMenuPreferences(Context context) {
        super(context);
    }

    public void saveHomeMenu(JSONArray homeMenu) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writing null removes the key, so a later getHomeMenu finds nothing stored.
        editor.putString(PARAM_HOME_MENU_RESPONSE, homeMenu == null ? null : JSONArrayInstrumentation.toString(homeMenu));
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public JSONArray getHomeMenu() {
        JSONArray result = null;
        try {
            result = JSONArrayInstrumentation.init(sharedPreferences.getString(PARAM_HOME_MENU_RESPONSE, null));
        } catch (Exception e) {
            MLog.e(TAG, e);
        }
        return result;
    }
}
