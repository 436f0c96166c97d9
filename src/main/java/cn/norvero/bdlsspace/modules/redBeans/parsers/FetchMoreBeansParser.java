/*
 * Turns the bean task list from JSON into FetchMoreBeansModel objects, one per element, for
 * FetchMoreBeansItemViewHolder to show. The array method runs each element through the
 * single-object method and keeps the non-null results.
 */
package cn.norvero.bdlsspace.modules.redBeans.parsers;

import cn.norvero.bdlsspace.modules.redBeans.model.FetchMoreBeansModel;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchMoreBeansParser extends BaseParser {
    /**
     * A null array gives an empty list rather than null, and null elements are dropped.
     */
    public static List<FetchMoreBeansModel> parseFetchMoreBeansArray(JSONArray array) {
        List<FetchMoreBeansModel> items = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                FetchMoreBeansModel fetchMoreBeansModel = parseFetchMoreBeans(JsonUtils.getJSONObjectFromArray(i, array));
                if (fetchMoreBeansModel != null) {
                    items.add(fetchMoreBeansModel);
                }
            }
        }
        return items;
    }


    /**
     * The open and menu keys reach the model as raw strings taken from type and key; the view
     * holder later reads them back as BeansOpenKey and BeansMenuKey values.
     */
    public static FetchMoreBeansModel parseFetchMoreBeans(JSONObject object) {
        if (object == null) return null;

        FetchMoreBeansModel fetchMoreBeansModel = new FetchMoreBeansModel();

        fetchMoreBeansModel.setTitle(JsonUtils.getString(object, "title"));

        fetchMoreBeansModel.setDescription(JsonUtils.getString(object, "description"));

        fetchMoreBeansModel.setUrl(JsonUtils.getString(object, "url"));

        fetchMoreBeansModel.setStatus(JsonUtils.getBoolean(object, "status"));

        fetchMoreBeansModel.setBeansOpenKey(JsonUtils.getString(object, "type"));

        fetchMoreBeansModel.setBeansMenuKey(JsonUtils.getString(object, "key"));

        return fetchMoreBeansModel;
    }


}
