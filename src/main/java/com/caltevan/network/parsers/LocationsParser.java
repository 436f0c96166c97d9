/*
 * Maps location JSON onto floor, city and building models. Cities and buildings each have a
 * single-object parser and an array parser. The array parser walks the array by index, skips
 * elements that parse to null and returns an empty list for a null array. Building parsing covers
 * the most fields: it copies scalars straight from the object and hands nested arrays to other
 * parsers for attachments, tags, phones, services, room types and customer-service users.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.BuildingModel;
import com.caltevan.models.CityModel;
import com.caltevan.models.FloorModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationsParser extends BaseParser {

    private static final String PARAM_FLOOR_NUMBER = "floor_number";


    private static final String PARAM_LAT = "lat";
    private static final String PARAM_LNG = "lng";

    private static final String PARAM_ADDRESS = "address";
    private static final String PARAM_AVATAR = "avatar";
    private static final String PARAM_DESCRIPTION = "description";

    private static final String PARAM_BUILDING_COMPANY = "building_company";

    /**
     * Unlike the city and building parsers, this method has no null check: a model is always
     * created and the object is passed to JsonUtils as given.
     */
    public static FloorModel parseFloor(JSONObject jObj) {
        FloorModel model = new FloorModel();

        model.setId(JsonUtils.getInt(jObj, "id"));
        model.setFloor_number(JsonUtils.getInt(jObj, PARAM_FLOOR_NUMBER));

        return model;
    }

    /**
     * Returns null for a null object. Alongside the plain "key", "type" is stored as the national
     * city type and "key_baidu" as the Baidu city name.
     */
    public static CityModel parseCity(JSONObject jObj){
        CityModel model = null;
        if(jObj != null){
            model = new CityModel();
            model.setId(JsonUtils.getInt(jObj, "id"));
            model.setKey(JsonUtils.getString(jObj, "key"));
            model.setName(JsonUtils.getString(jObj, "name"));
            model.setLatitude(JsonUtils.getDouble(jObj, PARAM_LAT));
            model.setLongitude(JsonUtils.getDouble(jObj, PARAM_LNG));
            model.setCapital(JsonUtils.getBoolean(jObj, "capital"));
            model.setCode(JsonUtils.getString(jObj, "code"));
            model.setCityNationalType(JsonUtils.getString(jObj, "type"));
            model.setHot(JsonUtils.getBoolean(jObj, "hot"));
            model.setBaiduCityName(JsonUtils.getString(jObj, "key_baidu"));
        }

        return model;
    }

    /**
     * Walks the array by index through parseCity and keeps only non-null results. A null array
     * gives an empty list.
     */
    public static List<CityModel> parseCityArray(String arrayName, JSONArray array){
        List<CityModel> cities = new ArrayList<CityModel>();
        if(array != null){
            for(int i = 0; i < array.length(); i++){
                CityModel city = parseCity(JsonUtils.getJSONObjectFromArray(i, array));
                if(city != null){
                    cities.add(city);
                }
            }
        }

        return cities;
    }

    public static BuildingModel parseBuilding(JSONObject jObj) {
        BuildingModel model = null;

        if (jObj != null) {
            model = new BuildingModel();

            model.setId(JsonUtils.getInt(jObj, "id"));
            model.setName(JsonUtils.getString(jObj, "name"));
            model.setAddress(JsonUtils.getString(jObj, PARAM_ADDRESS));
            model.setLocation(JsonUtils.getString(jObj, "location"));
            model.setLat(JsonUtils.getDouble(jObj, PARAM_LAT));
            model.setLng(JsonUtils.getDouble(jObj, PARAM_LNG));
            model.setAvatar(JsonUtils.getString(jObj, PARAM_AVATAR));
            model.setDescription(JsonUtils.getString(jObj, PARAM_DESCRIPTION));
            model.setCover(JsonUtils.getString(jObj, "cover"));
            model.setTotalEvaluationNumber(JsonUtils.getInt(jObj, "total_evaluation_number"));
            model.setRoomCount(JsonUtils.getInt(jObj, "room_count"));
            // The rating is read as a double and narrowed to float.
            model.setEvaluationStar((float)JsonUtils.getDouble(jObj, "evaluation_star"));
            // Only NaN from "evaluation_star" triggers the fallback to the "evaluation" key. Any
            // other value, including 0, is kept as read.
            if (Float.isNaN(model.getEvaluationStar())) {
                model.setEvaluationStar((float)JsonUtils.getDouble(jObj, "evaluation"));
            }
            model.setDistance(JsonUtils.getDouble(jObj, "distance"));
            model.setBuildingAttachments(AttachmentParser.parseAttachmentList(JsonUtils.getJsonArray(jObj, "building_attachments")));
            model.setTagList(BuildingTagParser.parseArray(JsonUtils.getJsonArray(jObj, "building_tags")));
            // Phones, services and room types are parsed by new parser instances. Attachments,
            // tags and customer-service users go through static methods.
            model.setPhones(new PhoneModelParser().parseArray(JsonUtils.getJsonArray(jObj, "phones")));
            model.setBuildingServices(new BuildingServiceParser().parseArray(JsonUtils.getJsonArray(jObj, "building_services")));
            model.setBuildingRoomTypes(new BuildingRoomTypesModelParser().parseArray(JsonUtils.getJsonArray(jObj, "building_room_types")));
            model.setBusinessHour(JsonUtils.getString(jObj, "business_hour"));
            model.setDetail(JsonUtils.getString(jObj, "detail"));
            model.setRoomWithProductNumber(JsonUtils.getInt(jObj, "room_with_product_number"));
            model.setAllSpacesUrl(JsonUtils.getString(jObj, "all_spaces_url"));
            model.setWxShareUrl(JsonUtils.getString(jObj, "wx_share_url"));
            model.setAllowWxShare(JsonUtils.getBoolean(jObj, "allow_wx_share"));
            model.setCustomerServiceUsers(CustomerServiceUserParser.parseArray(JsonUtils.getJsonArray(jObj, "customer_services")));
            // The contact phone is not a top-level field: it is read from the nested
            // "building_company" object. The community icon is likewise read from the nested
            // "property_type" object.
            model.setPhone(JsonUtils.getString(JsonUtils.getJsonObject(jObj, PARAM_BUILDING_COMPANY), "phone"));
            model.setCommunityTypeIcon(JsonUtils.getString(JsonUtils.getJsonObject(jObj, "property_type"), "community_icon"));
        }

        return model;
    }

    /**
     * Array overload of parseBuilding. A null array gives an empty list, and elements that parse
     * to null are skipped.
     */
    public static List<BuildingModel> parseBuilding(JSONArray array){
        List<BuildingModel> buildings = new ArrayList<BuildingModel>();
        if(array != null){
            for(int i = 0; i < array.length(); i++){
                BuildingModel building = parseBuilding(JsonUtils.getJSONObjectFromArray(i, array));
                if(building != null){
                    buildings.add(building);
                }
            }
        }

        return buildings;
    }
}
