/*
 * Turns one evaluation JSON object into an Evaluation by reading each snake_case key into the
 * matching setter. The nested user, building and attachment list are handed to shared parsers from
 * the common library, and the remaining keys are read as plain values.
 */
package cn.norvero.bdlsspace.modules.evaluations.parsers;

import cn.norvero.bdlsspace.modules.evaluations.models.Evaluation;

import com.caltevan.network.parsers.AttachmentParser;
import com.caltevan.network.parsers.BaseAbstractParser;
import com.caltevan.network.parsers.LocationsParser;
import com.caltevan.network.parsers.UserAccountParser;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class EvaluationParser extends BaseAbstractParser<Evaluation> {

    @Override
    public Evaluation parseObject(JSONObject jObject, Evaluation fillIn) {
        if (jObject == null) {
            return null;
        }

        Evaluation model = fillIn == null ? new Evaluation() : fillIn;
        model.setId(JsonUtils.getInt(jObject, "id"));
        model.setType(JsonUtils.getString(jObject, "type"));
        model.setTotalStar(JsonUtils.getDouble(jObject, "total_star"));
        model.setServiceStar(JsonUtils.getDouble(jObject, "service_star"));
        model.setEnvironmentStar(JsonUtils.getDouble(jObject, "environment_star"));
        model.setComment(JsonUtils.getString(jObject, "comment"));
        model.setUserId(JsonUtils.getInt(jObject, "user_id"));
        // The nested "user" and "building" objects are read separately from the top-level user_id
        // and building_id keys, so both forms are set independently.
        model.setUser(UserAccountParser.parseUserBasicAccount(JsonUtils.getJsonObject(jObject, "user")));
        model.setBuildingId(JsonUtils.getInt(jObject, "building_id"));
        model.setBuilding(LocationsParser.parseBuilding(JsonUtils.getJsonObject(jObject, "building")));
        model.setProductOrderId(JsonUtils.getInt(jObject, "product_order_id"));
        // setEvaluationAttachments accepts only ArrayList, so the attachment parser's result must
        // be an ArrayList for this to compile.
        model.setEvaluationAttachments(AttachmentParser.parseAttachmentList(JsonUtils.getJsonArray(jObject,
                "evaluation_attachments")));
        model.setCreationDate(JsonUtils.getString(jObject, "creation_date"));
        model.setVisible(JsonUtils.getBoolean(jObject, "visible"));
        model.setRoomName(JsonUtils.getString(jObject, "room_name"));
        model.setBuildingName(JsonUtils.getString(jObject, "building_name"));
        model.setBuildingCity(JsonUtils.getString(jObject, "building_city"));
        model.setBuildingAttachment(JsonUtils.getString(jObject, "building_attachment"));
        model.setOrderDetailUrl(JsonUtils.getString(jObject, "order_detail_url"));
        model.setRoomType(JsonUtils.getString(jObject, "room_type"));
        model.setRoomAttachment(JsonUtils.getString(jObject, "room_attachment"));


        return model;
    }
}
