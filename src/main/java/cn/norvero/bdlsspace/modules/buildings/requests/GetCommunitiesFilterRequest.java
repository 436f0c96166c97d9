package cn.norvero.bdlsspace.modules.buildings.requests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.LocationsRequests;

import com.android.volley.Request;

public class GetCommunitiesFilterRequest extends LocationsRequests {
    public static void makeRequest(Context context, NetworkResponseInterface networkResponseInterface, String tag, Object cancelTag) {
        Uri.Builder uriBuilder = getLocationCommunitiesUriBuilder();
        uriBuilder.appendPath("filter");

        // GET with a null body; the communities path plus /filter is fetched, and the
        // reply is parsed as an array.
        RequestFactory.makeArrayRequest(context, Request.Method.GET, uriBuilder.toString(), null, networkResponseInterface, tag, cancelTag, null);
    }
}
