/*
 * Sends a GET to the client API "messages" path as an array request. The result goes to the given
 * responseInterface under the TAG_MESSAGE_NOTIFICATON tag, and no request body is sent.
 */
package cn.norvero.bdlsspace.modules.main.net;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;

public class MessageNotificatonRequest extends ServerRequest {

    /**
     * Passed as the request tag in the call below, so it identifies this request to
     * RequestFactory.
     */
    public static final String TAG_MESSAGE_NOTIFICATON = "TAG_MESSAGE_NOTIFICATON";

    public static void getServiceNotificationMessage(Context context, NetworkResponseInterface responseInterface){
        Uri.Builder uriBuilder = getClientAPIUriBuilder();
        uriBuilder.appendPath("messages");
        RequestFactory.makeArrayRequest(context, Request.Method.GET, uriBuilder.toString(), null, responseInterface, TAG_MESSAGE_NOTIFICATON, null);
    }
}
