/*
 * Turns one communities filter JSON object into a CommunitiesFilter: its type, name, query
 * parameter key, list of options and the label for the all choice. Options are parsed by
 * CommunitiesFilterItemParser, and CommunitiesFilterGroupParser uses this parser for each entry of
 * a group's "filters" array.
 */
package cn.norvero.bdlsspace.modules.buildings.parsers;

import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilter;

import com.caltevan.network.parsers.BaseAbstractParser;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class CommunitiesFilterParser extends BaseAbstractParser<CommunitiesFilter> {


    @Override
    public CommunitiesFilter parseObject(JSONObject jsonObject, CommunitiesFilter object) {
        if (jsonObject == null) {
            return null;
        }

        if (object == null) {
            object = new CommunitiesFilter();
        }

        object.setType(JsonUtils.getString(jsonObject, "type"));
        object.setName(JsonUtils.getString(jsonObject, "name"));
        // This key and "filterAllTitle" are camelCase in the JSON, unlike the snake_case keys read
        // by the other parsers in this package.
        object.setQueryParamKey(JsonUtils.getString(jsonObject, "queryParamKey"));

        CommunitiesFilterItemParser filterItemParser = new CommunitiesFilterItemParser();
        object.setItems(filterItemParser.parseArray(JsonUtils.getJsonArray(jsonObject, "items")));

        object.setFilterAllTitle(JsonUtils.getString(jsonObject, "filterAllTitle"));

        return object;
    }

}
