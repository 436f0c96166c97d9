package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;

/**
 * GET requests for the preset image sets. Neither request sends a body.
 */
public class SandboxImagesRequest extends ServerRequest {

    // 取背景图片集
    public final static String TAG_BACKGROUND_IMAGES = "TAG_BACKGROUND_IMAGES";

    // 取头像图片集
    public final static String TAG_AVATAR_IMAGES = "TAG_AVATAR_IMAGES";

    /**
     * Builds ".../background/attachments" on the getUserUriBuilder base, not on the client user
     * base.
     */
    protected static Uri.Builder getUserBackgroundAttachmentsUriBuilder() {
        Uri.Builder builder = getUserUriBuilder();
        builder.appendPath("background");
        builder.appendPath("attachments");
        return builder;
    }

    protected static Uri.Builder getUserAvatarAttachmentsUriBuilder() {
        Uri.Builder builder = getUserUriBuilder();
        builder.appendPath("avatar");
        builder.appendPath("attachments");
        return builder;
    }

    /**
     * 取背景图片集
     */
    public static void getBackgroundImages(
            Context c,
            NetworkResponseInterface response
    ) {

        // The response is read as a JSON array; the tag is what separates background results from
        // avatar results.
        RequestFactory.makeArrayRequest(c, Request.Method.GET, getUserBackgroundAttachmentsUriBuilder().toString(), null, response, TAG_BACKGROUND_IMAGES, null);
    }

    /**
     * 取头像图片集
     */
    public static void getAvatarImages(
            Context c,
            NetworkResponseInterface response
    ) {

        RequestFactory.makeArrayRequest(c, Request.Method.GET, getUserAvatarAttachmentsUriBuilder().toString(), null, response, TAG_AVATAR_IMAGES, null);
    }


}
