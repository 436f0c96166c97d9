/*
 * Turns an authentication-result JSON object into an AuthenticationResultModel, copying the
 * "status" string and the integer "id" through JsonUtils; a null object yields null instead of an
 * empty model.
 */
package cn.norvero.bdlsspace.modules.authentication.parsers;

import cn.norvero.bdlsspace.modules.authentication.model.AuthenticationResultModel;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class AuthenticationResultParser extends BaseParser {

	public static AuthenticationResultModel psarseAuthenticationResult(JSONObject data) {
		if (data == null) {
			return null;
		}
		AuthenticationResultModel authenticationResultModel = new AuthenticationResultModel();
		authenticationResultModel.setAuthenticationStatus(JsonUtils.getString(data, "status"));
		authenticationResultModel.setId(JsonUtils.getInt(data, "id"));
		return authenticationResultModel;
	}
}
