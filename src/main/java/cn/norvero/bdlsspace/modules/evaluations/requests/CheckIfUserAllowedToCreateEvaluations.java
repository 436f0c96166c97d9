/*
 * Asks the server whether the current user may evaluate a given building: a GET to the client API
 * path evaluations/check_my, with the building id as a query parameter, whose JSON object reply
 * goes to the listener under the caller's tag.
 */
package cn.norvero.bdlsspace.modules.evaluations.requests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;

public class CheckIfUserAllowedToCreateEvaluations extends ServerRequest {

    private static Uri.Builder getClientEvaluationsUriBuilder() {
        Uri.Builder uriBuilder = ServerRequest.getClientAPIUriBuilder();
        uriBuilder.appendPath("evaluations");
        return uriBuilder;
    }

    public static void makeRequest(Context context, NetworkResponseInterface listener,
                                   String requestTag, Object sender, int buildingId){
        Uri.Builder uriBuilder = getClientEvaluationsUriBuilder();
        // Segments are appended in call order, giving evaluations/check_my; for building 42 the
        // query becomes ?building=42.
        uriBuilder.appendPath("check_my");
        uriBuilder.appendQueryParameter("building", String.valueOf(buildingId));

       RequestFactory.makeObjectRequest(context, Request.Method.GET, uriBuilder.toString(), null, listener, requestTag, sender, null);
    }
}
