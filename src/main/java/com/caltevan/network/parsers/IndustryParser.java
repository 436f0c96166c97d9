/*
 * Converts industry JSON into BasicInfoModel entries for two shapes. In a company's industry
 * links, each element nests the industry under an "industry" key. In the full industry list, each
 * element is the industry itself. Neither list method drops elements: every index adds one model,
 * a null element adds a default BasicInfoModel, and a null array gives an empty list.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.BasicInfoModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndustryParser extends BaseParser {

    // industries
    private static final String PARAM_INDUSTRY = "industry";
    private static final String PARAM_INDUSTRY_ID = "industry_id";

    public IndustryParser() {
        super();
    }

    /**
     * Delegates each element to the JSONObject overload of the same name, which unwraps the nested
     * "industry" object.
     */
    public static List<BasicInfoModel> parseCompanyIndustries(JSONArray array) {
        List<BasicInfoModel> industries = new ArrayList<BasicInfoModel>();
        if (array != null) {
            for (int index = 0; index < array.length(); index++) {
                industries.add(
                        parseCompanyIndustries(JsonUtils.getJSONObjectFromArray(index, array))
                );
            }
        }
        return industries;
    }

    /**
     * Unlike parseIndustryListModel, the id, industry_id and name all come from the nested
     * "industry" object rather than from the element itself. Both parsers pass false as the last
     * constructor argument.
     */
    public static BasicInfoModel parseCompanyIndustries(JSONObject jObj) {
        BasicInfoModel model = null;

        if (jObj == null) {
            model = new BasicInfoModel();
        } else {
            JSONObject indObj = JsonUtils.getJsonObject(jObj, PARAM_INDUSTRY);
            model = new BasicInfoModel(
                    JsonUtils.getInt(indObj, "id"),
                    JsonUtils.getInt(indObj, PARAM_INDUSTRY_ID),
                    JsonUtils.getString(indObj, "name"),
                    false
            );
        }

        return model;
    }

    public static List<BasicInfoModel> parseAllIndustriesList(JSONArray array) {
        List<BasicInfoModel> industries = new ArrayList<BasicInfoModel>();
        if (array != null) {
            for (int index = 0; index < array.length(); index++) {
                industries.add(
                        parseIndustryListModel(
                                JsonUtils.getJSONObjectFromArray(index, array)
                        )
                );
            }
        }
        return industries;
    }

    /**
     * Reads the fields directly from the element, for arrays where each element is the industry
     * record. A null element gives a default model.
     */
    public static BasicInfoModel parseIndustryListModel(JSONObject jObj) {
        return (jObj == null) ? new BasicInfoModel()
                : new BasicInfoModel(
                JsonUtils.getInt(jObj, "id"),
                JsonUtils.getInt(jObj, PARAM_INDUSTRY_ID),
                JsonUtils.getString(jObj, "name"),
                false
        );
    }
}
