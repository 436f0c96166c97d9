/*
 * Stores and reads app settings such as language, country code, user and login identifiers, tokens
 * and app version in one private SharedPreferences file named by packName, through a process-wide
 * singleton. Each setter opens an editor, puts one key and calls apply, so the write reaches disk
 * asynchronously but later reads see it at once. removeUserCredentials chains several setters and
 * a key removal to clear login state in one call.
 */
package com.caltevan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.caltevan.akario.model.contentdata.LanguageType;
import com.caltevan.akario.model.contentdata.LoginType;

public class BstXMPPPreferences {

	private static BstXMPPPreferences prefer = null;
	private Context app = null;
	private SharedPreferences settings = null;
	/**
	 * Opens the same file as settings, so both fields read and write identical keys.
	 */
	private SharedPreferences feedsPreferences = null;
	public static final String packName = "akario.preferences";

	private BstXMPPPreferences(Context cxt) {
		// With a null Context both preference fields stay null; only getXMPPUserName checks for
		// that and returns null.
		if (null != cxt) {
			app = cxt;
			settings = app.getSharedPreferences(packName, Context.MODE_PRIVATE);
			feedsPreferences = app.getSharedPreferences(packName, Context.MODE_PRIVATE);
		}
	}

	public static BstXMPPPreferences getInstance(Context cxt) {
		// Only the first call builds the instance, so the Context passed then is kept for the
		// process and later arguments are ignored.
		if (null == prefer) {
			prefer = new BstXMPPPreferences(cxt);
		}
		return prefer;
	}

	public void changeLanguage(LanguageType type) {
		if (type == null) {
			return;
		}
		Editor editor = settings.edit();
		editor.putString("language", type.toString());
		editor.apply();
	}

	public LanguageType getLanguageType() {
		String language = settings.getString("language", null);
		// With no stored value the device locale decides: CHINESE when its language code ends in
		// "zh", otherwise ENGLISH.
		if (StringUtil.isNull(language)) {
			return (isZh() ? LanguageType.CHINESE : LanguageType.ENGLISH);
		}
		if (LanguageType.CHINESE.equals(language)) {
			return LanguageType.CHINESE;
		} else if (LanguageType.ENGLISH.equals(language)) {
			return LanguageType.ENGLISH;
		}
		// Any stored value matching neither constant also yields CHINESE.
		return LanguageType.CHINESE;
	}


	private boolean isZh() {
		return app.getResources().getConfiguration().locale.getLanguage()
				.endsWith("zh");
	}

	/**
	 * 设置当前国家代码
	 * 
	 * @param countryCode
	 */
	public void setCountryCode(String countryCode) {
		Editor editor = settings.edit();
		editor.putString("countrycode", countryCode);
		editor.apply();
	}

	/**
	 * 获取当前国家代码
	 * 
	 * @return
	 */
	public String getCountryCode() {
		return settings.getString("countrycode", "");
	}

	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	public String getUsername() {
		return settings.getString("username", "");
	}

	/**
	 * 设置用户名
	 * 
	 * @param username
	 */
	public void setUsername(String username) {
		Editor editor = settings.edit();
		editor.putString("username", username);
		editor.apply();
	}

	/**
	 * UII
	 * 
	 * @param client_id
	 */
	public void setClient_id(Integer client_id) {
		Editor editor = settings.edit();
		// A null id is stored as -1, so after removeUserCredentials getClient_id returns -1 rather
		// than the 0 default of a never-set key.
		editor.putInt("UII", client_id != null ? client_id : -1);
		editor.apply();
	}

	public Integer getClient_id() {
		return settings.getInt("UII", 0);
	}

	/**
	 * set xmpp username
	 * @param userId
	 */
	public void setXMPPUserName(String userId) {
		Editor editor = settings.edit();
		editor.putString("userid", userId);
		editor.apply();
	}
	
	public Integer getRestUserId() {
		return settings.getInt("rest_user_id", 0);
	}

	/**
	 * set rest userId
	 * @param userId
	 */
	public void setRestUserId(Integer userId) {
		// A null id leaves the stored value untouched; removeUserCredentials deletes the key
		// instead, after which getRestUserId returns 0.
		if(null != userId) {
			Editor editor = settings.edit();
			editor.putInt("rest_user_id", userId);
			editor.apply();
		}
	}
	
	/**
	 * set loginType
	 * @param loginType
	 */
	public void setLoginType(LoginType loginType) {
		String type = "";
		// Null becomes an empty string, which getLoginType later passes to LoginType.getType.
		if(null==loginType) {
			type = "";
		} else {
			type = loginType.toString();
		}
		Editor editor = settings.edit();
		editor.putString("logintype", type);
		editor.apply();
	}

	public LoginType getLoginType() {
		return LoginType.getType(settings.getString("logintype", null));
	}

	/**
	 * get xmpp username
	 * @return
	 */
	public String getXMPPUserName() {
		if (settings != null) {
			return settings.getString("userid", null);
		} else {
			return null;
		}
	}

	/**
	 * wechat scope
	 * 
	 * @return
	 */
	public String getWechatScope() {
		return settings.getString("scope", "");
	}

	/**
	 * set wechat code
	 * @param code
	 */
	public void setWechatCode(String code) {
		Editor editor = settings.edit();
		editor.putString("code", code);
		editor.apply();
	}

	public String getWechatCode() {
		return settings.getString("code", "");
	}

	/**
	 * set access token
	 * 
	 * @param token
	 */
	public void setToken(String token) {
		Editor editor = settings.edit();
		editor.putString("token", token);
		editor.apply();
	}

	public String getToken() {
		return settings.getString("token", "");
	}

	/**
	 * set refresh token
	 * @param token
	 */
	public void setRefreshToken(String token) {
		Editor editor = settings.edit();
		editor.putString("refresh_token", token);
		editor.apply();
	}

	public String getRefreshToken() {
		return settings.getString("refresh_token", "");
	}
	
	public String getAppVersion() {
		return settings.getString("version", "");
	}
	
	public void setAppVersion(String version) {
		Editor editor = settings.edit();
		editor.putString("version", version);
		editor.apply();
	}

	/**
	 * delete wechat code
	 */
	public void removeWechatInfo() {
		// Overwrites the code with an empty string rather than removing the key; getWechatCode
		// returns "" in both cases.
		setWechatCode("");
	}

	/**
	 * delete user token info
	 */
	public void removeUserCredentials() {
		setClient_id(null);
		settings.edit().remove("rest_user_id").apply();
		// Putting a null String through an editor removes that key, so these getters fall back to
		// their defaults afterwards, and getXMPPUserName returns null.
		setWechatCode(null);
		setToken(null);
		setRefreshToken(null);
		setXMPPUserName(null);
	}

}
