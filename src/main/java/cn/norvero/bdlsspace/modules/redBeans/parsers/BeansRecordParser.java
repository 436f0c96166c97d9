/*
 * Turns bean balance-change records from JSON into BeansRecordModel objects, either one object or
 * a whole array. The array method calls the single-object method for each element and collects the
 * results, which the earning and spending record view holders then display.
 */
package cn.norvero.bdlsspace.modules.redBeans.parsers;

import cn.norvero.bdlsspace.modules.redBeans.model.BeansRecordModel;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeansRecordParser extends BaseParser {
    /**
     * Never returns null: a null array gives an empty list, and elements whose object comes back
     * null are skipped, so the list can be shorter than the array.
     */
    public static List<BeansRecordModel> parseBeansRecordArray(JSONArray array) {
        List<BeansRecordModel> items = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                BeansRecordModel beansTaskModel = parseBeansRecord(JsonUtils.getJSONObjectFromArray(i, array));
                if (beansTaskModel != null) {
                    items.add(beansTaskModel);
                }
            }
        }
        return items;
    }


    /**
     * Returns null only for a null object; otherwise every field is read through JsonUtils, id and
     * user_id as ints and the rest, including the amount, balance and date, as strings.
     */
    public static BeansRecordModel parseBeansRecord(JSONObject object) {
        if (object == null) return null;

        BeansRecordModel beansRecordModel = new BeansRecordModel();

        beansRecordModel.setId(JsonUtils.getInt(object, "id"));

        beansRecordModel.setUserId(JsonUtils.getInt(object, "user_id"));

        beansRecordModel.setBeansRecordType(JsonUtils.getString(object, "type"));

        beansRecordModel.setChangeAmount(JsonUtils.getString(object, "change_amount"));

        beansRecordModel.setBalance(JsonUtils.getString(object, "balance"));

        beansRecordModel.setSource(JsonUtils.getString(object, "source"));

        beansRecordModel.setTradeId(JsonUtils.getString(object, "trade_id"));

        beansRecordModel.setCreationDate(JsonUtils.getString(object, "creation_date"));

        return beansRecordModel;
    }


}
