/*
 * Frame with one text input whose hint comes from a string resource. The constructor sets the hint
 * right after super, so findViews must have run by then. Each text change goes to
 * OnEditTextChangeCallBackListener along with this holder, and getText reads the current text.
 */
package cn.norvero.bdlsspace.modules.feeds.views;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.ui.views.BaseViewHolder;

public class EditTextContentViewHolder extends BaseViewHolder implements TextWatcher {

    private EditText et_bigger;

    private TextInputLayout til_bigger;

    private EditTextContentViewHolder.OnEditTextChangeCallBackListener editTextChangeCallBackListener;

    public EditTextContentViewHolder(Context context, final int hintStringResource,
                                     EditTextContentViewHolder.OnEditTextChangeCallBackListener editTextChangeCallBackListener) {
        super(context);
        this.editTextChangeCallBackListener = editTextChangeCallBackListener;
        refreshViews(hintStringResource);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.frame_bigger_edittext;
    }

    /**
     * til_bigger must already be found by findViews, or this call fails.
     */
    protected void refreshViews(int hintStringResource) {
        til_bigger.setHint(til_bigger.getResources().getString(hintStringResource));
    }

    public String getText() {
        // Returns null when the edit text was never found, so callers must allow for null.
        return et_bigger == null ? null : et_bigger.getText().toString();
    }

    @Override
    protected void findViews(View itemView) {
        til_bigger = (TextInputLayout) itemView.findViewById(R.id.til_bigger);
        // The edit text is searched inside the TextInputLayout, not in the whole item view.
        et_bigger = (EditText) til_bigger.findViewById(R.id.et_bigger);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        et_bigger.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on each change with this holder, so one listener can tell several fields apart.
        if (editTextChangeCallBackListener != null) {
            editTextChangeCallBackListener.onTextChanged(this, s);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (et_bigger != null){
            et_bigger.setEnabled(enabled);
        }
    }
    /**
     * Gets the holder and its new text on every change.
     */
    public interface OnEditTextChangeCallBackListener {
        void onTextChanged(BaseViewHolder editTextContentViewHolder, CharSequence text);
    }
}
