/*
 * Robolectric tests that drive the app end to end through AppHost: each test logs in, taps real
 * views, picks up each started activity with AppHost.follow() and polls with AppHost.waitFor until
 * the server's answers are shown. The three tests cover building and personal evaluations, adding
 * and removing favourites, and the community finder reached from a web page's JavaScript bridge
 * and from a member card. The private helpers reach rows of the mine tab and the favourites
 * screen, and find lists, markers, the shown fragment and window text. Before a helper's click,
 * pending started activities are drained so that the next follow() returns the screen that click
 * opened.
 */
package cn.norvero.bdlsspace.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.norvero.bdlsspace.AppHost;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentBuildingDetail;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentBuildingsHome;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentSearch;
import cn.norvero.bdlsspace.modules.evaluations.fragments.FragmentEvaluationDetail;
import cn.norvero.bdlsspace.modules.favorites.fragments.FragmentFavoritesHome;
import cn.norvero.bdlsspace.modules.favorites.presenters.BasicFavoritePresenter;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.activities.MenuActivityNoCollapsing;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.caltevan.models.BuildingModel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen qualifier matters because a RecyclerView only attaches the rows that fit, so the
 * getChildCount checks below count every expected row only when the screen is high enough.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class FavoritesJobsTest {

    // A building's evaluations from its detail's evaluations tab, one opened; my evaluations
    // with the banner of orders waiting for one, which opens the evaluation page.
    @Test
    public void buildingEvaluationsAndMyEvaluations() throws Exception {
        Activity main = AppHost.login();
        BuildingModel building = new BuildingModel();
        building.setId(1);
        // Opens the detail of building id 1 directly, without going through a list; the true flag
        // is passed on unchanged and the new activity is then taken from follow().
        DetailActivityNoCollapsing.openWithFragment(main, FragmentBuildingDetail.class.getName(),
                FragmentBuildingDetail.makeArguments(building), true);
        Activity detail = AppHost.follow();
        ((ViewPager) detail.findViewById(R.id.vp_bottom_sections)).setCurrentItem(2);
        // Page index 2 of the bottom pager was selected just before, and the summary row is polled
        // because its count arrives from the server after the page is shown.
        assertTrue(AppHost.waitFor(() -> AppHost.text(detail.findViewById(R.id.rl_all_evaluations)).contains("2 reviews")));
        detail.findViewById(R.id.rl_all_evaluations).performClick();
        Activity all = AppHost.follow();
        assertTrue(AppHost.waitFor(() -> rows(all).getChildCount() == 2));
        assertTrue(text(all).contains("A bit busy at noon.") && text(all).contains("Friendly staff and good coffee."));
        // With exactly two rows, index 1 is the second review, which the next assertions expect to
        // be the one by Zhang Min.
        rows(all).getChildAt(1).performClick();
        Activity one = AppHost.follow();
        assertEquals(FragmentEvaluationDetail.class, fragment(one).getClass());
        assertTrue(AppHost.waitFor(() -> text(one).contains("Zhang Min") && text(one).contains("Friendly staff and good coffee.")));

        Activity mine = openMineRow(main, "My evaluations");
        assertTrue(AppHost.waitFor(() -> rows(mine).getChildCount() == 2));
        assertTrue(text(mine).contains("Lovely garden, slow Wi-Fi.") && text(mine).contains("Sandbox Xuhui"));
        assertTrue(text(mine).contains("Great view, quiet floor.") && text(mine).contains("Office 2001"));
        // The banner combines two server values, 10 beans and 1 finished order, into one sentence,
        // so an exact match checks both numbers and the wording.
        AppHost.waitForEquals("Earn 10 Red Beans by reviewing your 1 finished orders",
                () -> ((TextView) mine.findViewById(R.id.tv_top_tip)).getText().toString());
        mine.findViewById(R.id.linear_evaluations_count).performClick();
        Activity web = AppHost.follow();
        assertEquals(FragmentWebView.class, fragment(web).getClass());
        // The evaluation page is a web screen, so only the URL path is checked, not its content.
        assertTrue(((WebView) web.findViewById(R.id.wb_main)).getUrl().contains("/m/evaluate"));
    }

    // Favourite buildings and rooms listed from the mine tab's bookmark; a building removed
    // after the confirmation, and gone from the server's list when the screen is opened again.
    @Test
    public void favoritesListedAndOneRemoved() throws Exception {
        Activity main = AppHost.login();
        // Each pair is an object type and its id: two buildings, ids 2 and 3, and two rooms, ids
        // 102 and 201.
        for (Object[] f : new Object[][]{{"building", 2}, {"building", 3}, {"product", 102}, {"product", 201}}) {
            // A fresh presenter per item keeps the type and id of one request from mixing into the
            // next; the second constructor argument is null.
            BasicFavoritePresenter presenter = new BasicFavoritePresenter(main, null);
            presenter.setObject((String) f[0]);
            presenter.setObjectId((Integer) f[1]);
            presenter.addFavorite();
        }
        assertTrue(AppHost.waitFor(AppHost::answered)); // the four are added on the server
        Activity favorites = openFavorites(main);
        assertEquals(FragmentFavoritesHome.class, fragment(favorites).getClass());
        ViewGroup pages = favorites.findViewById(R.id.viewPager);
        // Page 0 of the pager holds favourite buildings and page 1 favourite rooms, two rows each.
        assertTrue(AppHost.waitFor(() -> rows(pages.getChildAt(0)).getChildCount() == 2 && rows(pages.getChildAt(1)).getChildCount() == 2));
        assertTrue(AppHost.text(pages.getChildAt(0)).contains("Sandbox Xuhui") && AppHost.text(pages.getChildAt(0)).contains("Sandbox Chaoyang"));
        assertTrue(AppHost.text(pages.getChildAt(1)).contains("Meeting room Sky") && AppHost.text(pages.getChildAt(1)).contains("Garden meeting room"));

        // Scans for the row by its text rather than by position, because the order of the two
        // buildings is not fixed; if none matches, the long click below fails the test.
        View chaoyang = null;
        for (int i = 0; i < rows(pages.getChildAt(0)).getChildCount(); i++) {
            View row = rows(pages.getChildAt(0)).getChildAt(i);
            if (AppHost.text(row).contains("Sandbox Chaoyang")) chaoyang = row;
        }
        chaoyang.performLongClick();
        // The long click shows a confirmation, which is the most recent dialog at this point.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.text(confirm.getWindow().getDecorView()).contains("Remove this from your favorites?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.text(favorites.getWindow().getDecorView()).contains("Removed from favourites")));
        // The row must leave the list on screen without reopening it.
        assertTrue(AppHost.waitFor(() -> !AppHost.text(pages.getChildAt(0)).contains("Sandbox Chaoyang")));

        favorites.finish();
        // Reopening reloads from the server, so a single row here proves the removal was stored,
        // not only hidden locally.
        Activity again = openFavorites(main);
        ViewGroup pagesAgain = again.findViewById(R.id.viewPager);
        assertTrue(AppHost.waitFor(() -> rows(pagesAgain.getChildAt(0)).getChildCount() == 1));
        assertTrue(AppHost.text(pagesAgain.getChildAt(0)).contains("Sandbox Xuhui"));
        assertFalse(AppHost.text(pagesAgain.getChildAt(0)).contains("Sandbox Chaoyang"));
    }

    // The community finder as a web page's bridge opens it (list, AMap map with a tapped
    // building, search with an empty and a real query) and as a member card opens it.
    @Test
    public void communityFinderFromWebBridgeAndMemberCard() throws Exception {
        Activity main = AppHost.login();
        main.findViewById(R.id.radiobutton_main_discovery).performClick();
        List<View> cards = new ArrayList<>();
        // Waits until the discovery list has laid out at least one card image; the first card
        // opens a web page.
        assertTrue(AppHost.waitFor(() -> !AppHost.withId(main.findViewById(R.id.recycler_view), R.id.act_img, cards).isEmpty()));
        cards.get(0).performClick();
        Activity web = AppHost.follow();
        // The bridge is registered on the WebView later than the activity starts, so the test
        // polls until the shadow reports it by name.
        assertTrue(AppHost.waitFor(() -> shadowOf((WebView) web.findViewById(R.id.wb_main)).getJavascriptInterface("sandboxObject") != null));
        Object bridge = shadowOf((WebView) web.findViewById(R.id.wb_main)).getJavascriptInterface("sandboxObject");
        // The bridge method is called by reflection, as page script would call it; the cast to
        // Object makes the int array the single argument, and ids 1 and 2 give the two rows
        // checked below.
        Method openBuildingList = bridge.getClass().getMethod("openBuildingList", int[].class);
        openBuildingList.setAccessible(true);
        openBuildingList.invoke(bridge, (Object) new int[]{1, 2});
        Activity finder = AppHost.follow();
        assertEquals(MenuActivityNoCollapsing.class, finder.getClass());
        assertEquals(FragmentBuildingsHome.class, fragment(finder).getClass());
        assertTrue(AppHost.waitFor(() -> rows(finder.findViewById(R.id.container)).getChildCount() == 2));
        assertTrue(AppHost.text(finder.findViewById(R.id.container)).contains("Sandbox Jing'an") && AppHost.text(finder.findViewById(R.id.container)).contains("Sandbox Xuhui"));

        finder.findViewById(R.id.action_map_switch).performClick();
        MapView mapView = finder.findViewById(R.id.gd_map);
        AMap map = mapView.getMap();
        // The map first goes to where the phone is (its marker, which stands for no building).
        assertTrue(AppHost.waitFor(() -> map.getMapScreenMarkers().stream().anyMatch(m -> m.getObject() == null)));
        // Only markers inside the visible area are returned by getMapScreenMarkers, so the camera
        // is moved to a fixed point and zoom at which both buildings are on screen.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.21, 121.44), 12));
        assertTrue(AppHost.waitFor(() -> buildingMarkers(map).size() == 2));
        Marker xuhui = null;
        for (Marker marker : buildingMarkers(map)) {
            // Id 2 is the building named Sandbox Xuhui, matching the detail text checked after the
            // tap.
            if (((BuildingModel) marker.getObject()).getId() == 2) xuhui = marker;
        }
        // The marker's map position is turned into screen pixels and tapped with a down and up
        // pair 50 ms apart, 5 pixels above that point.
        Point point = map.getProjection().toScreenLocation(xuhui.getPosition());
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, point.x, point.y - 5, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, point.x, point.y - 5, 0));
        assertTrue(AppHost.waitFor(() -> finder.findViewById(R.id.fl_building_detail).isShown()));
        assertTrue(AppHost.text(finder.findViewById(R.id.fl_building_detail)).contains("Xuhui, Shanghai"));

        finder.findViewById(R.id.tv_search).performClick();
        Activity search = AppHost.follow();
        assertEquals(FragmentSearch.class, fragment(search).getClass());
        EditText query = search.findViewById(R.id.et_query);
        // An empty query gives no request but a toast with a custom layout, read through its title
        // view.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter a keyword",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_title)).getText().toString());
        query.setText("Xuhui");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword Xuhui narrows the results to one building.
        assertTrue(AppHost.waitFor(() -> rows(search.findViewById(R.id.result_view)).getChildCount() == 1));
        assertTrue(AppHost.text(search.findViewById(R.id.result_view)).contains("Sandbox Xuhui"));

        // A city chosen in the finder is the one it shows when opened again.
        AppHost.waitForEquals("Shanghai", () -> ((TextView) finder.findViewById(R.id.tv_city_selector)).getText().toString());
        finder.findViewById(R.id.tv_city_selector).performClick();
        Activity cities = AppHost.follow();
        GridView hot = cities.findViewById(R.id.id_gv_internel_hot_citys);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(hot).contains("Shenzhen")));
        // Position 2 in the hot city grid is expected to be Shenzhen, the city checked after
        // reopening.
        hot.performItemClick(hot.getChildAt(2), 2, 2);
        // The city screen's result is handed back to the finder by hand through the shadow, with
        // its result code and intent, so the finder handles the choice as if the screen had
        // returned normally.
        shadowOf(finder).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        finder.finish();
        // The finder is finished and opened again through the same bridge call, so the city shown
        // must come from a kept choice and not from the old screen.
        openBuildingList.invoke(bridge, (Object) new int[]{1, 2});
        Activity reopened = AppHost.follow();
        AppHost.waitForEquals("Shenzhen", () -> ((TextView) reopened.findViewById(R.id.tv_city_selector)).getText().toString());

        Activity memberCards = openMineRow(main, "Member card");
        assertTrue(AppHost.waitFor(() -> rows(memberCards).getChildCount() == 2));
        rows(memberCards).getChildAt(1).performClick();
        Activity card = AppHost.follow();
        // The card's detail loads from the server and states how many spaces accept it.
        assertTrue(AppHost.waitFor(() -> text(card).contains("Usable in 2 spaces")));
        card.findViewById(R.id.linear_show_building).performClick();
        Activity spaces = AppHost.follow();
        assertEquals(FragmentBuildingsHome.class, fragment(spaces).getClass());
        // The spaces list reuses the buildings home fragment, with its own title and the card's
        // two buildings.
        assertTrue(AppHost.waitFor(() -> rows(spaces.findViewById(R.id.container)).getChildCount() == 2));
        assertTrue(text(spaces).contains("Spaces for this card") && text(spaces).contains("Sandbox Jing'an"));
    }

    /**
     * Opens the favourites screen from the bookmark on the mine tab and returns the activity that
     * tap started.
     */
    private static Activity openFavorites(Activity main) throws Exception {
        main.findViewById(R.id.radiobutton_main_mine).performClick();
        // The mine tab builds its views after the tab click, so the bookmark may not exist at
        // once.
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.bookmark_container) != null));
        // Calls follow() until it returns null, so any activity started earlier is consumed and
        // the follow() after the click returns the favourites screen.
        while (AppHost.follow() != null) {
        }
        main.findViewById(R.id.bookmark_container).performClick();
        return AppHost.follow();
    }

    /** Opens the mine tab and taps the menu row with the given name. */
    private static Activity openMineRow(Activity main, String name) throws Exception {
        // Waits until the menu list exists and shows the named row, then drains pending activities
        // as openFavorites does.
        main.findViewById(R.id.radiobutton_main_mine).performClick();
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.recycleview) != null
                && AppHost.text(main.findViewById(R.id.recycleview)).contains(name)));
        while (AppHost.follow() != null) {
        }
        // Every row whose text contains the name is clicked, so the name must match one row only
        // for follow() to return the intended screen.
        for (View row : AppHost.withId(main.findViewById(R.id.recycleview), R.id.rl_container, new ArrayList<View>())) {
            if (AppHost.text(row).contains(name)) row.performClick();
        }
        return AppHost.follow();
    }

    /** The map's markers on screen that stand for a building. */
    private static List<Marker> buildingMarkers(AMap map) {
        // Markers whose object is not a building, such as the phone's position marker with a null
        // object, are left out.
        List<Marker> out = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) if (marker.getObject() instanceof BuildingModel) out.add(marker);
        return out;
    }

    /**
     * Returns whatever AppHost reports as the activity's shown screen; the tests compare its class
     * with the expected fragment.
     */
    private static Object fragment(Activity activity) {
        return AppHost.screen(activity);
    }

    /**
     * Finds the standard list id anywhere in the activity's views.
     */
    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.rv_items);
    }

    /**
     * Same lookup within one view's subtree, used to keep the favourites pages apart, since each
     * page has its own list with that id.
     */
    private static RecyclerView rows(View root) {
        return root.findViewById(R.id.rv_items);
    }

    /**
     * Collects the text of the whole window, dialogs and toasts aside, so a check can find a value
     * wherever the screen shows it.
     */
    private static String text(Activity activity) {
        return AppHost.text(activity.getWindow().getDecorView());
    }
}
