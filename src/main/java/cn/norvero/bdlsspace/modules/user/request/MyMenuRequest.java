/*
 * Requests the profile menu through MenusBaseRequests.getMenu, passing fixed arguments and a
 * dedicated tag so callbacks can recognise this response.
 */
package cn.norvero.bdlsspace.modules.user.request;

import android.content.Context;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.menus.requests.MenusBaseRequests;

public class MyMenuRequest extends MenusBaseRequests {
    /**
     * Passed as the request tag to getMenu, so callbacks that receive a tag can match on it.
     */
    public static final String TAG_GET_MY_MENU ="TAG_GET_MY_MENU";

    /*
    请求接口
     */
    public static void getMyMenu(Context context,NetworkResponseInterface networkResponseInterface,String version){
        MenusBaseRequests.getMenu(context,networkResponseInterface,
                TAG_GET_MY_MENU,
                null,
                "client",
                "android",
                version,
                "profile");
    }

}
