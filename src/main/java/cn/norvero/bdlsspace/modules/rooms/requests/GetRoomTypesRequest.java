/*
 * Fetches the list of room types with a GET to rooms/types under the root API, expecting a JSON
 * array back.
 */
package cn.norvero.bdlsspace.modules.rooms.requests;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;

public class GetRoomTypesRequest extends RoomTypeBaseRequest {
    public static final String TAG_GET_ROOM_TYPES = "TAG_GET_ROOM_TYPES";

    public static void makeRequest(@NonNull Context context, NetworkResponseInterface callback) {
        Uri.Builder builder = RoomTypeBaseRequest.getRoomsUriBuilder();
        builder.appendPath("types");
        // The fixed tag lets a shared callback tell this response apart from others.
        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(),
                null, callback, TAG_GET_ROOM_TYPES, null);
    }
}
