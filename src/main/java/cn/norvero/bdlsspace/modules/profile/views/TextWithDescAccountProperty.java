/*
 * A settings-style row with an icon, a name, a description and a counter badge that starts hidden,
 * configured from the TextWithDescAccountProperty attributes. The constructor attaches the
 * inflated layout first, caches its four children and hides the counter. It then applies the icon
 * (default ic_settings), the icon visibility (default visible), the name and the description. All
 * text and visibility changes go through ViewController.
 */
package cn.norvero.bdlsspace.modules.profile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

import com.caltevan.akario.controller.ViewController;

public class TextWithDescAccountProperty extends RelativeLayout {

    private ImageView iv_icon;
    private TextView tv_name, tv_desc, tv_counter;

    public TextWithDescAccountProperty(Context context) {
        this(context, null);
    }

    public TextWithDescAccountProperty(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextWithDescAccountProperty(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.frame_property_name_with_desc, this, false);
        addView(view);

        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        tv_counter = (TextView) view.findViewById(R.id.tv_counter);

        // The counter stays hidden until setNotificationCount receives a positive count.
        ViewController.hideView(tv_counter);

        // Set Attrs Values
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextWithDescAccountProperty, 0, 0);
        try {
            setIcon(typedArray.getResourceId(R.styleable.TextWithDescAccountProperty_twdap_icon, R.drawable.ic_settings));
            setIconVisibility(typedArray.getBoolean(R.styleable.TextWithDescAccountProperty_twdap_iconVisible, true));
            setName(typedArray.getString(R.styleable.TextWithDescAccountProperty_twdap_name));
            // A missing twdap_desc yields null, which the String overload turns into a hidden
            // description.
            setDesc(typedArray.getString(R.styleable.TextWithDescAccountProperty_twdap_desc));
        } finally {
            typedArray.recycle();
        }
    }

    public void setName(String name) {
        ViewController.setText(tv_name, name);
    }

    public void setName(Spanned name) {
        ViewController.setText(tv_name, name);
    }

    /**
     * Unlike the String overload, this and the Spanned overload set the text without an emptiness
     * check and never hide the view.
     */
    public void setDesc(@StringRes int desc) {
        ViewController.setText(tv_desc, desc);
    }

    public void setDesc(String desc) {
        // Null or empty hides the description. Non-empty text is set without a showView call, so
        // the view keeps whatever visibility it already had.
        if (TextUtils.isEmpty(desc)) {
            ViewController.hideView(tv_desc);
        } else
            ViewController.setText(tv_desc, desc);
    }

    public void setDesc(Spanned desc) {
        ViewController.setText(tv_desc, desc);
    }

    public void setIcon(@DrawableRes int resId) {
        iv_icon.setImageResource(resId);
    }

    /**
     * Private; it is only applied from the twdap_iconVisible attribute during construction.
     */
    private void setIconVisibility(boolean visibility) {
        if (visibility)
            ViewController.showView(iv_icon);
        else
            ViewController.hideView(iv_icon);
    }

    /**
     * Set notifications count to counting view
     *
     * @param count - number to be set
     */
    public void setNotificationCount(int count) {
        // Zero or negative hides the badge, e.g. 0 or -1; a count of 5 shows "5" and makes the
        // badge visible.
        if (count <= 0) {
            ViewController.hideView(tv_counter);
        } else {
            ViewController.setText(tv_counter, String.valueOf(count));
            ViewController.showView(tv_counter);
        }
    }
}
