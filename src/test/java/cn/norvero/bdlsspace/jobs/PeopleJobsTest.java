/*
 * Robolectric tests drive the app's people and notification screens by clicking views and reading
 * their text, then check both the UI and the test server's API answers. Each step usually takes
 * the activity the previous click started through AppHost.follow or AppHost.next, so steps must
 * run in the order written. The small PhoneBook provider stands in for the device contacts, and
 * the private helpers wait for profile buttons, chat screens, dialogs and web pages to settle. The
 * push helper feeds JSON push payloads into the app as broadcasts, which lead to the order and
 * shop popups checked here.
 */
package cn.norvero.bdlsspace.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.norvero.bdlsspace.AppHost;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.controllers.MemberController;
import cn.norvero.bdlsspace.modules.alerts.dialogs.SandboxBeansAlertDialog;
import cn.norvero.bdlsspace.modules.alerts.dialogs.SandboxEvaluateAlertDialog;
import cn.norvero.bdlsspace.modules.alerts.dialogs.SandboxGuestAlertDialog;
import cn.norvero.bdlsspace.modules.alerts.dialogs.SandboxOrderAlertDialog;
import cn.norvero.bdlsspace.modules.alerts.dialogs.SandboxShopOrderAlertDialog;
import cn.norvero.bdlsspace.modules.chat.fragments.FragmentJMessageConversationList;
import cn.norvero.bdlsspace.modules.login.activities.LoginV3Activity;
import cn.norvero.bdlsspace.ui.activities.ChatActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.models.UserProfileModel;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.SandboxPreferences;
import com.caltevan.utils.SandboxPreferencesByUserId;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Friends, requests, phone book and profiles; pushes and the popups they lead to. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

    /** Friends and badge, accept a request, phone book, search and request, profiles of friend, stranger, me. */
    @Test
    public void friendsRequestsPhoneBookSearchAndProfiles() throws Exception {
        // Registering PhoneBook under the real contacts authority makes the app's contact queries
        // return its fixed rows, and granting READ_CONTACTS lets the app read them.
        ProviderInfo contacts = new ProviderInfo();
        contacts.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(PhoneBook.class).create(contacts);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity main = AppHost.login();
        // The conversation list is hosted inside a detail activity, so the next line takes that
        // activity as the page with the friends entry.
        DetailActivityNoCollapsing.openWithFragment(main, FragmentJMessageConversationList.class.getName(), null, true);
        Activity list = AppHost.follow();
        list.findViewById(R.id.view_my_friend).performClick();
        Activity friends = AppHost.follow();
        RecyclerView friendRows = friends.findViewById(R.id.rv_contact_list);
        // Both the single friend row and an invitation badge of "1" must appear before the rows
        // are read, because the list fills asynchronously.
        assertTrue(AppHost.waitFor(() -> friendRows.getChildCount() == 1
                && "1".equals(((TextView) friends.findViewById(R.id.tv_invitations_count)).getText().toString())));
        assertTrue(AppHost.text(friendRows).contains("[Zhang Min]"));

        // A friend's profile offers messaging and deleting; the send button then opens a chat with
        // that friend.
        friendRows.getChildAt(0).findViewById(R.id.bmv_item).performClick();
        Activity zhang = AppHost.follow();
        assertButtons(zhang, "send delete");
        zhang.findViewById(R.id.bt_send_message).performClick();
        assertChatWith("Zhang Min");

        friends.findViewById(R.id.buv_contact_request).performClick();
        Activity requests = AppHost.follow();
        RecyclerView requestRows = requests.findViewById(R.id.rv_contact_requests);
        assertTrue(AppHost.waitFor(() -> AppHost.text(requestRows).contains("[Li Wei] [Hi, we work in the same building.]")));
        // Accepting the first request changes its row to the added label, opens a chat, and adds
        // the person to the server's buddy list, and all three are checked.
        requestRows.getChildAt(0).findViewById(R.id.btn_action).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.text(requestRows).endsWith("[" + main.getString(R.string.str_contact_added) + "]")));
        assertChatWith("Li Wei");
        assertTrue(AppHost.api("/client/buddies", null).contains("\"name\":\"Li Wei\""));

        requests.findViewById(R.id.phonebook).performClick();
        Activity phoneBook = AppHost.follow();
        RecyclerView matched = phoneBook.findViewById(R.id.rv_contact_requests);
        // The provider returns four contacts, but only three rows appear, so the last phone number
        // matches no one on the server.
        assertTrue(AppHost.waitFor(() -> matched.getChildCount() == 3));
        String added = "] [" + main.getString(R.string.str_contact_added) + "]";
        // The whole row text is compared in order: the two people just handled show the added
        // label, and Chen Jie still offers the add action. The first argument makes a failure
        // print the actual text.
        assertTrue(AppHost.text(matched), AppHost.text(matched).contains("[Zhang Min] [Sandbox Xuhui" + added + " [l] [Li Wei] [Sandbox Jing'an" + added
                + " [c] [Chen Jie] [Sandbox Chaoyang] [" + main.getString(R.string.str_contact_add) + "]"));

        friends.findViewById(R.id.fab_add).performClick();
        Activity search = AppHost.follow();
        EditText query = search.findViewById(R.id.ce_search);
        // A search with no match must show the empty banner before the real search runs.
        query.setText("Nobody");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppHost.waitFor(() -> search.findViewById(R.id.tv_empty_banner).isShown()));
        query.setText("Chen");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.rv_contact_requests);
        // The list is checked for visibility as well as a row count, since it stays hidden while
        // the empty banner shows.
        assertTrue(AppHost.waitFor(() -> found.isShown() && found.getChildCount() == 1));
        found.getChildAt(0).findViewById(R.id.btn_action).performClick();
        assertTrue(AppHost.waitFor(() -> "好友申请已发送！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppHost.text(found).endsWith("[" + main.getString(R.string.str_contact_requested) + "]"));
        // The server must now hold a pending request from user 1 to user 4, matched by regex
        // because other fields sit between these.
        assertTrue(AppHost.api("/client/buddies/requests", null).matches(".*\"ask_user_id\":1,\"user_id\":4,.*\"status\":\"pending\".*"));

        // The same stranger's profile offers only the add button.
        found.getChildAt(0).findViewById(R.id.bmv_item).performClick();
        assertButtons(AppHost.follow(), "add");
        // Both ids are set to 1, the logged-in user, so the profile opened is one's own and shows
        // only the edit button.
        UserProfileModel me = new UserProfileModel();
        me.setId(1);
        me.setUser_id(1);
        MemberController.openMemberProfile(main, me, null);
        assertButtons(AppHost.follow(), "edit");
    }

    /** Beans and evaluation popups, room and shop order pushes, each opening its page; an opened push too. */
    @Test
    public void beansEvaluationAndPushPopupsOpenTheirScreens() throws Exception {
        // The user's first login of the day (whatever an earlier test did): the day's beans and evaluation popups are due.
        AppHost.server.newDay();
        // Dates kept per user id "1" are set to 0, both the general one and the one under
        // ORDER_EVALUATE, so neither popup counts as already shown today.
        SandboxPreferencesByUserId day = SandboxPreferencesByUserId.getInstance(RuntimeEnvironment.getApplication(), "1");
        day.saveDate(0);
        day.saveDefineDate(0, "ORDER_EVALUATE");
        Activity main = AppHost.login();
        SandboxBeansAlertDialog beans = popup(SandboxBeansAlertDialog.class);
        assertTrue(AppHost.text(beans.getWindow().getDecorView()).contains("[5]"));
        // The evaluate popup is expected only after switching to the mine tab, not at login with
        // the beans popup.
        main.findViewById(R.id.radiobutton_main_mine).performClick();
        SandboxEvaluateAlertDialog evaluate = popup(SandboxEvaluateAlertDialog.class);
        assertTrue(AppHost.text(evaluate.getWindow().getDecorView()).contains("[SB201806010001]"));
        evaluate.findViewById(R.id.btn_evaluate).performClick();
        assertTrue(page().contains("/m/evaluate?orderid=1"));
        // The beans popup stays open while the evaluation page loads, so its button can still be
        // clicked.
        beans.findViewById(R.id.btn_get_more_beans).performClick();
        assertTrue(page().contains("/beans"));

        // A received room-order push must show the order popup with the English alert and the
        // room's location, and hide the detail button.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\": \"product_order\", \"action\": \"start\", "
                + "\"order\": {\"id\": 2, \"order_number\": \"SB201806020002\"}, \"alert\": {\"en\": \"Starts soon\", \"zh\": \"即将开始\"}}");
        SandboxOrderAlertDialog order = popup(SandboxOrderAlertDialog.class);
        assertTrue(AppHost.text(order.getWindow().getDecorView()).startsWith(" [Garden meeting room: your booking starts soon]"
                + " [Shanghai, Sandbox Xuhui, A1, Garden meeting room]"));
        assertFalse(order.findViewById(R.id.btn_detail).isShown());
        order.findViewById(R.id.btn_renew).performClick();
        assertTrue(page().contains("orderid=2"));

        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\": \"shop\", \"action\": \"refunded\", "
                + "\"order\": {\"id\": 1, \"order_number\": \"SP201806050001\"}, \"alert\": {\"en\": \"Your order was refunded\", \"zh\": \"已退款\"}}");
        SandboxShopOrderAlertDialog shop = popup(SandboxShopOrderAlertDialog.class);
        assertTrue(AppHost.text(shop.getWindow().getDecorView()).contains("[Your order was refunded] [Order number: SP201806050001] [Latte Large x2]"));
        shop.findViewById(R.id.btn_detail).performClick();
        // The shop detail URL is compared exactly, including the English language parameter that
        // matches the English alert shown.
        assertEquals(AppHost.server.baseUrl() + "/food/order?ptype=order&lang=en&orderid=1", page());

        // A room-order push brings up its order popup only, not also a shop-order popup for the same id (shop order 1).
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\": \"product_order\", \"action\": \"start\", "
                + "\"order\": {\"id\": 1, \"order_number\": \"SB201806010001\"}, \"alert\": {\"en\": \"Starts soon\", \"zh\": \"即将开始\"}}");
        popup(SandboxOrderAlertDialog.class);
        // Waiting until the app's requests are answered lets a late shop popup appear before the
        // check that none is showing.
        assertTrue(AppHost.waitFor(AppHost::answered));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof SandboxShopOrderAlertDialog));

        // An opened notification is followed straight by page(), with no popup taken first, and
        // must still load the page for order 2.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\": \"product_order\", \"action\": \"end\", "
                + "\"order\": {\"id\": 2, \"order_number\": \"SB201806020002\"}}");
        assertTrue(page().contains("orderid=2"));
    }

    /** A guest gets the guest popup on the map, and its button leads to the login. */
    @Test
    public void asGuestThePopupLeadsToLogin() throws Exception {
        // The first-run flag is cleared and no credentials are stored, so launching starts as a
        // guest at the login screen.
        new SandboxPreferences(RuntimeEnvironment.getApplication()).setIsFirstRun(false);
        BstXMPPPreferences.getInstance(RuntimeEnvironment.getApplication()).removeUserCredentials(); // no one is logged in
        AppHost.bindServices();
        AppHost.launch(LoginV3Activity.class, null).findViewById(R.id.tv_guest_go).performClick();
        // The screen opened by the guest button is taken first, so the guest popup is looked for
        // after it starts.
        AppHost.next();
        popup(SandboxGuestAlertDialog.class).findViewById(R.id.btn_login).performClick();
        // The popup's login button must lead back to the login activity.
        assertEquals(LoginV3Activity.class, AppHost.next().getClass());
    }

    /** The device's phone book: Li Wei's number, Chen Jie's address, Zhang Min's number with the country code, a stranger. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{1L, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "139 0013 9000"});
            // Chen Jie appears through an email row, Zhang Min through a number with a country
            // code and spaces, so matching must handle both kinds.
            c.addRow(new Object[]{2L, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "chenjie@example.com"});
            c.addRow(new Object[]{3L, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "+86 137 0013 7000"});
            c.addRow(new Object[]{4L, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "021 5555 0000"});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as created, and the write methods below do
            // nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The buttons a member's profile shows once it has loaded (its requests answered). */
    private static void assertButtons(Activity member, String expected) throws Exception {
        // The check waits for both the loaded requests and the expected buttons, since buttons can
        // change once profile data arrives.
        assertTrue(AppHost.waitFor(() -> AppHost.answered() && expected.equals(buttons(member))));
    }

    private static String buttons(Activity member) {
        // Buttons are listed in a fixed order, add, send, delete, edit, so a friend's profile
        // gives "send delete" and the trim removes the leading space.
        StringBuilder sb = new StringBuilder();
        if (member.findViewById(R.id.bt_add_contact).isShown()) sb.append(" add");
        if (member.findViewById(R.id.bt_send_message).isShown()) sb.append(" send");
        if (member.findViewById(R.id.bt_delete_member).isShown()) sb.append(" delete");
        if (member.findViewById(R.id.bt_edit).isShown()) sb.append(" edit");
        return sb.toString().trim();
    }

    private static void assertChatWith(String name) throws Exception {
        // A one-element array holds the activity because the lambda cannot assign a local
        // variable.
        Activity[] chat = new Activity[1];
        // AppHost.follow is retried until it returns an activity, since the chat opens only after
        // the request or accept finishes.
        assertTrue(AppHost.waitFor(() -> (chat[0] = AppHost.follow()) != null));
        assertEquals(ChatActivityNoCollapsing.class, chat[0].getClass());
        // The chat text must start with " [name]", the leading space matching how AppHost.text
        // joins view texts.
        assertTrue(AppHost.waitFor(() -> AppHost.text(chat[0].getWindow().getDecorView()).startsWith(" [" + name + "]")));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T popup(Class<T> type) throws Exception {
        // The cast is unchecked, but it holds because AppHost.dialog is given the type's
        // isInstance test.
        return (T) AppHost.dialog(type::isInstance);
    }

    /** The address the next screen's web view loads. */
    private static String page() throws Exception {
        Activity web = AppHost.next();
        WebView view = AppHost.first(web.getWindow().getDecorView(), WebView.class);
        // The web view may start loading after the activity appears, so the URL is read only once
        // it is not null.
        assertTrue(AppHost.waitFor(() -> shadowOf(view).getLastLoadedUrl() != null));
        return shadowOf(view).getLastLoadedUrl();
    }

    private static void push(String action, String extra) throws Exception {
        // The JSON goes under the push library's extra key, and setPackage keeps the broadcast
        // within this app's receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra("cn.jpush.android.EXTRA", extra)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }
}
