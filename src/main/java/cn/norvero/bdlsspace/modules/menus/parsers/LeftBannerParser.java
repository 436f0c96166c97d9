/*
 * Converts a JSON array of banner objects into a list of LeftBannerModel, reading id, text, source
 * and cover fields. The nested web object is handed to WebInfoParser. parseBanners walks the array
 * in order and passes each element to parseBanner.
 */
package cn.norvero.bdlsspace.modules.menus.parsers;

import cn.norvero.bdlsspace.modules.menus.models.LeftBannerModel;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeftBannerParser extends BaseParser {

    private static String SOURCE = "source";
    private static String SOURCE_ID = "source_id";
    private static String COVER = "cover";
    private static String WEB = "web";

    public static List<LeftBannerModel> parseBanners(JSONArray jsonArray) {
        List<LeftBannerModel> banners = new ArrayList<>();
        if (jsonArray != null) {
            for (int index = 0; index < jsonArray.length(); index++) {
                banners.add(parseBanner(JsonUtils.getJSONObjectFromArray(index, jsonArray)));
            }
        }
        return banners;
    }

    /**
     * Unlike the other parsers here, this always returns a new model. A null jsonObject yields an
     * empty banner rather than null, so parseBanners never adds a null entry.
     */
    public static LeftBannerModel parseBanner(JSONObject jsonObject) {
        LeftBannerModel LeftBannerModel = new LeftBannerModel();
        if (jsonObject != null) {
            LeftBannerModel.setId(JsonUtils.getInt(jsonObject, "id"));
            LeftBannerModel.setTitle(JsonUtils.getString(jsonObject, "title"));
            LeftBannerModel.setContent(JsonUtils.getString(jsonObject, "content"));
            LeftBannerModel.setSource(JsonUtils.getString(jsonObject, SOURCE));
            LeftBannerModel.setSource_id(JsonUtils.getInt(jsonObject, SOURCE_ID));
            LeftBannerModel.setCover(JsonUtils.getString(jsonObject, COVER));
            // If the web lookup yields null, WebInfoParser returns its null second argument, so
            // webInfo is set to null.
            LeftBannerModel.setWebInfo(WebInfoParser.parseObject(JsonUtils.getJsonObject(jsonObject, WEB), null));
        }
        return LeftBannerModel;
    }
}
