/*
 * Sends a DELETE request that removes the WeChat third-party binding, building its address under
 * the client API base and passing the reply to the caller's callback.
 */
package cn.norvero.bdlsspace.modules.login.net;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

public class WeixinRequest extends ServerRequest{
    public static final String TAG_WEIXIN_DELETE = "TAG_WEIXIN_DELETE";
    public static void unbindWeixin(
            Context context,
            NetworkResponseInterface networkResponseInterface) {
        // The segments are appended in order, giving a path ending in thirdparty/wechat/info.
        Uri.Builder builder = getClientAPIUriBuilder();
        builder.appendPath("thirdparty");
        builder.appendPath("wechat");
        builder.appendPath("info");

        // The request is sent with no body, and the method returns nothing, so the caller gets the
        // outcome only through networkResponseInterface.
        RequestFactory.makeObjectRequest(
                context,
                Request.Method.DELETE,
                builder.toString(),
                null,
                networkResponseInterface,
                TAG_WEIXIN_DELETE,
                null);



    }
}
