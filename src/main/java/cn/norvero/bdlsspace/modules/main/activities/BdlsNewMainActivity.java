package cn.norvero.bdlsspace.modules.main.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;
import cn.norvero.bdlsspace.SandboxSharedPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.ApplicationStateMonitor;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.chat.ChatConstant;
import cn.norvero.bdlsspace.controllers.NavigationController;
import cn.norvero.bdlsspace.modules.buddies.fragments.FragmentContactSearch;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentSelectCitites;
import cn.norvero.bdlsspace.modules.chat.controllers.ChatController;
import cn.norvero.bdlsspace.modules.chat.fragments.FragmentJMessageConversationList;
import cn.norvero.bdlsspace.modules.event.BaiduMapMessageEvent;
import cn.norvero.bdlsspace.modules.main.view.AllRegion;
import cn.norvero.bdlsspace.modules.main.view.NavigationTabStrip;
import cn.norvero.bdlsspace.modules.memberCard.parsers.MemberCardParser;
import cn.norvero.bdlsspace.modules.memberCard.storage.MemberCardPreferences;
import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuItemKey;
import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuType;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.main.requests.MainMenuRequest;
import cn.norvero.bdlsspace.modules.menus.main.viewModels.NewMainMenuLeftListViewModel;
import cn.norvero.bdlsspace.modules.menus.models.LeftBannerModel;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.modules.menus.models.WebInfo;
import cn.norvero.bdlsspace.modules.menus.parsers.LeftBannerParser;
import cn.norvero.bdlsspace.modules.orders.fragments.FragmentMyRoomOrders;
import cn.norvero.bdlsspace.modules.orders.fragments.OrderHistoryFragment;
import cn.norvero.bdlsspace.modules.paymentagent.model.PaymentAgentTargetUserNotificationModel;
import cn.norvero.bdlsspace.modules.qrScaner.fragments.QRScannerFragment;
import cn.norvero.bdlsspace.modules.redBeans.fragment.FragmentBeansRecordList;
import cn.norvero.bdlsspace.modules.redBeans.requests.BalanceRequests;
import cn.norvero.bdlsspace.modules.rooms.models.RoomTypeModel;
import cn.norvero.bdlsspace.modules.rooms.parsers.RoomTypeParser;
import cn.norvero.bdlsspace.modules.rooms.requests.GetRoomTypesRequest;
import cn.norvero.bdlsspace.modules.rooms.storage.RoomTypeDB;
import cn.norvero.bdlsspace.modules.user.fragments.FragmentMyQRCodeNew;
import cn.norvero.bdlsspace.modules.user.fragments.FragmentProfileAccountManager;
import cn.norvero.bdlsspace.modules.user.fragments.FragmentUserProfile;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.network.networkUtils.LanguageController;
import cn.norvero.bdlsspace.network.serverRequests.BannerRequest;
import cn.norvero.bdlsspace.network.serverRequests.LocationsRequests;
import cn.norvero.bdlsspace.network.serverRequests.UserAccountRequests;
import cn.norvero.bdlsspace.network.serverRequests.UserProfileRequests;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.activities.PermissionListener;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.ui.views.TipMessageDialog;
import cn.norvero.bdlsspace.utils.CollectionUtils;
import cn.norvero.bdlsspace.utils.PermissionsUtils;
import cn.norvero.bdlsspace.widget.MenuPopupWindowMore.PopMenuMore;
import cn.norvero.bdlsspace.widget.MenuPopupWindowMore.PopMenuMoreItem;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.bigkoo.alertview.OnItemClickListener;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.group_chats.manager.MessageCountManager;
import com.caltevan.akario.model.InstanceModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.CityModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.network.parsers.LocationsParser;
import com.caltevan.network.parsers.UserProfileParser;
import com.caltevan.utils.DensityUtil;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.MemberAvatarController;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.Trans2PinYin;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class BdlsNewMainActivity extends BaseActivity implements NetworkResponseInterface, MainMenu, PopupWindow.OnDismissListener, View.OnClickListener, ViewPager.OnPageChangeListener, NavigationTabStrip.OnTabStripSelectedIndexListener, TraceFieldInterface {


    public static final String PARAM_DETAIL_URL = "DETAIL_URL";// Intent传递的
    private Toolbar toolbar;
    private View toolView;
    private NavigationTabStrip navigationTabStrip;
    public static String currentStatusString;
    public static String currentStatusDescriptionString;
    public static int currentStatusId;

    public static final String PARAM_CITY = "PARAM_CITY";
    public static final String PARAM_QUERY = "PARAM_QUERY";
    public static final String SEARCH_QUERY = "SEARCH_QUERY";
    private List<CityModel> cities = new ArrayList<>();


    private View view_cover;//半透明背景
    public FragmentManager fragmentManager;

    public static final String PARAM_GO_ORDER_LIST = "GO_TO_ORDER_LIST";// Intent传递的
    public static final String PARAM_GO_CHAT_LIST = "PARAM_GO_CHAT_LIST";// notification传递的
    public static final String PARAM_GO_WEB_PAGE = "GO_TO_WEB_PAGE";// notification传递的

    private TextView tv_select_city; //选择城市
    private TextView tv_main_title;

    private View iv_open;
    private View iv_more;//更多
    private PopMenuMore popMenuMore;
    private RecyclerView rv_left_drawwer;

    private View fm_main;
    private LinearLayout mainBaiduMenu;//标题栏

    public static List<RoomTypeModel> roomTypeModelList = null;
    private RoomTypeDB roomTypeDB;
    private View linear_main_select;
    private View notificaton_tip;
    private View view_cover_tool;

    private MessageCountManager messageCountManager;
    private AllRegion allRegion;

    // 监听Android系统返回键
    private boolean exitApp = false;
    OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {
            if (position != -1) {
                // 启动设置界面，打开定位权限
                goToAppSettings(GetResourceUtil.getString(getApplicationContext(), R.string.sb_open_permission_location));
            }
        }
    };

    /**
     * 左侧菜单栏
     */
    private List<SandboxMenuItem> sandboxLeftMenus = new ArrayList<>();

    public void _nbs_setTrace(AnalystTraceUnit nbsTraceUnit) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceAnalyst.startTracing(getClass().getName());
        TraceAnalyst.enterMethod(null, "BdlsNewMainActivity#onCreate", null);
        super.onCreate(savedInstanceState);

        // 从IM消息供的跳转方式
        processBundleNotification(getIntent().getBundleExtra("bundle_notification"));

        // 如果当前没有用户登录，则不初始化
        if (!isGuestUser()) {
            messageCountManager = MessageCountManager.getInstance();
        }
        // 动态获取定位权限
        requestPermissionsMyLocation();

        // 请求城市的数据
        LocationsRequests.getCities(this, this, "TAG_GET_CITIES");

        // 新消息服务中处理
        onNewChatMessage();
        TraceAnalyst.exitMethod();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        EventTraceAnalyst.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        EventTraceAnalyst.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        ApplicationStateMonitor.activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        ApplicationStateMonitor.activityStopped(getClass().getName());
        super.onStop();
    }

    public static Intent makeIntent(Context context, String url) {
        Intent intent = new Intent(context, BdlsNewMainActivity.class);
        intent.putExtra(PARAM_DETAIL_URL, url);
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // 外部跳转到webview  客服跳转到webview
                final String go_to_web_page = bundle.getString(PARAM_GO_WEB_PAGE);
                if (bundle.getBoolean(PARAM_GO_ORDER_LIST)) {
                    DetailActivityNoCollapsing.openWithFragment(this, OrderHistoryFragment.class.getName(), null, true);

                } else if (bundle.getBoolean(PARAM_GO_CHAT_LIST)) {
                    goToChatList();
                } else if (StringUtil.notNull(go_to_web_page)) {
                    NavigationController.goToWebView(this, " ", go_to_web_page);
                }
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.bdls_new_main;
    }

    private void processBundleNotification(Bundle bundle) {
        if (bundle != null) {
            String notificationUrl = bundle.getString("notification_url");
            if (StringUtil.isNull(notificationUrl)) {
                PaymentAgentTargetUserNotificationModel notificationModel = (PaymentAgentTargetUserNotificationModel) bundle.getSerializable("direct_payment");
                if (notificationModel != null) {
                    ChatController.openJMessageChat(this, notificationModel.getXmppUsername(), 0L, notificationModel.getName());
                } else if (bundle.getBoolean("notification_service_news", false)) {
                    ChatController.openJMessageChat(this, InstanceModel.getServiceXmppJid(), 0L, GetResourceUtil.getString(this, R.string.sb_sandbox_service_name));
                }
            } else {
                new DetailActivityNoCollapsing();
                startActivity(DetailActivityNoCollapsing.makeIntent(this, FragmentWebView.class.getName(), FragmentWebView.makeArguments(notificationUrl, GetResourceUtil.getString(this, R.string.title_announcements), Boolean.valueOf(false), null), true));
            }
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        fragmentManager = getSupportFragmentManager();
        //去掉之前的toolBar布局换成新的布局
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolView = getLayoutInflater().inflate(R.layout.new_main_toolbar, toolbar);
        setSupportActionBar(toolbar);
        mainBaiduMenu = (LinearLayout) toolView.findViewById(R.id.mainBaiduMenu);

        //主体布局
        main_layout = findViewById(R.id.main_layout);
        fm_main = findViewById(R.id.fm_main);

        //选择地图的图标和标题栏的标题
        linear_main_select = mainBaiduMenu.findViewById(R.id.linear_main_select);
        tv_select_city = (TextView) mainBaiduMenu.findViewById(R.id.tv_select_city);
        tv_main_title = (TextView) mainBaiduMenu.findViewById(R.id.tv_main_title);


        iv_open = toolView.findViewById(R.id.iv_open);
        iv_more = toolView.findViewById(R.id.iv_more);
        notificaton_tip = toolbar.findViewById(R.id.notificaton_tip);

        navigationTabStrip = (NavigationTabStrip) toolView.findViewById(R.id.nts);
        popMenuMore = new PopMenuMore(this, this);
        view_cover = findViewById(R.id.view_cover);
        view_cover_tool = toolView.findViewById(R.id.view_cover_tool);

        init();
        initDefaultFragment();
        allRegion = new AllRegion(BdlsNewMainActivity.this);


    }

    private void init() {
        if (roomTypeDB == null) {
            roomTypeDB = new RoomTypeDB(this);
        }
        pageSwitcher(5);
        List<RoomTypeModel> roomTypeModels = roomTypeDB.queryItems();
        if (roomTypeModels != null && roomTypeModels.size() > 0) {
            initTopTab(roomTypeModels);
        } else {
            // 房间类型请求
            GetRoomTypesRequest.makeRequest(this, this);
        }
    }

    /**
     * 初始化标题获取房间类型
     */
    private void initTopTab(List<RoomTypeModel> roomTypeModels) {
        roomTypeModelList = new ArrayList<>();
        roomTypeModelList.addAll(roomTypeModels);
        if (CollectionUtils.isEmpty(roomTypeModelList)) {
            return;
        }
        String[] titles = new String[roomTypeModelList.size()];
        for (int i = 0; i < roomTypeModelList.size(); i++) {
            titles[i] = roomTypeModelList.get(i).getDescription();
        }
        navigationTabStrip.setTitles(titles);
        navigationTabStrip.setTabIndex(0, true);
        if (roomTypeModelList.size() > 0) {
            // 首次进入时选中第一个房间类型
            onEndTabSelected(titles[0], 0);
        }
    }

    private class RemindTask extends TimerTask {
        @Override
        public void run() {
        }
    }

    private void pageSwitcher(int seconds) {
        new Timer().scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000);
    }

    @Override
    public void onStartTabSelected(String title, int index) {
    }

    @Override
    public void onEndTabSelected(String description, int index) {
        if (roomTypeModelList.size() > 0) {
            currentStatusString = roomTypeModelList.get(index).getName();
            currentStatusId = roomTypeModelList.get(index).getId();
            currentStatusDescriptionString = roomTypeModelList.get(index).getDescription();
        }
        setMarkerType();
        EventBus.getDefault().post(new BaiduMapMessageEvent(BaiduMapMessageEvent.BaiduMapEventType.hide_bottom));
    }

    private void setMarkerType() {
        if (currentFragment instanceof BaiduMapFramgnet) {
            // 设置地图分类
            ((BaiduMapFramgnet) currentFragment).setFilterType();
        }
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        iv_open.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        linear_main_select.setOnClickListener(this);
        navigationTabStrip.setOnTabStripSelectedIndexListener(this);
    }

    private void initDefaultFragment() {
        // 默认进入地图首页
        goToHomePage();
    }

    private void goToHomePage() {
        final String fragmentTag = SandboxMenuItemKey.baidu_map.name();
        if (!navigateBackToFragment(fragmentTag)) {
            navigateToFragment(new BaiduMapFramgnet(), fragmentTag);
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.fm_main;
    }

    @Override
    protected void navigateToFragment(Fragment newFragment, List<Pair<View, String>> sharedElements, String tag, boolean addToBackStack) {
        if (fm_main instanceof ViewGroup) {
            ((ViewGroup) fm_main).removeAllViews();
        }
        super.navigateToFragment(newFragment, sharedElements, tag, addToBackStack);
    }

    @Override
    public void setCurrentFragment(BaseFragment fragment) {
        super.setCurrentFragment(fragment);
        if (fragment instanceof BaiduMapFramgnet) {
            ViewController.setVisible(true, navigationTabStrip);
            ViewController.setVisible(true, linear_main_select);
            ViewController.setVisible(false, tv_main_title);
            setToolBarHeight(DensityUtil.dip2px(this, 80.0F));
        } else {
            ViewController.setVisible(false, navigationTabStrip);
            ViewController.setVisible(true, tv_main_title);
            ViewController.setVisible(false, linear_main_select);
            setToolBarHeight(DensityUtil.dip2px(this, 40.0F));
        }
    }

    private void setToolBarHeight(int height) {
        mainBaiduMenu.getLayoutParams().height = height;
    }

    @Override
    protected void onResume() {
        super.onResume();
        doRequest();
    }

    private void doRequest() {
        requestMainMenu();
        requestBannder();
        if (!isGuestUser()) {
            UserProfileRequests.retrieveFullProfile(this, this, CurrentSession.getCurrentRestUserId());
            // 首先显示已经缓存的会员卡信息
            processGetAccountAuthenticationResponse(MemberCardPreferences.getInstance(this, CurrentSession.getCurrentUserUsername()).getMemberCardResponse());
            UserAccountRequests.getMemberCard(this, this);
            // 余额请求
            UserAccountRequests.getUserBalance(this, this);
            // 红豆请求
            BalanceRequests.requestGetMyBeansBalance(this, this);
        }
    }

    /***
     * 请求主菜单
     */
    private void requestMainMenu() {
        MainMenuRequest.getNewMainMenu(this, this, "3.1.0");
    }

    /**
     * 获取广告返回的结果
     */
    private void requestBannder() {
        BannerRequest.getBannersCarousel(this, this);
    }

    protected void processGetAccountAuthenticationResponse(JSONObject response) {
        MemberCardParser.parseMemberCard(response);
    }

    @Override
    public void onSuccess(String tag, Object requestData, JSONArray response) {
        if ("TAG_GET_CAROUSEL_BANNER".equals(tag)) {
            processAdvetiseFooterView(LeftBannerParser.parseBanners(response));// 轮播图的广告
        } else if ("TAG_GET_ROOM_TYPES".equals(tag)) {//获取房间类型
            List<RoomTypeModel> items = RoomTypeParser.parseArray(response);//房间类型的解析
            new RoomTypeDB(this).insertItemArray(items);
            initTopTab(items);
        } else if ("TAG_GET_CITIES".equals(tag)) {
            List<CityModel> c = LocationsParser.parseCityArray(GetResourceUtil.getString(this, R.string.sb_option_default_china), response);
            cities.clear();
            cities.addAll(c);
        }
    }

    @Override
    public void onSuccess(String tag, Object requestData, JSONObject response) {
        if ("TAG_GET_HOME_MENU".equals(tag)) {
            SandboxSharedPreferences.getInstance(this).saveAllMainMenuResponse(response);
            processMainFastMenuResponse();
            updateMessageCount();
        } else if ("retrieve_full_profile".equals(tag)) {
            UserProfileModel profile = UserProfileParser.parseProfile(this, response);
            sandboxPreferences.saveUserProfile(this, String.valueOf(CurrentSession.getCurrentRestUserId()), response);
            updateCurrentUserHeaderViews(profile);
        } else if ("get_member_card".equals(tag)) {
            MemberCardPreferences.getInstance(this, CurrentSession.getCurrentUserUsername()).saveMemberCardResponse(response);
            processGetAccountAuthenticationResponse(response);
        } else if (tag.equals("TAG_GET_DUIBA_URL")) {
            String duibaLoginUrl = JsonUtils.getString(response, "login_url");
            if (!TextUtils.isEmpty(duibaLoginUrl)) {
                DetailActivityNoCollapsing.openWithFragment(this, FragmentWebView.class.getName(), FragmentWebView.makeArguments(duibaLoginUrl, "DONOT_USE_LANGUAGE", null, null), true);
            }
        } else if ("TAG_GET_USER_BALANCE".equals(tag)) {
            final String balance = JsonUtils.getString(response, "balance");
            sandboxPreferences.saveBalance(balance);
            processBalance(balance);
        } else if ("TAG_GET_MY_BEANS_BALANCE".equals(tag)) {
            final int beans = JsonUtils.getInt(response, "bean");
            sandboxPreferences.saveBeans(beans);
            processBeans(beans);
        }
    }


    private void processBalance(String balance) {
    }

    private void processBeans(int beans) {
    }

    /**
     * 快捷菜单处理和获取sandboxMenuItems的数据
     */
    private void processMainFastMenuResponse() {
        List<SandboxMenuItem> sandboxMenuList = SandboxSharedPreferences.getInstance(this).getFastLink();
        ArrayList<PopMenuMoreItem> popMenuMoreItems = new ArrayList<>();

        for (SandboxMenuItem sandboxMenuItem : sandboxMenuList) {
            popMenuMoreItems.add(new PopMenuMoreItem(sandboxMenuItem));
        }
        popMenuMore.addItems(popMenuMoreItems);
        popMenuMore.setOnItemSelectedListener(new PopMenuMore.OnItemSelectedListener() {
            @Override
            public void selected(View view, PopMenuMoreItem item, int position) {
                showConver(false);
                openSandboxMenuItem(item.getSandboxMenuItem());
            }
        });
    }

    private void processRightServiceNotification(int notificatonCount) {
        final List<PopMenuMoreItem> sandboxMenuItemsLeft = popMenuMore.getmItemList();
        if (sandboxMenuItemsLeft != null) {
            for (PopMenuMoreItem popMenuMoreItem : sandboxMenuItemsLeft) {
                if (popMenuMoreItem.getSandboxMenuItem().getKey() == SandboxMenuItemKey.announcement) {
                    popMenuMoreItem.getSandboxMenuItem().setNotificationCount(notificatonCount);
                    popMenuMoreItem.setNotificationCount(notificatonCount);
                    popMenuMore.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    public NewMainMenuLeftListViewModel makeViewModel(SandboxMenuItem sandboxMenuItem) {
        return new NewMainMenuLeftListViewModel(this, sandboxMenuItem, this);
    }

    /**
     * 获取用户的头像
     */
    protected void updateCurrentUserHeaderViews(UserProfileModel profile) {
        int currentUserRestId = CurrentSession.getCurrentRestUserId();
        if (currentUserRestId > 0) {
            MemberAvatarController.mediumUrl(currentUserRestId);
            profile.getName();
        }
    }

    /***
     * 处理Advertisement的数据
     */
    protected void processAdvetiseFooterView(List<LeftBannerModel> bannerModelList) {
        List<SandboxMenuItem> banners = new ArrayList<>();
        if (bannerModelList != null) {
            for (LeftBannerModel bannerModel : bannerModelList) {
                SandboxMenuItem sandboxMenuItem = new SandboxMenuItem();
                sandboxMenuItem.setImage_url(bannerModel.getCover());
                sandboxMenuItem.setWebInfo(bannerModel.getWebInfo());
                banners.add(sandboxMenuItem);
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object requestData, String response) {

    }

    @Override
    public void onError(String tag, Object requestData, int type, VolleyError error) {

    }

    @Override
    public void onNetworkUnAvailable(String tag, Object requestData, boolean isConnectedToInternet) {

    }

    @Override
    public void openUserProfile() {
    }

    @Override
    public void openLogin() {
    }

    @Override
    public void openUserQRCode() {
    }

    /**
     * 按菜单项类型分别处理
     */
    @Override
    public void openSandboxMenuItem(SandboxMenuItem sandboxMenuItem) {
        if (sandboxMenuItem != null) {
            setTitle(sandboxMenuItem.getName());
            switch (sandboxMenuItem.getType()) {
                case app:
                    openAppSandboxMenuItem(sandboxMenuItem);
                    break;
                case web:
                    openWebSandboxMenuItem(sandboxMenuItem);
                    break;
                default:
                    break;
            }
        }
    }

    public void openWebSandboxMenuItem(SandboxMenuItem sandboxMenuItem) {
        if (sandboxMenuItem != null) {
            final String fragmentTag = sandboxMenuItem.getKeyName();
            if (sandboxMenuItem.getKey() == SandboxMenuItemKey.my_order && CurrentSession.isGuestUser(this)) {
                showLoginAlert(this, null);
            } else {
                final WebInfo webInfo = sandboxMenuItem.getWebInfo();
                if (webInfo != null) {
                    webInfo.getUrl();
                }
                if (webInfo != null) {
                    webInfo.getCookies();
                }

                DetailActivityNoCollapsing.openWithFragment(this, FragmentWebView.class.getName(),
                        FragmentWebView.makeArguments(sandboxMenuItem.getWebInfo().getUrl(), null, false, sandboxMenuItem.getWebInfo().getCookies()), true);
            }
        }
    }

    public void openAppSandboxMenuItem(SandboxMenuItem sandboxMenuItem) {
        if (sandboxMenuItem != null) {
            if (CurrentSession.isGuestUser(this)) {//游客模式
                showLoginAlert(this, null);
            } else {
                final String fragmentTag = sandboxMenuItem.getKeyName();
                switch (sandboxMenuItem.getKey()) {
                    case message:
                        if (CurrentSession.isGuestUser(BdlsNewMainActivity.this)) {
                            showLoginAlert(BdlsNewMainActivity.this, null);
                        } else {
                            goToChatList();
                        }
                        break;
                    case my_center:
                        goToMyCenter();
                        break;
                    case scan:
                        if (!navigateBackToFragment(fragmentTag)) {
                            requestPermissions(PermissionsUtils.PERMISSIONS_ACCESS_CAMERA, new PermissionListener() {
                                @Override
                                public void onGranted() {
                                    openQRScanner();
                                }

                                @Override
                                public void onDenied(List<String> deniedPermissions) {
                                    TipMessageDialog dialog = new TipMessageDialog(BdlsNewMainActivity.this);
                                    dialog.showMessage(String.format(GetResourceUtil.getString(BdlsNewMainActivity.this, R.string.sb_open_permission), GetResourceUtil.getString(BdlsNewMainActivity.this, R.string.sb_open_permission_camera)));
                                }
                            });
                        }
                        break;
                    case add_buddy:
                        DetailActivityNoCollapsing.openWithFragment(this, FragmentContactSearch.class.getName(), null, true);
                        break;
                    case my_qr:
                        DetailActivityNoCollapsing.openWithFragment(this, FragmentMyQRCodeNew.class.getName(), null, true);
                        break;
                    case announcement:
                        ChatController.openJMessageChat(this, InstanceModel.getServiceXmppJid(), 0L, GetResourceUtil.getString(this, R.string.sb_sandbox_service_name));
                        break;
                    case my_room:
                        if (CurrentSession.isGuestUser(BdlsNewMainActivity.this)) {
                            showLoginAlert(BdlsNewMainActivity.this, null);
                        } else {
                            DetailActivityNoCollapsing.openWithFragment(this, FragmentMyRoomOrders.class.getName(), null, true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void openQRScanner() {
        DetailActivityNoCollapsing.openWithFragment(this, QRScannerFragment.class.getName(), QRScannerFragment.makeArguments(), true);
    }

    /**
     * 跳转会话列表（极光的官方）
     */
    private void goToChatList() {
        DetailActivityNoCollapsing.openWithFragment(this, FragmentJMessageConversationList.class.getName(), null, true);
    }

    /**
     * 会员中心
     */
    private void goToMyCenter() {
        DetailActivityNoCollapsing.openWithFragment(this, FragmentProfileAccountManager.class.getName(), FragmentProfileAccountManager.makeArguments(), true);
    }

    /**
     * 逛商城
     */

    private void gotoDuiBa() {
        BalanceRequests.requestGetDuiBaUrl(this, this);
    }

    @Override
    public void onDismiss() {
        showConver(false);
    }

    private void showConver(boolean isShow) {
        ViewController.setVisible(isShow, view_cover);
        ViewController.setVisible(isShow, view_cover_tool);
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_header:
                if (!CurrentSession.isGuestUser(BdlsNewMainActivity.this)) {
                    DetailActivityNoCollapsing.openWithFragment(this, FragmentUserProfile.class.getName(), null, true);
                } else {
                    showLoginAlert(BdlsNewMainActivity.this, null);
                }
                break;
            case R.id.iv_more:
                popMenuMore.showAsDropDown(iv_more);
                showConver(true);
                break;
            // 钱包余额的充值
            case R.id.linear_charge:
                if (!CurrentSession.isGuestUser(BdlsNewMainActivity.this)) {
                    final SandboxMenuItem sandboxMenuItem = SandboxSharedPreferences.getInstance(this).getProfileSandboxMenu(SandboxMenuType.profile_topup, SandboxMenuItemKey.recharge);
                    DetailActivityNoCollapsing.openWithFragment(this, FragmentWebView.class.getName(), FragmentWebView.makeArguments(sandboxMenuItem.getWebInfo().getUrl(), null, false, sandboxMenuItem.getWebInfo().getCookies()), true);
                } else {
                    showLoginAlert(BdlsNewMainActivity.this, null);
                }
                break;
            // 红豆 跳转到红豆记录
            case R.id.linear_chidou:
                DetailActivityNoCollapsing.openWithFragment(this, FragmentBeansRecordList.class.getName(), null, true);
                break;
            case R.id.linear_is_guest:
                if (CurrentSession.isGuestUser(BdlsNewMainActivity.this)) {
                    showLoginAlert(BdlsNewMainActivity.this, null);
                }
                break;
            case R.id.linear_main_select:
                DetailActivityNoCollapsing.openWithFragmentForResult(this, 5, FragmentSelectCitites.class.getName(), FragmentSelectCitites.makeArguments(), true);
                break;
            case R.id.linear_mall:
                gotoDuiBa();
                break;
            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        EventTraceAnalyst.onPageSelectedEnter(position, this);
        EventTraceAnalyst.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            // 选择区域
            if (data != null) {
                CityModel cityModel = (CityModel) data.getSerializableExtra("city");
                if (cityModel != null) {
                    String name = cityModel.getName();
                    if (LanguageController.getStrLanguage(this).equals("en")) {
                        name = Trans2PinYin.trans2PinYin(name);
                    }
                    tv_select_city.setText(String.valueOf(name));
                    if (currentFragment instanceof BaiduMapFramgnet) {
                        ((BaiduMapFramgnet) currentFragment).moveNewLatLng(new LatLng(cityModel.getLatitude(), cityModel.getLongitude()));
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (currentFragment == null || !currentFragment.onBackPressed()) {
            int size = fragmentManager.getBackStackEntryCount();
            if (exitApp) {
                SandboxApp.isStart = false;
                super.onBackPressed();
            } else if (size > 1) {
                fragmentManager.popBackStack();
            } else if (size == 1) {
                showExitPopUp();
            }
        }
    }

    private void showExitPopUp() {
        // 退出系统的提示框
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SandboxDialogBox);
        builder.setMessage(R.string.str_exit_app_message);
        builder.setTitle(R.string.str_confirmation);
        builder.setPositiveButton(R.string.str_yup,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitApp = true;
                        onBackPressed();
                    }
                });
        builder.setNegativeButton(R.string.str_nope, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            // 更新未读的提示总数
            case 205:
            case 223:
            case 13501:
                updateMessageCount();
                break;
            case 2900:
                String cityName = SandboxSharedPreferences.getInstance(this).getLocationModel().getCityName();
                for (CityModel cityModel : cities) {
                    // 城市列表和返回的数据比较
                    if (cityName.equals(cityModel.getBaiduCityName())) {
                        cityName = cityModel.getName();
                        if (LanguageController.getStrLanguage(this).equals("en")) {
                            cityName = Trans2PinYin.trans2PinYin(cityName);
                        }
                        tv_select_city.setText(String.valueOf(cityName));
                        return;
                    }
                }
                if (LanguageController.getStrLanguage(this).equals("en")) {
                    cityName = Trans2PinYin.trans2PinYin(cityName);
                }
                tv_select_city.setText(String.valueOf(cityName));
                break;
            default:
                break;
        }
    }

    private int totalNotifications = 0;

    public void updateMessageCount() {
        if (!isGuestUser() || ChatConstant.jmessage_connect_status == ChatConstant.JMESSAGE_CONNECT_STATUS.JMESSAGE_SUCCESS_CONNECT) {
            totalNotifications = JMessageClient.getAllUnReadMsgCount();
            for (int i = 0; i < CollectionUtils.size(sandboxLeftMenus); i++) {
                if (SandboxMenuItemKey.message == sandboxLeftMenus.get(i).getKey()) {
                    sandboxLeftMenus.get(i).setNotificationCount(totalNotifications);
                }
            }
            if (totalNotifications > 0) {
                ViewController.setVisible(true, notificaton_tip);
            } else {
                // 移除红点
                ViewController.setVisible(false, notificaton_tip);
            }
            final Conversation conversation = JMessageClient.getSingleConversation("service");
            if (conversation != null) {
                processRightServiceNotification(conversation.getUnReadMsgCnt());
            }
        }

    }


    /**
     * 监听极光的消息的发送接收（新的消息监听）
     */
    @Override
    public void onNewChatMessage() {
        super.onNewChatMessage();
    }


    public void onEvent(MessageEvent event) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                updateMessageCount();
            }
        });

    }
}
