/*
 * Converts banner JSON arrays into BannerModel lists, one model per array element, reading shared
 * keys such as id, title and content from BaseParser.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.BannerModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerParser extends BaseParser {

    private static String COVER = "cover";
    /**
     * Hides BaseParser.SOURCE with the same "source" value, so lookups inside this class read the
     * same key either way.
     */
    private static String SOURCE = "source";
    private static String SOURCE_ID = "source_id";

    public static List<BannerModel> parseBanners(JSONArray response) {
        List<BannerModel> bannerModelList = new ArrayList<BannerModel>();
        if (response != null) {
            for (int i = 0; i < response.length(); i++)
                bannerModelList.add(parseBanner(JsonUtils.getJSONObjectFromArray(i, response)));
        }
        return bannerModelList;
    }

    public static BannerModel parseBanner(JSONObject response) {
        BannerModel banner = new BannerModel();
        if (response != null) {
            banner.setId(JsonUtils.getInt(response, ID));
            banner.setTitle(JsonUtils.getString(response, PARAM_TITLE));
            banner.setContent(JsonUtils.getString(response, CONTENT));
            banner.setSource(JsonUtils.getString(response, SOURCE));
            banner.setSource_id(JsonUtils.getInt(response, SOURCE_ID));
            banner.setCover(JsonUtils.getString(response, COVER));
        }
        return banner;
    }
}
