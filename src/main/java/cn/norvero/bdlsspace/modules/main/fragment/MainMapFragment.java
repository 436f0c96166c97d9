/*
 * Hosts a Baidu map child fragment and builds the toolbar around it: a tab strip of room types, a
 * city label and a "more" popup menu. findViews finds the views and sets the listeners. It then
 * loads room types from the local database, or requests them from the server. Last, it places the
 * map fragment in the container. Network callbacks are routed by tag: the menu response is saved
 * and turned into popup items, room types are stored and turned into tabs, and cities are cached
 * for selectCity(). Choosing a tab copies that room type into static fields, asks the map to
 * refilter and posts an event that hides the bottom panel.
 */
package cn.norvero.bdlsspace.modules.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxSharedPreferences;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buddies.fragments.FragmentContactSearch;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentSelectCitites;
import cn.norvero.bdlsspace.modules.chat.controllers.ChatController;
import cn.norvero.bdlsspace.modules.chat.fragments.FragmentJMessageConversationList;
import cn.norvero.bdlsspace.modules.event.BaiduMapMessageEvent;
import cn.norvero.bdlsspace.modules.main.activities.BaiduMapFramgnet;
import cn.norvero.bdlsspace.modules.main.view.NavigationTabStrip;
import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuItemKey;
import cn.norvero.bdlsspace.modules.menus.main.requests.MainMenuRequest;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.modules.menus.models.WebInfo;
import cn.norvero.bdlsspace.modules.menus.models.CookieInfo;
import cn.norvero.bdlsspace.modules.orders.fragments.FragmentMyRoomOrders;
import cn.norvero.bdlsspace.modules.qrScaner.fragments.QRScannerFragment;
import cn.norvero.bdlsspace.modules.rooms.models.RoomTypeModel;
import cn.norvero.bdlsspace.modules.rooms.parsers.RoomTypeParser;
import cn.norvero.bdlsspace.modules.rooms.requests.GetRoomTypesRequest;
import cn.norvero.bdlsspace.modules.rooms.storage.RoomTypeDB;
import cn.norvero.bdlsspace.modules.user.fragments.FragmentMyQRCodeNew;
import cn.norvero.bdlsspace.modules.user.fragments.FragmentProfileAccountManager;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.network.networkUtils.LanguageController;
import cn.norvero.bdlsspace.network.serverRequests.LocationsRequests;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.activities.PermissionListener;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.ui.views.TipMessageDialog;
import cn.norvero.bdlsspace.utils.CollectionUtils;
import cn.norvero.bdlsspace.utils.PermissionsUtils;
import cn.norvero.bdlsspace.widget.MenuPopupWindowMore.PopMenuMore;
import cn.norvero.bdlsspace.widget.MenuPopupWindowMore.PopMenuMoreItem;

import com.baidu.mapapi.model.LatLng;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.InstanceModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.CityModel;
import com.caltevan.network.parsers.LocationsParser;
import com.caltevan.utils.DensityUtil;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.Trans2PinYin;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地图页
 * 管理各个子模块
 * <p>
 * <p>
 * 首页-> 主页面
 */

public class MainMapFragment extends BaseFragment implements
        PopupWindow.OnDismissListener,
        View.OnClickListener,
        NavigationTabStrip.OnTabStripSelectedIndexListener {
    /**
     * Container view that setBaiduMapFragment replaces with the map fragment.
     */
    private View fm_main;
    private View view_cover, view_cover_tool;
    private View linear_main_select;
    private View iv_open;
    private View iv_more;
    private TextView tv_select_city;
    private TextView tv_main_title;
    //顶部的通知tip
    private View notificaton_tip;
    // 百度地图Fragmnet
    private BaiduMapFramgnet mFragment;
    // 最上滑动菜单
    private NavigationTabStrip navigationTabStrip;
    // 顶部布局
    private Toolbar toolbar;

    /**
     * Filled only by the TAG_GET_CITIES response and read by selectCity(); it stays empty until
     * that response arrives.
     */
    private List<CityModel> cities = new ArrayList<CityModel>();
    /**
     * Created lazily in init() the first time room types are read.
     */
    private RoomTypeDB roomTypeDB;

    // more 按钮 弹出菜单
    private PopMenuMore popMenuMore;
    // 顶部
    private View toolView;
    private LinearLayout mainBaiduMenu;

    //中英文切换 park room type
    public static List<RoomTypeModel> roomTypeModelList = null;

    /**
     * These three statics are set by onEndTabSelected from the selected tab's entry in
     * roomTypeModelList, so they always describe the same room type.
     */
    public static int currentStatusId;
    public static String currentStatusString;
    public static String currentStatusDescriptionString;


    public MainMapFragment() {
    }

    @Override
    protected void findViews(View view) {

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // With a non-null root, inflate attaches the layout to toolbar and returns the root, so
        // toolView is the toolbar itself and the lookups below search the whole toolbar.
        toolView = getLayoutInflater().inflate(R.layout.new_main_toolbar, toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Container inside the inflated toolbar layout; setToolBarHeight later resizes it.
        mainBaiduMenu = (LinearLayout) toolView.findViewById(R.id.mainBaiduMenu);

        fm_main = view.findViewById(R.id.fm_main);

        // 百度地图菜单
        linear_main_select = mainBaiduMenu.findViewById(R.id.linear_main_select);
        tv_select_city = (TextView) mainBaiduMenu.findViewById(R.id.tv_select_city);
        // 其他菜单的主title
        tv_main_title = (TextView) mainBaiduMenu.findViewById(R.id.tv_main_title);

        iv_open = toolView.findViewById(R.id.iv_open);
        iv_more = toolView.findViewById(R.id.iv_more);
        //所有的map Fragment都显示的通知tip
        notificaton_tip = toolbar.findViewById(R.id.notificaton_tip);

        navigationTabStrip = (NavigationTabStrip) toolView.findViewById(R.id.nts);

        // Created with no items; items are added only when the main menu response reaches
        // processMainFastMenuResponse.
        popMenuMore = new PopMenuMore(getContext(), this);
        // Must run after the views above are found, since it sets listeners on them.
        setupListeners();

        // Runs before setBaiduMapFragment, so if cached room types exist, initTopTab reaches
        // setMarkerType while mFragment is still null, and that first filter call does nothing.
        init();
        // 百度地图的Fragment
        setBaiduMapFragment();


    }

    protected void setupListeners() {
        iv_open.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        linear_main_select.setOnClickListener(this);
        // 菜单状态的选择
        navigationTabStrip.setOnTabStripSelectedIndexListener(this);

    }

    // 加载百度地图Fragment
    private void setBaiduMapFragment() {
        // 类型标识
        String tag = SandboxMenuItemKey.baidu_map.name();
        // 生成新实例
        mFragment = new BaiduMapFramgnet();
        // 管理器
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // 显示Fragment
        transaction.replace(R.id.fm_main, mFragment, tag);
        // commit only schedules the transaction, so mFragment exists now but is attached later.
        transaction.commit();


        ViewController.setVisible(true, navigationTabStrip);
        ViewController.setVisible(true, linear_main_select);
        ViewController.setVisible(false, tv_main_title);
        // The menu container gets 80 dp, converted to pixels, when the map is shown.
        setToolBarHeight(DensityUtil.dip2px(getContext(), 80));

    }

    /**
     * Changes the existing LayoutParams in place; the new height takes effect on the next layout
     * pass.
     */
    private void setToolBarHeight(int height) {
        mainBaiduMenu.getLayoutParams().height = height;
    }

    /**
     * Called when the popup window closes; it only hides the cover views that were shown when the
     * menu opened.
     */
    @Override
    public void onDismiss() {
        // 只是去掉蒙版
        showConver(false);
    }

    /**
     * Shows or hides both cover views together, so they never get out of step.
     */
    private void showConver(boolean isShow) {
        ViewController.setVisible(isShow, view_cover);
        ViewController.setVisible(isShow, view_cover_tool);
    }

    /**
     * No messages are handled by this fragment.
     */
    @Override
    public void handleMessage(Message msg) {
    }

    //点击事件的处理
    @Override
    public void onClick(View v) {
        // The trace enter and exit calls wrap the whole switch, so the exit is recorded whichever
        // branch runs.
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_more:
                // Opens the fast-link popup under the more button; the covers are hidden again
                // either in onDismiss or when an item is selected.
                popMenuMore.showAsDropDown(iv_more);
                // 显示蒙版
                showConver(true);
                break;
            // Opens the city picker in a detail activity for a result, with request code 5.
            case R.id.linear_main_select:
                // 选择城市
                DetailActivityNoCollapsing.openWithFragmentForResult(getActivity(), 5,
                        FragmentSelectCitites.class.getName(), FragmentSelectCitites.makeArguments(), true);
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    //当前的View的Layoutid
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_map;
    }

    //网络请求的回调
    @Override
    public void onSuccess(String TAG, Object sender, JSONObject response) {

        // The constant is on the left, so a null TAG does not throw here. The response is saved
        // first because processMainFastMenuResponse reads the fast links back from preferences,
        // not from the response.
        if ("TAG_GET_HOME_MENU".equals(TAG)) {
            // 获取最新Menu, 保存数据
            SandboxSharedPreferences.getInstance(getContext()).saveAllMainMenuResponse(response);
            // 处理数据
            processMainFastMenuResponse();
        } else if (TAG.equals("TAG_GET_DUIBA_URL")) {
            // A missing or empty login_url opens nothing.
            final String duibaLoginUrl = JsonUtils.getString(response, "login_url");
            if (!TextUtils.isEmpty(duibaLoginUrl)) {
                DetailActivityNoCollapsing.openWithFragment(getContext(), FragmentWebView.class.getName(),
                        FragmentWebView.makeArguments(duibaLoginUrl, "DONOT_USE_LANGUAGE", null, null), true);
            }
        }
    }

    @Override
    public void onSuccess(String TAG, Object sender, JSONArray response) {
        // Server room types are stored in the database, so the next init() finds them locally, and
        // then the tabs are rebuilt.
        if ("TAG_GET_ROOM_TYPES".equals(TAG)) {
            List<RoomTypeModel> roomTypeModels = RoomTypeParser.parseArray(response);
            new RoomTypeDB(getContext()).insertItemArray(roomTypeModels);
            initTopTab(roomTypeModels);
        } else if ("TAG_GET_CITIES".equals(TAG)) {
            //默认城市
            List<CityModel> cityModels = LocationsParser.parseCityArray(GetResourceUtil.getString(getContext(), R.string.sb_option_default_china), response);
            // Clears and refills the same list object, so the city list is replaced, not appended
            // to; the parser is given the localized default-China label.
            cities.clear();
            cities.addAll(cityModels);
        }

    }

    /**
     * Plain-string responses are ignored.
     */
    @Override
    public void onSuccess(String TAG, Object sender, String response) {

    }

    //请求城市列表
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The city list is requested once for each time the fragment is created.
        LocationsRequests.getCities(getContext(), this, "TAG_GET_CITIES");
    }


    //打开后请求的数据
    @Override
    public void onResume() {
        super.onResume();

        // 请求顶部Menu
        requestMainMenu();


    }

    // 请求顶部fastmenu
    private void requestMainMenu() {
        // Called from onResume, so the menu is fetched again every time the fragment resumes.
        MainMenuRequest.getNewMainMenu(getContext(), this, "3.1.0");
    }


    /**
     * 扫描二维码
     */
    private void openQRScanner() {
        DetailActivityNoCollapsing.openWithFragment(getContext(), QRScannerFragment.class.getName(), QRScannerFragment.makeArguments(), true);

    }

    /**
     * 导航到我的二维码页面
     */
    private void goToMyQRCode() {
        DetailActivityNoCollapsing.openWithFragment(getContext(), FragmentMyQRCodeNew.class.getName(), null, true);
    }

    /**
     * 导航到我的讯息
     */
    private void goToChatList() {
        DetailActivityNoCollapsing.openWithFragment(getContext(), FragmentJMessageConversationList.class.getName(), null, true);
    }


    /**
     * 导航到我的个人中心
     */
    private void goToMyCenter() {
        DetailActivityNoCollapsing.openWithFragment(getContext(), FragmentProfileAccountManager.class.getName(),
                FragmentProfileAccountManager.makeArguments(), true);
    }

    private void goToAddFriend() {
        DetailActivityNoCollapsing.openWithFragment(getContext(), FragmentContactSearch.class.getName(), null, true);
    }

    /**
     * 打开通知
     */
    private void goToServiceChat() {
        // Opens a chat with the service account's JID, shown under the localized service name.
        ChatController.openJMessageChat(getContext(), InstanceModel.getServiceXmppJid(), 0, GetResourceUtil.getString(getContext(), R.string.sb_sandbox_service_name));
    }

    /**
     * 我的订单
     */
    private void goToMyRoom() {
        DetailActivityNoCollapsing.openWithFragment(getContext(), FragmentMyRoomOrders.class.getName(), null, true);
    }

    /**
     * Open App Menu: Sandbox App
     *
     * @param sandboxMenuItem
     */
    public void openAppSandboxMenuItem(SandboxMenuItem sandboxMenuItem) {
        // A null item is ignored. Guest users get a login alert for every app item before any key
        // is looked at.
        if (sandboxMenuItem != null) {
            if (CurrentSession.isGuestUser(getContext())) {
                ((BaseActivity) getActivity()).showLoginAlert(getContext(), null);
            } else {
                String tag = sandboxMenuItem.getKeyName();

                // Keys not listed here do nothing.
                switch (sandboxMenuItem.getKey()) {
                    case scan:
                        // The camera permission is requested only when navigateBackToFragment(tag)
                        // returns false. If granted, the scanner opens; if denied, a dialog shows
                        // the permission message with the camera name put into it.
                        if (!(((BaseActivity) getActivity()).navigateBackToFragment(tag))) {
                            ((BaseActivity) getActivity()).requestPermissions(PermissionsUtils.PERMISSIONS_ACCESS_CAMERA, new PermissionListener() {
                                @Override
                                public void onGranted() {
                                    openQRScanner();
                                }

                                @Override
                                public void onDenied(List<String> deniedPermissions) {
                                    new TipMessageDialog(getContext()).showMessage(String.format(GetResourceUtil.getString(getContext(), R.string.sb_open_permission),
                                            GetResourceUtil.getString(getContext(), R.string.sb_open_permission_camera)));
                                }
                            });
                        }
                        break;
                    case my_qr:
                        goToMyQRCode();
                        break;
                    case message:
                        if (CurrentSession.isGuestUser(getContext())) {
                            ((BaseActivity) getActivity()).showLoginAlert(getContext(), null);
                        } else {
                            goToChatList();
                        }
                        break;
                    case announcement:
                        goToServiceChat();
                        break;
                    case my_room:
                        if (CurrentSession.isGuestUser(getContext())) {
                            ((BaseActivity) getActivity()).showLoginAlert(getContext(), null);
                        } else {
                            //我的房间
                            goToMyRoom();
                        }
                        break;
                    case add_buddy:
                        goToAddFriend();
                        break;
                    case my_center:
                        goToMyCenter();
                        break;
                }
            }
        }
    }

    /**
     * Open Web Menu
     *
     * @param sandboxMenuItem
     */
    public void openWebSandboxMenuItem(SandboxMenuItem sandboxMenuItem) {
        if (sandboxMenuItem != null) {

            // Of the web items, only my_order requires a logged-in user; a guest gets the login
            // alert and the method returns early.
            String keyName = sandboxMenuItem.getKeyName();
            // 访客需要先登录
            if (sandboxMenuItem.getKey() == SandboxMenuItemKey.my_order) {
                if (CurrentSession.isGuestUser(getContext())) {
                    ((BaseActivity) getActivity()).showLoginAlert(getContext(), null);
                    return;
                }
            }
            final WebInfo webInfo = sandboxMenuItem.getWebInfo();

            // If webInfo is missing, the page still opens, with an empty URL and null cookies.
            String url = "";
            ArrayList<CookieInfo> cookies = null;
            if (webInfo != null)
                url = webInfo.getUrl();
            if (webInfo != null)
                cookies = webInfo.getCookies();
            // 跳转到WebFragment
            DetailActivityNoCollapsing.openWithFragment(getContext(), FragmentWebView.class.getName(),
                    FragmentWebView.makeArguments(url, null, false, cookies), true);
        }
    }

    /**
     * Open Menu
     *
     * @param sandboxMenuItem
     */
    public void openSandboxMenuItem(SandboxMenuItem sandboxMenuItem) {
        if (sandboxMenuItem != null) {
            // The title is set before dispatch, even when the app branch then ends in a login
            // alert. Item types other than app and web only set the title.
            setTitle(sandboxMenuItem.getName());
            switch (sandboxMenuItem.getType()) {
                case app:
                    openAppSandboxMenuItem(sandboxMenuItem);
                    break;
                case web:
                    openWebSandboxMenuItem(sandboxMenuItem);
                    break;
            }
        }
    }

    /**
     * 处理返回的数据
     */
    private void processMainFastMenuResponse() {
        // Reads the fast links saved by the TAG_GET_HOME_MENU callback and wraps each in a
        // PopMenuMoreItem, in the same order.
        List<SandboxMenuItem> sandboxMenuList = SandboxSharedPreferences.getInstance(getContext()).getFastLink();
        final ArrayList<PopMenuMoreItem> popMenuMoreItems = new ArrayList<>();
        for (SandboxMenuItem sandboxMenuItem : sandboxMenuList) {
            popMenuMoreItems.add(new PopMenuMoreItem(sandboxMenuItem));
        }
        // 添加item
        popMenuMore.addItems(popMenuMoreItems);
        // add select item
        popMenuMore.setOnItemSelectedListener(new PopMenuMore.OnItemSelectedListener() {
            @Override
            public void selected(View view, PopMenuMoreItem item, int position) {
                showConver(false);
                openSandboxMenuItem(item.getSandboxMenuItem());

            }
        });

    }

    // 读取本地房间类型，没有则请求
    private void init() {
        // If the database returns null or an empty list, the room types are requested from the
        // server; otherwise the tabs are built at once from the cached rows.
        if (roomTypeDB == null)
            roomTypeDB = new RoomTypeDB(getContext());
        List<RoomTypeModel> roomTypeModels = roomTypeDB.queryItems();
        if (roomTypeModels != null && roomTypeModels.size() > 0)
            initTopTab(roomTypeModels);
        else
            GetRoomTypesRequest.makeRequest(getContext(), this);


    }

    private void initTopTab(List<RoomTypeModel> roomTypeModels) {
        // The incoming list is copied, so later changes to the caller's list do not touch the
        // shared static.
        roomTypeModelList = new ArrayList<>();
        roomTypeModelList.addAll(roomTypeModels);
        // An empty list leaves the tab strip unchanged.
        if (!CollectionUtils.isEmpty(roomTypeModelList)) {
            // Tab titles are the descriptions, in list order. For example, two room types with
            // descriptions "A" and "B" give tabs ["A","B"], where index 1 maps back to the second
            // model.
            String[] tabs = new String[roomTypeModelList.size()];
            for (int i = 0; i < roomTypeModelList.size(); i++) {
                tabs[i] = roomTypeModelList.get(i).getDescription();
            }
            navigationTabStrip.setTitles(tabs);
            navigationTabStrip.setTabIndex(0, true);//触发第一个事件
            if (roomTypeModelList.size() > 0) {
                // Index 0 and tabs[0] are passed in directly, so the first room type becomes
                // current and the map filter is applied right away.
                this.onEndTabSelected(tabs[0], 0);
            }


        }

    }

    @Override
    public void onStartTabSelected(String title, int index) {

    }

    /**
     * The index is the tab position, which matches the roomTypeModelList order because initTopTab
     * built the titles from that list.
     */
    @Override
    public void onEndTabSelected(String title, int index) {
        // 由于横向滚动 传过来代表 第几个TAB
        if (roomTypeModelList.size() > 0) {
            this.currentStatusString = roomTypeModelList.get(index).getName();
            this.currentStatusId = roomTypeModelList.get(index).getId();
            this.currentStatusDescriptionString = roomTypeModelList.get(index).getDescription();
        }
        // The map is refiltered first, and then a hide_bottom event is posted on the default
        // EventBus.
        setMarkerType();
        // 隐藏底部
        EventBus.getDefault().post(new BaiduMapMessageEvent(BaiduMapMessageEvent.BaiduMapEventType.hide_bottom));

    }

    // 设置Marker类型
    private void setMarkerType() {
        // The null check covers calls made before setBaiduMapFragment has run, such as from init()
        // with cached room types.
        if (mFragment != null)
            mFragment.setFilterType();
    }

    /**
     * 显示当前定位所在城市的名称
     */
    public void selectCity() {
        // Compares the stored location's city name with each city's Baidu name; on a match, the
        // city's display name is used instead. If the cities have not loaded yet, the raw location
        // name is shown. Both branches below do the same thing: in English, the name is converted
        // to pinyin before it is shown.
        List<CityModel> list_citys = cities;
        String cityName = SandboxSharedPreferences.getInstance(getContext()).getLocationModel().getCityName();
        boolean cityNotInList = true;
        for (CityModel cityTemp : list_citys) {
            if (cityName.equals(cityTemp.getBaiduCityName())) {
                cityName = cityTemp.getName();
                cityNotInList = false;
                break;
            }
        }
        if (cityNotInList) {
            if (LanguageController.getStrLanguage(getContext()).equals("en"))
                cityName = Trans2PinYin.trans2PinYin(cityName);
            tv_select_city.setText(String.valueOf(cityName));
        } else {
            if (LanguageController.getStrLanguage(getContext()).equals("en"))
                cityName = Trans2PinYin.trans2PinYin(cityName);
            tv_select_city.setText(String.valueOf(cityName));
        }
    }

    /**
     * 选择城市后，移动到选择的位置
     *
     * @param data
     */
    public void selectCity(Intent data) {
        // Reads a CityModel from the "city" extra; if it is missing, the label and the map stay
        // unchanged.
        CityModel lastSelectCity = (CityModel) data.getSerializableExtra("city");
        if (lastSelectCity != null) {
            String cityName = lastSelectCity.getName();
            if (LanguageController.getStrLanguage(getContext()).equals("en"))
                cityName = Trans2PinYin.trans2PinYin(cityName);
            tv_select_city.setText(String.valueOf(cityName));
            // Moves the map to the chosen city's latitude and longitude at zoom 12.3, passing true
            // as the third argument.
            mFragment.moveNewLatLng(new LatLng(lastSelectCity.getLatitude(), lastSelectCity.getLongitude()), 12.3f, true);
        }
    }

}
