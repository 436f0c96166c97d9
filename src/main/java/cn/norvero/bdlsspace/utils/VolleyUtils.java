package cn.norvero.bdlsspace.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;

import com.android.volley.VolleyError;
import com.caltevan.utils.MLog;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Shows Volley failures to the user. The server answers an error with a JSON body such as
 * {"code": 400001, "message": "..."}; its message is shown when there is one.
 */
public class VolleyUtils {

    private static final String TAG = "VolleyUtils";
    private static final String MESSAGE = "message";

    /**
     * Logs the error and shows its message (or a generic one) and returns the HTTP status, or -1
     * when no response came.
     */
    public static int showVolleyErrorLogAndSnack(Context context, View view, VolleyError error) {
        int statusCode = -1;
        if (error != null && error.networkResponse != null) {
            statusCode = error.networkResponse.statusCode;
        }
        MLog.e(TAG, "status " + statusCode + ": " + error);
        JSONObject errorObject = getErrorObject(error);
        String message = JsonUtils.getString(errorObject, MESSAGE);
        if (TextUtils.isEmpty(message)) {
            Context c = context != null ? context : SandboxApp.context;
            message = c.getString(statusCode == -1 ? R.string.volley_error_no_response : R.string.volley_error_server);
        }
        SnackUtils.showSnackToast(view, message, statusCode == -1);
        return statusCode;
    }

    /**
     * The error's body as JSON, or null when there is no body or it is not JSON.
     */
    public static JSONObject getErrorObject(VolleyError error) {
        if (error == null || error.networkResponse == null || error.networkResponse.data == null) {
            return null;
        }
        try {
            String body = new String(error.networkResponse.data, "utf-8");
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            return new JSONObject(body);
        } catch (UnsupportedEncodingException | JSONException e) {
            return null;
        }
    }

    /**
     * Shows the message of an error body from getErrorObject, or a generic one.
     */
    public static void showErrorSnack(JSONObject errorObject, View view) {
        String message = JsonUtils.getString(errorObject, MESSAGE);
        if (TextUtils.isEmpty(message)) {
            message = SandboxApp.context.getString(R.string.volley_error_server);
        }
        SnackUtils.showSnackToast(view, message, false);
    }
}
