/*
 * Turns one JSON entry of the member card list into a MemberCardInfoModel. Card fields come from
 * the nested "card" object, while the end date comes from the nested "order" object. Buildings are
 * parsed by LocationsParser; the list fragment removes repeated ones afterwards.
 */
package cn.norvero.bdlsspace.modules.memberCard.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.norvero.bdlsspace.modules.memberCard.models.MemberCardInfoModel;

import com.caltevan.network.parsers.BaseAbstractParser;
import com.caltevan.network.parsers.LocationsParser;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class MemberCardInfoParser extends BaseAbstractParser<MemberCardInfoModel> {
    /**
     * Fills the given item when one is passed and otherwise creates a new one; a null object gives
     * null.
     */
    @Override
    public MemberCardInfoModel parseObject(@NonNull JSONObject jsonObject,@Nullable MemberCardInfoModel item){
        if (jsonObject == null)
            return null;

        if (item == null) {
            item = new MemberCardInfoModel();
        }
        
        // Each field is read on its own: a missing one stays empty and the others are still read.
        JSONObject card = JsonUtils.getJsonObject(jsonObject,"card");
        item.setId(JsonUtils.getInt(card,"id"));
        item.setCardName(JsonUtils.getString(card,"card_name"));
        item.setCardImage(JsonUtils.getString(card,"card_image"));
        // The end date is read from "order", not from "card" like the other fields.
        item.setEndDate(JsonUtils.getString(JsonUtils.getJsonObject(jsonObject,"order"),"end_date"));
        // Repeated buildings are kept here; the list fragment's removeDuplicate drops them
        // afterwards.
        item.setBuildingModelList(LocationsParser.parseBuilding(JsonUtils.getJsonArray(card,"building")));
        item.setDescription(JsonUtils.getString(card,"description"));
        item.setInstructions(JsonUtils.getString(card,"instructions"));
        item.setPhone(JsonUtils.getString(card,"phone"));
        item.setOrderUrl(JsonUtils.getString(card,"order_url"));
        return item;
    }
}
