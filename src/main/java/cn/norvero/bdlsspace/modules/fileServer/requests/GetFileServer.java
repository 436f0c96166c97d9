package cn.norvero.bdlsspace.modules.fileServer.requests;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

/**
 * Builds a GET for the file server endpoint and hands the caller's tag string to RequestFactory as
 * the request tag.
 */
public class GetFileServer extends ServerRequest {
    public static void makeRequest(@NonNull Context context, NetworkResponseInterface handler,
                                   String TAG_VERIFY_MEMBER_USERNAME) {

        Uri.Builder builder = getRootAPIUriBuilder();
        // The request goes to the root API URI plus "fileserver", with no query parameters and no
        // body.
        builder.appendPath("fileserver");

        // method 0 = GET
        RequestFactory.makeObjectRequest(context, 0, builder.toString(),
                null,
                handler, TAG_VERIFY_MEMBER_USERNAME, null);
    }
}
