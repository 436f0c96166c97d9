/*
 * Shows feedback either as a long Snackbar anchored to a given view or as a short Toast built on
 * the application-wide SandboxApp.context.
 */
package cn.norvero.bdlsspace.network.networkUtils;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import cn.norvero.bdlsspace.SandboxApp;

public class SnackUtils {

    /**
     * A String error is shown as is. Any other error object, including null, is replaced by the
     * string resource errorRefId, which is looked up only when context is not null.
     */
    public static void showErrorSnackBar(Context context, View layoutView, Object error, int errorRefId) {

        String errorMessage = null;

        if (error instanceof String)
            errorMessage = (String) error;

        if (errorMessage == null && context != null) {
            errorMessage = context.getString(errorRefId);
        }
        Snackbar.make(layoutView, errorMessage, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Shows the message as a short toast. The view and timeout flag do not change what is
     * displayed.
     */
    public static void showSnackToast(View layoutView, String errorMessage, boolean isTimeOutError) {
        showSnackToast(errorMessage);
    }
    /**
     * Resolves the resource id through SandboxApp.context, then shows it as a toast.
     */
    public static void showSnackToast(View layoutView, int errorMessageId, boolean isTimeOutError) {
        showSnackToast(SandboxApp.context.getString(errorMessageId));
    }

    public static void showSnackToast(String message) {
        Toast.makeText(SandboxApp.context, message, Toast.LENGTH_SHORT).show();
    }
}
