package cn.norvero.bdlsspace.modules.memberCard.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.norvero.bdlsspace.modules.memberCard.models.MemberCardInfoModel;

import com.caltevan.network.parsers.BaseAbstractParser;
import com.caltevan.network.parsers.LocationsParser;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCardInfoParser extends BaseAbstractParser<MemberCardInfoModel> {
    @Override
    public MemberCardInfoModel parseObject(@NonNull JSONObject jsonObject,@Nullable MemberCardInfoModel item){
        if (jsonObject == null)
            return null;

        // A passed-in item is filled in place; otherwise a new one is made.
        if (item == null) {
            item = new MemberCardInfoModel();
        }
        
        try {
            item.setId(JsonUtils.getJsonObject(jsonObject,"card").getInt("id"));
            item.setCardName(JsonUtils.getJsonObject(jsonObject,"card").getString("card_name"));
            item.setCardImage(JsonUtils.getJsonObject(jsonObject,"card").getString("card_image"));
            item.setEndDate(JsonUtils.getJsonObject(jsonObject,"order").getString("end_date"));
            item.setBuildingModelList(LocationsParser.parseBuilding(JsonUtils.getJsonObject(jsonObject,"card").getJSONArray("building")));
            item.setDescription(JsonUtils.getJsonObject(jsonObject,"card").getString("description"));
            item.setInstructions(JsonUtils.getJsonObject(jsonObject,"card").getString("instructions"));
            item.setPhone(JsonUtils.getJsonObject(jsonObject,"card").getString("phone"));
            item.setOrderUrl(JsonUtils.getJsonObject(jsonObject,"card").getString("order_url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }
}
