/*
 * Shows the user's profile page: a header with name, avatar, balance and beans, then menu sections
 * defined by the server. On resume it first redraws from locally stored copies of the menu, member
 * card, account and balances. It then sends network requests whose onSuccess callbacks save the
 * fresh values and redraw the same way. Every redraw goes through refreshMainMenuAdapter, which
 * rebuilds view models from mainMenus and sets tips and badges on items looked up by key in
 * sandboxMenuItems. Taps are routed by type and key to detail screens, a web view, or the WeChat
 * bind and unbind flow, whose authorization result is handled in onResume.
 */
package cn.norvero.bdlsspace.modules.user.fragments;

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

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;
import cn.norvero.bdlsspace.SandboxSharedPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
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
import cn.norvero.bdlsspace.network.serverRequests.WechatRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.AppUtils;
import cn.norvero.bdlsspace.utils.BuildUtils;
import cn.norvero.bdlsspace.utils.CollectionUtils;
import cn.norvero.bdlsspace.utils.DateUtils;
import cn.norvero.bdlsspace.utils.VolleyUtils;

import com.android.volley.VolleyError;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.OrderEvaluateModel;
import com.caltevan.models.UserAccountModel;
import com.caltevan.models.WechatUserModel;
import com.caltevan.network.LoginPostObjectGenerator;
import com.caltevan.network.parsers.AppParser;
import com.caltevan.network.parsers.OrdersEvaluateParser;
import com.caltevan.network.parsers.UserAccountParser;
import com.caltevan.network.parsers.WechatParser;
import com.caltevan.utils.GetResourceUtil;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the MainMenu callback target handed to each view model it builds, and as the WeChat
 * event handler passed to handleIntent in onNewIntent.
 */
public class FragmentProfileAccountManager extends BaseFragment implements MainMenu, IWXAPIEventHandler {

    private RecyclerView profile_main_recycler;
    private LinearLayoutManager linearManager;
    /**
     * Starts empty in findViews and is filled only through updateDataSet. It is also the lock
     * object in refreshMainMenuAdapter, and while it is null, refreshes do nothing.
     */
    private MainMenuAdapter myProfileAdapter;
    /**
     * Scoped to the current username and created in onCreate. It holds the cached balance, beans,
     * invoice balance, basic account and update flag that processExistData reads back.
     */
    private SandboxPreferences sandboxPreferences;

    /**
     * Holds the header model at index 0 followed by the parsed sections. It stays empty until
     * populateMainMenu gets a non-empty list, so refreshes before then show no rows.
     */
    private final List<SandboxMenu> mainMenus = new ArrayList<>();
    /**
     * One instance is reused for the whole life of the fragment, so each setter changes what the
     * header shows on the next rebuild, and processCurrentUser or processBalance need not replace
     * it.
     */
    private MainProfileAccountHeadModel mainProfileAccountHeadModel = new MainProfileAccountHeadModel();

    /**
     * Flattened index from key name to item, covering top-level items and their direct children.
     * These are the same objects held in mainMenus, so a tip or badge set through this map appears
     * in the rows. A later item with the same key overwrites an earlier one.
     */
    private final HashMap<String, SandboxMenuItem> sandboxMenuItems = new HashMap<>();
    /**
     * Set when this fragment starts WeChat authorization. Only while it is true does onResume
     * consume the stored response; it is then cleared, so the same response is not handled twice.
     */
    private boolean weChatAuthorizationInitiated = false;

    /**
     * Last parsed WeChat profile. A non-empty open id counts as bound, both for the menu tip and
     * for choosing between unbind and authorize in openAppSandboxMenuItem.
     */
    private WechatUserModel wechatUserModel;
    /**
     * Key under which the last day of the evaluation request is stored for each user.
     */
    private static final String ORDER_EVALUATE = "ORDER_EVALUATE";

    @Override
    public void onResume() {
        // Cached data is drawn before the requests go out, so the page is filled at once and then
        // updated as each response arrives.
        super.onResume();
        setTitle(R.string.title_account_manager);
        processExistData();
        requestSpeciaDatalRequest();
        decideRequestOrderEvaluate();


        // The authorization response is read from the app singleton rather than passed in. It is
        // acted on only if this fragment started the request, and it is cleared afterwards so a
        // later resume does not replay it.
        BaseResp weChatObject = SandboxApp.getInstance().getWeChatObject();
        if (weChatAuthorizationInitiated && weChatObject != null) {
            onResp(weChatObject);
            SandboxApp.getInstance().setWeChatObject(null);
            weChatAuthorizationInitiated = false;
        } else
            hideWaitDialog();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replacing the activity's intent makes getIntent return the new one, which handleIntent
        // parses and dispatches to onReq or onResp on this fragment.
        activity.setIntent(intent);
        SandboxApp.getInstance().getWeChatAPI().handleIntent(activity.getIntent(), this);
    }

    private void decideRequestOrderEvaluate(){
        // Compares the day stored for the current user with today. Only when it differs is a
        // request scheduled, so repeated resumes on one day send at most one.
        if(!DateUtils.isToday(SandboxPreferencesByUserId.getInstance(context, String.valueOf(CurrentSession.getCurrentRestUserId())).getDefineDate(ORDER_EVALUATE))){
            // The message goes out one second after the check, through the shared handler.
            int delayMillis = 1000;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // asks the service for an order awaiting evaluation, at most once a day
                    Message message = Message.obtain(null, 187, null);
                    XMPPServiceController.sendToServiceCurrentClient(message);
                }
            }, delayMillis);
            // The date is saved at once, before the delayed runnable runs, so the day counts as
            // done even if the page is left within that second.
            SandboxPreferencesByUserId.getInstance(context, String.valueOf(CurrentSession.getCurrentRestUserId())).saveDefineDate(System.currentTimeMillis(), ORDER_EVALUATE);
        }
    }

    /**
     * Guests get a placeholder name, no avatar and zero balances. Signed-in users get the stored
     * values, with the menu parsed first so the item index exists before the later calls refresh.
     * Each process call triggers its own refresh.
     */
    private void processExistData() {
        if (isGuestUser()) {
            mainProfileAccountHeadModel.setName(GetResourceUtil.getString(activity,R.string.str_guest_user));
            mainProfileAccountHeadModel.setAvatarUrl(null);
            processBalance(String.valueOf(0));
            processInvoiceBalance(0);
            processBeans(0);
        } else {
            // The stored menu JSON is the same array shape that populateMainMenu expects.
            processMyMenuResponse(SandboxSharedPreferences.getInstance(activity).getProfileMenuJsonArray());
            processGetMemberCardResponse(MemberCardPreferences.getInstance(context,CurrentSession.getCurrentUserUsername()).getMemberCardResponse());
            processCurrentUser(sandboxPreferences.getUserBasicAccount());
            processBalance(String.valueOf(sandboxPreferences.getBalance()));
            processBeans(sandboxPreferences.getBeans());
            processInvoiceBalance(sandboxPreferences.getInvoiceBalance());
        }
        // Recomputes the settings badge from the stored update flag once the menu items are
        // indexed.
        updateSettingsUpdateNorificationUI();
    }

    /**
     * The menu request and the update check go out for everyone, and the account, balance, member
     * card and beans requests only for signed-in users. Each response comes back through
     * onSuccess, matched by tag.
     */
    private void requestSpeciaDatalRequest() {
        MyMenuRequest.getMyMenu(activity, this, AppUtils.getAppCanonicalVersionName());
        UpdateRequest.checkUpdates(activity, this, AppUtils.getAppCanonicalVersionName(), "sandbox");
        if (!isGuestUser()) {
            UserAccountRequests.getUserBalance(activity, this);
            UserAccountRequests.getUserInvoiceBalance(activity, this);
            UserAccountRequests.getMemberCard(activity, this);
            UserAccountRequests.getUserBasicAccount(activity, this);

            BalanceRequests.requestGetMyBeansBalance(activity, this);
        }
    }

    /**
     * A null model, such as when no account has been stored yet, leaves the header as it was. The
     * balance is taken from preferences, not from the model, and the avatar URL is built from the
     * current user id.
     */
    private void processCurrentUser(UserAccountModel userAccountModel) {
        if (userAccountModel != null) {
            mainProfileAccountHeadModel.setName(userAccountModel.getName());
            mainProfileAccountHeadModel.setEmail(userAccountModel.getEmail());
            mainProfileAccountHeadModel.setAvatarUrl(MemberAvatarController.largeUrl(CurrentSession.getCurrentRestUserId()));
            mainProfileAccountHeadModel.setBalance(String.valueOf(sandboxPreferences.getBalance()));
            refreshMainMenuAdapter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the username current at creation, and reused by every later read and write in
        // this fragment.
        sandboxPreferences = SandboxPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
    }

    /**
     * Takes no arguments, so the bundle is always empty.
     */
    public static Bundle makeArguments() {
        return new Bundle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_account_manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each of the listed codes only rebuilds the list, which rereads the badge counts from
        // NotificationPreferences in makeViewModel. Other codes are ignored.
        switch (msg.what) {
            // notification count and user info refresh messages
            case 176:
            case 182:
            case 183:
            case 184:
                refreshMainMenuAdapter();
                break;
        }
    }

    @Override
    protected void findViews(View view) {
        profile_main_recycler = (RecyclerView) view.findViewById(R.id.profile_main_recycler);
        linearManager = new LinearLayoutManager(activity);
        // The adapter starts with no view models. Until findViews has run, refreshMainMenuAdapter
        // skips its work because the adapter is null.
        myProfileAdapter = new MainMenuAdapter(activity, new ArrayList<BaseSandboxMenuViewModel>());
        profile_main_recycler.setLayoutManager(linearManager);
        profile_main_recycler.setAdapter(myProfileAdapter);
        // Adds the overscroll bounce; the second argument selects the orientation used by the
        // helper.
        OverScrollDecoratorHelper.setUpOverScroll(profile_main_recycler,0);
    }


    private void processGetMemberCardResponse(JSONObject response) {
        // If parsing yields null, for example when nothing has been stored yet, nothing changes.
        // The status reaches the screen only if the member_card item is indexed, which means the
        // menu has already been loaded.
        MemberCardModel memberCardModel = MemberCardParser.parseMemberCard(response);
        if (memberCardModel != null) {
            mainProfileAccountHeadModel.setAccountAuthenticationStatus(memberCardModel.getAccountAuthenticationStatus());
            SandboxMenuItem sandboxMenuItem = sandboxMenuItems.get(SandboxMenuItemKey.member_card.toString());
            if (sandboxMenuItem != null) {
                refreshMainMenuAdapter();
            }
        }
    }

    /**
     * The balance is kept as a string, as it came from the response or from preferences.
     */
    private void processBalance(String balance) {
        mainProfileAccountHeadModel.setBalance(balance);
        refreshMainMenuAdapter();
    }

    private void processBeans(int beans) {
        mainProfileAccountHeadModel.setBeans(beans);
        refreshMainMenuAdapter();
    }

    /**
     * Receives the invoice balance from both the cache and the network, but changes nothing on
     * screen.
     */
    private void processInvoiceBalance(float balance) {
    }


    /**
     * Asynchronous; the reply arrives as TAG_WECHAT_PROFILE in onSuccess and sets the bind_wx tip.
     * It runs on every refresh, so each redraw sends this request.
     */
    private void updateWeChatBind() {
        WechatRequests.getUserProfile(activity, this);
    }


    private void updateUserBindInfoView() {
        // The tips come from the stored basic account, not from the header model. A null account
        // leaves both tips unchanged, and a guest sees the prompt text even when an email or phone
        // is stored.
        SandboxMenuItem eamilItem = sandboxMenuItems.get(SandboxMenuItemKey.email.toString());
        UserAccountModel userAccountModel = sandboxPreferences.getUserBasicAccount();
        if (eamilItem != null) {
            if (userAccountModel != null) {
                if (!TextUtils.isEmpty(userAccountModel.getEmail()) && !isGuestUser())
                    eamilItem.setAdditionTip(String.valueOf(userAccountModel.getEmail()));
                else
                    eamilItem.setAdditionTip(String.valueOf(GetResourceUtil.getString(activity,R.string.str_set_email_desc)));
            }
        }

        SandboxMenuItem phoneItem = sandboxMenuItems.get(SandboxMenuItemKey.phone.toString());
        if (phoneItem != null) {
            if (userAccountModel != null) {
                if (!TextUtils.isEmpty(userAccountModel.getPhone()) && !isGuestUser())
                    phoneItem.setAdditionTip(String.valueOf(userAccountModel.getPhone()));
                else
                    phoneItem.setAdditionTip(String.valueOf(GetResourceUtil.getString(activity,R.string.str_bind_phone_desc)));
            }
        }
    }


    private void updateSettingsUpdateNorificationUI() {
        // Builds from the app market never show a badge; other builds show 1 while the stored
        // update flag is set and 0 otherwise. If the menu has no setting item, nothing happens.
        SandboxMenuItem settingItem = sandboxMenuItems.get(SandboxMenuItemKey.setting.toString());
        if (settingItem != null) {
            if (BuildUtils.isMarketBuild()) {
                settingItem.setNotificationCount(0);
            } else {
                if (sandboxPreferences.isUpdateAvailable())
                    settingItem.setNotificationCount(1);
                else
                    settingItem.setNotificationCount(0);
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {
        if ("TAG_CHECK_UPDATES".equals(tag)) {
            // The parsed app list is compared by UpdateController, and the result is saved before
            // the badge is recomputed. processExistData reads the same flag on the next resume.
            sandboxPreferences.setIsUpdateAvailable(UpdateController.isUpdateAvailable(AppParser.parseApps(response), sandboxPreferences));
            updateSettingsUpdateNorificationUI();
        } else if ("TAG_GET_MY_MENU".equals(tag)) {
        }
    }

    /**
     * Parses the cached array and rebuilds both mainMenus and the key index from it.
     */
    private void processMyMenuResponse(JSONArray myMenuResponse) {
        populateMainMenu(SandboxMenuParser.parseArray(myMenuResponse));
    }


    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {
        // Each branch saves the value to preferences before updating the screen, so the next
        // onResume draws it from cache before the request returns.
        if ("TAG_GET_USER_BALANCE".equals(tag)) {
            sandboxPreferences.saveBalance(JsonUtils.getString(response, "balance"));
            processBalance(JsonUtils.getString(response, "balance"));
        } else if ("TAG_GET_USER_INVOICE_BALANCE".equals(tag)) {
            // The balance is read as a double and narrowed to float for storage and display.
            float invoiceBalance = (float) JsonUtils.getDouble(response, "balance");
            sandboxPreferences.saveInvoiceBalance(invoiceBalance);
            processInvoiceBalance(invoiceBalance);
        } else if ("TAG_GET_USER_BASIC_ACCOUNT".equals(tag)) {
            sandboxPreferences.saveUserBasicAccount(response);
            processCurrentUser(UserAccountParser.parseUserBasicAccount(response));
        } else if ("get_member_card".equals(tag)) {

            // The raw member card response is stored per username and parsed again by
            // processGetMemberCardResponse, the same path the cached copy takes.
            MemberCardPreferences.getInstance(context,CurrentSession.getCurrentUserUsername()).saveMemberCardResponse(response);
            processGetMemberCardResponse(response);
        }else if("TAG_GET_MY_BEANS_BALANCE".equals(tag)){
            // Beans are read from the "bean" field as an int.
            int beans = JsonUtils.getInt(response,"bean");
            sandboxPreferences.saveBeans(beans);
            processBeans(beans);
        }else if ("TAG_GET_ORDER_EVALUATE".equals(tag)){
            OrderEvaluateModel orderEvaluateModel = OrdersEvaluateParser.parseOrderEvaluate(response);
            // A popup appears only when the parsed model has a non-empty order number, and no date
            // or counter is kept here.
            if(orderEvaluateModel!=null&&!StringUtil.isNull(orderEvaluateModel.getOrderNumber())){
                showOrderAlertPopup(orderEvaluateModel);
            }
        }else if ("TAG_WEIXIN_DELETE".equals(tag)) {
            // After an unbind succeeds, the dialog is shown, the tip is cleared at once, and the
            // profile is fetched again. That response then sets the "go bind" text, since the open
            // id is expected to be gone.
            showMessageWechatUnbindDialog(activity, GetResourceUtil.getString(activity,R.string.sb_sandbox_wechat_unbind_tip));
            SandboxMenuItem sandboxMenuItem = sandboxMenuItems.get(SandboxMenuItemKey.bind_wx.toString());
            sandboxMenuItem.setAdditionTip("");
            myProfileAdapter.notifyDataSetChanged();
            updateWeChatBind();

        } else if ("TAG_WECHAT_PROFILE".equals(tag)) {
            // Replaces the stored profile every time. A null model or an empty open id shows the
            // bind prompt instead of the nickname.
            wechatUserModel = WechatParser.parseProfile(response);
            SandboxMenuItem sandboxMenuItem = sandboxMenuItems.get(SandboxMenuItemKey.bind_wx.toString());
            // The profile can arrive before the menu is loaded, in which case there is no item to
            // update.
            if (sandboxMenuItem == null)
                return;
            if (wechatUserModel != null && !TextUtils.isEmpty(wechatUserModel.getOpen_id())) {
                sandboxMenuItem.setAdditionTip(wechatUserModel.getNicknae());
            } else {
                sandboxMenuItem.setAdditionTip(GetResourceUtil.getString(activity,R.string.sb_sandbox_go_bind));
            }
            myProfileAdapter.notifyDataSetChanged();
        }
    }

    private void openOptionWechatMenu(boolean isUnBind) {
        // Builds an action sheet with a single entry plus cancel. Its text and its action both
        // depend on isUnBind; the only caller passes true.
        String menu = GetResourceUtil.getString(activity,R.string.str_wechat_binded);
        if (isUnBind)
            menu = GetResourceUtil.getString(activity,R.string.str_un_bind_weichat);
        String title = null;
        new AlertView(title, null, GetResourceUtil.getString(context,R.string.str_cancel), new String[]{menu}, null, activity, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the single entry. Cancel does not reach this branch with 0.
                if (position == 0) {
                    if (isUnBind) {
                        WeixinRequest.unbindWeixin(activity, FragmentProfileAccountManager.this);
                    } else {
                        WechatController.requestWeChatAuth();
                        // Authorizing through this sheet marks the flag, so onResume processes the
                        // response when the user comes back.
                        weChatAuthorizationInitiated = true;
                    }
                }
            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        }).show();
    }

    @Override
    public void onSuccess(String tag, Object object, String response) {

    }

    private void populateMainMenu(List<SandboxMenu> sandboxMenuList) {
        // Both collections are cleared first. An empty or null list leaves them empty and skips
        // the refresh, so the adapter keeps whatever it showed before.
        mainMenus.clear();

        sandboxMenuItems.clear();
        if (!CollectionUtils.isEmpty(sandboxMenuList)) {
            for (int i = 0; i < sandboxMenuList.size(); i++) {
                SandboxMenu sandboxMenu = sandboxMenuList.get(i);
                List<SandboxMenuItem> itemList = sandboxMenu.getSandboxMenuItems();
                if (!CollectionUtils.isEmpty(itemList)) {
                    for (int j = 0; j < itemList.size(); j++) {
                        SandboxMenuItem sandboxMenuItem = itemList.get(j);
                        // Keys of top-level items and of their direct children are indexed, two
                        // levels in all. This is deep enough for member_card, email, phone,
                        // bind_wx and setting to be found by their lookups.
                        sandboxMenuItems.put(sandboxMenuItem.getKeyName(), sandboxMenuItem);
                        List<SandboxMenuItem> menuItemList = sandboxMenuItem.getSandboxMenuItems();

                        for (int k = 0; k < menuItemList.size(); k++) {
                            sandboxMenuItems.put(menuItemList.get(k).getKeyName(), menuItemList.get(k));
                        }
                    }
                }
            }
            // The header goes in front of the parsed sections, matching the header-first order
            // that makeViewModel handles.
            mainMenus.add(0, mainProfileAccountHeadModel);
            mainMenus.addAll(sandboxMenuList);
            refreshMainMenuAdapter();
        }
    }

    public void refreshMainMenuAdapter() {
        if (myProfileAdapter != null) {
            // Locks on the adapter so that two refreshes cannot interleave the build and the
            // updateDataSet call.
            synchronized (myProfileAdapter) {
                ArrayList<BaseSandboxMenuViewModel> viewModels = new ArrayList<>();
                // Null view models are skipped: profile_topup sections and unknown section types
                // produce no row.
                for (int i = 0; i < CollectionUtils.size(mainMenus); i++) {
                    BaseSandboxMenuViewModel viewModel = makeViewModel(mainMenus.get(i));
                    if (viewModel != null)
                        viewModels.add(viewModel);
                }
                // Tips and badges are set on the shared item objects before the new data set is
                // handed over, so the rebuilt rows show them.
                updateUserBindInfoView();
                updateWeChatBind();
                updateSettingsUpdateNorificationUI();
                myProfileAdapter.updateDataSet(viewModels);
            }
        }
    }

    public BaseSandboxMenuViewModel makeViewModel(SandboxMenu sandboxMenu) {
        // The header model gets the header view model, and other sections are chosen by their type
        // name.
        if (sandboxMenu instanceof MainProfileAccountHeadModel) {
            return new MainProfileHeaderViewModel(activity, (MainProfileAccountHeadModel) sandboxMenu, this);
        } else {
            switch (sandboxMenu.getTypeName()) {
                case "profile_topup":
                    // these items are shown inside the header, not as a menu row
                    int topupItemCount = sandboxMenu.getSandboxMenuItems().size();
                    for (int i = 0; i < topupItemCount; i++) {
                        String keyName = sandboxMenu.getSandboxMenuItems().get(i).getKeyName();
                        if (TextUtils.equals(keyName, SandboxMenuItemKey.recharge.toString()))
                            mainProfileAccountHeadModel.setRechargeMenuItem(sandboxMenu.getSandboxMenuItems().get(i));
                        else if (TextUtils.equals(keyName, SandboxMenuItemKey.my_profile.toString())) {
                            mainProfileAccountHeadModel.setMyProfileItem(sandboxMenu.getSandboxMenuItems().get(i));
                        }
                    }
                    return null;
                case "list":
                    // Only the my_trade item's children get badge counts, and they are refreshed
                    // on every rebuild.
                    int listItemCount = sandboxMenu.getSandboxMenuItems().size();
                    for (int i = 0; i < listItemCount; i++) {
                        if (TextUtils.equals(sandboxMenu.getSandboxMenuItems().get(i).getKeyName(), SandboxMenuItemKey.my_trade.toString())) {
                            List<SandboxMenuItem> sandboxMenuItemList = sandboxMenu.getSandboxMenuItems().get(i).getSandboxMenuItems();
                            for (int j = 0; j < CollectionUtils.size(sandboxMenuItemList); j++) {
                                // Keys outside the four order types keep a count of 0, so any
                                // earlier badge on them is cleared. The stored long count is
                                // narrowed to int.
                                long count = 0;
                                switch (sandboxMenuItemList.get(j).getKey()) {
                                    case my_space_order:
                                        count = NotificationPreferences.getInstance(activity,CurrentSession.getCurrentUserUsername()).getNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_space_order));
                                        break;
                                    case my_lease:
                                        count = NotificationPreferences.getInstance(activity,CurrentSession.getCurrentUserUsername()).getNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_lease));
                                        break;
                                    case my_shop_order:
                                        count = NotificationPreferences.getInstance(activity,CurrentSession.getCurrentUserUsername()).getNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_shop_order));
                                        break;
                                    case my_activity_order:
                                        count = NotificationPreferences.getInstance(activity,CurrentSession.getCurrentUserUsername()).getNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_activity_order));
                                        break;
                                }
                                sandboxMenuItemList.get(j).setNotificationCount((int) count);
                            }
                        }
                    }
                    // Every list section becomes a menu row, whether or not it contains my_trade.
                    return new MainProfileMenuViewModel(activity, sandboxMenu, this);
            }
        }
        // Section types other than profile_topup and list produce no row.
        return null;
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
        // Items whose type is neither app nor web do nothing when tapped.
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

    public void openAppSandboxMenuItem(SandboxMenuItem sandboxMenuItem) {
        if (sandboxMenuItem != null) {
            // Every key except unknown and setting shows a login prompt to guests instead of
            // opening.
            switch (sandboxMenuItem.getKey()) {
                case unknown:
                    // Items with an unrecognised key send the user to the home page.
                    goToHomePage();
                    break;
                case my_profile:
                    if (isGuestUser()) {
                        showLoginAlert();
                        return;
                    }
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentUserProfile.class.getName(), null, true);
                    break;

                case payment_password:
                    if (isGuestUser()) {
                        showLoginAlert();
                        return;
                    }
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentSettingPayCode.class.getName(), FragmentSettingPayCode.makeArguments(), true);
                    break;

                case my_room:
                    if (isGuestUser()) {
                        showLoginAlert();
                        return;
                    }
                    DetailActivityNoCollapsing.openWithFragment(context, FragmentMyRoomOrders.class.getName(), null, true);
                    break;
                case my_favorite:
                    if (isGuestUser()) {
                        showLoginAlert();
                        return;
                    }
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentFavoritesHome.class.getName(), FragmentFavoritesHome.makeArguments(), true);
                    break;
                case my_evaluation:
                    if (isGuestUser()) {
                        showLoginAlert();
                        return;
                    }
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentMyEvaluationsList.class.getName(), FragmentMyEvaluationsList.makeArguments(sandboxMenuItem), true);
                    break;
                case announcement:
                    if (isGuestUser()) {
                        showLoginAlert();
                        return;
                    }
                    // The announcement count is reset before the screen opens, so the badge is
                    // already cleared when the user returns.
                    sandboxPreferences.resetAnnouncementsCount();
                    DetailActivityNoCollapsing.openWithFragment(context, FragmentAnnouncements.class.getName(), null, true);
                    break;
                case member_card:
                    if (isGuestUser()) {
                        showLoginAlert();
                        return;
                    }
                    // The member card screen gets the web info from the indexed member_card item's
                    // link, not from the tapped item.
                    DetailActivityNoCollapsing.openWithFragment(context, FragmentMyMemberCardInfoList.class.getName(), FragmentMyMemberCardInfoList.makeArguments(sandboxMenuItems.get(SandboxMenuItemKey.member_card.toString()).getLink().getWebInfo()), true);
                    break;
                case reset_password:
                    if (isGuestUser()) {
                        showLoginAlert();
                        return;
                    }
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentChangePasswordStepOne.class.getName(), null, true);
                    break;

                case email:
                    if (isGuestUser()) {
                        showLoginAlert();
                        return;
                    }
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentBindEmail.class.getName(), null, true);
                    break;
                case phone:
                    if (isGuestUser()) {
                        showLoginAlert();
                        return;
                    }
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentBindPhone.class.getName(), null, true);
                    break;
                case bind_wx:
                    if (isGuestUser()) {
                        showLoginAlert();
                        return;
                    }
                    // A bound account is offered unbinding; otherwise authorization starts at once
                    // and is finished in onResume.
                    if (wechatUserModel != null && !TextUtils.isEmpty(wechatUserModel.getOpen_id())) {
                        openOptionWechatMenu(true);
                    } else {
                        WechatController.requestWeChatAuth();
                        weChatAuthorizationInitiated = true;
                    }

                    break;

                case setting:
                    // Settings open for guests as well.
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentSettings.class.getName(), null, true);
                    break;
            }
        }
    }

    public void openWebSandboxMenuItem(SandboxMenuItem sandboxMenuItem) {
        // Tapping one of the four order pages clears its stored badge count. This happens before
        // the guest check, so it also happens for guests.
        switch (sandboxMenuItem.getKey()) {
            case my_space_order:
                NotificationPreferences.getInstance(activity,CurrentSession.getCurrentUserUsername()).removeNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_space_order));
                break;
            case my_lease:
                NotificationPreferences.getInstance(activity,CurrentSession.getCurrentUserUsername()).removeNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_lease));
                break;
            case my_shop_order:
                NotificationPreferences.getInstance(activity,CurrentSession.getCurrentUserUsername()).removeNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_shop_order));
                break;
            case my_activity_order:
                NotificationPreferences.getInstance(activity,CurrentSession.getCurrentUserUsername()).removeNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_activity_order));
                break;
        }
        // Only about_us opens for guests; every other web item prompts them to log in.
        if (!TextUtils.equals(SandboxMenuItemKey.about_us.toString(), sandboxMenuItem.getKey().toString())) {
            if (isGuestUser()) {
                showLoginAlert();
                return;
            }
        }

        // the about page url ends with the app version after the first '='
        if (TextUtils.equals(SandboxMenuItemKey.about_us.toString(), sandboxMenuItem.getKey().toString())) {
            String abhout_url = sandboxMenuItem.getWebInfo().getUrl();
            // The url is rewritten on the shared item itself. Everything up to and including the
            // first '=' is kept, so repeated taps give the same result. For example, "...?v=2.1"
            // becomes "...?v=3.0.0". A url without '=' is left as it is.
            if (abhout_url.indexOf("=") >= 0)
                sandboxMenuItem.getWebInfo().setUrl(abhout_url.substring(0, abhout_url.indexOf("=") + 1) + "3.0.0");
        }


        // The URL and cookies each stay null when the item has no web info; both are passed to the
        // web view as they are.
        if (sandboxMenuItem != null) {
            WebInfo webInfo = sandboxMenuItem.getWebInfo();
            String url = null;
            if (webInfo != null) {
                url = webInfo.getUrl();
            }
            ArrayList<CookieInfo> cookies = null;
            if (webInfo != null) {
                cookies = webInfo.getCookies();
            }
            DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(), FragmentWebView.makeArguments(url, null, false, cookies), true);
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Denial and cancellation show a snack, and other error codes only hide the wait dialog.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                SnackUtils.showSnackToast(parentView, R.string.str_denied, true);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                SnackUtils.showSnackToast(parentView, R.string.str_cancelled, true);
                break;
            case BaseResp.ErrCode.ERR_OK:
                // A successful response is cast to the auth response type to read its code. The
                // formatted code is stored in XMPP preferences and then used for the login in the
                // background.
                String code = LoginPostObjectGenerator.makeWechatCodeString(((SendAuth.Resp) baseResp).code);

                getXMPPPreferences().setWechatCode(code);
                AsyncTaskController.startTask(new WeChatLoginTask(code));
                break;

            default:
                hideWaitDialog();
                break;
        }


    }



    /**
     * Carries the formatted code from onResp into the login request. doInBackground only sends the
     * request and returns 1, and the result is handled in the callbacks.
     */
    @AnalystInstrumented
    class WeChatLoginTask extends AsyncTask<Object,Void,Integer> implements TraceFieldInterface {
        /**
         * Trace unit set through _nbs_setTrace by the analytics instrumentation.
         */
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
        protected Integer doInBackground(final Object... objects) {
            LoginRequest.wechatLogin(context, new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject result) {

                    showWaitDialog();
                    // Saves the login data and returns a result code that picks the feedback.
                    int loginResult = LoginController.saveWechatDataAndSetAuth(context, result,false);
                    // 2001: newly bound, 2000: already bound
                    if (2001 == loginResult) {
                        ToastUtil.showToastShort(context, "绑定成功");
                        // After a new binding, the profile is fetched again so the bind_wx tip
                        // shows the new nickname.
                        updateWeChatBind();
                        hideWaitDialog();
                        enableViews();
                    } else if (2000 == loginResult) {
                        hideWaitDialog();
                        ToastUtil.showToastShort(context, "你已绑定");
                    }
                }

                @Override
                public void onError(int errorCode, VolleyError volleyError) {
                    // On a request error the dialog is hidden, the views are enabled again, and
                    // the error is logged and shown in a snack.
                    hideWaitDialog();
                    enableViews();
                    VolleyUtils.showVolleyErrorLogAndSnack(baseActivity,parentView, volleyError);
                }
            }, code);
            return 1;
        }

    }

    protected void showMessageWechatUnbindDialog(Context context, String message) {
        // Nothing is shown without a context. An empty message gives a dialog with only the
        // button, and the button has no listener, so it just dismisses.
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SandboxDialogBox);

            if (!TextUtils.isEmpty(message))
                builder.setMessage(message);

            builder.setPositiveButton(R.string.sb_sandbox_i_know, null);
            builder.show();
        }
    }

}
