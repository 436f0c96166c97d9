package cn.norvero.bdlsspace.jobs;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import cn.norvero.bdlsspace.AppHost;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.login.activities.LoginV3Activity;

import com.caltevan.utils.SandboxPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The map and building screens for a guest. Apart from the logged-in tests, as the session token
 * lives in a static preferences object that tests of one class share.
 */
@RunWith(RobolectricTestRunner.class)
public class MapGuestJobsTest {

    // A guest choosing an item of the "more" menu gets the login prompt instead of the screen.
    @Test
    public void guestChoosingAMoreMenuItemIsAskedToLogIn() throws Exception {
        Activity main = browseAsGuest();
        ListView items = MapJobsTest.openMoreMenu(main);
        items.performItemClick(items.getChildAt(1), 1, 1);
        assertLoginPrompt(main);
        assertNull(AppHost.follow());
    }

    // A guest who taps "Add to favourites" on a building gets the login prompt.
    @Test
    public void guestIsAskedToLogInToAddAFavourite() throws Exception {
        Activity main = browseAsGuest();
        Activity detail = BuildingJobsTest.openBuilding(main, 2);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("Sandbox Xuhui")));
        detail.findViewById(R.id.action_add_favorite).performClick();
        assertLoginPrompt(detail);
    }

    private static Activity browseAsGuest() throws Exception {
        new SandboxPreferences(RuntimeEnvironment.getApplication()).setIsFirstRun(false);
        AppHost.bindServices();
        Activity login = AppHost.launch(LoginV3Activity.class, null);
        login.findViewById(R.id.tv_guest_go).performClick();
        return AppHost.follow();
    }

    /** The login prompt is up (the guest popup may come and go beside it). */
    private static void assertLoginPrompt(Activity screen) throws Exception {
        String ask = screen.getString(R.string.str_need_login_without_name);
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && AppHost.texts(d.getWindow().getDecorView()).contains(ask))));
    }
}
