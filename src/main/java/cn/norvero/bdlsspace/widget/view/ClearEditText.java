/*
 * Listens to its own focus and text: the focus callback records focus and shows or hides the clear
 * icon, and afterTextChanged reformats phone numbers, updates the icon and tells the listener. The
 * icon lives in the right compound drawable slot, and a tap there empties the text, which then
 * goes through the same text path. Since it registers itself as focus listener, a caller setting
 * another focus listener replaces it and the icon stops following focus.
 */
package cn.norvero.bdlsspace.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.norvero.bdlsspace.R;

/**
 * An edit text with a clear button at its end, shown while it has focus and text. With the phone
 * format on, digits are grouped as "138 0013 8000". The listener hears every change of the text.
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Kept even while hidden, because hiding takes it out of the compound drawables.
     */
    private Drawable mClearDrawable;
    private boolean hasFocus;
    private boolean phoneFormat;
    /**
     * True while this class rewrites the text, so the notification raised by that rewrite is
     * ignored.
     */
    private boolean formatting;
    private InputTextListener inputTextListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A right drawable set in the layout serves as the clear icon; otherwise the default one
        // is loaded.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_edit_clear);
        }
        // Bounds are required because setCompoundDrawables, unlike its intrinsic-bounds variant,
        // draws with the bounds as set.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setInputTextListener(InputTextListener inputTextListener) {
        this.inputTextListener = inputTextListener;
    }

    public void setPhoneFormat(boolean phoneFormat) {
        this.phoneFormat = phoneFormat;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checking the right drawable means taps clear the text only while the icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area runs from where the icon and its padding begin to the inner edge of the
            // right padding.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                // Passes through afterTextChanged, which hides the icon and reports an empty
                // string; the event still reaches the default handling below.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        setClearIconVisible(hasFocus && getText() != null && getText().length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        if (phoneFormat) {
            String formatted = formatPhone(s.toString());
            if (!formatted.equals(s.toString())) {
                // The replace raises afterTextChanged again; with the flag set that nested call
                // returns at once, and this call goes on to report the formatted text once.
                formatting = true;
                s.replace(0, s.length(), formatted);
                formatting = false;
            }
        }
        // Without focus the icon stays hidden, as onFocusChange left it.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
        if (inputTextListener != null) {
            inputTextListener.onInputContent(this, s.toString());
        }
    }

    /**
     * "13800138000" gives "138 0013 8000"; anything else than digits and spaces is left as it is.
     */
    private static String formatPhone(String text) {
        String digits = text.replace(" ", "");
        // Text holding anything but digits and spaces is returned unchanged; an empty text stays
        // empty.
        if (!digits.matches("\\d*")) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Spaces go before indexes 3, 7, 11 and so on: a group of three, then groups of four.
            if (i == 3 || (i > 3 && (i - 3) % 4 == 0)) {
                builder.append(' ');
            }
            builder.append(digits.charAt(i));
        }
        return builder.toString();
    }

    public interface InputTextListener {
        void onInputContent(View view, String content);
    }
}
