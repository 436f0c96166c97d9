/*
 * Keeps the last customer response for each user in SharedPreferences as a JSON string.
 * getInstance caches one instance per username in a static map, so repeat calls for a user return
 * the same object, built with the first Context given. saveCustomerResponse writes the record and
 * getCustomerResponse parses it back.
 */
package cn.norvero.bdlsspace.modules.accountManager.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norvero.bdlsspace.CommonPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;

import com.caltevan.akario.XMPPServiceController;

import java.util.HashMap;

import org.json.JSONObject;

@AnalystInstrumented
public class AccountManagerPreferences extends CommonPreferences {

    /**
     * Keyed by username. The shown code only adds entries and never removes them.
     */
    private static final HashMap<String, AccountManagerPreferences> instances = new HashMap<>();

    public static AccountManagerPreferences getInstance(Context context, String username) {
        AccountManagerPreferences instance = instances.get(username);
        if (instance == null) {
            instance = new AccountManagerPreferences(context, username);
            instances.put(username, instance);
        }
        return instance;
    }


    private AccountManagerPreferences(Context context, String username) {
        super(context, username);
    }

    /**
     * 客户信息
     */
    private static final String PARAM_CUSTOMER = "PARAM_CUSTOMER";

    /**
     * 保存客户信息
     */
    public void saveCustomerResponse(JSONObject record) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null record stores null, which SharedPreferences treats as removing the key. apply
        // writes to disk in the background.
        editor.putString(PARAM_CUSTOMER, record != null ? JSONObjectInstrumentation.toString(record) : null);
        editor.apply();
    }

    /**
     * 获取客户信息
     */
    public JSONObject getCustomerResponse() {
        JSONObject state = null;
        try {
            state = JSONObjectInstrumentation.init(sharedPreferences.getString(PARAM_CUSTOMER, null));
        } catch (Exception e) {
            XMPPServiceController.printStackTrace(e);
        }
        return state;
    }
}
