/*
 * Sends the pay-code requests, each as one call to RequestFactory.makeObjectRequest. Every method
 * starts from a base URI builder from ServerRequest, adds path segments, and for POSTs builds a
 * JSON body. It then passes the listener, an action constant and a tag along with the request.
 * Submit and verify use the pay-code builder, while the status and password checks use the general
 * client API builder under "payment".
 */
package cn.norvero.bdlsspace.modules.paycode.requests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;
import com.caltevan.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCodeRequest extends ServerRequest {
    public static final String TAG_CHECK_CODE_SUBMIT = "TAG_CHECK_CODE_SUBMIT";
    public static final String TAG_CHECK_CODE_VEFIFY_CHILD_CODE = "TAG_CHECK_CODE_VEFIFY_CHILD_CODE";
    public static final String TAG_CHECK_CODE_VEFIFY = "TAG_CHECK_CODE_VEFIFY_CHILD_CODE";
    public static final String TAG_CHECK_CODE_VEFIFY_CHILD_PASSWORD = "TAG_CHECK_CODE_VEFIFY_CHILD_PASSWORD";
    public static final String TAG_CHECK_CODE_MY_PASSOWRD_STATUS = "TAG_CHECK_CODE_MY_PASSOWRD_STATUS";
    public static final String TAG_CHECK_CODE_PASSWORD_CHECK = "TAG_CHECK_CODE_PASSWORD_CHECK";

    /**
     * 生成付款码
     */
    public static void checkCodeSubmit(Context context, NetworkResponseInterface listener, Object tag) {
        Uri.Builder builder = getClientPayCode();
        builder.appendPath("submit");
        // A GET with no body. The caller's tag goes back to the listener unchanged.
        RequestFactory.makeObjectRequest(context, Request.Method.GET, builder.toString(), null,
                listener, TAG_CHECK_CODE_SUBMIT, tag, null);
    }

    /**
     * 验证付款码
     */
    public static void checkCodeVerify(Context context, NetworkResponseInterface listener,
                                       String code, String password) {
        Uri.Builder builder = getClientPayCode();
        builder.appendPath("verify");

        // The tag starts as the code-only constant and is switched only when a password is given.
        // For example, code "123" with a null password sends {"code":"123"} tagged
        // TAG_CHECK_CODE_VEFIFY_CHILD_CODE, and adding password "9" also sends "password" and uses
        // TAG_CHECK_CODE_VEFIFY_CHILD_PASSWORD.
        String tag_child = TAG_CHECK_CODE_VEFIFY_CHILD_CODE;
        JSONObject postParams = new JSONObject();
        try {
            postParams.put("code", code);
            if (!StringUtil.isNull(password)) {
                postParams.put("password", password);
                tag_child = TAG_CHECK_CODE_VEFIFY_CHILD_PASSWORD;
            }
        } catch (JSONException ee) {
            // The exception is only printed, so the request below is still sent with whatever
            // fields were put before it.
            ee.printStackTrace();
        }
        // The action argument is the same for both verify variants, so only the tag shows whether
        // a password was sent.
        RequestFactory.makeObjectRequest(context, Request.Method.POST, builder.toString(), postParams,
                listener, TAG_CHECK_CODE_VEFIFY_CHILD_CODE, tag_child, null);
    }

    /**
     * 检查收款码状态
     */
    public static void checkCodeMyPayCodeStatus(Context context, NetworkResponseInterface listener,
                                                Object tag) {
        // Unlike submit and verify, this path hangs off the general client API builder:
        // payment/check_my.
        Uri.Builder getMineProfile = getClientAPIUriBuilder();
        getMineProfile.appendPath("payment").appendPath("check_my");
        RequestFactory.makeObjectRequest(context, Request.Method.GET, getMineProfile.toString(), null,
                listener, TAG_CHECK_CODE_MY_PASSOWRD_STATUS, tag, null);
    }

    /**
     * POSTs the given password as {"password": ...} to payment/password_check and returns the
     * caller's tag unchanged.
     */
    public static void checkCodePasswordCheck(Context context, NetworkResponseInterface listener,
                                              Object tag, String password) {
        Uri.Builder getMineProfile = getClientAPIUriBuilder();
        getMineProfile.appendPath("payment").appendPath("password_check");
        JSONObject postParams = new JSONObject();
        try {
            postParams.put("password", password);
        } catch (JSONException ee) {
            ee.printStackTrace();
        }
        RequestFactory.makeObjectRequest(context, Request.Method.POST, getMineProfile.toString(), postParams,
                listener, TAG_CHECK_CODE_PASSWORD_CHECK, tag, null);
    }
}
