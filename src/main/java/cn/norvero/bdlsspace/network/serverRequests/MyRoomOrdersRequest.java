/*
 * Fetches the user's current room orders, either paged or filtered by a search text. Both requests
 * GET orders/current, derived from ServerRequest's orders builder, and return array responses.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;

public class MyRoomOrdersRequest extends ServerRequest {

    public static String TAG_MY_ROOM_ORDERS = "TAG_MY_ROOM_ORDERS";
    public static String TAG_SEARCH_MY_ROOM_ORDERS = "TAG_SEARCH_MY_ROOM_ORDERS";
    private static String SEARCH = "search";

    /**
     * Appends current to the orders path from ServerRequest.
     */
    protected static Uri.Builder getClientOrdersCurrentUriBuilder() {
        Uri.Builder builder = getClientOrdersUriBuilder();
        builder.appendPath("current");
        return builder;
    }


    /**
     * The offset must be non-null because it is unboxed. Only a positive value adds the parameter,
     * so 10 gives current?offset=10. The offset is passed with the request.
     */
    public static void getMyRoomOrders(Context context, NetworkResponseInterface netResponseInterface, final Integer offset) {
        Uri.Builder builder = getClientOrdersCurrentUriBuilder();
        if (offset > 0) {
            builder.appendQueryParameter("offset", offset.toString());
        }
        String url = builder.toString();

        RequestFactory.makeArrayRequest(context, Request.Method.GET, url, null, netResponseInterface, TAG_MY_ROOM_ORDERS, offset, null);
    }

    /**
     * The filter is sent under the parameter name "search", not "query", and only when the text is
     * non-empty. No offset is sent, so this request is not paged.
     */
    public static void searchMyRoomOrders(Context context, NetworkResponseInterface netResponseInterface, String query) {
        Uri.Builder builder = getClientOrdersCurrentUriBuilder();
        if (!TextUtils.isEmpty(query)) {
            builder.appendQueryParameter(SEARCH, query);
        }

        String url = builder.toString();

        RequestFactory.makeArrayRequest(context, Request.Method.GET, url, null, netResponseInterface, TAG_SEARCH_MY_ROOM_ORDERS, null);
    }

}
