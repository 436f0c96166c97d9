/*
 * Requests one page of discovery cards with a GET to tangram/cards under the client API base. The
 * page number and size go in as query parameters, and "tangram_cards" is passed to RequestFactory
 * for a plain string response.
 */
package cn.norvero.bdlsspace.modules.main.net;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;

public class DiscoveryRequest {

    public static void getCards(Context context, NetworkResponseInterface responseListener, int pageNo, int pageSize) {
        Uri.Builder builder = ServerRequest.getClientAPIUriBuilder();
        builder.appendPath("tangram");
        builder.appendPath("cards");
        // Both values are sent as given with no range check, so a page number of 0 or a negative
        // size reaches the server unchanged.
        builder.appendQueryParameter("pageNo", "" + pageNo);
        builder.appendQueryParameter("pageSize", "" + pageSize);
        RequestFactory.makeStringRequest(context, Request.Method.GET, builder.toString(), responseListener, "tangram_cards", null, null);
    }

}
