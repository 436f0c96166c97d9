/*
 * Offers two requests for the signed-in user. One fetches a page of their own evaluations from
 * evaluations/my as a JSON array. The other asks the orders path pending/evaluation/count for the
 * number of orders still awaiting evaluation, tagged with a fixed constant.
 */
package cn.norvero.bdlsspace.modules.evaluations.requests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;

public class GetMyEvaluations extends ServerRequest{

    private static Uri.Builder getClientEvaluationsUriBuilder() {
        Uri.Builder uriBuilder = ServerRequest.getClientAPIUriBuilder();
        uriBuilder.appendPath("evaluations");
        return uriBuilder;
    }

    public static void makeRequest(Context context, NetworkResponseInterface listener,
                                   String requestTag, Object sender, int limit, int offset) {
        Uri.Builder uriBuilder = getClientEvaluationsUriBuilder();
        uriBuilder.appendPath("my");
        // Limit and offset are added only when positive; limit 20 and offset 40 give
        // evaluations/my?limit=20&offset=40.
        if(limit > 0)
            uriBuilder.appendQueryParameter("limit", String.valueOf(limit));
        if(offset > 0)
            uriBuilder.appendQueryParameter("offset", String.valueOf(offset));

       RequestFactory.makeArrayRequest(context, Request.Method.GET, uriBuilder.toString(), null, listener, requestTag, sender, null);
    }



    /**
     * Fixed request tag for the count call, so a listener can tell this reply apart from others
     * that share it.
     */
    public static final String UN_EVALUATIONS_COUNT = "UN_EVALUATIONS_COUNT";
    public static void makeUnEvaluationCount(Context context, NetworkResponseInterface listener, Object sender) {
        // Starts from the orders builder rather than the evaluations one, because the count lives
        // under the orders path.
        Uri.Builder uriBuilder = ServerRequest.getClientOrdersUriBuilder();
        uriBuilder.appendPath("pending");
        uriBuilder.appendPath("evaluation");
        uriBuilder.appendPath("count");
       RequestFactory.makeObjectRequest(context, Request.Method.GET, uriBuilder.toString(), null, listener, UN_EVALUATIONS_COUNT, sender, null);
    }



}
