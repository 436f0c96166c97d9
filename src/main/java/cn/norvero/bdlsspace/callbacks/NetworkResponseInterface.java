/*
 * Listener for Volley request results, each tagged with a request tag and an extra object. Success
 * arrives as a String, JSONObject or JSONArray, and errors arrive with a status and VolleyError.
 */
package cn.norvero.bdlsspace.callbacks;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public interface NetworkResponseInterface {
    public void onError(String tag, Object object, int status, VolleyError error);
    public void onSuccess(String tag, Object object, String response);
    public void onSuccess(String tag, Object object, JSONObject jsonObject);
    public void onSuccess(String tag, Object object, JSONArray jsonArray);
    public void onNetworkUnAvailable(String tag, Object object, boolean isNetworkAvailable);
}
