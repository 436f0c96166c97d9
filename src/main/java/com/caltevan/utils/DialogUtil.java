/*
 * Wraps AlertDialog.Builder so a caller gets a dialog with up to two buttons in one call, and each
 * part whose text is null is left out.
 */
package com.caltevan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

    /**
     * Builds (without showing) a dialog with the given title, message and two buttons; a null
     * button text leaves that button out.
     */
    public static AlertDialog buildAlertDialog(Context context, String title, String message,
                                               String negativeText, String positiveText,
                                               DialogInterface.OnClickListener negativeListener,
                                               DialogInterface.OnClickListener positiveListener) {
        // A new builder for each call, so no settings carry over from one dialog to the next.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        // create() only builds the dialog, so the caller must still call show(); a button given
        // with a null listener just closes the dialog when tapped.
        return builder.create();
    }
}
