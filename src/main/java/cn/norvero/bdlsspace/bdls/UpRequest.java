/*
 * Builds the version-check address from the root API builder and hands it to RequestFactory as a
 * GET with no body. The answer goes to the caller's callback.
 */
package cn.norvero.bdlsspace.bdls;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;

/**
 * The settings screen's update check.
 */
public class UpRequest extends ServerRequest {

    public static final String TAG_GET_UP = "TAG_GET_UP";

    /**
     * GET .../app_version_check?version={version}&device=android: the newest Android build,
     * {"version", "download_url", ...}.
     */
    public static void getUp(Context context, NetworkResponseInterface responseCallback, String version) {
        Uri.Builder builder = getRootAPIUriBuilder();
        builder.appendPath("app_version_check");
        // appendQueryParameter encodes the value, so a version containing spaces or "&" stays one
        // parameter.
        builder.appendQueryParameter("version", version);
        builder.appendQueryParameter("device", "android");
        // The request carries TAG_GET_UP, the public constant callers can compare against.
        RequestFactory.makeObjectRequest(context, Request.Method.GET, builder.toString(), null, responseCallback, TAG_GET_UP, null);
    }
}
