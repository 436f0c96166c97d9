/*
 * Issues client API requests for shop orders. URLs are built by extending the client API base:
 * getShopsUriBuilder adds "shops", getShopOrdersUriBuilder adds "orders" after it, and getOrder
 * appends the order id.
 */
package cn.norvero.bdlsspace.modules.shop.requests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;

public class ShopOrdersRequests extends ServerRequest {

    /**
     * The tag passed with every get-order-by-id request.
     */
    public final static String TAG_GET_ORDER_BY_ID = "TAG_GET_ORDER_BY_ID";

    private static Uri.Builder getShopsUriBuilder() {
        Uri.Builder uriBuilder = ServerRequest.getClientAPIUriBuilder();
        uriBuilder.appendPath("shops");
        return uriBuilder;
    }

    private static Uri.Builder getShopOrdersUriBuilder() {
        Uri.Builder uriBuilder = getShopsUriBuilder();
        uriBuilder.appendPath("orders");
        return uriBuilder;
    }

    /**
     * orderId must not be null, since toString is called on it. For id 7 the GET goes to the
     * client API base plus "shops/orders/7", and the result reaches networkResponse.
     */
    public static void getOrder(Context context, NetworkResponseInterface networkResponse, Object sender, Integer orderId) {
        Uri.Builder uriBuilder = getShopOrdersUriBuilder();
        uriBuilder.appendPath(orderId.toString());

        RequestFactory.makeObjectRequest(context, Request.Method.GET, uriBuilder.toString(), null, networkResponse, TAG_GET_ORDER_BY_ID, sender, null);
    }

}
