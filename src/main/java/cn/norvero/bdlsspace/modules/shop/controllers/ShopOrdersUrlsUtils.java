/*
 * Builds the web URL for one shop order's detail page from the sandbox food URL. For order 42 the
 * result is that base plus path "order" and the query "ptype=order&lang=<current
 * language>&orderid=42".
 */
package cn.norvero.bdlsspace.modules.shop.controllers;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.network.networkUtils.LanguageController;

import com.caltevan.utils.SandboxPreferences;

public class ShopOrdersUrlsUtils {

    public static String getShopOrderDetailUrl(Context context, SandboxPreferences sandboxPreferences, int orderId) {
        Uri.Builder uriBuilder = Uri.parse(sandboxPreferences.getFoodURL()).buildUpon();
        uriBuilder.appendPath("order");
        uriBuilder.appendQueryParameter("ptype", "order");
        uriBuilder.appendQueryParameter("lang", LanguageController.getStrLanguage(context));
        uriBuilder.appendQueryParameter("orderid", String.valueOf(orderId));

        return uriBuilder.toString();
    }
}
