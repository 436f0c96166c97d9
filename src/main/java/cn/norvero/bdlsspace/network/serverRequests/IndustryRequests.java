/*
 * Builds company industry requests: reading the industry catalog, and reading, adding and deleting
 * the industries of one company. The catalog path is root/company/industries, while a company's
 * own industries nest under the client company builder for that id. Adds post the id-only array
 * from parseIndustriesToJson, and deletes pass ids as repeated query parameters.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;
import com.caltevan.models.BasicInfoModel;
import com.caltevan.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustryRequests extends ServerRequest {

    public static final String TAG_GET_INDUSTRY = "get_industry";
    public static final String TAG_ADD_INDUSTRY = "add_industry";
    public static final String TAG_REMOVE_INDUSTRY = "remove_industry";

    /**
     * Industries of one company, e.g. company 9 gives the client company path for 9 plus
     * /industries; get, add and remove all use it.
     */
    protected static Uri.Builder getClientCompanyIndustriesUriBuilder(int company_id) {
        Uri.Builder builder = getClientCompanyUriBuilder(company_id);
        builder.appendPath("industries");
        return builder;
    }

    /**
     * Catalog path built directly from the root API builder rather than the client builder.
     */
    protected static Uri.Builder getCompanyIndustriesUriBuilder() {
        Uri.Builder builder = getRootAPIUriBuilder();
        builder.appendPath("company");
        builder.appendPath("industries");
        return builder;
    }

    /***
     * get all the industry of the specified company
     */
    public static void getCompanyIndustires(Context context,
                                            NetworkResponseInterface networkResponseInterface,
                                            int company_id) {
        // Uses the fixed TAG_GET_INDUSTRY, whereas getIndustries takes its tag from the caller.
        RequestFactory.makeArrayRequest(context,
                Request.Method.GET,
                getClientCompanyIndustriesUriBuilder(company_id).toString(),
                null,
                networkResponseInterface,
                TAG_GET_INDUSTRY,
                null);
    }

    /**
     * get all company industries
     */
    public static void getIndustries(Context context, NetworkResponseInterface networkResponseInterface, String requestTag) {
        RequestFactory.makeArrayRequest(context, Request.Method.GET,
                getCompanyIndustriesUriBuilder().toString(), null,
                networkResponseInterface, requestTag, null);
    }

    /**
     * add industries to this company
     */
    public static void addIndustriesToCompany(Context context, NetworkResponseInterface networkResponseInterface, int company_id,
                                              List<BasicInfoModel> industries) {
        // The body is the array from parseIndustriesToJson, one {"id": n} per industry.
        RequestFactory.makeArrayRequest(context,
                Request.Method.POST,
                getClientCompanyIndustriesUriBuilder(company_id).toString(),
                parseIndustriesToJson(industries),
                networkResponseInterface,
                TAG_ADD_INDUSTRY, null);
    }

    /**
     * parse the specified industry list to json array
     */
    public static JSONArray parseIndustriesToJson(List<BasicInfoModel> hobbyList) {
        // Same shape as the hobby serializer: a null list yields [], each element becomes {"id":
        // id}, a JSONException ends the loop and keeps earlier entries, and a null element fails
        // on getId.
        JSONArray hobbies = new JSONArray();
        if (hobbyList != null) {
            try {
                for (BasicInfoModel hobby : hobbyList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", hobby.getId());
                    hobbies.put(jsonObject);
                }
            } catch (JSONException e) {
                MLog.e("Server_request", e);
            }
        }
        return hobbies;
    }

    /**
     * remove one industry of the company
     */
    public static void removeIndustries(Context context, NetworkResponseInterface networkResponseInterface,
                                        int company_id, BasicInfoModel industry) {
        // A null industry makes no request at all, unlike HobbiesRequests.removeHobby, which still
        // issues a delete.
        if (industry != null) {
            List<BasicInfoModel> hobbies = new ArrayList<BasicInfoModel>();
            hobbies.add(industry);
            removeIndustries(context, networkResponseInterface, company_id, hobbies);
        }
    }

    /**
     * delete the specified industries of the company
     */
    public static void removeIndustries(Context context, NetworkResponseInterface networkResponseInterface,
                                        int company_id, List<BasicInfoModel> industries) {
        // A null list makes no request.
        if (industries != null) {
            Uri.Builder builder = getClientCompanyIndustriesUriBuilder(company_id);
            for (BasicInfoModel industry : industries) {
                if (industry != null) {
                    // Each non-null industry adds an id value, e.g. company 9 with ids 2 and 5
                    // gives .../industries?id=2&id=5; the list itself is passed after the tag.
                    builder.appendQueryParameter("id", String.valueOf(industry.getId()));
                }
            }
            RequestFactory.makeArrayRequest(context, Request.Method.DELETE,
                    builder.toString(), null,
                    networkResponseInterface, TAG_REMOVE_INDUSTRY, industries, null);
        }
    }

}
