/*
 * Hosts the app's main tabbed screen. Three tab fragments are switched by a bottom radio group and
 * kept in the fragment manager under their class names; tabs are hidden and shown rather than
 * replaced, and mCurrentFragment holds the visible tab's tag. Notification bundles at creation and
 * extras on new intents open chats, web pages or the order history. Handler messages and activity
 * results reach the visible tab only when it has the expected type. Back presses go first to the
 * current fragment, then to the back stack, then to an exit confirmation dialog.
 */
package cn.norvero.bdlsspace.modules.main.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;
import cn.norvero.bdlsspace.bdls.analyst.ApplicationStateMonitor;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.controllers.NavigationController;
import cn.norvero.bdlsspace.modules.chat.controllers.ChatController;
import cn.norvero.bdlsspace.modules.main.fragment.MainDiscoveryFragment;
import cn.norvero.bdlsspace.modules.main.fragment.MainMapFragment;
import cn.norvero.bdlsspace.modules.main.fragment.MainMineFragment;
import cn.norvero.bdlsspace.modules.orders.fragments.OrderHistoryFragment;
import cn.norvero.bdlsspace.modules.paymentagent.model.PaymentAgentTargetUserNotificationModel;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.ui.views.CustomRadioButton;

import com.caltevan.akario.group_chats.manager.MessageCountManager;
import com.caltevan.akario.model.InstanceModel;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.StringUtil;

/**
 * Registered on the radio group in findViews, so each tab button selection arrives in
 * onCheckedChanged.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    public static final String SEARCH_QUERY = "SEARCH_QUERY";
    /**
     * When set in an intent passed to onNewIntent, this suppresses the web page branch there.
     */
    public static final String PARAM_GO_CHAT_LIST = "PARAM_GO_CHAT_LIST";
    public static final String PARAM_GO_WEB_PAGE = "GO_TO_WEB_PAGE";
    /**
     * makeIntent stores the detail URL under this key.
     */
    public static final String PARAM_DETAIL_URL="DETAIL_URL";
    public static final String PARAM_GO_ORDER_LIST = "GO_TO_ORDER_LIST";
    public static final String PARAM_QUERY = "PARAM_QUERY";
    public static final String PARAM_CITY = "PARAM_CITY";

    private View mDiv;
    private CustomRadioButton mMapBtn;
    private CustomRadioButton mDiscoveryBtn;
    private CustomRadioButton mMineBtn;
    private RadioGroup mMainRadioGroup;
    /**
     * Fully qualified class name of the visible tab, also used as its fragment tag; it is null
     * until the first toFragment call, which findViews makes.
     */
    private String mCurrentFragment;

    private FrameLayout mFragmentContainer;
    private ViewGroup mRootView;
    private MessageCountManager messageCountManager;
    /**
     * Set only by the exit dialog's positive button; once true, the next back press that the
     * fragment does not consume finishes through super.
     */
    private boolean exitApp = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_new;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.fragment_container_main;
    }

    /**
     * Copies the given bundle into the intent's extras; a null bundle starts the activity with no
     * extras.
     */
    public static void start(Context context, Bundle savedInstanceState) {
        Intent intent = new Intent(context, MainActivity.class);
        if (savedInstanceState != null)
            intent.putExtras(savedInstanceState);
        context.startActivity(intent);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mRootView = findViewById(R.id.main_parent);
        mFragmentContainer = findViewById(R.id.fragment_container_main);
        mDiv = findViewById(R.id.main_div);
        mMainRadioGroup = findViewById(R.id.radiogroup_main);
        mMapBtn = findViewById(R.id.radiobutton_main_map);
        mDiscoveryBtn = findViewById(R.id.radiobutton_main_discovery);
        mMineBtn = findViewById(R.id.radiobutton_main_mine);
        setRadioButtonDrawable();
        mMainRadioGroup.setOnCheckedChangeListener(this);
        // Shows the map tab directly, without going through the radio group.
        toFragment(MainMapFragment.class);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceAnalyst.startTracing(this.getClass().getName());
        try{
            TraceAnalyst.enterMethod(null, "BdlsNewMainActivity#onCreate", null);
        }catch (NoSuchFieldError e){
            TraceAnalyst.enterMethod(null, "BdlsNewMainActivity#onCreate", null);
        }

        super.onCreate(savedInstanceState);
        processBundleNotification(getIntent().getBundleExtra("bundle_notification"));
        if(!isGuestUser()){
            if(getIntent().getBooleanExtra("is_wechat", false)){
            }
            messageCountManager = MessageCountManager.getInstance();

        }
        requestPermissionsMyLocation();
        onNewChatMessage();
        TraceAnalyst.exitMethod();
    }

    /**
     * A null bundle does nothing. With an empty notification_url, a direct_payment model opens a
     * chat with that user; otherwise the notification_service_news flag opens the service chat;
     * otherwise nothing happens. A non-empty URL opens a web view fragment titled as
     * announcements.
     */
    private void processBundleNotification(Bundle bundle){
        if(bundle != null){
            String url = bundle.getString("notification_url");
            if(StringUtil.isNull(url)){
                PaymentAgentTargetUserNotificationModel xmppUserModel = (PaymentAgentTargetUserNotificationModel) bundle.getSerializable("direct_payment");
                if(xmppUserModel != null){
                    ChatController.openJMessageChat(this,xmppUserModel.getXmppUsername(), 0L, xmppUserModel.getName());
                }else if(bundle.getBoolean("notification_service_news", false)){
                    ChatController.openJMessageChat(this, InstanceModel.getServiceXmppJid(), 0L, GetResourceUtil.getString(this, R.string.sb_sandbox_service_name));
                }
            }else {
                new DetailActivityNoCollapsing();
                startActivity(DetailActivityNoCollapsing.makeIntent(this,FragmentWebView.class.getName(),FragmentWebView.makeArguments(url, GetResourceUtil.getString(this,R.string.title_announcements),false,null),true));
            }

        }
    }

    /**
     * Re-style UI
     */
    private void setRadioButtonDrawable() {
        mDiv.setVisibility(View.VISIBLE);
        ((RelativeLayout.LayoutParams) mFragmentContainer.getLayoutParams()).bottomMargin = 0;
        mMainRadioGroup.setBackgroundColor(Color.WHITE);
        mMapBtn.setCustomDrawable(getResources().getDrawable(R.drawable.selector_main_map), (float) 0.614942);
        mDiscoveryBtn.setCustomDrawable(getResources().getDrawable(R.drawable.selector_main_discovery), (float) 0.59887);
        mMineBtn.setCustomDrawable(getResources().getDrawable(R.drawable.selector_main_mine), (float) 0.591954);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps button ids to page indexes: map 0, discovery 1, mine 2. Unknown ids are ignored.
        switch (checkedId) {
            case R.id.radiobutton_main_discovery:
                changePage(1);
                break;
            case R.id.radiobutton_main_map:
                changePage(0);
                break;
            case R.id.radiobutton_main_mine:
                changePage(2);
                break;
            default:
                break;
        }
    }


    /**
     * Switching pages here does not change which radio button is checked. Indexes outside 0 to 2
     * are ignored.
     */
    public void changePage(int pos) {
        switch (pos) {
            case 0:
                toFragment(MainMapFragment.class);
                break;
            case 1:
                toFragment(MainDiscoveryFragment.class);
                break;
            case 2:
                toFragment(MainMineFragment.class);
                break;
            default:
                break;
        }
    }


    /**
     * Re-selecting the current tab returns early, so no empty transaction is committed. For
     * example, going from the map tab to the mine tab hides the map fragment if it is visible. The
     * mine fragment is then looked up by its class name; it is instantiated and added on the first
     * visit and shown on later ones.
     */
    protected void toFragment(Class fagment) {
        String nextFragmentTag = fagment.getName();
        if (!TextUtils.isEmpty(mCurrentFragment) && mCurrentFragment.equals(nextFragmentTag)) {
            return;
        }
        Fragment targetFragment;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!TextUtils.isEmpty(mCurrentFragment)) {
            Fragment oldFragment = fragmentManager.findFragmentByTag(mCurrentFragment);
            if (oldFragment != null && oldFragment.isVisible()) {
                transaction.hide(oldFragment);
            }
        } else {
            // Tabs restored from saved state may still be shown, so hide every other tab.
            for (Class tab : new Class[]{MainMapFragment.class, MainDiscoveryFragment.class, MainMineFragment.class}) {
                if (!tab.getName().equals(nextFragmentTag)) {
                    Fragment restoredFragment = fragmentManager.findFragmentByTag(tab.getName());
                    if (restoredFragment != null && !restoredFragment.isHidden()) {
                        transaction.hide(restoredFragment);
                    }
                }
            }
        }
        targetFragment = fragmentManager.findFragmentByTag(nextFragmentTag);
        if (targetFragment == null) {
            // Builds the fragment from its class name, so each tab class needs a public
            // no-argument constructor.
            targetFragment = Fragment.instantiate(this, nextFragmentTag);
            transaction.add(R.id.fragment_container_main, targetFragment, nextFragmentTag);
        } else {
            transaction.show(targetFragment);
        }
        // Both fields are updated: the tag serves lookups in handleMessage and onActivityResult,
        // and currentFragment receives back presses. The cast needs each tab to extend
        // BaseFragment.
        mCurrentFragment = nextFragmentTag;
        currentFragment = (BaseFragment) targetFragment;
        // Commits synchronously, so the next lookup by tag already sees the added fragment;
        // allowing state loss lets a switch happen after state is saved.
        transaction.commitNowAllowingStateLoss();

    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        EventTraceAnalyst.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        EventTraceAnalyst.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {

        // getClass().getName() reports the runtime class, so a subclass is recorded under its own
        // name.
        ApplicationStateMonitor.activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        ApplicationStateMonitor.activityStopped(this.getClass().getName());
        super.onStop();
    }

    public static Intent makeIntent(Context context, String url){
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(PARAM_DETAIL_URL, url);
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String url = bundle.getString(PARAM_GO_WEB_PAGE);
                if (bundle.getBoolean(PARAM_GO_ORDER_LIST)) {
                    DetailActivityNoCollapsing.openWithFragment(this, OrderHistoryFragment.class.getName(), null, true);
                } else if (!bundle.getBoolean(PARAM_GO_CHAT_LIST)) {
                    if (StringUtil.notNull(url)) {
                        NavigationController.goToWebView(this, " ", url);
                    }
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // message count updates
            case 205:
            case 223:
            case 13501:
                if (!TextUtils.isEmpty(mCurrentFragment)) {
                    Fragment targetFragment = fragmentManager.findFragmentByTag(mCurrentFragment);
                    if (targetFragment != null && targetFragment instanceof MainMineFragment) {
                        ((MainMineFragment) targetFragment).updateMessageCount();
                    }
                }
                break;
            // city selection
            case 2900:
                if (!TextUtils.isEmpty(mCurrentFragment)) {
                    Fragment targetFragment = fragmentManager.findFragmentByTag(mCurrentFragment);
                    if (targetFragment != null && targetFragment instanceof MainMapFragment) {
                        ((MainMapFragment) targetFragment).selectCity();
                    }
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // city selection result
            case 5:
                // A null result intent, such as one from a cancelled selection, is not forwarded.
                if (data != null && !TextUtils.isEmpty(mCurrentFragment)) {
                    Fragment targetFragment = fragmentManager.findFragmentByTag(mCurrentFragment);
                    if(targetFragment!=null && targetFragment instanceof MainMapFragment){
                        ((MainMapFragment) targetFragment).selectCity(data);
                    }
                }

                break;

        }
    }

    @Override
    public void onBackPressed() {
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return;
        }

        int fragmentCount = fragmentManager.getBackStackEntryCount();

        // This check comes before the back stack count, so a confirmed exit finishes the activity
        // even when back stack entries remain.
        if (exitApp) {
            SandboxApp.isStart = false;
            super.onBackPressed();
        } else if (fragmentCount > 1) {
            fragmentManager.popBackStack();
        } else {
            showExitPopUp();
        }
    }

    /**
     * The positive button sets exitApp and re-enters onBackPressed to finish. The negative button
     * only dismisses, leaving exitApp false.
     */
    private void showExitPopUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SandboxDialogBox);
        builder.setMessage(R.string.str_exit_app_message);
        builder.setTitle(R.string.str_confirmation);
        builder.setPositiveButton(R.string.str_yup, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                exitApp = true;
                onBackPressed();
            }
        });
        builder.setNegativeButton(R.string.str_nope, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
