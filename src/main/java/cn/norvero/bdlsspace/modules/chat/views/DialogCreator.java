package cn.norvero.bdlsspace.modules.chat.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.norvero.bdlsspace.R;

/**
 * Dialogs of the JMessage chat screens.
 */
public class DialogCreator {

    /**
     * The menu shown on a long press of a conversation: one "delete conversation" row
     * (R.id.jmui_delete_conv_ll) that calls the listener; the caller dismisses the dialog.
     */
    public static Dialog createDelConversationDialog(Context context, View.OnClickListener listener) {
        Dialog dialog = new Dialog(context, R.style.JMessageDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_conversation, null);
        dialog.setContentView(view);
        view.findViewById(R.id.jmui_delete_conv_ll).setOnClickListener(listener);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
