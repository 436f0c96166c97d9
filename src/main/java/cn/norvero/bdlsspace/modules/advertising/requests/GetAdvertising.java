/*
 * Builds the client API address with an "advertising" path segment and hands a GET request for it
 * to the shared request factory. The caller's callback and both tags are passed through unchanged.
 */
package cn.norvero.bdlsspace.modules.advertising.requests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;

/**
 * Description: 请求广告.
 */

public class GetAdvertising extends ServerRequest {

	/**
	 * 请求广告.
	 */
	public static void makeRequest(Context context, NetworkResponseInterface networkResponseInterface, String requestTag, Object objectTag) {
		Uri.Builder builder = getClientAPIUriBuilder();
		// appendPath encodes this one segment and adds it after whatever path the base builder
		// already holds, so the endpoint is that path followed by /advertising.
		builder.appendPath("advertising");

		// 0 = GET
		RequestFactory.makeObjectRequest(
				context,
				Request.Method.GET,
				builder.toString(),
				null,
				networkResponseInterface,
				requestTag,
				objectTag,
				null);
	}
}
