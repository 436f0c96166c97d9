/*
 * Shows the signed-in user's account hub: a profile header and a list of property rows, each of
 * which opens a detail screen or web page, or shows a login alert. On every resume it first paints
 * values cached in per-user preferences (basic account, balance, invoice balance, stored member
 * card response) and then sends server requests. Their onSuccess callbacks save the fresh data
 * back into those preferences and repaint the same rows, so the next resume starts from the latest
 * values. Guest users get placeholder values, no requests and, on most rows, a login alert. The
 * announcement badge is refreshed on resume and on message 174, and the settings badge follows an
 * update check except in market builds.
 */
package cn.norvero.bdlsspace.modules.user.fragments;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.NavigationController;
import cn.norvero.bdlsspace.controllers.UpdateController;
import cn.norvero.bdlsspace.modules.announcements.fragments.FragmentAnnouncements;
import cn.norvero.bdlsspace.modules.favorites.fragments.FragmentFavoritesHome;
import cn.norvero.bdlsspace.modules.memberCard.fragments.FragmentMemberCard;
import cn.norvero.bdlsspace.modules.memberCard.fragments.FragmentNotBindedCard;
import cn.norvero.bdlsspace.modules.memberCard.models.MemberCardModel;
import cn.norvero.bdlsspace.modules.memberCard.parsers.MemberCardParser;
import cn.norvero.bdlsspace.modules.memberCard.storage.MemberCardPreferences;
import cn.norvero.bdlsspace.modules.members.views.BasicMemberView;
import cn.norvero.bdlsspace.modules.orders.fragments.FragmentMyOrders;
import cn.norvero.bdlsspace.modules.orders.fragments.FragmentMyRoomOrders;
import cn.norvero.bdlsspace.modules.profile.views.TextWithDescAccountProperty;
import cn.norvero.bdlsspace.modules.settings.fragments.FragmentSettings;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;
import cn.norvero.bdlsspace.network.serverRequests.UpdateRequest;
import cn.norvero.bdlsspace.network.serverRequests.UserAccountRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.AppUtils;
import cn.norvero.bdlsspace.utils.BuildUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.FeaturesModel;
import com.caltevan.models.UserAccountModel;
import com.caltevan.network.parsers.AppParser;
import com.caltevan.network.parsers.UserAccountParser;
import com.caltevan.utils.MemberAvatarController;
import com.caltevan.utils.SandboxPreferences;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;
import com.caltevan.utils.json.JsonUtils;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for the account manager tab.
 *
 */
@AnalystInstrumented
public class FragmentAccountManager extends BaseFragment implements View.OnClickListener {
    /**
     * Per-user store created in onCreate from the current username; it caches the balance, invoice
     * balance, basic account, invoice feature, announcements count and update flag that the rows
     * are painted from. It must exist before onResume reads it, and getAnnouncementsCount guards
     * against it still being null.
     */
    private SandboxPreferences sandboxPreferences;

    /**
     * Root scroll container; findViews gives it an overscroll effect.
     */
    private ScrollView sv_main;

    /**
     * Current user views.
     */
    // Basic account information.
    private BasicMemberView bmv_current_user;

    /**
     * other views.
     */

    private TextWithDescAccountProperty twdap_my_evaluations, twdap_my_favorites;

    // balance
    private TextWithDescAccountProperty twdap_balance, twdap_fapiaos;
    // member card
    private TextWithDescAccountProperty twdap_member_card;

    /**
     * Bound in findViews and given a click listener, but onClick has no case for its id, so a tap
     * only produces the trace enter/exit pair.
     */
    private TextWithDescAccountProperty twdap_bank_card;

    /**
     * twdap_set_password is bound to R.id.twdap_change_password, so its click arrives under that
     * id in onClick, not under a set_password id.
     */
    private TextWithDescAccountProperty twdap_set_password, twdap_bind_email, twdap_bind_phone;

    private TextWithDescAccountProperty twdap_orders, twdap_used_rooms, twdap_notifications, twdap_about;

    private TextWithDescAccountProperty twdap_settings;

    /**
     * Makes a bundle to construct.
     *
     * @return A bundle to construct.
     */
    public static Bundle makeArguments() {
        // Returns an empty bundle; nothing in this fragment reads its arguments.
        return new Bundle();
    }

    // Lifecycle

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message 174 is handled; any other what value is ignored.
        switch (msg.what) {
            // announcements count changed
            case 174:
                updateAnnouncementCount();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoping the preferences by username keeps each user's cached values separate; they are
        // created here so they exist before the first onResume.
        sandboxPreferences = SandboxPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.title_account_manager);
        // Order matters: the badge and updateViews paint cached values at once, then refreshData
        // sends requests whose callbacks overwrite those values when they succeed.
        updateAnnouncementCount();
        updateViews();
        refreshData();
    }

    @Override
    protected void findViews(View view) {
        sv_main = (ScrollView) view.findViewById(R.id.sv_main);
        OverScrollDecoratorHelper.setUpOverScroll(sv_main);

        bmv_current_user = (BasicMemberView) view.findViewById(R.id.bmv_current_user);
        twdap_my_evaluations = (TextWithDescAccountProperty) view.findViewById(R.id.twdap_my_evaluations);
        twdap_my_favorites = (TextWithDescAccountProperty) view.findViewById(R.id.twdap_my_favorites);

        twdap_balance = (TextWithDescAccountProperty) view.findViewById(R.id.twdap_balance);
        twdap_fapiaos = (TextWithDescAccountProperty) view.findViewById(R.id.twdap_fapiaos);

        twdap_member_card = (TextWithDescAccountProperty) view.findViewById(R.id.twdap_member_card);
        twdap_bank_card = (TextWithDescAccountProperty) view.findViewById(R.id.twdap_bank_card);

        twdap_set_password = (TextWithDescAccountProperty) view.findViewById(R.id.twdap_change_password);

        twdap_bind_email = (TextWithDescAccountProperty) view.findViewById(R.id.twdap_bind_email);
        twdap_bind_phone = (TextWithDescAccountProperty) view.findViewById(R.id.twdap_bind_phone);

        twdap_orders = (TextWithDescAccountProperty) view.findViewById(R.id.twdap_orders);
        twdap_used_rooms = (TextWithDescAccountProperty) view.findViewById(R.id.twdap_used_rooms);

        twdap_notifications = (TextWithDescAccountProperty) view.findViewById(R.id.twdap_notifications);

        twdap_about = (TextWithDescAccountProperty) view.findViewById(R.id.twdap_about);

        twdap_settings = (TextWithDescAccountProperty) view.findViewById(R.id.twdap_settings);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Every row and the header use this fragment as their listener; onClick tells them apart
        // by view id.
        ViewController.setListener(bmv_current_user, this);

        ViewController.setListener(twdap_my_evaluations, this);
        ViewController.setListener(twdap_my_favorites, this);

        ViewController.setListener(twdap_balance, this);
        ViewController.setListener(twdap_fapiaos, this);

        ViewController.setListener(twdap_member_card, this);
        ViewController.setListener(twdap_bank_card, this);

        ViewController.setListener(twdap_set_password, this);

        ViewController.setListener(twdap_bind_email, this);
        ViewController.setListener(twdap_bind_phone, this);

        ViewController.setListener(twdap_orders, this);
        ViewController.setListener(twdap_used_rooms, this);

        ViewController.setListener(twdap_notifications, this);

        ViewController.setListener(twdap_about, this);

        ViewController.setListener(twdap_settings, this);
    }

    // Update views.

    protected void updateViews() {
        // Guest branch: placeholder name, zero balances and temporary member card text; no cached
        // values are read and no update check is sent.
        if (isGuestUser()) {
            bmv_current_user.setName(resources.getString(R.string.str_guest_user));
            bmv_current_user.setDesc("");

            updateBalance("0.00");
            updateInvoiceBalance(0);

            twdap_member_card.setDesc(resources.getString(R.string.str_temporary));
        } else {
            // Signed-in branch paints the last saved values right away, so the rows show data
            // before refreshData's responses come in.
            updateCurrentUser(sandboxPreferences.getUserBasicAccount());
            updateBalance(sandboxPreferences.getBalance());
            updateInvoiceBalance(sandboxPreferences.getInvoiceBalance());

            // Re-parses the member card JSON saved by the get_member_card callback, so the card
            // row shows its last known status without waiting for the network.
            processGetMemberCardResponse(MemberCardPreferences.getInstance(context, CurrentSession.getCurrentUserUsername()).getMemberCardResponse());
            // update apps
            UpdateRequest.checkUpdates(activity, this, AppUtils.getAppCanonicalVersionName(), "sandbox");
            // Paints the settings badge from the stored flag now; the TAG_CHECK_UPDATES callback
            // repaints it once the check returns.
            updateSettingsUI();
        }
    }

    /**
     * Updates current balance.
     */
    protected void updateBalance(String balance) {
        // The balance string goes into the format resource unchanged, e.g. "0.00" from the guest
        // path or the raw "balance" field from the server.
        twdap_balance.setName(resources.getString(R.string.str_balance_with_format, balance));
    }

    /**
     * Updates fapiaos balance.
     *
     * @param balance
     */
    protected void updateInvoiceBalance(float balance) {
        // The float is formatted by StringUtil with two decimal positions before being placed in
        // the str_fapiaos_desc resource.
        twdap_fapiaos.setDesc(resources.getString(R.string.str_fapiaos_desc, StringUtil.getTwoDecimalPositionFormattedString(balance)));
    }

    /**
     * Updates current user basic profile.
     *
     * @param profile
     */
    protected void updateCurrentUser(UserAccountModel profile) {
        // A null profile, for example when no account has been cached yet, clears the header and
        // puts both bind rows back to their prompt texts.
        if (profile == null) {
            bmv_current_user.setUserAvatarUrl(null);
            bmv_current_user.setName("");
            bmv_current_user.setDesc("");

            twdap_bind_email.setDesc(R.string.str_set_email_desc);
            twdap_bind_phone.setDesc(R.string.str_bind_phone_desc);
        } else {
            // The avatar URL is built from the session's REST user id, not from the profile passed
            // in.
            bmv_current_user.setUserAvatarUrl(MemberAvatarController.largeUrl(CurrentSession.getCurrentRestUserId()));
            bmv_current_user.setName(profile.getName());

            String email = profile.getEmail();

            // TextUtils.isEmpty treats null and "" alike, so a missing email shows the set-email
            // prompt on the row and the no-email text in the header.
            if (TextUtils.isEmpty(email)) {
                twdap_bind_email.setDesc(R.string.str_set_email_desc);
                bmv_current_user.setDesc(R.string.str_no_email_binded);
            } else {
                twdap_bind_email.setDesc(email);
                bmv_current_user.setDesc(email);
            }

            // Phone only changes the bind-phone row; the header description stays based on the
            // email.
            String phone = profile.getPhone();
            if (TextUtils.isEmpty(phone)) {
                twdap_bind_phone.setDesc(R.string.str_bind_phone_desc);
            } else {
                twdap_bind_phone.setDesc(phone);
            }
        }
    }

    /**
     * Three outcomes become two texts: a null parse result and any status other than authed both
     * show the not-bound description, and only an authed card shows the member card description.
     */
    protected void processGetMemberCardResponse(JSONObject response) {
        MemberCardModel card = MemberCardParser.parseMemberCard(response);
        if (card == null) {
            twdap_member_card.setDesc(R.string.str_member_card_not_binded_desc);
        } else if (card.getStatus() != MemberCardModel.MemberCardStatus.authed) {
            twdap_member_card.setDesc(R.string.str_member_card_not_binded_desc);
        } else {
            twdap_member_card.setDesc(R.string.str_member_card_desc);
        }
    }

    /**
     * Sends four independent requests for signed-in users only; onSuccess matches each response by
     * its tag, stores it and repaints only that row.
     */
    protected void refreshData() {
        if (!isGuestUser()) {
            UserAccountRequests.getUserBalance(activity, this);
            UserAccountRequests.getUserInvoiceBalance(activity, this);
            UserAccountRequests.getMemberCard(activity, this);

            UserAccountRequests.getUserBasicAccount(activity, this);
        }
    }


    // ************************************* View Click Listener **************************************************

    @Override
    public void onClick(View v) {
        // Each path out of this method must call onClickEventExit exactly once: early returns call
        // it before returning, and every break reaches the call at the end. New cases must keep
        // this pairing.
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.bmv_current_user:
                // Guests are stopped here with a login alert; signed-in users open the profile
                // screen with no arguments.
                if (isGuestUser()) {
                    showLoginAlert();
                    EventTraceAnalyst.onClickEventExit();
                    return;
                } else {
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentUserProfile.class.getName(), null, true);
                }
                break;
            case R.id.twdap_my_evaluations:
                // For signed-in users this case opens nothing; only guests see a reaction (the
                // login alert).
                if (isGuestUser()) {
                    showLoginAlert();
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }
                break;
            case R.id.twdap_my_favorites:
                if (isGuestUser()) {
                    showLoginAlert();
                    EventTraceAnalyst.onClickEventExit();
                    return;
                } else {
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentFavoritesHome.class.getName(),
                            FragmentFavoritesHome.makeArguments(), true);
                }

                break;
            case R.id.twdap_balance:
                if (isGuestUser()) {
                    showLoginAlert();
                    EventTraceAnalyst.onClickEventExit();
                    return;
                } else {
                    // Balance opens a web view at the URL from UserAccountRequests, titled with
                    // R.string.title_webview.
                    NavigationController.goToWebView(context, R.string.title_webview, UserAccountRequests.getUserBalanceWebPageUrl());
                }
                break;
            case R.id.twdap_fapiaos:
                if (isGuestUser()) {
                    showLoginAlert();
                    EventTraceAnalyst.onClickEventExit();
                    return;
                } else {
                    // go to invoice page
                    FeaturesModel feature = sandboxPreferences.getInvoiceFeature();
                    // The invoice page opens only when all three checks pass: a feature is cached,
                    // its URL is not empty, and isReady() is true; a failure at any step shows the
                    // feature-not-available toast. The web view gets the URL and the str_fapiaos
                    // title.
                    if (feature == null) {
                        displayFeatureNotAvailableError();
                        EventTraceAnalyst.onClickEventExit();
                        return;
                    } else {
                        String url = feature.getUrl();
                        if (TextUtils.isEmpty(url)) {
                            displayFeatureNotAvailableError();
                            EventTraceAnalyst.onClickEventExit();
                            return;
                        } else {
                            if (feature.isReady()) {
                                DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(),
                                        FragmentWebView.makeArguments(url, getString(R.string.str_fapiaos), false, null), true);
                            } else {
                                displayFeatureNotAvailableError();
                                EventTraceAnalyst.onClickEventExit();
                                return;
                            }
                        }
                    }
                }
                break;
            case R.id.twdap_member_card:
                if (isGuestUser()) {
                    showLoginAlert();
                    EventTraceAnalyst.onClickEventExit();
                    return;
                } else {
                    // The target screen depends on isAuthUser(), not on the cached card status
                    // that sets this row's text.
                    if (!isAuthUser()) {
                        DetailActivityNoCollapsing.openWithFragment(context, FragmentNotBindedCard.class.getName(),
                                FragmentNotBindedCard.makeArguments(R.string.str_member_card), true);
                    } else {
                        DetailActivityNoCollapsing.openWithFragment(context, FragmentMemberCard.class.getName(),
                                FragmentMemberCard.makeArguments(), true);
                    }
                }
                break;
            case R.id.twdap_change_password:
                if (isGuestUser()) {
                    showLoginAlert();
                    EventTraceAnalyst.onClickEventExit();
                    return;
                } else {
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentChangePasswordStepOne.class.getName(), null, true);
                }
                break;
            case R.id.twdap_bind_email:
                if (isGuestUser()) {
                    showLoginAlert();
                    EventTraceAnalyst.onClickEventExit();
                    return;
                } else {
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentBindEmail.class.getName(), null, true);
                }
                break;

            case R.id.twdap_bind_phone:
                if (isGuestUser()) {
                    showLoginAlert();
                    EventTraceAnalyst.onClickEventExit();
                    return;
                } else {
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentBindPhone.class.getName(), null, true);
                }
                break;
            case R.id.twdap_orders:
                if (isGuestUser()) {
                    showLoginAlert();
                    EventTraceAnalyst.onClickEventExit();
                    return;
                } else {
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentMyOrders.class.getName(), null, true);
                }
                break;
            case R.id.twdap_used_rooms:
                if (isGuestUser()) {
                    showLoginAlert();
                    EventTraceAnalyst.onClickEventExit();
                    return;
                } else {
                    DetailActivityNoCollapsing.openWithFragment(context, FragmentMyRoomOrders.class.getName(), null, true);
                }
                break;
            case R.id.twdap_notifications:
                // Unlike the other cases the guest branch does not return early; it falls through
                // to the trace exit at the end of the method.
                if (isGuestUser()) {
                    showLoginAlert();
                } else {
                    // The stored count is reset before the announcements screen opens, so the
                    // badge shows zero when onResume repaints it on return.
                    sandboxPreferences.resetAnnouncementsCount();

                    DetailActivityNoCollapsing.openWithFragment(context, FragmentAnnouncements.class.getName(), null, true);
                }
                break;
            // About and settings have no guest check; both are open to guests as well.
            case R.id.twdap_about:
                NavigationController.goToWebView(context, R.string.title_about, ServerRequest.getAboutUrl(AppUtils.getAppCanonicalVersionName()));
                break;
            case R.id.twdap_settings:
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentSettings.class.getName(), null, true);
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    /**
     * Shared by every failure path of the invoice row.
     */
    private void displayFeatureNotAvailableError() {
        ToastUtil.showToastShort(activity, R.string.sb_error_feature_not_available);
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {
        if ("TAG_CHECK_UPDATES".equals(tag)) {
            // Parses the returned app list, asks UpdateController whether an update is available
            // against the stored preferences, saves the result and repaints the settings badge
            // from it.
            sandboxPreferences.setIsUpdateAvailable(UpdateController.isUpdateAvailable(AppParser.parseApps(response), sandboxPreferences));

            updateSettingsUI();
        }
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {
        if ("TAG_GET_USER_BALANCE".equals(tag)) {
            // The balance is kept as the string the server sent and saved before display, so the
            // next updateViews shows the same text from the cache.
            String balance = JsonUtils.getString(response, "balance");
            sandboxPreferences.saveBalance(balance);

            updateBalance(balance);
        } else if ("TAG_GET_USER_INVOICE_BALANCE".equals(tag)) {
            // Read as a double and narrowed to float to match saveInvoiceBalance and
            // updateInvoiceBalance.
            float balance = (float) JsonUtils.getDouble(response, "balance");
            sandboxPreferences.saveInvoiceBalance(balance);

            updateInvoiceBalance(balance);
        } else if ("get_member_card".equals(tag)) {
            // The raw response is stored whole, so updateViews can parse it again through
            // processGetMemberCardResponse on later resumes.
            MemberCardPreferences.getInstance(context, CurrentSession.getCurrentUserUsername()).saveMemberCardResponse(response);

            processGetMemberCardResponse(response);
        } else if ("TAG_GET_USER_BASIC_ACCOUNT".equals(tag)) {
            // The raw JSON is cached for getUserBasicAccount on the next resume; the parsed model
            // repaints the header and the bind rows now.
            sandboxPreferences.saveUserBasicAccount(response);

            UserAccountModel profile = UserAccountParser.parseUserBasicAccount(response);
            updateCurrentUser(profile);
        }
    }

    /**
     * String responses are not used by this fragment.
     */
    @Override
    public void onSuccess(String tag, Object object, String response) {
    }

    private void updateAnnouncementCount() {
        // Skips guests, and skips the update when findViews has not bound the row yet.
        if (!isGuestUser() && twdap_notifications != null) {
            twdap_notifications.setNotificationCount(getAnnouncementsCount());
        }
    }

    public int getAnnouncementsCount() {
        // Returns 0 until onCreate has created the preferences.
        return sandboxPreferences == null ? 0 : sandboxPreferences.getAnnouncementsCount();
    }

    private void updateSettingsUI() {
        if (twdap_settings != null) {
            // Market builds never show the settings badge. Other builds show 1 when the stored
            // update flag is true and 0 when it is false.
            if (BuildUtils.isMarketBuild()) {
                twdap_settings.setNotificationCount(0);
            } else {
                if (sandboxPreferences.isUpdateAvailable()) {
                    twdap_settings.setNotificationCount(1);
                } else {
                    twdap_settings.setNotificationCount(0);
                }
            }
        }
    }
}
