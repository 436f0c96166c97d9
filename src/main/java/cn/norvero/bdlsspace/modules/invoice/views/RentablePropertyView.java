/*
 * Compound view showing a name and a value as two text lines. Its constructor reads both from the
 * RentableProperty XML attributes, inflates item_rentable_property and binds its two TextViews. It
 * then adds the inflated layout as its single child. The setters later replace either text, from a
 * string or a resource id.
 */
package cn.norvero.bdlsspace.modules.invoice.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

/**
 * 可出租资源房的属性View
 */
public class RentablePropertyView extends RelativeLayout {
    private TextView tv_name;
    private TextView tv_value;

    public RentablePropertyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context
                .getTheme()
                .obtainStyledAttributes(attrs, R.styleable.RentableProperty, 0 , 0);
        // Inflated without attaching, so the texts are filled before addView puts the layout into
        // this view.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_rentable_property, this, false);

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_value = (TextView) view.findViewById(R.id.tv_value);

        try {
            setName(typedArray.getString(R.styleable.RentableProperty_name));
            setValue(typedArray.getString(R.styleable.RentableProperty_value));

            addView(view);
        } finally {
            // Recycled in finally so the TypedArray is released even if a setter throws.
            typedArray.recycle();
        }
    }

    public void setName(String name) {
        tv_name.setText(name);
    }

    public void setValue(String value) {
        tv_value.setText(value);
    }

    public void setName(int resId) {
        tv_name.setText(resId);
    }

    public void setValue(int resId) {
        tv_value.setText(resId);
    }
}
