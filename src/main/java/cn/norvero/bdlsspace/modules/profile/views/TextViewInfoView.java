/*
 * A title/value row with an optional arrow icon, built from the EditableInfoView attributes. It
 * can only be created with an AttributeSet, as XML inflation does. The constructor inflates
 * info_view unattached and caches its three children via findViews. It then applies the title and
 * arrow visibility and attaches the inflated view last.
 */
package cn.norvero.bdlsspace.modules.profile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

import com.caltevan.akario.controller.ViewController;

public class TextViewInfoView extends LinearLayout {

    private TextView tv_title, tv_value;
    private ImageView iv_arrow;

    public TextViewInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The EditableInfoView attributes: the title, and whether the arrow shows (false by default).
        TypedArray attributesArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.EditableInfoView, 0, 0);

        // Inflated unattached and added only inside the try after the attributes are applied; if a
        // setter throws, the array is still recycled and the view is never added.
        View callerView = LayoutInflater.from(context).inflate(R.layout.info_view, this, false);

        findViews(callerView);

        try {
            setTitle(attributesArray.getString(R.styleable.EditableInfoView_eiv_infoTitle));
            showArrow(attributesArray.getBoolean(R.styleable.EditableInfoView_eiv_showArrow, false));
            addView(callerView);
        } finally {
            attributesArray.recycle();
        }
    }

    private void findViews(View parent) {
        this.tv_title = (TextView) parent.findViewById(R.id.tv_title);
        this.tv_value = (TextView) parent.findViewById(R.id.tv_value);
        this.iv_arrow = (ImageView) parent.findViewById(R.id.iv_arrow);
        // The arrow starts hidden; the constructor then calls showArrow with the attribute value,
        // which defaults to false.
        ViewController.hideView(iv_arrow);
    }

    public void setValue(String value) {
        ViewController.setText(tv_value, value);
    }

    public void setTitle(String title) {
        ViewController.setText(tv_title, title);
    }

    public TextView getTextView() {
        return tv_value;
    }

    //<editor-fold desc="Getters & Setters Methods">

    public String getValue() {
        // Trimmed, so surrounding spaces never reach callers.
        return tv_value.getText().toString().trim();
    }

    public String getTitle() {
        return tv_title.getText().toString().trim();
    }

    //</editor-fold>

    public void showArrow(boolean visibility) {
        // true shows the arrow and false hides it, through ViewController.
        if (visibility)
            ViewController.showView(iv_arrow);
        else
            ViewController.hideView(iv_arrow);
    }

}
