/*
 * Provides the base for HTTP request tasks. doInBackground builds a JSON body, passes it to the
 * subclass's sendRequest, and classifies the HttpResult. A 401 sends code 168 to the current
 * client and fails; 200, 201 and 204 hand the body to parseResponse; any other code fills
 * errorMessage and errorCode from the body. onPostExecute calls callComplete, then reports success
 * or error with errorMessage as the error object.
 */
package com.caltevan.akario.asynctasks;

import android.os.Message;
import android.os.Messenger;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.http.HttpResult;
import com.caltevan.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

@AnalystInstrumented
public abstract class HttpAuthAsyncTask extends XMPPAsyncTask<Object, Void, Boolean> {
    public final static int REQUEST_SUCCESS_CODE = 200;
    public final static int REQUEST_SUCCESS_CODE_ONE = 201;
    public final static int REQUEST_SUCCESS_CODE_FOUR = 204;
    public final static int TOKEN_EXPIRED_CODE = 401;
    public final static int USER_NOT_AUTHORIZED_ERROR = 403;

    protected String errorMessage;
    protected int errorCode;

    public HttpAuthAsyncTask(Messenger messenger) {
        super();
        callbackMessenger = messenger;
    }

    @Override
    protected Boolean doInBackground(final Object... params) {
        // params is unused; the body comes only from getRequestString.
        HttpResult httpResult = sendRequest(getRequestString());
        Boolean result = false;
        if (httpResult == null) {
            result = false;
        } else if (checkTokenIsExpired(httpResult)) {
            result = false;
        } else {
            // Example: code 204 passes isSuccess, so parseResponse decides the final result; code
            // 500 fails it, so parseError runs and the result stays false.
            result = isSuccess(httpResult);
            String response = httpResult.getResult();
            if (result) {
                result = parseResponse(response);
            } else {
                parseError(response);
            }
        }
        return result;
    }

    /**
     * check if authentication token is expired
     */
    protected boolean checkTokenIsExpired(HttpResult httpResult) {
        // Runs before isSuccess, so a 401 body is never parsed by parseError and errorMessage
        // keeps its previous value.
        if (httpResult != null
                && TOKEN_EXPIRED_CODE == httpResult.getResultCode()) {
            XMPPServiceController
                    .sendToServiceCurrentClient(Message.obtain(null,
                            168));
            return true;
        }
        return false;
    }

    /**
     * check whether it is a success response or not
     */
    public static boolean isSuccess(HttpResult httpResult) {
        if (httpResult == null) {
            return false;
        }
        return isSuccess(httpResult.getResultCode());
    }

    public static boolean isSuccess(int resultCode) {
        // Only these three codes count as success; for example 202 does not.
        return resultCode == REQUEST_SUCCESS_CODE
                || resultCode == REQUEST_SUCCESS_CODE_ONE
                || resultCode == REQUEST_SUCCESS_CODE_FOUR;
    }

    /**
     * extract error message from response
     */
    protected void parseError(String response) {
        // Later keys win: "message" overrides "error", and "code" overrides "error_code". If the
        // JSON is malformed or a value has the wrong type, the error is logged and the fields keep
        // what was set before the failure.
        if (!StringUtil.isNull(response)) {
            try {
                JSONObject errorJsonObject = JSONObjectInstrumentation.init(response);
                if (errorJsonObject.has("error")) {
                    errorMessage = errorJsonObject.getString("error");
                }
                if (errorJsonObject.has("error_code")) {
                    errorCode = errorJsonObject.getInt("error_code");
                }
                if (errorJsonObject.has("message")) {
                    errorMessage = errorJsonObject.getString("message");
                }
                if (errorJsonObject.has("code")) {
                    errorCode = errorJsonObject.getInt("code");
                }
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }

    }

    /**
     * parse success response for a specific usage
     */
    protected abstract Boolean parseResponse(String response);

    protected abstract HttpResult sendRequest(String requestString);

    /**
     * Returns null only when getRequestJsonObject returns null; the default returns an empty
     * object, so subclasses that need a body must override it.
     */
    protected String getRequestString() {
        JSONObject jsonObject = getRequestJsonObject();
        if (jsonObject == null) {
            return null;
        } else if (! (jsonObject instanceof JSONObject)) {
            return jsonObject.toString();
        } else {
            return  JSONObjectInstrumentation.toString(jsonObject);
        }
    }

    protected JSONObject getRequestJsonObject() {
        return new JSONObject();
    }

    @Override
    protected Object getErrorObject() {
        return errorMessage;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // callComplete runs before the outcome is reported, for both success and failure.
        callComplete();
        if (result) {
            reportSuccess();
        } else {
            reportError();
        }
    }

}
