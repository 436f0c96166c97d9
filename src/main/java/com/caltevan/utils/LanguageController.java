/*
 * Turns the current language into one of two language preference strings, 'zh-cn,zh;q=0.5' or
 * 'en-us,en;q=0.5', taken either from the device default locale or from the language stored in
 * BstXMPPPreferences; every case other than English yields the Chinese string.
 */
package com.caltevan.utils;

import android.content.Context;

import java.util.Locale;

public class LanguageController {

    public static final String LANGUAGE_ZH = "zh-cn,zh;q=0.5";

    public static final String LANGUAGE_EN = "en-us,en;q=0.5";

    public static final String LANGUAGE_ZH_VALUE = "zh";

    public static final String LANGUAGE_EN_VALUE = "en";
    
    public static final String LANGUAGE_ENGLISH_VALUE = "English";
    
    public static final String LANGUAGE_Chinese_VALUE = "Chinese";
    
    public static String getStrLanguage(){
        String language = Locale.getDefault().getLanguage();
        // Only 'zh' and 'en' pass through; any other device language, for example 'fr', is
        // reported as 'zh'.
        return LANGUAGE_ZH_VALUE.equals(language)?LANGUAGE_ZH_VALUE:
            (LANGUAGE_EN_VALUE.equals(language)?LANGUAGE_EN_VALUE:LANGUAGE_ZH_VALUE);
    }
    
    public static String getLanguageCode(){
        String language = getStrLanguage();
        return LANGUAGE_ZH_VALUE.equals(language)?LANGUAGE_ZH:
            (LANGUAGE_EN_VALUE.equals(language)?LANGUAGE_EN:LANGUAGE_ZH);
    }
    
    public static String getLanguageCode(Context context){
        String language = BstXMPPPreferences.getInstance(context).getLanguageType().toString();
        // Compared with the stored LanguageType's toString: only a value equal to 'English'
        // selects the English code, and every other value gives the Chinese one.
        return LANGUAGE_Chinese_VALUE.equals(language)?LANGUAGE_ZH:
            (LANGUAGE_ENGLISH_VALUE.equals(language)?LANGUAGE_EN:LANGUAGE_ZH);
    }
}
