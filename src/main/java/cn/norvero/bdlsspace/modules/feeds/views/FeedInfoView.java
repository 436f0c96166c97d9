/*
 * Compound view that shows one value text with a left icon. It inflates its layout, adds it to
 * itself, then reads the fi_value and fi_icon XML attributes to set the text and icon.
 */
package cn.norvero.bdlsspace.modules.feeds.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

import com.caltevan.akario.controller.ViewController;

public class FeedInfoView extends RelativeLayout {

    private TextView tv_value;

    public FeedInfoView(Context context) {
        this(context, null);
    }

    public FeedInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false, so the inflated view is added by the explicit addView below.
        View rootView = inflater.inflate(R.layout.textview_feed_info, FeedInfoView.this, false);

        findViews(rootView);
        this.addView(rootView);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FeedInfo, 0, 0);

        try {
            setValue(typedArray.getString(R.styleable.FeedInfo_fi_value));
            // If fi_icon is not set in XML, the settings icon is used as the default.
            setValueIcon(typedArray.getResourceId(R.styleable.FeedInfo_fi_icon, R.drawable.ic_settings));
        } finally {
            // Recycled in finally so the TypedArray is released even if a setter throws.
            typedArray.recycle();
        }
    }

    private void findViews(View rootView) {

        tv_value = (TextView) rootView.findViewById(R.id.tv_value);

    }

    public void setValue(String value) {
        ViewController.setText(tv_value, value);
    }

    public void setValueIcon(@DrawableRes int ic) {
        // The icon goes on the left of the text; any other compound drawables are cleared.
        tv_value.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ic), null, null, null);
    }
}
