/*
 * Issues the customer-account calls against the client-user customers path. Each method starts
 * from getClientUserCustomersUriBuilder, appends any sub-path and optionally builds a JSON body.
 * It then passes method, URL, body, callback and both tags to RequestFactory.makeObjectRequest.
 * Fetching the customer, creating it, adding a card, setting the default card and deleting a card
 * map to GET single, POST on the root, POST on card, PUT on the root and DELETE on card/{id}.
 */
package cn.norvero.bdlsspace.modules.accountManager.requests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;

import org.json.JSONObject;

public class CustomersRequests extends ServerRequest {

    /**
     * Adds the customers segment to the client-user base path that every request in this class
     * shares.
     */
    private static Uri.Builder getClientUserCustomersUriBuilder() {
        Uri.Builder builder = getClientUserUriBuilder();
        builder.appendPath("customers");
        return builder;
    }

    /**
     * 获取账户信息
     */
    public static void getCustomer(Context context, NetworkResponseInterface callback, String requestTag, Object customTag) {
        Uri.Builder builder = getClientUserCustomersUriBuilder();
        // Reads the current user's single customer record. No body is sent.
        builder.appendPath("single");
        RequestFactory.makeObjectRequest(context, Request.Method.GET, builder.toString(), null, callback, requestTag, customTag, null);
    }

    /**
     * 创建账户
     */
    public static void postCustomer(Context context, NetworkResponseInterface callback, String requestTag, Object customTag, String token_id, String sms_id, String sms_code) {
        // Creation posts to the customers root itself, with a token id and an SMS id and code in
        // the body.
        Uri.Builder builder = getClientUserCustomersUriBuilder();
        JSONObject params = new JSONObject();
        // JSONObject.put declares a checked JSONException, so the body is built inside a try.
        try {
            params.put("token_id", token_id);
            params.put("sms_id", sms_id);
            params.put("sms_code", sms_code);
        } catch (Exception e) {

        }
        RequestFactory.makeObjectRequest(context, Request.Method.POST, builder.toString(), params, callback, requestTag, customTag, null);
    }

    /**
     * 添加银行卡
     */
    public static void postCard(Context context, NetworkResponseInterface callback, String requestTag, Object customTag, String token_id, String sms_id, String sms_code) {
        Uri.Builder builder = getClientUserCustomersUriBuilder();
        // Sends the same three body fields as postCustomer, but posts to customers/card.
        builder.appendPath("card");
        JSONObject params = new JSONObject();
        try {
            params.put("token_id", token_id);
            params.put("sms_id", sms_id);
            params.put("sms_code", sms_code);
        } catch (Exception e) {

        }
        RequestFactory.makeObjectRequest(context, Request.Method.POST, builder.toString(), params, callback, requestTag, customTag, null);
    }

    /**
     * 设置默认银行卡
     */
    public static void setDefaultCard(Context context, NetworkResponseInterface callback, String requestTag, Object customTag, String card_id) {
        // Setting the default card uses PUT on the customers root. Only the method and the card_id
        // body tell it apart from creation.
        Uri.Builder builder = getClientUserCustomersUriBuilder();
        JSONObject params = new JSONObject();
        try {
            params.put("card_id", card_id);
        } catch (Exception e) {

        }
        RequestFactory.makeObjectRequest(context, Request.Method.PUT, builder.toString(), params, callback, requestTag, customTag, null);
    }

    /**
     * 删除银行卡
     */
    public static void deleteCard(Context context, NetworkResponseInterface callback, String requestTag, Object customTag, String card_id) {
        Uri.Builder builder = getClientUserCustomersUriBuilder();
        builder.appendPath("card");
        // card_id goes into the path, where appendPath encodes it as one segment. No body is sent.
        builder.appendPath(card_id);
        RequestFactory.makeObjectRequest(context, Request.Method.DELETE, builder.toString(), null, callback, requestTag, customTag, null);
    }
}
