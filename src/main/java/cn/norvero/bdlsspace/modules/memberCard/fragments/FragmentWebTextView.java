package cn.norvero.bdlsspace.modules.memberCard.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of rich text (HTML) from the server under a title, such as a member card's instructions.
 */
public class FragmentWebTextView extends BaseFragment {

    private static final String TITLE = "title";
    private static final String CONTENT = "content";

    private String title;
    private String content;
    private WebView wv_content;

    public static Bundle makeArguments(String title, String content) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(CONTENT, content);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(TITLE);
            content = bundle.getString(CONTENT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_text_view;
    }

    @Override
    protected void findViews(View view) {
        wv_content = (WebView) view.findViewById(R.id.wv_web_text);
        wv_content.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "UTF-8", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(title);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onSuccess(String tag, Object object, String response) {
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject jsonObject) {
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray jsonArray) {
    }
}
