/*
 * Shows the signed-in user's account page: a header with avatar, name, balance, bean count and
 * counts for orders, bookmarks and unread messages, above a list of menus defined by the server.
 * Each resume first draws values cached in preferences, then sends network requests whose answers
 * come back through the onSuccess overloads, matched by tag, where they are cached again and
 * redrawn. populateMainMenu fills mainMenus and the sandboxMenuItems lookup, and the handlers that
 * set tips, badges and click targets read from that lookup. WeChat binding starts an authorization
 * and sets a flag; the result comes back through onNewIntent or onResume into onResp, which runs a
 * login task with the returned code.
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
import cn.norvero.bdlsspace.modules.main.newview.ScrollRecyclerView;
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
import com.caltevan.utils.DensityUtil;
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

/**
 * Implements MainMenu so the menu view models built in makeViewModel can call back into this
 * fragment, and IWXAPIEventHandler so handleIntent in onNewIntent can deliver WeChat results to
 * onReq and onResp.
 */
public class MainMineFragmentBak2 extends BaseFragment implements MainMenu, IWXAPIEventHandler {
    /**
     * Key under which the time of the last order-evaluation request is stored for each user;
     * decideRequestOrderEvaluate compares that stored date with today.
     */
    private static final String ORDER_EVALUATE = "ORDER_EVALUATE";
    /**
     * Holds the inflated header and profile_main_recycler together; findViews hands both to its
     * init call.
     */
    private ScrollRecyclerView scrollRecyclerView;
    private View header;
    /**
     * Created in code rather than inflated, so its layout manager and adapter are set by hand in
     * findViews.
     */
    private RecyclerView profile_main_recycler;
    private LinearLayoutManager linearManager;
    /**
     * Receives a full new list of view models from refreshMainMenuAdapter whenever header data or
     * menus change; it is null until findViews runs.
     */
    private MainMenuAdapter myProfileAdapter;

    private CircleImageView head;
    /**
     * name shows either the account name or the WeChat nickname fallback chosen in
     * updateCurrentUserHeaderViews.
     */
    private TextView name;
    /**
     * money and chidou display text built in processBalance and processBeans, and open the
     * recharge page and the bean record list when tapped.
     */
    private TextView money;
    private TextView chidou;

    /**
     * order and bookmark are filled only from the tag_msg_count response; message is filled from
     * the unread chat count in updateMessageCount.
     */
    private TextView order;
    private TextView bookmark;
    private TextView message;

    /**
     * Replaced only when backgroundDownloadInterface receives a non-null bitmap; otherwise the
     * layout's own image stays.
     */
    private ImageView background;

    /**
     * Top-level menus in server order; populateMainMenu clears and refills it, and
     * refreshMainMenuAdapter turns each entry into at most one view model.
     */
    private final List<SandboxMenu> mainMenus = new ArrayList<>();

    /**
     * Collects header data (name, email, avatar, balance, beans, recharge and profile items,
     * authentication status) from several responses; each setter call is followed by a menu
     * refresh so the header view model sees the new value.
     */
    private MainProfileAccountHeadModel mainProfileAccountHeadModel = new MainProfileAccountHeadModel();
    /**
     * Flat lookup from key name to menu item, covering top-level items and one level of their
     * children. A later item with the same key name overwrites an earlier one. The bind, badge and
     * member-card code reads items from here, so it only acts after populateMainMenu has run.
     */
    private final HashMap<String, SandboxMenuItem> sandboxMenuItems = new HashMap<>();

    /**
     * Set in onCreate for the current username, so every cached balance, account and update flag
     * read here belongs to that user.
     */
    private SandboxPreferences sandboxPreferences;
    /**
     * Last WeChat profile parsed from TAG_WECHAT_PROFILE; null until then. A non-empty open id
     * makes the bind_wx item open the unbind sheet instead of starting a new authorization.
     */
    private WechatUserModel wechatUserModel;
    /**
     * Set to true only where this fragment itself starts WeChat authorization; onResume consumes a
     * stored WeChat response only while it is true, then clears it.
     */
    private boolean weChatAuthorizationInitiated = false;

    /**
     * Runs on every return to the page: server refreshes for signed-in users, cached redraw, new
     * requests, background image, then any pending WeChat result.
     */
    @Override
    public void onResume() {
        super.onResume();

        //reload current user data
        if (!isGuestUser()) {
            UserProfileRequests.retrieveFullProfile(getContext(), this, CurrentSession.getCurrentRestUserId());
            // Decides the order-evaluation prompt only for signed-in users, because the date it
            // checks is stored under the current user id.
            decideRequestOrderEvaluate();
        }

        setTitle(R.string.title_account_manager);
        // Cached values are drawn before requestSpeciaDatalRequest sends its requests, so the page
        // is filled while the answers are still on their way; each answer later overwrites the
        // cached value.
        processExistData();
        requestSpeciaDatalRequest();

        // Requested for guests too; the answer arrives in the JSONArray onSuccess under
        // TAG_BACKGROUND_IMAGES.
        SandboxImagesRequest.getBackgroundImages(activity, this);

        // The WeChat result is kept on the application object. It is handled here only if this
        // fragment started the flow; then the object is cleared and the flag reset so the next
        // resume does not handle the same response twice.
        BaseResp baseResp = SandboxApp.getInstance().getWeChatObject();
        if (weChatAuthorizationInitiated && baseResp != null) {
            onResp(baseResp);
            SandboxApp.getInstance().setWeChatObject(null);
            weChatAuthorizationInitiated = false;
        } else {
            // When there is no pending WeChat result, any wait dialog left from an earlier step is
            // closed here.
            hideWaitDialog();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so getIntent returns the new intent; handleIntent then reads
        // it and calls onReq or onResp on this fragment.
        activity.setIntent(intent);
        SandboxApp.getInstance().getWeChatAPI().handleIntent(activity.getIntent(), this);
    }

    /**
     * Sends the order-evaluation request at most once per calendar day for each user. The date is
     * saved as soon as the delayed message is scheduled, so later resumes on the same day skip
     * this whatever the outcome; the answer arrives under TAG_GET_ORDER_EVALUATE.
     */
    private void decideRequestOrderEvaluate() {
        if (!DateUtils.isToday(SandboxPreferencesByUserId.getInstance(context, String.valueOf(CurrentSession.getCurrentRestUserId())).
                getDefineDate(ORDER_EVALUATE))) {
            //request orderEnvaluate 1s后再请求，先执行其余请求
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Sends a message with what set to 187 to the current XMPP service client; no
                    // payload object is attached.
                    XMPPServiceController.sendToServiceCurrentClient(Message.obtain(null, 187, null));
                }
            }, 1000);
            SandboxPreferencesByUserId.getInstance(context, String.valueOf(CurrentSession.getCurrentRestUserId())).saveDefineDate(System.currentTimeMillis(), ORDER_EVALUATE);
        }
    }

    /**
     * Guests get a fixed guest name, no avatar and zero values. Signed-in users first get the menu
     * rebuilt from the cached JSON, because the member-card handler and the bind-info updates look
     * items up in sandboxMenuItems, which populateMainMenu fills. After that come the cached
     * member card, account, balance, beans and invoice balance.
     */
    private void processExistData() {
        if (isGuestUser()) {
            mainProfileAccountHeadModel.setName(GetResourceUtil.getString(activity, R.string.str_guest_user));
            mainProfileAccountHeadModel.setAvatarUrl(null);
            // The zero is passed as the string "0", so the money text reads the same as a real
            // balance of zero.
            processBalance(String.valueOf(0));
            processInvoiceBalance(0);
            processBeans(0);
        } else {
            processMyMenuResponse(SandboxSharedPreferences.getInstance(activity).getProfileMenuJsonArray());
            processGetMemberCardResponse(MemberCardPreferences.getInstance(context, CurrentSession.getCurrentUserUsername()).getMemberCardResponse());
            processCurrentUser(sandboxPreferences.getUserBasicAccount());
            processBalance(String.valueOf(sandboxPreferences.getBalance()));
            processBeans(sandboxPreferences.getBeans());
            processInvoiceBalance(sandboxPreferences.getInvoiceBalance());
        }

        // Runs after the menu may have been rebuilt, so the settings item it looks up is the
        // current one.
        updateSettingsUpdateNorificationUI();
    }

    /**
     * The menu and update checks go out for everyone; balance, invoice balance, member card,
     * account, beans and the order and bookmark counts only for signed-in users. Each answer comes
     * back to the matching onSuccess overload under its tag, for example TAG_GET_USER_BALANCE or
     * tag_msg_count.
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
            RequestFactory.makeObjectRequest(context, 0, "http://reset.example/jeecmsv9f/api/app/msg/count", null, this, "tag_msg_count", null, null);

        }
    }

    /**
     * A null account leaves the header model unchanged. The avatar URL comes from the current user
     * id rather than from the account, and the balance is read again from preferences, so this
     * also reflects a balance saved just before.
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
        // Must run before onResume, which the fragment lifecycle ensures, because processExistData
        // reads from this field.
        sandboxPreferences = SandboxPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
    }

    /**
     * Returns an empty bundle; this fragment takes no arguments.
     */
    public static Bundle makeArguments() {
        return new Bundle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_mine;
    }


    /**
     * Messages with what equal to 176, 182, 183 or 184 rebuild the menu list so badges read from
     * stored counts are redrawn; any other value is ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 176:
            case 182:
            case 183:
            case 184: {
                refreshMainMenuAdapter();
                break;
            }
        }
    }

    /**
     * The condition is false only for a guest whose chat connection is not in the success state;
     * signed-in users always read the count. For example, 3 unread messages give "3" in the
     * msg_new color, and 0 gives "0" in msg_null.
     */
    public void updateMessageCount() {
        if (!(isGuestUser() && ChatConstant.jmessage_connect_status != ChatConstant.JMESSAGE_CONNECT_STATUS.JMESSAGE_SUCCESS_CONNECT)) {
            int jiguangMsgCount = JMessageClient.getAllUnReadMsgCount();
            if (jiguangMsgCount > 0) {
                message.setTextColor(getContext().getResources().getColor(R.color.msg_new));
            } else {
                message.setTextColor(getContext().getResources().getColor(R.color.msg_null));
            }
            message.setText(jiguangMsgCount + "");
        }


    }

    /**
     * Builds the header by hand: it is inflated against scrollRecyclerView without attaching, and
     * the header and the code-built recycler are then passed to init together with 90 dp converted
     * to pixels. Each header tap checks isGuestUser first and shows the login alert for guests.
     */
    @Override
    protected void findViews(View view) {

        scrollRecyclerView = (ScrollRecyclerView) view.findViewById(R.id.scroll_recycler_view);
        header = inflater.inflate(R.layout.new_mine_header, scrollRecyclerView, false);
        background = (ImageView) header.findViewById(R.id.background);
        profile_main_recycler = new RecyclerView(getContext());
        linearManager = new LinearLayoutManager(activity);
        myProfileAdapter = new MainMenuAdapter(activity, new ArrayList<>());
        profile_main_recycler.setLayoutManager(linearManager);
        profile_main_recycler.setAdapter(myProfileAdapter);

        head = (CircleImageView) header.findViewById(R.id.user_head);
        order = (TextView) header.findViewById(R.id.order);
        bookmark = (TextView) header.findViewById(R.id.bookmark);
        message = (TextView) header.findViewById(R.id.message);
        name = (TextView) header.findViewById(R.id.user_name);
        money = (TextView) header.findViewById(R.id.money);
        chidou = (TextView) header.findViewById(R.id.chidou);
        // The underline marks money and chidou as links; both get click listeners below.
        money.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        chidou.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        chidou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGuestUser()) {
                    showLoginAlert();
                } else {
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentBeansRecordList.class.getName(), null, true);
                }

            }
        });

        // Recharge opens in the web fragment with no cookies, unlike menu web items, which pass
        // the cookies from their WebInfo.
        money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGuestUser()) {
                    showLoginAlert();
                } else {
                    final String url = "http://mobile.example/recharge";
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(), FragmentWebView.makeArguments(url, null, false, null), true);
                }
            }
        });

        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGuestUser()) {
                    showLoginAlert();
                } else {
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentUserProfile.class.getName(), null, true);
                }
            }
        });

        // The whole message container responds to taps, not just the count text.
        header.findViewById(R.id.message_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGuestUser()) {
                    showLoginAlert();
                } else {
                    goToChatList();
                }
            }
        });

        header.findViewById(R.id.order_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGuestUser()) {
                    showLoginAlert();
                } else {
                    final String url = "http://orders.example/";
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(), FragmentWebView.makeArguments(url, null, false, null), true);
                }
            }
        });

        header.findViewById(R.id.bookmark_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGuestUser()) {
                    showLoginAlert();
                } else {
                    DetailActivityNoCollapsing.openWithFragment(getContext(), FragmentFavoritesHome.class.getName(), FragmentFavoritesHome.makeArguments(), true);
                }
            }
        });

        scrollRecyclerView.init(header, profile_main_recycler, DensityUtil.dip2px(getContext(), 90));
    }

    /**
     * Opens the chat conversation list; it is reached only through the message container's
     * listener, after the guest check.
     */
    private void goToChatList() {
        DetailActivityNoCollapsing.openWithFragment(getContext(), FragmentJMessageConversationList.class.getName(), null, true);
    }

    /**
     * A null parse result leaves everything unchanged. The authentication status is always stored
     * when a card parses, but the menu is redrawn only if the current menu contains a member_card
     * item.
     */
    private void processGetMemberCardResponse(JSONObject response) {
        final MemberCardModel memberCard = MemberCardParser.parseMemberCard(response);
        if (memberCard != null) {
            //cache current account authentication
            mainProfileAccountHeadModel.setAccountAuthenticationStatus(memberCard.getAccountAuthenticationStatus());

            //refresh my menu
            final SandboxMenuItem memberCardItem = sandboxMenuItems.get(SandboxMenuItemKey.member_card.toString());
            if (memberCardItem != null) {
                refreshMainMenuAdapter();
            }
        }
    }

    /**
     * Updates the header model, the money text and then the whole menu list. For example, "12.5"
     * produces the text 余额12.5元.
     */
    private void processBalance(String balance) {
        mainProfileAccountHeadModel.setBalance(balance);
        money.setText("余额" + balance + "元");
        refreshMainMenuAdapter();
    }

    /**
     * Same pattern for beans; 30 produces 邦豆30颗. Each call rebuilds every view model through
     * refreshMainMenuAdapter.
     */
    private void processBeans(int beans) {
        mainProfileAccountHeadModel.setBeans(beans);
        chidou.setText("邦豆" + beans + "颗");
        refreshMainMenuAdapter();
    }


    private void processInvoiceBalance(float invoiceBalance) {
    }

    /**
     * Fetches the WeChat profile of the current account; the TAG_WECHAT_PROFILE branch then sets
     * the bind_wx tip and the header fallbacks.
     */
    private void updateWeChatBind() {
        WechatRequests.getUserProfile(activity, this);
    }

    /**
     * Sets the tips on the email and phone items from the cached basic account. A non-empty value
     * from a signed-in user is shown as is; otherwise the matching prompt string is shown.
     */
    private void updateUserBindInfoView() {
        SandboxMenuItem emailItem = sandboxMenuItems.get(SandboxMenuItemKey.email.toString());
        UserAccountModel userAccountModel = sandboxPreferences.getUserBasicAccount();
        // The if/else below belongs to this unbraced if, so nothing changes for the email item
        // when the item or the cached account is missing.
        if (emailItem != null && userAccountModel != null)
            if (!TextUtils.isEmpty(userAccountModel.getEmail()) && !isGuestUser()) {
                emailItem.setAdditionTip(String.valueOf(userAccountModel.getEmail()));
            } else {
                emailItem.setAdditionTip(String.valueOf(GetResourceUtil.getString(activity, R.string.str_set_email_desc)));
            }

        SandboxMenuItem phoneItem = sandboxMenuItems.get(SandboxMenuItemKey.phone.toString());
        // Same rule as for email: no phone item or no cached account means the tip is left as it
        // was.
        if (phoneItem != null && userAccountModel != null)
            if (!TextUtils.isEmpty(userAccountModel.getPhone()) && !isGuestUser()) {
                phoneItem.setAdditionTip(String.valueOf(userAccountModel.getPhone()));
            } else {
                phoneItem.setAdditionTip(String.valueOf(GetResourceUtil.getString(activity, R.string.str_bind_phone_desc)));
            }

    }

    /**
     * The settings badge is 1 only when the build is not a market build and preferences report an
     * available update; in every other case it is 0. No settings item in the current menu means no
     * change.
     */
    private void updateSettingsUpdateNorificationUI() {
        final SandboxMenuItem settingsItem = sandboxMenuItems.get(SandboxMenuItemKey.setting.toString());

        if (settingsItem != null) {
            if (BuildUtils.isMarketBuild()) {
                settingsItem.setNotificationCount(0);
            } else if (sandboxPreferences.isUpdateAvailable()) {
                settingsItem.setNotificationCount(1);
            } else {
                settingsItem.setNotificationCount(0);
            }
        }
    }

    /**
     * Dispatches array responses by tag. The TAG_GET_MY_MENU branch takes no action, so the menu
     * on screen comes from the cached array that processExistData parses.
     */
    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {
        if ("TAG_CHECK_UPDATES".equals(tag)) {
            // The parsed app list and preferences go to UpdateController, whose result is stored,
            // and the settings badge is redrawn from that stored flag.
            sandboxPreferences.setIsUpdateAvailable(UpdateController.isUpdateAvailable(AppParser.parseApps(response), sandboxPreferences));
            updateSettingsUpdateNorificationUI();
        } else if ("TAG_GET_MY_MENU".equals(tag)) {

        } else if ("TAG_BACKGROUND_IMAGES".equals(tag)) {
            handleRequestBackgroundImagesSuccess(object, response);
        }
    }

    /**
     * Parses the image list and passes it on with "background" and ".jpg" as the type and mode for
     * the downloader.
     */
    private void handleRequestBackgroundImagesSuccess(Object object, JSONArray response) {
        downloadRandomItem(SandboxImagesParser.getParsedImages(response), backgroundDownloadInterface, "background", ".jpg");
    }

    /**
     * The parsed list only decides whether a download happens: a null or empty list means no
     * download. Otherwise the fixed URL below is fetched, and the result arrives in
     * backgroundDownloadInterface.
     */
    private void downloadRandomItem(List<SandboxImageModel> sandboxImageModel, DownloadInterface backgroundDownloadInterface, String type, String mode) {
        if (!CollectionUtils.isEmpty(sandboxImageModel)) {
            String avatarUrl = "http://images.example/common/img/bg.jpg";
            String[] avatar = new String[]{avatarUrl};
            DownloadController.DownloadFileFromURL downloadFileFromURL = new DownloadController.DownloadFileFromURL(backgroundDownloadInterface, type, mode);
            // A downloader that is an AsyncTask is started through
            // AsyncTaskInstrumentation.execute with the same URL array; otherwise its own execute
            // is called.
            if (downloadFileFromURL instanceof AsyncTask) {
                AsyncTaskInstrumentation.execute(downloadFileFromURL, avatar);
            } else {
                downloadFileFromURL.execute(avatar);
            }
        }
    }

    /**
     * Parses the cached or received menu array and replaces the current menus with the result.
     */
    private void processMyMenuResponse(JSONArray myMenuResponse) {
        populateMainMenu(SandboxMenuParser.parseArray(myMenuResponse));
    }

    /**
     * Dispatches object responses by tag. Most branches save the value to preferences before
     * drawing it, so the next processExistData shows it at once.
     */
    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {
        if (tag.equals("tag_msg_count")) {
            // Both keys are read before any view changes. If either one is missing, getString
            // throws, the exception is printed, and neither count changes.
            try {
                final String favorite_count = response.getString("favorite_count");
                final String order_count = response.getString("order_count");
                order.setText(order_count);
                bookmark.setText(favorite_count);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("TAG_GET_USER_BALANCE".equals(tag)) {
            // Saved as the raw string, then passed unchanged to processBalance for display.
            sandboxPreferences.saveBalance(JsonUtils.getString(response, "balance"));
            processBalance(JsonUtils.getString(response, "balance"));
        } else if ("TAG_GET_USER_INVOICE_BALANCE".equals(tag)) {
            // The double from the response is narrowed to float for storage and for
            // processInvoiceBalance.
            final float invoiceBalance = (float) JsonUtils.getDouble(response, "balance");
            sandboxPreferences.saveInvoiceBalance(invoiceBalance);
            processInvoiceBalance(invoiceBalance);
        } else if ("TAG_GET_USER_BASIC_ACCOUNT".equals(tag)) {
            // The raw JSON is stored so processExistData can parse it on the next resume. The
            // header views are refreshed after processCurrentUser has set the name.
            sandboxPreferences.saveUserBasicAccount(response);
            processCurrentUser(UserAccountParser.parseUserBasicAccount(response));
            updateCurrentUserHeaderViews();
        } else if ("get_member_card".equals(tag)) {
            // The whole response is cached per username, and processExistData replays it through
            // processGetMemberCardResponse.
            MemberCardPreferences.getInstance(context, CurrentSession.getCurrentUserUsername()).saveMemberCardResponse(response);
            processGetMemberCardResponse(response);
        } else if ("TAG_GET_MY_BEANS_BALANCE".equals(tag)) {
            // The count is read from the "bean" key, stored, then shown through processBeans.
            final int beans = JsonUtils.getInt(response, "bean");
            sandboxPreferences.saveBeans(beans);
            processBeans(beans);
        } else if ("TAG_GET_ORDER_EVALUATE".equals(tag)) {
            // The popup appears only when the parser returns a model and its order number passes
            // StringUtil.isNull.
            OrderEvaluateModel orderEvaluateModel = OrdersEvaluateParser.parseOrderEvaluate(response);
            if (orderEvaluateModel != null && !StringUtil.isNull(orderEvaluateModel.getOrderNumber())) {
                showOrderAlertPopup(orderEvaluateModel);
            }
        } else if ("TAG_WEIXIN_DELETE".equals(tag)) {
            // Answer to the unbind request from openOptionWechatMenu: a notice dialog, an empty
            // bind_wx tip, and a new WeChat profile request to redraw the item from server state.
            showMessageWechatUnbindDialog(activity, GetResourceUtil.getString(activity, R.string.sb_sandbox_wechat_unbind_tip));
            final SandboxMenuItem wechatItem = sandboxMenuItems.get(SandboxMenuItemKey.bind_wx.toString());
            wechatItem.setAdditionTip("");
            myProfileAdapter.notifyDataSetChanged();
            updateWeChatBind();
        } else if ("TAG_WECHAT_PROFILE".equals(tag)) {
            // Replaces the cached WeChat profile. A non-empty open id shows the nickname as the
            // bind_wx tip; otherwise the "go bind" string is shown. The header is refreshed too,
            // since it falls back to the WeChat avatar and nickname.
            wechatUserModel = WechatParser.parseProfile(response);
            final SandboxMenuItem wechatItem = sandboxMenuItems.get(SandboxMenuItemKey.bind_wx.toString());
            if (wechatItem != null && wechatUserModel != null && !TextUtils.isEmpty(wechatUserModel.getOpen_id())) {
                wechatItem.setAdditionTip(wechatUserModel.getNicknae());
            } else if (wechatItem != null) {
                wechatItem.setAdditionTip(GetResourceUtil.getString(activity, R.string.sb_sandbox_go_bind));
            }
            myProfileAdapter.notifyDataSetChanged();
            updateCurrentUserHeaderViews();
        } else if ("retrieve_full_profile".equals(tag)) {
            // Parses the profile with the current context and then stores the raw JSON under the
            // current user id.
            UserProfileParser.parseProfile(getContext(), response);
            sandboxPreferences.saveUserProfile(getContext(), String.valueOf(CurrentSession.getCurrentRestUserId()), response);
        }
    }

    /**
     * Only the bitmap callback acts here; a null bitmap leaves the previous background in place.
     * The other callbacks do nothing.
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
            if (null != downloadedBitmap) {
                background.setImageBitmap(downloadedBitmap);
            }
        }

    };

    /**
     * Shows an action sheet with one option and a cancel button, labelled for unbinding when
     * isUnBind is true. Choosing position 0 either sends the unbind request, answered under
     * TAG_WEIXIN_DELETE, or starts authorization and sets the flag that onResume checks.
     */
    private void openOptionWechatMenu(final boolean isUnBind) {
        String bindedString = GetResourceUtil.getString(activity, R.string.str_wechat_binded);
        if (isUnBind) {
            bindedString = GetResourceUtil.getString(activity, R.string.str_un_bind_weichat);
        }

        AlertView alertView = new AlertView(null, null, GetResourceUtil.getString(context, R.string.str_cancel), new String[]{bindedString}, null,
                activity, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object obj, int position) {
                if (position == 0) {
                    if (isUnBind) {
                        WeixinRequest.unbindWeixin(activity, MainMineFragmentBak2.this);
                    } else {
                        WechatController.requestWeChatAuth();
                        // The flag is set after the request so the next onResume, which follows
                        // the return from WeChat, knows to pick up the stored response.
                        weChatAuthorizationInitiated = true;
                    }
                }
            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
        alertView.show();
    }

    /**
     * String responses need no handling on this page.
     */
    @Override
    public void onSuccess(String tag, Object object, String response) {

    }

    /**
     * Rebuilds both containers from scratch. A null or empty list leaves them empty and skips the
     * refresh, so the adapter keeps showing its previous view models. For example, a menu whose
     * my_trade item has children my_space_order and my_lease puts three keys into the lookup:
     * my_trade, my_space_order and my_lease.
     */
    private void populateMainMenu(List<SandboxMenu> menus) {
        mainMenus.clear();
        sandboxMenuItems.clear();

        if (!CollectionUtils.isEmpty(menus)) {
            for (int i = 0; i < menus.size(); i++) {
                final List<SandboxMenuItem> items = menus.get(i).getSandboxMenuItems();
                if (!CollectionUtils.isEmpty(items)) {
                    for (int j = 0; j < items.size(); j++) {
                        final SandboxMenuItem sandboxMenuItem = items.get(j);

                        sandboxMenuItems.put(sandboxMenuItem.getKeyName(), sandboxMenuItem);
                        final List<SandboxMenuItem> menuItemList = sandboxMenuItem.getSandboxMenuItems();
                        // Only one level below each item is indexed; grandchildren are never put
                        // into the lookup.
                        for (int k = 0; k < menuItemList.size(); k++) {
                            sandboxMenuItems.put(menuItemList.get(k).getKeyName(), menuItemList.get(k));
                        }
                    }
                }
            }

            // The menus are added only after indexing, so the refresh below sees both containers
            // filled.
            mainMenus.addAll(menus);
            refreshMainMenuAdapter();
        }
    }

    /**
     * Does nothing before findViews has created the adapter. For each menu it builds at most one
     * view model, dropping null results, then updates the email, phone, WeChat and settings items,
     * and finally hands the new list to the adapter. Every refresh for a signed-in user also sends
     * one WeChat profile request.
     */
    public void refreshMainMenuAdapter() {
        if (myProfileAdapter != null) {
            synchronized (myProfileAdapter) {
                final ArrayList<BaseSandboxMenuViewModel> viewModels = new ArrayList<>();
                for (int i = 0; i < CollectionUtils.size(mainMenus); i++) {
                    final BaseSandboxMenuViewModel viewModel = makeViewModel(mainMenus.get(i));
                    if (viewModel != null) {
                        viewModels.add(viewModel);
                    }
                }
                // The tip and badge setters change the same item objects that mainMenus holds, and
                // they run before updateDataSet receives the new list.
                updateUserBindInfoView();
                if (!isGuestUser()) {
                    updateWeChatBind();
                }
                updateSettingsUpdateNorificationUI();
                myProfileAdapter.updateDataSet(viewModels);
            }
        }
    }

    /**
     * A header model becomes a header view model. A "profile_topup" menu gives no view model; its
     * recharge and my_profile items are stored on the header model instead. A "list" menu gets
     * order badges and a menu view model. Any other type name returns null and is dropped.
     */
    public BaseSandboxMenuViewModel makeViewModel(SandboxMenu sandboxMenu) {
        BaseSandboxMenuViewModel viewModel = null;

        if (sandboxMenu instanceof MainProfileAccountHeadModel) {
            viewModel = new MainProfileHeaderViewModel(activity, (MainProfileAccountHeadModel) sandboxMenu, this);
        } else {
            switch (sandboxMenu.getTypeName()) {
                case "profile_topup":
                    final int userMenuCount = sandboxMenu.getSandboxMenuItems().size();
                    for (int i = 0; i < userMenuCount; i++) {
                        final String keyName = sandboxMenu.getSandboxMenuItems().get(i).getKeyName();
                        if (TextUtils.equals(keyName, SandboxMenuItemKey.recharge.toString())) {
                            mainProfileAccountHeadModel.setRechargeMenuItem(sandboxMenu.getSandboxMenuItems().get(i));
                        } else if (TextUtils.equals(keyName, SandboxMenuItemKey.my_profile.toString())) {
                            mainProfileAccountHeadModel.setMyProfileItem(sandboxMenu.getSandboxMenuItems().get(i));
                        }
                    }
                    break;
                case "list":
                    int menuCount = sandboxMenu.getSandboxMenuItems().size();
                    for (int i = 0; i < menuCount; i++) {
                        // Only the my_trade item's children get stored badge counts; other items
                        // in the list keep whatever count they already have.
                        if (TextUtils.equals(sandboxMenu.getSandboxMenuItems().get(i).getKeyName(), SandboxMenuItemKey.my_trade.toString())) {
                            List<SandboxMenuItem> orderMenuItem = sandboxMenu.getSandboxMenuItems().get(i).getSandboxMenuItems();
                            for (int j = 0; j < CollectionUtils.size(orderMenuItem); j++) {
                                long count = 0;
                                // Keys outside these four cases keep count 0, so their badge is
                                // reset to 0 on every rebuild. For example, a stored my_lease
                                // count of 3 sets that child's badge to 3.
                                switch (orderMenuItem.get(j).getKey()) {
                                    case my_space_order:
                                        count = NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).
                                                getNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_space_order));
                                        break;
                                    case my_lease:
                                        count = NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).
                                                getNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_lease));
                                        break;
                                    case my_shop_order:
                                        count = NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).
                                                getNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_shop_order));
                                        break;

                                    case my_activity_order:
                                        count = NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).
                                                getNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_activity_order));
                                        break;
                                }
                                // The stored count is a long and is cast to int for the item's
                                // badge.
                                orderMenuItem.get(j).setNotificationCount((int) count);
                            }
                        }

                    }
                    viewModel = new MainProfileMenuViewModel(activity, sandboxMenu, this);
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

    /**
     * Items of type app go to the in-app screens and items of type web to the web view; items of
     * any other type do nothing.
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
                default:
            }
        }
    }

    /**
     * Each case opens one screen. unknown goes to the home page, and setting opens without a guest
     * check; every other listed key shows the login alert to guests. Keys not listed here do
     * nothing.
     */
    public void openAppSandboxMenuItem(SandboxMenuItem sandboxMenuItem) {
        if (sandboxMenuItem != null) {
            switch (sandboxMenuItem.getKey()) {
                case unknown: {
                    goToHomePage();
                    break;
                }
                case my_profile: {
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        DetailActivityNoCollapsing.openWithFragment(activity, FragmentUserProfile.class.getName(), null, true);
                    }
                    break;
                }
                case payment_password: {
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {

                        //首先判断是否绑定手机
                        final UserAccountModel basicAccount = sandboxPreferences.getUserBasicAccount();
                        // A missing cached account counts the same as an empty phone number: the
                        // user sees the toast and is sent to bind a phone instead of setting the
                        // pay code.
                        if (basicAccount == null || StringUtil.isEmpty(basicAccount.getPhone())) {
                            Toast.makeText(getContext(), "请先绑定手机", Toast.LENGTH_SHORT).show();
                            DetailActivityNoCollapsing.openWithFragment(activity, FragmentBindPhone.class.getName(), null, true);
                        } else {
                            DetailActivityNoCollapsing.openWithFragment(activity, FragmentSettingPayCode.class.getName(), FragmentSettingPayCode.makeArguments(), true);
                        }
                    }
                    break;
                }
                case my_room: {
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        DetailActivityNoCollapsing.openWithFragment(context, FragmentMyRoomOrders.class.getName(), null, true);
                    }
                    break;
                }

                case my_favorite: {
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        DetailActivityNoCollapsing.openWithFragment(activity, FragmentFavoritesHome.class.getName(), FragmentFavoritesHome.makeArguments(), true);
                    }
                    break;
                }
                case my_evaluation: {
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        DetailActivityNoCollapsing.openWithFragment(activity, FragmentMyEvaluationsList.class.getName(), FragmentMyEvaluationsList.makeArguments(sandboxMenuItem), true);
                    }
                    break;
                }
                case announcement: {
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        // The announcements count is reset before the list opens.
                        sandboxPreferences.resetAnnouncementsCount();
                        DetailActivityNoCollapsing.openWithFragment(context, FragmentAnnouncements.class.getName(), null, true);
                    }
                    break;
                }

                case member_card: {
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        // The arguments come from the member_card entry in the lookup, not from
                        // the tapped item, so that entry must have a link with web info.
                        DetailActivityNoCollapsing.openWithFragment(context, FragmentMyMemberCardInfoList.class.getName(), FragmentMyMemberCardInfoList.makeArguments(sandboxMenuItems.get(SandboxMenuItemKey.member_card.toString()).getLink().getWebInfo()), true);
                    }
                    break;
                }
                case reset_password: {
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        DetailActivityNoCollapsing.openWithFragment(activity, FragmentChangePasswordStepOne.class.getName(), null, true);
                    }
                    break;
                }
                case email: {
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        DetailActivityNoCollapsing.openWithFragment(activity, FragmentBindEmail.class.getName(), null, true);
                    }
                    break;
                }

                case phone: {
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        DetailActivityNoCollapsing.openWithFragment(activity, FragmentBindPhone.class.getName(), null, true);
                    }
                    break;
                }

                // With no WeChat profile cached, or one without an open id, authorization starts
                // and the resume flag is set; otherwise the sheet opens in unbind mode.
                case bind_wx: {
                    if (isGuestUser()) {
                        showLoginAlert();
                    } else {
                        if (wechatUserModel == null || TextUtils.isEmpty(wechatUserModel.getOpen_id())) {
                            WechatController.requestWeChatAuth();
                            weChatAuthorizationInitiated = true;
                        } else {
                            openOptionWechatMenu(true);
                        }
                    }
                    break;
                }
                case setting: {
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentSettings.class.getName(), null, true);
                    break;
                }

            }
        }
    }

    /**
     * Clears the stored badge count for the four order keys before opening, so the next
     * makeViewModel shows 0 for that entry. about_us opens for everyone; every other web item
     * needs a signed-in user.
     */
    public void openWebSandboxMenuItem(SandboxMenuItem sandboxMenuItem) {

        switch (sandboxMenuItem.getKey()) {
            case my_space_order:
                NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).
                        removeNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_space_order));
                break;
            case my_lease:
                NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).
                        removeNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_lease));
                break;
            case my_shop_order:
                NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).
                        removeNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_shop_order));
                break;
            case my_activity_order:
                NotificationPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername()).
                        removeNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_activity_order));
                break;
        }

        if (TextUtils.equals(SandboxMenuItemKey.about_us.toString(), sandboxMenuItem.getKey().toString()) || !isGuestUser()) {
            if (TextUtils.equals(SandboxMenuItemKey.about_us.toString(), sandboxMenuItem.getKey().toString())) {
                String abhout_url = sandboxMenuItem.getWebInfo().getUrl();
                // Keeps the URL up to and including the first "=" and appends "3.0.0"; for example
                // "a?v=2.1" becomes "a?v=3.0.0". Without any "=", indexOf gives -1 and the whole
                // URL becomes "3.0.0". The item's WebInfo is changed in place, so a second tap
                // gives the same result.
                abhout_url = abhout_url.substring(0, abhout_url.indexOf("=") + 1) + "3.0.0";
                sandboxMenuItem.getWebInfo().setUrl(abhout_url);
            }
            if (sandboxMenuItem != null) {
                // A missing WebInfo passes a null URL and null cookies to the web fragment.
                final WebInfo webInfo = sandboxMenuItem.getWebInfo();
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
        } else {
            showLoginAlert();
        }

    }

    /**
     * Requests coming from WeChat need no handling here; only responses are processed.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * 处理从微信回调回来的事件
     */
    @Override
    public void onResp(BaseResp resp) {
        // On ERR_OK the response is cast to SendAuth.Resp, which holds for authorization
        // responses. The code is stored in the XMPP preferences and a WeChatLoginTask is started
        // with it. Cancelled and denied results show a snack message; any other error code only
        // closes the wait dialog.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                SendAuth.Resp wxResp = (SendAuth.Resp) resp;
                Log.e("777", "wx auth success：" + wxResp.code);
                String code = wxResp.code;
                getXMPPPreferences().setWechatCode(code);
                AsyncTaskController.startTask(new WeChatLoginTask(code));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                SnackUtils.showSnackToast(parentView, R.string.str_cancelled, true);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                SnackUtils.showSnackToast(parentView, R.string.str_denied, true);
                break;
            default:
                hideWaitDialog();
                break;
        }
    }

    /**
     * A null context shows nothing. An empty message gives a dialog with only the button, and the
     * button has no listener, so tapping it simply closes the dialog.
     */
    protected void showMessageWechatUnbindDialog(Context context, String message) {
        if (context != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
            if (!TextUtils.isEmpty(message)) {
                builder.setMessage(message);
            }

            // Set up the buttons
            builder.setPositiveButton(R.string.sb_sandbox_i_know, null);

            builder.show();
        }
    }

    /**
     * update current user header views
     */
    protected void updateCurrentUserHeaderViews() {

        // The avatar comes from the user id first; the WeChat avatar is used only when that URL is
        // empty and a WeChat profile is cached. The name follows the same rule with the nickname.
        // ImageController falls back to the default avatar drawable, and the unread count is
        // refreshed last.
        String userImage = MemberAvatarController.mediumUrl(CurrentSession.getCurrentRestUserId());
        if (StringUtil.isEmpty(userImage) && (wechatUserModel != null)) {
            userImage = wechatUserModel.getAvatarUrl();
        }
        String name = mainProfileAccountHeadModel.getName();
        if (StringUtil.isEmpty(name) && (wechatUserModel != null)) {
            name = wechatUserModel.getNicknae();
        }
        this.name.setText(name);
        ImageController.setImageThumbnail(getContext(), head, userImage, R.drawable.ic_default_avatar);
        updateMessageCount();
    }

    /**
     * LoginTask
     */
    @AnalystInstrumented
    class WeChatLoginTask extends AsyncTask<Object, Void, Integer> implements TraceFieldInterface {
        /**
         * The authorization code from onResp, sent with the login request.
         */
        private String code;

        WeChatLoginTask(String code) {
            this.code = code;
        }

        /**
         * Only starts the login request and returns 1 at once; the outcome is handled in the
         * callbacks below.
         */
        @Override
        protected Integer doInBackground(Object... params) {
            //登录请求
            LoginRequest.wechatLogin(context, new LoginRequest.LoginInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    showWaitDialog();
                    //保存登录信息并设置登录认证

                    int result = LoginController.saveWechatDataAndSetAuth(context, response, false);
                    // Result 2001 leads to the first toast, a fresh WeChat profile request, a
                    // closed dialog and re-enabled views; result 2000 leads to a closed dialog and
                    // the second toast.
                    if (2001 == result) {
                        ToastUtil.showToastShort(context, "绑定成功");
                        updateWeChatBind();
                        hideWaitDialog();
                        enableViews();
                    } else if (2000 == result) {
                        hideWaitDialog();
                        ToastUtil.showToastShort(context, "你已绑定");
                    }
                }

                // On a request error the dialog is closed, the views are re-enabled, and the
                // Volley error is logged and shown as a snack on parentView.
                @Override
                public void onError(int responseStatusCode, VolleyError error) {
                    hideWaitDialog();
                    enableViews();
                    VolleyUtils.showVolleyErrorLogAndSnack(baseActivity, parentView, error);
                }
            }, code);
            return 1;
        }
    }
}
