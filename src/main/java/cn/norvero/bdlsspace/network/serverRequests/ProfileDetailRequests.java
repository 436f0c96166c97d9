/*
 * Shared request bodies and URLs for the two profile-detail lists: subclasses pass the path
 * segment as kind and, for add and remove, their own tag. add posts a one-item array built from
 * the model, modify patches one entry by id in the path, and remove deletes by id in the query.
 * All three go through RequestFactory as array requests with default headers only.
 */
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
 * The current user's educations or experiences, each under .../client/user/profile/{kind}. Each
 * answer is a JSON array.
 */
public class ProfileDetailRequests extends ServerRequest {

    /**
     * Every modify call uses this tag, whatever the kind.
     */
    public static final String TAG_MODIFY = "modify";

    private static Uri.Builder getKindUriBuilder(String kind) {
        Uri.Builder builder = getClientUserProfileUriBuilder();
        builder.appendPath(kind);
        return builder;
    }

    /**
     * POST [{"start_date":..,"end_date":..,"detail":..}]; the model rides along as the request's
     * object.
     */
    protected static void add(Context context, NetworkResponseInterface responseCallback, ProfileInfoDetailModel model, String kind, String tag) {
        JSONArray payload = new JSONArray();
        JSONObject jo = new JSONObject();
        try {
            jo.put("start_date", model.getStart_date());
            jo.put("end_date", model.getEnd_date());
            jo.put("detail", model.getDetail());
        } catch (JSONException e) {
            // A failed put is only logged, and the object is still added to the payload and sent.
            MLog.e("Server_request", e);
        }
        payload.put(jo);
        RequestFactory.makeArrayRequest(context, Request.Method.POST, getKindUriBuilder(kind).toString(), payload, responseCallback, tag, model, null);
    }

    /**
     * PATCH .../{kind}/{id} with the three fields as modifications.
     */
    protected static void modify(Context context, NetworkResponseInterface responseCallback, int id, String startDate, String endDate, String detail, String kind) {
        JSONArray payload = new JSONArray();
        // All three modifications are sent even when a value is empty, unlike
        // CompanyRequests.editCompany, which skips empty fields.
        payload.put(UserProfileRequests.parseModificationObject("/start_date", startDate));
        payload.put(UserProfileRequests.parseModificationObject("/end_date", endDate));
        payload.put(UserProfileRequests.parseModificationObject("/detail", detail));

        Uri.Builder builder = getKindUriBuilder(kind);
        // Here the id is a path segment: kind experiences and id 7 give
        // .../client/user/profile/experiences/7.
        builder.appendPath(String.valueOf(id));
        RequestFactory.makeArrayRequest(context, Request.Method.PATCH, builder.toString(), payload, responseCallback, TAG_MODIFY, null);
    }

    /**
     * DELETE .../{kind}?id={id}; the object handed back is a one-item list of the model, which
     * the caller removes from its own list.
     */
    protected static void remove(Context context, NetworkResponseInterface responseCallback, ProfileInfoDetailModel model, String kind, String tag) {
        List<ProfileInfoDetailModel> removed = new ArrayList<>();
        removed.add(model);

        Uri.Builder builder = getKindUriBuilder(kind);
        // Unlike modify, the id goes in the query: kind educations and id 3 give
        // .../client/user/profile/educations?id=3.
        builder.appendQueryParameter("id", String.valueOf(model.getId()));
        RequestFactory.makeArrayRequest(context, Request.Method.DELETE, builder.toString(), null, responseCallback, tag, removed, null);
    }
}
