/*
 * Shows a titled, editable value row. The title comes from the eiv_infoTitle XML attribute, and
 * callers read or write the value through the EditText.
 */
package cn.norvero.bdlsspace.modules.profile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

import com.caltevan.akario.controller.ViewController;

public class EditableInfoView extends LinearLayout {
    private TextView tv_title;
    private EditText tv_value;

    public EditableInfoView(Context context, AttributeSet attrs){
        super(context, attrs);

        // The styled attributes are read before inflating and are recycled in the finally block,
        // even if setTitle or addView throws.
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.EditableInfoView,
                0, 0);

        View v = LayoutInflater.from(context).inflate(R.layout.editable_info_view, this, false);

        findViews(v);

        try {
            setTitle(a.getString(R.styleable.EditableInfoView_eiv_infoTitle));
            addView(v);
        }finally {
            a.recycle();
        }
    }

    private void findViews(View _v){
        tv_title = (TextView)_v.findViewById(R.id.tv_title);
        tv_value = (EditText)_v.findViewById(R.id.tv_value);
    }

    public void setValue(String _value){
        ViewController.setText(tv_value, _value);
    }

    public void setTitle(String _title){
        ViewController.setText(tv_title, _title);
    }

    /**
     * Returns the EditText typed as a TextView, so callers must cast it to use EditText-only
     * methods.
     */
    public TextView getEditText(){
        return  tv_value;
    }

    public String getValue(){
        return tv_value.getText().toString();
    }

    public String getTitle(){
        return tv_title.getText().toString();
    }

    /**
     * Null or empty hints are ignored, leaving any earlier hint in place.
     */
    public void setHint(String _hintText){
        if (tv_value != null && !TextUtils.isEmpty(_hintText)){
            tv_value.setHint(_hintText);
        }
    }
}
