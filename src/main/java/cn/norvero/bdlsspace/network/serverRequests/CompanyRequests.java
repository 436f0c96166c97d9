/*
 * Builds the company endpoints' URLs from ServerRequest's builders and hands each one to
 * RequestFactory. The four list calls share getListUriBuilder and take their tag from the caller,
 * while single-company calls use this class's fixed tags. Request bodies are built as org.json
 * values before sending, and editCompany turns each non-empty field into one modification through
 * putModification. The portfolio calls pass the affected models as the request's object, so the
 * callback gets them back with the reply. Every call builds a fresh URI and fires at most one
 * request.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.networkUtils.Modify;

import com.android.volley.Request;
import com.caltevan.models.BasicInfoModel;
import com.caltevan.models.PortfolioModel;
import com.caltevan.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Companies under .../client/companies: lists (mine, nearby, recommended by industry, search),
 * one company in full, creating and editing one, and its portfolio.
 */
public class CompanyRequests extends ServerRequest {

    /**
     * Fixed tags for the single-company calls. Each labels both the queued request and its
     * replies, so a callback can switch on it.
     */
    public static final String TAG_GET_FULL_COMPANY = "get_full_company";
    public static final String TAG_CREATE_COMPANY = "create_company";
    public static final String TAG_EDIT_COMPANY = "edit_company";
    public static final String TAG_ADD_COMPANY_PORTFOLIO = "add_company_porfolio";
    public static final String TAG_REMOVE_COMPANY_PORTFOLIO = "remove_company_portfolio";

    /**
     * Appends portfolios to the company's path, e.g. id 12 gives
     * .../client/companies/12/portfolios. It is protected so subclasses can reuse it.
     */
    protected static Uri.Builder getClientCompanyPortfoliosUriBuilder(int companyId) {
        Uri.Builder builder = getClientCompanyUriBuilder(companyId);
        builder.appendPath("portfolios");
        return builder;
    }

    /**
     * A list path under companies, with offset when above 0.
     */
    private static Uri.Builder getListUriBuilder(String list, int offset) {
        Uri.Builder builder = getClientCompaniesUriBuilder();
        builder.appendPath(list);
        // An offset of 0 or below leaves the parameter out: the first page is .../companies/my,
        // and offset 20 gives .../companies/my?offset=20.
        if (offset > 0) {
            builder.appendQueryParameter("offset", String.valueOf(offset));
        }
        return builder;
    }

    /**
     * GET .../client/companies/my: the companies the user belongs to.
     */
    public static void getAllMyCompanies(Context context, NetworkResponseInterface responseCallback, String tag, int offset) {
        // Headers are null, so only RequestFactory's default headers are sent.
        RequestFactory.makeArrayRequest(context, Request.Method.GET, getListUriBuilder("my", offset).toString(), null, responseCallback, tag, null);
    }

    /**
     * GET .../client/companies/nearby.
     */
    public static void getNearbyCompanies(Context context, NetworkResponseInterface responseCallback, String tag, int offset) {
        RequestFactory.makeArrayRequest(context, Request.Method.GET, getListUriBuilder("nearby", offset).toString(), null, responseCallback, tag, null);
    }

    /**
     * GET .../client/companies/recommend with one "industry" parameter per industry chosen, e.g.
     * industries 2 and 5 give recommend?industry=2&industry=5.
     */
    public static void getRecommendedCompanies(Context context, NetworkResponseInterface responseCallback, String tag, List<BasicInfoModel> industries, int offset) {
        // The offset is appended before the industries, so offset 20 with industries 2 and 5 ends
        // in recommend?offset=20&industry=2&industry=5.
        Uri.Builder builder = getListUriBuilder("recommend", offset);
        // A null list adds no industry parameter, and the request still goes out.
        if (industries != null) {
            for (BasicInfoModel industry : industries) {
                // Null entries are skipped rather than sent as an empty value.
                if (industry != null) {
                    builder.appendQueryParameter("industry", String.valueOf(industry.getId()));
                }
            }
        }
        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, responseCallback, tag, null);
    }

    /**
     * GET .../client/companies/search?query=...
     */
    public static void searchCompany(Context context, NetworkResponseInterface responseCallback, String tag, String query, int offset) {
        Uri.Builder builder = getListUriBuilder("search", offset);
        // A null or empty query leaves the parameter out. Otherwise Uri.Builder encodes the text,
        // e.g. "a b" becomes query=a%20b.
        if (!TextUtils.isEmpty(query)) {
            builder.appendQueryParameter("query", query);
        }
        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, responseCallback, tag, null);
    }

    /**
     * GET .../client/companies/{id}: the company with its members, industries and portfolio.
     */
    public static void getFullCompany(Context context, NetworkResponseInterface responseCallback, int companyId) {
        // With this fixed tag and a null object, overlapping calls for different companies come
        // back under the same tag, and only the reply's own data tells them apart.
        RequestFactory.makeObjectRequest(context, Request.Method.GET, getClientCompanyUriBuilder(companyId).toString(), null, responseCallback, TAG_GET_FULL_COMPANY, null);
    }

    /**
     * POST .../client/companies {"name"}: the user's new company.
     */
    public static void createCompany(Context context, NetworkResponseInterface responseCallback, String name) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("name", name);
        } catch (JSONException e) {
            // A failed put is only logged, and the request still goes out with whatever the object
            // holds.
            MLog.e("Server_request", e);
        }
        RequestFactory.makeObjectRequest(context, Request.Method.POST, getClientCompaniesUriBuilder().toString(), jo, responseCallback, TAG_CREATE_COMPANY, null);
    }

    /**
     * PATCH .../client/companies/{id} with one modification per non-empty field.
     */
    public static void editCompany(Context context, NetworkResponseInterface responseCallback, int companyId,
                                   String name, String phone, String fax, String buildingId, String address,
                                   String email, String website, String description,
                                   String linkedin, String facebook, String tencentWeibo, String sinaWeibo) {
        // Fields are appended in this fixed order, and only when non-empty. Name "Acme" and phone
        // "123" alone give a two-item array. If every field is empty, an empty array is still sent
        // as the PATCH body.
        JSONArray payload = new JSONArray();
        putModification(payload, Modify.NAME, name);
        putModification(payload, Modify.PHONE, phone);
        putModification(payload, Modify.FAX, fax);
        putModification(payload, Modify.BUILDING, buildingId);
        putModification(payload, Modify.ADDRESS, address);
        putModification(payload, Modify.EMAIL, email);
        putModification(payload, Modify.WEBSITE, website);
        putModification(payload, Modify.DESCRIPTION, description);
        putModification(payload, Modify.LINKEDIN, linkedin);
        putModification(payload, Modify.FACEBOOK, facebook);
        putModification(payload, Modify.TENCENT, tencentWeibo);
        putModification(payload, Modify.SINA, sinaWeibo);

        // This is an array request, so the reply is expected as a JSON array, and an empty reply
        // body becomes an empty array.
        RequestFactory.makeArrayRequest(context, Request.Method.PATCH, getClientCompanyUriBuilder(companyId).toString(), payload, responseCallback, TAG_EDIT_COMPANY, null);
    }

    /**
     * POST .../client/companies/{id}/portfolios, the same item shape as the user's portfolio; the
     * list rides along as the request's object.
     */
    public static void addCompanyPortfolio(Context context, NetworkResponseInterface responseCallback, List<PortfolioModel> portfolios, int companyId) {
        // A null list sends nothing and calls no callback, while an empty list still POSTs [].
        if (portfolios == null) {
            return;
        }
        JSONArray ja = new JSONArray();
        try {
            for (PortfolioModel pm : portfolios) {
                JSONObject jo = new JSONObject();
                // Content goes out in its string form and size as a string, e.g. size 2048 is sent
                // as "2048".
                jo.put("content", pm.getContent().toString());
                jo.put("attachment_type", pm.getAttachment_type());
                jo.put("file_name", pm.getFile_name());
                jo.put("preview", pm.getPreview());
                jo.put("size", String.valueOf(pm.getSize()));
                ja.put(jo);
            }
        } catch (JSONException e) {
            // If building one item fails, the error is logged and the items built so far are still
            // sent.
            MLog.e("Server_request", e);
        }
        // The caller's own list is the request's object, so onSuccess and onError get that same
        // list instance back.
        RequestFactory.makeArrayRequest(context, Request.Method.POST, getClientCompanyPortfoliosUriBuilder(companyId).toString(), ja, responseCallback, TAG_ADD_COMPANY_PORTFOLIO, portfolios, null);
    }

    /**
     * DELETE .../client/companies/{id}/portfolios?id={portfolio id}; the object handed back is a
     * one-item list of the model.
     */
    public static void removePortfolio(Context context, NetworkResponseInterface responseCallback, PortfolioModel portfolio, int companyId) {
        // The model is wrapped in a one-item list, matching the list object that
        // addCompanyPortfolio passes.
        List<PortfolioModel> removed = new ArrayList<>();
        removed.add(portfolio);
        Uri.Builder builder = getClientCompanyPortfoliosUriBuilder(companyId);
        // The portfolio id goes in the query, not the path: company 12 and portfolio 40 give
        // .../companies/12/portfolios?id=40.
        builder.appendQueryParameter("id", String.valueOf(portfolio.getId()));
        RequestFactory.makeArrayRequest(context, Request.Method.DELETE, builder.toString(), null, responseCallback, TAG_REMOVE_COMPANY_PORTFOLIO, removed, null);
    }

    private static void putModification(JSONArray payload, String path, String value) {
        // TextUtils.isEmpty is true for both null and "", so neither adds a modification. The
        // object itself comes from UserProfileRequests.parseModificationObject with the Modify
        // path.
        if (!TextUtils.isEmpty(value)) {
            payload.put(UserProfileRequests.parseModificationObject(path, value));
        }
    }
}
