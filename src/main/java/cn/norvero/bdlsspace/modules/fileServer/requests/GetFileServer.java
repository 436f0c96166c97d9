/*
 * Builds a GET request for the "fileserver" path under the root API URI and hands it to
 * RequestFactory with no request body, passing the caller's handler and tag straight through.
 */
package cn.norvero.bdlsspace.modules.fileServer.requests;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;

public class GetFileServer extends ServerRequest {
    public static void makeRequest(@NonNull Context context, NetworkResponseInterface handler,
                                   String TAG_VERIFY_MEMBER_USERNAME) {

        Uri.Builder builder = getRootAPIUriBuilder();
        builder.appendPath("fileserver");

        // The string in the tag position is passed along unchanged; the caller chooses it.
        RequestFactory.makeObjectRequest(context, Request.Method.GET, builder.toString(),
                null,
                handler, TAG_VERIFY_MEMBER_USERNAME, null);
    }
}
