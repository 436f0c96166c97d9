/*
 * Drives an account page: header text views for avatar, name, balance and beans, plus a
 * RecyclerView menu built from server menu JSON. Each resume first renders data cached in
 * preferences, then fires network requests; the tag-dispatched onSuccess callbacks persist each
 * response and re-render, so the next resume starts from fresher cache. Menu taps route by item
 * type and key to detail fragments or a web view, with guests mostly redirected to a login alert.
 * WeChat binding starts an auth request, receives the SDK result through onResp (directly via
 * onNewIntent or replayed from the app singleton on resume) and completes it in a login task. The
 * flat sandboxMenuItems map, filled by populateMainMenu, is shared state that the tip, badge and
 * member-card code looks items up in.
 */
package cn.norvero.bdlsspace.modules.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;
import cn.norvero.bdlsspace.SandboxSharedPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.chat.ChatConstant;
import cn.norvero.bdlsspace.controllers.UpdateController;
import cn.norvero.bdlsspace.controllers.WechatController;
import cn.norvero.bdlsspace.modules.announcements.fragments.FragmentAnnouncements;
import cn.norvero.bdlsspace.modules.evaluations.fragments.FragmentMyEvaluationsList;
import cn.norvero.bdlsspace.modules.favorites.fragments.FragmentFavoritesHome;
import cn.norvero.bdlsspace.modules.login.net.WeixinRequest;
import cn.norvero.bdlsspace.modules.memberCard.fragments.FragmentMyMemberCardInfoList;
import cn.norvero.bdlsspace.modules.memberCard.models.MemberCardModel;
import cn.norvero.bdlsspace.modules.memberCard.parsers.MemberCardParser;
import cn.norvero.bdlsspace.modules.memberCard.storage.MemberCardPreferences;
import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuItemKey;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.main.adapters.MainMenuAdapter;
import cn.norvero.bdlsspace.modules.menus.main.viewModels.BaseSandboxMenuViewModel;
import cn.norvero.bdlsspace.modules.menus.models.CookieInfo;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.modules.menus.models.WebInfo;
import cn.norvero.bdlsspace.modules.menus.parsers.SandboxMenuParser;
import cn.norvero.bdlsspace.modules.orders.fragments.FragmentMyRoomOrders;
import cn.norvero.bdlsspace.modules.paycode.fragment.FragmentSettingPayCode;
import cn.norvero.bdlsspace.modules.redBeans.requests.BalanceRequests;
import cn.norvero.bdlsspace.modules.settings.fragments.FragmentSettings;
import cn.norvero.bdlsspace.modules.user.fragments.FragmentBindEmail;
import cn.norvero.bdlsspace.modules.user.fragments.FragmentBindPhone;
import cn.norvero.bdlsspace.modules.user.fragments.FragmentChangePasswordStepOne;
import cn.norvero.bdlsspace.modules.user.fragments.FragmentUserProfile;
import cn.norvero.bdlsspace.modules.user.models.MainProfileAccountHeadModel;
import cn.norvero.bdlsspace.modules.user.request.MyMenuRequest;
import cn.norvero.bdlsspace.modules.user.viewModels.MainProfileHeaderViewModel;
import cn.norvero.bdlsspace.modules.user.viewModels.MainProfileMenuViewModel;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.network.LoginController;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.LoginRequest;
import cn.norvero.bdlsspace.network.serverRequests.UpdateRequest;
import cn.norvero.bdlsspace.network.serverRequests.UserAccountRequests;
import cn.norvero.bdlsspace.network.serverRequests.UserProfileRequests;
import cn.norvero.bdlsspace.network.serverRequests.WechatRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.AppUtils;
import cn.norvero.bdlsspace.utils.BuildUtils;
import cn.norvero.bdlsspace.utils.CollectionUtils;
import cn.norvero.bdlsspace.utils.DateUtils;
import cn.norvero.bdlsspace.utils.VolleyUtils;
import cn.jpush.im.android.api.JMessageClient;

import com.android.volley.VolleyError;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.OrderEvaluateModel;
import com.caltevan.models.UserAccountModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.models.WechatUserModel;
import com.caltevan.network.LoginPostObjectGenerator;
import com.caltevan.network.parsers.AppParser;
import com.caltevan.network.parsers.OrdersEvaluateParser;
import com.caltevan.network.parsers.UserAccountParser;
import com.caltevan.network.parsers.UserProfileParser;
import com.caltevan.network.parsers.WechatParser;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.MemberAvatarController;
import com.caltevan.utils.NotificationPreferences;
import com.caltevan.utils.SandboxPreferences;
import com.caltevan.utils.SandboxPreferencesByUserId;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;
import com.caltevan.utils.json.JsonUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainMineFragmentBak extends BaseFragment implements MainMenu, IWXAPIEventHandler {

    /**
     * Key under which the per-user preferences store the time the order-evaluation message was
     * last sent, used to limit it to once per calendar day.
     */
    private static final String ORDER_EVALUATE = "ORDER_EVALUATE";
    /**
     * Top-level menus from the latest parsed menu JSON; refreshMainMenuAdapter rebuilds the
     * adapter's view models from this list on every call.
     */
    private final List<SandboxMenu> mainMenus = new ArrayList<>();
    private RecyclerView profile_main_recycler;
    private LinearLayoutManager linearManager;
    private MainMenuAdapter myProfileAdapter;
    /**
     * Header state filled in piecemeal by the balance, beans, account and member-card handlers and
     * by the profile_topup branch of makeViewModel.
     */
    private MainProfileAccountHeadModel mainProfileAccountHeadModel = new MainProfileAccountHeadModel();
    /**
     * Flat index from key name to every menu item and its direct sub-items. It is cleared and
     * refilled by populateMainMenu, so lookups return null until menu data (cached or fetched) has
     * been processed, and a later item with the same key name replaces an earlier one.
     */
    private final HashMap<String, SandboxMenuItem> sandboxMenuItems = new HashMap<>();
    private SandboxPreferences sandboxPreferences;
    private CircleImageView head;
    private TextView order;
    private TextView bookmark;
    private TextView message;
    private TextView name;
    private TextView money;
    private TextView chidou;
    private WechatUserModel wechatUserModel;

    /**
     * True only after this fragment launched WeChat auth; onResume checks it so that a WeChat
     * response stored by some other screen is not consumed here.
     */
    private boolean weChatAuthorizationInitiated = false;

    @Override
    public void onResume() {
        // Order matters: cached data is shown before requests go out, so the page is filled even
        // offline, and the stored WeChat result is handled last.
        super.onResume();
        if (!isGuestUser()) {
            // Guests skip the full-profile request; its response arrives tagged
            // retrieve_full_profile and updates the header views.
            UserProfileRequests.retrieveFullProfile(getContext(), this, CurrentSession.getCurrentRestUserId());
        }

        setTitle(R.string.title_account_manager);
        //首先处理展现的数据
        processExistData();
        // 获取菜单数据
        requestSpeciaDatalRequest();
        decideRequestOrderEvaluate();
        BaseResp weChatObject = SandboxApp.getInstance().getWeChatObject();
        // When the user returns from the WeChat app, the result stored on the app singleton is
        // handled once here, then cleared and the flag reset so a later resume cannot replay it.
        if (weChatAuthorizationInitiated && weChatObject != null) {
            onResp(weChatObject);
            SandboxApp.getInstance().setWeChatObject(null);
            weChatAuthorizationInitiated = false;
        }else{
            // No pending WeChat result to process, so any wait dialog left open from an earlier
            // step is closed.
            hideWaitDialog();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the activity intent lets getIntent return the new one, which the WeChat API
        // then parses and delivers to onReq or onResp.
        activity.setIntent(intent);
        SandboxApp.getInstance().getWeChatAPI().handleIntent(activity.getIntent(), this);
    }

    // 是否应该请求订单评价
    private void decideRequestOrderEvaluate() {
        // 每个自然日只请求一次
        boolean askForEvaluated = DateUtils.isToday(SandboxPreferencesByUserId.getInstance(context, String.valueOf(CurrentSession.getCurrentRestUserId())).getDefineDate(ORDER_EVALUATE));
        // isToday compares the stored time against the current day. Example: stored yesterday
        // gives false, so the message is posted and today's time saved; a second resume the same
        // day finds today's date and sends nothing.
        if (!askForEvaluated) {
            // The message is sent to the XMPP service after a one-second delay, while the date is
            // saved immediately at posting time rather than after sending.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain(null, 187, null);
                    XMPPServiceController.sendToServiceCurrentClient(msg);
                }
            }, 1000);
            SandboxPreferencesByUserId.getInstance(context, String.valueOf(CurrentSession.getCurrentRestUserId())).saveDefineDate(System.currentTimeMillis(), ORDER_EVALUATE);
        }
    }

    /**
     * 在发起请求之前，应该首先展示曾经保存的数据
     */
    private void processExistData() {
        // Guests get placeholder header values: a localized guest name, no avatar and zero for
        // balance, invoice balance and beans.
        if (isGuestUser()) {
            mainProfileAccountHeadModel.setName(GetResourceUtil.getString(activity, R.string.str_guest_user));
            mainProfileAccountHeadModel.setAvatarUrl(null);
            processBalance(String.valueOf(0));
            processInvoiceBalance(0);
            processBeans(0);
        } else {
            // The cached menu is processed first so sandboxMenuItems is populated before the
            // member-card check and the refreshes triggered by the later calls look items up in
            // it.
            processMyMenuResponse(SandboxSharedPreferences.getInstance(activity).getProfileMenuJsonArray());
            processGetMemberCardResponse(MemberCardPreferences.getInstance(context, CurrentSession.getCurrentUserUsername()).getMemberCardResponse());
            processCurrentUser(sandboxPreferences.getUserBasicAccount());
            processBalance(String.valueOf(sandboxPreferences.getBalance()));
            processBeans(sandboxPreferences.getBeans());
            processInvoiceBalance(sandboxPreferences.getInvoiceBalance());
        }
        // Applies the update badge to the setting item from the cached update flag; for guests
        // this finds no item unless a menu was processed earlier.
        updateSettingsUpdateNorificationUI();
    }

    private void requestSpeciaDatalRequest() {
        // Menu and update-check requests go out for every user, guests included; results return
        // through the array or object onSuccess callbacks.
        MyMenuRequest.getMyMenu(activity, this, AppUtils.getAppCanonicalVersionName());
        UpdateRequest.checkUpdates(activity, this, AppUtils.getAppCanonicalVersionName(), "sandbox");

        // Account-specific requests need a signed-in user; each reply is matched in onSuccess by
        // its tag.
        if (!isGuestUser()) {
            UserAccountRequests.getUserBalance(activity, this);
            UserAccountRequests.getUserInvoiceBalance(activity, this);
            UserAccountRequests.getMemberCard(activity, this);
            UserAccountRequests.getUserBasicAccount(activity, this);
            BalanceRequests.requestGetMyBeansBalance(activity, this);
        }
    }

    /**
     * A null model, as when no account JSON has been cached yet, leaves the header unchanged and
     * skips the refresh.
     */
    private void processCurrentUser(UserAccountModel userAccountModel) {
        if (userAccountModel != null) {
            mainProfileAccountHeadModel.setName(userAccountModel.getName());
            mainProfileAccountHeadModel.setEmail(userAccountModel.getEmail());
            // The avatar URL is derived from the current session's REST user id rather than from
            // the account model, and the balance is re-read from preferences.
            mainProfileAccountHeadModel.setAvatarUrl(MemberAvatarController.largeUrl(CurrentSession.getCurrentRestUserId()));
            mainProfileAccountHeadModel.setBalance(String.valueOf(sandboxPreferences.getBalance()));

            refreshMainMenuAdapter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are scoped to the current username; this must run before onResume, since
        // processExistData and the response handlers all read or write through this field.
        sandboxPreferences = SandboxPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
    }

    /**
     * Returns an empty bundle; the fragment reads no arguments.
     */
    public static Bundle makeArguments() {
        Bundle bundle = new Bundle();
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_mine;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 176:
            case 182:
            case 183:
            case 184:
                refreshMainMenuAdapter();
                break;
            default:
                break;
        }

    }

    public void updateMessageCount() {
        // Reads the unread count from the JMessage client and shows it in the message view; the
        // check runs whenever the user is not a guest or the chat connection reports success.
        if (!isGuestUser() || ChatConstant.jmessage_connect_status == ChatConstant.JMESSAGE_CONNECT_STATUS.JMESSAGE_SUCCESS_CONNECT)
        {
            int totalNotifications = JMessageClient.getAllUnReadMsgCount();
            message.setText(String.valueOf(totalNotifications));
        }

    }

    @Override
    protected void findViews(View view) {
        // Creates the adapter with an empty list so refreshes can swap data in later; this must
        // run before processBalance and processBeans, which write straight into the money and
        // chidou views.
        profile_main_recycler = (RecyclerView) view.findViewById(R.id.profile_main_recycler);
        linearManager = new LinearLayoutManager(activity);
        myProfileAdapter = new MainMenuAdapter(activity, new ArrayList<BaseSandboxMenuViewModel>());
        // 创建主要菜单列表
        profile_main_recycler.setLayoutManager(linearManager);
        profile_main_recycler.setAdapter(myProfileAdapter);
        head = (CircleImageView)view.findViewById(R.id.user_head);

        order  = (TextView)view.findViewById(R.id.order);
        bookmark = (TextView)view.findViewById(R.id.bookmark);
        message = (TextView)view.findViewById(R.id.message);
        name = (TextView)view.findViewById(R.id.user_name);
        money = (TextView)view.findViewById(R.id.money);
        chidou =(TextView)view.findViewById(R.id.chidou);
    }

    /**
     * 处理我的会员卡逻辑
     *
     * @param response 会员卡接口响应数据
     */
    private void processGetMemberCardResponse(JSONObject response) {
        // The parsed card supplies the header's authentication status; the menu is rebuilt only
        // when the current menu contains a member_card item, since otherwise nothing shown depends
        // on it.
        MemberCardModel memberCardModel = MemberCardParser.parseMemberCard(response);
        if (memberCardModel != null) {
            mainProfileAccountHeadModel.setAccountAuthenticationStatus(memberCardModel.getAccountAuthenticationStatus());
            SandboxMenuItem item = sandboxMenuItems.get(SandboxMenuItemKey.member_card.toString());
            if (item != null) {
                refreshMainMenuAdapter();
            }
        }
    }

    /**
     * 处理主菜单头像余额logo
     *
     * @param balance 余额数据
     */
    private void processBalance(String balance) {
        // Example: balance "12.5" shows "余额12.5元". Every call rebuilds the whole menu, so a resume
        // with cached data refreshes several times in a row.
        mainProfileAccountHeadModel.setBalance(balance);
        money.setText("余额"+ balance +"元");
        refreshMainMenuAdapter();
    }

    /**
     * 处理主菜单头像邦豆logo
     *
     * @param beans 邦豆数据
     */
    private void processBeans(int beans) {
        // Example: 30 beans shows "邦豆30颗"; like the balance, this also triggers a full menu
        // rebuild.
        mainProfileAccountHeadModel.setBeans(beans);
        chidou.setText("邦豆"+ beans +"颗");
        refreshMainMenuAdapter();
    }


    private void processInvoiceBalance(float invoiceBalance) {
    }


    private void updateWeChatBind() {
        // Sends the WeChat profile request whose response, tagged TAG_WECHAT_PROFILE, sets the
        // bind_wx item's tip.
        WechatRequests.getUserProfile(activity, this);
    }

    private void updateUserBindInfoView() {

        // Tips are written into the menu item objects in place, so they appear once the adapter is
        // next updated or notified. Both items are touched only when the item exists and a cached
        // account is present.
        SandboxMenuItem eamilItem = sandboxMenuItems.get(SandboxMenuItemKey.email.toString());
        UserAccountModel userAccountModel = sandboxPreferences.getUserBasicAccount();
        if (eamilItem != null && userAccountModel != null) {
            // A guest or an empty email shows the localized prompt text instead of the address;
            // the phone item below follows the same rule.
            if (TextUtils.isEmpty(userAccountModel.getEmail()) || isGuestUser()) {
                eamilItem.setAdditionTip(String.valueOf(GetResourceUtil.getString(activity, R.string.str_set_email_desc)));
            } else {
                eamilItem.setAdditionTip(String.valueOf(userAccountModel.getEmail()));
            }
        }

        SandboxMenuItem phoneItem = sandboxMenuItems.get(SandboxMenuItemKey.phone.toString());
        if (phoneItem != null && userAccountModel != null) {
            if (TextUtils.isEmpty(userAccountModel.getPhone()) || isGuestUser()) {
                phoneItem.setAdditionTip(String.valueOf(GetResourceUtil.getString(activity, R.string.str_bind_phone_desc)));
            } else {
                phoneItem.setAdditionTip(String.valueOf(userAccountModel.getPhone()));

            }
        }
    }

    /**
     * 更新设置菜单项提醒UI
     */
    private void updateSettingsUpdateNorificationUI() {
        // Market builds never show the update badge; other builds show a count of one only while
        // the stored flag says an update is available.
        SandboxMenuItem settingItem = sandboxMenuItems.get(SandboxMenuItemKey.setting.toString());
        if (settingItem != null) {
            if (BuildUtils.isMarketBuild()) {
                settingItem.setNotificationCount(0);
            } else {
                if (sandboxPreferences.isUpdateAvailable()) {
                    settingItem.setNotificationCount(1);
                } else {
                    settingItem.setNotificationCount(0);
                }
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object extra, JSONArray response) {
        // Only the update-check reply is handled among array responses: the computed flag is
        // persisted, then copied onto the setting item, which shows on the next adapter update
        // since nothing is notified here.
        if ("TAG_CHECK_UPDATES".equals(tag)) {
            sandboxPreferences.setIsUpdateAvailable(UpdateController.isUpdateAvailable(AppParser.parseApps(response), sandboxPreferences));
            updateSettingsUpdateNorificationUI();

        }
    }

    private void processMyMenuResponse(JSONArray myMenuResponse) {
        // Parses the menu JSON array and rebuilds the item index and adapter from it; used for
        // both cached and freshly fetched menus.
        List<SandboxMenu> sandboxMenus = SandboxMenuParser.parseArray(myMenuResponse);
        populateMainMenu(sandboxMenus);
    }



    @Override
    public void onSuccess(String tag, Object extra, JSONObject response) {
        // Each branch persists the reply before rendering it, so processExistData on the next
        // resume shows the same values without waiting for the network.
        if ("TAG_GET_USER_BALANCE".equals(tag)) {
            sandboxPreferences.saveBalance(JsonUtils.getString(response, "balance"));
            processBalance(JsonUtils.getString(response, "balance"));
        } else if ("TAG_GET_USER_INVOICE_BALANCE".equals(tag)) {
            // The invoice balance is read as a double from the balance field and narrowed to float
            // for storage.
            float invoiceAmount = (float) JsonUtils.getDouble(response, "balance");
            sandboxPreferences.saveInvoiceBalance(invoiceAmount);
            processInvoiceBalance(invoiceAmount);

        } else if ("TAG_GET_USER_BASIC_ACCOUNT".equals(tag)) {
            // The raw account JSON is cached and the parsed model rendered; updateUserBindInfoView
            // later reads the email and phone from this cached copy.
            sandboxPreferences.saveUserBasicAccount(response);
            processCurrentUser(UserAccountParser.parseUserBasicAccount(response));
        } else if ("get_member_card".equals(tag)) {
            MemberCardPreferences.getInstance(context, CurrentSession.getCurrentUserUsername()).saveMemberCardResponse(response);
            processGetMemberCardResponse(response);
        } else if ("TAG_GET_MY_BEANS_BALANCE".equals(tag)) {
            // The bean count comes from the bean field as an int and is saved before the header
            // text is updated.
            int beans = JsonUtils.getInt(response, "bean");
            sandboxPreferences.saveBeans(beans);
            processBeans(beans);

        } else if ("TAG_GET_ORDER_EVALUATE".equals(tag)) {
            OrderEvaluateModel orderEvaluateModel = OrdersEvaluateParser.parseOrderEvaluate(response);
            // The evaluation popup is shown only when parsing yields a model whose order number
            // StringUtil.isNull does not report as null.
            if (orderEvaluateModel != null && !StringUtil.isNull(orderEvaluateModel.getOrderNumber())) {
                showOrderAlertPopup(orderEvaluateModel);
            }
        } else if ("TAG_WEIXIN_DELETE".equals(tag)) {
            // After an unbind succeeds, the user is told, the bind_wx tip is cleared and redrawn,
            // and the WeChat profile is fetched again so the tip reflects the new state.
            showMessageWechatUnbindDialog(activity, GetResourceUtil.getString(activity, R.string.sb_sandbox_wechat_unbind_tip));
            SandboxMenuItem wechatItem = sandboxMenuItems.get(SandboxMenuItemKey.bind_wx.toString());
            wechatItem.setAdditionTip("");
            myProfileAdapter.notifyDataSetChanged();
            updateWeChatBind();
        } else if ("TAG_WECHAT_PROFILE".equals(tag)) {
            // A non-empty open id counts as bound and shows the nickname; anything else shows the
            // localized go-bind prompt. This branch only notifies the adapter and does not call
            // refreshMainMenuAdapter, so it cannot start another profile request.
            wechatUserModel = WechatParser.parseProfile(response);
            SandboxMenuItem wechatItem = sandboxMenuItems.get(SandboxMenuItemKey.bind_wx.toString());
            if (wechatItem != null) {
                if (wechatUserModel != null && !TextUtils.isEmpty(wechatUserModel.getOpen_id())) {
                    wechatItem.setAdditionTip(wechatUserModel.getNicknae());
                } else {
                    wechatItem.setAdditionTip(GetResourceUtil.getString(activity, R.string.sb_sandbox_go_bind));
                }
            }
            myProfileAdapter.notifyDataSetChanged();
        } else if ("retrieve_full_profile".equals(tag)) {
            // The full profile JSON is saved under the REST user id and the parsed name is shown
            // in the header.
            UserProfileModel userProfileModel = UserProfileParser.parseProfile(getContext(), response);
            sandboxPreferences.saveUserProfile(getContext(), String.valueOf(CurrentSession.getCurrentRestUserId()),response);
            updateCurrentUserHeaderViews(userProfileModel);
        }
    }

    /**
     * Builds a one-option action sheet whose label depends on isUnBind; tapping position 0 either
     * sends the unbind request (answered as TAG_WEIXIN_DELETE) or starts WeChat auth and sets the
     * flag that onResume checks. The cancel button dismisses it and the dismiss listener does
     * nothing.
     */
    private void openOptionWechatMenu(final boolean isUnBind) {
        String[] stringItems = new String[]{(isUnBind ? GetResourceUtil.getString(activity, R.string.str_un_bind_weichat) :
                GetResourceUtil.getString(activity, R.string.str_wechat_binded))};
        String cancel = GetResourceUtil.getString(context, R.string.str_cancel);
        AlertView mAlertViewExt = new AlertView(null, null, cancel, stringItems, null, activity, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    if (isUnBind) {
                        WeixinRequest.unbindWeixin(activity, MainMineFragmentBak.this);
                    } else {
                        WechatController.requestWeChatAuth();
                        weChatAuthorizationInitiated = true;
                    }
                }
            }
        });
        mAlertViewExt.setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
        mAlertViewExt.show();
    }

    @Override
    public void onSuccess(String tag, Object extra, String response) {

    }

    /**
     * Both collections are cleared first; when the parsed list is empty they stay empty and no
     * refresh is triggered, so the adapter keeps whatever it showed before. Example: one menu with
     * item A holding sub-items B and C indexes A, B and C; anything nested deeper is not indexed.
     */
    private void populateMainMenu(List<SandboxMenu> menus) {
        mainMenus.clear();
        sandboxMenuItems.clear();
        if (!CollectionUtils.isEmpty(menus)) {
            for (int i = 0; i < menus.size(); i++) {
                List<SandboxMenuItem> sandboxMenuItemList = menus.get(i).getSandboxMenuItems();
                if (!CollectionUtils.isEmpty(sandboxMenuItemList)) {
                    for (int j = 0; j < sandboxMenuItemList.size(); j++) {
                        SandboxMenuItem sandboxMenuItem = sandboxMenuItemList.get(j);
                        sandboxMenuItems.put(sandboxMenuItem.getKeyName(), sandboxMenuItem);
                        List<SandboxMenuItem> subSandboxMenuItems = sandboxMenuItem.getSandboxMenuItems();
                        for (int k = 0; k < subSandboxMenuItems.size(); k++) {
                            sandboxMenuItems.put(subSandboxMenuItems.get(k).getKeyName(), subSandboxMenuItems.get(k));
                        }
                    }
                }
            }
            mainMenus.addAll(menus);
            refreshMainMenuAdapter();
        }
    }

    /**
     * Rebuilds all view models from mainMenus, skipping menus for which makeViewModel returns
     * null. Bind tips, the WeChat profile request and the settings badge are applied to the item
     * objects before updateDataSet, so the new data set already carries them. Each refresh sends
     * one WeChat profile request, and it does nothing if findViews has not yet created the
     * adapter.
     */
    public void refreshMainMenuAdapter() {
        if (myProfileAdapter != null) {
            synchronized (myProfileAdapter) {
                ArrayList<BaseSandboxMenuViewModel> sandboxMenuViewModels = new ArrayList<>();
                for (int i = 0; i < CollectionUtils.size(mainMenus); i++) {
                    BaseSandboxMenuViewModel viewModel = makeViewModel(mainMenus.get(i));
                    if (viewModel != null) {
                        sandboxMenuViewModels.add(viewModel);
                    }
                }
                updateUserBindInfoView();
                updateWeChatBind();
                updateSettingsUpdateNorificationUI();
                myProfileAdapter.updateDataSet(sandboxMenuViewModels);
            }
        }
    }

    /**
     * A "list" menu becomes a menu view model after badge counts are written onto the sub-items of
     * its my_trade item. A "profile_topup" menu only hands its recharge and my_profile items to
     * the header model and returns null, so it gets no row of its own; other types also return
     * null.
     */
    public BaseSandboxMenuViewModel makeViewModel(SandboxMenu menu) {
        BaseSandboxMenuViewModel viewModel = null;
        if (menu instanceof MainProfileAccountHeadModel) {
            viewModel = new MainProfileHeaderViewModel(activity, (MainProfileAccountHeadModel) menu, this);
        } else {
            switch (menu.getTypeName()) {
                case "list":
                    int menuCount = menu.getSandboxMenuItems().size();
                    for (int index = 0; index < menuCount; index++) {
                        if (TextUtils.equals(menu.getSandboxMenuItems().get(index).getKeyName(), SandboxMenuItemKey.my_trade.toString())) {
                            List<SandboxMenuItem> list = menu.getSandboxMenuItems().get(index).getSandboxMenuItems();
                            for (int size = 0; size < CollectionUtils.size(list); size++) {
                                // Sub-items outside the four order keys get zero, which overwrites
                                // any count set earlier; stored counts are long and cast to int.
                                long notificationCount = 0;
                                switch (list.get(size).getKey()) {
                                    case my_space_order:
                                        // Counts come from per-user notification preferences keyed
                                        // by the enum name; openWebSandboxMenuItem removes these
                                        // entries when the matching item is opened.
                                        notificationCount = NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).getNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_space_order));
                                        break;
                                    case my_lease:
                                        notificationCount = NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).getNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_lease));
                                        break;
                                    case my_shop_order:
                                        notificationCount = NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).getNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_shop_order));
                                        break;
                                    case my_activity_order:
                                        notificationCount = NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).getNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_activity_order));
                                        break;

                                }

                                list.get(size).setNotificationCount((int) notificationCount);
                            }
                        }
                    }
                    viewModel = new MainProfileMenuViewModel(activity, menu, this);
                    break;
                case "profile_topup":
                    int topupCount = menu.getSandboxMenuItems().size();
                    for (int index = 0; index < topupCount; index++) {
                        String keyName = menu.getSandboxMenuItems().get(index).getKeyName();
                        if (TextUtils.equals(keyName, SandboxMenuItemKey.recharge.toString())) {
                            mainProfileAccountHeadModel.setRechargeMenuItem(menu.getSandboxMenuItems().get(index));
                        } else if (TextUtils.equals(keyName, SandboxMenuItemKey.my_profile.toString())) {
                            mainProfileAccountHeadModel.setMyProfileItem(menu.getSandboxMenuItems().get(index));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return viewModel;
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

    @Override
    public void openSandboxMenuItem(SandboxMenuItem sandboxMenuItem) {
        if (sandboxMenuItem != null) {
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
     * Every key except unknown and setting first checks for a guest and shows the login alert,
     * with break skipping the screen; unknown returns to the home page and setting opens for
     * everyone.
     */
    public void openAppSandboxMenuItem(SandboxMenuItem sandboxMenuItem) {
        if (sandboxMenuItem != null) {
            switch (sandboxMenuItem.getKey()) {
                case unknown:
                    goToHomePage();
                    break;
                case my_profile:
                    if (isGuestUser()) {
                        showLoginAlert();
                        break;
                    }
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentUserProfile.class.getName(), null, true);
                    break;
                case payment_password:
                    if (isGuestUser()) {
                        showLoginAlert();
                        break;
                    }
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentSettingPayCode.class.getName(), FragmentSettingPayCode.makeArguments(), true);
                    break;
                case my_room:
                    if (isGuestUser()) {
                        showLoginAlert();
                        break;
                    }
                    DetailActivityNoCollapsing.openWithFragment(context, FragmentMyRoomOrders.class.getName(), null, true);
                    break;
                case my_favorite:
                    if (isGuestUser()) {
                        showLoginAlert();
                        break;
                    }
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentFavoritesHome.class.getName(), FragmentFavoritesHome.makeArguments(), true);
                    break;

                case my_evaluation:
                    if (isGuestUser()) {
                        showLoginAlert();
                        break;
                    }
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentMyEvaluationsList.class.getName(), FragmentMyEvaluationsList.makeArguments(sandboxMenuItem), true);
                    break;
                case announcement:
                    if (isGuestUser()) {
                        showLoginAlert();
                        break;
                    }
                    // The announcement counter is reset before the announcements screen opens.
                    sandboxPreferences.resetAnnouncementsCount();
                    DetailActivityNoCollapsing.openWithFragment(context, FragmentAnnouncements.class.getName(), null, true);
                    break;
                case member_card:
                    if (isGuestUser()) {
                        showLoginAlert();
                        break;
                    }
                    // The member-card screen takes the web info from the member_card entry in the
                    // item index rather than from the tapped item.
                    DetailActivityNoCollapsing.openWithFragment(context, FragmentMyMemberCardInfoList.class.getName(), FragmentMyMemberCardInfoList.makeArguments(sandboxMenuItems.get(SandboxMenuItemKey.member_card.toString()).getLink().getWebInfo()), true);
                    break;
                case reset_password:
                    if (isGuestUser()) {
                        showLoginAlert();
                        break;
                    }
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentChangePasswordStepOne.class.getName(), null, true);
                    break;
                case email:
                    if (isGuestUser()) {
                        showLoginAlert();
                        break;
                    }
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentBindEmail.class.getName(), null, true);
                    break;
                case phone:
                    if (isGuestUser()) {
                        showLoginAlert();
                        break;
                    }
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentBindPhone.class.getName(), null, true);
                    break;
                case bind_wx:
                    if (isGuestUser()) {
                        showLoginAlert();
                        break;
                    }
                    // 未绑定则进去未绑定流程，用户主动发起
                    if (wechatUserModel == null || TextUtils.isEmpty(wechatUserModel.getOpen_id())) {
                        WechatController.requestWeChatAuth();
                        weChatAuthorizationInitiated = true;
                        // 否则已经绑定，则移除绑定，用户主动发起
                    } else {
                        openOptionWechatMenu(true);
                    }
                    break;
                case setting:
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentSettings.class.getName(), null, true);
                    break;
            }
        }
    }

    public void openWebSandboxMenuItem(final SandboxMenuItem sandboxMenuItem) {


        // Opening one of the four order entries removes its stored badge count, so the next
        // rebuild in makeViewModel shows zero for it; this happens even when the guest check below
        // then shows the login alert.
        switch (sandboxMenuItem.getKey()) {
            case my_space_order:
                NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).removeNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_space_order));
                break;
            case my_lease:
                NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).removeNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_lease));
                break;
            case my_shop_order:
                NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).removeNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_shop_order));
                break;
            case my_activity_order:
                NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).removeNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_activity_order));
                break;
        }

        // Guests may open only the about_us page; every other web item needs a signed-in user.
        if (TextUtils.equals(SandboxMenuItemKey.about_us.toString(), sandboxMenuItem.getKey().toString()) || !isGuestUser()) {

            if (TextUtils.equals(SandboxMenuItemKey.about_us.toString(), sandboxMenuItem.getKey().toString())) {
                // 将链接中“=”之后的部分替换为固定版本号
                String abhout_url = sandboxMenuItem.getWebInfo().getUrl();
                // Keeps the URL up to and including the first "=" and appends the fixed version.
                // Example: "a?v=2.1" becomes "a?v=3.0.0"; with no "=" indexOf gives -1, so the URL
                // becomes just "3.0.0". The item's WebInfo is changed in place, so the rewritten
                // URL stays for later taps.
                String newStr = abhout_url.substring(0, abhout_url.indexOf("=") + 1) + "3.0.0";
                sandboxMenuItem.getWebInfo().setUrl(newStr);
            }

            if (sandboxMenuItem != null) {
                // URL and cookies stay null when the item has no web info, and are passed to the
                // web view fragment either way.
                String url = null;
                ArrayList<CookieInfo> cookies = null;
                WebInfo webInfo = sandboxMenuItem.getWebInfo();
                if (webInfo != null) {
                    url = webInfo.getUrl();
                }
                if (webInfo != null) {
                    cookies = webInfo.getCookies();
                }
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(), FragmentWebView.makeArguments(url, null, false, cookies), true);
            }
        } else {
            showLoginAlert();
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * 微信登录返回的结果
     *
     * @param resp 微信返回的结果
     */
    @Override
    public void onResp(BaseResp resp) {

        // Denial and cancellation show a snack message; success casts the response to an auth
        // response, wraps its code, saves it in XMPP preferences and starts the login task; any
        // other code just closes the wait dialog.
        switch (resp.errCode) {

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                SnackUtils.showSnackToast(parentView, R.string.str_denied, true);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                SnackUtils.showSnackToast(parentView, R.string.str_cancelled, true);
                break;

            case BaseResp.ErrCode.ERR_OK:
                String values = LoginPostObjectGenerator.makeWechatCodeString(((SendAuth.Resp) resp).code);
                getXMPPPreferences().setWechatCode(values);
                AsyncTaskController.startTask(new WeChatLoginTask(values));
                break;

            default:
                hideWaitDialog();
                break;
        }
    }

    @AnalystInstrumented
    class WeChatLoginTask extends AsyncTask<Object, Void, Integer> implements TraceFieldInterface {
        public AnalystTraceUnit _nbs_trace;
        private String code;

        public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
            try {
                _nbs_trace = traceUnit;
            } catch (Exception e) {
            }
        }

        WeChatLoginTask(String code) {
            this.code = code;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            LoginRequest.wechatLogin(context, new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    showWaitDialog();
                    // Result 2001 shows the bind-success toast, re-fetches the WeChat profile so
                    // the tip updates and re-enables views; result 2000 shows the already-bound
                    // toast; any other result leaves the wait dialog shown here open.
                    int loginResult = LoginController.saveWechatDataAndSetAuth(context, response, false);
                    if (2001 == loginResult) {
                        ToastUtil.showToastShort(context, "绑定成功");
                        updateWeChatBind();
                        hideWaitDialog();
                        enableViews();
                    } else if (2000 == loginResult) {
                        hideWaitDialog();
                        ToastUtil.showToastShort(context, "你已绑定");
                    }
                }

                @Override
                public void onError(int responseCode, VolleyError volleyError) {
                    hideWaitDialog();
                    enableViews();
                    VolleyUtils.showVolleyErrorLogAndSnack(baseActivity, parentView, volleyError);
                }
            }, code);
            return 1;
        }
    }


    /**
     * 解绑微信的提示
     */
    protected void showMessageWechatUnbindDialog(Context context, String text) {
        // A null context shows nothing; an empty text gives a dialog with only the acknowledge
        // button.
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
            if (!TextUtils.isEmpty(text)) {
                builder.setMessage(text);
            }
            builder.setPositiveButton(R.string.sb_sandbox_i_know, null);
            builder.show();
        }
    }

    /**
     * 更新头部View
     */
    protected void updateCurrentUserHeaderViews(UserProfileModel userProfileModel) {
        // The header is updated only for a positive REST user id; the medium avatar is loaded into
        // the round image with the default avatar as placeholder and the profile name is shown
        // beside it.
        int currentUserRestId = CurrentSession.getCurrentRestUserId();
        if (currentUserRestId > 0) {
            String avatarKey = MemberAvatarController.mediumUrl(currentUserRestId);
            String userName = userProfileModel.getName();
            ImageController.setImageThumbnail(getContext(), head, avatarKey, R.drawable.ic_default_avatar);
            name.setText( String.valueOf(userName));
        }
    }

}
