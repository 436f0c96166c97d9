/*
 * Sends a POST to the user favorites URI with a JSON body naming the object type and id. The reply
 * goes to responseInterface under requestTag.
 */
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
 * Class that creates a POST request to add a user favorite.
 * The favorite is identified by object type and object id.
 */
public class AddUserFavorites extends BaseUserFavoritesRequest {


    public static void makeRequest(@NonNull Context context,
                                   @NonNull NetworkResponseInterface responseInterface,
                                   @NonNull String requestTag,
                                   @NonNull String object, int objectId) {

        Uri.Builder builder = getClientFavoritesUriBuilder();
        // The body uses the keys object and objectId, the same ones DeleteUserFavorites sends for
        // removal.
        final JSONObject postParams = new JSONObject();
        try {
            postParams.put("object", object);
            postParams.put("objectId", objectId);
        } catch (JSONException ignored) {
        }

        // Nothing is returned; the result arrives only through responseInterface, and the caller
        // matches it by requestTag.
        RequestFactory.makeObjectRequest(context, Request.Method.POST, builder.toString(),
                postParams, responseInterface, requestTag, null);
    }
}
