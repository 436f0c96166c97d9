package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;
import com.caltevan.models.ProfileInfoDetailModel;
import com.caltevan.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current user's educations, under .../client/user/profile/educations. Each answer is a JSON
 * array.
 */
public class EducationRequests extends ServerRequest {

    public static final String TAG_ADD = "submit_education";
    public static final String TAG_MODIFY = "modify";
    public static final String TAG_REMOVE = "remove_education";

    protected static Uri.Builder getClientUserProfileEducationsUriBuilder() {
        Uri.Builder builder = getClientUserProfileUriBuilder();
        builder.appendPath("educations");
        return builder;
    }

    /**
     * POST [{"start_date":..,"end_date":..,"detail":..}]; the model rides along as the request's
     * object.
     */
    public static void addEducation(Context context, NetworkResponseInterface responseCallback, ProfileInfoDetailModel model) {
        JSONArray payload = new JSONArray();
        JSONObject jo = new JSONObject();
        try {
            jo.put("start_date", model.getStart_date());
            jo.put("end_date", model.getEnd_date());
            jo.put("detail", model.getDetail());
        } catch (JSONException e) {
            MLog.e("Server_request", e);
        }
        payload.put(jo);
        RequestFactory.makeArrayRequest(context, Request.Method.POST, getClientUserProfileEducationsUriBuilder().toString(), payload, responseCallback, TAG_ADD, model, null);
    }

    /**
     * PATCH .../educations/{id} with the three fields as modifications.
     */
    public static void modifyEducation(Context context, NetworkResponseInterface responseCallback, int id, String startDate, String endDate, String detail) {
        JSONArray payload = new JSONArray();
        payload.put(UserProfileRequests.parseModificationObject("/start_date", startDate));
        payload.put(UserProfileRequests.parseModificationObject("/end_date", endDate));
        payload.put(UserProfileRequests.parseModificationObject("/detail", detail));

        Uri.Builder builder = getClientUserProfileEducationsUriBuilder();
        builder.appendPath(String.valueOf(id));
        RequestFactory.makeArrayRequest(context, Request.Method.PATCH, builder.toString(), payload, responseCallback, TAG_MODIFY, null);
    }

    /**
     * DELETE .../educations?id={id}; the object handed back is a one-item list of the model, which
     * the caller removes from its own list.
     */
    public static void removeEducation(Context context, NetworkResponseInterface responseCallback, ProfileInfoDetailModel model) {
        List<ProfileInfoDetailModel> removed = new ArrayList<>();
        removed.add(model);

        Uri.Builder builder = getClientUserProfileEducationsUriBuilder();
        builder.appendQueryParameter("id", String.valueOf(model.getId()));
        RequestFactory.makeArrayRequest(context, Request.Method.DELETE, builder.toString(), null, responseCallback, TAG_REMOVE, removed, null);
    }
}
