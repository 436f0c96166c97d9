/*
 * Sends a POST to the client API's payment/notification path with the target user's id in a JSON
 * body. The private helper builds the URL from the client API base, and the public method builds
 * the body and hands both to the shared request factory. The reply reaches the given callback
 * under the tag constant.
 */
package cn.norvero.bdlsspace.modules.paymentagent.requests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentAgentRequests extends ServerRequest {
	
	/**
	 * Tag sent with the request so the callback can tell this reply apart from other requests.
	 */
	public static final String TAG_POST_PAYMENT_AGENT_NOTIFICATION = "TAG_POST_PAYMENT_AGENT_NOTIFICATION";
	
	/**
	 * Appends two segments to the client API base, giving base/payment/notification.
	 */
	private static Uri.Builder getClientPaymentNotificationUrlBuilder() {
		Uri.Builder uriBuilder = getClientAPIUriBuilder();
		uriBuilder.appendPath("payment");
		uriBuilder.appendPath("notification");
		return uriBuilder;
	}

	public static void requestPaymentAgentNotificaton(Context context, NetworkResponseInterface callback, int target_user_id) {
		Uri.Builder uriBuilder = getClientPaymentNotificationUrlBuilder();
		JSONObject bodyObject = new JSONObject();
		try {
			bodyObject.put("target_user_id", target_user_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The URL builder is turned into a string here, and the two trailing nulls go straight
		// through to the factory.
		RequestFactory.makeObjectRequest(context, Request.Method.POST, uriBuilder.toString(), bodyObject, callback, TAG_POST_PAYMENT_AGENT_NOTIFICATION, null, null);
	}
}
