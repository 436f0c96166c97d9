package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.controllers.UsernameType;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;
import com.caltevan.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration requests. A JSON error is logged, and the request is still sent with whatever
 * fields were set before the error.
 */
public class RegistrationRequests extends ServerRequest {

    // Tags
    public final static String TAG_SUBMIT = "submit_registration";
    public final static String TAG_VERIFY = "verify_registration";

    public final static String TAG_VERIFY_WECHAT = "TAG_VERIFY_WECHAT";
    public final static String TAG_VERIFY_WECHAT_WITHOUT_PASSWORD = "TAG_VERIFY_WECHAT_WITHOUT_PASSWORD";

    // 只验证码的校验
    public final static String TAG_VERIFY_CODE = "TAG_VERIFY_CODE";


    /**
     * The ".../register" path under the client user endpoint; submit and verify each add one more
     * segment.
     */
    protected static Uri.Builder getClientUserRegisterUriBuilder() {
        Uri.Builder builder = ServerRequest.getClientUserUriBuilder();
        builder.appendPath("register");
        return builder;
    }

    protected static Uri.Builder getClientUserRegisterSubmitUriBuilder() {
        Uri.Builder builder = getClientUserRegisterUriBuilder();
        builder.appendPath("submit");
        return builder;
    }


    protected static Uri.Builder getClientUserRegisterVerifyUriBuilder() {
        Uri.Builder builder = getClientUserRegisterUriBuilder();
        builder.appendPath("verify");
        return builder;
    }

    public static void submitRegistration(
            final Context c,
            final NetworkResponseInterface responseCallback,
            String emailOrPhone,
            UsernameType type,
            String phoneCode
    ) {
        JSONObject jo = new JSONObject();

        try {
            // The type must be non-null, because equals is called on it. Email goes under "email";
            // every other type goes under "phone".
            if (type.equals(UsernameType.Email)) {
                jo.put("email", emailOrPhone);
            } else {
                jo.put("phone", emailOrPhone);
            }
            // phone_code is sent for email usernames as well as phone usernames.
            jo.put("phone_code", phoneCode);
        } catch (JSONException e) {
            MLog.e("Server_request", e);
        }

        RequestFactory.makeObjectRequest(c, Request.Method.POST, getClientUserRegisterSubmitUriBuilder().toString(), jo, responseCallback, TAG_SUBMIT, null);
    }

    public static void verifyCodeForWechatRegistration(
            final Context c,
            final NetworkResponseInterface responseCallback,
            String emailOrPhone,
            String code,
            UsernameType type,
            String wechat_code,
            String phoneCode
    ) {
        JSONObject jo = new JSONObject();

        try {
            if (type.equals(UsernameType.Email)) {
                jo.put("email", emailOrPhone);
            } else {
                jo.put("phone", emailOrPhone);
            }
            jo.put("phone_code", phoneCode);
            jo.put("code", code);
            JSONObject wechatJo = new JSONObject();
            // The WeChat code is nested as {"wechat": {"code": ...}}.
            wechatJo.put("code",wechat_code);
            jo.put("wechat",wechatJo);
        } catch (JSONException e) {
            MLog.e("Server_request", e);
        }

        // This posts to the same verify endpoint as the other verify calls but sends no password;
        // only the tag tells its response apart.
        RequestFactory.makeObjectRequest(c, Request.Method.POST, getClientUserRegisterVerifyUriBuilder().toString(), jo, responseCallback, TAG_VERIFY_WECHAT_WITHOUT_PASSWORD, null);
    }

    public static void verifyRegistration(
            final Context c,
            final NetworkResponseInterface responseCallback,
            String emailOrPhone,
            String code,
            String password,
            UsernameType type,
            String phoneCode,
            String inviteCode
    ) {
        JSONObject jo = new JSONObject();

        try {
            if (type.equals(UsernameType.Email)) {
                jo.put("email", emailOrPhone);
            } else {
                jo.put("phone", emailOrPhone);
            }
            jo.put("phone_code", phoneCode);
            jo.put("code", code);
            jo.put("password", password);
            // The invite code is sent under the key "inviter_phone".
            jo.put("inviter_phone", inviteCode);
        } catch (JSONException e) {
            MLog.e("Server_request", e);
        }

        RequestFactory.makeObjectRequest(c, Request.Method.POST, getClientUserRegisterVerifyUriBuilder().toString(), jo, responseCallback, TAG_VERIFY, null);
    }

    /**
     * 只验证码的校验
     */
    public static void verifyCode(
            final Context c,
            final NetworkResponseInterface responseCallback,
            String emailOrPhone,
            String code,
            UsernameType type,
            String phoneCode
    ) {
        JSONObject jo = new JSONObject();

        try {
            if (type.equals(UsernameType.Email)) {
                jo.put("email", emailOrPhone);
            } else {
                jo.put("phone", emailOrPhone);
            }
            jo.put("phone_code", phoneCode);
            jo.put("code", code);
        } catch (JSONException e) {
            MLog.e("Server_request", e);
        }

        // Same verify endpoint with no password; TAG_VERIFY_CODE is what distinguishes this
        // response.
        RequestFactory.makeObjectRequest(c, Request.Method.POST, getClientUserRegisterVerifyUriBuilder().toString(), jo, responseCallback, TAG_VERIFY_CODE, null);
    }

    public static void verifyWechatRegistration(
            final Context c,
            final NetworkResponseInterface responseCallback,
            String emailOrPhone,
            String code,
            String password,
            UsernameType type,
            String wechat_code,
            String phoneCode,
            String inviteCode
    ) {
        JSONObject jo = new JSONObject();

        try {
            if (type.equals(UsernameType.Email)) {
                jo.put("email", emailOrPhone);
            } else {
                jo.put("phone", emailOrPhone);
            }
            jo.put("code", code);
            jo.put("phone_code", phoneCode);
            jo.put("password", password);
            JSONObject wechatJo = new JSONObject();
            wechatJo.put("code",wechat_code);
            jo.put("wechat",wechatJo);
            // Putting "password" a second time replaces the earlier value with the same one, so
            // the body holds it once.
            jo.put("password", password);
            jo.put("inviter_phone", inviteCode);
        } catch (JSONException e) {
            MLog.e("Server_request", e);
        }

        RequestFactory.makeObjectRequest(c, Request.Method.POST, getClientUserRegisterVerifyUriBuilder().toString(), jo, responseCallback, TAG_VERIFY_WECHAT, null);
    }
}
