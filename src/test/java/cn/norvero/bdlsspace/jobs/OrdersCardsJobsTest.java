/*
 * Robolectric tests for paged room orders, order history by status, member cards, red beans,
 * decoding in the QR scanner, and picking and showing a location. open starts a
 * DetailActivityNoCollapsing through the app's own openWithFragment and returns it with
 * AppHost.follow. shows and clickRow look for a text anywhere in an activity's decor view.
 * deliverToRunning and comeBack replay by hand the lifecycle calls the framework would make, a new
 * intent for a running screen and a pause followed by a resume. Several tests log in as different
 * users, so the data each expects depends on the phone number passed to AppHost.login.
 */
package cn.norvero.bdlsspace.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.norvero.bdlsspace.modules.redBeans.requests.BalanceRequests.EnumGetBeansType.LOGIN;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.norvero.bdlsspace.AppHost;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.controllers.QRController;
import cn.norvero.bdlsspace.modules.alerts.dialogs.SandboxBeansAlertDialog;
import cn.norvero.bdlsspace.modules.chat.activity.MyMapPickerActivity;
import cn.norvero.bdlsspace.modules.location.activities.LocationActivity;
import cn.norvero.bdlsspace.modules.members.fragments.FragmentMember;
import cn.norvero.bdlsspace.modules.memberCard.fragments.FragmentMemberCard;
import cn.norvero.bdlsspace.modules.memberCard.fragments.FragmentMemberCardInfoDetail;
import cn.norvero.bdlsspace.modules.memberCard.fragments.FragmentMyMemberCardInfoList;
import cn.norvero.bdlsspace.modules.orders.fragments.FragmentMyRoomOrders;
import cn.norvero.bdlsspace.modules.orders.fragments.FragmentOrderList;
import cn.norvero.bdlsspace.modules.orders.fragments.OrderHistoryFragment;
import cn.norvero.bdlsspace.modules.qrScaner.fragments.QRScannerFragment;
import cn.norvero.bdlsspace.modules.redBeans.fragment.FragmentBeansRecordList;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.zxing.decoding.CaptureActivityHandler;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.model.contentdata.LocationContentData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** Room orders and order history, member cards, red beans, the QR scanner, locations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class OrdersCardsJobsTest {

    /** Opens a screen with the opener the app's menus call. */
    private static DetailActivityNoCollapsing open(Activity from, Class<?> fragment, Bundle args) throws Exception {
        DetailActivityNoCollapsing.openWithFragment(from, fragment.getName(), args, true);
        // follow returns the activity that openWithFragment just started, cast to the known host
        // class.
        return (DetailActivityNoCollapsing) AppHost.follow();
    }

    /** The main screen's "mine" tab, once it shows its menu. */
    private static void mineTab(Activity main) throws Exception {
        main.findViewById(R.id.radiobutton_main_mine).performClick();
        // The menu is taken as built once its "Member card" text is on screen.
        assertTrue(AppHost.waitFor(() -> shows(main, "Member card")));
    }

    /** Taps the row that shows the text. */
    private static void clickRow(Activity a, String text) {
        View v = AppHost.findText(a.getWindow().getDecorView(), text);
        // The walk climbs parents from the matching text to the first view with a click listener,
        // so some ancestor must have one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static boolean shows(Activity a, String text) {
        return AppHost.findText(a.getWindow().getDecorView(), text) != null;
    }

    /**
     * The walk is depth-first and appends each TextView's text, including subclasses, before
     * visiting children. It fills and returns the same out list.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** What the system does for the already running main screen (it is opened again with new extras). */
    private static void deliverToRunning(Activity running) {
        // The next started intent must target the running screen's class, and it is handed to that
        // screen as a new intent rather than starting a second one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(running.getClass().getName(), intent.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(running, intent);
    }

    /** The user leaves a screen for another one and comes back to it. */
    private static void comeBack(Activity a) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Only a pause and a resume are replayed, with no stop in between.
        instrumentation.callActivityOnPause(a);
        instrumentation.callActivityOnResume(a);
    }

    // 37: my room orders come a page at a time; the order history lists orders by status
    @Test
    public void roomOrdersPagedAndOrderHistoryByStatus() throws Exception {
        Activity main = AppHost.login("13600136000", "sandbox123"); // 21 rooms in use
        DetailActivityNoCollapsing rooms = open(main, FragmentMyRoomOrders.class, null);
        RecyclerView list = (RecyclerView) rooms.findViewById(R.id.rv_items);
        assertTrue(AppHost.waitFor(() -> shows(rooms, "2030-07-01 09:00 - 18:00")));
        // The first page holds 20 of the 21 rooms.
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling near the end of the first page must load the next page, which brings the 21st
        // room.
        list.smoothScrollToPosition(19);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 21));
        list.scrollToPosition(20);
        assertTrue(AppHost.waitFor(() -> shows(rooms, "2030-07-21 09:00 - 18:00")));
        // the list learns its end: past the empty page, a scroll at the bottom says there is nothing more
        list.fling(0, 5000);
        assertTrue(AppHost.waitFor(AppHost::answered));
        list.fling(0, 5000);
        AppHost.waitForEquals(rooms.getString(R.string.str_nothing_more_to_show), ShadowToast::getTextOfLatestToast);
        // a search typed in the order history still holds when the next page comes
        DetailActivityNoCollapsing orders = open(main, OrderHistoryFragment.class, null);
        // The "all" page is the child fragment with no arguments; the status pages carry a status
        // argument.
        Fragment all = AppHost.screen(orders).getChildFragmentManager().getFragments().stream().filter(f -> f.getArguments() == null).findFirst().get();
        assertTrue(AppHost.waitFor(() -> shows(orders, "SB203007210061")));
        ((SearchView) all.getView().findViewById(R.id.sv_search)).setQuery("0061", false);
        RecyclerView found = (RecyclerView) all.getView().findViewById(R.id.rv_items);
        assertTrue(AppHost.waitFor(() -> found.getChildCount() == 1));
        // Flinging loads another page, but after the answer the filtered adapter still has one
        // item.
        found.fling(0, 5000); // the next page (SB203007010041) comes
        assertTrue(AppHost.waitFor(AppHost::answered));
        assertEquals(1, found.getAdapter().getItemCount());

        // The test logs in again as the default user for the web order page.
        main = AppHost.login();
        DetailActivityNoCollapsing web = open(main, FragmentWebView.class,
                FragmentWebView.makeArguments(AppHost.server.baseUrl() + "/m/order?id=3", null, false, null));
        // The page's JavaScript interface is taken from the WebView shadow under the name
        // "sandboxObject".
        Object bridge = shadowOf((WebView) web.findViewById(R.id.wb_main)).getJavascriptInterface("sandboxObject");
        Method toOrders = bridge.getClass().getMethod("goBackToOrderList");
        toOrders.setAccessible(true);
        // The method is called reflectively, as the page's script would call it.
        toOrders.invoke(bridge); // the order page's "my orders" link
        // The web screen finishes itself and asks for the main screen again, so deliverToRunning
        // hands that request to the running main screen.
        assertTrue(web.isFinishing());
        deliverToRunning(main);
        // The main screen, given the new intent, starts the order history.
        DetailActivityNoCollapsing history = (DetailActivityNoCollapsing) AppHost.follow();
        assertEquals(OrderHistoryFragment.class, AppHost.screen(history).getClass());
        AppHost.findText(history.getWindow().getDecorView(), history.getString(R.string.str_paid)).performClick();
        // Each status page must list its own order numbers; the checks below make sure no order
        // shows on a page with another status.
        assertTrue(AppHost.waitFor(() -> page(history, "paid").contains("SB201806020002") && page(history, "unpaid").contains("SB201806030003")
                && page(history, "completed").contains("SB201806010001") && page(history, "completed").contains("SB201805010004")));
        assertFalse(page(history, "paid").contains("SB201806030003"));
        assertFalse(page(history, "unpaid").contains("SB201806010001"));
        assertFalse(page(history, "completed").contains("SB201806030003"));
    }

    /** What the order history's page of that status shows. */
    private static List<String> page(Activity history, String status) {
        List<String> shown = new ArrayList<>();
        for (Fragment page : AppHost.screen(history).getChildFragmentManager().getFragments()) {
            Bundle args = page.getArguments();
            // Pages without a view or without arguments, such as the "all" page, are skipped.
            if (page.getView() != null && args != null && status.equals(args.getString(FragmentOrderList.PARAM_STATUS))) texts(page.getView(), shown);
        }
        return shown;
    }

    // 38: member cards: the list, a card's detail, reporting the member card lost
    @Test
    public void memberCardsListDetailAndReportLost() throws Exception {
        Activity main = AppHost.login();
        mineTab(main);
        clickRow(main, "Member card");
        DetailActivityNoCollapsing cards = (DetailActivityNoCollapsing) AppHost.follow();
        assertEquals(FragmentMyMemberCardInfoList.class, AppHost.screen(cards).getClass());
        // The list must show both the card's name and its number.
        assertTrue(AppHost.waitFor(() -> shows(cards, "Shanghai Flex") && shows(cards, "8800000001")));

        clickRow(cards, "Shanghai Flex");
        DetailActivityNoCollapsing detail = (DetailActivityNoCollapsing) AppHost.follow();
        assertEquals(FragmentMemberCardInfoDetail.class, AppHost.screen(detail).getClass());
        assertTrue(AppHost.waitFor(() -> shows(detail, "Shanghai Flex")));

        // The member card view is clicked on the card list activity, not on the detail screen
        // opened above.
        cards.findViewById(R.id.relative_membar_card).performClick();
        DetailActivityNoCollapsing card = (DetailActivityNoCollapsing) AppHost.follow();
        assertEquals(FragmentMemberCard.class, AppHost.screen(card).getClass());
        assertTrue(AppHost.waitFor(() -> shows(card, card.getString(R.string.str_card_number, "8800000001"))));
        card.findViewById(R.id.twdap_block_card).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) ask).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The success dialog is a dialog other than the confirmation that holds the success text.
        AppHost.dialog(d -> d != ask && AppHost.findText(d.getWindow().getDecorView(), card.getString(R.string.sb_member_card_report_loss_success)) != null);
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_info).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.twdap_block_card).getVisibility());
        // The server's card data must now show the card as lost, not only the screen.
        assertTrue(AppHost.api("/client/user/card", null).contains("\"status\":\"lossed\""));
    }

    // 38, a user with no member cards (user 2): the empty list, and no purchase record in the menu
    // whether the answer comes before or after the menu (the menu is built again after it).
    @Test
    public void noMemberCardsNoPurchaseRecord() throws Exception {
        Activity main = AppHost.login("13900139000", "sandbox123");
        mineTab(main);
        clickRow(main, "Member card");
        Activity cards = AppHost.follow();
        ActionBar bar = ((AppCompatActivity) cards).getSupportActionBar();
        // The empty banner must show, and the up arrow must be set by the menu being built.
        assertTrue(AppHost.waitFor(() -> cards.findViewById(R.id.tv_empty_banner).isShown()
                && (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0));
        assertNull(cards.findViewById(R.id.purchas_recoder));
        // The menu built again after the answer, as coming back to the screen does (it sets the up arrow).
        bar.setDisplayHomeAsUpEnabled(false);
        cards.invalidateOptionsMenu();
        assertTrue(AppHost.waitFor(() -> (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0));
        // The purchase record is still absent after that second build.
        assertNull(cards.findViewById(R.id.purchas_recoder));
    }

    // 39: red beans: their popup on the tab being opened, the balance, the records, and the mall link
    @Test
    public void redBeansRecordsBalanceAndMall() throws Exception {
        Activity main = AppHost.login();
        // A login beans alert for 5 beans is sent through the XMPP service controller before the
        // mine tab opens.
        XMPPServiceController.sendToServiceCurrentClient(XMPPServiceController.createBeansShareLoginRegisterAlert(LOGIN, 5));
        mineTab(main);
        // The dialog's base context must be the main screen, so the popup shows over that screen.
        AppHost.dialog(d -> d instanceof SandboxBeansAlertDialog && ((ContextWrapper) d.getContext()).getBaseContext() == main);
        String balance = AppHost.beans();
        main.findViewById(R.id.chidou).performClick();
        DetailActivityNoCollapsing beans = (DetailActivityNoCollapsing) AppHost.follow();
        assertEquals(FragmentBeansRecordList.class, AppHost.screen(beans).getClass());
        // The record list must show the balance read just before, along with the register and
        // share records.
        assertTrue(AppHost.waitFor(() -> shows(beans, balance) && shows(beans, "register") && shows(beans, "share")));
        assertTrue(shows(beans, "100"));
        assertTrue(shows(beans, "20"));

        beans.findViewById(R.id.tv_duiba).performClick();
        // A one-element array lets the polled lambda keep the activity it found.
        Activity[] mall = new Activity[1];
        assertTrue(AppHost.waitFor(() -> (mall[0] = AppHost.follow()) != null));
        // The mall URL carries user id 1 and the current bean balance. For example, a balance of
        // "125" gives ".../m/mall?uid=1&credits=125".
        AppHost.waitForEquals(AppHost.server.baseUrl() + "/m/mall?uid=1&credits=" + balance,
                () -> shadowOf((WebView) mall[0].findViewById(R.id.wb_main)).getLastLoadedUrl());
    }

    // 40: the scanner turns a decoded member code into that member's profile, a web address into the web view
    @Test
    public void scanMemberCodeAndWebAddress() throws Exception {
        // The phone is on silent: Robolectric can't play the beep's raw-resource file descriptor on this JDK.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Activity main = AppHost.login();
        DetailActivityNoCollapsing scanner = open(main, QRScannerFragment.class, QRScannerFragment.makeArguments());
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that adds or removes callbacks does not
        // change the list being walked.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            // Each callback sees the surface created and then changed to 480x640, after which the
            // fragment has a decode handler.
            callback.surfaceChanged(holder, 0, 480, 640); // the camera preview is up
        }
        Handler decoder = ((QRScannerFragment) AppHost.screen(scanner)).getHandler();
        assertNotNull(decoder);
        // DECODE_SUCCEEDED is a private static field, read reflectively to get the message code
        // the handler acts on.
        Field succeeded = CaptureActivityHandler.class.getDeclaredField("DECODE_SUCCEEDED");
        succeeded.setAccessible(true);
        int decoded = succeeded.getInt(null);

        // An empty decoded text is turned down with the scan error toast.
        decoder.obtainMessage(decoded, new Result("", null, null, BarcodeFormat.QR_CODE)).sendToTarget();
        AppHost.waitForEquals(scanner.getString(R.string.toast_scan_errormsg), ShadowToast::getTextOfLatestToast);

        // The member code is built with the app's own QRController for member id "3", on the
        // mobile web base URL.
        String memberCode = QRController.compileMemberQRContentById(ServerRequest.getMobileWebUriBuilder().toString(), "3");
        decoder.obtainMessage(decoded, new Result(memberCode, null, null, BarcodeFormat.QR_CODE)).sendToTarget();
        DetailActivityNoCollapsing[] member = new DetailActivityNoCollapsing[1];
        assertTrue(AppHost.waitFor(() -> (member[0] = (DetailActivityNoCollapsing) AppHost.follow()) != null));
        assertEquals(FragmentMember.class, AppHost.screen(member[0]).getClass());
        assertTrue(AppHost.waitFor(() -> shows(member[0], "Zhang Min")));

        // The scanner is paused and resumed; it is expected to make a new handler, which is read
        // again before use.
        comeBack(scanner);
        assertTrue(AppHost.waitFor(() -> ((QRScannerFragment) AppHost.screen(scanner)).getHandler() != null));
        decoder = ((QRScannerFragment) AppHost.screen(scanner)).getHandler();
        decoder.obtainMessage(decoded, new Result("https://www.example.org/coffee", null, null, BarcodeFormat.QR_CODE)).sendToTarget();
        Activity[] web = new Activity[1];
        assertTrue(AppHost.waitFor(() -> (web[0] = AppHost.follow()) != null));
        // The web view loads the scanned address with "?lang=en" appended.
        AppHost.waitForEquals("https://www.example.org/coffee?lang=en", () -> shadowOf((WebView) web[0].findViewById(R.id.wb_main)).getLastLoadedUrl());
    }

    // 41: a place is picked on the map and sent back, and a received place is shown (chat map and location screen)
    @Test
    public void pickAndShowLocation() throws Exception {
        Activity main = AppHost.login();
        Intent pickIntent = new Intent(main, MyMapPickerActivity.class);
        // With sendLocation true, the picker is in pick mode and shows a send button.
        pickIntent.putExtra("sendLocation", true);
        MyMapPickerActivity picker = AppHost.launch(MyMapPickerActivity.class, pickIntent);
        TextView address = (TextView) picker.findViewById(R.id.tv_picker_address);
        View send = picker.findViewById(R.id.tv_picker_send);
        // Send is enabled only once the screen has the phone's own address.
        assertTrue(AppHost.waitFor(() -> send.isEnabled()));
        assertEquals("北京市东城区东长安街", address.getText().toString()); // where the phone is
        BaiduMap map = ((MapView) picker.findViewById(R.id.bmv_picker)).getMap();
        // Setting the map status by code stands for the user dragging the map.
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(39.93, 116.40), 17f)); // the user drags the map
        // After the drag, the address line shows the coordinates formatted with the app's string
        // resource rather than a street.
        AppHost.waitForEquals(picker.getString(R.string.jmessage_location_coordinates, 39.93, 116.40), () -> address.getText().toString());
        send.performClick();
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result extras carry the picked latitude and longitude exactly, within 1e-9.
        assertEquals(39.93, picked.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(116.40, picked.getDoubleExtra("longitude", 0), 1e-9);

        Intent showIntent = new Intent(main, MyMapPickerActivity.class);
        // With sendLocation false, the picker shows the place given in the extras and hides send.
        showIntent.putExtra("sendLocation", false);
        showIntent.putExtra("latitude", 31.23);
        showIntent.putExtra("longitude", 121.47);
        showIntent.putExtra("mapview", 16);
        showIntent.putExtra("street", "188 Nanjing West Road");
        MyMapPickerActivity shown = AppHost.launch(MyMapPickerActivity.class, showIntent);
        assertEquals("188 Nanjing West Road", ((TextView) shown.findViewById(R.id.tv_picker_address)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.tv_picker_send).getVisibility());
        // The map is centred on the given latitude within 1e-9.
        assertEquals(31.23, ((MapView) shown.findViewById(R.id.bmv_picker)).getMap().getMapStatus().target.latitude, 1e-9);

        LocationActivity pickPlace = AppHost.launch(LocationActivity.class, new Intent(main, LocationActivity.class));
        // The text shows longitude first, then latitude, in brackets.
        String here = "[116.404,39.915]";
        assertTrue(AppHost.waitFor(() -> shows(pickPlace, here)));
        android.support.v7.widget.Toolbar bar = (android.support.v7.widget.Toolbar) pickPlace.findViewById(R.id.toolbar);
        // Send is triggered through the toolbar's menu item handler.
        pickPlace.onMenuItemClick(bar.getMenu().findItem(R.id.loc_send));
        // The result code the screen sets, 102, is checked as is, along with a non-null
        // location_result extra.
        assertEquals(102, shadowOf(pickPlace).getResultCode());
        assertNotNull(shadowOf(pickPlace).getResultIntent().getStringExtra("location_result"));

        Intent received = new Intent(main, LocationActivity.class);
        // The received place is passed as a LocationContentData with a name, an address and float
        // coordinates.
        received.putExtra("location_result", new LocationContentData("Sandbox Jing'an", "188 Nanjing West Road", 31.23f, 121.47f));
        LocationActivity showPlace = AppHost.launch(LocationActivity.class, received);
        // Showing a received place hides the places list and the send item.
        AppHost.waitForEquals(View.GONE, () -> showPlace.findViewById(R.id.places_list).getVisibility());
        assertFalse(((android.support.v7.widget.Toolbar) showPlace.findViewById(R.id.toolbar)).getMenu().findItem(R.id.loc_send).isVisible());
    }
}
