/*
 * Keeps one MemberCardPreferences per username in a static map and stores the member card JSON
 * response as a string in that user's SharedPreferences, which it inherits from CommonPreferences.
 * Callers get an instance through getInstance, write with saveMemberCardResponse and read back
 * with getMemberCardResponse.
 */
package cn.norvero.bdlsspace.modules.memberCard.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norvero.bdlsspace.CommonPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;

import com.caltevan.akario.XMPPServiceController;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 会员卡存储
 */
@AnalystInstrumented
public class MemberCardPreferences extends CommonPreferences {
    /**
     * Cache keyed by username. Nothing removes an entry, so each instance lives as long as the
     * class.
     */
    private static final HashMap<String, MemberCardPreferences> instances = new HashMap<String, MemberCardPreferences>();

    /**
     * 会员卡信息
     */
    private static final String PARAM_MEMBER_CARD = "PARAM_MEMBER_CARD";

    /**
     * Returns the cached instance for this username, or creates and caches one. A later call for
     * the same username with a different context still gets the first instance.
     */
    public static MemberCardPreferences getInstance(Context context, String username) {
        MemberCardPreferences instance = instances.get(username);
        if (instance != null) {
            return instance;
        } else {
            MemberCardPreferences mMemberCardPreferences = new MemberCardPreferences(context, username);
            instances.put(username, mMemberCardPreferences);
            return mMemberCardPreferences;
        }
    }

    protected MemberCardPreferences(Context context, String username) {
        super(context, username);
    }

    public void saveMemberCardResponse(JSONObject response) {
        SharedPreferences.Editor ed = sharedPreferences.edit();
        // A null response stores a null string, which SharedPreferences treats as removing the
        // key. apply() writes in the background.
        ed.putString(PARAM_MEMBER_CARD, response == null ? null : response instanceof JSONObject ? JSONObjectInstrumentation.toString(response) : response.toString());
        ed.apply();
    }

    public JSONObject getMemberCardResponse() {
        JSONObject response = null;
        try {
            // If the stored string cannot be turned into a JSONObject, the exception is printed
            // and null is returned, so callers must handle a null result.
            response = JSONObjectInstrumentation.init(sharedPreferences.getString(PARAM_MEMBER_CARD, null));
        } catch (Exception e) {
            XMPPServiceController.printStackTrace(e);
        }
        return response;
    }
}
