/*
 * Works out whether another Android build is offered and hands a downloaded APK to the system
 * installer. isUpdateAvailable asks findNewVersion for a candidate and records its version in
 * preferences when there is one. installAPK sends a view intent whose data URI comes from
 * getApkUri, which picks a file or content URI by Android version.
 */
package cn.norvero.bdlsspace.controllers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.norvero.bdlsspace.utils.AppUtils;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.models.AppModel;
import com.caltevan.utils.SandboxPreferences;

import java.io.File;
import java.util.List;

public class UpdateController {

    private static String TAG = UpdateController.class.getSimpleName();

    public static boolean isUpdateAvailable(List<AppModel> apps, SandboxPreferences preferences) {
        boolean isNewVersionAvailable = false;
        AppModel model = findNewVersion(apps);
        if (model != null) {
            isNewVersionAvailable = true;
        }

        if (isNewVersionAvailable) {
            // The preference is written only when a candidate exists, so a version stored on an
            // earlier call stays there when none is found.
            preferences.setAvailableUpdateVersion(model.getVersion());
        }

        return isNewVersionAvailable;
    }

    public static AppModel findNewVersion(List<AppModel> apps) {
        // A null or empty list skips the loop and yields null.
        if(!CollectionUtils.isEmpty(apps)) {
            String currentAppVersion = AppUtils.getAppCanonicalVersionName();

            for(AppModel model : apps) {
                // Version strings are compared for equality, not order, so running "2.1" with an
                // "android" entry of "2.0" still returns that entry. The first matching entry
                // wins.
                if (TextUtils.equals(model.getPlatform(), "android") && !TextUtils.equals(model.getVersion(), currentAppVersion)) {
                    return model;
                }
            }
        }

        return null;
    }

    @SuppressLint("WrongConstant")
    public static void installAPK(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (context == null) {
            return;
        }

        File apkFile = new File(path);
        // ownerOnly is false, so the file becomes world-readable and the installer process can
        // open it through a plain file URI.
        apkFile.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets it
        // open a FileProvider content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(getApkUri(context, apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * From Android 7 a file URI may not leave the app, so the installer gets the file through the
     * app's FileProvider; older versions take the file URI.
     */
    public static Uri getApkUri(Context context, File apkFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider.getUriForFile throws IllegalArgumentException when no provider under
            // this package-name-plus-".fileprovider" authority covers the file's directory.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        }
        return Uri.fromFile(apkFile);
    }
}
