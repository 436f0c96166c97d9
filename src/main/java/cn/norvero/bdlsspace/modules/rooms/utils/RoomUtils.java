/*
 * Helpers that accept null and turn a RoomModel into display strings. The description is looked up
 * by room type in the local room type cache for the current language, while the name and address
 * come straight from the model.
 */
package cn.norvero.bdlsspace.modules.rooms.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.rooms.models.RoomTypeModel;
import cn.norvero.bdlsspace.modules.rooms.storage.RoomTypeDB;

import com.caltevan.models.BuildingModel;
import com.caltevan.models.RoomModel;

public class RoomUtils {

    @NonNull
    private static RoomTypeDB getRoomTypeDB(@NonNull Context context) {
        return new RoomTypeDB(context);
    }

    /**
     * Falls back to the str_unknown resource in three cases: the room is null, its type has no
     * cached row in the current language, or the cached description is empty.
     */
    public static String getRoomDescription(@NonNull Context context, RoomModel roomModel) {
        RoomTypeModel roomTypeModel = null;
        String desc = null;
        if (roomModel != null) {
            roomTypeModel = getRoomTypeDB(context).queryItem(roomModel.getType());
        }
        if (roomTypeModel != null) {
            desc = roomTypeModel.getDescription();
        }
        if (TextUtils.isEmpty(desc)) {
            desc = context.getString(R.string.str_unknown);
        }
        return desc;
    }

    public static String getRoomName(RoomModel roomModel) {
        if (roomModel == null) {
            return null;
        } else {
            return roomModel.getName();
        }
    }

    /**
     * Returns null when either the room or its building is missing.
     */
    public static String getRoomAddress(RoomModel roomModel) {
        String address = null;
        if (roomModel != null) {
            BuildingModel buildingModel = roomModel.getBuilding();
            if (buildingModel != null) {
                address = buildingModel.getAddress();
            }
        }
        return address;
    }

}
