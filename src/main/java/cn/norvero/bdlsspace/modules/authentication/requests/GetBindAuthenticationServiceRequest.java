/*
 * Sends a user's real-name binding request to the CRM API. getBindAuthenticationServiceBuilder
 * gives the shared account path. getGetBindAuthenticationService then adds the current user's id
 * and "bind", packs the identity fields into a JSON body and posts it through RequestFactory. The
 * outcome reaches the given callback under TAG_GET_BIND_AUTHENTICATION.
 */
package cn.norvero.bdlsspace.modules.authentication.requests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBindAuthenticationServiceRequest extends ServerRequest {

	public static int FAILED_CODE_400001 = 400001;
	public static int FAILED_CODE_400002 = 400002;
	public static int FAILED_CODE_400003 = 400003;

	/**
	 * Accepted values for the credential_type field.
	 */
	public static final String IDCARD = "id_card";// 身份证
	public static final String PASSPORT = "passport";// 护照

	private static String TAG = GetBindAuthenticationServiceRequest.class.getSimpleName();
	public static String TAG_GET_BIND_AUTHENTICATION = "TAG_GET_BIND_AUTHENTICATION";

	/** requestParams */
	private static final String REAL_NAME = "real_name";// 真实姓名
	private static final String CREDENTIAL_TYPE = "credential_type";// 证件类型
	private static final String CREDENTIAL_NO = "credential_no";// 证件号码
	private static final String NATIONALITY = "nationality";// 国籍
	private static final String PHOTO = "photo";// 证件照片1
	private static final String SUB_PHOTO = "sub_photo";// 证件照片2

	/**
	 * Returns a fresh builder rooted at getRootCRMAPI with client/user/account appended; callers
	 * add the user-specific segments.
	 */
	public static Uri.Builder getBindAuthenticationServiceBuilder() {
		Uri.Builder uriBuilder = getRootCRMAPI();

		uriBuilder.appendPath("client");
		uriBuilder.appendPath("user");
		uriBuilder.appendPath("account");
		return uriBuilder;
	}

	public static void getGetBindAuthenticationService(Context context,
			NetworkResponseInterface networkResponseInterface, String real_name, String credential_type,
			String credential_no, String nationality, String photo, String sub_photo) {
		// A field is added only when StringUtil.isNull does not flag it, so omitted values are
		// absent from the body rather than sent empty. If a put throws, the exception is only
		// printed and the request still goes out with the fields added before it.
		JSONObject json = new JSONObject();
		try {
			if (!StringUtil.isNull(real_name)) {
				json.put(REAL_NAME, real_name);
			}
			if (!StringUtil.isNull(credential_type)) {
				json.put(CREDENTIAL_TYPE, credential_type);
			}
			if (!StringUtil.isNull(credential_no)) {
				json.put(CREDENTIAL_NO, credential_no);
			}
			if (!StringUtil.isNull(nationality)) {
				json.put(NATIONALITY, nationality);
			}
			if (!StringUtil.isNull(photo)) {
				json.put(PHOTO, photo);
			}
			if (!StringUtil.isNull(sub_photo)) {
				json.put(SUB_PHOTO, sub_photo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Uri.Builder uriBuilder = getBindAuthenticationServiceBuilder();
		// The resulting path ends in client/user/account/{current REST user id}/bind, for example
		// .../account/42/bind for user 42.
		uriBuilder.appendPath(String.valueOf(CurrentSession.getCurrentRestUserId()));
		uriBuilder.appendPath("bind");
		RequestFactory.makeObjectRequest(context, Request.Method.POST, uriBuilder.toString(), json,
				networkResponseInterface, TAG_GET_BIND_AUTHENTICATION, null);
	}

}
