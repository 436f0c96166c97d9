/*
 * Holds the runtime permission groups and request codes the app uses, plus two checks that request
 * any missing permissions. Each verify method returns true when everything is already granted. On
 * false the system dialog has been started, and the outcome arrives later in the activity's
 * onRequestPermissionsResult under REQUEST_STORAGE or REQUEST_ACCESS_LOCATION, so the guarded
 * action has to wait for that callback.
 */
package cn.norvero.bdlsspace.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionsUtils {
    /**
     * The request codes are distinct so a result callback can tell which request it answers.
     */
    public static final int REQUEST_ACCESS_LOCATION = 30001;
    public static final int REQUEST_STORAGE = 30002;
    public static final int REQUEST_ACCESS_CAMERA = 30003;
    public static final int REQUEST_AUDIO = 30004;

    public static String[] PERMISSIONS_ACCESS_CAMERA = {
            android.Manifest.permission.CAMERA
    };

    /**
     * Also lists both storage permissions, so a location request asks for storage too.
     */
    public static String[] PERMISSIONS_ACCESS_LOCATION = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    public static String[] PERMISSIONS_AUDIO = {
            Manifest.permission.RECORD_AUDIO,
    };

    // Storage Permissions
    public static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Checks if the app has permission to write to device storage
     * <p/>
     * If the app does not has permission then the user will be prompted to
     * grant permissions
     *
     * @param activity
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permissionWriteStorage = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Read and write storage are checked separately; if either is missing, both are requested.
        int permissionReadStorage = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionWriteStorage != PackageManager.PERMISSION_GRANTED || permissionReadStorage != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_STORAGE
            );
            // False means a request is pending, not that the user refused.
            return false;
        }
        return true;
    }

    public static boolean verifyLocationPermissions(Activity activity) {
        // Below API 23 permissions are granted at install time, so the method returns true without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int CHECKPERMISSION_ACCESS_FINE_LOCATION = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            final int CHECKPERMISSION_ACCESS_COARSE_LOCATION = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            final int CHECKPERMISSION_READ_EXTERNAL_STORAGE = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            final int CHECKPERMISSION_WRITE_EXTERNAL_STORAGE = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // All four permissions in PERMISSIONS_ACCESS_LOCATION must be granted; if one is
            // missing, the whole array is requested again.
            if (CHECKPERMISSION_ACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED
                    || CHECKPERMISSION_ACCESS_COARSE_LOCATION != PackageManager.PERMISSION_GRANTED
                    || CHECKPERMISSION_READ_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED
                    || CHECKPERMISSION_WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED
                    ) {
                ActivityCompat.requestPermissions(activity,
                        PERMISSIONS_ACCESS_LOCATION,
                        REQUEST_ACCESS_LOCATION
                );
                // As with storage, false only means the request was started.
                return false;
            }
        }
        return true;
    }

}
