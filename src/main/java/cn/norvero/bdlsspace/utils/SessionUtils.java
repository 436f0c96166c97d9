/*
 * Answers whether the current session belongs to a guest by delegating to
 * CurrentSession.isGuestUser.
 */
package cn.norvero.bdlsspace.utils;

import android.content.Context;

import com.caltevan.common.CurrentSession;

public class SessionUtils {

    public static boolean isGuestUser(Context context) {
        return CurrentSession.isGuestUser(context);
    }
}
