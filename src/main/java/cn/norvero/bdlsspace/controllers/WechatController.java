package cn.norvero.bdlsspace.controllers;

import android.graphics.Bitmap;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;

import com.caltevan.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Requests to WeChat through its SDK: sign-in, sharing a link and paying. Each first checks that
 * WeChat is installed, and says so when it is not. WeChat's answer comes back to
 * wxapi.WXEntryActivity.
 */
public class WechatController {

    private static final String AUTH_SCOPE = "snsapi_userinfo";
    private static final String AUTH_STATE = "sandbox_wechat_login";
    private static final String PAY_PACKAGE = "Sign=WXPay";
    private static final int THUMB_SIZE = 120;

    /**
     * Asks WeChat to sign the user in; the code comes back as a SendAuth.Resp.
     */
    public static void requestWeChatAuth() {
        IWXAPI api = getInstalledApi();
        if (api == null) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = AUTH_SCOPE;
        req.state = AUTH_STATE;
        api.sendReq(req);
    }

    public static void shareLinkToWeChatContacts(String url, String title, String description, Bitmap thumb) {
        shareLink(url, title, description, thumb, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareLinkToWeChatMoments(String url, String title, String description, Bitmap thumb) {
        shareLink(url, title, description, thumb, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Hands a payment the server prepared to WeChat.
     */
    public static void payReq(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {
        IWXAPI api = getInstalledApi();
        if (api == null) {
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = PAY_PACKAGE;
        req.sign = sign;
        api.sendReq(req);
    }

    private static void shareLink(String url, String title, String description, Bitmap thumb, int scene) {
        IWXAPI api = getInstalledApi();
        if (api == null) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        if (thumb != null && !thumb.isRecycled()) {
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * The app's WeChat API, or null, after telling the user, when WeChat is not installed.
     */
    private static IWXAPI getInstalledApi() {
        SandboxApp app = SandboxApp.getInstance();
        IWXAPI api = app == null ? null : app.getWeChatAPI();
        if (api == null || !api.isWXAppInstalled()) {
            if (SandboxApp.context != null) {
                ToastUtil.showToastShort(SandboxApp.context, R.string.wechat_not_installed);
            }
            return null;
        }
        return api;
    }
}
