/*
 * Reduces the device locale to one of two supported values, "zh" or "en", and maps that value to
 * an Accept-Language style string with a q weight. Every other language falls back to Chinese, so
 * a French device yields "zh" and then "zh-cn,zh;q=0.5".
 */
package cn.norvero.bdlsspace.network.networkUtils;

import android.content.Context;

import java.util.Locale;

public class LanguageController {

    public static final String LANGUAGE_ZH_VALUE = "zh";
    public static final String LANGUAGE_EN_VALUE = "en";
    public static final String LANGUAGE_ZH = "zh-cn,zh;q=0.5";
    public static final String LANGUAGE_EN = "en-us,en;q=0.5";

    /**
     * Reads the process-wide default locale; any language other than "zh" or "en" returns "zh".
     */
    public static String getStrLanguage(){
        String language = Locale.getDefault().getLanguage();
        if(LANGUAGE_ZH_VALUE.equals(language)){
            return LANGUAGE_ZH_VALUE;
        }else if(LANGUAGE_EN_VALUE.equals(language)){
            return LANGUAGE_EN_VALUE;
        }
        return LANGUAGE_ZH_VALUE;
    }
    /**
     * Same mapping, but it reads the locale from the given context's resource configuration, which
     * can differ from the default locale.
     */
    public static String getStrLanguage(Context context){
        String language = context.getResources().getConfiguration().locale.getLanguage();
        if(LANGUAGE_ZH_VALUE.equals(language)){
            return LANGUAGE_ZH_VALUE;
        }else if(LANGUAGE_EN_VALUE.equals(language)){
            return LANGUAGE_EN_VALUE;
        }
        return LANGUAGE_ZH_VALUE;
    }

    /**
     * Built on the default-locale overload, so no context configuration is consulted here.
     */
    public static String getLanguageCode(){
        String language = getStrLanguage();
        if(LANGUAGE_ZH_VALUE.equals(language)){
            return LANGUAGE_ZH;
        }else if(LANGUAGE_EN_VALUE.equals(language)){
            return LANGUAGE_EN;
        }
        return LANGUAGE_ZH;
    }
}
