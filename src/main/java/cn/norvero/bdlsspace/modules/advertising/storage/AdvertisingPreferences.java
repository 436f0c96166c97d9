/*
 * Caches one advertising JSON object in shared preferences as a string under a fixed key. Save
 * turns the object into text, and get parses the text back. A single lazily created instance
 * serves every caller, so saves and reads go through the same object.
 */
package cn.norvero.bdlsspace.modules.advertising.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norvero.bdlsspace.CommonPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;

import org.json.JSONObject;

/**
 * Description: 广告页面数据缓存.
 */
@AnalystInstrumented

public class AdvertisingPreferences extends CommonPreferences {
	private static final String ADVERTISING_MODEL= "advertising_model";

	private static AdvertisingPreferences instance = null;

	public static AdvertisingPreferences getInstance(Context context) {
		if (instance == null)
			instance = new AdvertisingPreferences(context);
		return instance;
	}

	private AdvertisingPreferences(Context context) {
		super(context);
	}

	public void saveAdvertisingModel(JSONObject advertisingModel){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Passing null stores null, which on Android removes the key, so a later read falls back
		// to the empty default.
		editor.putString(ADVERTISING_MODEL, advertisingModel != null ? JSONObjectInstrumentation.toString(advertisingModel) : null);
		// apply updates the in-memory copy at once and writes to disk in the background, so a get
		// right after this sees the new value.
		editor.apply();
	}

	public JSONObject getAdvertisingModel(){
		JSONObject result = null;
		try {
			// Any exception from parsing the stored text is swallowed and result stays null, so
			// callers must treat null as no cached model.
			result = JSONObjectInstrumentation.init(sharedPreferences.getString(ADVERTISING_MODEL, ""));
		} catch (Exception e) {

		}
		return result;
	}
}
