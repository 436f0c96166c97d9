/*
 * A settings row view that inflates frame_setting into itself and fills a name, a description, a
 * title colour and an optional extra child from styled XML attributes. Subclasses place their own
 * control in the extra slot through setExtra and then reach it through v_extra. The notification
 * label is hidden on construction and shown only when showNotificationIcon gets non-empty text.
 */
package cn.norvero.bdlsspace.modules.settings.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

import com.caltevan.akario.controller.ViewController;

public class SettingView extends RelativeLayout {

    /**
     * Kept after construction so setExtra can inflate further layouts later.
     */
    protected LayoutInflater mInflater;
    private RelativeLayout rl_extra;
    private TextView tv_name;
    private TextView tv_desc;
    private TextView iv_notification;
    /**
     * The current child of rl_extra, or null when no extra layout is set; subclasses cast it to
     * reach their control.
     */
    protected View v_extra;

    /**
     * The one- and two-argument constructors pass null attributes and a zero default style, so
     * every attribute falls back to its default.
     */
    public SettingView(Context context) {
        this(context, null);
    }

    public SettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInflater = LayoutInflater.from(context);
        // Inflated with this as parent but not attached, so it gets this layout's parameters and
        // is then added explicitly by addView.
        View view = mInflater.inflate(R.layout.frame_setting, this, false);
        addView(view);

        rl_extra = (RelativeLayout) view.findViewById(R.id.rl_extra);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        iv_notification = (TextView) view.findViewById(R.id.iv_notification);

        // The notification label starts hidden until showNotificationIcon is called with text.
        ViewController.hideView(iv_notification);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SettingView, 0, 0);
        try {
            // A missing sv_extra yields -1, which setExtra treats as "no extra view".
            setExtra(a.getResourceId(R.styleable.SettingView_sv_extra, -1));
            setName(a.getString(R.styleable.SettingView_sv_name));
            setDesc(a.getString(R.styleable.SettingView_sv_desc));
            // Without sv_titleColor the title falls back to the platform black colour.
            setTitleColor(a.getColor(R.styleable.SettingView_sv_titleColor, getResources().getColor(android.R.color.black)));
        } finally {
            // Recycling in finally returns the TypedArray even if one of the setters above throws.
            a.recycle();
        }
    }

    /**
     * Clearing rl_extra first makes each call replace the previous child rather than stack a new
     * one beside it; a negative id leaves the slot empty and v_extra null.
     */
    protected void setExtra(@LayoutRes int resId) {
        rl_extra.removeAllViews();
        if (resId < 0) {
            v_extra = null;
        } else {
            v_extra = mInflater.inflate(resId, rl_extra, false);
            rl_extra.addView(v_extra);
        }
    }

    public void setName(String text) {
        ViewController.setText(tv_name, text);
    }

    public void setName(Spanned text) {
        ViewController.setText(tv_name, text);
    }

    public void setDesc(@StringRes int text) {
        ViewController.setText(tv_desc, text);
    }

    public void setDesc(String text) {
        ViewController.setText(tv_desc, text);
    }

    public void setDesc(Spanned text) {
        ViewController.setText(tv_desc, text);
    }

    /**
     * Null or empty text hides the label; any other text shows it with that text.
     */
    public void showNotificationIcon(String notStr) {
        if (TextUtils.isEmpty(notStr)) {
            ViewController.hideView(iv_notification);
        } else {
            ViewController.showView(iv_notification);
            ViewController.setText(iv_notification, notStr);
        }
    }

    public void hideNotificationIcon() {
        ViewController.hideView(iv_notification);
    }

    public void setTitleColor(@ColorInt int color) {
        tv_name.setTextColor(color);
    }
}
