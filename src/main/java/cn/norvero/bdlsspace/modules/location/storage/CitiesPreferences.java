/*
 * Stores the chosen city and a cached city list in shared preferences, with one cached instance
 * per preference name. The selected city's id, name, key and coordinates are saved field by field,
 * and getSelectedCityModel reads them back together. The city list is saved with the save time
 * appended as its last element, and getCityList drops the list once that time is more than thirty
 * minutes old. The selected id is kept under one of two keys, chosen by the kind of activity
 * passed in.
 */
package cn.norvero.bdlsspace.modules.location.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.norvero.bdlsspace.CommonPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONArrayInstrumentation;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.ui.activities.MenuActivityNoCollapsing;

import com.caltevan.models.CityModel;

import java.util.HashMap;

import org.json.JSONArray;

@AnalystInstrumented
public class CitiesPreferences extends CommonPreferences {

    /**
     * This is the city list's cache lifetime in milliseconds: 1800000 ms is 30 minutes.
     */
    private final static long MAX_LIFE_TIME = 1800000;
    private static final String CITIES_LIST = "cities_list";
    private static final String SELECTED_CITY_ID = "selected_city_id";
    private static final String SELECTED_CITY_INNER_ID = "selected_city_inner_id";
    private static final String SELECTED_CITY_NAME = "selected_city_name";
    private static final String SELECTED_CITY_KEY = "selected_city_key";
    private static final String SELECTED_CITY_LONGITUDE = "selected_city_longitude";
    private static final String SELECTED_CITY_LATITUDE = "selected_city_latitude";
    private static final String SELECTED_CITY_LANGUAGE = "selected_city_language";
    /**
     * Instances are keyed by preference name. A later call with the same key returns the first
     * instance, so the context given on that call is not used.
     */
    private static final HashMap<String, CitiesPreferences> instances = new HashMap<>();

    public static CitiesPreferences getInstance(Context context, String prefKey) {
        CitiesPreferences instance;
        instance = instances.get(prefKey);
        if (instance == null) {
            instance = new CitiesPreferences(context, prefKey);
            instances.put(prefKey, instance);
        }
        return instance;
    }

    private CitiesPreferences(Context context, String prefKey) {
        super(context, prefKey);
    }

    /**
     * Builds the model from the separately stored values, taking the id from the key that matches
     * the activity type. Coordinates are stored as strings and parsed here, so missing values give
     * 0.0, while a stored string that is not a number makes parseDouble throw
     * NumberFormatException.
     */
    public CityModel getSelectedCityModel(Activity context) {
        CityModel cityModel = new CityModel();
        cityModel.setId(getSelectedCityId(context));
        cityModel.setKey(getCityKey());
        cityModel.setName(getSelectedCityName());
        cityModel.setLongitude(Double.parseDouble(getCityLongitude()));
        cityModel.setLatitude(Double.parseDouble(getCityLatitude()));
        return cityModel;
    }

    public void saveCityLatitude(String cityKey) {
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putString(SELECTED_CITY_LATITUDE, cityKey);
        e.apply();
    }

    public String getCityLatitude() {
        return sharedPreferences.getString(SELECTED_CITY_LATITUDE, "0.0");
    }

    public void saveCityLongitude(String cityKey) {
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putString(SELECTED_CITY_LONGITUDE, cityKey);
        e.apply();
    }

    public String getCityLongitude() {
        return sharedPreferences.getString(SELECTED_CITY_LONGITUDE, "0.0");
    }

    public void saveCityList(JSONArray cityList) {
        SharedPreferences.Editor e = sharedPreferences.edit();
        // The save time is appended to the caller's array itself, so that array gains one element.
        // With a null list, putString stores null, which SharedPreferences treats as removing the
        // key.
        if (cityList != null)
            cityList.put(System.currentTimeMillis());
        e.putString(CITIES_LIST, cityList != null ?
                cityList instanceof JSONArray ? JSONArrayInstrumentation.toString(cityList) : cityList.toString() : null);
        e.apply();
    }

    public JSONArray getCityList() {
        JSONArray cityList;
        try {
            cityList = JSONArrayInstrumentation.init(sharedPreferences.getString(CITIES_LIST, ""));
            // The last element is the save time written by saveCityList. Example: saved at 1000000
            // ms and read at 2900000 ms gives 1000000 < 2900000 - 1800000 = 1100000, so the cache
            // is cleared and null is returned. A list that has not expired is returned with the
            // time still as its last element, so readers must skip it.
            if (cityList.getLong(cityList.length() - 1) < System.currentTimeMillis() - MAX_LIFE_TIME) {
                this.saveCityList(null);
                cityList = null;
            }
        } catch (Exception e) {
            cityList = null;
        }
        return cityList;
    }

    public void saveSelectedCityId(Activity context, int selectedCityId) {
        SharedPreferences.Editor e = sharedPreferences.edit();
        // Only these two activity types write a value. For any other activity the editor is
        // applied with no change.
        if (context instanceof NewMainActivity)
            e.putInt(SELECTED_CITY_ID, selectedCityId);
        else if (context instanceof MenuActivityNoCollapsing)
            e.putInt(SELECTED_CITY_INNER_ID, selectedCityId);
        e.apply();
    }

    public int getSelectedCityId(Activity context) {
        // Any activity that is not a NewMainActivity reads the inner key. A result of -1 means
        // nothing was saved under that key.
        return context instanceof NewMainActivity ?
                sharedPreferences.getInt(SELECTED_CITY_ID, -1) : sharedPreferences.getInt(SELECTED_CITY_INNER_ID, -1);
    }

    public void saveSelectedCityListLanguage(String cityKey) {
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putString(SELECTED_CITY_LANGUAGE, cityKey);
        e.apply();
    }

    public String getSelectedCityListLanguage() {
        return sharedPreferences.getString(SELECTED_CITY_LANGUAGE, "");
    }

    public void saveSelectedCityName(String cityKey) {
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putString(SELECTED_CITY_NAME, cityKey);
        e.apply();
    }

    public String getSelectedCityName() {
        return sharedPreferences.getString(SELECTED_CITY_NAME, null);
    }

    public void saveCityKey(String cityKey) {
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putString(SELECTED_CITY_KEY, cityKey);
        e.apply();
    }

    public String getCityKey() {
        return sharedPreferences.getString(SELECTED_CITY_KEY, null);
    }
}
