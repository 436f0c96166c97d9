/*
 * Switches the app's resource locale between simplified Chinese and English and stores the choice
 * in BstXMPPPreferences. decideChangeLanguage compares the configuration's current locale with the
 * wanted language and calls changeLanguage when they differ or when the current locale is neither
 * of the two. A null context makes both methods do nothing.
 */
package com.caltevan.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.caltevan.akario.model.contentdata.LanguageType;

import java.util.Locale;

public class LanguageUtil {
    public static void changeLanguage(Context context, LanguageType languageType) {
        if(context != null) {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // Any LanguageType other than CHINESE gets English resources, but the preference still
            // stores the value that was passed in.
            switch(languageType) {
                case CHINESE:
                    configuration.locale = Locale.SIMPLIFIED_CHINESE;
                    break;
                case ENGLISH:
                    configuration.locale = Locale.ENGLISH;
                    break;
                default:
                    configuration.locale = Locale.ENGLISH;
                    break;
            }
            // updateConfiguration changes the shared Resources in place, so strings and layouts
            // loaded after this call use the new locale; text already on screen is not reloaded by
            // this call.
            resources.updateConfiguration(configuration, displayMetrics);
            BstXMPPPreferences.getInstance(context).changeLanguage(languageType);
        }
    }

    public static void decideChangeLanguage(Context context, LanguageType languageType) {
        if(context != null) {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            // equals compares Locale values, so an equal but distinct Locale instance still matches.
            // A locale matching none of the checks falls to the last branch and switches to Chinese.
            if(Locale.SIMPLIFIED_CHINESE.equals(configuration.locale) && languageType == LanguageType.CHINESE) {
                //不做改变
            }else if(Locale.SIMPLIFIED_CHINESE.equals(configuration.locale) && languageType == LanguageType.ENGLISH) {
                changeLanguage(context, LanguageType.ENGLISH);
            }else if(Locale.ENGLISH.equals(configuration.locale) && languageType == LanguageType.ENGLISH) {
                //不做改变
            }else if(Locale.ENGLISH.equals(configuration.locale) && languageType == LanguageType.CHINESE) {
                changeLanguage(context, LanguageType.CHINESE);
            }else{
                // For example, a configuration locale of en_US is not equal to Locale.ENGLISH,
                // which carries only a language, so it lands here and switches to Chinese even
                // when English was asked for.
                changeLanguage(context, LanguageType.CHINESE);
            }
        }
    }
}
