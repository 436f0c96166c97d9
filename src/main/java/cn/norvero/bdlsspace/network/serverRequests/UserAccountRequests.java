package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;
import com.caltevan.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current user's account under .../client/user: balances, member card, basic account, and
 * binding an e-mail address or a phone number with a code sent to it. The web pages for top-up
 * and VIP are on the mobile web.
 */
public class UserAccountRequests extends ServerRequest {

    public static final String TAG_GET_USER_BALANCE = "TAG_GET_USER_BALANCE";
    public static final String TAG_GET_USER_INVOICE_BALANCE = "TAG_GET_USER_INVOICE_BALANCE";
    public static final String TAG_GET_USER_BASIC_ACCOUNT = "TAG_GET_USER_BASIC_ACCOUNT";
    public static final String TAG_GET_MEMBER_CARD = "get_member_card";
    public static final String TAG_BLOCK_MEMBER_CARD = "block_member_card";
    public static final String TAG_SUBMIT_EMAIL_BIND = "TAG_SUBMIT_EMAIL_BIND";
    public static final String TAG_VERIFY_EMAIL_BIND = "TAG_VERIFY_EMAIL_BIND";
    public static final String TAG_SUBMIT_PHONE_BIND = "TAG_SUBMIT_PHONE_BIND";
    public static final String TAG_VERIFY_PHONE_BIND = "TAG_VERIFY_PHONE_BIND";

    private static Uri.Builder getClientUserPathBuilder(String... segments) {
        Uri.Builder builder = getClientUserUriBuilder();
        for (String segment : segments) {
            builder.appendPath(segment);
        }
        return builder;
    }

    /**
     * GET .../client/user/balance: {"balance": "..."}.
     */
    public static void getUserBalance(Context context, NetworkResponseInterface responseCallback) {
        RequestFactory.makeObjectRequest(context, Request.Method.GET, getClientUserPathBuilder("balance").toString(), null, responseCallback, TAG_GET_USER_BALANCE, null);
    }

    /**
     * GET .../client/user/invoice/balance: {"balance": number}, what may still be invoiced.
     */
    public static void getUserInvoiceBalance(Context context, NetworkResponseInterface responseCallback) {
        RequestFactory.makeObjectRequest(context, Request.Method.GET, getClientUserPathBuilder("invoice", "balance").toString(), null, responseCallback, TAG_GET_USER_INVOICE_BALANCE, null);
    }

    /**
     * GET .../client/user/account: {"id", "name", "phone", "email"}.
     */
    public static void getUserBasicAccount(Context context, NetworkResponseInterface responseCallback) {
        RequestFactory.makeObjectRequest(context, Request.Method.GET, getClientUserPathBuilder("account").toString(), null, responseCallback, TAG_GET_USER_BASIC_ACCOUNT, null);
    }

    /**
     * GET .../client/user/card: {"status", "card_no", "card_url", "card_background_url",
     * "card_number_color", "authorized_status"}.
     */
    public static void getMemberCard(Context context, NetworkResponseInterface responseCallback) {
        RequestFactory.makeObjectRequest(context, Request.Method.GET, getClientUserPathBuilder("card").toString(), null, responseCallback, TAG_GET_MEMBER_CARD, null);
    }

    /**
     * POST .../client/user/card/lost reports the card lost; the answer is the card, now "lossed".
     */
    public static void blockMemberCard(Context context, NetworkResponseInterface responseCallback) {
        RequestFactory.makeObjectRequest(context, Request.Method.POST, getClientUserPathBuilder("card", "lost").toString(), null, responseCallback, TAG_BLOCK_MEMBER_CARD, null);
    }

    /**
     * POST .../client/user/email/submit {"email"}: a code is sent to the address.
     */
    public static void submitEmailBind(Context context, NetworkResponseInterface responseCallback, String email) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("email", email);
        } catch (JSONException e) {
            MLog.e("Server_request", e);
        }
        RequestFactory.makeObjectRequest(context, Request.Method.POST, getClientUserPathBuilder("email", "submit").toString(), jo, responseCallback, TAG_SUBMIT_EMAIL_BIND, null);
    }

    /**
     * POST .../client/user/email/verify {"email", "code"}: binds the address when the code is
     * the one sent.
     */
    public static void verifyEmailBind(Context context, NetworkResponseInterface responseCallback, String email, String code) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("email", email);
            jo.put("code", code);
        } catch (JSONException e) {
            MLog.e("Server_request", e);
        }
        RequestFactory.makeObjectRequest(context, Request.Method.POST, getClientUserPathBuilder("email", "verify").toString(), jo, responseCallback, TAG_VERIFY_EMAIL_BIND, null);
    }

    /**
     * POST .../client/user/phone/submit {"phone", "phone_code"}: a code is sent by SMS.
     */
    public static void submitPhoneBind(Context context, NetworkResponseInterface responseCallback, String phone, String phoneCode) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("phone", phone);
            jo.put("phone_code", phoneCode);
        } catch (JSONException e) {
            MLog.e("Server_request", e);
        }
        RequestFactory.makeObjectRequest(context, Request.Method.POST, getClientUserPathBuilder("phone", "submit").toString(), jo, responseCallback, TAG_SUBMIT_PHONE_BIND, null);
    }

    /**
     * POST .../client/user/phone/verify {"phone", "phone_code", "code"}.
     */
    public static void verifyPhoneBind(Context context, NetworkResponseInterface responseCallback, String phone, String phoneCode, String code) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("phone", phone);
            jo.put("phone_code", phoneCode);
            jo.put("code", code);
        } catch (JSONException e) {
            MLog.e("Server_request", e);
        }
        RequestFactory.makeObjectRequest(context, Request.Method.POST, getClientUserPathBuilder("phone", "verify").toString(), jo, responseCallback, TAG_VERIFY_PHONE_BIND, null);
    }

    /**
     * {mobile web}/balance, the top-up page.
     */
    public static String getUserBalanceWebPageUrl() {
        Uri.Builder builder = getMobileWebUriBuilder();
        builder.appendPath("balance");
        return builder.toString();
    }

    /**
     * {mobile web}/vip, the membership page.
     */
    public static String getVipWebPageUrl() {
        Uri.Builder builder = getMobileWebUriBuilder();
        builder.appendPath("vip");
        return builder.toString();
    }
}
