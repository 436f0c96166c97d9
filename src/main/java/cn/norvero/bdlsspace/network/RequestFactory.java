/*
 * Each of the three public factory methods follows the same path. checkNetwork runs first and can
 * stop the call. Then an anonymous Volley request subclass is built: its success listener forwards
 * the parsed reply, its error listener comes from createErrorListener, and its getHeaders merges
 * headers through createHeaders. Last, the request is queued with RequestServer under the tag. The
 * shorter overloads only fill in a null object or null params. No state is kept between calls, and
 * the listeners hand the tag and the caller's object back unchanged.
 */
package cn.norvero.bdlsspace.network;

import android.content.Context;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.caltevan.network.requestServer.RequestServer;
import com.caltevan.utils.RequestHeaderUtils;
import com.caltevan.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the app's Volley requests and queues them under their tag. Every request carries the
 * default headers (authorization, language...) plus the given ones. Replies come back to the
 * callback with the tag and the caller's object: a JSON object, a JSON array or a string on
 * success; on failure onError with the HTTP status, or -1 when no response came. With no network
 * nothing is sent, onNetworkUnAvailable is called and null is returned; otherwise the queued
 * request is returned.
 */
public class RequestFactory {

    /**
     * Status passed to onError when the VolleyError carries no network response, so a callback can
     * tell "no reply at all" from a real HTTP status such as 404 or 500.
     */
    private static final int NO_RESPONSE = -1;

    public static JsonObjectRequest makeObjectRequest(Context context, int method, String url, JSONObject jsonRequest,
                                                      NetworkResponseInterface callback, String tag, Map<String, String> headers) {
        // Passes a null object, so onSuccess, onError and onNetworkUnAvailable all receive null as
        // the caller's object.
        return makeObjectRequest(context, method, url, jsonRequest, callback, tag, null, headers);
    }

    public static JsonObjectRequest makeObjectRequest(final Context context, int method, String url, JSONObject jsonRequest,
                                                      final NetworkResponseInterface callback, final String tag, final Object object,
                                                      final Map<String, String> headers) {
        // Stops before any request is built. The callback has already been told through
        // onNetworkUnAvailable, and the caller gets null instead of a request.
        if (!checkNetwork(context, callback, tag, object)) {
            return null;
        }
        JsonObjectRequest request = new JsonObjectRequest(method, url, jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The callback may be null, in which case the reply is parsed and then
                        // dropped.
                        if (callback != null) {
                            callback.onSuccess(tag, object, response);
                        }
                    }
                }, createErrorListener(callback, tag, object)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls this when it performs the request, so the headers are built then
                // rather than when the factory method runs.
                return createHeaders(context, headers);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // A reply without a body (e.g. 204 to a DELETE) counts as an empty object.
                if (response.data == null || response.data.length == 0) {
                    // Without this, the superclass would parse an empty string, which JSONObject
                    // rejects, and an empty but successful reply would reach the error listener as
                    // a parse failure.
                    return Response.success(new JSONObject(), HttpHeaderParser.parseCacheHeaders(response));
                }
                // A non-empty body goes through normal JsonObjectRequest parsing, which reports a
                // parse error to the error listener when the body is not a JSON object.
                return super.parseNetworkResponse(response);
            }
        };
        // The same tag labels the queued request and every callback made for it.
        RequestServer.addToRequestQueue(request, tag);
        return request;
    }

    public static JsonArrayRequest makeArrayRequest(Context context, int method, String url, JSONArray jsonRequest,
                                                    NetworkResponseInterface callback, String tag, Map<String, String> headers) {
        // Passes a null object, just as the short makeObjectRequest overload does.
        return makeArrayRequest(context, method, url, jsonRequest, callback, tag, null, headers);
    }

    public static JsonArrayRequest makeArrayRequest(final Context context, int method, String url, JSONArray jsonRequest,
                                                    final NetworkResponseInterface callback, final String tag, final Object object,
                                                    final Map<String, String> headers) {
        if (!checkNetwork(context, callback, tag, object)) {
            return null;
        }
        JsonArrayRequest request = new JsonArrayRequest(method, url, jsonRequest,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (callback != null) {
                            callback.onSuccess(tag, object, response);
                        }
                    }
                }, createErrorListener(callback, tag, object)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return createHeaders(context, headers);
            }

            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                // A reply without a body counts as an empty array.
                if (response.data == null || response.data.length == 0) {
                    // Here the empty body becomes an empty JSONArray, so a DELETE or PATCH that
                    // answers with no body still reaches onSuccess instead of failing JSON
                    // parsing.
                    return Response.success(new JSONArray(), HttpHeaderParser.parseCacheHeaders(response));
                }
                return super.parseNetworkResponse(response);
            }
        };
        RequestServer.addToRequestQueue(request, tag);
        return request;
    }

    public static StringRequest makeStringRequest(Context context, int method, String url, NetworkResponseInterface callback,
                                                  String tag, Object object, Map<String, String> headers) {
        // Passes null params, so no form body is sent.
        return makeStringRequest(context, method, url, callback, tag, object, null, headers);
    }

    /**
     * params, when given, are sent as the form body of a POST or PUT.
     */
    public static StringRequest makeStringRequest(final Context context, int method, String url,
                                                  final NetworkResponseInterface callback, final String tag, final Object object,
                                                  final Map<String, String> params, final Map<String, String> headers) {
        if (!checkNetwork(context, callback, tag, object)) {
            return null;
        }
        StringRequest request = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onSuccess(tag, object, response);
                        }
                    }
                }, createErrorListener(callback, tag, object)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return createHeaders(context, headers);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley's default getBody sends no body when this is null. A non-empty map is
                // form-encoded for methods that carry a body, e.g. {a=1, b=x y} becomes a=1&b=x+y.
                return params;
            }
        };
        RequestServer.addToRequestQueue(request, tag);
        return request;
    }

    /**
     * Returns false, after telling the callback, when the device has no network.
     */
    private static boolean checkNetwork(Context context, NetworkResponseInterface callback, String tag, Object object) {
        // A null context skips the check entirely and the request goes ahead, so callers without a
        // Context still reach the network.
        if (context != null && !Utils.isNetworkAvailable(context)) {
            if (callback != null) {
                // The third argument is passed as false from here.
                callback.onNetworkUnAvailable(tag, object, false);
            }
            return false;
        }
        return true;
    }

    private static Response.ErrorListener createErrorListener(final NetworkResponseInterface callback,
                                                              final String tag, final Object object) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // An error without a network response is reported as NO_RESPONSE (-1), and one
                    // with a response passes its code, e.g. 401. A null error also gives -1 and is
                    // handed on as null.
                    int status = (error != null && error.networkResponse != null)
                            ? error.networkResponse.statusCode : NO_RESPONSE;
                    callback.onError(tag, object, status, error);
                }
            }
        };
    }

    private static Map<String, String> createHeaders(Context context, Map<String, String> headers) {
        // A fresh map per call, so neither the defaults map nor the caller's map is changed by the
        // merge.
        Map<String, String> all = new HashMap<>();
        Map<String, String> defaults = RequestHeaderUtils.createDefaultHeaders(context);
        if (defaults != null) {
            all.putAll(defaults);
        }
        if (headers != null) {
            // Caller headers are copied last and so win on a clash: defaults {X-A: en} with
            // headers {X-A: zh} send X-A: zh.
            all.putAll(headers);
        }
        return all;
    }
}
