/*
 * Reads one option of a communities filter from JSON (numeric id, key, display name and selected
 * flag). It is the leaf parser that CommunitiesFilterParser applies to each entry of a filter's
 * "items" array.
 */
package cn.norvero.bdlsspace.modules.buildings.parsers;

import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilterItem;

import com.caltevan.network.parsers.BaseAbstractParser;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class CommunitiesFilterItemParser extends BaseAbstractParser<CommunitiesFilterItem> {


    @Override
    public CommunitiesFilterItem parseObject(JSONObject jsonObject, CommunitiesFilterItem object) {
        if (jsonObject == null) {
            return null;
        }

        // An item passed in is updated in place, so any fields it has beyond the four set below
        // keep their values.
        if (object == null) {
            object = new CommunitiesFilterItem();
        }

        object.setId(JsonUtils.getInt(jsonObject, "id"));
        object.setKey(JsonUtils.getString(jsonObject, "key"));
        object.setName(JsonUtils.getString(jsonObject, "name"));
        object.setSelected(JsonUtils.getBoolean(jsonObject, "selected"));

        return object;
    }

}
