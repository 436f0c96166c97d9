/*
 * Builds the client-API URI ending in "products"; product requests append their own segments after
 * it.
 */
package cn.norvero.bdlsspace.modules.rooms.requests;

import android.net.Uri;

import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

public class BaseProductsRequest extends ServerRequest {
    /**
     * Each call returns a new builder, so appending to it does not affect other callers.
     */
    public static Uri.Builder getClientProductsUriBuilder() {
        Uri.Builder builder = ServerRequest.getClientAPIUriBuilder();
        builder.appendPath("products");
        return builder;
    }
}
