/*
 * Stores a per-user JSON contact list in shared preferences through CommonPreferences. getInstance
 * keeps one instance per username in a static map, creating it on first use. The list is written
 * as a string and parsed back on read.
 */
package cn.norvero.bdlsspace.modules.buddies.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norvero.bdlsspace.CommonPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONArrayInstrumentation;

import java.util.HashMap;

import org.json.JSONArray;

@AnalystInstrumented
public class BuddiesPreferences extends CommonPreferences {
  private static final String CONTACT_LIST = "contact_list";

  /**
   * Keyed by username; the context passed on the first call for a name is the one that instance
   * keeps.
   */
  private static final HashMap<String, BuddiesPreferences> instances = new HashMap<>();

  public static BuddiesPreferences getInstance(Context context, String userName) {
    BuddiesPreferences preferences = instances.get(userName);
    if (preferences != null) {
      return preferences;
    } else {
      preferences = new BuddiesPreferences(context, userName);
      instances.put(userName, preferences);
      return preferences;
    }
  }

  private BuddiesPreferences(Context context, String userName) {
    super(context, userName);
  }


  public void saveContactListResponse(JSONArray jsonArray) {
    SharedPreferences.Editor localEditor = sharedPreferences.edit();
    String localContactsStr = null;
    if (jsonArray != null)
      localContactsStr = JSONArrayInstrumentation.toString(jsonArray);
    // A null array stores a null string, which SharedPreferences treats as removing the key. apply
    // writes asynchronously.
    localEditor.putString(CONTACT_LIST, localContactsStr);
    localEditor.apply();
  }

  public JSONArray getContactListResponse() {
    JSONArray result = null;
    try {
      // Any parse or read failure is swallowed, and the method then returns null.
      result = JSONArrayInstrumentation.init(sharedPreferences.getString(CONTACT_LIST, ""));
    } catch (Exception e) {
    }

    return result;
  }
}
