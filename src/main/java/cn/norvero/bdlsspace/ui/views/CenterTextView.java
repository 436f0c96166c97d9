package cn.norvero.bdlsspace.ui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A text whose lines sit centred in the view's height without the font's extra top and bottom
 * padding, so a name lines up with the tag drawn beside its first line.
 */
public class CenterTextView extends AppCompatTextView {

    public CenterTextView(Context context) {
        this(context, null);
    }

    public CenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIncludeFontPadding(false);
        setGravity((getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL);
    }

    /**
     * The index in the text just after the given line (counted from 0) as laid out now; the text's
     * length when there is no such line yet.
     */
    public int getLineEnd(int line) {
        Layout layout = getLayout();
        if (layout == null || line < 0 || line >= layout.getLineCount()) {
            return length();
        }
        return layout.getLineEnd(line);
    }
}
