/*
 * Drives the detail screen of building 1 through its tabs, phone call, map, favourite, share and
 * customer-service chat, checking each against what the local server holds. openBuilding opens the
 * screen as the map panel does and returns the started activity. detailHtml and clickText walk
 * view trees: the first reads the html given to the Details web view, and the second taps a tab by
 * its label.
 */
package cn.norvero.bdlsspace.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import cn.norvero.bdlsspace.AppHost;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentBuildingDetail;
import cn.norvero.bdlsspace.modules.location.activities.SandboxLocationActivity;
import cn.norvero.bdlsspace.ui.activities.ChatActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.models.BuildingModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuildingJobsTest {

    // Building detail: rooms, detail and evaluation tabs, call, map, favourite, share, customer-service chat.
    @Test
    public void buildingDetailTabsCallMapFavouriteShareAndChat() throws Exception {
        Activity main = AppHost.login();
        Activity detail = openBuilding(main, 1);
        // The rooms tab loads asynchronously inside the bottom pager, so its text is polled.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(detail.findViewById(R.id.vp_bottom_sections)).contains("Meeting room Sky")));
        List<String> shown = AppHost.texts(detail.getWindow().getDecorView());
        // The list of shown texts is the failure message, so a miss prints what the screen held.
        assertTrue(shown.toString(), shown.contains("Sandbox Jing'an") && shown.contains("Office 801") && shown.contains("021-60000001"));

        ViewPager pages = detail.findViewById(R.id.vp_bottom_sections);
        clickText(detail.findViewById(R.id.sstl_tabs), "Details");
        // The Details tab hands its html to a web view, so it is read back through the shadow
        // rather than from rendered text.
        assertTrue(AppHost.waitFor(() -> detailHtml(pages).contains("Floors 8-10, reception on 8.")));
        clickText(detail.findViewById(R.id.sstl_tabs), "Reviews");
        assertTrue(AppHost.waitFor(() -> AppHost.texts(pages).contains("2 reviews") && AppHost.texts(pages).contains("A bit busy at noon.")));

        // Call: with the phone permission granted, the dialler gets the building's number.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // With CALL_PHONE granted, the click starts a call intent directly, which the shadow
        // application records.
        app.grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.linear_phone).performClick();
        Intent call = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-60000001", call.getDataString());

        detail.findViewById(R.id.iv_address_map).performClick();
        Activity map = AppHost.follow();
        assertEquals(SandboxLocationActivity.class, map.getClass());
        assertTrue(AppHost.waitFor(() -> AppHost.texts(map.getWindow().getDecorView()).contains("Sandbox Jing'an")));

        detail.findViewById(R.id.action_add_favorite).performClick();
        // Once the favourite request succeeds, the add menu item is replaced by a remove item.
        assertTrue(AppHost.waitFor(() -> detail.findViewById(R.id.action_remove_favorite) != null));
        assertTrue(AppHost.texts(ShadowToast.getLatestToast().getView()).contains("Added to favourites"));
        // The server keeps it: the building opened again shows it as a favourite.
        Activity again = openBuilding(main, 1);
        assertTrue(AppHost.waitFor(() -> again.findViewById(R.id.action_remove_favorite) != null));
        again.finish();

        detail.findViewById(R.id.action_share).performClick();
        Dialog share = AppHost.dialog(d -> d.findViewById(R.id.gv_share) != null);
        GridView platforms = share.findViewById(R.id.gv_share);
        // The first share platform is picked; its app is absent, so the screen answers with a
        // toast.
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);
        assertEquals("WeChat is not installed on this phone", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.civ_customer_service).performClick();
        Activity[] chat = new Activity[1];
        // The chat opens after an asynchronous step, so follow() is polled until it yields an
        // activity.
        assertTrue(AppHost.waitFor(() -> (chat[0] = AppHost.follow()) != null));
        assertEquals(ChatActivityNoCollapsing.class, chat[0].getClass());
        assertTrue(AppHost.waitFor(() -> AppHost.texts(chat[0].getWindow().getDecorView()).contains("Sandbox Jing'an Sandbox Service")));
    }

    /** Opens the building screen the way the map's building panel does: a model holding only the id. */
    static Activity openBuilding(Activity from, int id) throws Exception {
        // Only the id is set, so the fragment must fetch everything else itself.
        BuildingModel building = new BuildingModel();
        building.setId(id);
        DetailActivityNoCollapsing.openWithFragment(from, FragmentBuildingDetail.class.getName(),
                FragmentBuildingDetail.makeArguments(building), true);
        Activity detail = AppHost.follow();
        assertNotNull(detail);
        return detail;
    }

    /** The html the Details tab's web view was given. */
    private static String detailHtml(View root) {
        // For a web view this gives the data of the last loadDataWithBaseURL call, or an empty
        // string if there was none. For a group it concatenates the result over all children, and
        // for any other view it gives an empty string.
        if (root instanceof WebView) {
            return shadowOf((WebView) root).getLastLoadDataWithBaseURL() == null ? ""
                    : shadowOf((WebView) root).getLastLoadDataWithBaseURL().data;
        }
        String html = "";
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            html += detailHtml(((ViewGroup) root).getChildAt(i));
        }
        return html;
    }

    /**
     * Clicks every TextView whose text equals text, searching the whole tree rather than stopping
     * at the first match.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
