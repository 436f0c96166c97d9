/*
 * Custom FrameLayout that holds a single TextView inflated from view_selectable_filter and shows a
 * name on it. The name comes from the ef_name XML attribute at construction and can later be
 * changed with either setName overload.
 */
package cn.norvero.bdlsspace.modules.buildings.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

public class ExpandableFilter extends FrameLayout {
    private TextView tv_name;

    /**
     * Both shorter constructors chain to the three-argument one, so the label is always inflated
     * and added.
     */
    public ExpandableFilter(Context context) {
        this(context, null);
    }

    public ExpandableFilter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableFilter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching, so the returned view is the TextView itself, which the cast
        // needs; addView then attaches it.
        tv_name = (TextView) inflater.inflate(R.layout.view_selectable_filter, this, false);
        addView(tv_name);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ExpandableFilter, 0, 0);

        try {
            // ef_name is the first attribute in R.styleable.ExpandableFilter. When it is unset, or
            // attrs is null, the name is null and shows no text.
            setName(a.getString(R.styleable.ExpandableFilter_ef_name));
        } finally {
            a.recycle();
        }
    }

    public void setName(String name) {
        tv_name.setText(name);
    }

    public void setName(@StringRes int name) {
        tv_name.setText(name);
    }
}
