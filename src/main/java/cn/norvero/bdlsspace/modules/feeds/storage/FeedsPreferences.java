/*
 * Caches raw feed JSON arrays in shared preferences so feed lists can show the last server
 * response before a refresh. One instance is kept per preference file name. Each feed list has a
 * save and get pair, with a fixed key for the all, building, company and buddy lists and one
 * formatted key per user for a user's own feed. Saves are written asynchronously, and reads turn
 * any failure into null.
 */
package cn.norvero.bdlsspace.modules.feeds.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norvero.bdlsspace.CommonPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONArrayInstrumentation;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

@AnalystInstrumented
public class FeedsPreferences extends CommonPreferences {
  //different instances for different users
  private static final HashMap<String, FeedsPreferences> instances = new HashMap<>();

  //to get a single instance per preference name
  public static FeedsPreferences getInstance(Context context, String preference_name) {
    // The first Context given for a name builds the instance; later calls with the same name
    // return it and ignore their Context.
    FeedsPreferences feedsPreferences = instances.get(preference_name);
    if(feedsPreferences!=null){
      return feedsPreferences;
    }else{
      feedsPreferences =new FeedsPreferences(context,preference_name);
      // Entries are never removed, so each instance lives as long as the class.
      instances.put(preference_name,feedsPreferences);
      return feedsPreferences;
    }
  }

  protected FeedsPreferences(Context context, String preference_name) {
    super(context, preference_name);
  }



  /*
   * Keys
   */
  // user feeds
  private final static String USER_FEEDS = "user_%d";

  /*
   * User Feeds
   */
  public void saveUserFeedsRespone(JSONArray response, int user_id) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so user 42 always maps to
    // the key "user_42".
    final String key = String.format(Locale.ENGLISH, USER_FEEDS, user_id);
    // A null response stores null, which SharedPreferences treats as removing the key, so the next
    // read falls back to its default.
    editor.putString(key, response == null ? null : JSONArrayInstrumentation.toString(response));
    // apply updates the in-memory values at once and writes to disk in the background, so a read
    // right after sees the new value but no write error is reported.
    editor.apply();
  }

  public JSONArray getUserFeedsResponse(int user_id) {
    try {
      String key = String.format(Locale.ENGLISH, USER_FEEDS, user_id);
      // A missing key reads as the empty default; any exception from parsing is swallowed below
      // and null is returned, so callers must accept null.
      return JSONArrayInstrumentation.init(sharedPreferences.getString(key, ""));
    } catch (Exception e) {
    }
    return null;
  }
  /*
   * all Feeds
   */
  private final static String ALL_FEEDS = "all_feeds";
  /**
   * Each feed list has its own key, so the lists are cached independently within the same
   * preference file.
   */
  private final static String BUILDING_FEEDS = "building_feeds";
  private final static String COMPANY_FEEDS = "company_feeds";
  private final static String BUDDY_FEEDS = "buddy_feeds";
  /**
   * Same write rules as saveUserFeedsRespone: null removes the entry and the write is
   * asynchronous.
   */
  public void saveAllFeedsResponse(JSONArray response) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    final String key = ALL_FEEDS;
    editor.putString(key, response == null ? null : JSONArrayInstrumentation.toString(response));
    editor.apply();
  }

  /**
   * Same read rules as getUserFeedsResponse: nothing stored or a value that fails to parse gives
   * null.
   */
  public JSONArray getAllFeedsResponse() {
    try {
      String key = ALL_FEEDS;
      return JSONArrayInstrumentation.init(sharedPreferences.getString(key, ""));
    } catch (Exception e) {
    }
    return null;
  }
  public void saveBuildingFeedsResponse(JSONArray response) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    final String key = BUILDING_FEEDS;
    editor.putString(key, response == null ? null : JSONArrayInstrumentation.toString(response));
    editor.apply();
  }

  public JSONArray getBuildingFeedsResponse() {
    try {
      String key = BUILDING_FEEDS;
      return JSONArrayInstrumentation.init(sharedPreferences.getString(key, ""));
    } catch (Exception e) {
    }
    return null;
  }
  public void saveCompanyFeedsResponse(JSONArray response) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    final String key = COMPANY_FEEDS;
    editor.putString(key, response == null ? null : JSONArrayInstrumentation.toString(response));
    editor.apply();
  }

  public JSONArray getCompanyFeedsResponse() {
    try {
      String key = COMPANY_FEEDS;
      return JSONArrayInstrumentation.init(sharedPreferences.getString(key, ""));
    } catch (Exception e) {
    }
    return null;
  }
  public void saveBuddyFeedsResponse(JSONArray response) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    final String key = BUDDY_FEEDS;
    editor.putString(key, response == null ? null : JSONArrayInstrumentation.toString(response));
    editor.apply();
  }

  public JSONArray getBuddyFeedsResponse() {
    try {
      String key = BUDDY_FEEDS;
      return JSONArrayInstrumentation.init(sharedPreferences.getString(key, ""));
    } catch (Exception e) {
    }
    return null;
  }
}
