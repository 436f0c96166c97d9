/*
 * Base for favorites requests: it holds the object type constants and builds the favorites URI by
 * appending favorites to ServerRequest's client user URI.
 */
package cn.norvero.bdlsspace.modules.favorites.requests;

import android.net.Uri;

import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

public class BaseUserFavoritesRequest extends ServerRequest {

    public static final String BUILDING = "building";
    public static final String PRODUCT = "product";

    protected static Uri.Builder getClientFavoritesUriBuilder() {
        return ServerRequest.getClientUserUriBuilder().appendPath("favorites");
    }
}
