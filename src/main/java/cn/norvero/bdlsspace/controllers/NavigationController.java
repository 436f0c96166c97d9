package cn.norvero.bdlsspace.controllers;

import android.content.Context;
import android.support.annotation.StringRes;

import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.utils.GetResourceUtil;

/**
 * Opens the app's common destinations.
 */
public class NavigationController {

    /**
     * Opens url in FragmentWebView inside DetailActivityNoCollapsing, titled with the string
     * resource until the page gives its own title.
     */
    public static void goToWebView(Context context, @StringRes int titleResId, String url) {
        goToWebView(context, GetResourceUtil.getString(context, titleResId), url);
    }

    public static void goToWebView(Context context, String title, String url) {
        if (context == null) {
            return;
        }
        DetailActivityNoCollapsing.openWithFragment(context, FragmentWebView.class.getName(),
                FragmentWebView.makeArguments(url, title, false, null), true);
    }
}
