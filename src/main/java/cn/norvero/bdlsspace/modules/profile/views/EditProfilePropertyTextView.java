/*
 * Uses a single EditText as the bottom content of an EditProfilePropertyView. It exposes the typed
 * text and the field itself, and the setters ignore empty input.
 */
package cn.norvero.bdlsspace.modules.profile.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.norvero.bdlsspace.R;

public class EditProfilePropertyTextView extends EditProfilePropertyView {

    private EditText et_edit;

    public EditProfilePropertyTextView(Context context) {
        this(context, null);
    }

    public EditProfilePropertyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditProfilePropertyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        // This runs after the base constructor, so this EditText replaces any bottom layout the
        // XML attributes supplied.
        et_edit = (EditText)mInflater.inflate(R.layout.item_edit_text,vg_bottom_frame,false);
        setBottomFrameRootView(et_edit);
    }

    public String getText(){
        return et_edit.getText().toString();
    }

    public EditText getEditText(){
        return et_edit;
    }

    /**
     * Null or empty hints are skipped, so an earlier hint stays in place.
     */
    public void setHint(String _hintText){
        if (et_edit != null && !TextUtils.isEmpty(_hintText)){
            et_edit.setHint(_hintText);
        }
    }

    /**
     * Null or empty values are skipped, so setValue cannot clear text already in the field. To
     * clear it, use getEditText().
     */
    public void setValue(String _value){
        if (et_edit != null && !TextUtils.isEmpty(_value)){
            et_edit.setText(_value);
        }
    }
}
