/*
 * Base class for the app's fragments. In onCreate it caches display metrics, helpers owned by the
 * hosting BaseActivity, and per-user preferences. onCreateView inflates the subclass layout once
 * and reuses that view on later calls. Handler messages enter through callOnHandleMessage: the
 * subclass handleMessage runs first, then known codes open built-in popups or start requests, and
 * any other code goes to fragmentCall. Stored order notifications are fetched again on each resume
 * through the private networkResponseInterface, shown as popups and then deleted. Network failures
 * hide the shared wait dialog and call enableViews, and HTTP 401 ends the session through the
 * activity.
 */
package cn.norvero.bdlsspace.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.FragmentSession;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.db.EventsNotificationDB;
import cn.norvero.bdlsspace.modules.alerts.dialogs.SandboxBeansAlertDialog;
import cn.norvero.bdlsspace.modules.alerts.dialogs.SandboxEvaluateAlertDialog;
import cn.norvero.bdlsspace.modules.alerts.dialogs.SandboxFingerPrintAndPassCodeAlertPopup;
import cn.norvero.bdlsspace.modules.alerts.dialogs.SandboxGuestAlertDialog;
import cn.norvero.bdlsspace.modules.alerts.dialogs.SandboxOrderAlertDialog;
import cn.norvero.bdlsspace.modules.alerts.dialogs.SandboxShopOrderAlertDialog;
import cn.norvero.bdlsspace.modules.dashboard.fragments.FragmentDashboard;
import cn.norvero.bdlsspace.modules.login.activities.LoginV3Activity;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.modules.memberCard.models.MemberCardModel;
import cn.norvero.bdlsspace.modules.memberCard.parsers.MemberCardParser;
import cn.norvero.bdlsspace.modules.memberCard.storage.MemberCardPreferences;
import cn.norvero.bdlsspace.modules.orders.utils.OrderUtils;
import cn.norvero.bdlsspace.modules.redBeans.requests.BalanceRequests;
import cn.norvero.bdlsspace.modules.reservation.models.ProductOrderDetail;
import cn.norvero.bdlsspace.modules.reservation.parsers.ProductOrderDetailParser;
import cn.norvero.bdlsspace.modules.shop.controllers.ShopOrdersUrlsUtils;
import cn.norvero.bdlsspace.modules.shop.models.ShopOrder;
import cn.norvero.bdlsspace.modules.shop.parsers.ShopOrderParser;
import cn.norvero.bdlsspace.modules.shop.requests.ShopOrdersRequests;
import cn.norvero.bdlsspace.network.networkUtils.FragmentCall;
import cn.norvero.bdlsspace.network.networkUtils.LanguageController;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.OrdersRequests;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivity;
import cn.norvero.bdlsspace.ui.model.AlertShowType;
import cn.norvero.bdlsspace.utils.CollectionUtils;
import cn.norvero.bdlsspace.utils.DateUtils;
import cn.norvero.bdlsspace.utils.FingerPrintUtils;
import cn.norvero.bdlsspace.utils.VolleyUtils;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;

import com.android.volley.VolleyError;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.db.FeedsNotificationDB;
import com.caltevan.akario.db.models.MutedGroupChatsDB;
import com.caltevan.akario.db.models.ReviewedCompanyInvitationsDB;
import com.caltevan.akario.db.models.ReviewedContactsRequestDB;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.AttachmentModel;
import com.caltevan.models.NotificationModel;
import com.caltevan.models.OrderEvaluateModel;
import com.caltevan.models.OrderModel;
import com.caltevan.models.RoomModel;
import com.caltevan.modules.alerts.storage.NotificationModelDB;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.SandboxPreferences;
import com.caltevan.utils.SandboxPreferencesByUserId;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.Utils;
import com.caltevan.utils.json.JsonUtils;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses must supply handleMessage, findViews and getLayoutId, and the hosting activity must
 * be a BaseActivity, because onCreate casts getActivity() to it.
 */
@AnalystInstrumented
public abstract class BaseFragment extends Fragment implements NetworkResponseInterface {
    /**
     * Delays in milliseconds passed to handler.postDelayed. 500 is used for the message-188
     * balance request and the passcode keyboard, and 2000 for the guest, register and login
     * alerts.
     */
    protected static final int AUTO_SHOW_ALERT_DIALOG_DELAY_500 = 500;
    protected static final int AUTO_SHOW_ALERT_DIALOG_DELAY_1000 = 1000;
    protected static final int AUTO_SHOW_ALERT_DIALOG_DELAY_2000 = 2000;

    public static String registerBeans = null;
    protected AnalystTraceUnit _nbs_trace;
    /**
     * activity and context hold the same getActivity() reference, both assigned in onCreate, so
     * they are null before it runs.
     */
    protected Activity activity;
    protected Context context;

    protected Resources resources;
    protected float mDensity;
    /**
     * Raw pixel sizes of the default display, read once in onCreate and not refreshed on rotation.
     */
    protected int mDensityDpi, mWidth, mHeight;
    /**
     * Scale relative to a 720x1280 reference, taking the smaller of the two axis ratios so content
     * fits both ways.
     */
    protected float mRatio;

    protected BaseActivity baseActivity;
    protected Toolbar toolbar;
    protected ActionBar actionBar;
    protected LayoutInflater inflater;
    /**
     * rootView caches the inflated layout across onCreateView calls; container and inflater are
     * kept so updateUI can inflate again and re-add the view itself.
     */
    protected ViewGroup rootView, container;
    /**
     * Anchor for snackbars. It is set to rootView on first inflation and refreshed from getView()
     * in showNoNetworkError.
     */
    protected View parentView;
    /**
     * Created on first use and then reused, so its text and colour filter persist between shows.
     */
    protected AlertDialog waitDialog;
    /**
     * Message label inside the wait dialog; it stays null until the dialog has been created once.
     */
    protected TextView tv_text;
    protected BstXMPPPreferences XMPPPreferences;
    protected ReviewedContactsRequestDB reviewedContactsRequestDB;
    protected ReviewedCompanyInvitationsDB reviewedCompanyInvitationsDB;
    protected MutedGroupChatsDB mutedGroupChatsDB;
    protected FeedsNotificationDB feedsNotificationDB;
    protected EventsNotificationDB eventsNotificationDB;
    protected SandboxPreferences sandboxPreferences;


    @Override
    public void onPause() {
        // Reports the fragment's visibility to the session tracker before the platform pause runs.
        FragmentSession.fragmentSessionStopped(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        FragmentSession.fragmentSessionStarted(this.getClass().getName());
        super.onStart();
    }

    /**
     * Always dismisses the wait dialog. The snack appears only if a view was inflated earlier, and
     * getView() is re-read because it returns null once the view is destroyed.
     */
    protected void showNoNetworkError() {
        hideWaitDialog();
        if (this.parentView != null) {
            this.parentView = getView();

            if (this.parentView != null) {
                SnackUtils.showSnackToast(this.parentView,
                        R.string.str_no_connected_to_internet, true);
            }
        }
    }

    /**
     * show() must come before the findViewById lookups, because content given through setView is
     * only inflated when the dialog is shown.
     */
    private void initAndShowWaitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(R.layout.layout_wait_dialog);
        this.waitDialog = builder.create();
        Window window = this.waitDialog.getWindow();
        // A transparent window background leaves only the layout's own content visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Not cancelable, so back presses and outside taps cannot close it; only hideWaitDialog
        // dismisses it.
        this.waitDialog.setCancelable(false);
        this.waitDialog.show();

        ProgressBar pb_processing = (ProgressBar) this.waitDialog.findViewById(R.id.pb_processing);

        if (pb_processing != null) {
            // LightingColorFilter multiplies each pixel by the first colour and adds the second,
            // tinting the spinner with the theme red.
            pb_processing.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(
                    resources.getColor(R.color.sandbox_theme_red),
                    resources.getColor(R.color.sandbox_theme_red_70pc)));
        }
        this.tv_text = (TextView) this.waitDialog.findViewById(R.id.tv_text);
    }

    protected void showWaitDialog()
    {
        if(this.waitDialog == null) {
            initAndShowWaitDialog();
        } else {
            this.waitDialog.show();
        }
    }

    /**
     * The text set here stays on the reused dialog, so a later parameterless showWaitDialog shows
     * the same label.
     */
    public void showWaitDialog(@StringRes int resId) {
        if(this.waitDialog == null) {
            initAndShowWaitDialog();
        } else {
            this.waitDialog.show();
        }
        this.tv_text.setText(resId);
    }

    /**
     * dismiss keeps the instance, so the next showWaitDialog shows the same dialog again instead
     * of rebuilding it.
     */
    protected void hideWaitDialog()
    {
        if(this.waitDialog != null) {
            if (this.waitDialog.isShowing()) {
                this.waitDialog.dismiss();
            }
        }
    }

    public void onServiceInitSuccess() {
    }

    /**
     * Receives only the message codes that the switch in callOnHandleMessage does not list; while
     * it is null those messages are dropped.
     */
    protected FragmentCall fragmentCall = null;

    /**
     * Called first for every message passed to callOnHandleMessage, including the codes the base
     * class then handles itself.
     */
    public abstract void handleMessage(Message msg);


    /**
     * Codes 176 and 182 re-check stored notifications. 183 does nothing. 185 opens the beans popup
     * with msg.obj as the type and arg1 as the count. 186 opens the guest popup. 187 requests
     * order evaluation with this fragment as callback. 188 fetches a beans balance after 500 ms.
     * Listed codes never reach fragmentCall.
     */
    public void callOnHandleMessage(Message msg) {
        handleMessage(msg);
        switch (msg.what) {
            case 176:
            case 182:
                showStoredNotifications();
                break;
            case 183:
                break;
            case 185:
                showBeansAlertPopup(msg.obj, msg.arg1);
                break;
            case 186:
                showGuestAlertPopup();
                break;
            case 187:
                OrdersRequests.requestOrderEvaluate(context, this);
                break;
            case 188: {
                // msg.obj is read into a final local now, so the Runnable run 500 ms later uses
                // this value rather than reading the Message again.
                final BalanceRequests.EnumGetBeansType enumGetBeansType = (BalanceRequests.EnumGetBeansType) msg.obj;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestBeansAlert(enumGetBeansType);
                    }
                }, AUTO_SHOW_ALERT_DIALOG_DELAY_500);
                break;
            }
            default:
                if (fragmentCall != null) {
                    fragmentCall.onFragmentHandleMessage(msg);
                }
                break;
        }
    }

    /**
     * Does nothing unless the fragment is visible. A "product_order" item is fetched only for the
     * start or end action, and a "shop" item always; other or empty types are skipped and stay
     * stored. Replies go to networkResponseInterface, which deletes an item only after a
     * successful fetch, so failed items are retried on the next resume.
     */
    private void showStoredNotifications() {
        if (isVisible()) {
            NotificationModelDB dB = new NotificationModelDB(activity);
            List<NotificationModel> items = dB.queryItems();
            if (!CollectionUtils.isEmpty(items)) {
                for (int i = 0; i < items.size(); i++) {
                    NotificationModel item = items.get(i);
                    String notificationType = item.getNotification_type();
                    if (!TextUtils.isEmpty(notificationType)) {
                        switch (notificationType) {
                            case "product_order":
                                switch (item.getAction()) {
                                    case start:
                                    case end:
                                        OrdersRequests.getProductOrderDetail(context, networkResponseInterface, item);
                                        break;
                                }
                                break;
                            case "shop":
                                ShopOrdersRequests.getOrder(context, networkResponseInterface, item, item.getId());
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * A separate callback, so notification and balance replies never reach the subclass's own
     * onSuccess or onError. objTag is whatever the request was given: the NotificationModel for
     * order fetches, or the EnumGetBeansType for balance fetches.
     */
    private NetworkResponseInterface networkResponseInterface = new NetworkResponseInterface() {
        @Override
        public void onSuccess(String tag, Object objTag, JSONObject response) {
            if ("TAG_GET_PRODUCT_ORDER_DETAIL".equals(tag)) {
                NotificationModel notificationModel = (NotificationModel) objTag;
                // The popup is shown before the stored item is removed by id, so a parse that
                // yields null still deletes the notification.
                showOrderNotificationPopup(ProductOrderDetailParser.parseObject(response, null), notificationModel);
                NotificationModelDB notificationModelDB = new NotificationModelDB(activity);
                notificationModelDB.removeItem(notificationModel.getId());
            } else if ("TAG_GET_ORDER_BY_ID".equals(tag)) {
                NotificationModel notificationModel = (NotificationModel) objTag;
                showShopOrderNotificationPopup(ShopOrderParser.parseObject(response, null), notificationModel);
                NotificationModelDB notificationModelDB = new NotificationModelDB(activity);
                notificationModelDB.removeItem(notificationModel.getId());
            } else if (tag.equals("TAG_POST_BEANS_BALANCE")) {
                // Only a positive "bean" count produces an alert; with 0 or a negative value
                // nothing is sent to the service.
                int beans = JsonUtils.getInt(response, "bean");
                if (beans > 0) {
                    Message message = XMPPServiceController.createBeansShareLoginRegisterAlert(objTag, beans);
                    XMPPServiceController.sendToServiceCurrentClient(message);
                }
            }
        }

        // Array and string replies, errors and no-network callbacks are ignored for these internal
        // requests.
        @Override
        public void onSuccess(String tag, Object objTag, JSONArray response) {

        }

        @Override
        public void onSuccess(String tag, Object objTag, String response) {

        }

        @Override
        public void onError(String tag, Object objTag, int errorCode, VolleyError error) {

        }

        @Override
        public void onNetworkUnAvailable(String tag, Object objTag, boolean hasNetworkAvailable) {

        }
    };

    /**
     * True only when the cached member-card response for the current username parses to a card
     * with status authed or lossed; a missing card or any other status gives false.
     */
    protected boolean isAuthUser() {
        boolean isNoneGuest = false;
        final MemberCardPreferences memberCardPreferences = MemberCardPreferences.getInstance(context, CurrentSession.getCurrentUserUsername());
        final MemberCardModel memberCardModel = MemberCardParser.parseMemberCard(memberCardPreferences.getMemberCardResponse());
        if (memberCardModel != null) {
            final MemberCardModel.MemberCardStatus cardStatus = memberCardModel.getStatus();
            if (cardStatus == MemberCardModel.MemberCardStatus.authed
                    || cardStatus == MemberCardModel.MemberCardStatus.lossed) {
                isNoneGuest = true;
            }
        }
        return isNoneGuest;
    }

    /**
     * Silently dropped while baseActivity is null, that is before onCreate.
     */
    public void sendMessageToService(Message msg) {
        if (baseActivity != null) {
            baseActivity.sendMessageToService(msg);
        }
    }

    public void onPhoneBookUpdated() {
    }

    /**
     * Default true; subclasses may override it to return false.
     */
    protected boolean isHandleMessage() {
        return true;
    }

    /**
     * Built with new Handler(), so it binds to the looper of the thread that constructs the
     * fragment, and every delayed alert Runnable runs there.
     */
    protected final Handler handler = new Handler();

    protected boolean isOnline() {
        // getActivity() is null while the fragment is detached.
        return Utils.isNetwork(getActivity());
    }

    @Override
    public void onDestroy() {
        // Unregisters from JMessageClient events before the platform teardown, matching the
        // registration in onCreate.
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroy();
    }

    /**
     * 用户状态变更事件。
     * @param event 状态变更事件。
     */
    public void onEventMainThread(LoginStateChangeEvent event){};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate. NoSuchFieldError from enterMethod is swallowed so
        // a tracing failure cannot stop fragment creation.
        TraceAnalyst.startTracing(this.getClass().getName());
        try {
            TraceAnalyst.enterMethod(null, "BaseFragment#onCreate", null);
        } catch (NoSuchFieldError err) {

        }
        super.onCreate(savedInstanceState);
        JMessageClient.registerEventReceiver(this);
        activity = getActivity();
        context = getActivity();
        JMessageClient.registerEventReceiver(this);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
        mDensityDpi = dm.densityDpi;
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        // For a 1080x1920 screen both ratios are 1.5, so mRatio is 1.5. For 1080x2340 they are 1.5
        // and about 1.83, and the smaller, 1.5, is kept.
        mRatio = Math.min((float) mWidth / (float) 720, (float) mHeight / (float) 1280);

        resources = context.getResources();
        // A hosting activity that is not a BaseActivity throws ClassCastException here.
        baseActivity = (BaseActivity) getActivity();
        if (this.baseActivity != null) {
            toolbar = baseActivity.getToolbar();
            actionBar = baseActivity.getSupportActionBar();
        }

        // Preferences are keyed by the current username, so each signed-in user has a separate
        // store.
        sandboxPreferences = SandboxPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
        feedsNotificationDB = baseActivity.getFeedsNotificationDB();
        eventsNotificationDB = baseActivity.getEventsNotificationDB();
        // Fresh database helpers are made per fragment instance, unlike the notification stores
        // above, which are shared from the activity.
        mutedGroupChatsDB = new MutedGroupChatsDB(context);
        reviewedCompanyInvitationsDB = new ReviewedCompanyInvitationsDB(context);
        reviewedContactsRequestDB = new ReviewedContactsRequestDB(context);

        TraceAnalyst.exitMethod();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so stored notifications from a failed fetch or a hidden fragment
        // are tried again here.
        showStoredNotifications();
        // A DetailActivity host is told which fragment is current on each resume.
        if (activity instanceof DetailActivity) {
            ((DetailActivity) activity).setFragment(this);
        }
    }

    /**
     * On the first call the subclass layout is inflated and findViews and setListeners run once.
     * Later calls return the cached rootView without running them again until updateUI clears it.
     * Tracing is exited on both paths.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            TraceAnalyst.enterMethod(null, "BaseFragment#onCreateView", null);
        } catch (NoSuchFieldError err) {

        }
        if (rootView == null) {
            this.inflater = inflater;
            this.container = container;
            // attachToRoot is false because the platform, or updateUI, adds the returned view to
            // the container.
            this.rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
            this.parentView = rootView;
            findViews(rootView);
            setListeners();
            TraceAnalyst.exitMethod();
            return rootView;
        } else {
            TraceAnalyst.exitMethod();
            return rootView;
        }
    }

    /**
     * Called right after findViews, so views found there can be used when attaching listeners.
     */
    protected void setListeners() {
    }

    protected abstract void findViews(View view);

    protected abstract int getLayoutId();

    /**
     * A null or empty title is ignored. Otherwise the same text goes to the activity, toolbar and
     * action bar, whichever are present.
     */
    protected void setTitle(String title) {
        if ((this.activity != null) && (!TextUtils.isEmpty(title))) {
            this.activity.setTitle(title);
            if (this.toolbar != null) {
                this.toolbar.setTitle(title);
            }
            if (this.actionBar != null) {
                this.actionBar.setTitle(title);
            }
        }
    }

    /**
     * Unlike the String overload, the id is not checked, so an invalid id fails in the resource
     * lookup.
     */
    protected void setTitle(int resId) {
        if (this.activity != null) {
            this.activity.setTitle(resId);
            if (this.toolbar != null) {
                this.toolbar.setTitle(resId);
            }
            if (this.actionBar != null) {
                this.actionBar.setTitle(resId);
            }
        }
    }

    protected void showMessageDialog(Context context, String message) {
        showMessageDialog(context, message, null);
    }

    protected void showMessageDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        showMessageDialog(context, message, null, listener);
    }

    /**
     * Nothing is shown when context is null. An empty message or title is left out. With a null
     * listener the OK button still closes the dialog.
     */
    protected void showMessageDialog(Context context, String message, String title, DialogInterface.OnClickListener listener) {
        if (context != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.SandboxDialogBox);
            if (!TextUtils.isEmpty(message)) {
                builder.setMessage(message);
            }
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }

            builder.setPositiveButton(android.R.string.ok, listener);
            builder.show();
        }
    }

    /**
     * Two-button variant without a title. Button labels and listeners are passed through as given.
     */
    protected void showMessageDialog(Context context, String message, String positive,
                                     String negative, DialogInterface.OnClickListener listenerPositive,
                                     DialogInterface.OnClickListener listenerNegative) {
        if (context != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.SandboxDialogBox);
            if (!TextUtils.isEmpty(message)) {
                builder.setMessage(message);
            }
            builder.setPositiveButton(positive, listenerPositive);
            builder.setNegativeButton(negative, listenerNegative );
            builder.show();
        }
    }

    /**
     * The context is checked before createMessageDialog, because that method returns null for a
     * null context.
     */
    protected void showMessageDialog(Context context, int message, int title, DialogInterface.OnClickListener listener) {
        if (context != null) {
            final AlertDialog.Builder builder = createMessageDialog(context, message, title);
            builder.setPositiveButton(android.R.string.ok, listener);
            builder.show();
        }
    }

    /**
     * Resource ids of 0 or below are treated as absent and leave out the message or title. Returns
     * null when context is null.
     */
    protected AlertDialog.Builder createMessageDialog(Context context, int message, int title) {
        AlertDialog.Builder builder = null;
        if (context != null) {
            builder = new AlertDialog.Builder(context,R.style.SandboxDialogBox);
            if (message > 0) {
                builder.setMessage(message);
            }
            if (title > 0) {
                builder.setTitle(title);
            }
        }
        return builder;
    }

    /**
     * Uses the view's current text as the address the code was sent to.
     */
    protected void showCodeSentDialog(TextView textView) {
        if (textView != null) {
            showCodeSentDialog(textView.getText().toString());
        }
    }

    /**
     * titleId 0 keeps the default phone or email title.
     */
    protected void showCodeSentDialog(String userId) {
       showCodeSentDialog(userId, 0);
    }


    /**
     * Only a value that StringUtil.isEmail accepts counts as an email; anything else is shown as a
     * phone number.
     */
    protected void showCodeSentDialog(String userId, @StringRes int titleId) {
        if (userId != null) {
            if (StringUtil.isEmail(userId)) {
                showCodeSentToEmailDialog(userId, titleId);
            } else {
                showCodeSentToPhoneDialog(userId, titleId);
            }
        }
    }
    /**
     * The message is filled with the "phone" label and the number. A positive titleId replaces the
     * default bind-phone title.
     */
    protected void showCodeSentToPhoneDialog(String phone, @StringRes int titleId) {
        if ((phone != null) && (context != null)) {
            String message = getString(R.string.str_code_sent_message, getString(R.string.str_phone), phone);
            String title = getString(R.string.title_bind_phone_popup);
            if (titleId > 0) {
                title = getString(titleId);
            }
            showMessageDialog(context, message, title, null);
        }
    }

    /**
     * Same as the phone variant, with the "email" label and the bind-email default title.
     */
    protected void showCodeSentToEmailDialog(String email, @StringRes int titleId) {
        if ((email != null) && (context != null)) {
            String message = getString(R.string.str_code_sent_message, getString(R.string.str_email), email);
            String title = getString(R.string.title_bind_email_popup);
            if (titleId > 0) {
                title = getString(titleId);
            }
            showMessageDialog(context, message, title, null);
        }
    }

    @CallSuper
    protected void disableViews() {

    }

    /**
     * Called by onError and onNetworkUnAvailable so controls come back after a failed request.
     */
    @CallSuper
    protected void enableViews() {

    }

    /**
     * Clearing rootView forces onCreateView to inflate a fresh layout and run findViews and
     * setListeners again. The new root is then added to the container manually, because inflation
     * does not attach it. onCreateView must have run before, so that inflater and container are
     * set.
     */
    public void updateUI() {
        rootView.removeAllViews();
        rootView = null;
        container.removeAllViews();
        onCreateView(inflater, container, null);
        ViewController.showView(rootView);
        container.addView(rootView);
    }


    /**
     * Hides the soft keyboard for the focused view and always returns false; subclasses may
     * override to return true.
     */
    public boolean onBackPressed() {
        ViewController.hideKeyboard(activity, activity.getCurrentFocus());
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onNewMessage() {

    }

    /**
     * The action picks the start or end alert as the title; any other action, or an empty alert,
     * shows nothing. Address parts are joined with ", " only when both the text so far and the
     * next part are non-empty. Example: city "A", building "", number "12", name "R" gives "A, 12,
     * R".
     */
    protected void showOrderNotificationPopup(ProductOrderDetail productOrderdetail, NotificationModel notificationModel) {
        if ((notificationModel != null) && (productOrderdetail != null)) {
            String title = null;
            switch (notificationModel.getAction()) {
                case start:
                    title = productOrderdetail.getStartAlert();
                    break;
                case end:
                    title = productOrderdetail.getEndAlert();
                    break;
            }
            if (!TextUtils.isEmpty(title)) {
                OrderModel orderModel = productOrderdetail.getOrder();
                if (orderModel != null) {
                    SandboxOrderAlertDialog dialog = new SandboxOrderAlertDialog(context);
                    RoomModel roomModel = orderModel.getProduct().getRoom();
                    if (roomModel != null) {
                        StringBuilder address = new StringBuilder();
                        address.append(roomModel.getCityName());
                        String buildingName = roomModel.getBuildingName();
                        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(buildingName)) {
                            address.append(", ");
                        }
                        address.append(buildingName);
                        String number = roomModel.getNumber();
                        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(number)) {
                            address.append(", ");
                        }
                        address.append(number);
                        String name = roomModel.getName();
                        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(name)) {
                            address.append(", ");
                        }
                        address.append(name);
                        dialog.setMessage(address.toString());
                        List<AttachmentModel> models = roomModel.getAttachments();
                        if (CollectionUtils.isEmpty(models)) {
                            dialog.setIcon(null);
                        } else {
                            // The first attachment's content is used as the icon; no attachments
                            // gives a null icon.
                            dialog.setIcon(models.get(0).getContent());
                        }
                        dialog.setTime(OrderUtils.getOrderTime(orderModel));
                        dialog.setType(roomModel.getArea());
                        dialog.setTitle(title);
                        // The renew target is the order-detail URL for the notification id, set
                        // only when the detail enables the renew button.
                        if (productOrderdetail.isRenewButton()) {
                            dialog.setRenew(OrdersRequests.getOrderDetailUrl(notificationModel.getId()));
                        } else {
                            dialog.setRenew(null);
                        }
                        dialog.show();
                    }
                }
            }
        }
    }

    /**
     * The title comes from the English or Chinese alert text matching the app language; other
     * languages leave it unset. A refunded action gets a detail link, ready and issue clear the
     * renew target, and other actions set neither.
     */
    protected void showShopOrderNotificationPopup(ShopOrder shopOrder, NotificationModel notificationModel) {
        if ((notificationModel != null) && (shopOrder != null) ) {
            SandboxShopOrderAlertDialog dialog = new SandboxShopOrderAlertDialog(activity);
            dialog.setMessage(notificationModel.getOrder_number());
            dialog.setProductList(shopOrder.getShopProducts());
            final NotificationModel.Action action = notificationModel.getAction();
            final String language = LanguageController.getStrLanguage(activity);
            switch (language) {
                case "en":
                    dialog.setTitle(notificationModel.getAlert_en());
                    break;
                case "zh":
                    dialog.setTitle(notificationModel.getAlert_zh());
                    break;
            }
            dialog.setMessage(getString(R.string.sb_alert_order_number, notificationModel.getOrder_number()));
            switch (action) {
                case refunded:
                    dialog.setDetail(ShopOrdersUrlsUtils.getShopOrderDetailUrl(activity, sandboxPreferences,
                            notificationModel.getId()));
                    break;
                case ready:
                case issue:
                    dialog.setRenew(null);
                    break;
            }
            dialog.show();
        }
    }

    /**
     * Created on first call and cached afterwards.
     */
    public BstXMPPPreferences getXMPPPreferences() {
        if (this.XMPPPreferences == null) {
            this.XMPPPreferences = BstXMPPPreferences.getInstance(context);
        }
        return this.XMPPPreferences;
    }

    /**
     * Re-reads the activity if onCreate has not set baseActivity yet.
     */
    protected CookieManager getCookieManager() {
        if(baseActivity == null) {
            baseActivity = (BaseActivity) getActivity();
        }
        return baseActivity.getCookieManager();
    }

    protected CookieSyncManager getCookieSyncManager() {
        if(baseActivity == null) {
            baseActivity = (BaseActivity) getActivity();
        }
        return baseActivity.getCookieSyncManager();
    }

    public boolean isGuestUser() {
        return CurrentSession.isGuestUser(context);
    }
    /**
     * Same lazy lookup of baseActivity as the cookie getters before asking it to show the login
     * alert.
     */
    protected void showLoginAlert() {
        if(baseActivity == null) {
            baseActivity = (BaseActivity) getActivity();
        }
        baseActivity.showLoginAlert(context, null);
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an existing NewMainActivity in the task has the activities
     * above it closed; the current activity is finished as well.
     */
    @SuppressLint("WrongConstant")
    protected void goToHomePage() {
        Intent intent = new Intent(getActivity(), NewMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Same flow as goToHomePage, but targeting the login screen.
     */
    @SuppressLint("WrongConstant")
    protected void goToLoginWithNoMemory(){
        Intent intent = new Intent(getActivity(), LoginV3Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Returns its argument unchanged; subclasses may override it.
     */
    public boolean currentUserHaveDisplayName(boolean haveDisplayName) {
        return haveDisplayName;
    }

    @CallSuper
    @Override
    public void onError(String tag, Object objTag, int errorCode, VolleyError error) {
        // Error code -1 is routed to onNetworkUnAvailable. Other codes hide the wait dialog,
        // re-enable views and show the Volley error.
        if (errorCode == -1) {
            onNetworkUnAvailable(tag, objTag, false);
        } else {
            hideWaitDialog();
            enableViews();
            try {
                // Show Volley response error.
                int statusCode = VolleyUtils.showVolleyErrorLogAndSnack(baseActivity, parentView, error);
                // An HTTP 401 status returned by the helper makes the activity end the session
                // through onKickOut.
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    baseActivity.onKickOut();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @CallSuper
    @Override
    public void onNetworkUnAvailable(String tag, Object objTag, boolean hasNetworkAvailable) {
        // Shows a fixed short toast, then hides the wait dialog and re-enables views;
        // hasNetworkAvailable is not read.
        Toast.makeText(getContext(), "网络错误", Toast.LENGTH_SHORT).show();
        hideWaitDialog();
        enableViews();
    }

    protected void showShareOptionAlert() {
        String mCancel = GetResourceUtil.getString(context, R.string.str_cancel);
        // Two-item action sheet: position 0 calls shareToWechatSocial and position 1 calls
        // shareToWechatFriend; other positions, such as cancel, do neither.
        AlertView shareAlert = new AlertView(GetResourceUtil.getString(context, R.string.menu_share), null, mCancel, null, new String[]{GetResourceUtil.getString(context, R.string.str_share_wechat_circle), GetResourceUtil.getString(context, R.string.str_share_wechat_friend)}, activity, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    shareToWechatSocial();
                } else if (position == 1) {
                    shareToWechatFriend();
                }
            }
        });
        // The dismiss listener calls shareToDismiss whenever the sheet closes.
        shareAlert.setCancelable(true).setOnDismissListener(new OnDismissListener() {
            public void onDismiss(Object o) {
                shareToDismiss();
            }
        }).show();

    }

    protected void shareToWechatFriend() {

    }

    protected void shareToWechatSocial() {

    }

    protected void shareToDismiss() {

    }

    /**
     * Runs only for a guest user while SandboxApp.isGuestDialog is set. The flag is cleared before
     * posting, so the guest alert is scheduled once until something sets it again.
     */
    protected void decideGuestShowAlert() {
        if (isGuestUser() && SandboxApp.isGuestDialog) {
            SandboxApp.isGuestDialog = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAlert(AlertShowType.show_alert_guest);//游客
                }
            }, AUTO_SHOW_ALERT_DIALOG_DELAY_2000);
        }
    }

    /**
     * A pending register bonus takes priority and is shown after 2000 ms. Otherwise the login
     * alert is shown only when the saved date is not today, and the current time is saved,
     * limiting it to once per day per user id.
     */
    protected void decideLoginBeans() {
        if (!StringUtil.isNull(FragmentDashboard.registerBeans)) {
            // The static value is copied into a final local first, because it is cleared to null
            // before the delayed Runnable reads it.
            final String redBeans = FragmentDashboard.registerBeans;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAlert(AlertShowType.show_alert_register, Integer.valueOf(redBeans));//注册
                }
            }, AUTO_SHOW_ALERT_DIALOG_DELAY_2000);
            FragmentDashboard.registerBeans = null;
        } else if (!
                DateUtils.isToday(SandboxPreferencesByUserId.getInstance(context, String.valueOf(CurrentSession.getCurrentRestUserId())).getDate())) {// 当前天登陆一次显示一次
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAlert(AlertShowType.show_alert_login);//登录
                }
            }, AUTO_SHOW_ALERT_DIALOG_DELAY_2000);
            SandboxPreferencesByUserId.getInstance(context, String.valueOf(CurrentSession.getCurrentRestUserId())).saveDate(System.currentTimeMillis());
        }
    }

    protected void showAlert(AlertShowType type) {
        showAlert(type, null);
    }

    /**
     * Guest sends message 186 to the service. Register opens the beans popup with the given count.
     * Login and share fetch the balance for that type. Any other type does nothing.
     */
    protected void showAlert(AlertShowType type, @Nullable Integer beans) {
        switch (type) {
            case show_alert_guest://游客
                XMPPServiceController.sendToServiceCurrentClient(Message.obtain(null, 186, null));
                break;
            case show_alert_register://注册
                showBeansAlertPopup(BalanceRequests.EnumGetBeansType.REGISTER, beans);
                break;
            case show_alert_login://登录
                requestBeansAlert(BalanceRequests.EnumGetBeansType.LOGIN);
                break;
            case show_alert_share://分享
                requestBeansAlert(BalanceRequests.EnumGetBeansType.SHARE);
                break;
        }
    }

    /**
     * The type is passed both as the request type and as objTag, so the success callback in
     * networkResponseInterface gets it back for the beans alert message.
     */
    protected void requestBeansAlert(BalanceRequests.EnumGetBeansType type) {
        BalanceRequests.requestFetchBeansBalanceByType(activity, networkResponseInterface, type, type);
    }

    /**
     * param must be an EnumGetBeansType, or null; any other object throws ClassCastException.
     */
    protected void showBeansAlertPopup(Object param, int beans) {
        BalanceRequests.EnumGetBeansType type = (BalanceRequests.EnumGetBeansType) param;
        SandboxBeansAlertDialog dialog = new SandboxBeansAlertDialog(activity);
        dialog.show();
        dialog.updateView(type, beans);
    }

    protected void showGuestAlertPopup() {
        SandboxGuestAlertDialog dialog = new SandboxGuestAlertDialog(activity);
        dialog.show();
    }

    protected void showOrderAlertPopup(OrderEvaluateModel model) {
        SandboxEvaluateAlertDialog dialog = new SandboxEvaluateAlertDialog(activity);
        dialog.show();
        dialog.updateView(model);
    }

    /**
     * Fingerprint mode needs available hardware, the user's fingerprint-pay setting and a set
     * password. With only a password set it uses pass_code, otherwise no_set_pass_code. For
     * example, a password set with fingerprint off gives pass_code, and the keyboard opens after
     * 500 ms.
     */
    protected void showFingerPrintAndPassCodeAlertPopup(SandboxFingerPrintAndPassCodeAlertPopup.OnPayValidResultLitener listener, boolean isSetPassword) {
        final SandboxFingerPrintAndPassCodeAlertPopup dialog = new SandboxFingerPrintAndPassCodeAlertPopup(activity, this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnPayValidResultLitener(listener);
        SandboxFingerPrintAndPassCodeAlertPopup.ShowPasscodeType type = SandboxFingerPrintAndPassCodeAlertPopup.ShowPasscodeType.no_set_pass_code;
        if (FingerPrintUtils.isFingerprintAuthAvailable(activity)
                && SandboxPreferencesByUserId.getInstance(activity, String.valueOf(CurrentSession.getCurrentRestUserId())).getFingerPrint()
                && isSetPassword) {// 有指纹&& 开启指纹支付 && 已经设置密码
            type = SandboxFingerPrintAndPassCodeAlertPopup.ShowPasscodeType.finger_print;//指纹
        } else if (isSetPassword) {// 已经设置密码
            type = SandboxFingerPrintAndPassCodeAlertPopup.ShowPasscodeType.pass_code;//密码
        }
        dialog.updateView(type);
        if (type == SandboxFingerPrintAndPassCodeAlertPopup.ShowPasscodeType.pass_code) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.showKeyBoard();
                }
            }, AUTO_SHOW_ALERT_DIALOG_DELAY_500);
        }
    }
}
