/*
 * Row variant whose right frame is a single TextView, with its initial text and optional length
 * limits taken from the TextProfileProperty attributes. After the base constructor runs, it
 * inflates the text view into the right frame and then reads the attributes. The setters and
 * getters all go through tv_value.
 */
package cn.norvero.bdlsspace.modules.profile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.network.networkUtils.LanguageController;

import com.caltevan.akario.controller.ViewController;

public class TextProfileProperty extends ProfilePropertyView {

    private TextView tv_value;

    public TextProfileProperty(Context context) {
        this(context, null);
    }

    public TextProfileProperty(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextProfileProperty(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        tv_value = (TextView) mInflater.inflate(R.layout.textview_profile_property, vg_profile_property_right_frame, false);
        setRightFrameRootView(tv_value);

        // tpp_value is the initial text and tpp_limitLength turns the length limits on, defaulting to true.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextProfileProperty, 0, 0);
        try {
            setValue(array.getString(R.styleable.TextProfileProperty_tpp_value));
            if (array.getBoolean(R.styleable.TextProfileProperty_tpp_limitLength, true)) {

                // Compares the language code to the exact string "zh-cn,zh;q=0.5": a match allows
                // 30 characters, anything else 60, and either way the text is capped at 2 lines.
                if (LanguageController.getLanguageCode().equals("zh-cn,zh;q=0.5")) {
                    ViewController.setTextViewMaxCharacter(tv_value, 30);
                } else {
                    ViewController.setTextViewMaxCharacter(tv_value, 60);
                }
                ViewController.setMaxLines(tv_value, 2);
            }
        } finally {
            // Recycled in finally, so the array is released even if a setter or the limit code
            // throws.
            array.recycle();
        }
    }

    public void setValue(String value) {
        ViewController.setText(tv_value, value);
    }

    public void setValue(Spanned value) {
        ViewController.setText(tv_value, value);
    }

    public TextView getTextView() {
        return tv_value;
    }

    /**
     * Returns the trimmed plain text, e.g. "  abc " becomes "abc", and any spans set through
     * setValue(Spanned) are dropped.
     */
    public String getValue() {
        return tv_value.getText().toString().trim();
    }
}
