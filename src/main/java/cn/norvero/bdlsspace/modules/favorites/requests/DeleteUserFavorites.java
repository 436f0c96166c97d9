package cn.norvero.bdlsspace.modules.favorites.requests;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that creates a DELETE request to delete a user favorite.
 * The favorite is identified by object type and object id.
 */
public class DeleteUserFavorites extends BaseUserFavoritesRequest {


    /**
     * Uses the same URI and JSON body as AddUserFavorites, and sends object and objectId in the
     * query as well, since Volley drops the body of a DELETE.
     */
    public static void makeRequest(@NonNull Context context,
                                   @NonNull NetworkResponseInterface responseInterface,
                                   @NonNull String requestTag,
                                   @NonNull String object, int objectId) {

        Uri.Builder builder = getClientFavoritesUriBuilder();
        builder.appendQueryParameter("object", object).appendQueryParameter("objectId", String.valueOf(objectId));
        final JSONObject postParams = new JSONObject();
        try {
            // The body keys must match the ones used for adding.
            postParams.put("object", object);
            postParams.put("objectId", objectId);
        } catch (JSONException ignored) {
        }

        RequestFactory.makeObjectRequest(context, Request.Method.DELETE, builder.toString(),
                postParams, responseInterface, requestTag, null);
    }
}
