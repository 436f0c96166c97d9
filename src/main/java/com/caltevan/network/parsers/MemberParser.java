/*
 * Turns member and buddy-request JSON into MemberModel and MemberRequestModel objects. parseMember
 * has a side effect: it writes each member's raw profile, with its "jid", to the
 * SandboxPreferences of the current session user. Both list parsers skip null results.
 * parseNewRequests then narrows the parsed requests to pending ones raised by someone other than
 * the current user. Nested profile, building and company objects are handed to UserProfileParser,
 * LocationsParser and CompanyParser.
 */
package com.caltevan.network.parsers;

import android.content.Context;
import android.text.TextUtils;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.model.contentdata.BuddyRequestType;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.MemberModel;
import com.caltevan.models.MemberRequestModel;
import com.caltevan.utils.SandboxPreferences;
import com.caltevan.utils.json.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberParser extends BaseParser {

    protected static final String PARAM_COMPANY = "company";
    protected static final String PARAM_PROFILE = "profile";

    private static final String PARAM_ASK_USER_ID = "ask_user_id";
    private static final String PARAM_MESSAGE = "message";

    /**
     * Shared formatter for request dates. SimpleDateFormat is not thread-safe, so its use in
     * parseBuddyRequest is wrapped in a block synchronized on this instance. The ZZZ pattern
     * writes the zone offset in a form such as +0800.
     */
    public static final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.ENGLISH);


    public static MemberModel parseMember(Context context, JSONObject jObj) {
        MemberModel model = null;

        if (jObj != null) {
            model = new MemberModel();

            model.setId(JsonUtils.getInt(jObj, "id"));

            JSONObject objProfile = JsonUtils.getJsonObject(jObj, PARAM_PROFILE);
            // The store is keyed by the current session username. The raw profile is written
            // before the model is built, so every parsed member updates it. If getInstance gives
            // null, the write is skipped.
            SandboxPreferences sandboxPreferences = SandboxPreferences.getInstance(context, CurrentSession.getCurrentUserUsername());
            // jid stays null when the profile has no "jid" or it cannot be read as a string. The
            // JSONException is logged and parsing continues.
            String jid = null;
            if(objProfile != null && objProfile.has("jid")){
                try {
                    jid = objProfile.getString("jid");
                } catch (JSONException e) {
                    XMPPServiceController.printStackTrace(e);
                }
            }
            if (sandboxPreferences != null)
                sandboxPreferences.saveUserProfile(objProfile, jid);
            model.setProfile(UserProfileParser.parseProfile(context, objProfile));
            model.setBuilding(LocationsParser.parseBuilding(JsonUtils.getJsonObject(jObj, "building")));
            model.setCompany(CompanyParser.parseCompany(JsonUtils.getJsonObject(jObj, PARAM_COMPANY)));
            model.setStatus(JsonUtils.getString(jObj, "status"));
        }

        return model;
    }

    /**
     * For the user profile endpoint, where the object is the profile itself. Only the profile is
     * set, and nothing is written to SandboxPreferences.
     */
    public static MemberModel parseMemberFromUserProfileAPI(Context context, JSONObject jObj) {
        MemberModel model = null;

        if (jObj != null) {
            model = new MemberModel();
            model.setProfile(UserProfileParser.parseProfile(context, jObj));
        }

        return model;
    }

    /**
     * parseBuddyRequests always returns a list, so the loop needs no null check. A null request
     * type counts as none and is dropped. Only pending requests whose ask_user_id differs from the
     * current REST user id are kept, so a pending request the current user sent is excluded.
     */
    public static List<MemberRequestModel> parseNewRequests(Context context, JSONArray jList) {
        List<MemberRequestModel> allrequets = parseBuddyRequests(context, jList);
        List<MemberRequestModel> newRequets = new ArrayList<MemberRequestModel>();
        for (MemberRequestModel request : allrequets) {
            BuddyRequestType status = request.getRequestType();
            if (status == null)
                status = BuddyRequestType.none;
            if (status.equals(BuddyRequestType.pending) && request.getAsk_user_id() != CurrentSession.getCurrentRestUserId())
                newRequets.add(request);
        }
        return newRequets;
    }

    public static MemberRequestModel parseBuddyRequest(Context context, JSONObject jObj) {
        MemberRequestModel model = null;

        if (jObj != null) {
            model = new MemberRequestModel();

            model.setId(JsonUtils.getInt(jObj, "id"));
            model.setProfile(UserProfileParser.parseProfile(context, JsonUtils.getJsonObject(jObj, PARAM_PROFILE)));
            model.setBuilding(LocationsParser.parseBuilding(JsonUtils.getJsonObject(jObj, "building")));
            model.setCompany(CompanyParser.parseCompany(JsonUtils.getJsonObject(jObj, PARAM_COMPANY)));
            // The "status" string is mapped through BuddyRequestType.getBuddyRequestType.
            // parseNewRequests treats a null result as none.
            model.setRequestType(BuddyRequestType.getBuddyRequestType(JsonUtils.getString(jObj, "status")));
            model.setAsk_user_id(JsonUtils.getInt(jObj, PARAM_ASK_USER_ID));
            model.setMessage(JsonUtils.getString(jObj, PARAM_MESSAGE));
            String date = JsonUtils.getString(jObj, "creation_date");
            // TextUtils.isEmpty covers both null and "", so a missing or empty creation date is
            // replaced by the current time formatted with inputFormat. Every parsed request
            // therefore carries a date string.
            if (TextUtils.isEmpty(date)) {
                synchronized (inputFormat) {
                    model.setCreation_date(inputFormat.format(Calendar.getInstance().getTime()));
                }
            } else
                model.setCreation_date(date);
        }

        return model;
    }

    /**
     * Null elements are skipped. Every member parsed here also updates SandboxPreferences through
     * parseMember.
     */
    public static List<MemberModel> parseMembers(Context context, JSONArray jList) {
        List<MemberModel> buddies = new ArrayList<MemberModel>();

        if (jList != null) {
            for (int i = 0; i < jList.length(); i++) {
                MemberModel buddy = parseMember(context, JsonUtils.getJSONObjectFromArray(i, jList));
                if (buddy != null) {
                    buddies.add(buddy);
                }
            }
        }

        return buddies;
    }

    /**
     * Same walk as parseMembers, but through parseBuddyRequest, and without the preferences write.
     */
    public static List<MemberRequestModel> parseBuddyRequests(Context context, JSONArray jList) {
        List<MemberRequestModel> buddies = new ArrayList<MemberRequestModel>();

        if (jList != null) {
            for (int i = 0; i < jList.length(); i++) {
                MemberRequestModel buddy = parseBuddyRequest(context, JsonUtils.getJSONObjectFromArray(i, jList));
                if (buddy != null) {
                    buddies.add(buddy);
                }
            }
        }

        return buddies;
    }

}
