/*
 * Builds a map from region id to RegionModel out of a JSON array of objects with "id" and "name".
 * Map iteration order does not follow the array order.
 */
package cn.norvero.bdlsspace.modules.main.net;

import cn.norvero.bdlsspace.modules.main.model.RegionModel;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionParse extends BaseParser {
    public static HashMap<Integer,RegionModel> parseRegionModelHashMap(JSONArray jsonArray){
        HashMap<Integer,RegionModel> regionModelHashMap = new HashMap<>();
        for(int i=0;i<jsonArray.length();i++){
            JSONObject jsonObject = JsonUtils.getJSONObjectFromArray(i,jsonArray);
            RegionModel model = new RegionModel();
            model.setId(JsonUtils.getInt(jsonObject,"id"));
            model.setName(JsonUtils.getString(jsonObject, "name"));

            // The id is the key, so a later element with a duplicate id replaces the earlier one
            // in the map.
            regionModelHashMap.put(model.getId(),model);
        }
        return regionModelHashMap;
    }
}
