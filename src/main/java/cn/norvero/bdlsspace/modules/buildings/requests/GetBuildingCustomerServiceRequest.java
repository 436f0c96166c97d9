/*
 * Sends a POST request for building customer-service info to the client customerservice path under
 * the API root. getBuildingCustomerServiceBuilder builds that URI.
 * getGetBuildingCustomerServiceInfo puts the building id and tag into a JSON body and hands URI,
 * body and callback to RequestFactory under TAG_GET_SERVICE_INFO.
 */
package cn.norvero.bdlsspace.modules.buildings.requests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBuildingCustomerServiceRequest extends ServerRequest {

    public static final String CUSTOMER="customer";
    private final static String REQUESTTAG = "customerservice";
    /**
     * Passed to RequestFactory as the tag of every request made here; it is public and not final.
     */
    public static String TAG_GET_SERVICE_INFO = "TAG_GET_SERVICE_INFO";
    private static String TAG = GetBuildingCustomerServiceRequest.class.getSimpleName();


    public static Uri.Builder getBuildingCustomerServiceBuilder() {


        // Starts from the API root URI; "client" and then "customerservice" are appended, in that
        // order.
        Uri.Builder builder = getRootAPIUriBuilder();

        builder.appendPath("client");
        builder.appendPath(REQUESTTAG);

        return builder;
    }

    public static void getGetBuildingCustomerServiceInfo(Context context, NetworkResponseInterface callback, int buildingId, String tag) {
        JSONObject dataJsonObject = new JSONObject();
        // The keys are non-null literals, so put is not expected to throw here and the catch only
        // prints the trace.
        try {
            dataJsonObject.put("building_id", buildingId);
            // Under org.json rules a null tag removes the key, so the body would then carry only
            // building_id.
            dataJsonObject.put("tag", tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // method is POST
        RequestFactory.makeObjectRequest(context, Request.Method.POST, getBuildingCustomerServiceBuilder().toString(), dataJsonObject, callback, TAG_GET_SERVICE_INFO, null);
    }



}
