/*
 * Issues the buddy, company-member and member-feed requests. Small builder helpers chain path
 * segments onto the ServerRequest client API base: buddies, then buddies/requests;
 * company/{id}/members; and members. Each public method picks a builder, appends an id, a sub-path
 * or query parameters, and passes the URL, an optional JSON body, a tag and an optional model to
 * RequestFactory with the caller's NetworkResponseInterface. Nothing is stored between calls.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;
import com.caltevan.models.CompaniesModel;
import com.caltevan.models.MemberModel;
import com.caltevan.models.MemberRequestModel;
import com.caltevan.utils.MLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberRequests extends ServerRequest {

    public static final String TAG_ADD_BUDDY = "add_buddy";
    public static final String TAG_ACCEPT_BUDDY = "accept_buddy";
    public static final String TAG_REMOVE_BUDDY = "remove_buddy";

    public static final String TAG_GET_BUDDY_REQUESTS = "get_buddy_requests";
    public static final String TAG_GET_BUDDIES = "get_buddies";
    public static final String TAG_SEARCH_BUDDIES = "search_buddies";
    public static final String TAG_ADD_MEMBER = "add_member";
    public static final String TAG_DELETE_MEMBER = "delete_member";
    public static final String TAG_QUIT_COMPANY = "TAG_QUIT_COMPANY";
    public static final String TAG_SEARCH_MEMBERS = "search_members";
    public static final String TAG_GET_COMPANY_MEMBERS = "get_company_members";
    public static final String TAG_GET_MEMBERS = "get_members";


    protected static Uri.Builder getClientBuddiesUriBuilder() {
        Uri.Builder builder = getClientAPIUriBuilder();
        builder.appendPath("buddies");
        return builder;
    }

    /**
     * Extends the buddies path, giving buddies/requests.
     */
    protected static Uri.Builder getClientBuddyRequestsUriBuilder() {
        Uri.Builder builder = getClientBuddiesUriBuilder();
        builder.appendPath("requests");
        return builder;
    }

    /**
     * Appends members to the company builder from ServerRequest for the given company id.
     */
    protected static Uri.Builder getClientCompanyMembersUriBuilder(int company_id) {
        Uri.Builder builder = getClientCompanyUriBuilder(company_id);
        builder.appendPath("members");
        return builder;
    }


    protected static Uri.Builder getClientMembersUriBuilder() {
        Uri.Builder builder = getClientAPIUriBuilder();
        builder.appendPath("members");
        return builder;
    }


    public static void getBuddies(Context context, NetworkResponseInterface netResponseInterface) {

        String url = getClientBuddiesUriBuilder().toString();

        RequestFactory.makeArrayRequest(context, Request.Method.GET, url, null, netResponseInterface, TAG_GET_BUDDIES, null);
    }

    /**
     * GETs buddies/search. The query parameter is only added when the text is non-empty, and
     * Uri.Builder encodes it, so "a b" is sent as query=a%20b.
     */
    public static void searchBuddies(Context context, NetworkResponseInterface netResponseInterface, String query) {
        Uri.Builder builder = getClientBuddiesUriBuilder();
        builder.appendPath("search");
        if (!TextUtils.isEmpty(query)) {
            builder.appendQueryParameter("query", query);
        }
        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, netResponseInterface, TAG_SEARCH_BUDDIES, null);
    }

    /**
     * POSTs a friend request to buddies/requests with body {"user_id": u_id} plus "message" when
     * one is given. The request model goes along as the request's extra object. A failure while
     * building the body is logged, and the request is still sent.
     */
    public static void addBuddy(Context context, NetworkResponseInterface netResponseInterface, int u_id, String requestMessage, MemberRequestModel buddyRequestModel) {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", u_id);
            if (!TextUtils.isEmpty(requestMessage)) {
                params.put("message", requestMessage);
            }
        } catch (Exception e) {
            MLog.e("Buddy Request", e);
        }
        RequestFactory.makeObjectRequest(context, Request.Method.POST, getClientBuddyRequestsUriBuilder().toString(), params, netResponseInterface, TAG_ADD_BUDDY, buddyRequestModel, null);
    }


    /**
     * DELETEs buddies/{buddy_id}. The id must be non-null because toString is called on it.
     */
    public static void removeBuddy(Context context, NetworkResponseInterface netResponseInterface, Integer buddy_id, MemberModel buddyRequestModel) {
        Uri.Builder builder = getClientBuddiesUriBuilder();
        builder.appendPath(buddy_id.toString());
        RequestFactory.makeStringRequest(context, Request.Method.DELETE, builder.toString(), netResponseInterface, TAG_REMOVE_BUDDY, buddyRequestModel, null, null);
    }

    /**
     * PATCHes buddies/requests/{buddy_id} with a one-element JSON Patch style array:
     * [{"op":"add","path":"/status","value":"accepted"}].
     */
    public static void acceptBuddy(Context context, NetworkResponseInterface netResponseInterface, int buddy_id, MemberRequestModel buddyRequestModel) {
        JSONObject params = new JSONObject();
        try {
            params.put("op", "add");
            params.put("path", "/status");
            params.put("value", "accepted");
        } catch (Exception e) {
            MLog.e("Buddy Request", e);
        }
        JSONArray jArray = new JSONArray();
        jArray.put(params);

        Uri.Builder builder = getClientBuddyRequestsUriBuilder();
        builder.appendPath(String.valueOf(buddy_id));

        RequestFactory.makeArrayRequest(context, Request.Method.PATCH, builder.toString(), jArray, netResponseInterface, TAG_ACCEPT_BUDDY, buddyRequestModel, null);
    }


    public static void getBuddyRequests(Context context, NetworkResponseInterface netResponseInterface) {

        String url = getClientBuddyRequestsUriBuilder().toString();

        RequestFactory.makeArrayRequest(context, Request.Method.GET, url, null, netResponseInterface, TAG_GET_BUDDY_REQUESTS, null);

    }

    public static void getCompanyMembers(Context context, NetworkResponseInterface netResponseInterface, int company_id) {

        String url = getClientCompanyMembersUriBuilder(company_id).toString();

        RequestFactory.makeArrayRequest(context, Request.Method.GET, url, null, netResponseInterface, TAG_GET_COMPANY_MEMBERS, null);
    }


    /**
     * POSTs the member list as [{"id":...}, ...] to the company's members path. A null list sends
     * nothing, and no callback fires.
     */
    public static void addMemberToCompany(Context context, NetworkResponseInterface netResponseInterface, int company_id, List<MemberModel> queueModel) {
        JSONArray jArray;
        if (queueModel != null) {
            jArray = parseMemebersToJsonArray(queueModel);


            String url = getClientCompanyMembersUriBuilder(company_id).toString();

            RequestFactory.makeArrayRequest(context, Request.Method.POST, url, jArray, netResponseInterface, TAG_ADD_MEMBER, null, null);
        }
    }


    /**
     * Builds one {"id": userId} object per member, taking the id from getProfile().getUser_id().
     * For example, members with user ids 5 and 9 give [{"id":5},{"id":9}]. A null list returns an
     * empty array. Because the catch is outside the loop, a JSONException stops the loop and
     * returns the entries built so far.
     */
    public static JSONArray parseMemebersToJsonArray(List<MemberModel> queueModel) {
        JSONArray jArray = new JSONArray();
        if (queueModel != null) {
            try {
                for (MemberModel item : queueModel) {
                    JSONObject jObject = new JSONObject();
                    jObject.put("id", item.getProfile().getUser_id());
                    jArray.put(jObject);
                }
            } catch (JSONException e) {
                MLog.e("Server_request", e);
            }
        }
        return jArray;
    }


    /**
     * Removes one member by DELETEing the company's members path with the member's own getId() as
     * the id query parameter, for example members?id=12. Note that this uses getId(), not the
     * profile user id.
     */
    public static void deleteMemeber(Context context, NetworkResponseInterface netResponseInterface,
                                     int company_id, MemberModel queueModel) {
        Uri.Builder builder = getClientCompanyMembersUriBuilder(company_id);
        builder.appendQueryParameter("id", String.valueOf(queueModel.getId()));
        RequestFactory.makeObjectRequest(context, Request.Method.DELETE, builder.toString(), null, netResponseInterface, TAG_DELETE_MEMBER, queueModel, null);
    }

    /**
     * DELETEs the members path of the given company with no member id, under TAG_QUIT_COMPANY. A
     * null company sends nothing.
     */
    public static void quitCompany(Context context, NetworkResponseInterface netResponseInterface, CompaniesModel queueModel) {

        if (queueModel != null) {

            String url = getClientCompanyMembersUriBuilder(queueModel.getId()).toString();

            RequestFactory.makeObjectRequest(context, Request.Method.DELETE, url, null, netResponseInterface, TAG_QUIT_COMPANY, queueModel, null);
        }
    }


    /**
     * The four member feeds below all report under TAG_GET_MEMBERS and differ only in sub-path, so
     * the tag alone does not tell them apart; the offset travels with the request. The offset must
     * be non-null since the comparison unboxes it; zero or less omits the parameter, and 20 adds
     * offset=20.
     */
    public static void getRecommendedMembers(Context context, NetworkResponseInterface netResponseInterface, Integer offset) {
        Uri.Builder builder = getClientMembersUriBuilder();
        builder.appendPath("recommend");
        if (offset > 0) {
            builder.appendQueryParameter("offset", offset.toString());
        }

        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, netResponseInterface, TAG_GET_MEMBERS, offset, null);
    }

    public static void getVisitorMembers(Context context, NetworkResponseInterface netResponseInterface, Integer offset) {
        Uri.Builder builder = getClientMembersUriBuilder();
        builder.appendPath("visitor");
        if (offset > 0) {
            builder.appendQueryParameter("offset", offset.toString());
        }

        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, netResponseInterface, TAG_GET_MEMBERS, offset, null);
    }

    public static void getNearbyMembers(Context context, NetworkResponseInterface netResponseInterface, Integer offset) {
        Uri.Builder builder = getClientMembersUriBuilder();
        builder.appendPath("nearby");
        if (offset > 0) {
            builder.appendQueryParameter("offset", offset.toString());
        }

        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, netResponseInterface, TAG_GET_MEMBERS, offset, null);
    }

    /**
     * Combines paging with an optional encoded query: offset 20 and query "x" give
     * members/search?offset=20&query=x.
     */
    public static void searchMembers(Context context, NetworkResponseInterface netResponseInterface, Integer offset, String query) {
        Uri.Builder builder = getClientMembersUriBuilder();
        builder.appendPath("search");
        if (offset > 0) {
            builder.appendQueryParameter("offset", offset.toString());
        }
        if (!TextUtils.isEmpty(query)) {
            builder.appendQueryParameter("query", query);
        }
        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, netResponseInterface, TAG_GET_MEMBERS, offset, null);
    }

}
