/*
 * Reports the app's client details to the server as a PATCH of three modification entries: name,
 * os and version. The entries are built with UserProfileRequests.parseModificationObject and sent
 * to the client sub-path of the client-user URL. The paths are local private constants, not Modify
 * entries.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.net.Uri;
import android.os.Build;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.utils.AppUtils;

import com.android.volley.Request;

import org.json.JSONArray;

public class ClientRequest extends ServerRequest {

    private final static String SANDBOX_ANDROID = "SandBox Android";
    private final static String NAME = "/name";
    private final static String OS = "/os";
    private final static String VERSION = "/version";

    // Request tag
    public final static String TAG_SEND_CLIENT_INFO = "TAG_SEND_CLIENT_INFO";


    /**
     * Uses the activity as the request context and sends nothing when the payload is null.
     */
    public static void sendClientInfoToServer(BaseActivity activity, NetworkResponseInterface responseInterface) {
        JSONArray payload = compileClientObject(activity);
        if (payload != null) {
            Uri.Builder builder = ServerRequest.getClientUserUriBuilder();
            builder.appendPath("client");
            RequestFactory.makeArrayRequest(activity, Request.Method.PATCH, builder.toString(), payload, responseInterface, TAG_SEND_CLIENT_INFO, null);
        }

    }

    /**
     * The name entry is the fixed label SandBox Android. The os value joins release, brand and
     * model, so release 9, brand Acme and model X1 give "android 9, Acme X1". The version comes
     * from AppUtils.getAppCanonicalVersionName().
     */
    private static JSONArray compileClientObject(BaseActivity activity) {
        JSONArray payload = new JSONArray();

        payload.put(UserProfileRequests.parseModificationObject(NAME, SANDBOX_ANDROID));
        // os - version + model
        payload.put(UserProfileRequests.parseModificationObject(OS, String.format("%s %s, %s %s", "android", Build.VERSION.RELEASE, Build.BRAND, Build.MODEL)));
        payload.put(UserProfileRequests.parseModificationObject(VERSION, AppUtils.getAppCanonicalVersionName()));

        return payload;
    }

}
