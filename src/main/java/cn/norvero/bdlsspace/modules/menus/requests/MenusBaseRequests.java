/*
 * Issues GET requests for menus against the REST API base URL and hands the results to the
 * caller's response interface. The two methods build the same URL and differ only in the request
 * type they use.
 */
package cn.norvero.bdlsspace.modules.menus.requests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;
import com.caltevan.akario.model.InstanceModel;

public class MenusBaseRequests extends ServerRequest {

    /**
     * Routes the URL through RequestFactory's array request. The tag and object are passed through
     * unchanged.
     */
    public static void getMenu(Context context, NetworkResponseInterface responseInterface, String tag, Object object, String component, String platform, String version, String position) {

        Uri.Builder builder = Uri.parse(InstanceModel.getRESTApiUrl()).buildUpon();
        // appendPath adds menus as one more segment after the base path. Each appendQueryParameter
        // encodes its value and appends it, in the order component, platform, version, position.
        builder.appendPath("menus");
        builder.appendQueryParameter("component", component);
        builder.appendQueryParameter("platform", platform);
        builder.appendQueryParameter("version", version);
        builder.appendQueryParameter("position", position);

        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(),
                null, responseInterface, tag, object, null);
    }

    public static void getNewMenu(Context context, NetworkResponseInterface responseInterface, String tag, Object object, String component, String platform, String version, String position) {

        Uri.Builder builder = Uri.parse(InstanceModel.getRESTApiUrl()).buildUpon();
        builder.appendPath("menus");
        builder.appendQueryParameter("component", component);
        builder.appendQueryParameter("platform", platform);
        builder.appendQueryParameter("version", version);
        builder.appendQueryParameter("position", position);

        // Same URL as getMenu, but routed through the object request instead of the array request.
        RequestFactory.makeObjectRequest(context, Request.Method.GET, builder.toString(),
                null, responseInterface, tag, object, null);
    }
}
