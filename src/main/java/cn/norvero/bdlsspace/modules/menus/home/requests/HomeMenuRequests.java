/*
 * Requests the "home" menu section through the shared base getMenu, passing the caller's tag and
 * API version with fixed client and android arguments.
 */
package cn.norvero.bdlsspace.modules.menus.home.requests;

import android.content.Context;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.menus.requests.MenusBaseRequests;

public class HomeMenuRequests extends MenusBaseRequests {

    public static void getHomeMenu(Context context, NetworkResponseInterface completionHandler, String tag, String apiVersion) {
        getMenu(context, completionHandler, tag, null, "client", "android", apiVersion, "home");
    }

}
