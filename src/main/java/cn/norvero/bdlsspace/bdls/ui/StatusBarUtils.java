package cn.norvero.bdlsspace.bdls.ui;

import android.content.Context;

/**
 * The system status bar's measures.
 */
public class StatusBarUtils {

    /**
     * The status bar's height in pixels, or 0 when the system does not say.
     */
    public static int height(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
