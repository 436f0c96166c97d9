/*
 * Builds a GET on the favorites list path, adding each filter only when it is set. The method
 * returns the created JsonArrayRequest, and the array reply goes to responseInterface under
 * requestTag.
 */
package cn.norvero.bdlsspace.modules.favorites.requests;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;

/**
 * Class that creates a GET request to retrieve the user favorites from the server.
 */
public class GetListOfUserFavorites extends BaseUserFavoritesRequest {

    public static JsonArrayRequest makeRequest(@NonNull Context context,
                                               @NonNull NetworkResponseInterface responseInterface,
                                               @NonNull String requestTag,
                                               @Nullable String object, @Nullable int[] objectId,
                                               int limit, int offset) {

        Uri.Builder builder = BaseUserFavoritesRequest.getClientFavoritesUriBuilder();
        builder.appendPath("list");

        // A null or empty object leaves the type filter out.
        if (!TextUtils.isEmpty(object)) {
            builder.appendQueryParameter("object", object);
        }

        // A limit or offset of zero or less is omitted, and the same rule applies to offset below.
        if (limit > 0) {
            builder.appendQueryParameter("limit", String.valueOf(limit));
        }

        if (offset > 0) {
            builder.appendQueryParameter("offset", String.valueOf(offset));
        }

        // Each id becomes its own repeated parameter, and a null or empty array adds none. For
        // example, object building with ids {4, 9} and limit 0 gives
        // list?object=building&id=4&id=9.
        if (objectId != null) {
            for (int i : objectId) {
                builder.appendQueryParameter("id", String.valueOf(i));
            }
        }

        return RequestFactory.makeArrayRequest(
                context, Request.Method.GET, builder.toString(),
                null, responseInterface, requestTag, null);
    }
}
