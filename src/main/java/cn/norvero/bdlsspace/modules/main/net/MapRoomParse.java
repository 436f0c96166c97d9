/*
 * Loads server JSON about rooms into MapRoomModel lists, plus a total count read from "total_num".
 * For each entry, parseRoomArray builds a RoomModel from the nested "room" object with RoomParser.
 * It then overwrites that model's base price, unit price and leasing sets with the entry's own
 * values and wraps it, with the entry id, in a MapRoomModel. The two parseRoomArray overloads run
 * the same steps per entry. One reads the "items" array out of a response object, the other takes
 * the array itself. Both use parseRoomLeaseingSetArray for the leasing sets.
 */
package cn.norvero.bdlsspace.modules.main.net;

import cn.norvero.bdlsspace.modules.main.model.MapRoomModel;

import com.caltevan.models.LeasingSets;
import com.caltevan.models.RoomModel;
import com.caltevan.network.parsers.BaseParser;
import com.caltevan.network.parsers.RoomParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapRoomParse extends BaseParser {

    /**
     * Reads total_num from the same response object whose "items" array parseRoomArray(JSONObject)
     * walks.
     */
    public static int parseRoomCount(JSONObject jsonObject){
        return JsonUtils.getInt(jsonObject, "total_num");
    }

    /**
     * Reads "items" itself and returns one MapRoomModel per array element, in array order.
     */
    public static List<MapRoomModel> parseRoomArray(JSONObject jsonObject){
        List<MapRoomModel> maprooms = new ArrayList<>();
        JSONArray JArray =JsonUtils.getJsonArray(jsonObject,"items");
        for (int i=0;i<JArray.length();i++){
            MapRoomModel mapRoomModel=new MapRoomModel();
            JSONObject object = JsonUtils.getJSONObjectFromArray(i,JArray);

            String unitPrice=JsonUtils.getString(object,"unit_price");

            // base_price is read as a double here for the room, while parseRoomLeaseingSetArray
            // keeps the same key as a string for each leasing set.
            double basePrice = JsonUtils.getDouble(object,"base_price");

            JSONObject jroom =JsonUtils.getJsonObject(object,"room");

            int id=JsonUtils.getInt(object,"id");

            JSONArray leasing_sets=JsonUtils.getJsonArray(object,"leasing_sets");
            List<LeasingSets> leasingSetses= parseRoomLeaseingSetArray(leasing_sets);

            // The room is parsed before the price fields are set, so the entry-level base price,
            // unit price and leasing sets replace anything RoomParser may have filled in for them.
            RoomModel roomModel = RoomParser.parseRoom(jroom);

            mapRoomModel.setId(id);
            roomModel.setPrice(basePrice);
            roomModel.setUnitPrice(unitPrice);
            roomModel.setLeasing_sets(leasingSetses);

            mapRoomModel.setRoomModel(roomModel);

            maprooms.add(mapRoomModel);
        }
        return maprooms;
    }

    /**
     * Same per-entry steps as the overload above, but a null array gives an empty list instead of
     * being read.
     */
    public static List<MapRoomModel> parseRoomArray(JSONArray JArray){
        List<MapRoomModel> maprooms = new ArrayList<>();
        if(JArray!=null) {
            for (int i = 0; i < JArray.length(); i++) {

                MapRoomModel mapRoomModel=new MapRoomModel();

                JSONObject object = JsonUtils.getJSONObjectFromArray(i,JArray);

                String unitPrice=JsonUtils.getString(object,"unit_price");

                double basePrice = JsonUtils.getDouble(object,"base_price");

                JSONArray leasing_sets=JsonUtils.getJsonArray(object,"leasing_sets");
                List<LeasingSets> leasingSetses= parseRoomLeaseingSetArray(leasing_sets);

                JSONObject jroom =JsonUtils.getJsonObject(object,"room");

                int id=JsonUtils.getInt(object,"id");

                RoomModel roomModel = RoomParser.parseRoom(jroom);

                mapRoomModel.setId(id);
                roomModel.setPrice(basePrice);
                roomModel.setUnitPrice(unitPrice);
                roomModel.setLeasing_sets(leasingSetses);

                mapRoomModel.setRoomModel(roomModel);

                maprooms.add(mapRoomModel);
            }
        }
        return maprooms;
    }


    /**
     * Copies id, amount, unit_price and base_price from each element in order. Both prices stay
     * strings. A null array gives an empty list, so rooms with no leasing sets still get a
     * non-null list.
     */
    public static List<LeasingSets> parseRoomLeaseingSetArray(JSONArray JArray){
        List<LeasingSets> leasingSets = new ArrayList<>();
        if(JArray!=null){
            for(int i=0;i<JArray.length();i++){
                JSONObject jsonObject = JsonUtils.getJSONObjectFromArray(i,JArray);
                LeasingSets leasing = new LeasingSets();
                leasing.setId(JsonUtils.getInt(jsonObject,"id"));
                leasing.setAmount(JsonUtils.getInt(jsonObject,"amount"));
                leasing.setUnit_price(JsonUtils.getString(jsonObject,"unit_price"));
                leasing.setBase_price(JsonUtils.getString(jsonObject,"base_price"));

                leasingSets.add(leasing);
            }
        }
        return leasingSets;
    }

}
