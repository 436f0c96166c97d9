/*
 * Caches three company-list JSON arrays (nearby, industry and the user's own list) as strings in
 * the inherited sharedPreferences, with one instance per account username kept in a static map.
 * Each save method turns the array into text and writes it with apply; each get method reads the
 * text back and parses it again. A get returns null both when nothing was stored and when the
 * stored text does not parse, so callers cannot tell those two cases apart. Nothing here expires
 * or clears a cached list except saving null over it.
 */
package cn.norvero.bdlsspace.modules.companies.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norvero.bdlsspace.CommonPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;

import java.util.HashMap;

import org.json.JSONArray;

@AnalystInstrumented
public class CompaniesPreferences extends CommonPreferences {

    /**
     * Preference keys, one per cached list; each save/get pair must use the same key or reads will
     * miss the written value.
     */
    private static final String NEARBY_COMPANIES = "nearby_companies";
    private static final String INDUSTRY_COMPANIES = "industry_companies";
    private static final String USER_COMPANIES = "user_companies";

    /*/////////////////////////////////////////////////////////////////////////
    //  Singleton Instances
    /////////////////////////////////////////////////////////////////////////*/

    private static final HashMap<String, CompaniesPreferences> instances = new HashMap<>();

    /**
     * Creates an instance on first request for a username and returns that same object afterwards,
     * so a later call ignores the context it is given; HashMap also accepts a null username as one
     * shared key.
     */
    public static CompaniesPreferences getInstance(Context context, String accountUsername) {
        CompaniesPreferences instance = instances.get(accountUsername);
        if (instance != null) {
            return instance;
        }

        instance = new CompaniesPreferences(context, accountUsername);
        instances.put(accountUsername, instance);
        return instance;
    }

    /*/////////////////////////////////////////////////////////////////////////
    //  Instances Implements
    /////////////////////////////////////////////////////////////////////////*/

    private CompaniesPreferences(Context context, String accountUsername) {
        super(context, accountUsername);
    }

    /*/////////////////////////////////////////////////////////////////////////
    //  Nearby Companies
    /////////////////////////////////////////////////////////////////////////*/

    /**
     * 由于附近公司列表信息可能数据量会很大，会不会导致该项存储失败呢？
     */
    public void saveNearbyCompaniesResponse(JSONArray response) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null response is written as a null string, which SharedPreferences.Editor treats as
        // removing the key, so the next get falls back to "" and returns null.
        String jsonString = response != null ? response.toString() : null;
        editor.putString(NEARBY_COMPANIES, jsonString);
        // apply updates the in-memory map at once and writes to disk in the background, so a get
        // right after this save already sees the new array.
        editor.apply();
    }

    public JSONArray getNearbyCompaniesResponse() {
        try {
            // The "" default makes new JSONArray throw when the key is absent; the catch turns
            // that into null, the same result as corrupt text.
            String jsonString = sharedPreferences.getString(NEARBY_COMPANIES, "");
            return new JSONArray(jsonString);
        } catch (Exception e) {
            return null;
        }
    }

    /*/////////////////////////////////////////////////////////////////////////
    //  Industry Companies
    /////////////////////////////////////////////////////////////////////////*/

    /**
     * 由于行业所有公司列表信息可能数据量会很大，会不会导致该项存储失败呢？
     */
    public void saveIndustryCompaniesResponse(JSONArray response) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Same null-to-removal rule as the nearby list.
        String jsonString = response != null ? response.toString() : null;
        editor.putString(INDUSTRY_COMPANIES, jsonString);
        editor.apply();
    }

    public JSONArray getIndustryCompaniesResponse() {
        try {
            // Missing or unparseable text yields null here too.
            String jsonString = sharedPreferences.getString(INDUSTRY_COMPANIES, "");
            return new JSONArray(jsonString);
        } catch (Exception e) {
            return null;
        }
    }

    /*/////////////////////////////////////////////////////////////////////////
    //  User Companies
    /////////////////////////////////////////////////////////////////////////*/

    /**
     * 保存用户获取到的公司列表
     */
    public void saveUserCompanyListResponse(JSONArray response) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Same null-to-removal rule as the other two lists.
        String jsonString = response != null ? response.toString() : null;
        editor.putString(USER_COMPANIES, jsonString);
        editor.apply();
    }

    public JSONArray getUserCompanyListResponse() {
        try {
            // Missing or unparseable text yields null.
            String jsonString = sharedPreferences.getString(USER_COMPANIES, "");
            return new JSONArray(jsonString);
        } catch (Exception e) {
            return null;
        }
    }
}
