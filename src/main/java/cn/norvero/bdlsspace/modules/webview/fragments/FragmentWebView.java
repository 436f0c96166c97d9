/*
 * Shows a web page in a fragment and connects it to native features: payments, sharing, favorites,
 * login, chat, picture upload and screen navigation. Each page load goes through SandboxWebView's
 * load callback and MyWebViewClient, which sync session cookies and request headers for the app's
 * own hosts and refresh the toolbar title from the page. The page calls into IJavascriptHandler
 * under the name sandboxObject, which stores state in the fragment's fields, such as the payment
 * code, order id, share data, picture callback and password-payment info. Later callbacks
 * (onSuccess, onActivityResult, onResp, the download and upload listeners) read and clear that
 * state. The payment flow depends on this order: a JS payment call sets current_payment_code and
 * related fields, a server request returns channel data, goToPaymentPage starts the Alipay or
 * WeChat SDK, and the SDK result picks the success page or message.
 */
package cn.norvero.bdlsspace.modules.webview.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;
import cn.norvero.bdlsspace.SandboxSharedPreferences;
import cn.norvero.bdlsspace.bdls.AliPayUtils;
import cn.norvero.bdlsspace.bdls.AuthResult;
import cn.norvero.bdlsspace.bdls.PayResult;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.DownloadInterface;
import cn.norvero.bdlsspace.callbacks.LoginInterface;
import cn.norvero.bdlsspace.controllers.DownloadController;
import cn.norvero.bdlsspace.controllers.MemberController;
import cn.norvero.bdlsspace.controllers.WechatController;
import cn.norvero.bdlsspace.modules.alerts.dialogs.SandboxFingerPrintAndPassCodeAlertPopup;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentBuildingDetail;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentBuildingsHome;
import cn.norvero.bdlsspace.modules.buildings.requests.GetBuildingCustomerServiceRequest;
import cn.norvero.bdlsspace.modules.chat.bean.TypePaymentAgent;
import cn.norvero.bdlsspace.modules.chat.bean.TypeRoomProduct;
import cn.norvero.bdlsspace.modules.chat.controllers.ChatController;
import cn.norvero.bdlsspace.modules.favorites.FavoriteView;
import cn.norvero.bdlsspace.modules.favorites.presenters.BasicFavoritePresenter;
import cn.norvero.bdlsspace.modules.favorites.presenters.FavoritePresenter;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.modules.media.fragments.FragmentMedia;
import cn.norvero.bdlsspace.modules.menus.models.CookieInfo;
import cn.norvero.bdlsspace.modules.paycode.requests.PayCodeRequest;
import cn.norvero.bdlsspace.modules.paymentagent.fragment.FragmentPaymentAgentUserList;
import cn.norvero.bdlsspace.modules.redBeans.fragment.FragmentBeansRecordList;
import cn.norvero.bdlsspace.modules.share.adapters.ShareGridAdapter;
import cn.norvero.bdlsspace.modules.webview.model.PayInfoModel;
import cn.norvero.bdlsspace.modules.webview.views.KeyboardLayout;
import cn.norvero.bdlsspace.modules.webview.views.SandboxWebView;
import cn.norvero.bdlsspace.network.networkUtils.LanguageController;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.PaymentRequest;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;
import cn.norvero.bdlsspace.network.serverRequests.UserAccountRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.activities.MenuActivityNoCollapsing;
import cn.norvero.bdlsspace.utils.ActivityUtils;
import cn.norvero.bdlsspace.utils.AppUtils;
import cn.norvero.bdlsspace.utils.CollectionUtils;
import cn.norvero.bdlsspace.utils.SandboxToastUtil;

import com.alipay.sdk.app.EnvUtils;
import com.android.volley.VolleyError;
import com.caltevan.akario.controller.AuthController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.InstanceModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.BuildingModel;
import com.caltevan.models.ShareModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.MLog;
import com.caltevan.utils.RequestHeaderUtils;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;
import com.caltevan.utils.json.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tigase.jaxmpp.core.client.Base64;

/**
 * A web screen fragment that also listens for soft-keyboard changes, SandboxWebView load events,
 * WeChat SDK responses, favorite presenter results and clicks, so several outside callbacks all
 * reach the same instance state.
 */
@AnalystInstrumented
public class FragmentWebView extends FragmentMedia implements
        KeyboardLayout.SoftKeyboardVisibilityChangeListener,
        SandboxWebView.WebLoadCallBackLisnter,
        IWXAPIEventHandler, FavoriteView, View.OnClickListener {
    private static final String TAG = FragmentWebView.class.getSimpleName();

    /**
     * Values for current_payment_code. showPaymentSuccessMessageByType uses them to choose the
     * message or page shown after a payment succeeds; 0 means none has been chosen yet.
     */
    private static final int VIP_PAYMENT_CODE = 1;
    private static final int ORDER_PAYMENT_CODE = 2;
    private static final int RECHARGE_PAYMENT_CODE = 3;
    private static final int FOOD_PAYMENT_CODE = 4;
    private static final int NEW_FOOD_PAYMENT_CODE = 5;
    private static final int GLOBAL_PAYMENT_CODE = 6;
    /**
     * Ids given to ShareModel entries in compileSharePlatformsList and matched in the share grid's
     * item click switch.
     */
    private static final int SHARE_TO_CHAT = 1;
    private static final int SHARE_TO_MOMENTS = 2;
    private static final int SHARE_TO_WEIBO = 3;
    private static final String ISO8859_1 = "ISO8859_1";
    private static final String UTF_8 = "UTF-8";
    /**
     * Bundle keys written by makeArguments and read in onCreate. CURRENT_URL is also the key used
     * to save and restore the current URL across instance state.
     */
    public static final String DEFAULT_COOKIES = "default_cookies";
    public static final String CURRENT_URL = "current_url";
    public static final String DEFAULT_TITLE = "default_title";

    /**
     * Extra keys and result values read from the payment result Intent in onActivityResult. The
     * error markers are matched as substrings by constructErrorMessage.
     */
    private static final String PAY_RESULT = "pay_result";
    private static final String ERROR_MSG = "error_msg";
    private static final String SUCCESS = "success";
    private static final String FAIL = "fail";
    private static final String CANCEL = "cancel";
    private static final String INVALID = "invalid";
    private static final String NOT_INSTALLED = "not_installed";
    private static final String NOT_FOUND = "not_found";
    private static final String WECHAT = "wx_app";
    private static final String UNION_PAY = "union";
    private static final String ALIPAY = "alipay";
    /**
     * Keys of the JSON object that locationJson builds for the page.
     */
    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "long";
    private static final String COORD_TYPE = "coord_type";
    /**
     * Name the page uses to reach the getHeader bridge object registered in addHeaders.
     */
    private static final String HTTP_HEADERS = "http_headers";
    /**
     * Cookie name that carries the app's version string to the page.
     */
    private static final String APP_VERSION = "APP_VERSION";
    /**
     * Name the page uses to reach IJavascriptHandler, for example sandboxObject.needShare(true).
     */
    private static final String SANDBOX_OBJECT = "sandboxObject";
    /**
     * Keys read from the JSON that the page's window.getShareObject() returns.
     */
    private static final String KEY_IMAGE_URL = "imgurl";
    private static final String KEY_URL = "url";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_TITLE = "title";
    /**
     * Built once when the class loads, from InstanceModel.getMobileWeb(). The %d is filled with
     * order_id, so order 42 gives <mobile web>/order?orderid=42&ptype=success.
     */
    private static final String ORDER_SUCCESS_URL = InstanceModel.getMobileWeb() + "/order?orderid=%d&ptype=success";
    /**
     * Used both as the Bundle key for the notification flag and as the cookie name set on event
     * pages.
     */
    private static final String MSGFLAG = "msgflag";

    /**
     * When the default title equals this marker, setURLContent leaves URLs without a lang
     * parameter.
     */
    public static final String DONOT_USE_LANGUAGE = "DONOT_USE_LANGUAGE";
    private static final String LANG = "lang";

    /**
     * Substring that makes parsePaymentTypeByUrl choose FOOD_PAYMENT_CODE.
     */
    private static final String FOOD = "food";

    private KeyboardLayout kl_main;
    private SandboxWebView wb_main;
    /**
     * Set from the page through backToClose(). When true, onBackPressed finishes the activity
     * instead of going back in history.
     */
    private boolean backToClose = false;
    private IJavascriptHandler iJavascriptHandler;
    /**
     * Cached share image. onReceiveShareJson reuses it when the image URL matches shareImageUrl,
     * so the image is not downloaded again.
     */
    private Bitmap bm = null;
    /**
     * Fetched lazily the first time synCookies or synGuestUserCookies runs, then reused.
     */
    private CookieManager cookieManager = null;
    private CookieSyncManager cookieSyncManager = null;

    /**
     * Kept from the last onCreateOptionsMenu call so optionsMenuTask and onBackPressed can rebuild
     * the menu later.
     */
    private MenuInflater menuInflater;
    private MenuItem addFavorite;
    private MenuItem removeFavorite;
    private MenuItem shareMenu;
    private Menu menu;
    private FavoritePresenter favoritePresenter;

    /**
     * Set by parsePaymentTypeByUrl on each resume and by some JS payment calls. It is read when
     * the payment result arrives.
     */
    private int current_payment_code = 0;

    /**
     * defaultTitle must be set before defaultUrl is processed, because setURLContent checks it.
     * defaultUrl is the page navigateToHomePage and backToMain return to.
     */
    private String defaultTitle = null;
    private String defaultUrl = "";
    private boolean haveNotification = false;
    private boolean isGuestUser = false;
    /**
     * Set after a share is started, so onWebViewResume reloads the page once when the user comes
     * back.
     */
    private boolean isNeedRefreshWeb = false;

    /**
     * isPause makes refreshTitle ignore titles that arrive while paused. isKeyboardToggling is
     * true only during keyboard-triggered onResume calls, so the guest reload in onResume is
     * skipped then.
     */
    private boolean isPause = false;
    private boolean isKeyboardToggling = false;

    /**
     * Passed to showLoginAlert. Redirecting to login increments the session's guest login state
     * and cancelling clears it. onResume reloads the page once that state reaches 2 and the user
     * is no longer a guest.
     */
    LoginInterface loginInterface = new LoginInterface() {
        @Override
        public void onRedirectToLogin() {
            CurrentSession.incrementGuestUUserLoginState();
        }

        @Override
        public void onCancelLogin() {
            CurrentSession.clearGuestUserLoginState();
        }
    };
    /**
     * mURL is the last URL loaded through updateURLContent or restored from saved state. map holds
     * the headers sent with loads; it is empty for hosts outside the app.
     */
    private String mURL = "";
    private Map<String, String> map = new HashMap<>();

    /**
     * Set by navigateToHomePage so that the next onPageFinished clears history and cache once,
     * then resets it.
     */
    private boolean navigateToHome = false;
    private boolean needShare = false;
    /**
     * order_id and price are recorded by JS payment calls and used later to build the order
     * success URL or the recharge message.
     */
    private int order_id = 0;
    private int price = 0;
    /**
     * Agent-payment details taken from a global payment request. gotoAgentPayChat reads them once
     * and sets this field back to null.
     */
    private JSONObject payAgentJsonObject = null;
    /**
     * Set by the page's getPicture call. addNewFileAttachment uses targetType and onUploadFinished
     * uses pictureCallback; each is cleared after use.
     */
    private String targetType;
    private String pictureCallback;

    /**
     * Rebuilds the options menu from JS calls. Bridge methods run on a WebView background thread,
     * so run() posts the work to the UI thread. The menu reads the needShare field, not show.
     */
    class optionsMenuTask implements Runnable {
        boolean show = false;

        optionsMenuTask(boolean show) {
            this.show = show;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCreateOptionsMenu(menu, menuInflater);
                }
            });
        }

    }

    /**
     * Share data filled by onReceiveShareJson; shareUrl can also be set by the page's onShare
     * call.
     */
    private String shareUrl;
    private String shareTitle;
    private String description;
    private Button test_btn;

    /**
     * A null haveNotification is stored as false. The cookie list is stored as a Serializable and
     * becomes the extra cookies that setDefaultCookies writes.
     */
    public static Bundle makeArguments(String content, String defaultTitle,
                                       Boolean haveNotification, ArrayList<CookieInfo> cookies) {
        Bundle bundle = new Bundle();
        bundle.putString(CURRENT_URL, content);
        bundle.putString(DEFAULT_TITLE, defaultTitle);
        bundle.putBoolean(MSGFLAG, haveNotification != null ? haveNotification : false);
        bundle.putSerializable(DEFAULT_COOKIES, cookies);
        return bundle;
    }

    /**
     * Creates the fragment with arguments already attached, so onCreate can read its URL, title,
     * flag and cookies.
     */
    public static FragmentWebView makeFragment(String content, String defaultTitle,
                                               Boolean haveNotification, ArrayList<CookieInfo> cookies) {
        FragmentWebView fragment = new FragmentWebView();
        fragment.setArguments(makeArguments(content, defaultTitle, haveNotification, cookies));
        return fragment;
    }

    /**
     * Handles SSL errors, link navigation and page completion for wb_main.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancelling the handler stops the load of any page whose certificate check fails.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String currentUrl = wb_main.getUrl();
            Uri uri = Uri.parse(url);

            // Each navigation hides the favorite items until the new page calls showFavorite
            // again.
            clearFavoriteData();
            if (TextUtils.equals(uri.getScheme(), "tel")) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(uri);
                startActivity(intent);
                return true;
            }

            boolean handled;
            // TextUtils.equals also treats two null values as equal, so a null current URL does
            // not throw.
            if (TextUtils.equals(currentUrl, url)) {
                handled = super.shouldOverrideUrlLoading(view, url);
            } else {
                if (activity instanceof NewMainActivity) {
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(),
                            makeArguments(url, null, false, null), true);
                    handled = true;
                } else {
                    // Outside app hosts an empty header map is sent, so the session headers stay
                    // on the app's own sites.
                    view.loadUrl(url, isAppHost(url) ? map : new HashMap<String, String>());
                    handled = false;
                }
            }
            return handled;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Finishes the home navigation started by navigateToHomePage: clearing history here
            // means Back cannot return to the pages before home, and it happens only once because
            // the flag is reset.
            if (navigateToHome) {
                wb_main.clearHistory();
                wb_main.clearCache(true);
                navigateToHome = false;

                hideWaitDialog();
            }
            // The title is refreshed on every finished page, not only after home navigation.
            refreshTitle(view);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Reads the launch arguments. The cookie list goes into the field that setDefaultCookies uses,
     * and the URL gets its lang parameter before being stored as both defaultUrl and mURL.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        isGuestUser = isGuestUser();

        Bundle args = getArguments();

        favoritePresenter = new BasicFavoritePresenter(context, this);

        if (args != null) {
            @SuppressWarnings("unchecked")
            List<CookieInfo> cookies = (List<CookieInfo>) args.getSerializable(DEFAULT_COOKIES);
            this.cookies = cookies;
            defaultTitle = args.getString(DEFAULT_TITLE);
            defaultUrl = args.getString(CURRENT_URL);
            defaultUrl = setURLContent(defaultUrl);
            mURL = defaultUrl;
            haveNotification = args.getBoolean(MSGFLAG, false);
        }

        MLog.d(TAG, mURL);
    }

    /**
     * An exact match with the VIP or balance page chooses those codes, a URL containing "food"
     * chooses food, and any other non-empty URL chooses order payment. An empty URL leaves the
     * code unchanged. onResume calls this with defaultUrl, so a code set earlier by a JS call is
     * replaced on each resume.
     */
    private void parsePaymentTypeByUrl(String currentUrl) {
        if (!TextUtils.isEmpty(currentUrl)) {
            if (UserAccountRequests.getVipWebPageUrl().equals(currentUrl)) {
                current_payment_code = VIP_PAYMENT_CODE;
            } else if (UserAccountRequests.getUserBalanceWebPageUrl().equals(currentUrl)) {
                current_payment_code = RECHARGE_PAYMENT_CODE;
            } else if (currentUrl.contains(FOOD)) {
                current_payment_code = FOOD_PAYMENT_CODE;
            } else {
                current_payment_code = ORDER_PAYMENT_CODE;
            }
        }
    }

    /**
     * Only DetailActivity gets the menu. The menu is cleared before inflating because this method
     * is also called again from optionsMenuTask and onBackPressed, and inflating again would add
     * duplicate items. The share item follows needShare.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        this.menuInflater = inflater;
        if (activity instanceof DetailActivity) {
            if(menu != null){
                menu.clear();
            }
            inflater.inflate(R.menu.webview_with_share_detail, menu);

            addFavorite = null;
            if (menu != null) {
                addFavorite = menu.findItem(R.id.action_add_favorite);
            }
            removeFavorite = null;
            if (menu != null) {
                removeFavorite = menu.findItem(R.id.action_remove_favorite);
            }
            shareMenu = null;
            if (menu != null) {
                shareMenu = menu.findItem(R.id.action_share);
            }
            if (shareMenu != null) {
                shareMenu.setVisible(needShare);
            }
            closeMenu = null;
            if (menu != null) {
                closeMenu = menu.findItem(R.id.action_close_webview);
            }
        }
    }

    /**
     * Close item from the inflated menu; onOptionsItemSelected handles its click through
     * closeWebView.
     */
    private MenuItem closeMenu;

    /**
     * Finishes the whole host activity, not just this fragment.
     */
    private void closeWebView() {
        activity.finish();
    }

    /**
     * Maps the four menu items to favorite, share and close actions. Any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_add_favorite:
                addFavorite();
                break;
            case R.id.action_remove_favorite:
                removeFavorite();
                break;
            case R.id.action_share:
                getShareObject();
                break;
            case R.id.action_close_webview:
                closeWebView();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * A URL saved in instance state takes the place of the one from the arguments. Loading through
     * updateURLContent adds the lang parameter and the header map.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            mURL = savedInstanceState.getString(CURRENT_URL, "");
        }

        if (!TextUtils.isEmpty(mURL)) {
            updateURLContent(mURL);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CURRENT_URL, mURL);
    }

    public String setURLContent(String content) {
        if (!DONOT_USE_LANGUAGE.equals(defaultTitle)) {
            Uri uri = Uri.parse(content);
            String oldLanguageParam = uri.getQueryParameter(LANG);
            if (TextUtils.isEmpty(oldLanguageParam)) {
                Uri.Builder uriBuilder = uri.buildUpon();
                uriBuilder.appendQueryParameter(LANG, LanguageController.getStrLanguage(context));
                content = uriBuilder.build().toString();
            }
        }
        return content;
    }

    /**
     * Headers are rebuilt for every URL, so switching from an app host to another host also drops
     * the session headers from later in-place loads.
     */
    public void updateURLContent(String updateURL) {
        updateURL = setURLContent(updateURL);
        mURL = updateURL;
        map = isAppHost(mURL) ? RequestHeaderUtils.createDefaultHeaders(activity) : new HashMap<String, String>();
        wb_main.loadUrl(mURL, map);
    }

    /**
     * Lets the page ask for a single default header by name. Each call builds a new header map, so
     * the page sees the current values.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private void addHeaders() {
        if (wb_main != null) {
            wb_main.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public String getHeader(String name) {
                    return RequestHeaderUtils.createDefaultHeaders(context).get(name);
                }
            }, HTTP_HEADERS);
        }
    }

    /**
     * Resets the pause flag, restores the default title and payment code, and reloads the page
     * with fresh cookies when the login state changed. It then runs the pending share refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        setTitle(defaultTitle);
        parsePaymentTypeByUrl(defaultUrl);

        isGuestUser = isGuestUser();

        // if guest user login successfully, then refresh web page again.
        if (!isGuestUser && (CurrentSession.getGuestUUserLoginState() == 2)) {
            String url = wb_main.getUrl();
            synCookies(url);
            wb_main.loadUrl(url);
            addHeaders();

            CurrentSession.clearGuestUserLoginState();
        } else if (isGuestUser && !isKeyboardToggling) {
            String url = wb_main.getUrl();
            synGuestUserCookies(url);
            wb_main.loadUrl(url);
        }

        onWebViewResume();
    }

    /**
     * Sets up the web view: JavaScript, storage, geolocation, the client that handles navigation,
     * and the sandboxObject bridge. The share list is filled here and the test button is hidden.
     */
    @Override
    protected void findViews(View view) {
        kl_main = (KeyboardLayout) view.findViewById(R.id.kl_main);
        wb_main = (SandboxWebView) view.findViewById(R.id.wb_main);
        wb_main.setWebLoadCallBackLister(this);
        compileSharePlatformsList();
        final WebSettings webSettings = wb_main.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName(UTF_8);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);

        wb_main.setWebViewClient(new MyWebViewClient());

        wb_main.setWebChromeClient(new WebChromeClient());

        iJavascriptHandler = new IJavascriptHandler(this);
        wb_main.addJavascriptInterface(iJavascriptHandler,
                SANDBOX_OBJECT);

        addHeaders();

        test_btn = (Button) view.findViewById(R.id.test_btn);
        ViewController.setVisible(false, test_btn);
    }

    private List<ShareModel> sharePlatforms = new ArrayList<>();

    /**
     * List order decides grid positions, and the grid's click handler uses those positions as
     * indexes into this list.
     */
    private void compileSharePlatformsList() {
        sharePlatforms.add(new ShareModel(SHARE_TO_CHAT, R.drawable.ic_wechat, R.string.str_wechat));
        sharePlatforms.add(new ShareModel(SHARE_TO_MOMENTS, R.drawable.ic_moments, R.string.str_moments));
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        kl_main.setOnSoftKeyboardVisibilityChangeListener(this);
        test_btn.setOnClickListener(this);
    }

    /**
     * Extra cookies from the launch arguments, written on every app-host sync.
     */
    private List<CookieInfo> cookies;

    /**
     * True for the app's own web sites (the mobile pages and the shop), the only hosts that get the
     * session's headers and cookies.
     */
    private boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals(Uri.parse(InstanceModel.getMobileWeb()).getHost())
                || host.equals(Uri.parse(sandboxPreferences.getFoodURL()).getHost()));
    }

    /**
     * Runs only for app hosts. It writes the auth, guest, version and extra cookies, and adds the
     * notification flag on URLs containing "event". It then persists them with flush() on Lollipop
     * and later, or with CookieSyncManager on older versions.
     */
    private void synCookies(String url) {
        if (!TextUtils.isEmpty(url) && isAppHost(url)) {
            if (cookieSyncManager == null) {
                cookieSyncManager = getCookieSyncManager();
            }
            if (cookieManager == null) {
                cookieManager = getCookieManager();
            }
            cookieManager.setAcceptCookie(true);

            // setting cookies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(wb_main, true);
            }

            // Any URL with "event" anywhere in it, including in the path or query, takes the
            // events branch.
            if (url.contains("event")) {
                setEventsCookies(url, cookieManager);
            } else {
                setDefaultCookies(url, cookieManager);
            }

            MLog.d("test", "cookies synced");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                cookieSyncManager.sync();
            }
        }
    }

    /**
     * Unlike synCookies, this runs for any host and writes only the guest flag cookie.
     */
    private void synGuestUserCookies(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (cookieSyncManager == null) {
                cookieSyncManager = getCookieSyncManager();
            }
            if (cookieManager == null) {
                cookieManager = getCookieManager();
            }
            cookieManager.setAcceptCookie(true);

            // setting cookies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(wb_main, true);
            }

            setGuestUserFlagCookie(cookieManager, url);


            MLog.d("test", "cookies synced");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                cookieSyncManager.sync();
            }
        }
    }

    /**
     * Writes the default cookies first. The msgflag cookie is added only while haveNotification is
     * true, which onHideNotificationFlag can turn off.
     */
    private void setEventsCookies(String url, CookieManager cookieManager) {
        setDefaultCookies(url, cookieManager);
        if (!TextUtils.isEmpty(url) && cookieManager != null
                && haveNotification) {
            // The value is quoted, giving msgflag="true".
            cookieManager.setCookie(url, MSGFLAG + "=\"" + true + "\"");
        }
    }

    /**
     * Writes isGuestUser="true" or isGuestUser="false" from the flag refreshed in onResume.
     */
    private void setGuestUserFlagCookie(CookieManager cookieManager, String url) {
        if (!TextUtils.isEmpty(url) && cookieManager != null) {
            String IS_GUEST_USER = "isGuestUser";
            if (isGuestUser) {
                cookieManager.setCookie(url, IS_GUEST_USER + "=\"" + true + "\"");
            } else {
                cookieManager.setCookie(url, IS_GUEST_USER + "=\"" + false + "\"");
            }

        }
    }

    /**
     * Writes the auth token, guest flag, app version and then each extra cookie, in that order. An
     * extra cookie with the same name as an earlier one replaces it for that URL.
     */
    private void setDefaultCookies(String url, CookieManager cookieManager) {
        if (!TextUtils.isEmpty(url) && cookieManager != null) {
            // set authorization
            setAuthCookie(cookieManager, url);
            setGuestUserFlagCookie(cookieManager, url);
            cookieManager.setCookie(url, APP_VERSION + "=\"" + getVersion() + "\"");

            if (!CollectionUtils.isEmpty(cookies)) {
                for (int i = 0; i < cookies.size(); i++) {
                    CookieInfo info = cookies.get(i);
                    cookieManager.setCookie(url, info.getKey() + "=\""
                            + info.getValue() + "\"");
                }
            }
        }
    }

    /**
     * A guest gets an empty quoted token, sb_token="", so a token left from an earlier session is
     * replaced.
     */
    private void setAuthCookie(CookieManager cookieManager, String url) {
        if (cookieManager != null) {
            String SB_TOKEN = "sb_token";
            if (isGuestUser) {
                cookieManager.setCookie(url, SB_TOKEN + "=\"" + "" + "\"");
            } else {
                cookieManager.setCookie(url, SB_TOKEN + "=\"" + AuthController.getBasicAuth(activity) + "\"");
            }
        }
    }

    /**
     * Holds the app version once it has been looked up; an empty value means not yet loaded.
     */
    private String version = "";

    /**
     * Looks up the version only while the cached value is empty, and logs it on every call.
     */
    private String getVersion() {
        if (TextUtils.isEmpty(version)) {
            version = AppUtils.getAppCanonicalVersionName();
        }
        MLog.e(TAG, "App Version: " + version);
        return version;
    }

    @Override
    public void onSuccess(String reqTag, Object reqObject, JSONArray response) {

    }

    /**
     * Routes responses by request tag. Customer service info opens a chat. Global payment starts
     * the SDK and keeps the agent-pay details. Balance payment opens the success page. The
     * password-status check opens the verification popup. Any other tag is treated as payment
     * channel data.
     */
    @Override
    public void onSuccess(String reqTag, Object reqObject, JSONObject response) {
        if (GetBuildingCustomerServiceRequest.TAG_GET_SERVICE_INFO.equals(reqTag)) {
            getCustomerServiceChatMode(response);
        } else if (PaymentRequest.TAG_GLOBAL_PAYMENT.equals(reqTag)) {
            // The request object of a global payment is the JSON text of the agent-pay details.
            // Unparsable text leaves payAgentJsonObject null, so no agent chat follows.
            goToPaymentPage(response.toString(), current_payment_code);
            if (reqObject != null
                    && reqObject instanceof String) {
                try {
                    payAgentJsonObject = new JSONObject((String) reqObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    payAgentJsonObject = null;
                }
            }
        } else if (PaymentRequest.TAG_BALANCE_PAYMENT.equals(reqTag)) {
            hideWaitDialog();
            DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(),
                    makeArguments(success_url, null, false, null), true);
            if (reqObject != null) {
                ToastUtil.showToastShort(activity, (String) reqObject);
            }
            payInfoModel = null;
        } else if ("TAG_CHECK_CODE_MY_PASSOWRD_STATUS".equals(reqTag)) {
            // has_payment_password tells the popup whether the user already has a password. Only a
            // correct validation sends the stored payload; an unparsable payload is sent as a null
            // body.
            boolean result = JsonUtils.getBoolean(response, "has_payment_password");
            showFingerPrintAndPassCodeAlertPopup(new SandboxFingerPrintAndPassCodeAlertPopup.OnPayValidResultLitener() {

                @Override
                public void validIncorrect() {

                }

                @Override
                public void validCorrect() {
                    if (payInfoModel != null) {
                        JSONObject body = null;
                        try {
                            body = new JSONObject(payInfoModel.getPayloadJsonContent());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showWaitDialog(R.string.sb_pay_code_set_passcode_paying);
                        PaymentRequest.balancePayment(context, FragmentWebView.this, payInfoModel.getApiPath(), body, null);
                    }
                }
            }, result);
        } else {
            // Any other successful request tag, for example the VIP, order, recharge, food or
            // shop-order requests started from the page, is treated as payment channel data.
            goToPaymentPage(response.toString(), current_payment_code);
        }
    }

    @Override
    public void onSuccess(String reqTag, Object reqObject, String response) {

    }

    /**
     * Hides the wait dialog so a failed payment or lookup does not leave it showing.
     */
    @Override
    public void onError(String reqTag, Object reqObject, int errorCode, VolleyError error) {
        super.onError(reqTag, reqObject, errorCode, error);
        hideWaitDialog();
    }

    /**
     * With a non-zero gid and a product from openCustomerService, opens a building chat that
     * carries the product. Otherwise it falls back to a direct chat with the building's admin.
     */
    private void getCustomerServiceChatMode(JSONObject response) {
        String name = null;
        long gid = 0;

        try {
            if (response.has("id")) {
                response.getInt("id");
            }

            if (response.has("name")) {
                name = response.getString("name");
            }
            if (response.has("gid")) {
                gid = response.getLong("gid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(gid != 0 && typeRoomProduct != null){
            ChatController.openJMessageChatFromBuild(activity, null, gid,
                    name + "@customer",
                    Integer.parseInt(typeRoomProduct.getBuildingId()), typeRoomProduct);
        } else{
            String admin_name = null;
            String xmpp_username = null;
            int user_id = 0;
            try {
                if (response.has("admin_name")) {
                    admin_name = response.getString("admin_name");
                }

                if (response.has("xmpp_username")) {
                    xmpp_username = response.getString("xmpp_username");
                }

                if (response.has("user_id")) {
                    user_id = response.getInt("user_id");
                }

                // Both a non-zero user_id and an xmpp_username are needed; any "@" is stripped
                // from the username before the chat opens.
                if (user_id != 0 && xmpp_username != null) {
                    ChatController.openJMessageChat(context, xmpp_username.replace("@", ""), 0, admin_name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gson target for the channel response: channel selects the SDK, wx_orderInfo holds the WeChat
     * order object and ali_orderInfo the Alipay order string.
     */
    class PaymentInfo {
        String channel;
        JsonObject wx_orderInfo;
        String ali_orderInfo;
    }

    /**
     * Created on the first Alipay payment and reused. Its callbacks read the fragment's fields
     * when they fire, not when it was built.
     */
    AliPayUtils.Builder builder;

    /**
     * Parses the channel data. "alipay" starts the Alipay SDK on a background thread and "wxpay"
     * sends a WeChat pay request. Any other channel does nothing. Results come back through the
     * builder callbacks or onResp.
     */
    private void goToPaymentPage(String result, int type_code) {
        Log.e("777", result + "-------" + type_code);
        Gson gson = new GsonBuilder().create();

        final PaymentInfo t = gson.fromJson(result, PaymentInfo.class);
        if (t.channel.equals(ALIPAY)) {
            if (builder == null) {
                builder = AliPayUtils.builder(getActivity())
                        .setAuthCallBack(new AliPayUtils.AuthCallBack() {
                            @Override
                            public void authResult(AuthResult authResult) {
                                if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                                    Toast.makeText(getActivity(), "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setPayCallBack(new AliPayUtils.PayCallBack() {
                            @Override
                            public void payResult(PayResult payResult) {
                                String resultInfo = payResult.getResult();
                                String resultStatus = payResult.getResultStatus();
                                Log.e("777", "支付宝支付成功 ：" + resultInfo + " " + resultStatus);
                                // 判断resultStatus 为9000则代表支付成功
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    if (payAgentJsonObject != null) {
                                        Log.e("777", "gotoAgentPayChat");
                                        gotoAgentPayChat();
                                    }
                                    paySuccess();
                                } else {
                                    payError();
                                }
                            }
                        });
            }

            // Sets the Alipay SDK environment before each Alipay payment is started.
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    builder.pay(t.ali_orderInfo.toString());
                }
            };

            // builder.pay runs on its own thread so the SDK call does not block the UI thread.
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else if (t.channel.equals("wxpay")) {
            Log.e("777", t.wx_orderInfo.toString());
            // Gson copies the order object's fields into a PayReq by matching field names; those
            // fields are then passed to WechatController.
            PayReq request = gson.fromJson(t.wx_orderInfo, PayReq.class);
            if (request == null) {
                Toast.makeText(getContext(), "订单信息错误", Toast.LENGTH_SHORT).show();
            }

            WechatController.payReq(request.appId,request.partnerId,request.prepayId,request.nonceStr,request.timeStamp,request.sign);
        }
    }

    /**
     * Opens a fixed orders page in a new detail screen, then finishes the current activity, so the
     * payment page is not left behind.
     */
    private void paySuccess() {
        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
        String url = "http://orders.example/";
        DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(),
                makeArguments(url, null, false, null), true);
        getActivity().finish();
    }

    private void payError() {
        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
    }

    private void payCancel() {
        Toast.makeText(getActivity(), "取消支付", Toast.LENGTH_SHORT).show();
    }

    /**
     * A RESULT_OK Intent reports success, failure, cancel or an invalid result; success also opens
     * the pending agent chat. The set-password result code instead resumes the stored balance
     * payment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String result = data.getStringExtra(PAY_RESULT);
                String error = data.getStringExtra(ERROR_MSG);

                if (SUCCESS.equals(result)) {
                    showPaymentSuccessMessageByType();
                    if (payAgentJsonObject != null) {
                        gotoAgentPayChat();
                    }
                } else if (FAIL.equals(result)) {
                    SnackUtils.showSnackToast(parentView,
                            R.string.str_payment_failed, true);
                } else if (CANCEL.equals(result)) {
                    SnackUtils.showSnackToast(parentView,
                            R.string.str_payment_cancelled, true);
                } else if (!TextUtils.isEmpty(result) && result.contains(INVALID)) {
                    if (!TextUtils.isEmpty(error)) {
                        SnackUtils.showSnackToast(parentView,
                                constructErrorMessage(error), true);
                    }
                }
            }
        } else if ((requestCode == SandboxFingerPrintAndPassCodeAlertPopup.REQUEST_CODE_SET_PASSWORD)
                && (resultCode == SandboxFingerPrintAndPassCodeAlertPopup.RESULT_CODE_SET_PASSWORD)) {
            if (payInfoModel != null) {
                JSONObject body = null;
                try {
                    body = new JSONObject(payInfoModel.getPayloadJsonContent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PaymentRequest.balancePayment(context, FragmentWebView.this, payInfoModel.getApiPath(), body,
                        GetResourceUtil.getString(activity, R.string.sb_pay_code_set_passcode_success_and_pay_success));
            }
        }
    }

    /**
     * Set by passwordPayment and read by the passcode popup and the set-password result; cleared
     * after a balance payment succeeds.
     */
    private PayInfoModel payInfoModel = null;

    /**
     * Reads the owner, price and URL from the agent details and clears them first, so one payment
     * opens the chat at most once. It then opens a chat carrying a paid agent-payment card.
     */
    private void gotoAgentPayChat() {
        JsonUtils.getString(payAgentJsonObject, "owner_id");
        String xmpp_name = JsonUtils.getString(payAgentJsonObject, "owner_username");
        String price = JsonUtils.getString(payAgentJsonObject, "price");
        String url = JsonUtils.getString(payAgentJsonObject, "url");
        payAgentJsonObject = null;

        TypePaymentAgent typePaymentAgent = new TypePaymentAgent();
        typePaymentAgent.setPay_status(String.valueOf(true));
        typePaymentAgent.setUrl(url);
        typePaymentAgent.setPrice(price);

        ChatController.openJMessageChat(activity, xmpp_name, 0, "", typePaymentAgent);
    }

    /**
     * Turns a not-installed or not-found error into a localized message naming the app. For
     * example, "wx_app not_installed" becomes the plugin-not-installed text with the WeChat name.
     * The WeChat check comes first, union pay and Alipay next, and a generic plugin name is used
     * for anything else. Other errors come back unchanged, and null or empty becomes "".
     */
    private String constructErrorMessage(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            errorCode = "";
        } else {
            boolean isNotInstalledError = false;
            isNotInstalledError = errorCode.contains(NOT_INSTALLED)
                    || errorCode.contains(NOT_FOUND);

            if (isNotInstalledError) {
                String base_error = getString(R.string.str_payment_plugin_not_installed);
                if (errorCode.contains(WECHAT)) {
                    errorCode = String.format(base_error, getString(R.string.str_wechat));
                } else if (errorCode.contains(UNION_PAY)) {
                    errorCode = String.format(base_error, getString(R.string.str_union_pay));
                } else if (errorCode.contains(ALIPAY)) {
                    errorCode = String.format(base_error, getString(R.string.str_alipay));
                } else {
                    errorCode = String.format(base_error, getString(R.string.str_plugin));
                }
            }
        }
        return errorCode;
    }

    /**
     * VIP shows a message only. Recharge returns to the home page and shows the price. Order and
     * food payments show a message and load their success pages, with order 42 filling
     * ORDER_SUCCESS_URL's %d. Global payment shows success_message when success_url is empty and
     * loads success_url otherwise.
     */
    private void showPaymentSuccessMessageByType() {
        if (VIP_PAYMENT_CODE == current_payment_code) {
            SnackUtils.showSnackToast(parentView,
                    R.string.str_vip_payment_success, true);
        } else if (RECHARGE_PAYMENT_CODE == current_payment_code) {
            navigateToHomePage();
            SnackUtils.showSnackToast(parentView,
                    getString(R.string.str_recharge_payment_success, price), true);
        } else if (ORDER_PAYMENT_CODE == current_payment_code) {
            SnackUtils.showSnackToast(parentView,
                    R.string.str_order_payment_success, true);
            updateURLContent(String.format(Locale.ENGLISH, ORDER_SUCCESS_URL,
                    order_id));
        } else if (FOOD_PAYMENT_CODE == current_payment_code) {
            SnackUtils.showSnackToast(parentView,
                    R.string.str_order_payment_success, true);
            updateURLContent(ServerRequest.getFoodPaymentSuccessUrl(
                    sandboxPreferences.getFoodURL()));
        } else if (NEW_FOOD_PAYMENT_CODE == current_payment_code) {
            SnackUtils.showSnackToast(parentView,
                    R.string.str_order_payment_success, true);
            updateURLContent(ServerRequest.getNewFoodPaymentSuccessUrl(
                    sandboxPreferences.getFoodURL(), order_id));
        } else if (GLOBAL_PAYMENT_CODE == current_payment_code) {
            if (TextUtils.isEmpty(success_url)) {
                SnackUtils.showSnackToast(parentView, success_message, true);
            } else {
                updateURLContent(success_url);
            }
        }
    }

    /**
     * Loads defaultUrl without extra headers and sets navigateToHome. onPageFinished then clears
     * history and cache and hides the wait dialog shown here.
     */
    private void navigateToHomePage() {
        showWaitDialog();
        navigateToHome = true;
        wb_main.loadUrl(defaultUrl);
        setTitle(defaultTitle);
    }

    /**
     * Builds {"lat":…, "long":…, "coord_type":…} from the saved location. If put throws, the error
     * is logged and the fields already added are returned.
     */
    private String locationJson() {
        JSONObject location = new JSONObject();
        try {
            SandboxSharedPreferences sandboxSharedPreferences = SandboxSharedPreferences
                    .getInstance(activity);

            location.put(LATITUDE, sandboxSharedPreferences.getLocationModel()
                    .getLatitude());
            location.put(LONGITUDE, sandboxSharedPreferences
                    .getLocationModel().getLongitude());
            location.put(COORD_TYPE, sandboxSharedPreferences.getLocationModel()
                    .getLocationType());
        } catch (JSONException e) {
            MLog.e(TAG, e);
        }

        return location.toString();
    }

    /**
     * Success target and message for global and password payments, set by the page's payment
     * calls.
     */
    private String success_url = "";
    private String success_message = "";

    /**
     * Methods the page calls as sandboxObject.<method>. They run on a WebView background thread,
     * which is why the UI work inside them is posted or delayed onto the view's thread.
     */
    @AnalystInstrumented
    final class IJavascriptHandler {
        final FragmentWebView mFragmentWebView;

        IJavascriptHandler(FragmentWebView fragmentWebView) {
            mFragmentWebView = fragmentWebView;
        }

        /**
         * Hides or shows the action bar after 300 ms, posted to wb_main so the change runs on the
         * UI thread.
         */
        @JavascriptInterface
        public void enterFullScreen(boolean enter) {
            if (enter) {
                wb_main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        actionBar.hide();
                    }
                }, 300);

            } else {
                wb_main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        actionBar.show();
                    }
                }, 300);
            }
        }

        /**
         * Shows a dialog with a single done button; an empty message gives a dialog without text.
         */
        @JavascriptInterface
        public void showMessage(final String message) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
                    if (!TextUtils.isEmpty(message)) {
                        builder.setMessage(message);
                    }
                    builder.setPositiveButton(R.string.str_done, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        }

        @JavascriptInterface
        public String getCurrentLocationOfUser() {
            return locationJson();
        }

        @JavascriptInterface
        public void goBackToOrderList() {
            ActivityUtils.getInstance().backToMainActivityOrderListFragment(getActivity());
        }

        /**
         * Does not set current_payment_code; the code comes from parsePaymentTypeByUrl matching
         * the VIP page.
         */
        @JavascriptInterface
        public void onVipPayment(String channel, int price, int product_id) {
            PaymentRequest.vip(context, FragmentWebView.this,
                    channel, price, product_id);
        }

        /**
         * Stores the order id so ORDER_SUCCESS_URL can be filled after payment.
         */
        @JavascriptInterface
        public void onOrderPayment(String channel, int order_id) {
            mFragmentWebView.order_id = order_id;
            PaymentRequest.order(context, FragmentWebView.this,
                    channel, order_id);
        }

        /**
         * Stores the amount that the recharge success message shows.
         */
        @JavascriptInterface
        public void onRechargePayment(String channel, int price) {
            mFragmentWebView.price = price;
            PaymentRequest.recharge(context, FragmentWebView.this,
                    channel, price);
        }

        /**
         * order_no must be a decimal integer; any other text makes Integer.valueOf throw before
         * the request is sent.
         */
        @JavascriptInterface
        public void onCoffeePayment(String subject, String order_no,
                                    String amount, String channel) {
            order_id = Integer.valueOf(order_no);
            PaymentRequest.food(context, FragmentWebView.this,
                    subject, order_no, channel, amount);
        }

        /**
         * Stores the flag and rebuilds the menu so the share item's visibility follows it.
         */
        @JavascriptInterface
        public void needShare(boolean arg) {
            needShare = arg;
            new optionsMenuTask(needShare).run();

        }

        @JavascriptInterface
        public void openAgentPay(String url, String price) {
            Log.e("777", url + price);
            DetailActivityNoCollapsing.openWithFragment(activity,
                    FragmentPaymentAgentUserList.class.getName(),
                    FragmentPaymentAgentUserList.makeArguments(url, String.valueOf(price)), true);
        }

        /**
         * Sets the global payment code and success target before the request, so the later result
         * finds them. This variant sends the page's body; the five-argument one below sends none.
         */
        @JavascriptInterface
        public void onGlobalPayment(int order_id, String channel, String api_url,
                                    String success_url, String success_message, String body) {

            current_payment_code = GLOBAL_PAYMENT_CODE;
            FragmentWebView.this.success_url = success_url;
            FragmentWebView.this.success_message = success_message;

            PaymentRequest.globalPayment(context, FragmentWebView.this,
                    api_url, channel, body);

        }

        /**
         * Saves the payment details, then asks the server whether the user has a payment password.
         * The answer arrives in onSuccess under TAG_CHECK_CODE_MY_PASSOWRD_STATUS.
         */
        @JavascriptInterface
        public void passwordPayment(String payloadJsonContent,
                                    String apiPath, String successUrl, String message) {
            success_url = successUrl;
            success_message = message;
            payInfoModel = new PayInfoModel();
            payInfoModel.setPayloadJsonContent(payloadJsonContent);
            payInfoModel.setApiPath(apiPath);
            payInfoModel.setSuccessUrl(successUrl);
            payInfoModel.setMessage(message);
            PayCodeRequest.checkCodeMyPayCodeStatus(activity, FragmentWebView.this, payInfoModel);
        }

        @JavascriptInterface
        public void onGlobalPayment(int order_id, String channel, String api_url,
                                    String success_url, String success_message) {

            current_payment_code = GLOBAL_PAYMENT_CODE;
            FragmentWebView.this.success_url = success_url;
            FragmentWebView.this.success_message = success_message;

            PaymentRequest.globalPayment(context, FragmentWebView.this,
                    api_url, channel, null);
        }

        /**
         * Takes the share URL from the page, then reads the rest of the share data through
         * getShareObject.
         */
        @JavascriptInterface
        public void onShare(String url) {
            mFragmentWebView.shareUrl = url;
            getShareObject();
        }

        /**
         * Uses NEW_FOOD_PAYMENT_CODE so that the success page is built from the food URL and this
         * order id; order_no must be numeric.
         */
        @JavascriptInterface
        public void onShopOrderPayment(String order_no, String channel) {
            order_id = Integer.valueOf(order_no);
            current_payment_code = NEW_FOOD_PAYMENT_CODE;

            PaymentRequest.shopOrder(context, FragmentWebView.this,
                    order_no, channel);
        }

        /**
         * Clears stored event notifications and stops the msgflag cookie on later syncs, but only
         * when the notification store exists.
         */
        @JavascriptInterface
        public void onHideNotificationFlag() {
            if (eventsNotificationDB != null) {
                eventsNotificationDB.clearDB();
                haveNotification = false;
            }
        }

        /**
         * Shows the login alert with loginInterface, which tracks the guest login state that
         * onResume checks.
         */
        @JavascriptInterface
        public void showLoginDialog() {
            baseActivity.showLoginAlert(context, loginInterface,defaultUrl);

        }

        @JavascriptInterface
        public void backToClose() {
            backToClose = true;
        }

        @JavascriptInterface
        public void backToClose(boolean close) {
            backToClose = close;
        }

        /**
         * Opens the URL in a new FragmentWebView with the given title. closeCurrent then finishes
         * the current activity.
         */
        @JavascriptInterface
        public void openURL(String url, String id, String type, String title,
                            String description, String image_url,
                            boolean closeCurrent) {
            startActivity(DetailActivityNoCollapsing.makeIntent(activity,
                    FragmentWebView.class.getName(),
                    FragmentWebView.makeArguments(url, title, false, null), true));
            if (closeCurrent) {
                closeWebView();
            }
        }

        /**
         * Guests are asked to log in. Otherwise the product JSON is kept in typeRoomProduct and
         * its building id, which must be numeric, is used to request service info; the reply goes
         * to getCustomerServiceChatMode.
         */
        @JavascriptInterface
        public void openCustomerService(String typeJson) {
            if (isGuestUser()) {
                showLoginAlert();
            } else {
                typeRoomProduct = new Gson().fromJson(typeJson, TypeRoomProduct.class);
                if (typeRoomProduct != null && !TextUtils.isEmpty(typeRoomProduct.getBuildingId())) {
                    GetBuildingCustomerServiceRequest.getGetBuildingCustomerServiceInfo(activity, FragmentWebView.this,
                            Integer.parseInt(typeRoomProduct.getBuildingId()), typeRoomProduct.getTag());
                }
            }
        }

        /**
         * Remembers which JS function to call back and where the upload goes, then shows the
         * picture source picker on the UI thread.
         */
        @JavascriptInterface
        public void getPicture(String callbackName, String targetType) {
            mFragmentWebView.targetType = targetType;
            mFragmentWebView.pictureCallback = callbackName;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pictureSourcePickerDialog().show();
                }
            });
        }

        /**
         * Inside NewMainActivity this returns to the default page and clears history; elsewhere it
         * closes the activity.
         */
        @JavascriptInterface
        public void backToMain() {
            if (activity instanceof NewMainActivity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wb_main.loadUrl(defaultUrl);
                        wb_main.clearHistory();
                    }
                });
            } else {
                closeWebView();
            }
        }
        /**
         * The image arrives as Base64 text and is decoded into a bitmap for the share dialog.
         */
        @JavascriptInterface
        public void showShareDialog(String url, String title, String description, String bitmapBase64) {
            byte[] binaryData = Base64.decode(bitmapBase64);
            mFragmentWebView.showShareDialog(url, title, description,
                    BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length));
        }

        /**
         * Showing starts a favorite status check for the object; hiding only hides both menu
         * items.
         */
        @JavascriptInterface
        public void showFavorite(boolean isShow, String objectsUrl, int objectId) {
            if (isShow) {
                checkFavoriteStatus(objectsUrl, objectId);
            } else {
                if (addFavorite != null) {
                    addFavorite.setVisible(false);
                }
                if (removeFavorite != null) {
                    removeFavorite.setVisible(false);
                }
            }
        }

        /**
         * Sets both id fields of the profile model to the same user id.
         */
        @JavascriptInterface
        public void openMemberProfile(int userId) {
            UserProfileModel userProfileModel = new UserProfileModel();
            userProfileModel.setId(userId);
            userProfileModel.setUser_id(userId);
            MemberController.openMemberProfile(activity, userProfileModel, null);
        }

        @JavascriptInterface
        public void openBuildingDetail(int buildingId) {
            BuildingModel buildingModel = new BuildingModel();
            buildingModel.setId(buildingId);
            startActivity(DetailActivityNoCollapsing.makeIntent(activity,
                    FragmentBuildingDetail.class.getName(),
                    FragmentBuildingDetail.makeArguments(buildingModel), true));
        }

        /**
         * Boxes the JS int array into the list type FragmentBuildingsHome.makeArguments takes.
         */
        @JavascriptInterface
        public void openBuildingList(int[] buildingIds) {
            ArrayList<Integer> integers = new ArrayList<>();
            for (int buildingId : buildingIds) {
                integers.add(buildingId);
            }
            MenuActivityNoCollapsing.openWithFragmentWithNewMenu(activity,
                    FragmentBuildingsHome.class.getName(),
                    FragmentBuildingsHome.makeArguments(integers), true, R.menu.main_with_just_map);
        }

        @JavascriptInterface
        public void openBeanRecord() {
            DetailActivityNoCollapsing.openWithFragment(activity,
                    FragmentBeansRecordList.class.getName(),
                    null, true);
        }
    }

    /**
     * URL of the image currently held in bm, compared in onReceiveShareJson to skip downloading it
     * again.
     */
    private String shareImageUrl = "";
    /**
     * Shows the wait dialog when a download starts. A finished bitmap is cached in bm, the dialog
     * is hidden, and the share dialog opens with the stored share data.
     */
    DownloadInterface shareImageDownloadInterface = new DownloadInterface() {
        @Override
        public void onDownloadStarted() {
            showWaitDialog();
        }

        @Override
        public void onDownloading(int onDownloading) {
        }

        @Override
        public void onDownloadFinish(String downloadedFilePath) {
        }

        @Override
        public void onDownloadFinish(Bitmap downloadedBitmap) {
            bm = downloadedBitmap;
            hideWaitDialog();
            showShareDialog();
        }
    };
    /**
     * Product from the last openCustomerService call, used when the building chat opens.
     */
    TypeRoomProduct typeRoomProduct = null;

    /**
     * SandboxWebView calls this for each load, so the title is refreshed and cookies are synced
     * for the URL being loaded.
     */
    @Override
    public void onWebViewLoad(String loadUrl) {
        this.refreshTitle(wb_main);
        this.synCookies(loadUrl);
    }

    /**
     * Passes the new Intent to the WeChat API with this fragment as handler, which is how WeChat
     * payment results reach onResp.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (activity != null) {
            activity.setIntent(intent);
        }

        SandboxApp sandboxApp = SandboxApp.getInstance();
        if (sandboxApp != null) {
            IWXAPI api = sandboxApp.getWeChatAPI();
            if (api != null) {
                api.handleIntent(intent, this);
            }
        }
    }

    /**
     * Runs the resume steps again while the keyboard flag is set, so the guest reload is skipped
     * but the title and payment code are still reset.
     */
    @Override
    public void onSoftKeyboardShow() {
        isKeyboardToggling = true;
        onResume();
        isKeyboardToggling = false;
    }

    @Override
    public void onSoftKeyboardHide() {
        isKeyboardToggling = true;
        onResume();
        isKeyboardToggling = false;
    }

    /**
     * The test button, hidden in findViews, triggers full-screen mode through the bridge.
     */
    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view , this);
        switch (view.getId()) {
            case R.id.test_btn:
                iJavascriptHandler.enterFullScreen(true);
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    /**
     * Uploads the chosen file to the target the page gave in getPicture, then clears that target.
     */
    @Override
    protected void addNewFileAttachment(String filePath, String type) {
        showWaitDialog();
        sendFile(filePath, type, targetType, null, null);
        targetType = null;
    }

    @Override
    protected void handleMediaUploadProgress(FileModel attachedFile) {

    }

    /**
     * Sends the uploaded file's download URL to the page's callback once, then clears the
     * callback.
     */
    @Override
    protected void onUploadFinished(FileModel fileInfo) {
        hideWaitDialog();
        if (this.pictureCallback != null) {
            onImageSelected(pictureCallback, fileInfo.getDownloadUrl());
            this.pictureCallback = null;
        }
    }

    @Override
    protected void onUploadFailed(String message, FileModel attachedFile) {
        super.onUploadFailed(message, attachedFile);
        hideWaitDialog();
    }

    @Override
    protected void audioRecordTaskFinished() {

    }

    private void onImageSelected(String callback, String imageUrl) {
        wb_main.loadUrl("javascript:" + callback + "('" + imageUrl + "')");
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Success opens the orders page, cancel and communication errors show toasts, and other codes
     * show nothing.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("777", "微信支付 ：" + baseResp.errCode + " " + baseResp.errStr);
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            paySuccess();
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            payCancel();
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
            payError();
        }
    }

    /**
     * After a share, runs the page's window.refresh() and then reloads it, and clears the flag so
     * this happens once per share.
     */
    private void onWebViewResume() {
        if (isNeedRefreshWeb) {
            wb_main.loadUrl("javascript:window.refresh()");
            wb_main.loadUrl("javascript:window.location.reload();");
            isNeedRefreshWeb = false;
        }
    }

    /**
     * Checks in order: close the activity if the page asked for it, turn off the share item, then
     * go back in history. Returning false lets the caller handle Back when there is no history.
     */
    @Override
    public boolean onBackPressed() {
        if (wb_main != null) {
            if (backToClose) {
                closeWebView();
                return true;
            }
            if (needShare) {
                needShare = false;
                onCreateOptionsMenu(menu, menuInflater);
            }
            // An index above 0 means there is an earlier entry in this web view's history.
            if (wb_main.copyBackForwardList().getCurrentIndex() > 0) {
                wb_main.goBack();
                return true;
            }
            return false;
        } else {
            return false;
        }
    }


    /**
     * Only extras with code 2 are handled. An error object shows its message, a success object
     * shows its message and loads success_url, and otherwise a true "paid" flag loads success_url.
     * Unparsable JSON is only logged.
     */
    public void onPaymentSuccess(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle.getInt("code") == 2) {
                String result = data.getStringExtra("result");
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    JSONObject error = JsonUtils.getJsonObject(jsonResult, "error");
                    JSONObject success = JsonUtils.getJsonObject(jsonResult, "success");

                    if (error != null) {
                        String message = JsonUtils.getString(error, "message");
                        if (rootView != null) {
                            SnackUtils.showErrorSnackBar(activity, rootView, message, R.string.str_network_error);
                        }
                    } else if (success != null) {
                        String message = JsonUtils.getString(success, "message");
                        if (!TextUtils.isEmpty(message)) {
                            SnackUtils.showSnackToast(rootView, message, false);
                        }
                        wb_main.loadUrl(this.success_url);
                    } else {
                        boolean paid = jsonResult.optBoolean("paid", false);
                        if (paid) {
                            wb_main.loadUrl(this.success_url);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Asks the page for its share object; this works on KitKat and later only. The value comes
     * back JSON-encoded, so backslashes are removed and the outer quotes cut off. For example,
     * "{\"url\":\"a\"}" becomes {"url":"a"}. A null result becomes "ul", which fails parsing and
     * is only logged.
     */
    private void getShareObject() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wb_main.evaluateJavascript("(function() { return window.getShareObject(); })();",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            String shareJson = s.replace("\\", "");
                            shareJson = shareJson.substring(1, shareJson.length() - 1);
                            if (TextUtils.isEmpty(shareJson)) {
                                SnackUtils.showSnackToast(parentView, R.string.str_network_error, false);
                            } else {
                                onReceiveShareJson(shareJson);
                            }
                        }
                    });
        }
    }

    /**
     * Stores the URL, title and description, and reuses the cached bitmap when the image URL has
     * not changed. Otherwise it downloads the image, and the download listener opens the dialog.
     */
    private void onReceiveShareJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            SnackUtils.showSnackToast(parentView, R.string.str_network_error, true);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                shareUrl = JsonUtils.getString(jsonObject, KEY_URL);
                shareTitle = JsonUtils.getString(jsonObject, KEY_TITLE);
                description = JsonUtils.getString(jsonObject, KEY_DESCRIPTION);
                String imageUrl = JsonUtils.getString(jsonObject, KEY_IMAGE_URL);

                if (!TextUtils.isEmpty(shareImageUrl) && shareImageUrl.equals(imageUrl) && this.bm != null) {
                    hideWaitDialog();
                    showShareDialog();
                } else {
                    shareImageUrl = imageUrl;
                    new DownloadController.DownloadFileFromURL(shareImageDownloadInterface,
                            "shareImage", ".jpg").execute(shareImageUrl);
                }
            } catch (JSONException e) {
                MLog.d(TAG, "Share json format is incorrect");
            }
        }
    }

    /**
     * Shares with the data last stored by onReceiveShareJson and the cached bitmap.
     */
    protected void showShareDialog() {
        showShareDialog(shareUrl, shareTitle, description, bm);
    }

    /**
     * The dialog is shown before its views are looked up, because findViewById on an AlertDialog
     * finds the custom layout only after it is shown. Grid positions index sharePlatforms; a
     * position outside the list dismisses the dialog.
     */
    protected void showShareDialog(String url, String title, String description, Bitmap bitmap) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
        dialogBuilder.setView(R.layout.layout_share_grid);
        AlertDialog popup = dialogBuilder.create();
        popup.show();

        GridView gv_share = (GridView) popup.findViewById(R.id.gv_share);
        TextView tv_cancel = (TextView) popup.findViewById(R.id.tv_cancel);
        if (gv_share != null && tv_cancel != null) {
            gv_share.setAdapter(new ShareGridAdapter(context, sharePlatforms));
            final String shareUrl = url;
            final String shareTitle = title;
            final String shareDescription = description;
            final Bitmap shareBitmap = bitmap;
            gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    EventTraceAnalyst.onItemClickEnter(view, i, this);
                    if (i < sharePlatforms.size()) {
                        ShareModel model = sharePlatforms.get(i);
                        if (model != null) {
                            switch (model.getId()) {
                                case SHARE_TO_CHAT:
                                    WechatController.shareLinkToWeChatContacts(shareUrl, shareTitle, shareDescription, shareBitmap);
                                    // Marks the page for a reload when the user comes back from
                                    // WeChat.
                                    isNeedRefreshWeb = true;
                                    break;
                                case SHARE_TO_MOMENTS:
                                    WechatController.shareLinkToWeChatMoments(shareUrl, shareTitle, shareDescription, shareBitmap);
                                    isNeedRefreshWeb = true;
                                    break;
                                default:
                                    break;
                            }
                        }
                        EventTraceAnalyst.onItemClickExit();
                    } else {
                        popup.dismiss();
                        EventTraceAnalyst.onItemClickExit();
                    }

                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTraceAnalyst.onClickEventEnter(view, this);
                    popup.dismiss();
                    EventTraceAnalyst.onClickEventExit();
                }
            });
        }
    }



    private void refreshTitle(WebView view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wb_main.evaluateJavascript("(function() { var titles = document.getElementsByTagName(\"title\");"
                            + "if (titles == null || titles.length != 1) return \"\";"
                            + "return titles[0].textContent; })();",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            if (!isPause) {
                                String htmlTitleString = s.replace("\"", "");
                                if (htmlTitleString != null && htmlTitleString.length() > 0) {
                                    setTitle(convert(htmlTitleString));
                                }
                            }
                        }
                    });
        } else {
            String title = view == null ? "" : view.getTitle();
            if (title != null && title.length() > 0) {
                setTitle(title);
            }
        }
    }

    //将接口返回的json字符串中的unicode字符转换为java字符
    public String convert(String str) {
        StringBuilder sb = new StringBuilder();
        int i, pos = 0;

        while ((i = str.indexOf("\\u", pos)) != -1) {
            sb.append(str.substring(pos, i));
            if (i + 5 < str.length()) {
                pos = i + 6;
                sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
            } else {
                pos = i;
                break;
            }
        }
        sb.append(str.substring(pos));
        String convertResult = sb.toString();

        return (StringUtil.isNull(convertResult)) ? str : convertResult;
    }

    /**
     * Sets the flag that makes refreshTitle drop late title results.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    /**
     * Shows the add item, checks the favorite status again, then shows a removal toast.
     */
    @Override
    public void onFavoriteDeleted() {
        updateFavoriteMenu(false);
        favoritePresenter.checkFavorite();
        SandboxToastUtil.getInstance(activity).showSandboxSimpleToast(
                GetResourceUtil.getString(activity, R.string.sb_user_favorites_remove_success), null);
    }

    /**
     * Shows the remove item, checks the status again, then shows a toast with a tip.
     */
    @Override
    public void onFavoriteAdded() {
        updateFavoriteMenu(true);
        favoritePresenter.checkFavorite();
        SandboxToastUtil.getInstance(activity).showSandboxSimpleToast(
                GetResourceUtil.getString(activity, R.string.sb_user_favorites_add_success),
                GetResourceUtil.getString(activity, R.string.sb_user_favorites_add_success_tip));
    }

    @Override
    public void onFavoriteChecked(boolean added) {
        updateFavoriteMenu(added);
    }

    /**
     * Resets the presenter to no object (id -1) and hides both items until the next page calls
     * showFavorite.
     */
    private void clearFavoriteData() {
        favoritePresenter.setObject(null);
        favoritePresenter.setObjectId(-1);
        if (addFavorite != null) {
            addFavorite.setVisible(false);
        }
        if (removeFavorite != null) {
            removeFavorite.setVisible(false);
        }
    }

    private void addFavorite() {
        favoritePresenter.addFavorite();
    }

    private void removeFavorite() {
        favoritePresenter.removeFavorite();
    }

    /**
     * Sets the object before checking, so onFavoriteChecked reports the status of this page's
     * object.
     */
    private void checkFavoriteStatus(String objectUrl, int objectId) {
        favoritePresenter.setObject(objectUrl);
        favoritePresenter.setObjectId(objectId);
        favoritePresenter.checkFavorite();
    }

    /**
     * Shows exactly one of the two items: remove when the object is a favorite, add when it is
     * not.
     */
    private void updateFavoriteMenu(boolean added) {
        if (addFavorite != null) {
            addFavorite.setVisible(!added);
        }
        if (removeFavorite != null) {
            removeFavorite.setVisible(added);
        }
    }
}
