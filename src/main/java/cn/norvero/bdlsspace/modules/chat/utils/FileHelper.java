package cn.norvero.bdlsspace.modules.chat.utils;

import cn.norvero.bdlsspace.SandboxApp;

import java.io.File;

/**
 * Paths of the files the chat keeps for itself.
 */
public class FileHelper {

    private static final String AVATAR_DIRECTORY = "avatar";

    /**
     * Where the user's chat avatar is saved: {app files}/avatar/{userId}.png, the folder made.
     */
    public static String createAvatarPath(String userId) {
        File dir = new File(SandboxApp.context.getFilesDir(), AVATAR_DIRECTORY);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return new File(dir, userId + ".png").getAbsolutePath();
    }
}
