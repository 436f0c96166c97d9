package cn.norvero.bdlsspace;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import cn.norvero.bdlsspace.modules.loading.activities.LoadingActivity;
import cn.norvero.bdlsspace.modules.login.activities.LoginV3Activity;

import com.caltevan.utils.SandboxPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): the app as a phone runs it, with Robolectric as the host and the
 * server stand-in on this machine. It launches LoadingActivity, declines the update offer, logs in
 * on the login screen with the stand-in's account, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        new SandboxPreferences(RuntimeEnvironment.getApplication()).setIsFirstRun(false);
        AppHost.bindServices();
        show(AppHost.launch(LoadingActivity.class, null));
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        if (update != null) {
            print("Dialog", update.getWindow().getDecorView());
            update.findViewById(R.id.btn_cancel).performClick();
        }
        final Activity[] next = new Activity[1];
        while (AppHost.waitFor(() -> (next[0] = AppHost.follow()) != null)) {
            show(next[0]);
            if (next[0] instanceof LoginV3Activity) {
                ((EditText) next[0].findViewById(R.id.et_phone_input)).setText("13800138000");
                ((EditText) next[0].findViewById(R.id.et_password_input)).setText("sandbox123");
                next[0].findViewById(R.id.btn_login).performClick();
            }
        }
    }

    private static void show(Activity activity) throws Exception {
        AppHost.pass(2000);
        print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        System.out.println("== " + title + ":" + AppHost.text(root));
    }
}
