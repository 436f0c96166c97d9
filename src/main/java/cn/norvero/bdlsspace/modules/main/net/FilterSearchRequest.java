/*
 * Issues GET requests for the option lists shown in the search filter: room type tags, building
 * tags, building services and property types. Each request builds its path under the root API
 * base, not the client base used by the map search, and asks for a JSON array. Each passes its own
 * constant from this class to RequestFactory, in the same argument position where
 * BaiduMarkerRequest passes filterType.
 */
package cn.norvero.bdlsspace.modules.main.net;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;

public class FilterSearchRequest extends ServerRequest {

    public static final String ROOMTAGS = "ROOMTAGS";
    public static final String BUILDINGSERVICETAG = "BUILDINGSERVICETAG";
    public static final String BUILDINGTAG = "BUILDINGTAG";
    public static final String BUILDINGPROPERTYS = "BUILDINGPROPERTYS";

    public static void getRoomTags(Context context, NetworkResponseInterface responseListener, int roomTagType) {
        Uri.Builder builder = ServerRequest.getRootAPIUriBuilder();
        builder.appendPath("rooms");
        builder.appendPath("type_tags");
        // roomTagType is sent unchecked as the type query parameter, so any int, including 0 or a
        // negative value, goes to the server.
        builder.appendQueryParameter("type", String.valueOf(roomTagType));
        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, responseListener, ROOMTAGS, null);
    }

    //获取写字楼标签
    public static void getBuildingTags(Context context, NetworkResponseInterface responseListener) {
        Uri.Builder builder = ServerRequest.getRootAPIUriBuilder();
        builder.appendPath("building");
        builder.appendPath("tags");
        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, responseListener, BUILDINGTAG, null);
    }

    //获取写字楼服务标签
    public static void getBuildingServiceTag(Context context, NetworkResponseInterface responseInterface) {
        Uri.Builder builder = ServerRequest.getRootAPIUriBuilder();
        builder.appendPath("building");
        builder.appendPath("services");
        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, responseInterface, BUILDINGSERVICETAG, null);
    }

    //获取物业类型
    public static void getBuildingPropertys(Context context, NetworkResponseInterface responseInterface) {
        Uri.Builder builder = ServerRequest.getRootAPIUriBuilder();
        builder.appendPath("property");
        builder.appendPath("types");
        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, responseInterface, BUILDINGPROPERTYS, null);
    }
}
