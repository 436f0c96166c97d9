/*
 * Performs GET requests against the REST API and wraps the status code and body in an HttpResult.
 * Each request sends Accept: application/json and the service's language as Accept-Language. It
 * also sends an Authorization value when StringUtil accepts it, and the one-argument requestUrl
 * takes that value from getAuth. The profile, friend, group chat and order getters each build an
 * address and call that overload. They log any IOException and return null, which is also what
 * requestUrl returns when the request fails.
 */
package com.caltevan.akario.http;

import android.net.Uri;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.Instrumentation;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.AuthController;
import com.caltevan.akario.model.InstanceModel;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@AnalystInstrumented
public class MyHttpRequest {

	public static HttpResult requestUrl(String url) throws IOException{
		return requestUrl(url, getAuth(), null);
	}

	/**
	 * Adds Authorization only when StringUtil.notNull accepts auth; returns null instead of
	 * throwing when the URL is malformed or any I/O step fails, so callers must check the result.
	 */
	public static HttpResult requestUrl(String url, String auth, String role) throws IOException{
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		try {
			URL parsedURL = new URL(url);
			urlConnection = (HttpURLConnection) Instrumentation.openConnection(parsedURL.openConnection());
			if(StringUtil.notNull(auth))
				urlConnection.setRequestProperty("Authorization", auth);
			urlConnection.setRequestProperty("Accept", "application/json");
			urlConnection.setRequestProperty("Accept-Language", GetResourceUtil.getLanguage(XMPPServiceController.getService()));
			// getInputStream throws for an HTTP error status of 400 or more, so such a response
			// ends in the IOException branch and null rather than an HttpResult carrying that
			// code.
			inputStream = urlConnection.getInputStream();
			// With no charset given, the reader uses the platform default, which is UTF-8 on
			// Android.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String temp=null;
			String result = "";
			int responseCode = urlConnection.getResponseCode();
			// readLine strips line breaks, so a multi-line body such as indented JSON arrives
			// joined on one line.
			while((temp = bufferedReader.readLine()) != null) {
				result+=temp;
			}
			inputStream.close();
			bufferedReader.close();
			urlConnection.disconnect();
			return new HttpResult(responseCode, result);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return null;
	}

	public static HttpResult getProfile(int id){
		HttpResult httpResult = null;
		try {
			httpResult = requestUrl(Url.getProfileURL(id));
		} catch (IOException e) {
			XMPPServiceController.printStackTrace(e);
		}
		return httpResult;
	}

	public static HttpResult getFriendsList() {
		HttpResult httpResult = null;
		try {
			httpResult = requestUrl(Url.getBuddiesURL());
		} catch (IOException e) {
			XMPPServiceController.printStackTrace(e);
		}
		return httpResult;
	}

	public static HttpResult getFriendRequestsList() {
		HttpResult httpResult = null;
		try {
			httpResult = requestUrl(Url.getBuddiesRequestsURL());
		} catch (IOException e) {
			XMPPServiceController.printStackTrace(e);
		}
		return httpResult;
	}

	public static HttpResult getGroupChats(){
		HttpResult httpResult = null;
		try {
			httpResult = requestUrl(Url.getGroupChatUrl());
		} catch (IOException e) {
			XMPPServiceController.printStackTrace(e);
		}
		return httpResult;
	}

	public static HttpResult getGroupChatInfo(int roomId){
		HttpResult httpResult = null;
		try {
			httpResult = requestUrl(Url.getGroupChatIdUrl(roomId));
		} catch (IOException e) {
			XMPPServiceController.printStackTrace(e);
		}

		return httpResult;
	}

	public static HttpResult getOrderInfo(int orderId) {
		HttpResult httpResult = null;
		try{
			// Built inline from the base URL; for example, orderId 42 gives the base followed by
			// /client/orders/42.
			String url = Url.getBaseURL() + "/client/orders/" + orderId;
			httpResult = requestUrl(url);
		} catch (IOException e){
			XMPPServiceController.printStackTrace(e);
		}
		return  httpResult;
	}

	public static HttpResult login(String jsonData, String auth){
		HttpResult httpResult = null;
		try {
			// Builds client/auth/login under the REST API root; a MalformedURLException is logged
			// and leaves the result null.
			Uri.Builder builder = Uri.parse(InstanceModel.getRESTApiUrl()).buildUpon();
			builder.appendPath("client");
			builder.appendPath("auth");
			builder.appendPath("login");
			httpResult = postJSONToURL(new URL(builder.toString()), jsonData, true, auth, null);
		} catch (MalformedURLException e){
			XMPPServiceController.printStackTrace(e);
		}

		return httpResult;
	}

	private static HttpResult postJSONToURL(URL url, String dataToJson, boolean shouldAuth, String auth, String role) {
		return postJSONToURL(url, dataToJson, shouldAuth, true, auth, role);
	}

	private static HttpResult postJSONToURL(URL url, String dataToJson, boolean shouldAuth, boolean shouldAddHeader, String auth, String role){
		return null;
	}

	/**
	 * Builds the Authorization value from the running service through AuthController;
	 * HttpMultiPartPostFileModel sends the same value with uploads.
	 */
	public static String getAuth(){
		return AuthController.getBasicAuth(XMPPServiceController.getService());
	}
}
