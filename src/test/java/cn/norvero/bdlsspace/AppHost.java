package cn.norvero.bdlsspace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.norvero.bdlsspace.controllers.InstanceController;
import cn.norvero.bdlsspace.modules.login.activities.LoginV3Activity;
import cn.norvero.bdlsspace.network.SandboxXMPPService;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.android.volley.RequestQueue;
import com.caltevan.akario.controller.AuthController;
import com.caltevan.network.requestServer.RequestServer;
import com.caltevan.utils.SandboxPreferences;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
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
        watchRequests();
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

    /** Waits for the next of the app's own activities it asks for, and starts it. */
    public static Activity next() throws Exception {
        final Activity[] next = new Activity[1];
        if (!waitFor(() -> (next[0] = follow()) != null)) {
            throw new AssertionError("no screen opened");
        }
        return next[0];
    }

    /** Waits for the newest dialog on screen that matches (other popups may come and go beside it). */
    public static Dialog dialog(Predicate<Dialog> matches) throws Exception {
        final Dialog[] found = new Dialog[1];
        if (!waitFor(() -> (found[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && matches.test(d))
                .reduce((older, newer) -> newer).orElse(null)) != null)) {
            throw new AssertionError("no such dialog on screen");
        }
        return found[0];
    }

    /** The texts of the visible, non-empty text views under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** Those texts as one string, each in brackets: " [first] [second]". */
    public static String text(View view) {
        StringBuilder sb = new StringBuilder();
        for (String t : texts(view)) sb.append(" [").append(t).append(']');
        return sb.toString();
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first text view under the view (shown or not) whose text is the given one, or null. */
    public static View findText(View v, String text) {
        return find(v, t -> text.contentEquals(t.getText()));
    }

    /** The first shown text view under the view whose text is the given one, or null. */
    public static TextView findShown(View v, String text) {
        return find(v, t -> text.contentEquals(t.getText()) && t.isShown());
    }

    private static TextView find(View v, Predicate<TextView> matches) {
        if (v instanceof TextView && matches.test((TextView) v)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Adds the views with that id under the view (itself included) to the list, in order, and returns it. */
    public static List<View> withId(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) withId(((ViewGroup) v).getChildAt(i), id, out);
        return out;
    }

    /** The first view of that type under the view (itself included), or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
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

    private static final Set<Object> unanswered = new HashSet<>();
    private static RequestQueue watched;

    /** From now on, keeps the app's requests to its servers (its Volley queue) until they are answered and handled. */
    private static void watchRequests() throws Exception {
        Field field = RequestServer.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        RequestQueue queue = (RequestQueue) field.get(null);
        synchronized (unanswered) {
            unanswered.clear();
            if (queue != null && queue != watched) {
                watched = queue;
                queue.addRequestEventListener((request, event) -> {
                    synchronized (unanswered) {
                        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) unanswered.add(request);
                        if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) unanswered.remove(request);
                    }
                });
            }
        }
    }

    /** Whether every request the app sent since the last login has been answered and handled. */
    public static boolean answered() {
        synchronized (unanswered) {
            return unanswered.isEmpty();
        }
    }

    /** What the REST stand-in answers the logged-in user (body: a POST of that JSON, null: a GET). */
    public static String api(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.restApiUrl() + path).openConnection();
        c.setRequestProperty("Authorization", AuthController.getBasicAuth(RuntimeEnvironment.getApplication()));
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /**
     * The red beans the stand-in holds for the logged-in user. The day's login beans are given first
     * (if the app has not had them yet), so the balance stays as it is while the test runs.
     */
    public static String beans() throws Exception {
        api("/client/beans", "{\"source\":\"login\"}");
        return api("/client/beans/balance", null).replaceAll("\\D", "");
    }

    /** Waits until the value is the expected one, then asserts it (a failure shows what it was). */
    public static void waitForEquals(Object expected, Callable<?> actual) throws Exception {
        waitFor(() -> expected.equals(actual.call()));
        org.junit.Assert.assertEquals(expected, actual.call());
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
