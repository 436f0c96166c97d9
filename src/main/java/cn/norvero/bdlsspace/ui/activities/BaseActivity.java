/*
 * Base class for the app's screens: it sets up shared state in onCreate, binds to
 * SandboxXMPPService and exchanges Message objects with it through a pair of Messengers, and hosts
 * one current BaseFragment at a time. Replies from the service arrive on mMessenger, pass through
 * the weakly held IncomingHandler into handleMessage, update counters and notification stores by
 * their what code, and are then forwarded to currentFragment. Subclasses supply the layout through
 * getLayoutId, the fragment container through getFragmentLayoutId, and extend findViews and
 * setupListeners, which onCreate calls after inflating the layout. Logout can be started from the
 * kick-out dialog or from a LOGOUT_ACTION broadcast; the broadcast is heard only between onResume
 * and onPause. Logout clears web cookies, stored credentials and session state, then opens the
 * login screen as a new task.
 */
package cn.norvero.bdlsspace.ui.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import cn.norvero.bdlsspace.Constants;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.callbacks.LoginInterface;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.chat.ChatConstant;
import cn.norvero.bdlsspace.db.EventsNotificationDB;
import cn.norvero.bdlsspace.modules.event.BaiduMapMessageEvent;
import cn.norvero.bdlsspace.modules.jpush.controllers.JPushController;
import cn.norvero.bdlsspace.modules.loading.activities.LoadingActivity;
import cn.norvero.bdlsspace.modules.login.activities.LoginV3Activity;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.modules.redBeans.requests.BalanceRequests;
import cn.norvero.bdlsspace.network.SandboxXMPPService;
import cn.norvero.bdlsspace.network.serverRequests.LogoutRequest;
import cn.norvero.bdlsspace.network.serverRequests.UserProfileRequests;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.ui.views.TipMessageDialog;
import cn.norvero.bdlsspace.utils.ActivityUtils;
import cn.norvero.bdlsspace.utils.PermissionsUtils;
import cn.norvero.bdlsspace.widget.view.GuideView;
import cn.norvero.bdlsspace.widget.view.MyGuidView;
import cn.norvero.bdlsspace.wxapi.WXEntryActivity;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;

import com.android.volley.VolleyError;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.controller.contentdata.ContentDataController;
import com.caltevan.akario.db.FeedsNotificationDB;
import com.caltevan.akario.db.controller.MessageDBController;
import com.caltevan.akario.group_chats.manager.MessageCountManager;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.model.ChatModel;
import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.contentdata.LanguageType;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.FeedNotificationModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.network.parsers.UserProfileParser;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.MLog;
import com.caltevan.utils.SandboxPreferences;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import tigase.jaxmpp.core.client.JID;

import static android.Manifest.permission.READ_CONTACTS;

@AnalystInstrumented
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Log tag shared by this class and every subclass, since it is taken from BaseActivity itself
     * rather than from getClass().
     */
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Broadcast action heard by the receiver registered in onResume; build matching intents with
     * makeLogoutIntent so the extra key also matches.
     */
    public static String LOGOUT_ACTION = "cn.norvero.bdlsspace.LOGOUT";
    public static String PARAM_LOGGED_IN_ANOTHER_DEVICE = "PARAM_LOGGED_IN_ANOTHER_DEVICE";

    /**
     * Builds a broadcast intent that makes any resumed BaseActivity call logout with this flag;
     * the receiver reads the flag as false when the extra is absent.
     */
    public static Intent makeLogoutIntent(boolean isLoggedInAnotherDevice) {
        Intent logoutIntent = new Intent();
        logoutIntent.setAction(BaseActivity.LOGOUT_ACTION);
        logoutIntent.putExtra(BaseActivity.PARAM_LOGGED_IN_ANOTHER_DEVICE, isLoggedInAnotherDevice);
        return logoutIntent;
    }

    /**
     * Created lazily on the first onResume and reused afterwards, so each register in onResume
     * pairs with the unregister in onPause.
     */
    private BroadcastReceiver logoutIntentReceiver;

    /**
     * Language captured at the end of onCreate; onResume compares it with the stored preference to
     * detect a language change made on another screen.
     */
    protected LanguageType currLanguageType;
    protected Toolbar toolbar;
    protected ProgressDialog waitDialog;
    protected BaseActivity baseActivity;
    protected FragmentManager fragmentManager;
    /**
     * Must be declared before mMessenger: field initializers run in order, so the Messenger below
     * wraps this handler and not null.
     */
    protected Handler handler = new IncomingHandler(this);

    public boolean isShowingLoginDialog = false;

    protected Messenger mService = null;
    protected SandboxPreferences sandboxPreferences;
    protected BstXMPPPreferences bstXMPPPreferences;
    /**
     * Set as replyTo on every outgoing message, so the service's replies come back to this
     * activity's IncomingHandler.
     */
    protected final Messenger mMessenger = new Messenger(handler);
    protected View main_layout;
    protected ContactsListener contactsListener;
    protected FeedsNotificationDB feedsNotificationDB;
    protected EventsNotificationDB eventsNotificationDB;
    protected CookieManager cookieManager;
    protected CookieSyncManager cookieSyncManager;
    /**
     * Target of the message, back-press, new-intent, phone-book and display-name callbacks;
     * updated by navigateToFragment or setCurrentFragment.
     */
    protected BaseFragment currentFragment;

    /**
     * Creates the dialog once and reuses it on later calls; it cannot be cancelled by the user, so
     * every show must be paired with hideWaitDialog.
     */
    protected void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);
            waitDialog.setMessage(getString(R.string.str_wait));
            waitDialog.setCancelable(false);
        }
        waitDialog.show();
    }

    /**
     * Safe to call before any show: it does nothing when the dialog was never created or is
     * already hidden.
     */
    protected void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing())
            waitDialog.dismiss();
    }

    public View getMain_layout() {
        return main_layout;
    }

    /**
     * Stores an outgoing chat message to the given JID in the local message database, then
     * registers a single-chat entry for that JID only if the session has none yet. An empty or
     * null jid does nothing. The JID is used both as recipient and as the remote-user field.
     */
    public static void createAndOpenChat(Context context, String jid, String contentStr) {
        if (!TextUtils.isEmpty(jid)) {
            ChatMessage chatMessage = new ChatMessage(CurrentSession.getCurrentUserJID(), JID.jidInstance(jid),
                    JID.jidInstance(jid), ContentDataController.createMessageContentData(contentStr, null), 2, 1,
                    CurrentSession.getMessageCounter(), UUID.randomUUID().toString(), new FileModel());
            // The timestamp is set after construction so the saved message carries the moment of
            // creation in epoch milliseconds.
            chatMessage.setTimeStamp(System.currentTimeMillis());
            MessageDBController.saveMessageToDB(context, chatMessage);

            // Checks by bare JID to avoid adding a duplicate chat entry when a conversation with
            // this user already exists.
            if (CurrentSession.getSingeChatModelByBareJIDString(chatMessage.getRemoteUserBareJIDString()) == null) {
                ChatModel chatModel = new ChatModel();
                chatModel.setJID(chatMessage.getRemoteUser());
                CurrentSession.putSingeChat(context, chatModel);
            }
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * Layout resource inflated by onCreate before findViews runs.
     */
    protected abstract int getLayoutId();


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void setMain_layout(CoordinatorLayout main_layout) {
        this.main_layout = main_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: preferences and stores are created before setContentView, and
        // findViews/setupListeners run after it so findViewById can resolve views in the inflated
        // layout.
        super.onCreate(savedInstanceState);
        // Registers for JMessage events so onEventMainThread receives LoginStateChangeEvent;
        // onDestroy undoes this.
        JMessageClient.registerEventReceiver(this);
        baseActivity = this;
        // Preferences are scoped to the username of the session user at creation time.
        sandboxPreferences = SandboxPreferences.getInstance(this, CurrentSession.getCurrentUserUsername());
        bstXMPPPreferences = BstXMPPPreferences.getInstance(this);
        contactsListener = new ContactsListener();
        feedsNotificationDB = new FeedsNotificationDB(this);
        eventsNotificationDB = new EventsNotificationDB(this);
        // Adds this activity to the app-wide activity list; onDestroy removes it.
        ActivityUtils.getInstance().addActivity(this);
        fragmentManager = getSupportFragmentManager();
        setContentView(getLayoutId());
        findViews();
        setupListeners();
        // Starts the bind; the connection completes asynchronously in
        // mConnection.onServiceConnected, so mService is still null when onCreate returns.
        startService();
        // Taken last as the baseline that onResume compares against the saved language.
        currLanguageType = bstXMPPPreferences.getLanguageType();
    }

    /**
     * Returns true when READ_CONTACTS is already usable; before Android M runtime permissions do
     * not exist, so it is granted at install. Otherwise it asks for the permission and returns
     * false. The request code 0 differs from CODE_REQUEST_PERMISSION, so
     * onRequestPermissionsResult ignores the answer.
     */
    @SuppressLint("ResourceType")
    private boolean mayRequestContacts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The rationale branch builds a Snackbar on main_layout whose OK action issues the same
        // request, so findViews must have found main_layout.
        if (shouldShowRequestPermissionRationale(READ_CONTACTS)) {
            final BaseActivity activity = this;
            Snackbar.make(baseActivity.getMain_layout(), R.string.str_check_contact_permissions, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.requestPermissions(new String[]{READ_CONTACTS}, 0);
                        }
                    });
        } else {
            requestPermissions(new String[]{READ_CONTACTS}, 0);
        }
        return false;
    }


    /**
     * Registered in onResume and unregistered in onPause, so only a resumed activity reacts to a
     * logout broadcast and logout runs once per broadcast.
     */
    private void registerLogoutIntentReceiver() {
        if (logoutIntentReceiver == null) {
            logoutIntentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    logout(intent.getBooleanExtra(PARAM_LOGGED_IN_ANOTHER_DEVICE, false));
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(LOGOUT_ACTION);
        registerReceiver(logoutIntentReceiver, filter);
    }

    /**
     * Guards only against a receiver that was never created; it relies on onPause always following
     * an onResume that registered it.
     */
    private void unregisterLogoutIntentReceiver() {
        if (logoutIntentReceiver != null)
            unregisterReceiver(logoutIntentReceiver);
    }

    /**
     * The current fragment handles back first and returns true when it consumed the press; with no
     * fragment, or when it declines, the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment == null) {
            finish();
        } else if (!currentFragment.onBackPressed()) {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Subclasses that override must call super, because main_layout and the toolbar are looked up
     * here; either id may be missing from a layout, and then the field is null.
     */
    @CallSuper
    protected void findViews() {
        main_layout = findViewById(R.id.main_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Empty hook called once from onCreate after findViews; subclasses attach listeners here.
     */
    @CallSuper
    protected void setupListeners() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause.
        registerLogoutIntentReceiver();
        // A language change made elsewhere is applied here: the main screen is recreated as a
        // whole, which also resets currLanguageType in onCreate, while other screens only ask the
        // current fragment to refresh.
        if (currLanguageType != bstXMPPPreferences.getLanguageType()) {
            if (this instanceof NewMainActivity) {
                recreate();
            } else if (currentFragment != null) {
                currentFragment.updateUI();
            }
        }
        // When the service is already bound, each resume sends the bind message again and
        // re-checks load status, because another activity may have become the service's client
        // meanwhile.
        if (mService != null)
            doPostServiceConnectedWork(mService.getBinder());
        // Makes this activity's messenger the session's current client while it is in front;
        // onDestroy sets it back to null.
        CurrentSession.setCurrentClient(mMessenger);

        // A pending share result from the WeChat entry activity is forwarded once as message 188,
        // with SHARE attached only for share_request, and the static state is then reset so a
        // later resume does not send it again.
        if (WXEntryActivity.ShareAdvanceType.share_none != WXEntryActivity.shareAdvanceType) {
            Message message = Message.obtain(null, 188, null);
            if(WXEntryActivity.shareAdvanceType == WXEntryActivity.ShareAdvanceType.share_request){
                message.obj = BalanceRequests.EnumGetBeansType.SHARE;
            }
            XMPPServiceController.sendToServiceCurrentClient(message);
            WXEntryActivity.initDefaultAdvaceType();
        }
    }

    /**
     * Tells the service this client is leaving; it is skipped when no connection was ever made.
     */
    protected void doUnbindService() {
        if (mService != null) {
            sendMessageToService(SandboxXMPPService.getUnBindServiceMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterLogoutIntentReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no JMessage event arrives while the activity is
        // being torn down.
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroy();
        CurrentSession.setCurrentClient(null);
        ActivityUtils.getInstance().removeActivity(this);
        // The unbind message goes through mService while the connection still exists, before the
        // system connection is released below.
        doUnbindService();
        // unbindService throws when this activity was never bound (for example after a failed
        // bind), so the error is only logged.
        try {
            unbindService(mConnection);
        } catch (Exception e) {
            XMPPServiceController.printStackTrace(e);
        }
    }

    /**
     * Runs both when the service first connects and on every later resume: it wraps the binder,
     * announces the client and then asks for load status, in that order.
     */
    protected void doPostServiceConnectedWork(IBinder service) {
        bindMessenger(service);
        checkLoadStatus();
    }

    /**
     * The service's answer to this check comes back through handleMessage; code 150 there drives
     * LoadingActivity to the login screen.
     */
    protected void checkLoadStatus() {
        sendMessageToService(XMPPServiceController.getCheckLoadMessage());
    }

    /**
     * Keeps the first Messenger and ignores later binders until onServiceDisconnected clears
     * mService; the bind message is sent on every call.
     */
    protected void bindMessenger(IBinder service) {
        if (mService == null)
            mService = new Messenger(service);
        sendMessageToService(SandboxXMPPService.getBindServiceMessage());
    }

    @SuppressLint("WrongConstant")
    public void handleMessage(Message msg) {
        MLog.d(TAG, "msg.what=" + msg.what);
        switch (msg.what) {
            case 150:
                XMPPServiceController.showLog("CMD_LOAD.");
                // Only LoadingActivity reacts to 150: it opens the login screen with CLEAR_TOP and
                // finishes itself.
                if (this.getClass() == LoadingActivity.class) {
                    Intent intent = new Intent(this,
                            LoginV3Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    if (getClass() != LoadingActivity.class) {
                        ToastUtil.showToastShort(this,
                                R.string.connection_not_avalible);
                    }
                }
                // the current fragment is not notified of this message
                return;
            // Codes 205, 209 and 223 all refresh the chat unread count and notify the fragment
            // through onNewChatMessage.
            case 205:
            case 209:
            case 223:
                onNewChatMessage();
                break;
            case 173:
                sandboxPreferences.incrementCompanyInvitationCount();
                break;
            case 174:
                sandboxPreferences.incrementAnnouncementCount();
                break;
            case 175:
                // Only a JSONObject payload is stored; a null or other payload falls through to
                // the fragment without a database write.
                if (msg.obj != null && msg.obj instanceof JSONObject) {
                    JSONObject response = (JSONObject) msg.obj;
                    feedsNotificationDB.insertFeedsNotification(response);
                }
                break;
            case 178:
                if (msg.obj != null && msg.obj instanceof JSONObject) {
                    JSONObject response = (JSONObject) msg.obj;
                    eventsNotificationDB.insertEvent(response);
                }
                break;
            // Code 169 shows the kick-out dialog, which ends in logout(true).
            case 169:
                onKickOut();
                break;
            default:
                break;
        }
        // Fragments get every message except 150, including those already handled above, so one
        // message may be acted on in both places.
        if (currentFragment != null) {
            currentFragment.callOnHandleMessage(msg);
        }
    }

    /**
     * Removes every stored feed notification whose feed id matches, then clears the table and
     * hands the remaining list to the service as message 175. Nothing is sent when no entry
     * matched or the list is empty.
     */
    public void updateFeedDBonDeleteFeed(int feedID) {
        List<FeedNotificationModel> feedNotificationModelList = feedsNotificationDB.getAllFeedsNotifications();
        if (feedNotificationModelList != null && !feedNotificationModelList.isEmpty()) {
            boolean haveRemoved = false;
            for (int i = 0; i < feedNotificationModelList.size(); i++) {
                if (feedNotificationModelList.get(i).getFeedId() == feedID) {
                    feedNotificationModelList.remove(i);
                    // Steps back one after each removal so the element shifted into slot i is
                    // checked too: for ids [3,5,5,7] and feedID 5, removing at 1 gives [3,5,7],
                    // and i returns to 1 to remove the second 5.
                    i--;
                    haveRemoved = true;
                }
            }

            if (haveRemoved) {
                // When nothing remains, 175 is sent with a null payload, and the insert branch of
                // handleMessage is skipped for null payloads.
                if (feedNotificationModelList.isEmpty()) {
                    feedsNotificationDB.clearDB();
                    XMPPServiceController.sendToServiceCurrentClient(Message.obtain(null,
                            175, null));
                } else {
                    Gson gson = new Gson();
                    JSONObject object = null;
                    try {
                        // Gson serializes the list to a JSON string that is then parsed into a
                        // JSONObject; if parsing throws, object stays null and the table is left
                        // untouched.
                        object = new JSONObject(gson.toJson(feedNotificationModelList));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (object != null) {
                        feedsNotificationDB.clearDB();
                        XMPPServiceController.sendToServiceCurrentClient(Message.obtain(null,
                                175, object));
                    }
                }
            }

        }
    }

    /**
     * Recomputes the chat message count for this context before the fragment is told, so the
     * fragment reads the updated value.
     */
    public void onNewChatMessage() {
        MessageCountManager.getInstance().setChatMessageCount(this);
        if (currentFragment != null) {
            currentFragment.onNewMessage();
        }
    }

    /**
     * The flag stops a second kick-out message from stacking another dialog; it is cleared on
     * dismiss. The dialog cannot be cancelled, so its only button, which logs out as a login on
     * another device, is the way out.
     */
    public void onKickOut() {
        if (!kickOutDialogShowing) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SandboxDialogBox);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    kickOutDialogShowing = false;
                }
            });
            builder.setCancelable(false);
            builder.setMessage(R.string.str_kick_out);
            builder.setPositiveButton(R.string.str_done,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            logout(true);
                            dialog.dismiss();
                        }
                    });
            builder.show();
            kickOutDialogShowing = true;
        }
    }

    /**
     * Read only by onKickOut and its dismiss listener.
     */
    private boolean kickOutDialogShowing = false;

    /**
     * initial connect service listener
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
//          We are establishing a full-duplex connection to the service, so that
//            the UI and the background service can communicate, so we are keeping
//            an IPC channel called "mService" that we can use to send messages
//            through a Messenger object from UI to the service

            doPostServiceConnectedWork(service);
            onServiceInitSuccess();
            MLog.d(TAG, "Service is onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            MLog.d(TAG, "Service has been disconnected");
            mService = null;
        }
    };

    @SuppressLint("WrongConstant")
    protected boolean startService() {
        if (mService == null) {
            return bindService(new Intent(this,
                    SandboxXMPPService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
        return false;
    }

    /**
     * Called once per connection, after doPostServiceConnectedWork has sent the bind and
     * load-check messages.
     */
    protected void onServiceInitSuccess() {
        if (currentFragment != null) {
            currentFragment.onServiceInitSuccess();
        }
    }

    @SuppressLint("WrongConstant")
    public void logout(boolean isLoggedInOnAnotherDevice) {
        JPushController.updateAliasAndTags(this, "");
        SandboxApp.isGuestDialog = true;
        removeAllExistingWebCookies();
        sendLogoutRequest();
        BstXMPPPreferences pre = BstXMPPPreferences.getInstance(this);
        pre.removeUserCredentials();
        pre.removeWechatInfo();
        CurrentSession.setIsLoginOnOtherDevice(isLoggedInOnAnotherDevice);
        CurrentSession.setCurrentUser(null);
        CurrentSession.saveFriends(new ArrayList<>());
        BstXMPPPreferences.getInstance(this).removeUserCredentials();
        // A Thread can be started only once, so each logout starts a new Thread that runs the
        // previous one as its Runnable; the check skips this while a disconnect is still running.
        if (!logoutNetworkThread.isAlive()) {
            logoutNetworkThread = new Thread(logoutNetworkThread);
            logoutNetworkThread.start();
        }
        Intent intent = new Intent(this, LoginV3Activity.class);
        // CLEAR_TASK with NEW_TASK removes every activity of the task, so back from the login
        // screen cannot return to a logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Drops the session user and stored credentials without the network, cookie and navigation
     * steps of logout.
     */
    public void setGuestUser() {
        CurrentSession.setCurrentUser(null);
        BstXMPPPreferences.getInstance(this).removeUserCredentials();
    }

    /**
     * Runs the logout message and the connection teardown off the main thread; failures are only
     * logged, so logout navigation goes ahead regardless.
     */
    Thread logoutNetworkThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                sendMessageToService(XMPPServiceController.getLogoutMessage());
                XMPPServiceController.showLog("CMD_LOGOUT_SUCCESS.");
                XMPPServiceController.disConnectConnection(getBaseContext());
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
        }
    });

    private void sendLogoutRequest() {
        LogoutRequest.logout(this, null);
    }

    /**
     * Null messages are ignored. replyTo is set before sending so the service can answer this
     * activity. When the service is not bound the message is silently dropped, and a
     * RemoteException from a dead service is only logged.
     */
    public void sendMessageToService(Message msg) {
        if (msg != null) {
            XMPPServiceController.showLog("Outgoing Message: " + msg.what);
            msg.replyTo = mMessenger;
            try {
                if (mService != null)
                    mService.send(msg);
            } catch (RemoteException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
    }

    /**
     * Empty hooks for subclasses to turn interaction off and on around long operations.
     */
    protected void disableViews() {
    }

    protected void enableViews() {
    }

    /**
     * Container id used by navigateToFragment; this default of -1 is not a view id, so a subclass
     * that navigates between fragments must override it.
     */
    protected int getFragmentLayoutId() {
        return -1;
    }

    /**
     * Returns true when a fragment with this tag is attached, navigating to it only when it is not
     * already current; false means the caller must create it. The fragment is replaced in again
     * and added to history rather than popped from the back stack.
     */
    public boolean navigateBackToFragment(String fragmentTag) {
        boolean haveThisFragment = false;
        if (fragmentManager != null) {
            Fragment backFragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (backFragment != null) {
                if (backFragment.equals(currentFragment)) {
                    haveThisFragment = true;
                } else {
                    navigateToFragment(backFragment);
                    haveThisFragment = true;
                }
            }
        }
        return haveThisFragment;

    }

    public void navigateToFragment(Fragment fragment) {
        navigateToFragment(fragment, null, null, true);
    }

    public void navigateToFragment(Fragment fragment, String TAG) {
        navigateToFragment(fragment, null, TAG, true);
    }

    /**
     * Same as navigateToFragment but without a back-stack entry, so back will not return to the
     * fragment shown before.
     */
    public void navigateToFragmentNoMemory(Fragment fragment) {
        navigateToFragment(fragment, null, null, false);
    }

    /**
     * Replaces the container's content with fragment under the optional tag, hiding the keyboard
     * first. The fragment must be a BaseFragment, because it is cast and stored as currentFragment
     * before the transaction. Shared-element pairs are attached for transitions, skipping null
     * pairs.
     */
    protected void navigateToFragment(Fragment fragment, List<Pair<View, String>> transitions, String TAG, boolean addToHistory) {
        if (fragment == null || fragmentManager == null)
            return;
        ViewController.hideKeyboard(this, getCurrentFocus());
        setCurrentFragment((BaseFragment) fragment);
        FragmentTransaction ft = fragmentManager.beginTransaction()
                .replace(getFragmentLayoutId(), fragment, TAG);
        if (addToHistory)
            ft.addToBackStack(String.valueOf(fragment.getId()));
        if (transitions != null) {
            for (int i = 0; i < transitions.size(); i++) {
                Pair<View, String> pair = transitions.get(i);
                if (pair != null)
                    ft.addSharedElement(pair.first, pair.second);
            }
        }
        ft.commit();
        // Runs the commit at once instead of on a later main-loop pass, so the fragment is
        // attached when this method returns.
        fragmentManager.executePendingTransactions();
    }

    /**
     * Falls back to unscoped preferences if called before onCreate set the user-scoped instance.
     */
    public SandboxPreferences getSandboxPreferences() {
        if (sandboxPreferences == null)
            sandboxPreferences = new SandboxPreferences(this);
        return sandboxPreferences;
    }

    /**
     * Content observer whose changes are forwarded to the current fragment as a phone-book update.
     * With a null Handler, onChange is delivered on a binder thread and not the main thread.
     */
    public class ContactsListener extends ContentObserver {
        public ContactsListener() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            MLog.d("text", "onCHange() invoked");
            onPhoneBookUpdate();
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Also triggers the update each time the framework asks whether self notifications
            // should be delivered, then keeps the default answer.
            onPhoneBookUpdate();
            MLog.d("text", "deliverSelfNotifications() invoked");
            return super.deliverSelfNotifications();
        }
    }

    /**
     * Does nothing when no fragment is current; subclasses may override to react at activity
     * level.
     */
    protected void onPhoneBookUpdate() {
        MLog.d("text", "onPhoneBookUpdate() invoked");
        if (currentFragment != null)
            currentFragment.onPhoneBookUpdated();
    }

    public FeedsNotificationDB getFeedsNotificationDB() {
        return feedsNotificationDB;
    }

    public EventsNotificationDB getEventsNotificationDB() {
        return eventsNotificationDB;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes every new intent to the current fragment, so singleTop or singleTask subclasses
        // must have one set by then.
        currentFragment.onNewIntent(intent);
    }

    public void showLoginAlert(final Context context, final LoginInterface loginInterface) {
        showLoginAlert(context, loginInterface, null);
    }


    /**
     * Non-cancelable prompt that either opens the login screen, passing autoOpenWebUrl through, or
     * calls onCancelLogin. isShowingLoginDialog is true from show until either button is pressed,
     * and the listener is optional for both paths. A null context shows nothing.
     */
    public void showLoginAlert(final Context context, final LoginInterface loginInterface, final String autoOpenWebUrl) {
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SandboxDialogBox);
            builder.setTitle(R.string.str_tip);
            builder.setMessage(R.string.str_need_login_without_name);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.str_login, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goToLogin(context, autoOpenWebUrl);
                    if (loginInterface != null)
                        loginInterface.onRedirectToLogin();
                    dialog.dismiss();
                    isShowingLoginDialog = false;
                }
            });

            builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (loginInterface != null)
                        loginInterface.onCancelLogin();
                    dialog.dismiss();
                    isShowingLoginDialog = false;
                }
            });

            builder.show();
            isShowingLoginDialog = true;
        }
    }

    public boolean isGuestUser() {
        return CurrentSession.isGuestUser(BaseActivity.this);
    }

    /**
     * The URL is put under GO_TO_WEB_PAGE only when StringUtil.notNull accepts it; the intent is
     * started from this activity, while context only builds the intent.
     */
    public void goToLogin(Context context, String autoOpenWebUrl) {
        Intent loginIntent = new Intent(context, LoginV3Activity.class);
        if (StringUtil.notNull(autoOpenWebUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("GO_TO_WEB_PAGE", autoOpenWebUrl);
            loginIntent.putExtras(bundle);
        }
        startActivity(loginIntent);
    }

    /**
     * Lazily created and cached; used only by the pre-LOLLIPOP_MR1 branch of
     * removeAllExistingWebCookies.
     */
    public CookieSyncManager getCookieSyncManager() {
        if (cookieSyncManager == null)
            cookieSyncManager = CookieSyncManager.createInstance(this);
        return cookieSyncManager;
    }

    public CookieManager getCookieManager() {
        if (cookieManager == null)
            cookieManager = CookieManager.getInstance();
        return cookieManager;

    }

    /**
     * On API 22 and later, cookies are removed asynchronously with an ignored result, and flush
     * persists the store. Older versions use the CookieSyncManager sequence instead, clearing
     * persistent and session cookies between startSync and sync.
     */
    public void removeAllExistingWebCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getCookieManager().removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {

                }
            });
            getCookieManager().flush();
        } else {
            getCookieSyncManager().startSync();
            getCookieManager().removeAllCookie();
            getCookieManager().removeSessionCookie();
            getCookieSyncManager().stopSync();
            getCookieSyncManager().sync();
        }
    }

    /**
     * A rest user id of zero or below counts as having a display name and clears the push alias.
     * Otherwise the alias is set to the id and the basic profile is fetched, and only a successful
     * response with an empty or missing name reports false. Errors and no network report true, so
     * the user is not asked for a name when the profile cannot be read.
     */
    public void checkDisplayName() {
        int myRestId = CurrentSession.getCurrentRestUserId();
        if (myRestId <= 0) {
            currentUserHaveDisplayName(true);
            JPushController.updateAliasAndTags(this, "");
        } else {
            JPushController.updateAliasAndTags(this, String.valueOf(myRestId));
            UserProfileRequests.retrieveBasicProfile(this, new NetworkResponseInterface() {
                @Override
                public void onSuccess(String Tag, Object caller, String version) {

                }

                @Override
                public void onSuccess(String Tag, Object caller, JSONObject response) {
                    UserProfileModel profileModel = UserProfileParser.parseProfile(BaseActivity.this, response);
                    if (profileModel != null && !TextUtils.isEmpty(profileModel.getName())) {
                        currentUserHaveDisplayName(true);
                    } else {
                        currentUserHaveDisplayName(false);
                    }
                }

                @Override
                public void onSuccess(String Tag, Object caller, JSONArray response) {

                }

                @Override
                public void onError(String Tag, Object caller, int errorStatusCode, VolleyError error) {
                    currentUserHaveDisplayName(true);
                }

                @Override
                public void onNetworkUnAvailable(String Tag, Object caller, boolean isStillHaveCache) {
                    currentUserHaveDisplayName(true);
                }
            }, myRestId);
        }
    }

    /**
     * Forwards the result to the current fragment, if any, and returns the argument unchanged.
     */
    public boolean currentUserHaveDisplayName(boolean haveDisplayName) {
        if (currentFragment != null)
            currentFragment.currentUserHaveDisplayName(haveDisplayName);
        return haveDisplayName;
    }

    public void setCurrentFragment(BaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity in memory; a
     * message arriving after collection is not passed to handleMessage. Created on the thread
     * running onCreate, so it handles messages on that thread's looper.
     */
    protected static class IncomingHandler extends Handler {
        private final WeakReference<BaseActivity> mActivity;

        IncomingHandler(BaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity fragmentActivity = mActivity.get();
            if (fragmentActivity != null) {
                fragmentActivity.handleMessage(msg);
            }
            switch (msg.what) {
                // For 171 a chat is created for the JID carried in obj, with a localized
                // acceptance text as its first message; this runs after handleMessage has already
                // forwarded the message.
                case 171:
                    createAndOpenChat(fragmentActivity, (String) msg.obj, GetResourceUtil.getString(fragmentActivity, R.string.str_accept_request_message));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only results with this code reach mPermissionListener; other request codes are ignored.
     */
    private static final int CODE_REQUEST_PERMISSION = 1;
    private PermissionListener mPermissionListener;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission not granted lands in the denied list, and the listener gets onGranted
        // only if none was denied. An empty result array, as when the request is interrupted,
        // calls neither method.
        switch (requestCode) {
            case CODE_REQUEST_PERMISSION:
                if (grantResults.length > 0) {
                    List<String> deniedPermission = new ArrayList<>();
                    for (int i = 0 ; i < grantResults.length ; i ++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            deniedPermission.add(permissions[i]);
                        }
                    }
                    if (deniedPermission.isEmpty()) {
                        mPermissionListener.onGranted();
                    } else {
                        mPermissionListener.onDenied(deniedPermission);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks only for the permissions not yet granted. When all are already granted, onGranted runs
     * synchronously before this returns. Only the latest listener is kept, so overlapping requests
     * report to the last caller.
     */
    public void requestPermissions(String[] permissions, PermissionListener listener) {
        mPermissionListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.isEmpty()) {
            mPermissionListener.onGranted();
        } else {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), CODE_REQUEST_PERMISSION);
        }
    }

    /**
     * Only shows a short toast built by formatting message into the permission-hint string; it
     * does not open any settings screen.
     */
    public void goToAppSettings(final String message) {
        ToastUtil.showToastShort(this, String.format(GetResourceUtil.getString(this, R.string.sb_open_permission), message));
    }

    /**
     * The left button maps to the positive slot and the right to the negative slot; each button is
     * added only when its listener is non-null, and an empty message is left out. A null context
     * shows nothing.
     */
    protected void showMessageDialog(final Context context, String message, String leftMsg, String rightMsg, DialogInterface.OnClickListener leftBtnListener, DialogInterface.OnClickListener rightBtnListener) {
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
            if (!TextUtils.isEmpty(message)) {
                builder.setMessage(message);
            }
            if (leftBtnListener != null) {
                builder.setPositiveButton(leftMsg, leftBtnListener);
            }
            if (rightBtnListener != null) {
                builder.setNegativeButton(rightMsg, rightBtnListener);
            }
            builder.show();
        }
    }

    @SuppressLint("WrongConstant")
    protected void goToNewHomePage() {
        Intent intent = new Intent(BaseActivity.this,
                NewMainActivity.class);
        // CLEAR_TOP brings back an existing main screen in this task and removes activities above
        // it, and finish removes this screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the guide built from the shared Constants.list entries.
     */
    protected void setGuide() {
        MyGuidView builder = MyGuidView.Builder.newInstance(this).build();
        builder.show(Constants.list);
    }

    private GuideView guideView;

    /**
     * Uses the first entry of Constants.list for the image and vertical offset, so the list must
     * be non-empty. The guide points below target_view and hides itself when tapped.
     */
    private void setGuideValue(View target_view, ImageView imageView) {
        imageView.setImageResource(Constants.list.get(0).getImageRes());
        guideView = GuideView.Builder.newInstance(this)
                .setTargetView(target_view)//设置目标
                .setCustomGuideView(imageView)
                .setDirction(GuideView.Direction.BOTTOM)
                .setOffset(0, Constants.list.get(0).getOffsetY())
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView.hide();
                    }
                })
                .build();
        guideView.show();
    }

    /**
     * Receives JMessage login-state events on the main thread through the registration made in
     * onCreate. Any event carrying user info logs JMessage out, and a user_logout reason also
     * marks the shared connect status as failed.
     */
    public void onEventMainThread(LoginStateChangeEvent event) {
        LoginStateChangeEvent.Reason reason = event.getReason();
        if (null != event.getMyInfo()) {
            JMessageClient.logout();
        }
        switch (reason) {
            case user_logout:
                ChatConstant.jmessage_connect_status = ChatConstant.JMESSAGE_CONNECT_STATUS.JMESSAGE_FAIL_CONNECT;
                break;
            default:
                break;
        }
    }




    /**
     * On grant, a location event is posted on EventBus after a 1500 ms delay through this
     * activity's handler; on denial a tip dialog explains that location is unavailable.
     */
    public void requestPermissionsMyLocation() {
        requestPermissions(PermissionsUtils.PERMISSIONS_ACCESS_LOCATION, new PermissionListener() {
            @Override
            public void onGranted() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new BaiduMapMessageEvent(BaiduMapMessageEvent.BaiduMapEventType.location));
                    }
                }, 1500);
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                TipMessageDialog dialog = new TipMessageDialog(BaseActivity.this);
                dialog.showMessage(GetResourceUtil.getString(BaseActivity.this, R.string.sb_new_baidu_map_location_denied));
            }
        });
    }
}
