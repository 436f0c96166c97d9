/*
 * Robolectric tests that drive the app's web screen, its script bridge, paying from a page, the
 * pay password settings and asking a chat contact to pay. The helpers open a page through
 * DetailActivityNoCollapsing, then read the WebView's shadow for the loaded URL and headers, and
 * call the object registered as "sandboxObject" by reflection, the way page script would. New
 * screens are either entered with AppHost.follow or only inspected by taking the application's
 * next started intent. Server state is checked with direct HTTP calls that carry the same Basic
 * auth as the app, and each test logs in first so a session exists before any screen opens.
 */
package cn.norvero.bdlsspace.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.model.Message;
import cn.norvero.bdlsspace.AppHost;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.alerts.dialogs.SandboxFingerPrintAndPassCodeAlertPopup;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentBuildingDetail;
import cn.norvero.bdlsspace.modules.menus.models.CookieInfo;
import cn.norvero.bdlsspace.modules.paycode.fragment.FragmentSettingPayCode;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.ChatActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.akario.controller.AuthController;
import com.caltevan.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The web view and its bridge, paying from the web, the pay password, asking a friend to pay. */
@RunWith(RobolectricTestRunner.class)
public class WebPayJobsTest {

    /** Opens a page the way the app's menus do (MainMapFragment.openWebSandboxMenuItem). */
    private static Activity openWeb(Activity from, String url, ArrayList<CookieInfo> cookies) throws Exception {
        // The fragment class name and the bundle from makeArguments travel in the started intent;
        // nextScreen below reads a screen's fragment and arguments back under
        // "fragment_class_name" and "child_bundle".
        DetailActivityNoCollapsing.openWithFragment(from, FragmentWebView.class.getName(),
                FragmentWebView.makeArguments(url, null, false, cookies), true);
        // Waiting for a non-null last loaded URL means callers of openWeb can compare
        // getLastLoadedUrl at once, without polling again themselves.
        Activity web = AppHost.follow();
        assertTrue(AppHost.waitFor(() -> webOf(web).getLastLoadedUrl() != null));
        return web;
    }

    /**
     * Every helper reads page state through this shadow, so the activity must already hold a
     * WebView with id wb_main, or findViewById gives null and the cast or shadowOf fails.
     */
    private static ShadowWebView webOf(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.wb_main));
    }

    /** Calls a method of window.sandboxObject, as the page's script does. */
    private static Object js(Activity web, String name, Object... args) throws Exception {
        // If the fragment registered no object under this name, bridge is null and the next line
        // throws NullPointerException rather than the AssertionError below.
        Object bridge = webOf(web).getJavascriptInterface("sandboxObject");
        for (Method m : bridge.getClass().getMethods()) {
            // Methods match on name and argument count only, and the first public one found is
            // taken; argument types are not compared, so boxed values such as true and 2 in
            // showFavorite are unboxed by invoke, and a type mismatch fails there with
            // IllegalArgumentException.
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                // getMethods lists only public methods, but invoking one through a class that is
                // not itself public fails without setAccessible.
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        // Reached when no public method has both this name and this many parameters.
        throw new AssertionError("no bridge method " + name);
    }

    /** The fragment class and arguments of the next screen the app asked for, without starting it. */
    private static Bundle nextScreen(String[] fragment) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so every call,
        // including each poll inside waitFor, consumes one started screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The one-element array serves as a second return value: the fragment class name goes into
        // fragment[0] while the arguments bundle is returned.
        fragment[0] = intent == null ? null : intent.getStringExtra("fragment_class_name");
        return intent == null ? null : (Bundle) intent.getParcelableExtra("child_bundle");
    }

    /** The page the next web view the app asked for will load, or null. */
    private static String nextPage() {
        // The fragment name is not needed here, so a throwaway array receives it; a null bundle
        // means no screen was asked for since the last call.
        Bundle args = nextScreen(new String[1]);
        return args == null ? null : args.getString("current_url");
    }

    /** Types into a PIN grid (its first child is the field that takes the keys). */
    private static void typeIn(View grid, String text) {
        ((EditText) ((ViewGroup) grid).getChildAt(0)).setText(text);
    }

    /**
     * Sends the phone code, types the code the server last issued to that phone, then types the
     * PIN twice as entry and confirmation.
     */
    private static void enterCodeAndPin(Activity input, String phone, String pin) throws Exception {
        codeSent(input);
        typeIn(input.findViewById(R.id.gdv_valid_codes), AppHost.server.lastCode(phone));
        assertTrue(AppHost.waitFor(() -> input.findViewById(R.id.linear_set_passcode_view).isShown()));
        typeIn(input.findViewById(R.id.gdv_input_pay_code), pin);
        typeIn(input.findViewById(R.id.gdv_input_pay_code), pin);
        // Either ending is accepted: the input screen finishing, or the fingerprint offer
        // appearing, which the caller must then answer with answerTouchId.
        assertTrue(AppHost.waitFor(() -> input.isFinishing() || touchIdOffered(input)));
    }

    /** The code is sent and its cells are ready (the counter runs). */
    private static void codeSent(Activity input) throws Exception {
        // The visible counter is the sign that sending succeeded; typing a code before it would go
        // into cells that are not yet waiting for one.
        assertTrue(AppHost.waitFor(() -> input.findViewById(R.id.tv_counter).isShown()));
    }

    /** The pay password is set and fingerprint pay is offered. */
    private static boolean touchIdOffered(Activity input) {
        String offer = input.getString(R.string.sb_pay_code_set_passcode_success_request_open_touch_id);
        // Looks through every dialog Robolectric saw shown, keeps only those still showing, and
        // searches each window's views for the offer text.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && AppHost.findText(d.getWindow().getDecorView(), offer) != null);
    }

    /** Answers the offer of fingerprint pay. */
    private static void answerTouchId(Activity input, int answer) throws Exception {
        String offer = input.getString(R.string.sb_pay_code_set_passcode_success_request_open_touch_id);
        // The dialog is found by its offer text rather than by class; answer is a string resource
        // id, and the view showing that string is clicked.
        Dialog asked = AppHost.dialog(d -> AppHost.findText(d.getWindow().getDecorView(), offer) != null);
        AppHost.findText(asked.getWindow().getDecorView(), input.getString(answer)).performClick();
    }

    /** The phone gets a fingerprint sensor with one enrolled finger and a secure lock screen. */
    private static ShadowFingerprintManager fingerprintSensor() {
        Application app = RuntimeEnvironment.getApplication();
        // All four conditions are set together: the permission, a secure lock screen, detected
        // hardware and one enrolled fingerprint; the returned shadow lets a test fail
        // authentications on demand.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ((ShadowKeyguardManager) Shadow.extract(app.getSystemService(KeyguardManager.class))).setIsKeyguardSecure(true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    /** What the stand-in server answers the logged-in user for a REST path (null body: GET). */
    private static String api(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server.restApiUrl() + path).openConnection();
        // Using the app's own Basic auth makes the server answer for the same user the app is
        // logged in as.
        c.setRequestProperty("Authorization", AuthController.getBasicAuth(RuntimeEnvironment.getApplication()));
        // With a body the request becomes a POST with output enabled; without one,
        // HttpURLConnection stays on its default GET.
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Error codes are returned as text such as "HTTP 400" because getInputStream throws
        // IOException for responses of 400 and above, so tests can assert the refusal itself.
        if (c.getResponseCode() >= 400) {
            return "HTTP " + c.getResponseCode();
        }
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes the whole body a single token; an empty body has no token, so
            // "" is returned, which the password check below expects on success.
            java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        }
    }

    // 33: a page opens with the session's headers, and the app's cookies are set for it
    @Test
    public void webViewLoadsPageWithHeadersAndCookies() throws Exception {
        Activity main = AppHost.login();
        String url = AppHost.server.baseUrl() + "/m/events";
        ArrayList<CookieInfo> cookies = new ArrayList<>();
        CookieInfo city = new CookieInfo();
        city.setKey("city");
        city.setValue("shanghai");
        cookies.add(city);
        Activity web = openWeb(main, url, cookies);

        String auth = AuthController.getBasicAuth(web);
        assertTrue(auth.startsWith("Basic "));
        ShadowWebView page = webOf(web);
        // The page is loaded with "?lang=en" appended, so the expected URL is the requested one
        // plus that query.
        assertEquals(url + "?lang=en", page.getLastLoadedUrl());
        Map<String, String> headers = page.getLastAdditionalHttpHeaders();
        assertEquals(auth, headers.get("Authorization"));
        assertEquals("en", headers.get("Accept-Language"));

        // Cookies are read only after the WebView is invalidated, the step the test uses to have
        // the page draw.
        web.findViewById(R.id.wb_main).invalidate(); // the page draws
        String cookie = CookieManager.getInstance().getCookie(url);
        // Cookie values are double-quoted, and sb_token holds the whole Basic auth string, "Basic
        // " prefix included.
        assertTrue(cookie, cookie.contains("sb_token=\"" + auth + "\""));
        assertTrue(cookie, cookie.contains("isGuestUser=\"false\""));
        assertTrue(cookie, cookie.contains("APP_VERSION=\""));
        assertTrue(cookie, cookie.contains("city=\"shanghai\""));

        // A page on another site gets neither the session's header nor its token.
        String outside = "https://outside.example/page";
        Activity other = openWeb(main, outside, cookies);
        assertNull(webOf(other).getLastAdditionalHttpHeaders().get("Authorization"));
        other.findViewById(R.id.wb_main).invalidate();
        String elsewhere = CookieManager.getInstance().getCookie(outside);
        // A null cookie string also passes, since the other host may get no cookies at all.
        assertTrue(elsewhere, elsewhere == null || !elsewhere.contains("sb_token"));
    }

    // 33: the page's script opens pages and screens, asks customer service, shares, sends a picture, closes
    @Test
    public void javascriptBridgeDoesEachJob() throws Exception {
        Activity main = AppHost.login();
        String base = AppHost.server.baseUrl();
        Activity web = openWeb(main, base + "/m/spaces/1", null);
        String[] fragment = new String[1];

        // The page offers its building as a favourite; the toolbar's button adds it on the server.
        js(web, "showFavorite", true, "building", 2);
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) web.findViewById(R.id.toolbar)).getMenu();
        assertTrue(AppHost.waitFor(() -> menu.findItem(R.id.action_add_favorite).isVisible()));
        assertTrue(menu.performIdentifierAction(R.id.action_add_favorite, 0));
        assertTrue(AppHost.waitFor(() -> menu.findItem(R.id.action_remove_favorite).isVisible()));

        js(web, "openURL", base + "/m/spaces/2", "2", "web", "Xuhui", "", "", false);
        Activity second = AppHost.follow();
        // The second page loads like the first, with "?lang=en" added to the address passed to
        // openURL.
        AppHost.waitForEquals(base + "/m/spaces/2?lang=en", () -> webOf(second).getLastLoadedUrl());
        js(web, "openBuildingDetail", 1);
        // Opening a building detail is only checked by its intent, which nextScreen takes off the
        // queue so the screen never starts.
        nextScreen(fragment);
        assertEquals(FragmentBuildingDetail.class.getName(), fragment[0]);

        js(web, "openCustomerService", "{\"buildingId\":\"1\",\"tag\":\"rent\",\"name\":\"Hot desk\",\"price\":\"99\",\"url\":\"" + base + "/m/spaces/1\"}");
        Activity[] chat = new Activity[1];
        // follow runs inside the wait because the chat starts after asynchronous work; the array
        // holds the activity, since a lambda cannot assign a local variable.
        assertTrue(AppHost.waitFor(() -> (chat[0] = AppHost.follow()) != null));
        assertEquals(ChatActivityNoCollapsing.class, chat[0].getClass());
        assertTrue(AppHost.waitFor(() -> AppHost.findText(chat[0].getWindow().getDecorView(), "Hot desk") != null));

        js(web, "onShare", base + "/m/spaces/1");
        // onShare has the page evaluate script, and the test answers its callback itself; an empty
        // JSON string yields the network-error toast.
        webOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"\""); // the page has nothing to share
        assertEquals(web.getString(R.string.str_network_error), ShadowToast.getTextOfLatestToast());
        js(web, "onShare", base + "/m/spaces/1");
        // The second answer is a JSON string literal whose content is a JSON object with url,
        // title, description and imgurl, the fields the share dialog is then built from.
        webOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"{\\\"url\\\":\\\"" + base + "/m/spaces/1\\\",\\\"title\\\":\\\"Jing'an\\\","
                + "\\\"description\\\":\\\"Desks\\\",\\\"imgurl\\\":\\\"" + base + "/images/static/card.png\\\"}\"");
        android.widget.GridView platforms = (android.widget.GridView) AppHost.dialog(d -> d.findViewById(R.id.gv_share) != null).findViewById(R.id.gv_share);
        // Choosing the first platform in the grid gives the toast named wechat_not_installed, as
        // that app is not present under Robolectric.
        platforms.performItemClick(null, 0, 0);
        assertEquals(web.getString(R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        js(web, "getPicture", "onPicture", "generic");
        View gallery = ShadowDialog.getLatestDialog().findViewById(R.id.bt_gallery);
        // The gallery button is sent a raw ACTION_DOWN touch rather than a click, and that touch
        // is what starts the pick request.
        gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(web.getCacheDir(), "desk.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // An 8 by 8 PNG written to the cache directory is returned as the picked image; the page
        // is then expected to get javascript:onPicture with a URL under the server's /files/ path.
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(AppHost.waitFor(() -> webOf(web).getLastLoadedUrl().startsWith("javascript:onPicture('" + base + "/files/")));

        js(web, "backToMain");
        // backToMain finishes the web screen itself, not only the page inside it.
        assertTrue(web.isFinishing());
    }

    // 34: Alipay and WeChat pay don't go through here; balance pay sets, then checks, the pay password or fingerprint
    @Test
    public void payFromWebWithBillingAndBalance() throws Exception {
        Activity main = AppHost.login();
        String api = AppHost.server.restApiUrl();
        String base = AppHost.server.baseUrl();
        Activity web = openWeb(main, base + "/m/order?id=3", null);

        js(web, "onGlobalPayment", 3, "alipay", api + "/client/orders/3/pay", base + "/m/order/ok", "Paid");
        // The first two channels only fail with toasts, and the server order stays unpaid, so the
        // balance payments below start from an unpaid order.
        assertTrue(AppHost.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        js(web, "onGlobalPayment", 3, "wxpay", api + "/client/orders/3/pay", base + "/m/order/ok", "Paid");
        assertTrue(AppHost.waitFor(() -> web.getString(R.string.wechat_not_installed).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(api("/client/orders/3", null).contains("\"status\":\"unpaid\""));

        // No pay password yet: the popup offers to set one, then pays from the balance.
        ShadowFingerprintManager sensor = fingerprintSensor();
        js(web, "passwordPayment", "{\"channel\":\"account\"}", api + "/client/orders/3/pay", base + "/m/order/ok", "Paid");
        Dialog notSet = AppHost.dialog(d -> d instanceof SandboxFingerPrintAndPassCodeAlertPopup);
        assertEquals(View.VISIBLE, notSet.findViewById(R.id.linear_no_set_passcode).getVisibility());
        notSet.findViewById(R.id.tv_set_passcode).performClick();
        // peek leaves the request in the queue for follow to start, while keeping its intent to
        // hand the input screen's result back later.
        ShadowActivity.IntentForResult setRequest = shadowOf(web).peekNextStartedActivityForResult();
        Activity input = AppHost.follow();
        enterCodeAndPin(input, "13800138000", "123456");
        answerTouchId(input, R.string.sb_pay_code_enable_touch_id);
        assertTrue(input.isFinishing());
        // The input screen's result code and intent are delivered to the web screen by hand; only
        // then does the app pay and ask for the success page.
        shadowOf(web).receiveResult(setRequest.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertTrue(AppHost.waitFor(() -> base.concat("/m/order/ok").equals(nextPage())));
        assertEquals(web.getString(R.string.sb_pay_code_set_passcode_success_and_pay_success), ShadowToast.getTextOfLatestToast());

        // Fingerprint on: three unknown fingers fall back to the pay password; a wrong one is refused.
        js(web, "passwordPayment", "{\"pay_channel\":\"account\"}", api + "/client/shops/orders/SP201806050001", base + "/m/shop/ok", "Paid");
        Dialog popup = AppHost.dialog(d -> d instanceof SandboxFingerPrintAndPassCodeAlertPopup && d != notSet);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.linear_finger_print).getVisibility());
        sensor.authenticationFails();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.view_finger_print_input_error_view).getVisibility());
        sensor.authenticationFails();
        sensor.authenticationFails();
        // One failed fingerprint shows the error view; after the third, the popup switches to the
        // pay password grid.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.linear_pass_code).getVisibility());
        typeIn(popup.findViewById(R.id.gpv_pass_code), "654321");
        assertTrue(AppHost.waitFor(() -> popup.findViewById(R.id.linear_input_error_view).getVisibility() == View.VISIBLE));
        assertEquals("wrong payment password", ((TextView) popup.findViewById(R.id.tv_error_input_count_tip)).getText().toString());
        // After the wrong password the grid must be reopened through the retry link before the
        // right one is typed.
        popup.findViewById(R.id.tv_again_passcode_input).performClick();
        typeIn(popup.findViewById(R.id.gpv_pass_code), "123456");
        assertTrue(AppHost.waitFor(() -> base.concat("/m/shop/ok").equals(nextPage())));
        assertTrue(api("/client/orders/3", null).contains("\"status\":\"paid\""));
        assertEquals("{\"balance\":\"63.00\"}", api("/client/user/balance", null));
    }

    // 35: the pay password is set (code, PIN twice), fingerprint pay turned on, the password changed
    @Test
    public void setAndChangePayPasswordAndFingerprint() throws Exception {
        // The sensor is set before login, so the fingerprint row can appear once a pay password
        // exists.
        fingerprintSensor();
        Activity main = AppHost.login("13900139000", "sandbox123");
        DetailActivityNoCollapsing.openWithFragment(main, FragmentSettingPayCode.class.getName(),
                FragmentSettingPayCode.makeArguments(), true);
        Activity settings = AppHost.follow();
        assertTrue(AppHost.waitFor(AppHost::answered)); // whether a pay password is set
        TextView row = (TextView) settings.findViewById(R.id.tv_item_update_passcode);
        assertEquals(settings.getString(R.string.sb_pay_code_input_setting_pass_code), row.getText().toString());
        // With no pay password yet, the row reads as setting one and the fingerprint row is
        // hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_container_finger_print).getVisibility());

        settings.findViewById(R.id.rl_container_update_passcode).performClick();
        Activity input = AppHost.follow();
        codeSent(input);
        typeIn(input.findViewById(R.id.gdv_valid_codes), "000000");
        assertTrue(AppHost.waitFor(() -> settings.getString(R.string.sb_pay_code_phone_code_error).equals(ShadowToast.getTextOfLatestToast())));
        typeIn(input.findViewById(R.id.gdv_valid_codes), AppHost.server.lastCode("13900139000"));
        assertTrue(AppHost.waitFor(() -> input.findViewById(R.id.linear_set_passcode_view).isShown()));
        typeIn(input.findViewById(R.id.gdv_input_pay_code), "111111");
        typeIn(input.findViewById(R.id.gdv_input_pay_code), "222222");
        // Two different PINs show the mismatch view, and entry starts over with the next two.
        assertEquals(View.VISIBLE, input.findViewById(R.id.linear_error_twice_passcode).getVisibility());
        typeIn(input.findViewById(R.id.gdv_input_pay_code), "111111");
        typeIn(input.findViewById(R.id.gdv_input_pay_code), "111111");
        answerTouchId(input, R.string.sb_pay_code_disable_touch_id);
        assertTrue(input.isFinishing());

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming the settings screen makes it ask the server again, so the row
        // changes to the update wording and the fingerprint row appears.
        instrumentation.callActivityOnPause(settings);
        instrumentation.callActivityOnResume(settings); // back on the settings screen
        assertTrue(AppHost.waitFor(() -> settings.getString(R.string.sb_pay_code_input_update_pass_code).equals(row.getText().toString())));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_container_finger_print).getVisibility());
        settings.findViewById(R.id.sb_finger_print).performClick();
        assertEquals(settings.getString(R.string.sb_pay_code_already_enable_touch_id), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.rl_container_update_passcode).performClick();
        enterCodeAndPin(AppHost.follow(), "13900139000", "333333");
        assertEquals(settings.getString(R.string.sb_pay_code_set_passcode_success), ShadowToast.getTextOfLatestToast());
        // The server checks the password as MD5Util.mmd5 of the digits: the old PIN is refused
        // with 400 and the new one accepted with an empty body.
        assertEquals("HTTP 400", api("/client/payment/password_check", "{\"password\":\"" + MD5Util.mmd5("111111") + "\"}"));
        assertEquals("", api("/client/payment/password_check", "{\"password\":\"" + MD5Util.mmd5("333333") + "\"}"));
    }

    // 36: the page asks a buddy to pay; the request card is sent in the chat with that buddy
    @Test
    public void askBuddyToPay() throws Exception {
        Activity main = AppHost.login();
        String order = AppHost.server.baseUrl() + "/m/order?id=3";
        Activity web = openWeb(main, order, null);
        js(web, "openAgentPay", order, "99");
        Activity buddies = AppHost.follow();
        // The list must show the contact and leave out the service account, so only real contacts
        // can be asked to pay.
        assertTrue(AppHost.waitFor(() -> AppHost.findText(buddies.getWindow().getDecorView(), "Zhang Min") != null));
        assertNull(AppHost.findText(buddies.getWindow().getDecorView(), "Sandbox Service"));

        buddies.findViewById(R.id.tv_pay).performClick();
        Activity chat = AppHost.follow();
        assertEquals(ChatActivityNoCollapsing.class, chat.getClass());
        // The amount line is the app's own format string filled with "99", the price the page
        // passed to openAgentPay.
        String amount = chat.getString(R.string.jmessage_payment_agent_price, "99");
        assertTrue(AppHost.waitFor(() -> AppHost.findText(chat.getWindow().getDecorView(), amount) != null));
        assertNotNull(AppHost.findText(chat.getWindow().getDecorView(), chat.getString(R.string.jmessage_payment_agent_title)));
        List<Message> sent = JMessageClient.getSingleConversation("u3").getAllMessage();
        // The last message in the conversation with user "u3" is the request card, and its "url"
        // value must be the order page the web screen asked about.
        CustomContent card = (CustomContent) sent.get(sent.size() - 1).getContent();
        assertEquals(order, card.getStringValue("url"));
    }
}
