/*
 * Sends a POST to the auth/logout path under the client API base from ServerRequest. It does this
 * as a string request and passes the caller's NetworkResponseInterface straight through, tagged
 * TAG_LOGOUT.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;

public class LogoutRequest extends ServerRequest {

    public static final String TAG_LOGOUT = "TAG_LOGOUT";


    public static void logout(Context context, NetworkResponseInterface netResponseInterface) {

        Uri.Builder builder = ServerRequest.getClientAPIUriBuilder();
        builder.appendPath("auth");

        builder.appendPath("logout");

        RequestFactory.makeStringRequest(context, Request.Method.POST, builder.toString(), netResponseInterface, TAG_LOGOUT, null, null);
    }

}
