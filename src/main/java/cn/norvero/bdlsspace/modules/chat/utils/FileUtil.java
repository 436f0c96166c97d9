package cn.norvero.bdlsspace.modules.chat.utils;

import android.content.Context;
import android.net.Uri;

/**
 * File helpers of the chat; the work is done by the library's FileUtil.
 */
public class FileUtil {

    /**
     * Local path of a file or content uri, or null when it cannot be resolved.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        return com.caltevan.utils.FileUtil.getRealFilePath(context, uri);
    }

    /**
     * The extension of a file name without its dot, e.g. "jpg" for "a/b.jpg".
     */
    public static String getExtensionName(String fileName) {
        return com.caltevan.utils.FileUtil.getExtensionName(fileName);
    }
}
