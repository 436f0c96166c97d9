package cn.norvero.bdlsspace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import cn.norvero.bdlsspace.controllers.InstanceController;
import cn.norvero.bdlsspace.modules.login.activities.LoginV3Activity;
import cn.norvero.bdlsspace.network.SandboxXMPPService;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.utils.SandboxPreferences;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * What the phone does around the app in tests and the start command: the server stand-in on a
 * loopback port (one per JVM, before the app starts), the app's service bound when an activity
 * asks for it, activities started from the intents the app sends, and time passing on the main
 * looper while the network answers.
 */
public final class AppHost {
    public static final StubServer server = startServer();

    private static StubServer startServer() {
        ShadowLog.stream = System.out;
        try {
            StubServer s = StubServer.start();
            System.setProperty("bdls.server", s.baseUrl());
            if (SandboxApp.context != null) {
                // The app started before the server did: it reads its settings again.
                InstanceController.assertInstance();
            }
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets bindService reach the app's own service, as the system would. */
    public static void bindServices() {
        SandboxXMPPService service = Robolectric.setupService(SandboxXMPPService.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SandboxXMPPService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SandboxXMPPService.class),
                service.onBind(intent));
    }

    /**
     * Logs in on the login screen as a user would (the app's own login path: user check, login,
     * tokens kept, JMessage login, friends loaded) and returns the main screen it opens.
     */
    public static Activity login(String phone, String password) throws Exception {
        new SandboxPreferences(RuntimeEnvironment.getApplication()).setIsFirstRun(false);
        bindServices();
        Activity login = launch(LoginV3Activity.class, null);
        ((EditText) login.findViewById(R.id.et_phone_input)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password_input)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        final Activity[] main = new Activity[1];
        if (!waitFor(() -> (main[0] = follow()) != null)) {
            throw new AssertionError("the login did not open another screen");
        }
        return main[0];
    }

    /** Logs in with the stand-in's seeded account. */
    public static Activity login() throws Exception {
        return login("13800138000", "sandbox123");
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /**
     * Starts the next of the app's own activities it asked for, or returns null when it asked for
     * none. Intents for other apps (settings, the dialler) are passed over.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow() throws ClassNotFoundException {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                return null;
            }
        } while (intent.getComponent() == null);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** The screen a fragment host shows: the fragment in its container. */
    public static BaseFragment screen(Activity host) {
        return (BaseFragment) ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.fl_detail);
    }

    /**
     * Runs the main looper until the condition holds, for at most twenty seconds. The app's clock
     * runs five times as fast as the real one, so its timers (the advert's five seconds) pass.
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets the main looper run for the given time, so that the app's delayed steps happen. */
    public static void pass(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
