/*
 * Search box dialog anchored to the top of the screen. onAttach looks up the inflated views and
 * wires cancel to dismiss. On the keyboard's search action it hands the typed text to
 * SearchListener and dismisses. Any initial text is prefilled with the cursor at its end.
 */
package cn.norvero.bdlsspace.bdls.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

public class SearchDialog extends BottomTopBaseCustomDialog<SearchDialog> {

    EditText input;
    TextView cancel;
    SearchListener searchListener;

    String text;

    public SearchDialog(Context context) {
        // No listener and no prefilled text, so a search only dismisses.
        super(context, TOP);
    }

    public SearchDialog(Context context, String text, SearchListener searchListener) {
        super(context, TOP);
        this.searchListener = searchListener;
        this.text = text;
    }

    @Override
    public View getView(ViewGroup root) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.dialog_search, root, false);
    }

    @Override
    public void onAttach() {
        // findViewById works here because onCreate has already set the content view.
        input = (EditText) findViewById(R.id.tv_filter_show_conetent);
        cancel = (TextView) findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchStr = input.getText().toString();
                    if (searchListener != null) {
                        searchListener.click(searchStr);
                    }
                    dismiss();
                }
                // Returning false leaves the action unconsumed, so the default keyboard handling
                // still runs.
                return false;
            }
        });

        if (!TextUtils.isEmpty(text)) {
            input.setText(text);
            // Places the cursor after the prefilled text.
            input.setSelection(input.getText().toString().length());
        }
    }

    /**
     * Receives the input text when the search action fires; the text may be empty.
     */
    public interface SearchListener {

        void click(String searchText);
    }
}
