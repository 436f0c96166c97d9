/*
 * Builds a CommunitiesFilterGroup from JSON: the group's name, then its "filters" array parsed by
 * CommunitiesFilterParser. That parser in turn uses CommunitiesFilterItemParser for each filter's
 * items, so one call yields a three-level tree of group, filters and items.
 */
package cn.norvero.bdlsspace.modules.buildings.parsers;

import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilterGroup;

import com.caltevan.network.parsers.BaseAbstractParser;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class CommunitiesFilterGroupParser extends BaseAbstractParser<CommunitiesFilterGroup> {


    @Override
    public CommunitiesFilterGroup parseObject(JSONObject jsonObject, CommunitiesFilterGroup object) {
        if (jsonObject == null)
            return null;

        // A group passed in is updated in place; null creates a new one.
        if (object == null) {
            object = new CommunitiesFilterGroup();
        }
        object.setName(JsonUtils.getString(jsonObject, "name"));

        CommunitiesFilterParser filterParser = new CommunitiesFilterParser();
        object.setFilters(filterParser.parseArray(JsonUtils.getJsonArray(jsonObject, "filters")));

        return object;
    }

}
