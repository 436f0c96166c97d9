/*
 * Requests the district list under location/districts from the root API as an array request. A
 * parent id is added only when one is given. The caller's tag and response string go straight to
 * RequestFactory.
 */
package cn.norvero.bdlsspace.modules.main.net;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;

public class RegionRequest extends ServerRequest {

    public static final String ALLREGION="ALLREGION";

    public static final String PROVIONE="PROVIONE";

    public static final String CITY="CITY";

    public static final String COUNTY="COUNTY";

    /**
     * nextpage is used as the parent district id.
     */
    public static void getAllRegion(Context context, NetworkResponseInterface networkResponseInterface, String tag, int nextpage, String response){
        Uri.Builder uriBuilder =  getRootAPIUriBuilder();
        uriBuilder.appendPath("location");
        uriBuilder.appendPath("districts");
        // A nextpage of 0 leaves the parent parameter out. For example, nextpage 12 appends
        // "?parent=12" to the districts path.
        if(nextpage!=0) {
            uriBuilder.appendQueryParameter("parent", String.valueOf(nextpage));
        }
        RequestFactory.makeArrayRequest(context, Request.Method.GET, uriBuilder.toString(), null, networkResponseInterface, tag, response, null);
    }
}
