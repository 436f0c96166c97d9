/*
 * Builds a GET on the favorites path itself, always filtered by object type. Current coordinates,
 * limit and offset are added only when positive. The method returns the created JsonArrayRequest,
 * and the array reply goes to responseInterface under requestTag.
 */
package cn.norvero.bdlsspace.modules.favorites.requests;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;

/**
 * Class that creates a GET request to retrieve the user favorites from the server.
 */
public class GetUserFavorites extends BaseUserFavoritesRequest {

    public static JsonArrayRequest makeRequest(@NonNull Context context,
                                               @NonNull NetworkResponseInterface responseInterface,
                                               @NonNull String requestTag,
                                               @NonNull String object,
                                               double currentLat, double currentLng, int limit, int offset) {

        Uri.Builder builder = BaseUserFavoritesRequest.getClientFavoritesUriBuilder();
        builder.appendQueryParameter("object", object);

        // Each coordinate is checked on its own, and zero or negative values are dropped. For
        // example, lat 31.2 with lng 0 sends only lat=31.2.
        if (currentLat > 0) {
            builder.appendQueryParameter("lat", String.valueOf(currentLat));
        }

        if (currentLng > 0) {
            builder.appendQueryParameter("lng", String.valueOf(currentLng));
        }

        // Limit and offset follow the same positive-only rule, so 0 means the parameter is left
        // out.
        if (limit > 0) {
            builder.appendQueryParameter("limit", String.valueOf(limit));
        }

        if (offset > 0) {
            builder.appendQueryParameter("offset", String.valueOf(offset));
        }

        return RequestFactory.makeArrayRequest(
                context, Request.Method.GET, builder.toString(),
                null, responseInterface, requestTag, null);
    }
}
