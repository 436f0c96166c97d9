package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.networkUtils.Modify;

import com.android.volley.Request;
import com.caltevan.utils.MLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member's profile: read in full or in brief, and changed field by field with a PATCH array of
 * modifications.
 */
public class UserProfileRequests extends ServerRequest {

    public static final String TAG_RETRIEVE_FULL_PROFILE = "retrieve_full_profile";
    public static final String TAG_RETRIEVE_BASIC_PROFILE = "verify_basic_profile";
    public static final String TAG_MODIFY_PROFILE = "modify_profile";

    private static final String OP = "op";
    private static final String OP_ADD = "add";
    private static final String PATH = "path";
    private static final String VALUE = "value";

    /**
     * One entry of a PATCH array: {"op":"add","path":path,"value":value}, e.g. ("/name", "Ann")
     * gives {"op":"add","path":"/name","value":"Ann"}.
     */
    public static JSONObject parseModificationObject(String path, String value) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(OP, OP_ADD);
            jo.put(PATH, path);
            jo.put(VALUE, value);
        } catch (JSONException e) {
            MLog.e("Server_request", e);
        }
        return jo;
    }

    /**
     * GET .../client/user/profile?user_id={id}: the whole profile, with educations, experiences,
     * portfolios, hobbies, building and company.
     */
    public static void retrieveFullProfile(Context context, NetworkResponseInterface responseCallback, int userId) {
        Uri.Builder builder = getClientUserProfileUriBuilder();
        builder.appendQueryParameter("user_id", String.valueOf(userId));
        RequestFactory.makeObjectRequest(context, Request.Method.GET, builder.toString(), null, responseCallback, TAG_RETRIEVE_FULL_PROFILE, null);
    }

    /**
     * GET .../client/user/profile/basic?user_id={id}: id, user id, name, jid, gender, e-mail and
     * phone only.
     */
    public static void retrieveBasicProfile(Context context, NetworkResponseInterface responseCallback, int userId) {
        Uri.Builder builder = getClientUserProfileUriBuilder();
        builder.appendPath("basic");
        builder.appendQueryParameter("user_id", String.valueOf(userId));
        RequestFactory.makeObjectRequest(context, Request.Method.GET, builder.toString(), null, responseCallback, TAG_RETRIEVE_BASIC_PROFILE, null);
    }

    /**
     * PATCH .../client/user/profile with one modification per field given; a null or empty field
     * is left as it is (skills excepted, see below). The answer is the array of changes the server applied.
     */
    public static void modifyProfile(Context context, NetworkResponseInterface responseCallback,
                                     String name, String dateOfBirth, String email, String phone,
                                     String aboutMe, String jobTitle, String gender,
                                     String linkedin, String facebook, String tencentWeibo, String sinaWeibo,
                                     String skills, String buildingId, String companyId) {
        JSONArray payload = new JSONArray();
        putModification(payload, Modify.NAME, name);
        putModification(payload, Modify.DATE_OF_BIRTH, dateOfBirth);
        putModification(payload, Modify.EMAIL, email);
        putModification(payload, Modify.PHONE, phone);
        putModification(payload, Modify.ABOUT_ME, aboutMe);
        putModification(payload, Modify.JOB_TITLE, jobTitle);
        putModification(payload, Modify.GENDER, gender);
        putModification(payload, Modify.LINKEDIN, linkedin);
        putModification(payload, Modify.FACEBOOK, facebook);
        putModification(payload, Modify.TENCENT, tencentWeibo);
        putModification(payload, Modify.SINA, sinaWeibo);
        // Skills go whenever given, even empty: that is how all of them are removed.
        if (skills != null) {
            payload.put(parseModificationObject(Modify.SKILLS, skills));
        }
        putModification(payload, Modify.BUILDING, buildingId);
        putModification(payload, Modify.COMPANY, companyId);

        RequestFactory.makeArrayRequest(context, Request.Method.PATCH, getClientUserProfileUriBuilder().toString(), payload, responseCallback, TAG_MODIFY_PROFILE, null);
    }

    private static void putModification(JSONArray payload, String path, String value) {
        if (!TextUtils.isEmpty(value)) {
            payload.put(parseModificationObject(path, value));
        }
    }
}
