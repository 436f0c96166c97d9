/*
 * Reports whether fingerprint login can be offered: true only on API 23 or later when the device
 * has a secure lock screen, USE_FINGERPRINT is granted, fingerprint hardware is present and at
 * least one fingerprint is enrolled.
 */
package cn.norvero.bdlsspace.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

public class FingerPrintUtils {
    /**
     * 判断当前设备，是否支持指纹模块
     */
    @SuppressLint("NewApi")
    public static boolean isFingerprintAuthAvailable(Context context) {
        boolean isSupport = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

            // Without a secure keyguard the method returns false before it touches the fingerprint
            // service.
            if (!keyguardManager.isKeyguardSecure()) {
                return false;
            } else {
                // The permission is checked first because the FingerprintManager queries below
                // need it.
                if (context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                } else {
                    FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                    if (fingerprintManager.isHardwareDetected()
                            && fingerprintManager.hasEnrolledFingerprints()) {
                        isSupport = true;
                    }
                }
            }
        }
        return isSupport;
    }
}
