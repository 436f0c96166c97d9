package cn.norvero.bdlsspace.modules.chat.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the chat keeps its files: a root folder (the app's external files folder, or its files
 * folder where there is none, unless init is given one) with a folder per StorageType.
 */
public class StorageUtil {
    private static String rootPath;

    public static void init(Context context, String rootPath) {
        if (rootPath == null) {
            File dir = context.getExternalFilesDir(null);
            rootPath = (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
        }
        StorageUtil.rootPath = rootPath;
    }

    /**
     * The path to write fileName to, its folder created; null where the folder can't be made.
     */
    public static String getWritePath(String fileName, StorageType type) {
        File dir = new File(rootPath, type.getStoragePath());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
