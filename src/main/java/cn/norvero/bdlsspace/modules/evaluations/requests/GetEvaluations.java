/*
 * Fetches one page of a building's evaluations as a JSON array from the client API path
 * evaluations, optionally filtered by a star range and by whether pictures are present.
 */
package cn.norvero.bdlsspace.modules.evaluations.requests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;

public class GetEvaluations extends ServerRequest {

    private static Uri.Builder getClientEvaluationsUriBuilder() {
        Uri.Builder uriBuilder = ServerRequest.getClientAPIUriBuilder();
        uriBuilder.appendPath("evaluations");
        return uriBuilder;
    }

    /**
     * Limit, offset, minStar and maxStar are sent only when above zero, and with_pic only when
     * true, so zero leaves the choice to the server. Example: building 7, limit 10, offset 0,
     * minStar 4, maxStar 0, with_pic true gives ?building=7&limit=10&min_star=4.0&with_pic=true,
     * since String.valueOf on a float keeps ".0".
     */
    public static void makeRequest(Context context, NetworkResponseInterface listener, String requestTag, Object sender
    , int buildingId, int limit, int offset, float minStar, float maxStar, boolean with_pic ){
        Uri.Builder uriBuilder = getClientEvaluationsUriBuilder();
        // Sent always, even when the id is zero or negative.
        uriBuilder.appendQueryParameter("building", String.valueOf(buildingId));
        if (limit > 0) {
            uriBuilder.appendQueryParameter("limit", String.valueOf(limit));
        }
        if(offset > 0) {
            uriBuilder.appendQueryParameter("offset", String.valueOf(offset));
        }
        if (minStar > 0) {
            uriBuilder.appendQueryParameter("min_star", String.valueOf(minStar));
        }
        if (maxStar > 0) {
            uriBuilder.appendQueryParameter("max_star", String.valueOf(maxStar));
        }
        if (with_pic) {
            uriBuilder.appendQueryParameter("with_pic", String.valueOf(with_pic));
        }

      RequestFactory.makeArrayRequest(context, Request.Method.GET, uriBuilder.toString(), null, listener, requestTag, sender, null);
    }

}
