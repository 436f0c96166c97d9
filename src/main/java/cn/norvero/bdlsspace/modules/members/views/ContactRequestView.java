/*
 * A member view with an action button appended to its root view and the location row hidden. The
 * crv_showAction attribute controls whether the button is shown and defaults to true. Enabling or
 * disabling the button also switches its text colour between white and a status grey.
 */
package cn.norvero.bdlsspace.modules.members.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import cn.norvero.bdlsspace.R;

import com.caltevan.akario.controller.ViewController;

public class ContactRequestView extends BasicMemberView {
    /**
     * Kept for resource lookups in setActionEnable.
     */
    private Context context;
    private Button btn_action;

    public ContactRequestView(Context context) {
        this(context, null);
    }

    public ContactRequestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactRequestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        btn_action = (Button) mInflater.inflate(R.layout.viewgroup_contact_request_actions, rootView, false);
        rootView.addView(btn_action);
        // Hidden after the super constructor has run, so it overrides any location shown from the
        // bmv_location attribute.
        setLocationVisibility(GONE);

        TypedArray t = context.getTheme().obtainStyledAttributes(
        attrs, R.styleable.ContactRequestView, 0, 0);
        try {
            setActionButtonVisibility(t.getBoolean(R.styleable.ContactRequestView_crv_showAction, true));
        } finally {
            t.recycle();
        }
    }

    /**
     * Enabled buttons get white text and disabled ones the status colour, so the state is visible
     * even with a custom button background.
     */
    public void setActionEnable(boolean enable) {
        btn_action.setEnabled(enable);
        Resources res = context.getResources();
        if (enable) {
            btn_action.setTextColor(res.getColor(android.R.color.white));
        } else {
            btn_action.setTextColor(res.getColor(R.color.chat_datetime_status_color));
        }
    }

    public void setActionText(int resId) {
        btn_action.setText(resId);
    }

    public void setActionText(String text) {
        btn_action.setText(text);
    }

    public void setActionButtonVisibility(boolean isVisible) {
        ViewController.setVisible(isVisible, btn_action);
    }

    public void hideActionButton() {
        ViewController.hideView(btn_action);
    }

    public void setActionOnClickListener(View.OnClickListener listener) {
        ViewController.setListener(btn_action, listener);
    }
}
