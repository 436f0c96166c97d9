/*
 * Fetches the "main" menu section through the shared base requests. getMainMenu goes through
 * getMenu and getNewMainMenu goes through getNewMenu. Both pass the same tag and the same client,
 * android and API-version arguments.
 */
package cn.norvero.bdlsspace.modules.menus.main.requests;

import android.content.Context;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.menus.requests.MenusBaseRequests;

public class MainMenuRequest extends MenusBaseRequests {


    public final static String TAG_GET_MAIN_MENU = "TAG_GET_HOME_MENU";

    public static void getMainMenu(Context context, NetworkResponseInterface completionHandler, String apiVersion) {
        getMenu(context, completionHandler, TAG_GET_MAIN_MENU, null, "client" , "android" , apiVersion , "main");
    }
    public static void getNewMainMenu(Context context, NetworkResponseInterface completionHandler, String apiVersion) {
        getNewMenu(context, completionHandler, TAG_GET_MAIN_MENU, null, "client" , "android" , apiVersion , "main");
    }

}
