package cn.norvero.bdlsspace.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.AppHost;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;
import cn.norvero.bdlsspace.modules.alerts.dialogs.SandboxUpdateAlertDialog;
import cn.norvero.bdlsspace.modules.loading.activities.LoadingActivity;
import cn.norvero.bdlsspace.modules.main.activities.MainActivity;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.modules.tutorial.activities.TutorialActivity;

import com.caltevan.common.CurrentSession;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.SandboxPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /** A first run shows the tutorial pages; the last page is the login, which reaches main. */
    @Test
    public void firstRunTutorialEndsOnLogin() throws Exception {
        kept().setIsFirstRun(true); // as on a fresh install, whatever an earlier test left in the kept preferences
        AppHost.bindServices();
        AppHost.launch(LoadingActivity.class, null);
        Activity tutorial = AppHost.next();
        assertEquals(TutorialActivity.class, tutorial.getClass());
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.vp_welcome);
        View dots = tutorial.findViewById(R.id.ll_bottom_reference);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(dots.isShown());
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
        }
        assertTrue(AppHost.waitFor(() -> !dots.isShown()));
        ((EditText) tutorial.findViewById(R.id.et_phone_input)).setText("13800138000");
        ((EditText) tutorial.findViewById(R.id.et_password_input)).setText("sandbox123");
        tutorial.findViewById(R.id.btn_login).performClick();
        assertEquals(NewMainActivity.class, AppHost.next().getClass());
        assertFalse(kept().isFirstRun());
    }

    /** A kept session is refreshed; the advert runs its ring, skip leads to the update offer, then main. */
    @Test
    public void startShowsAdvertUpdateOfferAndRestoresSession() throws Exception {
        SandboxApp.isNeedUpdateTip = false; // as at a fresh start, whatever an earlier test left (the check runs once a process)
        AppHost.login();
        BstXMPPPreferences prefs = BstXMPPPreferences.getInstance(RuntimeEnvironment.getApplication());
        String refreshToken = prefs.getRefreshToken();
        Activity loading = AppHost.launch(LoadingActivity.class, null);
        View skip = loading.findViewById(R.id.btn_skip);
        assertTrue(AppHost.waitFor(() -> skip.getVisibility() == View.VISIBLE));
        assertNotNull(((ImageView) loading.findViewById(R.id.iv_background)).getDrawable());
        skip.performClick();
        Dialog update = AppHost.dialog(d -> d instanceof SandboxUpdateAlertDialog);
        assertEquals("Version 3.1.0: faster map, room orders in one place.",
                ((TextView) update.findViewById(R.id.tv_option_update_content)).getText().toString());
        update.findViewById(R.id.btn_cancel).performClick();
        assertEquals(MainActivity.class, AppHost.next().getClass());
        assertNotEquals(refreshToken, prefs.getRefreshToken());
        // Started again without network, the session cannot be refreshed: it is kept and main opens.
        shadowOf((ConnectivityManager) loading.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        refreshToken = prefs.getRefreshToken();
        AppHost.launch(LoadingActivity.class, null);
        assertEquals(MainActivity.class, AppHost.next().getClass());
        assertEquals(refreshToken, prefs.getRefreshToken());
    }

    /** The update offer accepted, a failed download is told, its progress closed, and main opens. */
    @Test
    public void acceptedUpdateFailingToDownloadGoesOn() throws Exception {
        SandboxApp.isNeedUpdateTip = false; // as at a fresh start, whatever an earlier test left (the check runs once a process)
        AppHost.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity loading = AppHost.launch(LoadingActivity.class, null);
        AppHost.dialog(d -> d instanceof SandboxUpdateAlertDialog).findViewById(R.id.btn_update).performClick();
        assertTrue(AppHost.waitFor(() -> loading.getString(R.string.str_download_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertEquals(MainActivity.class, AppHost.next().getClass());
    }

    /** The app's preferences as its screens read them (kept by user name). */
    private static SandboxPreferences kept() {
        return SandboxPreferences.getInstance(RuntimeEnvironment.getApplication(), CurrentSession.getCurrentUserUsername());
    }
}
