/*
 * Callback for a permission request, listing the denied permissions on denial.
 */
package cn.norvero.bdlsspace.ui.activities;

import java.util.List;

public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
