package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;

/**
 * Asks which builds of the app the server offers.
 */
public class UpdateRequest extends ServerRequest {

    public static final String TAG_CHECK_UPDATES = "TAG_CHECK_UPDATES";

    /**
     * GET .../apps?app={app}&version={running version}: an array of {"platform", "version",
     * "url", "date", "environment", "copyright_year"}, one per platform.
     */
    public static void checkUpdates(Context context, NetworkResponseInterface responseCallback, String version, String app) {
        Uri.Builder builder = getRootAPIUriBuilder();
        builder.appendPath("apps");
        builder.appendQueryParameter("app", app);
        builder.appendQueryParameter("version", version);
        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, responseCallback, TAG_CHECK_UPDATES, null);
    }
}
