/*
 * Turns advertisement JSON into AdvertisingModel objects. Each ad's attachments array goes through
 * AdvertisingAttachmentParser, so one call returns the ad with its attachment list. parseArray
 * does this for each element.
 */
package cn.norvero.bdlsspace.modules.advertising.parsers;

import cn.norvero.bdlsspace.modules.advertising.models.AdvertisingModel;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisingModelParser extends BaseParser {

    public static ArrayList<AdvertisingModel> parseArray(JSONArray jArray) {
        ArrayList<AdvertisingModel> list = new ArrayList<>();
        // A null array gives an empty list. Null elements stay as null entries.
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = JsonUtils.getJSONObjectFromArray(i, jArray);
                AdvertisingModel item = parseObject(jObj, null);
                list.add(item);
            }
        }
        return list;
    }

    public static AdvertisingModel parseObject(JSONObject jObject, AdvertisingModel model) {

        if (jObject != null) {
            // A passed model is reused. A null jObject returns it unchanged.
            if (model == null) {
                model = new AdvertisingModel();
            }
            model.setId(JsonUtils.getInt(jObject, "id"));
            model.setContent(JsonUtils.getString(jObject, "content"));
            model.setSource(JsonUtils.getString(jObject, "source"));
            model.setSource_id(JsonUtils.getInt(jObject, "source_id"));
            model.setUrl(JsonUtils.getString(jObject, "url"));
            // setAttachments always receives a list: a null attachments array becomes an empty
            // one.
            model.setAttachments(AdvertisingAttachmentParser.parseArray(JsonUtils.getJsonArray(jObject, "attachments")));
        }
        return model;
    }
}
