/*
 * Static helpers that build GET requests for member card endpoints under the "client" path of the
 * root API URI and send them through RequestFactory. The user's own cards and the cards offered
 * for a building come back as JSON arrays, and a single owned card by id comes back as one JSON
 * object. Each call takes the caller's response handler and tag.
 */
package cn.norvero.bdlsspace.modules.memberCard.request;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;

public class GetMyMemberCardServiceRequest extends ServerRequest {
    private static String TAG = GetMyMemberCardServiceRequest.class.getSimpleName();

    public static String TAG_GET_MY_MEMBER_CARD = "TAG_GET_MY_MEMBER_CARD";

    /**
     * Shared base for every endpoint below; each caller appends its own path segments.
     */
    public static Uri.Builder getBuildingMemberBuilder() {
        final Uri.Builder builder = getRootAPIUriBuilder();
        builder.appendPath("client");
        return builder;
    }

    public static void getMyMemberCardInfo(final Context context, final NetworkResponseInterface handler, final String tag) {
        final Uri.Builder uriBuilder = getBuildingMemberBuilder();
        uriBuilder.appendPath("membership_cards_my");
        // An array request, because the handler receives a JSON array of the user's cards.
        RequestFactory.makeArrayRequest(context, Request.Method.GET, uriBuilder.toString(), null, handler, tag, null);
    }

    public static void getMemberProduct(final Context context, final NetworkResponseInterface handler, final String tag, final String buildingId) {
        final Uri.Builder uriBuilder = getBuildingMemberBuilder();
        uriBuilder.appendPath("membership_cards");
        // The building id goes into the "building" query parameter.
        uriBuilder.appendQueryParameter("building", buildingId);
        RequestFactory.makeArrayRequest(context, Request.Method.GET, uriBuilder.toString(), null, handler, tag, null);
    }

    public static void getMemberCardById(final Context context, final NetworkResponseInterface handler, final String tag, final String membercardId) {
        final Uri.Builder uriBuilder = getBuildingMemberBuilder();
        uriBuilder.appendPath("membership_cards_my");
        // Uri.Builder encodes the id as a single path segment.
        uriBuilder.appendPath(membercardId);
        // An object request, because the response is one card rather than a list.
        RequestFactory.makeObjectRequest(context, Request.Method.GET, uriBuilder.toString(), null, handler, tag, null);
    }
}
