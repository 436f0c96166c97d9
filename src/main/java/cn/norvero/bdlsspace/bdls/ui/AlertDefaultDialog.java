/*
 * Shows a title, a message, a confirm button and an optional cancel button on top of
 * BaseCustomDialog. Constructors store texts, labels and listeners. The base class calls getView
 * during onCreate to inflate and look up the views, and onAttach fills them in once the window is
 * attached. Either button first dismisses and then runs its AlertClickListener, if one was given,
 * and an empty cancel label hides the cancel button.
 */
package cn.norvero.bdlsspace.bdls.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

public class AlertDefaultDialog extends BaseCustomDialog<AlertDefaultDialog> {
    private String title;
    private String content;
    /**
     * Default labels stay unless a constructor replaces them; cancel never ends up null, which
     * onAttach relies on when it calls equals.
     */
    private String confirm = "确定";
    private String cancel = "取消";
    private AlertClickListener confirmListener;
    private AlertClickListener cancelListener;

    protected TextView titleTextView;
    protected TextView contentTextView;
    protected TextView confirmBtn;
    protected TextView cancelBtn;


    /**
     * Leaves content null, so onAttach binds nothing: the layout keeps its own texts, the buttons
     * get no click handlers, and the width scale stays at the base default of 1.
     */
    public AlertDefaultDialog(Context context) {
        super(context);
    }

    public AlertDefaultDialog(Context context, String title, String content, String confirm, String cancel) {
        super(context, true);
        this.content = content;
        this.title = title;
        this.confirm = confirm;
        // A null cancel label becomes empty, which onAttach treats as hiding the cancel button.
        if (cancel == null) {
            this.cancel = "";
        } else {
            this.cancel = cancel;
        }
        // The dialog takes 80% of the screen width, e.g. 864 px on a display 1080 px wide.
        this.dialogWidthScale = 0.8f;
    }

    public AlertDefaultDialog(Context context, String title, String content, boolean showCancelBtn) {
        super(context, true);
        this.content = content;
        this.title = title;
        if (!showCancelBtn) {
            this.cancel = "";
        }
        this.dialogWidthScale = 0.8f;
    }

    public AlertDefaultDialog(Context context, String title, String content, String confirm) {
        this(context, title, content, confirm, null);
    }

    public AlertDefaultDialog(Context context, String title, String content, @NonNull AlertClickListener confirmListener, @NonNull AlertClickListener cancelListener) {
        // Button labels come from the listeners' btnStr fields, so both listeners must be non-null
        // before this delegation runs.
        this(context, title, content, confirmListener.btnStr, cancelListener.btnStr);
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    public AlertDefaultDialog(Context context, String title, String content, @NonNull AlertClickListener confirmListener, String cancel) {
        this(context, title, content, confirmListener.btnStr, cancel);
        this.confirmListener = confirmListener;
    }

    public AlertDefaultDialog(Context context, String title, String content, @NonNull AlertClickListener confirmListener) {
        this(context, title, content, confirmListener.btnStr, null);
        this.confirmListener = confirmListener;

    }

    @Override
    public View getView(ViewGroup root) {
        LayoutInflater inflater=LayoutInflater.from(context);
        View view=inflater.inflate(R.layout._ytf_dialog_alert_default,root,false);
        // The base override records this value, so the false survives when the base onCreate
        // re-applies canceledOnTouchOutside after getView returns.
        setCanceledOnTouchOutside(false);
        titleTextView = view.findViewById(R.id._ytf_tv_dialog_alert_default_title);
        contentTextView = view.findViewById(R.id._ytf_tv_dialog_alert_default_content);
        confirmBtn = view.findViewById(R.id._ytf_tv_dialog_alert_default_confirm);
        cancelBtn = view.findViewById(R.id._ytf_tv_dialog_alert_default_cancel);

        return view;
    }

    @Override
    public void onAttach() {

        // Null content skips all binding, including the click handlers.
        if (content != null) {
            contentTextView.setText(content);
            titleTextView.setText(title);
            confirmBtn.setText(confirm);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before calling the listener, so the listener runs while the dialog
                    // is already closing.
                    dismiss();
                    if (confirmListener != null)
                        confirmListener.onClick();
                }
            });
            if (cancel.equals("")) {
                cancelBtn.setVisibility(View.GONE);
            } else {
                cancelBtn.setText(cancel);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (cancelListener != null)
                            cancelListener.onClick();
                    }
                });
            }

        }
    }

    /**
     * Dismisses at once, unlike the base version, which ignores back presses while an animation
     * flag is set.
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }

}
