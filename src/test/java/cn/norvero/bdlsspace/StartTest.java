/*
 * Walks a cold start with no stored session from LoadingActivity, through the update offer and the
 * login screen, to the main screen, using AppHost to launch activities, poll and follow started
 * ones.
 */
package cn.norvero.bdlsspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import cn.norvero.bdlsspace.modules.loading.activities.LoadingActivity;
import cn.norvero.bdlsspace.modules.login.activities.LoginV3Activity;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;

import com.caltevan.utils.SandboxPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** No session: the update offer is declined, the login screen opens, a login reaches main. */
    @Test
    public void startWithoutSessionReachesLoginThenMain() throws Exception {
        // The first-run flag is cleared and the services are bound before the launch, as StartApp
        // does.
        new SandboxPreferences(RuntimeEnvironment.getApplication()).setIsFirstRun(false);
        AppHost.bindServices();
        AppHost.launch(LoadingActivity.class, null);
        // The update dialog appears asynchronously; declining it lets the loading screen carry on.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.btn_cancel).performClick();

        // The holder exists because the lambda can't assign a local; follow() gives null until the
        // next activity starts, so waitFor polls it.
        final Activity[] next = new Activity[1];
        assertTrue(AppHost.waitFor(() -> (next[0] = AppHost.follow()) != null));
        assertEquals(LoginV3Activity.class, next[0].getClass());
        Activity login = next[0];
        ((EditText) login.findViewById(R.id.et_phone_input)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_password_input)).setText("sandbox123");
        login.findViewById(R.id.btn_login).performClick();
        // The login request completes asynchronously before main starts, so the next activity is
        // polled for again.
        assertTrue(AppHost.waitFor(() -> (next[0] = AppHost.follow()) != null));
        assertEquals(NewMainActivity.class, next[0].getClass());
    }
}
