/*
 * Sends the account sign-in calls: a GET on the password endpoint, an account check, password
 * login, WeChat code login and token refresh. Each static method builds its URL from
 * InstanceModel.getRESTApiUrl() plus fixed path segments. It optionally builds a JSON body and a
 * header map, then passes them to RequestFactory.makeObjectRequest with an anonymous
 * NetworkResponseInterface. That adapter narrows the generic callbacks to LoginInterface:
 * JSONObject successes go to onSuccess, errors pass their status and VolleyError through, and a
 * missing network becomes onError(-1, null). The methods keep no state between calls and need no
 * set order.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.norvero.bdlsspace.SandboxApp;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caltevan.akario.model.InstanceModel;
import com.caltevan.network.LoginPostObjectGenerator;
import com.caltevan.utils.MD5Util;
import com.caltevan.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tigase.jaxmpp.core.client.Base64;

public class LoginRequest extends ServerRequest {

    /**
     * Request tag shared by login, wechatLogin and refreshLogin, so all three report under the
     * same tag.
     */
    public static final String TAG_STANDARD_LOGIN = "token";
    /**
     * Request tag shared by password and check.
     */
    public static final String TAG_STANDARD_CHECK = "check";
    /**
     * Header name that carries the custom credential in check and login; refreshLogin uses the
     * standard Authorization header instead.
     */
    public static final String SANDBOX_AUTH = "sandboxclientauthorization";

    /**
     * Callback for every method here. onError can receive status -1 with a null VolleyError when
     * no network is available, so implementations must not dereference the error unconditionally.
     */
    public interface LoginInterface {
        void onSuccess(JSONObject jsonObject);

        void onError(int status, VolleyError error);
    }

    /**
     * GETs client/auth/password with no body and no extra headers, under TAG_STANDARD_CHECK.
     */
    public static void password(Context context, final LoginInterface loginInterface) {
        Uri.Builder builderToken = Uri.parse(InstanceModel.getRESTApiUrl()).buildUpon();
        builderToken.appendPath("client");
        builderToken.appendPath("auth");
        builderToken.appendPath("password");

        // Only a JSONObject response reaches loginInterface. If RequestFactory delivers a
        // JSONArray or String success instead, the matching overrides below are empty and the
        // caller gets no callback at all.
        RequestFactory.makeObjectRequest(context, Request.Method.GET, builderToken.toString(), null, new NetworkResponseInterface() {
            @Override
            public void onSuccess(String tag, Object tempObject, JSONObject response) {
                loginInterface.onSuccess(response);
            }

            @Override
            public void onSuccess(String tag, Object tempObject, JSONArray response) {

            }

            @Override
            public void onSuccess(String tag, Object tempObject, String response) {

            }

            @Override
            public void onError(String tag, Object tempObject, int status, VolleyError error) {
                loginInterface.onError(status, error);
            }

            @Override
            public void onNetworkUnAvailable(String tag, Object tempObject, boolean hasInternetConnection) {
                // The hasInternetConnection flag is dropped; every unavailable-network case
                // collapses to status -1 with no error object.
                loginInterface.onError(-1, null);
            }
        }, TAG_STANDARD_CHECK, null, null);


    }


    /**
     * Asks client/auth/user_check about an account by POSTing a JSON body whose shape depends on
     * whether a phone code is given. The auth header here is the fixed
     * SandboxApp.CHECK_ACCOUNT_MD5 value, not anything derived from the account.
     */
    public static void check(final Context context, final LoginInterface loginInterface, final String account, String phocode) {

        JSONObject jsonObject = new JSONObject();
        try {

            // With an empty or null phocode the account is sent as {"email": account}. Otherwise
            // it is sent as {"phone": account, "phone_code": phocode}; for example phocode "1" and
            // account "5550100" give {"phone":"5550100","phone_code":"1"}.
            if (TextUtils.isEmpty(phocode)) {
                jsonObject.put("email", account);
            } else {
                String username = phocode + "-" + account;
                jsonObject.put("phone", account);
                jsonObject.put("phone_code", phocode);
            }
        } catch (JSONException e) {
            // A put failure is only printed, and the request still goes out with whatever fields
            // were set.
            e.printStackTrace();
        }

        //MD5 auth creation
        Map<String, String> verifyHeader = new HashMap<String, String>();
        verifyHeader.put(SANDBOX_AUTH, SandboxApp.CHECK_ACCOUNT_MD5);

        Uri.Builder builderToken = Uri.parse(InstanceModel.getRESTApiUrl()).buildUpon();
        builderToken.appendPath("client");
        builderToken.appendPath("auth");
        builderToken.appendPath("user_check");

        RequestFactory.makeObjectRequest(context, Request.Method.POST, builderToken.toString(), jsonObject, new NetworkResponseInterface() {
            @Override
            public void onSuccess(String tag, Object tempObject, JSONObject response) {
                loginInterface.onSuccess(response);
            }

            @Override
            public void onSuccess(String tag, Object tempObject, JSONArray response) {

            }

            @Override
            public void onSuccess(String tag, Object tempObject, String response) {

            }

            @Override
            public void onError(String tag, Object tempObject, int status, VolleyError error) {
                loginInterface.onError(status, error);
            }

            @Override
            public void onNetworkUnAvailable(String tag, Object tempObject, boolean hasInternetConnection) {
                loginInterface.onError(-1, null);

            }
        }, TAG_STANDARD_CHECK, null, verifyHeader);

    }


    /**
     * POSTs client/auth/login with the device body from
     * LoginPostObjectGenerator.generateXmppLoginPostObject and a credential header built from the
     * username and MD5Util.mmd5(password). A WeChat code, when given, is nested into the body.
     */
    public static void login(final Context context, final LoginInterface loginInterface, final String account, final String password, String phocode, String wechatCode) {
        String username;
        // The username prefixes the account with the phone code when one is present. Phone code
        // "1" with account "5550100" gives "1-5550100"; an empty phone code leaves the account
        // unchanged.
        if (TextUtils.isEmpty(phocode)) {
            username = account;
        } else {
            username = phocode + "-" + account;
        }

        //MD5 auth creation
        String md5Auth = username + ":" + MD5Util.mmd5(password);
        // The header value is Base64 of "username:" followed by the mmd5 result, encoded from the
        // string's default-charset bytes.
        String base64String = tigase.jaxmpp.core.client.Base64.encode(md5Auth.getBytes());
        Map<String, String> verifyHeader = new HashMap<String, String>();
        verifyHeader.put(SANDBOX_AUTH, base64String);

        Uri.Builder builderToken = Uri.parse(InstanceModel.getRESTApiUrl()).buildUpon();
        builderToken.appendPath("client");
        builderToken.appendPath("auth");
        builderToken.appendPath("login");


        JSONObject jsonObject = LoginPostObjectGenerator.generateXmppLoginPostObject(context);

        // The body gains "wechat": {"code": wechatCode, "from": "app"} unless
        // StringUtil.isNull(wechatCode) is true. If that fails, it is only printed and the login
        // is sent without it.
        if (!StringUtil.isNull(wechatCode)) {
            JSONObject jsonObjectTemp = new JSONObject();
            try {
                jsonObjectTemp.put("code", wechatCode);
                jsonObjectTemp.put("from", "app");
                jsonObject.put("wechat", jsonObjectTemp);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        RequestFactory.makeObjectRequest(context, Request.Method.POST, builderToken.toString(), jsonObject, new NetworkResponseInterface() {
            @Override
            public void onSuccess(String tag, Object tempObject, JSONObject response) {
                loginInterface.onSuccess(response);
            }

            @Override
            public void onSuccess(String tag, Object tempObject, JSONArray response) {

            }

            @Override
            public void onSuccess(String tag, Object tempObject, String response) {

            }

            @Override
            public void onError(String tag, Object tempObject, int status, VolleyError error) {
                loginInterface.onError(status, error);
            }

            @Override
            public void onNetworkUnAvailable(String tag, Object tempObject, boolean hasInternetConnection) {
                loginInterface.onError(-1, null);

            }
        }, TAG_STANDARD_LOGIN, null, verifyHeader);

    }

    /**
     * POSTs client/thirdparty/oauth/login with a body built by generateWechatLoginPostObject from
     * the code, and sends no extra headers.
     */
    public static void wechatLogin(final Context context, final LoginInterface loginInterface, final String wechatCode) {


        Uri.Builder builderToken = Uri.parse(InstanceModel.getRESTApiUrl()).buildUpon();
        builderToken.appendPath("client");
        builderToken.appendPath("thirdparty");
        builderToken.appendPath("oauth");
        builderToken.appendPath("login");

        RequestFactory.makeObjectRequest(context, Request.Method.POST, builderToken.toString(), LoginPostObjectGenerator.generateWechatLoginPostObject(context, wechatCode), new NetworkResponseInterface() {
            @Override
            public void onSuccess(String tag, Object tempObject, JSONObject response) {
                loginInterface.onSuccess(response);
            }

            @Override
            public void onSuccess(String tag, Object tempObject, JSONArray response) {

            }

            @Override
            public void onSuccess(String tag, Object tempObject, String response) {

            }

            @Override
            public void onError(String tag, Object tempObject, int status, VolleyError error) {
                loginInterface.onError(status, error);
            }

            @Override
            public void onNetworkUnAvailable(String tag, Object tempObject, boolean hasInternetConnection) {
                loginInterface.onError(-1, null);

            }
        }, TAG_STANDARD_LOGIN, null, null);

    }


    /**
     * Exchanges a refresh token for a new login by POSTing client/auth/refresh with the same
     * device body as login. Credentials travel in a Basic Authorization header rather than the
     * custom header.
     */
    public static void refreshLogin(final Context context, final LoginInterface loginInterface,
                                    final int clientID, final String refreshToken) {


        //Basic auth header from refresh token and client id
        String md5Auth = refreshToken + ":" + clientID;
        // The token comes first and the client id second. Refresh token "abc" with clientID 7
        // gives "abc:7", which encodes to "YWJjOjc=", so the header becomes "Basic YWJjOjc=".
        String base64String = tigase.jaxmpp.core.client.Base64.encode(md5Auth.getBytes());
        String base64StringFinal = "Basic " + base64String;
        final Map<String, String> verifyHeader = new HashMap<String, String>();
        verifyHeader.put("Authorization", base64StringFinal);

        Uri.Builder builderToken = Uri.parse(InstanceModel.getRESTApiUrl()).buildUpon();
        builderToken.appendPath("client");
        builderToken.appendPath("auth");
        builderToken.appendPath("refresh");


        RequestFactory.makeObjectRequest(context, Request.Method.POST, builderToken.toString(), LoginPostObjectGenerator.generateXmppLoginPostObject(context), new NetworkResponseInterface() {
            @Override
            public void onSuccess(String tag, Object tempObject, JSONObject response) {
                loginInterface.onSuccess(response);
            }

            @Override
            public void onSuccess(String tag, Object tempObject, JSONArray response) {

            }

            @Override
            public void onSuccess(String tag, Object tempObject, String response) {

            }

            @Override
            public void onError(String tag, Object tempObject, int status, VolleyError error) {

                loginInterface.onError(status, error);
            }

            @Override
            public void onNetworkUnAvailable(String tag, Object tempObject, boolean hasInternetConnection) {


                loginInterface.onError(-1, null);

            }
        }, TAG_STANDARD_LOGIN, null, verifyHeader);

    }
}
