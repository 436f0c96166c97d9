/*
 * Reads news from the client API: a paged list from the news path, or one item from news/{id}. The
 * two overloaded builder helpers chain onto each other for this.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;

public class NewsRequests extends ServerRequest {

    public static final String TAG_GET_ALL_NEWS = "TAG_GET_ALL_NEWS";
    public static final String TAG_GET_NEWS_BY_ID = "TAG_GET_NEWS_BY_ID";


    protected static Uri.Builder getClientNewsUriBuilder() {
        Uri.Builder builder = getClientAPIUriBuilder();
        builder.appendPath("news");
        return builder;
    }

    /**
     * Builds news/{news_id} on top of the plain news builder.
     */
    protected static Uri.Builder getClientNewsUriBuilder(int news_id) {
        Uri.Builder builder = getClientNewsUriBuilder();
        builder.appendPath(String.valueOf(news_id));
        return builder;
    }


    /**
     * Expects an array. The offset must be non-null since it is unboxed; only a positive value
     * adds it, so 30 gives news?offset=30. The offset is also passed with the request.
     */
    public static void getAllNews(Context context, NetworkResponseInterface netResponseInterface, final Integer offset) {
        Uri.Builder builder = getClientNewsUriBuilder();
        if (offset > 0) {
            builder.appendQueryParameter("offset", offset.toString());
        }

        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, netResponseInterface, TAG_GET_ALL_NEWS, offset, null);
    }

    /**
     * Expects a single JSON object for the item at news/{id}.
     */
    public static void getNewsByID(Context context, NetworkResponseInterface netResponseInterface, int id) {

        String url = getClientNewsUriBuilder(id).toString();

        RequestFactory.makeObjectRequest(context, Request.Method.GET, url, null, netResponseInterface, TAG_GET_NEWS_BY_ID, null);

    }

}
