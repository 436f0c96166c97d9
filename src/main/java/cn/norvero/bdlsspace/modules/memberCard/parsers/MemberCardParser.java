/*
 * Builds a MemberCardModel from a single JSON object. String fields are copied as they are, and
 * the two status strings go through the model's setters, which map them to enums.
 */
package cn.norvero.bdlsspace.modules.memberCard.parsers;

import cn.norvero.bdlsspace.modules.memberCard.models.MemberCardModel;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class MemberCardParser extends BaseParser {
    public static MemberCardModel parseMemberCard(JSONObject jsonObject) {
        // A null object gives null, so callers must check before using the model.
        if (jsonObject == null)
            return null;

        final MemberCardModel model = new MemberCardModel();
        // The String setter maps the text to an enum, falling back to unauthed.
        model.setStatus(JsonUtils.getString(jsonObject, "status"));
        model.setCard_no(JsonUtils.getString(jsonObject, "card_no"));
        model.setCard_url(JsonUtils.getString(jsonObject, "card_url"));
        model.setCard_background_url(JsonUtils.getString(jsonObject, "card_background_url"));
        model.setCard_number_color(JsonUtils.getString(jsonObject, "card_number_color"));
        // The server key "authorized_status" feeds the account authentication status.
        model.setAccountAuthenticationStatus(JsonUtils.getString(jsonObject, "authorized_status"));
        return model;
    }
}
