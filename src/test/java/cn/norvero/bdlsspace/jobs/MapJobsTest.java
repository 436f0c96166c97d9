/*
 * Robolectric tests that drive the logged-in main map screen through its real views: the room-type
 * tab strip, the BaiduMap markers, the filter dialog, the drawing sheet, the city picker and the
 * "more" popup menu. Each test starts from AppHost.login, acts by dispatching touch events or
 * clicks, and then checks the map's markers, the result line read by bottomText, and the
 * activities that get started. A screen that returns a result, such as the city picker or the
 * space list, is finished by the test, and returnResult then hands its result to the main screen.
 * tapTab touches a tab only once AppHost.answered holds, so a switch never overlaps requests still
 * in flight. openMoreMenu is package-visible because MapGuestJobsTest and MineJobsTest call it
 * too.
 */
package cn.norvero.bdlsspace.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.norvero.bdlsspace.AppHost;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buddies.fragments.FragmentContactSearch;
import cn.norvero.bdlsspace.modules.chat.fragments.FragmentJMessageChat;
import cn.norvero.bdlsspace.modules.chat.fragments.FragmentJMessageConversationList;
import cn.norvero.bdlsspace.modules.main.view.NavigationTabStrip;
import cn.norvero.bdlsspace.modules.orders.fragments.FragmentMyRoomOrders;
import cn.norvero.bdlsspace.modules.qrScaner.fragments.QRScannerFragment;
import cn.norvero.bdlsspace.modules.user.fragments.FragmentMyQRCodeNew;
import cn.norvero.bdlsspace.modules.user.fragments.FragmentProfileAccountManager;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.android.volley.RequestQueue;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.caltevan.network.requestServer.RequestServer;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    // Room-type tabs, the spaces as markers, a tapped marker's building and its rooms.
    @Test
    public void mapShowsRoomTypeTabsMarkersAndTheTappedBuildingsRooms() throws Exception {
        Activity main = AppHost.login();
        NavigationTabStrip tabs = main.findViewById(R.id.nts);
        // The titles come from the strip's private field through titles(), so the test waits until
        // all four are set before it checks their order.
        assertTrue(AppHost.waitFor(() -> titles(tabs).length == 4));
        assertArrayEquals(new String[]{"Office", "Meeting room", "Hot desk", "Others"}, titles(tabs));
        MapView mapView = main.findViewById(R.id.map_baidu);
        BaiduMap map = mapView.getMap();
        // The starting state is one counted marker. The result line gives the type, the count and
        // a distance.
        assertTrue(AppHost.waitFor(() -> map.getMarkers().size() == 1
                && bottomText(main).equals("1 offices within 15.7 km")));

        // A counted marker zooms in to the building's own marker; tapping that one shows the building.
        tap(mapView, map.getMarkers().get(0));
        // Tapping the counted marker must both zoom the map to exactly 15.65 and leave a single
        // marker, the building's own marker.
        assertTrue(AppHost.waitFor(() -> map.getMapStatus().zoom == 15.65f && map.getMarkers().size() == 1));
        // The marker is read again from map.getMarkers() because the counted one was replaced by
        // the zoom.
        tap(mapView, map.getMarkers().get(0));
        View panel = main.findViewById(R.id.view_room);
        assertTrue(AppHost.waitFor(() -> panel.getVisibility() == View.VISIBLE));
        List<String> shown = AppHost.texts(panel);
        // Passing shown.toString() as the message prints every text in the panel if one of the
        // three is missing.
        assertTrue(shown.toString(), shown.contains("Sandbox Chaoyang") && shown.contains("1 Guanghua Road, Chaoyang")
                && shown.contains("Office 2001"));

        // The new tab's markers replace the old ones; tap one of those.
        Object officeMarker = map.getMarkers().get(0);
        // Index 1 is "Meeting room" in the title order checked above.
        tapTab(tabs, 1);
        // Comparing the marker by identity with officeMarker shows it was replaced, not reused.
        // The room panel must also have closed.
        assertTrue(AppHost.waitFor(() -> bottomText(main).startsWith("1 meeting rooms") && panel.getVisibility() != View.VISIBLE
                && map.getMarkers().size() == 1 && map.getMarkers().get(0) != officeMarker));
        tap(mapView, map.getMarkers().get(0));
        assertTrue(AppHost.waitFor(() -> panel.getVisibility() == View.VISIBLE && AppHost.texts(panel).contains("Boardroom")));
    }

    // Draw an area, filter, search and the list of matching spaces.
    @Test
    public void drawFilterSearchAndListMatchingSpaces() throws Exception {
        Activity main = AppHost.login();
        BaiduMap map = ((MapView) main.findViewById(R.id.map_baidu)).getMap();
        // Moving to Shanghai changes the distance in the result line from 15.7 km to 14.2 km.
        chooseCity(main, "Shanghai");

        // The office filter's "Within 2 weeks" asks (for markers and rooms) for spaces free until today + 15 days.
        assertTrue(AppHost.waitFor(() -> bottomText(main).equals("1 offices within 14.2 km")));
        main.findViewById(R.id.view_filter_dialog).performClick();
        // getLatestDialog is the filter dialog the click just showed. It is reused below when the
        // dialog is reopened, so the test relies on the screen showing the same Dialog object
        // again.
        Dialog filterDialog = ShadowDialog.getLatestDialog();
        filterDialog.findViewById(R.id.rent_day_week).performClick();
        // requestQueue is a private static field, so it is read with get(null). A listener on it
        // records every queued request from the moment it is attached.
        Field queue = RequestServer.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        List<String> ends = new ArrayList<>();
        ((RequestQueue) queue.get(null)).addRequestEventListener((request, event) -> {
            // Only queued requests whose URL carries an "end=" parameter count, and only that
            // parameter's value is kept.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("end=")) {
                ends.add(Uri.parse(request.getUrl()).getQueryParameter("end"));
            }
        });
        // The list is checked right after this click with no wait, so both requests must be queued
        // during the click itself.
        filterDialog.findViewById(R.id.tv_select_close).performClick();
        // LocalDate.toString gives the ISO yyyy-MM-dd form. For example, the 1st of a 31-day month
        // becomes the 16th.
        String twoWeeks = LocalDate.now().plusDays(15).toString();
        // Exactly two values are expected; a third queued request with "end=" would fail the
        // check.
        assertEquals(Arrays.asList(twoWeeks, twoWeeks), ends);

        // Reset puts a chosen daily desk time slot back to unlimited.
        tapTab(main.findViewById(R.id.nts), 2);
        // Index 2 is "Hot desk"; its result line starts with the desk count.
        assertTrue(AppHost.waitFor(() -> bottomText(main).startsWith("2 desks")));
        main.findViewById(R.id.view_filter_dialog).performClick();
        filterDialog.findViewById(R.id.switch_watch_positon).performClick();
        filterDialog.findViewById(R.id.rent_desk_time_3).performClick();
        filterDialog.findViewById(R.id.tv_select_reset).performClick();
        // After reset the "unlimited" radio button is the one checked, even though slot 3 was
        // chosen just before.
        assertTrue(((RadioButton) filterDialog.findViewById(R.id.rent_desk_time_unlimit)).isChecked());
        filterDialog.findViewById(R.id.tv_select_close).performClick();

        // Back on "Meeting room" with the filter reset, the two meeting rooms show as two markers.
        tapTab(main.findViewById(R.id.nts), 1);
        assertTrue(AppHost.waitFor(() -> map.getMarkers().size() == 2
                && bottomText(main).equals("2 meeting rooms within 14.2 km")));

        main.findViewById(R.id.relative_list).performClick();
        // AppHost.follow gives the list activity that the relative_list click started.
        Activity list = AppHost.follow();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(list.findViewById(R.id.rv_items)).contains("Garden meeting room")));
        // The list header joins the type name and the result line with a full-width comma.
        assertTrue(AppHost.texts(list.getWindow().getDecorView()).containsAll(Arrays.asList("Meeting room，2 meeting rooms within 14.2 km", "Meeting room Sky")));
        list.onBackPressed();
        // The list is finished by onBackPressed, and its result only reaches the main screen
        // through this hand-off.
        returnResult(main, list); // the filter is applied again: the markers come again
        // The condition also requires AppHost.answered, so the markers are checked after the
        // re-applied filter's answers.
        assertTrue(AppHost.waitFor(() -> AppHost.answered() && map.getMarkers().size() == 2));

        // Drawing round the whole map keeps both spaces.
        main.findViewById(R.id.btn_canvas).performClick();
        ViewGroup canvas = main.findViewById(R.id.frame_canvas);
        // The sheet must be laid out with a width before drawing, or draw() would compute its
        // corners from zero sizes.
        assertTrue(AppHost.waitFor(() -> canvas.getChildCount() > 0 && canvas.getChildAt(0).getWidth() > 0));
        draw(canvas.getChildAt(0));
        // Each stroke asks for the area's spaces: all answers land before the drawing is closed (a late
        // one would show the area again).
        assertTrue(AppHost.waitFor(() -> AppHost.answered() && bottomText(main).equals("2 spaces in this area")));
        // A second click on btn_canvas closes the drawing, and the tab's own result line comes
        // back.
        main.findViewById(R.id.btn_canvas).performClick();
        assertTrue(AppHost.waitFor(() -> map.getMarkers().size() == 2 && bottomText(main).startsWith("2 meeting rooms")));

        main.findViewById(R.id.view_filter_dialog).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.rb_man_1_5).performClick();
        filter.findViewById(R.id.tv_select_close).performClick();
        // The rb_man_1_5 choice narrows the two meeting rooms to one.
        assertTrue(AppHost.waitFor(() -> map.getMarkers().size() == 1 && bottomText(main).startsWith("1 meeting rooms")));

        // A search nothing matches: no markers, and the list says so.
        main.findViewById(R.id.tv_filter_show_conetent).performClick();
        // tv_filter_show_conetent exists both on the main screen and in the search dialog.
        // AppHost.dialog is given a predicate that picks the dialog holding that id.
        EditText query = AppHost.dialog(d -> d.findViewById(R.id.tv_filter_show_conetent) != null).findViewById(R.id.tv_filter_show_conetent);
        query.setText("Pudong");
        // The search is sent through the editor action, the same path as the keyboard's search
        // key.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppHost.waitFor(() -> map.getMarkers().isEmpty() && bottomText(main).startsWith("0 meeting rooms")));
        // After the search, the main screen's own field with the same id shows the query.
        assertEquals("Pudong", ((TextView) main.findViewById(R.id.tv_filter_show_conetent)).getText().toString());
        main.findViewById(R.id.relative_list).performClick();
        Activity empty = AppHost.follow();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(empty.getWindow().getDecorView()).contains("No spaces match your search")));
    }

    // Choose a city; the map moves there and shows its spaces. Without a location the current city can't be chosen.
    @Test
    public void choosingACityMovesTheMapThere() throws Exception {
        Activity main = AppHost.login();
        BaiduMap map = ((MapView) main.findViewById(R.id.map_baidu)).getMap();
        // The test waits for the first result so the picker opens over a loaded map.
        assertTrue(AppHost.waitFor(() -> bottomText(main).startsWith("1 offices")));
        main.findViewById(R.id.linear_main_select).performClick();
        Activity cities = AppHost.follow();
        GridView hot = cities.findViewById(R.id.id_gv_internel_hot_citys);
        // The hot-city grid is compared as an exact ordered list of its texts.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(hot).equals(Arrays.asList("Shanghai", "Beijing", "Shenzhen"))));
        assertTrue(AppHost.texts(cities.getWindow().getDecorView()).contains("Location unavailable"));
        // The touch lands 5 px inside the current-city row. The label above says no location is
        // known.
        touch(cities.findViewById(R.id.relative_current), 5, 5);
        // Idling the main looper runs whatever the tap posted, so isFinishing below sees the
        // outcome.
        shadowOf(Looper.getMainLooper()).idle(); // the tap is handled
        assertFalse(cities.isFinishing());

        clickCity(main, cities, "Shanghai");
        AppHost.waitForEquals("Shanghai", () -> ((TextView) main.findViewById(R.id.tv_select_city)).getText().toString());
        // The map's centre must reach the city's coordinates within 1e-6 degrees on both axes.
        assertTrue(AppHost.waitFor(() -> Math.abs(map.getMapStatus().target.latitude - 31.2304) < 1e-6));
        assertEquals(121.4737, map.getMapStatus().target.longitude, 1e-6);
        // The space marker sits at its own coordinates, close to but different from the city
        // centre.
        assertTrue(AppHost.waitFor(() -> bottomText(main).equals("1 offices within 14.2 km") && hasMarkerAt(map, 31.2286, 121.4480)));
    }

    // The map's "more" menu lists the server's items and each opens its screen.
    @Test
    public void moreMenuItemsOpenTheirScreens() throws Exception {
        Activity main = AppHost.login();
        // The camera permission is granted first so the "Scan" item can go ahead to start its
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ListView items = openMoreMenu(main);
        assertEquals(Arrays.asList("Scan", "My QR code", "Messages", "Service", "My rooms", "Add buddy", "My centre", "Events"), AppHost.texts(items));
        // The array is in the same order as the menu labels above, so index i pairs each item with
        // its fragment.
        Class<?>[] screens = {QRScannerFragment.class, FragmentMyQRCodeNew.class, FragmentJMessageConversationList.class,
                FragmentJMessageChat.class, FragmentMyRoomOrders.class, FragmentContactSearch.class,
                FragmentProfileAccountManager.class, FragmentWebView.class};
        for (int i = 0; i < screens.length; i++) {
            // The menu is opened again on each pass; openMoreMenu repeats its click until eight
            // rows show.
            items = openMoreMenu(main);
            items.performItemClick(items.getChildAt(i), i, i);
            if (i == 0) {
                // The scanner's beep is read from a file descriptor Robolectric cannot open here: its request is checked.
                Intent scan;
                // Started intents with no component are skipped until the scanner's explicit
                // intent is found.
                do {
                    scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                } while (scan.getComponent() == null);
                // The scanner is checked by the fragment class name in the intent's extra, since
                // its activity is not followed.
                assertEquals(QRScannerFragment.class.getName(), scan.getStringExtra("fragment_class_name"));
                continue;
            }
            DetailActivityNoCollapsing screen = (DetailActivityNoCollapsing) AppHost.next();
            // Every other item must open a DetailActivityNoCollapsing hosting the fragment at the
            // same index.
            assertEquals(screens[i], AppHost.screen(screen).getClass());
        }
    }

    /**
     * The click sits inside the polled condition, so each retry clicks the "more" icon again. The
     * condition holds once the latest popup is showing with all eight rows.
     */
    static ListView openMoreMenu(Activity main) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertTrue(AppHost.waitFor(() -> {
            main.findViewById(R.id.iv_more).performClick();
            PopupWindow pop = app.getLatestPopupWindow();
            return pop != null && pop.isShowing()
                    && ((ListView) pop.getContentView().findViewById(R.id.lv_pop_menu_more)).getChildCount() == 8;
        }));
        // The list comes from the latest popup window, the one the successful check saw.
        return app.getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop_menu_more);
    }

    private static void chooseCity(Activity main, String name) throws Exception {
        main.findViewById(R.id.linear_main_select).performClick();
        Activity cities = AppHost.follow();
        // Waiting for the name in the grid makes sure clickCity finds it there.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(cities.findViewById(R.id.id_gv_internel_hot_citys)).contains(name)));
        clickCity(main, cities, name);
    }

    /** Taps the city in the hot-city grid and hands the picker's answer back to the main screen. */
    private static void clickCity(Activity main, Activity cities, String name) throws Exception {
        GridView hot = cities.findViewById(R.id.id_gv_internel_hot_citys);
        // The index of the name among the grid's texts is also used as the item position and id.
        int at = AppHost.texts(hot).indexOf(name);
        hot.performItemClick(hot.getChildAt(at), at, at);
        // The picker finishes itself on the click, which is what lets returnResult read its
        // result.
        assertTrue(cities.isFinishing());
        returnResult(main, cities);
    }

    private static void returnResult(Activity main, Activity finished) throws Exception {
        ShadowActivity shadow = shadowOf(finished);
        // The finished activity's own intent is passed as the request. Its result code and data
        // come from its shadow.
        shadowOf(main).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    private static String bottomText(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_filter_result_conetent)).getText().toString();
    }

    /**
     * A marker matches only if both latitude and longitude are within 1e-6 degrees. For example,
     * 31.2286005 matches 31.2286, but 31.2287 does not.
     */
    private static boolean hasMarkerAt(BaiduMap map, double lat, double lng) {
        for (Marker marker : map.getMarkers()) {
            if (Math.abs(marker.getPosition().latitude - lat) < 1e-6 && Math.abs(marker.getPosition().longitude - lng) < 1e-6) {
                return true;
            }
        }
        return false;
    }

    private static String[] titles(NavigationTabStrip tabs) throws Exception {
        Field field = NavigationTabStrip.class.getDeclaredField("titles");
        field.setAccessible(true);
        // Before the strip is given its titles this may return null, which tapTab checks before
        // using the length.
        return (String[]) field.get(tabs);
    }

    private static void tapTab(NavigationTabStrip tabs, int index) throws Exception {
        // Tapped once the map has had the answers to what it asked for.
        assertTrue(AppHost.waitFor(() -> titles(tabs) != null && titles(tabs).length == 4 && tabs.getWidth() > 0 && AppHost.answered()));
        // The x coordinate is the centre of the indexed tab. With a width of 400 px and four
        // titles, index 1 gives 400 * 1.5 / 4 = 150. The y coordinate is half the height.
        touch(tabs, tabs.getWidth() * (index + 0.5f) / titles(tabs).length, tabs.getHeight() / 2f);
    }

    /** Taps the map where the marker's image is drawn. */
    private static void tap(MapView mapView, Marker marker) {
        // The marker's map position is projected to a pixel point in the map view.
        Point p = mapView.getMap().getProjection().toScreenLocation(marker.getPosition());
        // The touch is raised by half the icon's bitmap height. For example, a 60 px icon
        // projected at y 500 is tapped at y 470.
        touch(mapView, p.x, p.y - marker.getIcon().getBitmap().getHeight() / 2f);
    }

    /** A finger stroke round the edge of the drawing sheet. */
    private static void draw(View sheet) throws Exception {
        // Both far edges are inset 10 px, matching the 10 px start point.
        int w = sheet.getWidth() - 10;
        int h = sheet.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        // The path runs from (10,10) to (w,10) to (w,h) and ends at (10,h), 10 ms apart. On a
        // 1080x1920 sheet that is (10,10), (1070,10), (1070,1910), (10,1910).
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, w, 10, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w, h, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, h, 0));
    }

    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart with no move between them, make a single
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
