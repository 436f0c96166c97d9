package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;

/**
 * The WeChat account linked to the current user.
 */
public class WechatRequests extends ServerRequest {

    public static final String TAG_WECHAT_PROFILE = "TAG_WECHAT_PROFILE";

    /**
     * GET .../client/thirdparty/wechat/info: {"open_id", "nickname", "sex", "headimgurl"}; an
     * empty open_id when no WeChat account is linked.
     */
    public static void getUserProfile(Context context, NetworkResponseInterface responseCallback) {
        Uri.Builder builder = getClientAPIUriBuilder();
        builder.appendPath("thirdparty");
        builder.appendPath("wechat");
        builder.appendPath("info");
        RequestFactory.makeObjectRequest(context, Request.Method.GET, builder.toString(), null, responseCallback, TAG_WECHAT_PROFILE, null);
    }
}
