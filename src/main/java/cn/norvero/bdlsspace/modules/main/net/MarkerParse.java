/*
 * Turns a JSON array of map markers into MarkerModel objects, one per element and in array order.
 * A null array gives an empty list. A null element still adds a MarkerModel with default fields,
 * so the list length matches the array length. Each marker's count and minimum prices come from
 * its nested "product" object rather than from the marker itself.
 */
package cn.norvero.bdlsspace.modules.main.net;

import cn.norvero.bdlsspace.modules.main.model.MarkerModel;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarkerParse extends BaseParser {

    public static List<MarkerModel> parseMarkerModels(JSONArray jsonObjects){
        List<MarkerModel> models = new ArrayList<>();

        if(jsonObjects!=null) {
            for (int i = 0; i < jsonObjects.length(); i++) {
                models.add(parseMarkermodel(JsonUtils.getJSONObjectFromArray(i,jsonObjects)));
            }
        }

        return models;

    }

    /**
     * Returns a fresh MarkerModel even for null input, so callers never receive a null entry.
     */
    private static MarkerModel parseMarkermodel(JSONObject jsonObject){
        MarkerModel markerModel =  new MarkerModel();

        if (jsonObject!=null) {
            markerModel.setId(JsonUtils.getInt(jsonObject,"id"));

            markerModel.setName(JsonUtils.getString(jsonObject,"name"));

            markerModel.setLat(JsonUtils.getDouble(jsonObject,"lat"));

            markerModel.setLng(JsonUtils.getDouble(jsonObject,"lng"));

            markerModel.setEvaluationStar(JsonUtils.getInt(jsonObject,"evaluation_star"));

            markerModel.setFavorite(JsonUtils.getBoolean(jsonObject,"is_favorite"));

            markerModel.setTotalEvaluationNumber(JsonUtils.getInt(jsonObject,"total_evaluation_number"));

            markerModel.setDistrictId(JsonUtils.getInt(jsonObject,"district_id"));

            markerModel.setAddress(JsonUtils.getString(jsonObject,"address"));

            // count, min_base_price and min_unit_price are read from this nested object. The two
            // minimum prices are kept as strings, not numbers.
            JSONObject product=JsonUtils.getJsonObject(jsonObject,"product");

            markerModel.setCount(JsonUtils.getInt(product,"count"));

            markerModel.setMinBasePrice(JsonUtils.getString(product,"min_base_price"));

            markerModel.setMinUnitPrice(JsonUtils.getString(product,"min_unit_price"));

        }

        return markerModel;
    }

}
