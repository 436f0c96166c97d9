/*
 * Builds GET requests for the announcements path beneath the client API URL. It covers a paged
 * list, which is returned as an array, and a single announcement by id, which is returned as an
 * object.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;

public class AnnouncementsRequests extends ServerRequest {

    // Https request tags
    public static final String TAG_GET_ANNOUNCEMENT = "get_announcement";


    public static Uri.Builder getAnnouncementsUriBuilder() {
        Uri.Builder builder = getClientAPIUriBuilder();
        builder.appendPath("announcements");
        return builder;
    }


    /**
     * offset must be non-null because it is unboxed for the comparison. A value of 0 or less sends
     * the bare list URL, while 20 appends ?offset=20. The offset is also handed to RequestFactory
     * next to the tag.
     */
    public static void getAnnouncements(Context context, NetworkResponseInterface callback, String httpRequestTAG, Integer offset) {
        Uri.Builder builder = getAnnouncementsUriBuilder();
        if (offset > 0)
            builder.appendQueryParameter("offset", offset.toString());
        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, callback, httpRequestTAG, offset, null);
    }

    /**
     * Appends the id as a path segment, so 7 gives announcements/7. The request is always tagged
     * TAG_GET_ANNOUNCEMENT.
     */
    public static void getAnnouncement(Context context, NetworkResponseInterface callback, int announcementID) {
        Uri.Builder builder = getAnnouncementsUriBuilder();
        builder.appendPath(String.valueOf(announcementID));
        RequestFactory.makeObjectRequest(context, Request.Method.GET, builder.toString(), null, callback, TAG_GET_ANNOUNCEMENT, null);
    }
}
