/*
 * Builds the root-API URI ending in "rooms", the base for room requests such as the room-type
 * lookup.
 */
package cn.norvero.bdlsspace.modules.rooms.requests;

import android.net.Uri;

import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

public class RoomTypeBaseRequest extends ServerRequest {

    public static Uri.Builder getRoomsUriBuilder() {
        Uri.Builder builder = ServerRequest.getRootAPIUriBuilder();
        builder.appendPath("rooms");
        return builder;
    }
}
