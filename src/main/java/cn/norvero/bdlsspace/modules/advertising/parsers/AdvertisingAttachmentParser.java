/*
 * Converts advertisement attachment JSON into AdvertisingAttachment models. parseArray runs each
 * array element through parseObject, which copies ids, content, type, file name, preview, size and
 * dimensions by key. AdvertisingModelParser uses it for an ad's attachments list.
 */
package cn.norvero.bdlsspace.modules.advertising.parsers;

import cn.norvero.bdlsspace.modules.advertising.models.AdvertisingAttachment;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisingAttachmentParser extends BaseParser {

    public static ArrayList<AdvertisingAttachment> parseArray(JSONArray jArray) {
        ArrayList<AdvertisingAttachment> list = new ArrayList<>();
        // A null array returns an empty list. A null element is kept as a null entry because
        // parseObject returns null for it.
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = JsonUtils.getJSONObjectFromArray(i, jArray);
                AdvertisingAttachment item = parseObject(jObj, null);
                list.add(item);
            }
        }
        return list;
    }

    public static AdvertisingAttachment parseObject(JSONObject jObject, AdvertisingAttachment model) {

        if (jObject != null) {
            // A supplied model is overwritten in place. A null model causes a new one to be
            // created.
            if (model == null) {
                model = new AdvertisingAttachment();
            }
            // id, advertising_id, size, height and width are read as ints, and the rest as
            // strings.
            model.setId(JsonUtils.getInt(jObject, "id"));
            model.setAdvertising_id(JsonUtils.getInt(jObject, "advertising_id"));
            model.setContent(JsonUtils.getString(jObject, "content"));
            model.setAttachment_type(JsonUtils.getString(jObject, "attachment_type"));
            model.setFilename(JsonUtils.getString(jObject, "filename"));
            model.setPreview(JsonUtils.getString(jObject, "preview"));
            model.setSize(JsonUtils.getInt(jObject, "size"));
            model.setHeight(JsonUtils.getInt(jObject, "height"));
            model.setWidth(JsonUtils.getInt(jObject, "width"));
        }
        return model;
    }
}
