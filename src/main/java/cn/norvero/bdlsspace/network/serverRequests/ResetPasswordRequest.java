package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;
import com.caltevan.utils.MLog;
import com.caltevan.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码，重置密码
 *
 */
public class ResetPasswordRequest extends ServerRequest {

    /**
     * Key for the reset token sent in the reset body.
     */
    private final static String TOKEN = "token";

    // Tags
    public final static String TAG_SUBMIT = "submit_reset_password";
    public final static String TAG_VERIFY = "verify_reset_password";
    public final static String TAG_RESET = "reset_password";

    /**
     * Base ".../password/forget"; submit, verify and reset each add one segment, e.g.
     * ".../password/forget/reset".
     */
    protected static Uri.Builder getClientUserPasswordForgetUriBuilder() {
        Uri.Builder builder = getClientUserUriBuilder();
        builder.appendPath("password");
        builder.appendPath("forget");
        return builder;
    }

    protected static Uri.Builder getClientUserPasswordForgetSubmitUriBuilder() {
        Uri.Builder builder = getClientUserPasswordForgetUriBuilder();
        builder.appendPath("submit");
        return builder;
    }

    protected static Uri.Builder getClientUserPasswordVerifyUriBuilder() {
        Uri.Builder builder = getClientUserPasswordForgetUriBuilder();
        builder.appendPath("verify");
        return builder;
    }

    protected static Uri.Builder getClientUserPasswordResetUriBuilder() {
        Uri.Builder builder = getClientUserPasswordForgetUriBuilder();
        builder.appendPath("reset");
        return builder;
    }


    public static void submit(
            final Context c,
            final NetworkResponseInterface responseCallback,
            String emailOrPhone,
            String phoneCode,
            String tag
    ) {

        // When StringUtil.isNull reports the tag as null, the default tag is used. A caller's own
        // tag lets several screens share this call and still tell responses apart.
        if (StringUtil.isNull(tag)){
            tag = TAG_SUBMIT;
        }

        JSONObject jo = new JSONObject();

        try {
            // Email or phone is chosen from the input's format, not from a type argument.
            // phone_code is sent only with a phone number.
            if (StringUtil.isEmail(emailOrPhone)) {
                jo.put("email", emailOrPhone);
            } else {
                jo.put("phone", emailOrPhone);
                jo.put("phone_code", phoneCode);
            }
        } catch (JSONException e) {
            MLog.e("Server_request", e);
        }

        RequestFactory.makeObjectRequest(c, Request.Method.POST, getClientUserPasswordForgetSubmitUriBuilder().toString(), jo, responseCallback, tag, null);
    }

    public static void verify(
            final Context c,
            final NetworkResponseInterface responseCallback,
            String emailOrPhone,
            String code,
            String phoneCode,
            String tag
    ) {

        // Same tag defaulting as submit, here to TAG_VERIFY.
        if (StringUtil.isNull(tag)){
            tag = TAG_VERIFY;
        }

        JSONObject jo = new JSONObject();

        try {
            if (StringUtil.isEmail(emailOrPhone)) {
                jo.put("email", emailOrPhone);
            } else {
                jo.put("phone", emailOrPhone);
                jo.put("phone_code", phoneCode);
            }
            // The code is sent for both email and phone.
            jo.put("code", code);
        } catch (JSONException e) {
            MLog.e("Server_request", e);
        }

        RequestFactory.makeObjectRequest(c, Request.Method.POST, getClientUserPasswordVerifyUriBuilder().toString(), jo, responseCallback, tag, null);
    }


    public static void reset(
            final Context c,
            final NetworkResponseInterface responseCallback,
            String token,
            String newPassword,
            String tag
    ) {

        // Same tag defaulting, here to TAG_RESET.
        if (StringUtil.isNull(tag)){
            tag = TAG_RESET;
        }

        JSONObject jo = new JSONObject();

        try {
            jo.put(TOKEN, token);
            jo.put("password", newPassword);
        } catch (JSONException e) {
            MLog.e("Server_request", e);
        }

        RequestFactory.makeObjectRequest(c, Request.Method.POST, getClientUserPasswordResetUriBuilder().toString(), jo, responseCallback, tag, null);
    }
}
