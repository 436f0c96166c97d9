package cn.norvero.bdlsspace.modules.jpush.controllers;

import android.content.Context;
import android.util.Log;

import cn.norvero.bdlsspace.network.networkUtils.LanguageController;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.caltevan.utils.BstXMPPPreferences;

import java.util.HashSet;
import java.util.Set;

public class JPushController {
    public static void updateAliasAndTags(Context poContext) {
        String lsAlias = "";
        int lnUid = BstXMPPPreferences.getInstance(poContext).getRestUserId();
        if (lnUid > 0) {
            lsAlias = String.valueOf(lnUid);
        }

        updateAliasAndTags(poContext, lsAlias);
    }

    public static void updateAliasAndTags(Context poContext, final String psAlias) {
        Set<String> loTags = new HashSet<>();

        String lsStrLanguage = LanguageController.getStrLanguage(poContext);
        loTags.add("lang_" + lsStrLanguage);

        JPushInterface.setAliasAndTags(poContext, psAlias, loTags,
                new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String alias, Set<String> tags) {
                        Log.d("djh", "setAliasAndTags:" + code);
                    }
                });
    }
}
