/*
 * Shows a simple message dialog with one OK button, built from a single reused
 * AlertDialog.Builder. The constructor applies the SandboxDialogBox style, attaches an empty
 * dismiss listener and makes the dialog non-cancelable. Each showMessage call sets the message and
 * the OK button on that builder and shows a new dialog from it.
 */
package cn.norvero.bdlsspace.ui.views;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import cn.norvero.bdlsspace.R;

public class TipMessageDialog {

    private Context context;
    private AlertDialog.Builder builder;

    public TipMessageDialog(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
        this.builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // Back presses and outside taps do not close the dialog, so the OK button is its only way
        // out.
        this.builder.setCancelable(false);
    }

    public void showMessage(String message) {
        if (this.builder != null) {
            this.builder.setMessage(message);
            this.builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Each call creates and shows a new dialog from the same builder, so repeated calls
            // can stack dialogs on screen.
            this.builder.show();
        }
    }
}
