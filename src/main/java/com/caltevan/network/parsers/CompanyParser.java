/*
 * Turns company and invitation JSON into CompaniesModel and CompanyInvitationModel objects.
 * getParsedCompany is the full mapping: besides flat fields, it hands portfolios, industries,
 * building and members to their own parsers and reads the ban status from a nested verify record.
 * The array helpers apply it to each element, and getMyCompany picks the entry created by the
 * current REST user. The invitation methods parse every invitation before filtering or counting
 * those whose status is "pending".
 */
package com.caltevan.network.parsers;

import android.content.Context;

import com.caltevan.common.CurrentSession;
import com.caltevan.models.CompaniesModel;
import com.caltevan.models.CompanyInvitationModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyParser extends BaseParser {

    private static String LOG_TAG = "CompanyParser_log_tag";

    /**
     * Key names used by this class's mappings; several repeat values already in BaseParser, such
     * as PARAM_ADDRESS and ADDRESS, and either constant reads the same key.
     */
    protected static String PARAM_BANNED = "banned";
    private static String PARAM_COMPANY_VERIFY_RECORD = "company_verify_record";
    protected static final String PARAM_PORTFOLIOS = "portfolios";
    protected static String PARAM_CREATION_DATE = "creation_date";
    protected static String PARAM_MODIFICATION_DATE = "modification_date";
    protected static String PARAM_CREATOR_ID = "creator_id";
    protected static final String PARAM_INDUSTRIES = "industries";
    protected static final String PARAM_FAX = "fax";
    protected static final String PARAM_WEBSITE = "website";
    protected static final String PARAM_ADDRESS = "address";
    protected static String PARAM_MEMBERS = "members";
    protected static String PARAM_SINA = "sina_weibo";
    protected static String PARAM_TENCENT = "tencent_weibo";
    protected static final String PARAM_FACEBOOK = "facebook";
    protected static final String PARAM_LINKEDIN = "linkedin";

    /**
     * A light mapping of only id and name; unlike getParsedCompany, it returns null for a null
     * response.
     */
    public static CompaniesModel parseCompany(JSONObject response) {
        CompaniesModel company;
        if (response == null)
            company = null;
        else {
            company = new CompaniesModel();
            company.setId(JsonUtils.getInt(response, ID));
            company.setName(JsonUtils.getString(response, NAME));
        }
        return company;
    }

    public static boolean haveCompanies(JSONArray response) {
        return response != null && response.length() > 0;
    }

    /**
     * Returns the first element whose creator_id string equals the current REST user id, e.g. user
     * 15 with creators "3" then "15" returns the second. With no match, jobject still holds the
     * last element, so that one is returned. An empty array leaves jobject null and
     * getParsedCompany gives an empty model, as it does for a null array.
     */
    public static CompaniesModel getMyCompany(Context context, JSONArray response) {
        if (response != null) {
            JSONObject jobject = null;
            for (int i = 0; i < response.length(); i++) {
                jobject = JsonUtils.getJSONObjectFromArray(i, response);
                String creator_id = JsonUtils.getString(jobject, PARAM_CREATOR_ID);
                if (creator_id.equals(String.valueOf(CurrentSession.getCurrentRestUserId())))
                    return getParsedCompany(context, jobject);
            }
            return getParsedCompany(context, jobject);
        } else
            return new CompaniesModel();
    }

    public static CompaniesModel getParsedCompany(Context context, JSONObject response) {
        CompaniesModel company = new CompaniesModel();
        if (response != null) {
            company.setId(JsonUtils.getInt(response, ID));
            company.setName(JsonUtils.getString(response, NAME));
            company.setDescription(JsonUtils.getString(response, DESCRIPTION));
            company.setAddress(JsonUtils.getString(response, PARAM_ADDRESS));
            company.setPhone(JsonUtils.getString(response, PHONE));
            company.setFax(JsonUtils.getString(response, PARAM_FAX));
            company.setEmail(JsonUtils.getString(response, EMAIL));
            company.setWebsite(JsonUtils.getString(response, PARAM_WEBSITE));
            company.setSina_weibo(JsonUtils.getString(response, PARAM_SINA));
            company.setTencent_weibo(JsonUtils.getString(response, PARAM_TENCENT));
            company.setFacebook(JsonUtils.getString(response, PARAM_FACEBOOK));
            company.setLinkedIn(JsonUtils.getString(response, PARAM_LINKEDIN));
            company.setCreation_date(JsonUtils.getString(response, PARAM_CREATION_DATE));
            company.setCreator_id(JsonUtils.getString(response, PARAM_CREATOR_ID));
            company.setModification_date(JsonUtils.getString(response, PARAM_MODIFICATION_DATE));
            company.setPortfolioModelList(
                    PortfoliosParser.getParsedPortfoliosList(JsonUtils.getJsonArray(response, PARAM_PORTFOLIOS))
            );
            company.setIndustiresList(
                    IndustryParser.parseCompanyIndustries(JsonUtils.getJsonArray(response, PARAM_INDUSTRIES)));
            // The nested building object goes to LocationsParser, and the members go to
            // MemberParser with the same context.
            company.setBuildingModel(LocationsParser.parseBuilding(JsonUtils.getJsonObject(response, BUILDING)));
            company.setMemebersList(MemberParser.parseMembers(context, JsonUtils.getJsonArray(response, PARAM_MEMBERS)));
            company.setIsBanned(JsonUtils.getBoolean(response, PARAM_BANNED));
            // The ban status is the "status" inside the company_verify_record object, not the
            // top-level status.
            JSONObject verifyObj = JsonUtils.getJsonObject(response, PARAM_COMPANY_VERIFY_RECORD);
            company.setBan_status(JsonUtils.getString(verifyObj, STATUS));
        }
        return company;
    }

    public static List<CompaniesModel> getParsedCompanies(Context context, JSONArray response) {
        List<CompaniesModel> companiesList = new ArrayList<>();
        if (response != null) {
            for (int i = 0; i < response.length(); i++) {
                companiesList.add(getParsedCompany(context, JsonUtils.getJSONObjectFromArray(i, response)));
            }
        }
        return companiesList;
    }

    /**
     * Parses every invitation, including its nested company, just to count those whose status is
     * exactly "pending" (case-sensitive); a null context or array gives 0.
     */
    public static int getInvitationsCount(Context context, JSONArray response) {
        int ccount = 0;
        if (response != null) {
            List<CompanyInvitationModel> companiesInvList = parseCompaniesInvitations(context, response);
            for (CompanyInvitationModel model : companiesInvList) {
                if (model.getStatus().equals("pending"))
                    ccount++;
            }
        }
        return ccount;
    }

    public static List<CompanyInvitationModel> parseCompaniesInvitations(Context context, JSONArray response) {
        List<CompanyInvitationModel> companiesInvitationList = new ArrayList<>();
        // Both context and array are required; if either is null the result is an empty list and
        // never null, which parsePendingInvitations relies on.
        if (context != null && response != null) {
            for (int i = 0; i < response.length(); i++) {
                companiesInvitationList.add(parseCompanyInvitation(context, JsonUtils.getJSONObjectFromArray(i, response)));
            }
        }
        return companiesInvitationList;
    }

    /**
     * Applies the same "pending" filter as getInvitationsCount but keeps the models, in array
     * order.
     */
    public static List<CompanyInvitationModel> parsePendingInvitations(Context context, JSONArray response) {
        List<CompanyInvitationModel> allList = parseCompaniesInvitations(context, response);
        List<CompanyInvitationModel> pendingList = new ArrayList<>();

        for (CompanyInvitationModel model : allList) {
            if (model.getStatus().equals("pending"))
                pendingList.add(model);
        }
        return pendingList;
    }

    /**
     * Without both a response and a context, the invitation is returned with no setter called, so
     * its status stays at the model's default.
     */
    public static CompanyInvitationModel parseCompanyInvitation(Context context, JSONObject response) {
        CompanyInvitationModel inviation = new CompanyInvitationModel();
        if (response != null && context != null) {
            inviation.setInvitation_id(JsonUtils.getInt(response, ID));
            // The nested "company" object gets the full getParsedCompany mapping.
            inviation.setCompany(getParsedCompany(context, JsonUtils.getJsonObject(response, COMPANY)));
            inviation.setStatus(JsonUtils.getString(response, STATUS));
        }
        return inviation;
    }
}
