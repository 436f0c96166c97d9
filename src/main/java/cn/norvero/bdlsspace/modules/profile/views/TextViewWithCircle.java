/*
 * A LinearLayout wrapping one AppCompatTextView inflated from item_list_text_view.
 * ListViewProfileProperty inflates it through info_list_item and feeds each formatted entry into
 * setValue. The constructor gets the inflater from the system service, inflates unattached, looks
 * up tv_value and then adds the view.
 */
package cn.norvero.bdlsspace.modules.profile.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.norvero.bdlsspace.R;

import com.caltevan.akario.controller.ViewController;

public class TextViewWithCircle extends LinearLayout {

    private AppCompatTextView tv_value;

    public TextViewWithCircle(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View callerView = flater.inflate(R.layout.item_list_text_view, this, false);
        findViews(callerView);
        addView(callerView);
    }

    /*
     * Initializing Methods
     */
    private void findViews(View parent) {
        // Runs in the constructor, so tv_value is set before any setValue call can reach it.
        this.tv_value = (AppCompatTextView) parent.findViewById(R.id.tv_value);
    }


    /**
     * Set TextView's Text value
     *
     * @param value - String
     */
    public void setValue(String value) {
        ViewController.setText(tv_value, value);

    }

}
