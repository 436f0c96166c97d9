/*
 * Caches three member lists as JSON strings in a per-user SharedPreferences store, with one key
 * each for recommended, nearby and visitor. getInstance returns one shared instance per username
 * and creates it on first use. Each save writes the array's string form, or null when given null.
 * Each get parses the stored string back and returns null if parsing throws.
 */
package cn.norvero.bdlsspace.modules.members.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norvero.bdlsspace.CommonPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONArrayInstrumentation;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * 成员相关的首选项
 */
@AnalystInstrumented
public class MembersPreferences extends CommonPreferences {

    /**
     * Holds instances for the life of the process, keyed by username; a null username is also a
     * usable HashMap key.
     */
    private final static HashMap<String, MembersPreferences> INSTANCES = new HashMap<>();

    private static final String RECOMMENDED_MEMBERS = "recommended_members";
    private static final String NEARBY_MEMBERS = "nearby_members";
    private static final String VISITOR_MEMBERS = "visitor_members";

    public static MembersPreferences getInstance(Context context, String username) {
        MembersPreferences instance = INSTANCES.get(username);

        if (instance != null)
            return instance;

        MembersPreferences membersPreferences = new MembersPreferences(context, username);
        INSTANCES.put(username, membersPreferences);

        return membersPreferences;
    }

    private MembersPreferences(Context context, String username) {
        super(context, username);
    }

    public void saveRecommendedMemberListResponse(JSONArray response) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Per SharedPreferences, putting null for a key removes it, so saving null clears the
        // cached list.
        editor.putString(RECOMMENDED_MEMBERS, response != null ? JSONArrayInstrumentation.toString(response):null);
        // apply updates memory at once and writes to disk in the background, so a read right after
        // this sees the new value.
        editor.apply();
    }

    public JSONArray getRecommendedMemberListResponse() {
        JSONArray jsonArray = null;
        try {
            // Any exception while parsing is swallowed, so the caller gets null instead of an
            // error.
            jsonArray = JSONArrayInstrumentation.init(sharedPreferences.getString(RECOMMENDED_MEMBERS, ""));
        } catch (Exception ignored) {
        }
        return jsonArray;
    }

    public void saveNearbyMembersResponse(JSONArray response){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(NEARBY_MEMBERS, response != null?JSONArrayInstrumentation.toString(response):null);
        editor.apply();
    }

    public JSONArray getNearbyMembersResponse(){
        JSONArray jsonArray = null;
        try {
            jsonArray = JSONArrayInstrumentation.init(sharedPreferences.getString(NEARBY_MEMBERS, ""));
        } catch (Exception ignored) {
        }
        return jsonArray;
    }

    public void saveVisitorMembersResponse(JSONArray response){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(VISITOR_MEMBERS, response != null?JSONArrayInstrumentation.toString(response):null);
        editor.apply();
    }

    public JSONArray getVisitorMembersResponse(){
        JSONArray jsonArray = null;
        try {
            jsonArray = JSONArrayInstrumentation.init(sharedPreferences.getString(VISITOR_MEMBERS, ""));
        } catch (Exception ignored) {
        }
        return jsonArray;
    }
}
