package cn.norvero.bdlsspace.modules.update.requests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;

/**
 * UpdateTipRequest is used to ask the server whether an app update is available
 */
public class UpdateTipRequest extends ServerRequest {

    /**
     * Queries version_check with the fixed version string 3.0.0 as a GET request. It
     * does not use the installed version.
     */
    public static void makeRequest(Context context, NetworkResponseInterface networkInterface, String serverRequest, Object tag) {
        Uri.Builder builder = getRootAPIUriBuilder();
        builder.appendPath("version_check");
        builder.appendQueryParameter("version", "3.0.0");
        RequestFactory.makeObjectRequest(context, Request.Method.GET, builder.toString(), null, networkInterface, serverRequest, tag, null);
    }

    /**
     * Sends the caller's version name and device=android, for example
     * app_version_check?version=2.1&device=android.
     */
    public static void updateStatus(Context context, NetworkResponseInterface networkInterface, String serverRequest, Object tag, String versionName) {
        Uri.Builder builder = getRootAPIUriBuilder();
        builder.appendPath("app_version_check");
        builder.appendQueryParameter("version", versionName);
        builder.appendQueryParameter("device", "android");
        // This is also a GET request with no request body.
        RequestFactory.makeObjectRequest(context, Request.Method.GET, builder.toString(), null, networkInterface, serverRequest, tag, null);
    }
    
}
