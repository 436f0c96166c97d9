/*
 * Builds a new UserProfileModel from a profile JSON object, copying scalar fields directly and
 * handing nested parts to other parsers: the experience and education arrays to
 * ProfileInfoDetailParser, portfolios to PortfoliosParser, hobbies to HobbiesParser, the building
 * object to LocationsParser and the company object to CompanyParser. Nothing is kept between
 * calls.
 */
package com.caltevan.network.parsers;

import android.content.Context;

import com.caltevan.models.UserProfileModel;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class UserProfileParser extends BaseParser {

    /**
     * Keys of the social-network fields, each stored on the model as a plain string.
     */
    private static final String PARAM_SINA = "sina_weibo";
    private static final String PARAM_TENCENT = "tencent_weibo";
    private static final String PARAM_FACEBOOK = "facebook";
    private static final String PARAM_LINKEDIN = "linkedin";
    private static final String PARAM_DATE_OF_BIRTH = "date_of_birth";
    private static final String PARAM_ABOUT_ME = "about_me";
    private static final String PARAM_SKILL = "skill";
    private static final String PARAM_EXPERIENCES = "experiences";
    private static final String PARAM_EDUCATIONS = "educations";
    private static final String PARAM_PORTFOLIOS = "portfolios";
    private static final String PARAM_HOBBIES = "hobbies";
    private static final String PARAM_BUDDY_ID = "buddy_id";

    /**
     * Returns null for a null object. The building and company are left null when the profile
     * has none.
     */
    public static UserProfileModel parseProfile(Context context, JSONObject jObj) {
        UserProfileModel model = null;

        if (jObj != null) {
            model = new UserProfileModel();

            // Three ids are kept apart: the profile's own id, user_id for the account and, further
            // down, buddy_id.
            model.setId(JsonUtils.getInt(jObj, ID));
            model.setUser_id(JsonUtils.getInt(jObj, USER_ID));
            model.setName(JsonUtils.getString(jObj, NAME));
            model.setEmail(JsonUtils.getString(jObj, EMAIL));
            model.setPhone(JsonUtils.getString(jObj, PHONE));
            model.setSina_weibo(JsonUtils.getString(jObj, PARAM_SINA));
            model.setTencent_weibo(JsonUtils.getString(jObj, PARAM_TENCENT));
            model.setFacebook(JsonUtils.getString(jObj, PARAM_FACEBOOK));
            model.setLinkedIn(JsonUtils.getString(jObj, PARAM_LINKEDIN));
            model.setCreation_date(JsonUtils.getString(jObj, CREATION_DATE));
            model.setModification_date(JsonUtils.getString(jObj, MODIFICATION_DATE));
            model.setJob_title(JsonUtils.getString(jObj, JOB_TITLE));
            model.setGender(JsonUtils.getString(jObj, GENDER));
            model.setJid(JsonUtils.getString(jObj, PARAM_JID));
            model.setDate_of_birth(JsonUtils.getString(jObj, PARAM_DATE_OF_BIRTH));
            model.setAbout_me(JsonUtils.getString(jObj, PARAM_ABOUT_ME));
            // The singular skill key is stored through setSkills as one string, not split into a
            // list.
            model.setSkills(JsonUtils.getString(jObj, PARAM_SKILL));
            // Each nested array is fetched with JsonUtils.getJsonArray and passed on as is, so
            // handling of a missing array rests with the receiving parser.
            model.setExperiencesList(ProfileInfoDetailParser.getParsedExperiencesList(JsonUtils.getJsonArray(jObj, PARAM_EXPERIENCES)));
            model.setEducationsList(ProfileInfoDetailParser.getParsedEducationsList(JsonUtils.getJsonArray(jObj, PARAM_EDUCATIONS)));
            model.setPortfoliosList(PortfoliosParser.getParsedPortfoliosList(JsonUtils.getJsonArray(jObj, PARAM_PORTFOLIOS)));
            model.setHobbiesList(HobbiesParser.getHobbiesFromProfile(JsonUtils.getJsonArray(jObj, PARAM_HOBBIES)));
            // optJSONObject yields null when the key is missing or holds something other than an
            // object, such as JSON null, and that null is handed to the parser.
            model.setBuilding(LocationsParser.parseBuilding(jObj.optJSONObject(BUILDING)));
            model.setCompany(CompanyParser.parseCompany(jObj.optJSONObject(COMPANY)));
            model.setBuddy_id(JsonUtils.getInt(jObj, PARAM_BUDDY_ID));
        }

        return model;
    }
}
