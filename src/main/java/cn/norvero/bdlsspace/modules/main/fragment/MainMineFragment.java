/*
 * Drives the account ("mine") tab: it shows a profile header, the counts for balance, beans,
 * orders, favorites and messages, and a server-defined menu list, and sends each tap to the screen
 * it opens. On every resume it first paints values cached in preferences, then fires network
 * requests. Each reply arrives in an onSuccess overload keyed by its tag, is saved back to
 * preferences and is redrawn. The parsed menus are kept twice: as the ordered mainMenus list and
 * as a key-name map that lets a handler find one item and change its tip or badge. WeChat binding
 * runs in three steps: an auth request, the SDK reply picked up in onResume or onNewIntent, and a
 * background login task that saves the result.
 */
package cn.norvero.bdlsspace.modules.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvero.bdlsspace.HtmlStaticUrls;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;
import cn.norvero.bdlsspace.SandboxSharedPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AsyncTaskInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.callbacks.DownloadInterface;
import cn.norvero.bdlsspace.chat.ChatConstant;
import cn.norvero.bdlsspace.controllers.DownloadController;
import cn.norvero.bdlsspace.controllers.UpdateController;
import cn.norvero.bdlsspace.controllers.WechatController;
import cn.norvero.bdlsspace.modules.announcements.fragments.FragmentAnnouncements;
import cn.norvero.bdlsspace.modules.chat.fragments.FragmentJMessageConversationList;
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
import cn.norvero.bdlsspace.modules.redBeans.fragment.FragmentBeansRecordList;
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
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.LoginRequest;
import cn.norvero.bdlsspace.network.serverRequests.SandboxImagesRequest;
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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.OrderEvaluateModel;
import com.caltevan.models.SandboxImageModel;
import com.caltevan.models.UserAccountModel;
import com.caltevan.models.WechatUserModel;
import com.caltevan.network.parsers.AppParser;
import com.caltevan.network.parsers.OrdersEvaluateParser;
import com.caltevan.network.parsers.SandboxImagesParser;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MainMineFragment extends BaseFragment implements MainMenu,IWXAPIEventHandler {
    /**
     * Top-level menus in server order. populateMainMenu fills this list and refreshMainMenuAdapter
     * turns it into view models.
     */
    private final List<SandboxMenu> mainMenus = new ArrayList<>();
    /**
     * Header state (name, email, avatar, balance, beans, recharge and profile items) that the
     * header view model reads. It is changed in place, so redrawing the adapter is enough to show
     * new values.
     */
    private MainProfileAccountHeadModel mainProfileAccountHeadModel = new MainProfileAccountHeadModel();
    private SandboxPreferences sandboxPreferences;
    /**
     * Every menu item and its direct children, flattened and keyed by key name, so handlers can
     * look up items such as email, phone, bind_wx or setting. If two items share a key name, the
     * one put in later wins.
     */
    private final HashMap<String, SandboxMenuItem> sandboxMenuItems = new HashMap<>();
    private RecyclerView profile_main_recycler;
    private MainMenuAdapter myProfileAdapter;
    private LinearLayoutManager linearManager;
    /**
     * Set when a WeChat auth request is sent from here. onResume consumes a stored SDK reply only
     * while this is true, then clears it, so each reply is handled once.
     */
    private boolean weChatAuthorizationInitiated = false;
    /**
     * Last WeChat profile fetched. A non-empty open id in it means an account is bound, which
     * decides whether tapping bind_wx offers to unbind or starts a new auth.
     */
    private WechatUserModel wechatUserModel;
    /**
     * Preference key under which the date of the last order-evaluation check is saved, per user.
     */
    private static final String ORDER_EVALUATE = "ORDER_EVALUATE";
    private TextView chidou,message,order,bookmark,money,name;
    private CircleImageView head;
    private View header;
    private ImageView background;




    /**
     * For a signed-in user, reloads the full profile and maybe asks for the order-evaluation
     * check. Cached data is drawn before new requests go out, so the screen is never blank while
     * they are pending. A stored WeChat auth reply is consumed here only if this fragment started
     * the auth; otherwise any wait dialog is dismissed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isGuestUser()) {
            UserProfileRequests.retrieveFullProfile(getContext(), this, CurrentSession.getCurrentRestUserId());
            decideRequestOrderEvaluate();
        }
        setTitle(R.string.title_account_manager);
        processExistData();
        requestSpeciaDatalRequest();
        SandboxImagesRequest.getBackgroundImages(activity, this);
        /*处理微信授权返回的结果*/
        BaseResp weChatObject = SandboxApp.getInstance().getWeChatObject();
        // Both conditions are needed. A reply left by a flow started elsewhere is ignored because
        // the flag is false, and after a reply is handled the stored object is nulled and the flag
        // reset so a later resume cannot replay it.
        if (weChatAuthorizationInitiated && weChatObject != null) {
            onResp(weChatObject);
            SandboxApp.getInstance().setWeChatObject(null);
            weChatAuthorizationInitiated = false;
        } else {
            hideWaitDialog();
        }


    }


    /**
     * Makes the new intent the activity's current one before handing it to the WeChat API.
     * handleIntent reads activity.getIntent(), so reversing the two calls would parse the old
     * intent. The API then calls back into onReq or onResp on this fragment.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        activity.setIntent(intent);
        SandboxApp.getInstance().getWeChatAPI().handleIntent(activity.getIntent(), this);
    }

    /**
     * 处理检查评价
     */
    private void decideRequestOrderEvaluate() {
        // Runs at most once per calendar day for each user. If the saved date is not today, it
        // posts a message with what 187 to the service client after a 1000 ms delay and saves the
        // current time at once. Example: saved yesterday, so the message is sent and today's time
        // stored; a second resume the same day finds isToday true and does nothing. The date is
        // saved before the delayed message runs.
        long lastOrderEvaluateDate = SandboxPreferencesByUserId.getInstance(context, String.valueOf(CurrentSession.getCurrentRestUserId())).getDefineDate(ORDER_EVALUATE);
        boolean isToday = DateUtils.isToday(lastOrderEvaluateDate);
        if (!isToday) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    XMPPServiceController.sendToServiceCurrentClient(Message.obtain(null, 187, null));
                }
            }, 1000);
            SandboxPreferencesByUserId.getInstance(context, String.valueOf(CurrentSession.getCurrentRestUserId())).saveDefineDate(System.currentTimeMillis(), ORDER_EVALUATE);
        }

    }

    /**
     * Fills the header and menu from local data alone, with no network. A guest gets the guest
     * name, no avatar and zero amounts. A signed-in user gets the cached menu JSON, member card,
     * basic account, balance, beans and invoice balance. The settings badge is refreshed last,
     * after the menu map has been rebuilt from cache.
     */
    private void processExistData() {
        if (isGuestUser()) {
            mainProfileAccountHeadModel.setName(GetResourceUtil.getString(activity, R.string.str_guest_user));
            mainProfileAccountHeadModel.setAvatarUrl(null);
            processBalance(String.valueOf(0));
            processInvoiceBalance(0);
            processBeans(0);
        } else {
            JSONArray menuJsonArray = SandboxSharedPreferences.getInstance(activity).getProfileMenuJsonArray();
            // Must run before the member-card and account steps below. It rebuilds
            // sandboxMenuItems, and those steps look items up in that map.
            processMyMenuResponse(menuJsonArray);
            MemberCardPreferences memberCardPreferences = MemberCardPreferences.getInstance(context, CurrentSession.getCurrentUserUsername());
            processGetMemberCardResponse(memberCardPreferences.getMemberCardResponse());
            UserAccountModel userAccountModel = sandboxPreferences.getUserBasicAccount();
            processCurrentUser(userAccountModel);
            processBalance(String.valueOf(sandboxPreferences.getBalance()));
            processBeans(sandboxPreferences.getBeans());
            processInvoiceBalance(sandboxPreferences.getInvoiceBalance());
        }
        updateSettingsUpdateNorificationUI();
    }

    /**
     * Sends the network requests whose replies reach the onSuccess overloads by tag. Menu and
     * update checks go out for everyone. Balance, invoice balance, member card, basic account,
     * beans and the message/order/favorite counts (tag "tag_msg_count") are requested only for a
     * signed-in user.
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
            RequestFactory.makeObjectRequest(context, Request.Method.GET, HtmlStaticUrls.MSG_COUNT, null, this, "tag_msg_count", null, null);
        }
    }

    /**
     * A null model (nothing cached or nothing parsed) leaves the header unchanged. Otherwise the
     * name and email come from the model, the avatar address is built from the session's user id,
     * and the balance is re-read from preferences.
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
        // Preferences are scoped to the current username and must exist before onResume, which
        // reads them through processExistData. The fragment lifecycle runs onCreate first.
        sandboxPreferences = SandboxPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
    }

    public static Bundle makeArguments() {
        return new Bundle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_new;
    }

    /**
     * Messages with what 176, 182, 183 or 184 each cause a full menu redraw. All other values are
     * ignored.
     */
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


    /**
     * Shows the total unread chat count in the message view, in the "new" color when above zero
     * and the "null" color at zero. It runs when the user is not a guest, or when the chat
     * connection status equals the success value.
     */
    public void updateMessageCount() {
        //设置未读消息数
        if (!isGuestUser() || ChatConstant.jmessage_connect_status== ChatConstant.JMESSAGE_CONNECT_STATUS.JMESSAGE_SUCCESS_CONNECT) {
            int totalNotifications = JMessageClient.getAllUnReadMsgCount();
            if (totalNotifications>0){
                message.setTextColor(getContext().getResources().getColor(R.color.msg_new));
            }else {
                message.setTextColor(getContext().getResources().getColor(R.color.msg_null));
            }
            message.setText(totalNotifications+"");
        }


    }


    /**
     * Binds the header views and sets up the menu list with an empty adapter. Until this has run,
     * myProfileAdapter is null, and refreshMainMenuAdapter does nothing. Each header tap checks
     * for a guest first and shows the login alert instead of opening its screen.
     */
    @Override
    protected void findViews(View view) {
        header = view.findViewById(R.id.ll_header_container);
        background = (ImageView) view.findViewById(R.id.background2);
        profile_main_recycler = (RecyclerView) view.findViewById(R.id.recycleview);
        linearManager = new LinearLayoutManager(activity);
        myProfileAdapter = new MainMenuAdapter(activity, new ArrayList<BaseSandboxMenuViewModel>());
        profile_main_recycler.setLayoutManager(linearManager);
        profile_main_recycler.setAdapter(myProfileAdapter);
        head = (CircleImageView) view.findViewById(R.id.user_head);
        order = (TextView) view.findViewById(R.id.order);
        bookmark = (TextView) view.findViewById(R.id.bookmark);
        message = (TextView) view.findViewById(R.id.message);
        name = (TextView) view.findViewById(R.id.user_name);
        money = (TextView) view.findViewById(R.id.money);
        chidou = (TextView) view.findViewById(R.id.chidou);
        /**下划线*/
        money.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        chidou.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        chidou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuestUser()) {
                    showLoginAlert();
                } else {
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentBeansRecordList.class.getName(), null, true);
                }
            }
        });
        money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuestUser()) {
                    showLoginAlert();
                } else {
                    // The recharge page opens in a web view with no title and no cookies.
                    String url = "https://mobile.app.example/recharge";
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(), FragmentWebView.makeArguments(url, null, false, null), true);
                }
            }
        });
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuestUser()) {
                    showLoginAlert();
                } else {
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentUserProfile.class.getName(), null, true);

                }

            }
        });
        //消息
        view.findViewById(R.id.message_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuestUser()) {
                    showLoginAlert();
                } else {
                    goToChatList();
                }

            }
        });
        //订单
        view.findViewById(R.id.order_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuestUser()) {
                    showLoginAlert();
                } else {
                    String url = "https://orders.app.example/";
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(), FragmentWebView.makeArguments(url, null, false, null), true);

                }
            }
        });
        //bookmark
        view.findViewById(R.id.bookmark_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuestUser()) {
                    showLoginAlert();
                } else {
                    DetailActivityNoCollapsing.openWithFragment(getContext(), FragmentFavoritesHome.class.getName(), FragmentFavoritesHome.makeArguments(), true);

                }
            }
        });
    }

    private void goToChatList() {
        DetailActivityNoCollapsing.openWithFragment(getContext(), FragmentJMessageConversationList.class.getName(), null, true);
    }

    /**
     * Parses the given JSON, which may come from cache or from the server. With no parsed model
     * nothing changes. Otherwise the header's authentication status is copied, and the menu is
     * redrawn only when a member_card item exists in the map.
     */
    private void processGetMemberCardResponse(JSONObject response) {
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
     * Stores the balance string unchanged on the header and shows it between fixed words. For
     * example, "12.5" displays as 余额12.5元.
     */
    private void processBalance(String balance) {
        mainProfileAccountHeadModel.setBalance(balance);
        money.setText("余额" + balance + "元");
        refreshMainMenuAdapter();
    }

    /**
     * Same pattern for the bean count. For example, 30 displays as 邦豆30颗.
     */
    private void processBeans(int beans) {
        mainProfileAccountHeadModel.setBeans(beans);
        chidou.setText("邦豆" + beans + "颗");
        refreshMainMenuAdapter();
    }

    private void processInvoiceBalance(float invoiceBalance) {
    }

    /**
     * Requests the WeChat profile. The reply comes back as tag TAG_WECHAT_PROFILE and updates the
     * bind_wx tip.
     */
    private void updateWeChatBind() {
        WechatRequests.getUserProfile(activity, this);
    }

    /**
     * Sets the tips on the email and phone items. A non-empty address or number from the cached
     * basic account is shown; an empty one, or a guest user, gets the prompt string. If an item is
     * missing, or no account is cached, that item is left as it is.
     */
    private void updateUserBindInfoView() {
        SandboxMenuItem sandboxMenuItem = sandboxMenuItems.get(SandboxMenuItemKey.email.toString());
        UserAccountModel userAccountModel = sandboxPreferences.getUserBasicAccount();
        if (sandboxMenuItem != null && userAccountModel != null) {
            if (!TextUtils.isEmpty(userAccountModel.getEmail()) && !isGuestUser()) {
                sandboxMenuItem.setAdditionTip(String.valueOf(userAccountModel.getEmail()));
            } else {
                sandboxMenuItem.setAdditionTip(String.valueOf(GetResourceUtil.getString(activity, R.string.str_set_email_desc)));
            }
        }
        SandboxMenuItem sandboxMenuItemPhone = sandboxMenuItems.get(SandboxMenuItemKey.phone.toString());
        if (sandboxMenuItemPhone != null && userAccountModel != null) {
            if (!TextUtils.isEmpty(userAccountModel.getPhone()) && !isGuestUser()) {
                sandboxMenuItemPhone.setAdditionTip(String.valueOf(userAccountModel.getPhone()));
            } else {
                sandboxMenuItemPhone.setAdditionTip(String.valueOf(GetResourceUtil.getString(activity, R.string.str_bind_phone_desc)));
            }

        }

    }

    /**
     * The setting item's badge is forced to 0 for market builds. Otherwise it is 1 when
     * preferences record an available update and 0 if not. It only changes the item, so the caller
     * must redraw the adapter for it to show.
     */
    private void updateSettingsUpdateNorificationUI() {
        SandboxMenuItem sandboxMenuItem = sandboxMenuItems.get(SandboxMenuItemKey.setting.toString());
        if (sandboxMenuItem != null) {
            if (BuildUtils.isMarketBuild()) {
                sandboxMenuItem.setNotificationCount(0);
            } else {
                if (sandboxPreferences.isUpdateAvailable()) {
                    sandboxMenuItem.setNotificationCount(1);
                } else {
                    sandboxMenuItem.setNotificationCount(0);
                }
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {
        // The update flag is saved before the badge is recomputed, because
        // updateSettingsUpdateNorificationUI reads it back from preferences.
        if ("TAG_CHECK_UPDATES".equals(tag)) {
            sandboxPreferences.setIsUpdateAvailable(UpdateController.isUpdateAvailable(AppParser.parseApps(response), sandboxPreferences));
            updateSettingsUpdateNorificationUI();
        } else if ("TAG_BACKGROUND_IMAGES".equals(tag)) {
            handleRequestBackgroundImagesSuccess(object, response);
        } else if ("TAG_GET_MY_MENU".equals(tag)) {
        }
    }

    /**
     * The parsed image list only decides whether a download starts; the downloaded bitmap reaches
     * backgroundDownloadInterface.
     */
    private void handleRequestBackgroundImagesSuccess(Object object, JSONArray response) {
        downloadRandomItem(SandboxImagesParser.getParsedImages(response), backgroundDownloadInterface, "background", ".jpg");
    }

    /**
     * Only the bitmap callback does anything. It sets the background image when the bitmap is
     * non-null, so a failed download keeps the current image.
     */
    private DownloadInterface backgroundDownloadInterface = new DownloadInterface() {
        @Override
        public void onDownloadStarted() {

        }

        @Override
        public void onDownloading(int progress) {

        }

        @Override
        public void onDownloadFinish(String path) {

        }

        @Override
        public void onDownloadFinish(Bitmap downloadedBitmap) {
            if (downloadedBitmap != null) {
                background.setImageBitmap(downloadedBitmap);
            }
        }
    };

    /**
     * Starts nothing when the list is null or empty. Otherwise it runs one DownloadFileFromURL
     * task with the given prefix and suffix, which are passed to the download task.
     */
    private void downloadRandomItem(List<SandboxImageModel> images, DownloadInterface downloadInterface, String prefix, String suffix) {
        if (!CollectionUtils.isEmpty(images)) {
            String  url = "https://images.app.example/common/img/bg.jpg";
            DownloadController.DownloadFileFromURL downloadFileFromURL = new DownloadController.DownloadFileFromURL(downloadInterface, prefix, suffix);
            AsyncTaskInstrumentation.execute(downloadFileFromURL, url);
        }
    }


    /**
     * The array may be the cached copy from preferences. Parsing and flattening happen in
     * populateMainMenu.
     */
    private void processMyMenuResponse(JSONArray response) {
        populateMainMenu(SandboxMenuParser.parseArray(response));
    }

    /**
     * 成功之后回调方法
     */
    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {
        // Reads both counts with getString, which throws JSONException when a key is missing. The
        // exception is caught and printed, and the count views keep their old text.
        if (tag.equals("tag_msg_count")) {
            try {
                String favorite_count = response.getString("favorite_count");
                String order_count = response.getString("order_count");
                order.setText(order_count);
                bookmark.setText(favorite_count);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("TAG_GET_USER_BALANCE".equals(tag)) {
            // The raw balance string is saved, then displayed unchanged.
            sandboxPreferences.saveBalance(JsonUtils.getString(response, "balance"));
            processBalance(JsonUtils.getString(response, "balance"));
        } else if ("TAG_GET_USER_INVOICE_BALANCE".equals(tag)) {
            // The invoice balance is narrowed from double to float before it is saved.
            float invoiceBalance = (float) JsonUtils.getDouble(response, "balance");
            sandboxPreferences.saveInvoiceBalance(invoiceBalance);
            processInvoiceBalance(invoiceBalance);
        } else if ("TAG_GET_USER_BASIC_ACCOUNT".equals(tag)) {
            // The raw JSON is saved first so that later reads of getUserBasicAccount see the new
            // account. Then the header fields and the name and avatar views are refreshed from the
            // parsed copy.
            sandboxPreferences.saveUserBasicAccount(response);
            processCurrentUser(UserAccountParser.parseUserBasicAccount(response));
            updateCurrentUserHeaderViews();
        } else if ("get_member_card".equals(tag)) {
            // The member card JSON is cached per username so that processExistData can show it
            // offline on the next resume.
            MemberCardPreferences memberCardPreferences = MemberCardPreferences.getInstance(context, CurrentSession.getCurrentUserUsername());
            memberCardPreferences.saveMemberCardResponse(response);
            processGetMemberCardResponse(response);
        } else if ("TAG_GET_MY_BEANS_BALANCE".equals(tag)) {
            int beans = JsonUtils.getInt(response, "bean");
            sandboxPreferences.saveBeans(beans);
            processBeans(beans);
        } else if ("TAG_GET_ORDER_EVALUATE".equals(tag)) {
            OrderEvaluateModel orderEvaluateModel = OrdersEvaluateParser.parseOrderEvaluate(response);
            // The popup is shown only when the parsed model has an order number.
            if (orderEvaluateModel != null && !StringUtil.isNull(orderEvaluateModel.getOrderNumber())) {
                showOrderAlertPopup(orderEvaluateModel);
            }
        } else if ("TAG_WEIXIN_DELETE".equals(tag)) {
            // After a successful unbind, shows the notice, clears the bind_wx tip at once and then
            // re-fetches the WeChat profile to confirm the state.
            showMessageWechatUnbindDialog(activity, GetResourceUtil.getString(activity, R.string.sb_sandbox_wechat_unbind_tip));
            SandboxMenuItem sandboxMenuItem = sandboxMenuItems.get(SandboxMenuItemKey.bind_wx.toString());
            sandboxMenuItem.setAdditionTip("");
            myProfileAdapter.notifyDataSetChanged();
            updateWeChatBind();
        } else if ("TAG_WECHAT_PROFILE".equals(tag)) {
            // A non-empty open id means an account is bound, and its nickname becomes the tip;
            // otherwise the tip asks the user to bind. This branch calls notifyDataSetChanged
            // rather than refreshMainMenuAdapter. Because a refresh for a signed-in user sends
            // this same request, calling the refresh here would fetch again on every reply.
            wechatUserModel = WechatParser.parseProfile(response);
            SandboxMenuItem sandboxMenuItem = sandboxMenuItems.get(SandboxMenuItemKey.bind_wx.toString());
            if (sandboxMenuItem != null && wechatUserModel != null && !TextUtils.isEmpty(wechatUserModel.getOpen_id())) {
                sandboxMenuItem.setAdditionTip(wechatUserModel.getNicknae());
            } else if (sandboxMenuItem != null) {
                sandboxMenuItem.setAdditionTip(GetResourceUtil.getString(activity, R.string.sb_sandbox_go_bind));
            }
            myProfileAdapter.notifyDataSetChanged();
            updateCurrentUserHeaderViews();
        } else if ("retrieve_full_profile".equals(tag)) {
            // The parsed profile is not kept here. The raw reply is saved in preferences under the
            // current rest user id.
            UserProfileParser.parseProfile(getContext(), response);
            sandboxPreferences.saveUserProfile(getContext(), String.valueOf(CurrentSession.getCurrentRestUserId()), response);
        }
    }


    /**
     * Shows an action sheet with one button plus cancel. With isUnBind true the button unbinds;
     * otherwise it starts WeChat auth and sets the flag so that onResume will take the reply.
     */
    private void openOptionWechatMenu(final boolean isUnBind) {
        //未绑定
        String buttonText = GetResourceUtil.getString(activity, R.string.str_wechat_binded);
        if (isUnBind) {
            //绑定
            buttonText = GetResourceUtil.getString(activity, R.string.str_un_bind_weichat);
        }
        new AlertView(null, (String) null, GetResourceUtil.getString(context, R.string.str_cancel), new String[]{buttonText}, null,
                activity, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the only extra button; cancel is handled by the sheet itself.
                if (position == 0) {
                    if (isUnBind) {
                        WeixinRequest.unbindWeixin(activity, MainMineFragment.this);
                    } else {
                        WechatController.requestWeChatAuth();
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

    /**
     * Clears the list and the map, then rebuilds both from the parsed menus. Top-level items and
     * their direct children go into the map, but deeper levels do not. A null or empty input
     * leaves both cleared and skips the redraw, so the adapter keeps its old rows.
     */
    private void populateMainMenu(List<SandboxMenu> sandboxMenuList) {
        mainMenus.clear();
        sandboxMenuItems.clear();
        if (!CollectionUtils.isEmpty(sandboxMenuList)) {
            for (int index = 0; index < sandboxMenuList.size(); index++) {
                // This local list shadows the map field of the same name, which is why the puts
                // below go through this.sandboxMenuItems.
                List<SandboxMenuItem> sandboxMenuItems = sandboxMenuList.get(index).getSandboxMenuItems();
                if (!CollectionUtils.isEmpty(sandboxMenuItems)) {
                    for (int i = 0; i < sandboxMenuItems.size(); i++) {
                        SandboxMenuItem sandboxMenuItem = sandboxMenuItems.get(i);
                        this.sandboxMenuItems.put(sandboxMenuItem.getKeyName(), sandboxMenuItem);
                        List<SandboxMenuItem> menuItemList = sandboxMenuItem.getSandboxMenuItems();
                        for (int j = 0; j < menuItemList.size(); j++) {
                            this.sandboxMenuItems.put(menuItemList.get(j).getKeyName(), menuItemList.get(j));
                        }
                    }
                }
            }
            mainMenus.addAll(sandboxMenuList);
            refreshMainMenuAdapter();
        }

    }

    /**
     * Rebuilds every row from mainMenus and swaps it into the adapter, under a lock on the
     * adapter. Null view models are dropped. For example, menus of types profile_topup, list and
     * list give two rows, and the profile_topup entry only updates the header items. Each call
     * also resets the email and phone tips and the settings badge, and for a signed-in user sends
     * a WeChat profile request.
     */
    public void refreshMainMenuAdapter() {
        if (myProfileAdapter != null) {
            synchronized (myProfileAdapter) {
                ArrayList<BaseSandboxMenuViewModel> arrayList = new ArrayList<>();
                for (int i = 0; i < CollectionUtils.size(mainMenus); i++) {
                    BaseSandboxMenuViewModel baseSandboxMenuViewModel = makeViewModel(mainMenus.get(i));
                    if (baseSandboxMenuViewModel != null) {
                        arrayList.add(baseSandboxMenuViewModel);
                    }
                }
                updateUserBindInfoView();
                if (!isGuestUser()) {
                    updateWeChatBind();
                }
                updateSettingsUpdateNorificationUI();
                myProfileAdapter.updateDataSet(arrayList);
            }
        }
    }


    /**
     * 根据菜单类型生成对应的视图模型，不需要单独显示的返回null
     */
    public BaseSandboxMenuViewModel makeViewModel(SandboxMenu sandboxMenu) {
        // The header model gets the header view model. A "list" menu gets a menu view model after
        // the badges of the items under my_trade are refreshed. A "profile_topup" menu only passes
        // its recharge and my_profile items to the header and returns null, as does any other
        // type.
        if (sandboxMenu instanceof MainProfileAccountHeadModel) {
            return new MainProfileHeaderViewModel(activity, (MainProfileAccountHeadModel) sandboxMenu, this);
        } else {
            switch (sandboxMenu.getTypeName()) {
                case "list":
                    int sandboxMenuItemCount = sandboxMenu.getSandboxMenuItems().size();
                    for (int i = 0; i < sandboxMenuItemCount; i++) {
                        if (TextUtils.equals(sandboxMenu.getSandboxMenuItems().get(i).getKeyName(), SandboxMenuItemKey.my_trade.toString())) {
                            List<SandboxMenuItem> orderSandboxMenuItems = sandboxMenu.getSandboxMenuItems().get(i).getSandboxMenuItems();
                            for (int j = 0; j < CollectionUtils.size(orderSandboxMenuItems); j++) {
                                // Each order item's badge is reloaded from the stored count for
                                // its key on every rebuild. Keys outside the four order kinds get
                                // 0.
                                long count = 0;
                                switch (orderSandboxMenuItems.get(j).getKey()) {
                                    case my_space_order:
                                        count = NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).
                                                getNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_space_order));
                                        break;
                                    case my_lease:
                                        //租摊位
                                        count = NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).
                                                getNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_lease));
                                        break;
                                    case my_shop_order:
                                        //商城订单
                                        count = NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).
                                                getNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_shop_order));
                                        break;
                                    case my_activity_order:
                                        count = NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).
                                                getNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_activity_order));
                                        break;
                                }
                                orderSandboxMenuItems.get(j).setNotificationCount((int) count);
                            }
                        }

                    }
                    return new MainProfileMenuViewModel(activity, sandboxMenu, this);
                case "profile_topup":
                    int profileTopupMenuItemCount = sandboxMenu.getSandboxMenuItems().size();
                    for (int i = 0; i < profileTopupMenuItemCount; i++) {
                        final String keyName = sandboxMenu.getSandboxMenuItems().get(i).getKeyName();
                        if (TextUtils.equals(keyName, SandboxMenuItemKey.recharge.toString())) {
                            mainProfileAccountHeadModel.setRechargeMenuItem(sandboxMenu.getSandboxMenuItems().get(i));
                        } else if (TextUtils.equals(keyName, SandboxMenuItemKey.my_profile.toString())) {
                            mainProfileAccountHeadModel.setMyProfileItem(sandboxMenu.getSandboxMenuItems().get(i));
                        }
                    }
                    break;
            }
        }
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

    /**
     * Dispatches on item type: app items open native screens and web items open a web view. A null
     * item, or any other type, does nothing.
     */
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
     * Every key except unknown and setting checks for a guest first and shows the login alert
     * instead of navigating. unknown goes to the home page, and keys with no case are ignored.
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
                    } else {
                        DetailActivityNoCollapsing.openWithFragment(activity, FragmentUserProfile.class.getName(), null, true);
                    }
                    break;
                case payment_password:
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        UserAccountModel basicAccount = sandboxPreferences.getUserBasicAccount();
                        // A payment password needs a bound phone. With no cached account, or an
                        // empty phone, a toast is shown and the bind-phone screen opens in its
                        // place.
                        if (basicAccount == null || StringUtil.isEmpty(basicAccount.getPhone())){
                            Toast.makeText(getContext(),"请先绑定手机",Toast.LENGTH_SHORT).show();
                            DetailActivityNoCollapsing.openWithFragment(activity, FragmentBindPhone.class.getName(), null, true);
                            return;
                        }
                        DetailActivityNoCollapsing.openWithFragment(activity, FragmentSettingPayCode.class.getName(), FragmentSettingPayCode.makeArguments(), true);
                    }
                    break;
                case my_room:
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        DetailActivityNoCollapsing.openWithFragment(context, FragmentMyRoomOrders.class.getName(), null, true);
                    }
                    break;
                case my_favorite:
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        DetailActivityNoCollapsing.openWithFragment(activity, FragmentFavoritesHome.class.getName(), FragmentFavoritesHome.makeArguments(), true);
                    }
                    break;
                case my_evaluation:
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        DetailActivityNoCollapsing.openWithFragment(activity, FragmentMyEvaluationsList.class.getName(), FragmentMyEvaluationsList.makeArguments(sandboxMenuItem), true);
                    }
                    break;
                case announcement:
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        sandboxPreferences.resetAnnouncementsCount();
                        DetailActivityNoCollapsing.openWithFragment(context, FragmentAnnouncements.class.getName(), null, true);
                    }
                    break;
                case member_card:
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        // The web info comes from the member_card entry in the map, not from the
                        // tapped item.
                        DetailActivityNoCollapsing.openWithFragment(context, FragmentMyMemberCardInfoList.class.getName(), FragmentMyMemberCardInfoList.makeArguments(sandboxMenuItems.get(SandboxMenuItemKey.member_card.toString()).getLink().getWebInfo()), true);
                    }
                    break;
                case reset_password:
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        DetailActivityNoCollapsing.openWithFragment(activity, FragmentChangePasswordStepOne.class.getName(), null, true);
                    }
                    break;
                case email:
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        DetailActivityNoCollapsing.openWithFragment(activity, FragmentBindEmail.class.getName(), null, true);
                    }
                    break;
                case phone:
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        DetailActivityNoCollapsing.openWithFragment(activity, FragmentBindPhone.class.getName(), null, true);
                    }
                    break;
                case bind_wx:
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        // A non-empty open id means the account is already bound, so the unbind
                        // sheet is offered; otherwise auth starts directly.
                        if (wechatUserModel != null && !TextUtils.isEmpty(wechatUserModel.getOpen_id())) {
                            openOptionWechatMenu(true);
                        } else {
                            //打开微信绑定
                            WechatController.requestWeChatAuth();
                            weChatAuthorizationInitiated = true;
                        }
                    }
                    break;
                case setting:
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentSettings.class.getName(), null, true);
                    break;
            }
        }
    }

    /**
     * The stored badge count for the four order kinds is removed before the guest check, so a
     * guest's tap also clears it. Guests may open only about_us; any other web item shows the
     * login alert. The web view gets the item's address and cookies, and no title.
     */
    public void openWebSandboxMenuItem(SandboxMenuItem sandboxMenuItem) {
        switch (sandboxMenuItem.getKey()) {
            case my_space_order:
                NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).removeNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_space_order));
                break;
            case my_lease:
                //租摊位
                NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).removeNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_lease));
                break;
            case my_shop_order:
                //商城订单
                NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).removeNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_shop_order));
                break;
            case my_activity_order:
                NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).removeNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_activity_order));
                break;
        }
        if (!TextUtils.equals(SandboxMenuItemKey.about_us.toString(), sandboxMenuItem.getKey().toString()) && isGuestUser()) {
            showLoginAlert();
        } else {
            //我的—>关于我们
            if (TextUtils.equals(SandboxMenuItemKey.about_us.toString(), sandboxMenuItem.getKey().toString()) && sandboxMenuItem.getWebInfo() != null) {
                //版本号参数替换为3.0.0
                String abhout_url = sandboxMenuItem.getWebInfo().getUrl();
                // Keeps everything up to and including the first '=' and appends 3.0.0, so
                // "about?ver=2.4" becomes "about?ver=3.0.0". If there is no '=', the URL is left
                // as it is. The change is written back into the
                // item's WebInfo, so it persists, and repeating it gives the same URL.
                int versionIndex = abhout_url.indexOf("=");
                if (versionIndex >= 0) {
                    String version_url = abhout_url.substring(0, versionIndex + 1) + "3.0.0";
                    sandboxMenuItem.getWebInfo().setUrl(version_url);
                }
            }
            if (sandboxMenuItem != null) {
                String url = null;
                String title = null;
                WebInfo webInfo = sandboxMenuItem.getWebInfo();
                if (webInfo != null) {
                    url = webInfo.getUrl();
                }
                ArrayList<CookieInfo> cookieInfos = null;
                if (webInfo != null) {
                    cookieInfos = webInfo.getCookies();
                }
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(), FragmentWebView.makeArguments(url, title, false, cookieInfos), true);
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * ERR_OK is cast to SendAuth.Resp, so this handler expects only auth replies. The code is
     * saved in the XMPP preferences and exchanged by WeChatLoginTask. Denied and cancelled replies
     * show a snack, and any other code hides the wait dialog.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                SnackUtils.showSnackToast(parentView, R.string.str_denied, true);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                SnackUtils.showSnackToast(parentView, R.string.str_cancelled, true);
                break;
            case BaseResp.ErrCode.ERR_OK:
                SendAuth.Resp sendAuth = (SendAuth.Resp) baseResp;
                Log.e("777", "wx auth success");
                String code = sendAuth.code;
                getXMPPPreferences().setWechatCode(code);
                AsyncTaskController.startTask(new WeChatLoginTask(code));
                break;
            default:
                hideWaitDialog();
                break;
        }
    }

    /**
     * A null context shows nothing. An empty message still shows the dialog with only the confirm
     * button.
     */
    protected void showMessageWechatUnbindDialog(Context context, String message) {
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
            if (!TextUtils.isEmpty(message)) {
                builder.setMessage(message);
            }
            builder.setPositiveButton(R.string.sb_sandbox_i_know, null);
            builder.show();
        }
    }

    /**
     * The avatar falls back to the WeChat avatar and the name to the WeChat nickname, but only
     * when the account value is empty and a WeChat profile has been loaded. The unread message
     * count is refreshed each time.
     */
    protected void updateCurrentUserHeaderViews() {
       String avatarUri = MemberAvatarController.mediumUrl(CurrentSession.getCurrentRestUserId());
        if (StringUtil.isEmpty(avatarUri) && wechatUserModel != null) {
            avatarUri = wechatUserModel.getAvatarUrl();
        }
        String name = mainProfileAccountHeadModel.getName();
        if (StringUtil.isEmpty(name) && wechatUserModel != null){
            name = wechatUserModel.getNicknae();
        }
        this.name.setText(name);
        ImageController.setImageThumbnail(getContext(),head,avatarUri,R.drawable.ic_default_avatar);
        //更新消息
        updateMessageCount();
    }


    /**
     * Runs the WeChat login request with the code from onResp. The callbacks act on the returned
     * flag. For 2001 it reports a new bind, re-fetches the WeChat profile, hides the wait dialog
     * and enables the views; for 2000 it hides the dialog and reports an existing bind. Any other
     * flag has no branch. onError hides the dialog, enables the views and shows the network error.
     */
    @AnalystInstrumented
    class WeChatLoginTask extends AsyncTask<Object, Void, Integer> implements TraceFieldInterface {
        private String code;

        WeChatLoginTask(String code) {
            this.code = code;
        }

        @Override
        protected Integer doInBackground(Object... voids) {
            LoginRequest.wechatLogin(context, new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    showWaitDialog();
                    int flag = LoginController.saveWechatDataAndSetAuth(context, response, false);
                    if (2001 == flag) {
                        ToastUtil.showToastShort(context, "绑定成功");
                        updateWeChatBind();
                        hideWaitDialog();
                        enableViews();
                    }else if(2000 == flag){
                        hideWaitDialog();
                        ToastUtil.showToastShort(context, "你已绑定");
                    }
                }

                @Override
                public void onError(int errorCode, VolleyError error) {
                    hideWaitDialog();
                    enableViews();
                    VolleyUtils.showVolleyErrorLogAndSnack(baseActivity, parentView, error);
                }
            }, code);
            // The return value is a constant; the outcome is known only through the callbacks
            // above.
            return 1;
        }
    }



}
