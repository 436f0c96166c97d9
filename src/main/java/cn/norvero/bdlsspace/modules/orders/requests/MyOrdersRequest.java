/*
 * Issues a GET array request to the client user profile URI with a "myorders" path segment
 * appended, passing the listener, tag and sender on to RequestFactory unchanged.
 */
package cn.norvero.bdlsspace.modules.orders.requests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;

public class MyOrdersRequest extends ServerRequest {
    
    public static void makeRequest(Context context, NetworkResponseInterface requestListener, String tag, Object sender) {
        Uri.Builder builder = getClientUserProfileUriBuilder();
        builder.appendPath("myorders");
        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, requestListener, tag, sender, null);
    }
}
