/*
 * Serializable pairing of a map product id with its RoomModel. Both are set after construction,
 * and the room is null until setRoomModel is called.
 */
package cn.norvero.bdlsspace.modules.main.model;

import com.caltevan.models.RoomModel;
import java.io.Serializable;

/**
 * A product found on the map, with its room.
 */
public class MapRoomModel implements Serializable {

    private int id;
    private RoomModel roomModel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public RoomModel getRoomModel() {
        return roomModel;
    }

    public void setRoomModel(RoomModel roomModel) {
        this.roomModel = roomModel;
    }
}
