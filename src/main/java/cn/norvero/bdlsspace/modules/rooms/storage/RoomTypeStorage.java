/*
 * Declares a store of room types split by language. Each read, bulk insert and clear has a form
 * with an explicit language and a form without one, while single inserts always take a language.
 */
package cn.norvero.bdlsspace.modules.rooms.storage;

import cn.norvero.bdlsspace.modules.rooms.models.RoomTypeModel;

import java.util.List;

public interface RoomTypeStorage {

    boolean insertItemArray(List<RoomTypeModel> items);

    public boolean insertItemArray(List<RoomTypeModel> items, String language);

    public boolean insertItem(RoomTypeModel item, String language);

    public List<RoomTypeModel> queryItems();

    public List<RoomTypeModel> queryItems(String language);

    public RoomTypeModel queryItem(String name);

    public RoomTypeModel queryItem(String language, String name);

    public int clear();

    public int clear(String language);

}
