/*
 * Shows a rich-text string in a WebView without fetching anything. The string arrives through the
 * arguments built by makeArguments or through updateHtmlContent, and is kept in htmlString. It is
 * pushed into the WebView once findViews has set it. onResume replays the stored string, so text
 * set before the view existed is shown each time the page comes back.
 */
package cn.norvero.bdlsspace.modules.webview.fragments;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * describe：在界面展示静态的web富文本内容（不需要下载网络数据）
 */

public class FragmentStaticContentWebView extends BaseFragment {

    private static final String HTML_STRING = "html_string";
    private String htmlString;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    /**
     * Pass the result to setArguments. onCreate reads it back under HTML_STRING unless
     * updateHtmlContent has already set a value.
     */
    public static Bundle makeArguments(String htmlString) {
        Bundle args = new Bundle();
        args.putString(HTML_STRING, htmlString);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Content handed over by updateHtmlContent before the page was created is kept.
        if (args != null && htmlString == null) {
            htmlString = args.getString(HTML_STRING);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateHtmlContent(htmlString);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void findViews(View view) {
        webView = (WebView) view.findViewById(R.id.webView);
    }

    @Override
    public void onSuccess(String where, Object object, JSONArray jsonArray) {

    }

    @Override
    public void onSuccess(String where, Object object, JSONObject jsonObject) {

    }

    @Override
    public void onSuccess(String where, Object object, String jsonObject) {

    }

    public void updateHtmlContent(String htmlString) {
        this.htmlString = htmlString;
        // Before findViews has run, or when given null, the value is only stored, and onResume
        // loads it later.
        if (webView != null && htmlString != null) {
            // Html.fromHtml parses the markup and toString() keeps only its text, so the WebView
            // receives that text as UTF-8 with no base URL.
            webView.loadDataWithBaseURL(null, Html.fromHtml(this.htmlString).toString(), "text/html; charset=utf-8", "UTF-8", null);
        }
    }
}
