/*
 * Robolectric tests of the main screen's discovery and mine tabs and of the account centre, run
 * with the h1400dp qualifier for a 1400dp-tall screen. Before each test, today's evaluation check
 * is recorded for user "1", so no evaluation popup comes up while screens open. Each test logs in
 * through AppHost, clicks views, and checks either which fragment the started activity hosts
 * (screen) or the URL its web view holds (webUrl). menuItemsOpenTheirScreens is shared by the mine
 * tab and the account centre: it walks the rows in on-screen order and compares them with an
 * ordered map of expected screens.
 */
package cn.norvero.bdlsspace.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.jpush.im.android.api.model.JMessageStore;
import cn.norvero.bdlsspace.AppHost;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.announcements.fragments.FragmentAnnouncements;
import cn.norvero.bdlsspace.modules.chat.fragments.FragmentJMessageConversationList;
import cn.norvero.bdlsspace.modules.evaluations.fragments.FragmentMyEvaluationsList;
import cn.norvero.bdlsspace.modules.favorites.fragments.FragmentFavoritesHome;
import cn.norvero.bdlsspace.modules.favorites.presenters.BasicFavoritePresenter;
import cn.norvero.bdlsspace.modules.memberCard.fragments.FragmentMyMemberCardInfoList;
import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuItemKey;
import cn.norvero.bdlsspace.modules.orders.fragments.FragmentMyRoomOrders;
import cn.norvero.bdlsspace.modules.paycode.fragment.FragmentSettingPayCode;
import cn.norvero.bdlsspace.modules.redBeans.fragment.FragmentBeansRecordList;
import cn.norvero.bdlsspace.modules.settings.fragments.FragmentSettings;
import cn.norvero.bdlsspace.modules.user.fragments.FragmentBindEmail;
import cn.norvero.bdlsspace.modules.user.fragments.FragmentBindPhone;
import cn.norvero.bdlsspace.modules.user.fragments.FragmentChangePasswordStepOne;
import cn.norvero.bdlsspace.modules.user.fragments.FragmentProfileAccountManager;
import cn.norvero.bdlsspace.modules.user.fragments.FragmentUserProfile;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.widget.MenuPopupWindowMore.PopMenuMoreItem;

import com.caltevan.utils.SandboxPreferencesByUserId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class MineJobsTest {

    /** The day's order-evaluation check is done (PeopleJobsTest covers its popup): none is asked for while screens open here. */
    @Before
    public void evaluationCheckedToday() {
        // The current time is saved for user id "1" under the "ORDER_EVALUATE" key.
        SandboxPreferencesByUserId.getInstance(RuntimeEnvironment.getApplication(), "1").saveDefineDate(System.currentTimeMillis(), "ORDER_EVALUATE");
    }

    // The discovery tab shows the stand-in's cards; a banner page and a card's picture each
    // open the web view on their own link.
    @Test
    public void discoveryCardsOpenTheWebView() throws Exception {
        Activity main = AppHost.login();
        main.findViewById(R.id.radiobutton_main_discovery).performClick();
        // The null check comes first because recycler_view may not exist before the discovery tab
        // has built its content.
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.recycler_view) != null
                && AppHost.text(main.findViewById(R.id.recycler_view)).contains("Thursday 19:00 in Jing'an")));
        View cards = main.findViewById(R.id.recycler_view);
        assertTrue(AppHost.text(cards).contains("Events"));
        ((ViewPager) cards.findViewById(R.id.vp_main)).getChildAt(0).performClick();
        // webUrl first checks that the opened screen hosts FragmentWebView, then reads the URL.
        assertTrue(webUrl(AppHost.follow()).contains("/m/spaces/2"));
        cards.findViewById(R.id.act_img).performClick();
        assertTrue(webUrl(AppHost.follow()).contains("/m/events/1"));
    }

    // The mine tab's header shows the stand-in's name, balance, beans, unread messages, orders
    // and bookmarks (again when the user comes back after adding a favourite), its shortcuts and each
    // menu item open their screens (WeChat: not installed here).
    @Test
    public void mineTabHeaderAndMenu() throws Exception {
        Activity main = AppHost.login();
        // Two texts from "u3" to "u1" are what make the unread count read "2" below.
        JMessageStore.sendText("u3", "u1", 0, "Lunch at noon?");
        JMessageStore.sendText("u3", "u1", 0, "Meeting room Sky is free");
        // The beans count is read up front, because the label has to show that same number inside
        // its fixed text.
        String beans = AppHost.beans();
        main.findViewById(R.id.radiobutton_main_mine).performClick();
        assertTrue(AppHost.waitFor(() -> ("邦豆" + beans + "颗").equals(label(main, R.id.chidou)) && "2".equals(label(main, R.id.message))));
        assertEquals("Demo User", label(main, R.id.user_name));
        assertEquals("余额200.00元", label(main, R.id.money));
        // The order count and bookmark count are waited for together. The bookmark count starts at
        // 0 so the favourite added below can move it to 1.
        assertTrue(AppHost.waitFor(() -> "4".equals(label(main, R.id.order)) && "0".equals(label(main, R.id.bookmark))));
        // The presenter is built directly, with null as its second argument, to add building 2 as
        // a favourite without going through the building screen.
        BasicFavoritePresenter favorite = new BasicFavoritePresenter(main, null);
        favorite.setObject("building");
        favorite.setObjectId(2);
        favorite.addFavorite();
        // Pausing and then resuming the main screen stands for the user coming back to it, which
        // must refresh the bookmark count.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(AppHost.waitFor(() -> "1".equals(label(main, R.id.bookmark))));
        // The empty loop drains every started activity, so each later follow returns only what the
        // shortcut click started.
        while (AppHost.follow() != null) {
        }
        // The shortcuts and screens arrays pair up by index. For example, the balance view
        // (R.id.money) opens FragmentWebView.
        int[] shortcuts = {R.id.user_head, R.id.chidou, R.id.message_container, R.id.bookmark_container, R.id.money};
        Class<?>[] screens = {FragmentUserProfile.class, FragmentBeansRecordList.class, FragmentJMessageConversationList.class,
                FragmentFavoritesHome.class, FragmentWebView.class};
        for (int i = 0; i < shortcuts.length; i++) {
            main.findViewById(shortcuts[i]).performClick();
            assertEquals(screens[i], screen(AppHost.follow()).getClass());
        }
        menuItemsOpenTheirScreens(main.findViewById(R.id.recycleview));
    }

    // On a user's first login, "Payment password" tapped on the mine tab's first frame, before
    // the account is answered (none cached yet), asks for a phone.
    @Test
    public void paymentPasswordBeforeTheAccountIsKnown() throws Exception {
        Activity main = AppHost.login("13700137000", "sandbox123");
        // The test waits until all answers have come, so the main screen has its menu before the
        // tab is opened.
        assertTrue(AppHost.waitFor(AppHost::answered)); // the main screen has kept the menu
        main.findViewById(R.id.radiobutton_main_mine).performClick();
        View decor = main.getWindow().getDecorView();
        // The decor view is measured and laid out at its current size by hand, so the menu's rows
        // exist on this first frame before anything else runs.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        for (View row : AppHost.withId(main.findViewById(R.id.recycleview), R.id.rl_container, new ArrayList<View>())) {
            // Every row whose text contains "Payment password" is clicked.
            if (AppHost.text(row).contains("Payment password")) row.performClick();
        }
        // Without a known account, the payment-password row leads to binding a phone instead of
        // setting the code.
        assertEquals(FragmentBindPhone.class, screen(AppHost.follow()).getClass());
    }

    // The account centre, from the map's "more" menu: header from the stand-in, its
    // profile, top-up and beans shortcuts, and its menu items.
    @Test
    public void accountCentre() throws Exception {
        Activity main = AppHost.login();
        String beans = AppHost.beans();
        ListView more = MapJobsTest.openMoreMenu(main);
        // The item is found by its key rather than by position; every item with that key is
        // clicked.
        for (int i = 0; i < more.getAdapter().getCount(); i++) {
            if (((PopMenuMoreItem) more.getAdapter().getItem(i)).getKey() == SandboxMenuItemKey.my_center) {
                more.performItemClick(more.getChildAt(i), i, i);
            }
        }
        Activity centre = AppHost.follow();
        assertEquals(FragmentProfileAccountManager.class, screen(centre).getClass());
        // The beans count and the balance are waited for together, since both come from the
        // account answer.
        assertTrue(AppHost.waitFor(() -> beans.equals(label(centre, R.id.tv_beans)) && "200.00".equals(label(centre, R.id.tv_balance))));
        assertEquals("Demo User", label(centre, R.id.tv_name));
        assertEquals("demo@example.com", label(centre, R.id.tv_email));
        centre.findViewById(R.id.relative_user_info).performClick();
        assertEquals(FragmentUserProfile.class, screen(AppHost.follow()).getClass());
        centre.findViewById(R.id.linear_charge).performClick();
        // The top-up shortcut opens the web view on a recharge page.
        assertTrue(webUrl(AppHost.follow()).contains("/m/recharge"));
        centre.findViewById(R.id.linear_beans).performClick();
        assertEquals(FragmentBeansRecordList.class, screen(AppHost.follow()).getClass());
        menuItemsOpenTheirScreens(centre.findViewById(R.id.profile_main_recycler));
    }

    /** Taps every menu row and order icon of the profile menu and checks the screen each opens. */
    private static void menuItemsOpenTheirScreens(View menu) throws Exception {
        // A LinkedHashMap keeps insertion order, so its keySet can be compared with the order in
        // which rows were seen.
        Map<String, Class<?>> expected = new LinkedHashMap<>();
        expected.put("My profile", FragmentUserProfile.class);
        expected.put("Announcements", FragmentAnnouncements.class);
        expected.put("My rooms", FragmentMyRoomOrders.class);
        expected.put("My evaluations", FragmentMyEvaluationsList.class);
        expected.put("Member card", FragmentMyMemberCardInfoList.class);
        expected.put("Payment password", FragmentSettingPayCode.class);
        expected.put("Change password", FragmentChangePasswordStepOne.class);
        expected.put("E-mail", FragmentBindEmail.class);
        expected.put("Phone", FragmentBindPhone.class);
        // A null entry means no screen is expected. Instead, a toast must show.
        expected.put("WeChat", null);
        expected.put("Settings", FragmentSettings.class);
        expected.put("Space orders", FragmentWebView.class);
        expected.put("Shop orders", FragmentWebView.class);
        List<View> rows = AppHost.withId(menu, R.id.rl_container, new ArrayList<View>());
        // Footer items are appended after the rl_container rows, so the two order entries come
        // last, as in the expected map.
        AppHost.withId(menu, R.id.ll_drawer_footer_item_layout, rows);
        List<String> seen = new ArrayList<>();
        for (View row : rows) {
            // The row's name is its first text, in the depth order AppHost.texts returns.
            String name = AppHost.texts(row).get(0);
            row.performClick();
            Activity opened = AppHost.follow();
            // get also returns null for a name missing from the map, which takes this branch. A
            // name that is not expected still fails the final order check.
            if (expected.get(name) == null) {
                assertNull(name, opened);
                assertEquals("WeChat is not installed on this phone", ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(name, expected.get(name), screen(opened).getClass());
                // Each opened screen is finished, so the next follow returns only the next row's
                // screen.
                opened.finish();
            }
            seen.add(name);
        }
        // This checks both that every expected row was seen and that the rows appear in the map's
        // order.
        assertEquals(new ArrayList<>(expected.keySet()), seen);
    }

    private static Object screen(Activity activity) {
        return AppHost.screen(activity);
    }

    private static String webUrl(Activity activity) {
        assertEquals(FragmentWebView.class, screen(activity).getClass());
        return ((WebView) activity.findViewById(R.id.wb_main)).getUrl();
    }

    private static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
