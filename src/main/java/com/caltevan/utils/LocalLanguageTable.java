package com.caltevan.utils;

import java.util.HashMap;
import java.util.Map;

public class LocalLanguageTable {
    /**
     * Device language code to the language tag sent with XMPP stanzas (xml:lang). Languages the
     * app has no text for are absent, so callers fall back to English.
     */
    public static final Map<String, String> localeLanguage = new HashMap<String, String>() {
        private static final long serialVersionUID = 4387061946602270533L;

        {
            put("zh", "zh_CN");
            put("en", "en_US");
        }
    };
}
