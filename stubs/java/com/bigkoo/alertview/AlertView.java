// Stand-in for com.bigkoo.alertview.AlertView (Android-AlertView): an iOS-like alert or bottom action sheet
// with a title, message, cancel, destructive and other buttons, shown in a dialog window.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    private static final int COLOR_TEXT = 0xFF007AFF;
    private static final int COLOR_DESTRUCTIVE = 0xFFFF3B30;
    private static final int COLOR_INFO = 0xFF8E8E93;
    private static final int COLOR_DIVIDER = 0xFFDDDDDD;

    private final Context context;
    private final Style style;
    private final OnItemClickListener onItemClickListener;
    private final Dialog dialog;
    private OnDismissListener onDismissListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.style = style;
        this.onItemClickListener = onItemClickListener;

        // The stub shows the alert in a Dialog window, while the library adds its view to the
        // activity's decor view and animates it in and out.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(style == Style.Alert
                ? buildAlert(title, msg, cancel, destructive, others)
                : buildActionSheet(title, msg, cancel, destructive, others));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            lp.width = style == Style.Alert ? screenWidth * 4 / 5 : ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = style == Style.Alert ? Gravity.CENTER : Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) onDismissListener.onDismiss(AlertView.this);
            }
        });
    }

    public AlertView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    private View buildActionSheet(String title, String msg, String cancel, String[] destructive, String[] others) {
        LinearLayout root = vertical();
        int m = dp(8);
        root.setPadding(m, m, m, m);

        LinearLayout panel = vertical();
        panel.setBackground(rounded());
        boolean hasHeader = addHeader(panel, title, msg, false);
        int position = 0;
        int count = length(destructive) + length(others);
        for (int i = 0; i < length(destructive); i++, position++) {
            if (hasHeader || position > 0) panel.addView(divider(true));
            panel.addView(button(destructive[i], COLOR_DESTRUCTIVE, false, position, matchWrap()));
        }
        for (int i = 0; i < length(others); i++, position++) {
            if (hasHeader || position > 0) panel.addView(divider(true));
            panel.addView(button(others[i], COLOR_TEXT, false, position, matchWrap()));
        }
        if (hasHeader || count > 0) root.addView(panel, matchWrap());

        if (cancel != null) {
            TextView cancelButton = button(cancel, COLOR_TEXT, true, -1, matchWrap());
            cancelButton.setBackground(rounded());
            LinearLayout.LayoutParams lp = matchWrap();
            lp.topMargin = hasHeader || count > 0 ? m : 0;
            root.addView(cancelButton, lp);
        }
        return root;
    }

    private View buildAlert(String title, String msg, String cancel, String[] destructive, String[] others) {
        LinearLayout root = vertical();
        root.setBackground(rounded());
        boolean hasHeader = addHeader(root, title, msg, true);

        int total = (cancel != null ? 1 : 0) + length(destructive) + length(others);
        boolean row = total == 2;
        LinearLayout buttons = row ? new LinearLayout(context) : vertical();
        int position = 0;
        if (cancel != null) addAlertButton(buttons, row, cancel, COLOR_TEXT, true, -1);
        for (int i = 0; i < length(destructive); i++, position++) {
            addAlertButton(buttons, row, destructive[i], COLOR_DESTRUCTIVE, false, position);
        }
        for (int i = 0; i < length(others); i++, position++) {
            addAlertButton(buttons, row, others[i], COLOR_TEXT, false, position);
        }
        if (total > 0) {
            if (hasHeader) root.addView(divider(true));
            root.addView(buttons, matchWrap());
        }
        return root;
    }

    private void addAlertButton(LinearLayout buttons, boolean row, String text, int color, boolean bold, int position) {
        if (buttons.getChildCount() > 0) buttons.addView(divider(!row));
        LinearLayout.LayoutParams lp = row
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f) : matchWrap();
        buttons.addView(button(text, color, bold, position, lp));
    }

    private boolean addHeader(LinearLayout parent, String title, String msg, boolean alert) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(msg)) return false;
        LinearLayout header = vertical();
        header.setPadding(dp(16), dp(16), dp(16), dp(16));
        if (!TextUtils.isEmpty(title)) {
            TextView tv = text(title, alert ? Color.BLACK : COLOR_INFO, alert ? 17 : 13);
            if (alert) tv.setTypeface(Typeface.DEFAULT_BOLD);
            header.addView(tv, matchWrap());
        }
        if (!TextUtils.isEmpty(msg)) {
            TextView tv = text(msg, alert ? Color.DKGRAY : COLOR_INFO, 13);
            tv.setPadding(0, TextUtils.isEmpty(title) ? 0 : dp(6), 0, 0);
            header.addView(tv, matchWrap());
        }
        parent.addView(header, matchWrap());
        return true;
    }

    private TextView button(String label, int color, boolean bold, final int position, LinearLayout.LayoutParams lp) {
        TextView tv = text(label, color, 17);
        tv.setLayoutParams(lp);
        tv.setPadding(dp(8), dp(13), dp(8), dp(13));
        if (bold) tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setClickable(true);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(AlertView.this, position);
                dialog.dismiss();
            }
        });
        return tv;
    }

    private TextView text(String s, int color, int sp) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private View divider(boolean horizontal) {
        View v = new View(context);
        v.setBackgroundColor(COLOR_DIVIDER);
        v.setLayoutParams(horizontal
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }

    private GradientDrawable rounded() {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.WHITE);
        d.setCornerRadius(dp(style == Style.Alert ? 10 : 12));
        return d;
    }

    private LinearLayout vertical() {
        LinearLayout l = new LinearLayout(context);
        l.setOrientation(LinearLayout.VERTICAL);
        return l;
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static int length(String[] a) {
        return a == null ? 0 : a.length;
    }

    private int dp(int v) {
        return Math.round(v * context.getResources().getDisplayMetrics().density);
    }
}
