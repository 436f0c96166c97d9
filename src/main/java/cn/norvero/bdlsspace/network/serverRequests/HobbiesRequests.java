/*
 * Builds hobby requests for user profiles: fetching the full hobby list, adding hobbies to the
 * profile, reading a given user's hobbies and deleting some of them. One path helper extends the
 * user builder (for the full list) and the other extends the client user profile builder (for add,
 * read and delete). parseHobbiesToJsonArray turns a model list into the id-only array posted by
 * addHobbies, while deletes carry ids as repeated query parameters.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;
import com.caltevan.models.BasicInfoModel;
import com.caltevan.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HobbiesRequests extends ServerRequest {

    public static final String TAG_RETRIEVE = "retrieve_hobbies";
    public static final String TAG_ADD = "submit_hobby";
    public static final String TAG_REMOVE = "remove_hobby";

    /**
     * Profile hobbies path, used by addHobbies, retrieveHobbies and removeHobbies.
     */
    protected static Uri.Builder getClientUserProfileHobbiesUriBuilder() {
        Uri.Builder builder = getClientUserProfileUriBuilder();
        builder.appendPath("hobbies");
        return builder;
    }

    /**
     * Hobby path under the user builder, used only by getAllHobbies.
     */
    protected static Uri.Builder getUserHobbiesUriBuilder() {
        Uri.Builder builder = getUserUriBuilder();
        builder.appendPath("hobbies");
        return builder;
    }

    /**
     * The caller chooses the tag here, while every other call in this class uses one of its TAG_
     * constants.
     */
    public static void getAllHobbies(Context context, NetworkResponseInterface networkResponseInterface, String requestTag) {
        RequestFactory.makeArrayRequest(context, Request.Method.GET,
                getUserHobbiesUriBuilder().toString(), null,
                networkResponseInterface, requestTag, null);
    }

    /**
     * add hobbies to the user
     */
    @SuppressWarnings("unchecked")
    public static void addHobbies(Context context, NetworkResponseInterface networkResponseInterface, List<BasicInfoModel> hobbyList) {
        // Posts the hobbies as the array of {"id": n} objects that parseHobbiesToJsonArray builds.
        RequestFactory.makeArrayRequest(context, Request.Method.POST,
                getClientUserProfileHobbiesUriBuilder().toString(), parseHobbiesToJsonArray(hobbyList),
                networkResponseInterface, TAG_ADD, null);
    }

    /**
     * parse the hobby list to json array
     */
    public static JSONArray parseHobbiesToJsonArray(List<BasicInfoModel> hobbyList) {
        // A null list gives an empty array; each element becomes {"id": id}, so ids 3 and 7 give
        // [{"id":3},{"id":7}]. A JSONException ends the loop but keeps the entries already added,
        // and a null element fails on getId because only JSONException is caught.
        JSONArray hobbies = new JSONArray();
        if (hobbyList != null) {
            try {
                for (BasicInfoModel hobby : hobbyList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", hobby.getId());
                    hobbies.put(jsonObject);
                }
            } catch (JSONException e) {
                MLog.e("Server_request", e);
            }
        }
        return hobbies;
    }

    /**
     * retrieve Hobby of the specified user
     */
    public static void retrieveHobbies(Context context, NetworkResponseInterface networkResponseInterface, int user_hobby_id) {
        Uri.Builder builder = getClientUserProfileHobbiesUriBuilder();
        // user_hobby_id is sent as the user_id query value, e.g. 12 gives ?user_id=12.
        builder.appendQueryParameter("user_id", String.valueOf(user_hobby_id));
        RequestFactory.makeArrayRequest(context, Request.Method.GET,
                builder.toString(), null,
                networkResponseInterface, TAG_RETRIEVE, null);
    }

    /**
     * remove one hobby
     */
    public static void removeHobby(Context context, NetworkResponseInterface networkResponseInterface, BasicInfoModel hobby) {
        // Wraps the hobby in a one-element list; a null hobby still leads to a delete request,
        // just with no id parameters, because removeHobbies skips null entries.
        List<BasicInfoModel> hobbies = new ArrayList<>();
        hobbies.add(hobby);
        removeHobbies(context, networkResponseInterface, hobbies);
    }

    /**
     * remove the specified hobbies
     */
    public static void removeHobbies(Context context, NetworkResponseInterface networkResponseInterface, List<BasicInfoModel> hobbyList) {
        // A null list makes no request; each non-null hobby adds a repeated id parameter, e.g. ids
        // 3 and 7 give ?id=3&id=7, and the list itself is passed to makeArrayRequest after the
        // tag.
        if (hobbyList != null) {
            Uri.Builder builder = getClientUserProfileHobbiesUriBuilder();
            for (BasicInfoModel hobby : hobbyList) {
                if (hobby != null) {
                    builder.appendQueryParameter("id", String.valueOf(hobby.getId()));
                }
            }
            RequestFactory.makeArrayRequest(context, Request.Method.DELETE,
                    builder.toString(), null,
                    networkResponseInterface, TAG_REMOVE, hobbyList, null);
        }
    }
}
