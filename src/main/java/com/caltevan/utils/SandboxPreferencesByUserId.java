/*
 * Keeps per-user settings in the app-private "Sandbox" preferences file: one saved time, saved
 * times per extra ID, and a fingerprint on/off flag. Each key is prefixed with the user ID and an
 * underscore, so users share the file without clashing. getInstance caches one object and replaces
 * it whenever a different user ID is requested.
 */
package com.caltevan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SandboxPreferencesByUserId {
  private SharedPreferences sharedPreferences;

  private static final String PREF_NAME = "Sandbox";

  private static final String SAVE_FINGER_PRINT = "SAVE_FINGER_PRINT";

  private static final String SAVE_DATE = "SAVE_DATE";

  private static SandboxPreferencesByUserId instance = null;

  private String userId;
  private String preUser;

  public SandboxPreferencesByUserId(Context context, String userId) {
    this.sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    this.userId = userId;
    // Blank text or the word "null" leaves preUser null, and Java concatenation then puts the
    // literal prefix "null" in every key.
    if(!StringUtil.isNull(this.userId)){
      preUser = this.userId+"_";
    }
  }

  public String getPreUser(){
    return preUser;
  }

  public String getUserId() {
    return userId;
  }

  public static SandboxPreferencesByUserId getInstance(Context context, String userId) {
    // TextUtils.equals counts two nulls as equal, so repeated null user IDs reuse the cached
    // object.
    if (instance == null || !TextUtils.equals(instance.getUserId(), userId)) {
      instance = new SandboxPreferencesByUserId(context, userId);
    }
      return instance;
  }

  public void saveDate(long date){
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putLong(preUser+SAVE_DATE, date);
      editor.apply();
  }

  public long getDate(){
    return sharedPreferences.getLong(preUser+SAVE_DATE, 0);
  }

  public void saveDefineDate(long date, String preXMPPID) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    // Example: user "u1" with ID "abc" writes key "u1_abc_SAVE_DATE", which is separate from the
    // "u1_SAVE_DATE" key used by saveDate.
    editor.putLong(preUser + preXMPPID + "_" + SAVE_DATE, date);
    editor.apply();
  }

  public long getDefineDate(String preXMPPID) {
    return sharedPreferences.getLong(preUser + preXMPPID + "_" + SAVE_DATE, 0);
  }


  public void  saveFingerPrint(boolean isEnable){
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean(preUser+SAVE_FINGER_PRINT,isEnable);
    editor.apply();
  }

  public boolean getFingerPrint(){
    return sharedPreferences.getBoolean(preUser+SAVE_FINGER_PRINT,false);
  }

}
