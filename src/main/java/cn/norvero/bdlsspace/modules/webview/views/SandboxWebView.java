/*
 * WebView that reports its current URL to an optional listener whenever a redraw is requested.
 */
package cn.norvero.bdlsspace.modules.webview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SandboxWebView extends WebView {

    public SandboxWebView(Context context) {
        super(context);
    }

    public SandboxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SandboxWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected WebLoadCallBackLisnter webLoadCallBackLister;

    /**
     * invalidate runs on many redraws, not once per page, so onWebViewLoad may fire repeatedly
     * with the same URL. getUrl() may be null before any page has loaded. With no listener set,
     * this behaves as a plain WebView.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (webLoadCallBackLister != null) {
            webLoadCallBackLister.onWebViewLoad(this.getUrl());
        }
    }

    public void setWebLoadCallBackLister(WebLoadCallBackLisnter webLoadCallBackLister) {
        this.webLoadCallBackLister = webLoadCallBackLister;
    }

    public interface WebLoadCallBackLisnter {
        public void onWebViewLoad(String url);
    }
}
