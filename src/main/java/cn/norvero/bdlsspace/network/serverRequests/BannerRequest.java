/*
 * Issues three GET requests under the banners path of the client API URL. The full list and the
 * carousel list are array requests, and one banner by id is an object request. Each kind of
 * request is sent with its own tag constant, which is passed to RequestFactory together with the
 * callback.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;

public class BannerRequest extends ServerRequest {

    /** Https Request Tags **/
    public static final String TAG_GET_ALL_BANNER = "TAG_GET_ALL_BANNER";
    public static final String TAG_GET_BANNER_BY_ID = "TAG_GET_BANNER_BY_ID";
    public static final String TAG_GET_CAROUSEL_BANNER = "TAG_GET_CAROUSEL_BANNER";


    /****Something related to get mBanners******/
    public static Uri.Builder getBannersUriBuilder() {
        Uri.Builder builder = getClientAPIUriBuilder();
        builder.appendPath("banners");
        return builder;
    }


    /**
     * Requests the bare banners URL with no query parameters and expects an array.
     */
    public static void getAllBanners(Context context, NetworkResponseInterface callback) {
        RequestFactory.makeArrayRequest(context, Request.Method.GET, getBannersUriBuilder().toString(), null, callback, TAG_GET_ALL_BANNER, null);
    }

    /**
     * Requests banners/{newsID}, for example banners/3, as a single object tagged
     * TAG_GET_BANNER_BY_ID.
     */
    public static void getNewsByID(Context context, NetworkResponseInterface callback, int newsID) {
        Uri.Builder builder = getBannersUriBuilder();
        builder.appendPath(String.valueOf(newsID));
        RequestFactory.makeObjectRequest(context, Request.Method.GET, builder.toString(), null, callback, TAG_GET_BANNER_BY_ID, null);
    }

    /**
     * Appends the literal segment carousel, which gives banners/carousel, and expects an array
     * back.
     */
    public static void getBannersCarousel(Context context, NetworkResponseInterface callback) {
        Uri.Builder builder = getBannersUriBuilder();
        builder.appendPath("carousel");
        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, callback, TAG_GET_CAROUSEL_BANNER, null);
    }

    /******Something related to get mBanners******/
}
