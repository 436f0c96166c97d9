/*
 * Exercises the account flows that begin on the login screen. They cover guest browsing that later
 * asks for a login, a password reset by SMS code, and a phone-and-password login followed by a
 * switch of account. They also cover WeChat login and linking when it is absent. Each test starts
 * from loginScreen, which clears stored credentials so that whatever an earlier test logged in is
 * gone. The SMS code is read back from AppHost.server, and friend lists are read from
 * CurrentSession after each login.
 */
package cn.norvero.bdlsspace.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.norvero.bdlsspace.AppHost;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.login.activities.ForgetV3Activity;
import cn.norvero.bdlsspace.modules.login.activities.LoginV3Activity;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;

import cn.jpush.im.android.api.JMessageClient;

import com.caltevan.common.CurrentSession;
import com.caltevan.models.MemberModel;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.SandboxPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** The guest link opens main without an account; what needs one asks to log in and leads to the login. */
    @Test
    public void browseAsGuestThenLoginPrompt() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.tv_guest_go).performClick();
        // The guest link starts main with no login request.
        Activity main = AppHost.next();
        assertEquals(NewMainActivity.class, main.getClass());
        assertTrue(CurrentSession.isGuestUser(main));
        main.findViewById(R.id.radiobutton_main_mine).performClick();
        // The mine tab's content is built asynchronously, so its message entry is polled for
        // before it is clicked.
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.message_container) != null));
        main.findViewById(R.id.message_container).performClick();
        AlertDialog[] prompt = new AlertDialog[1];
        // Scans every dialog shown so far for a showing AlertDialog whose text holds the
        // need-login message, and keeps it in prompt so its button can be pressed.
        assertTrue(AppHost.waitFor(() -> (prompt[0] = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && d.isShowing() && AppHost.text(d.getWindow().getDecorView()).contains(main.getString(R.string.str_need_login_without_name)))
                .findFirst().orElse(null)) != null));
        // Accepting the prompt must lead to the login screen.
        prompt[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginV3Activity.class, AppHost.next().getClass());
    }

    /** Forgotten password: a wrong code is refused, the right one lets a new password be set, which then logs in. */
    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        Activity login = loginScreen();
        ((EditText) login.findViewById(R.id.et_phone_input)).setText("13600136000");
        login.findViewById(R.id.tv_forget_password).performClick();
        Activity forget = AppHost.next();
        assertEquals(ForgetV3Activity.class, forget.getClass());
        // The first Next sends the code; the code section appears once the server has answered.
        forget.findViewById(R.id.bt_next).performClick();
        assertTrue(AppHost.waitFor(() -> forget.findViewById(R.id.linear_sms_code).isShown()));
        EditText code = (EditText) forget.findViewById(R.id.et_valid_code);
        // Only text is entered, with no button press, so the screen checks a code as it is typed;
        // a wrong code must raise the code-error toast.
        code.setText(wrong(AppHost.server.lastCode("13600136000")));
        assertTrue(AppHost.waitFor(() -> forget.getString(R.string.sb_pay_code_phone_code_error).equals(ShadowToast.getTextOfLatestToast())));
        code.setText(AppHost.server.lastCode("13600136000"));
        assertTrue(AppHost.waitFor(() -> forget.findViewById(R.id.linear_forget_password_set_new_pwd).isShown()));
        ((EditText) forget.findViewById(R.id.et_input_forget_password)).setText("renewed789");
        ((EditText) forget.findViewById(R.id.et_input_forget_password_confirm)).setText("renewed789");
        // With both password fields equal, the same Next button now submits the new password.
        forget.findViewById(R.id.bt_next).performClick();
        assertTrue(AppHost.waitFor(forget::isFinishing));
        assertEquals("Password set", ShadowToast.getTextOfLatestToast());
        // A fresh login with the new password shows that the server stored it.
        assertEquals(NewMainActivity.class, AppHost.login("13600136000", "renewed789").getClass());
    }

    /**
     * Phone and password: a malformed number is refused; the account logs in with tokens kept, JMessage and
     * friends; after a logout another account has its own friends only.
     */
    @Test
    public void loginWithPhoneAndPassword() throws Exception {
        Activity login = loginScreen();
        ((EditText) login.findViewById(R.id.et_phone_input)).setText("1380013");
        ((EditText) login.findViewById(R.id.et_password_input)).setText("sandbox123");
        login.findViewById(R.id.btn_login).performClick();
        // The seven-digit number is rejected on the spot, without a request, since the toast is
        // checked with no wait.
        assertEquals(login.getString(R.string.str_invalid_phone_number), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone_input)).setText("13800138000");
        login.findViewById(R.id.btn_login).performClick();
        Activity main = AppHost.next();
        assertEquals(NewMainActivity.class, main.getClass());
        // A successful login keeps the access and refresh tokens and the REST user id, which is 1
        // for this account.
        BstXMPPPreferences prefs = BstXMPPPreferences.getInstance(login);
        assertFalse(prefs.getToken().isEmpty());
        assertFalse(prefs.getRefreshToken().isEmpty());
        assertEquals(1, (int) prefs.getRestUserId());
        // The chat login runs after main opens, so it is polled until the chat client's account is
        // u1.
        assertTrue(AppHost.waitFor(() -> JMessageClient.getMyInfo() != null && "u1".equals(JMessageClient.getMyInfo().getUserName())));
        assertTrue(AppHost.waitFor(() -> friendNames().contains("Zhang Min")));

        ((BaseActivity) main).logout(false);
        assertEquals(LoginV3Activity.class, AppHost.next().getClass());
        // The second account's friends must replace the first account's, not be added to them.
        AppHost.login("13700137000", "sandbox123");
        assertTrue(AppHost.waitFor(() -> friendNames().contains("Demo User")));
        assertFalse(friendNames().contains("Zhang Min"));
    }

    /**
     * The list is rebuilt from CurrentSession on each call, so polling sees friends loaded after
     * the login.
     */
    private static List<String> friendNames() {
        List<String> names = new ArrayList<>();
        for (MemberModel friend : CurrentSession.getFriends()) names.add(friend.getProfile().getName());
        return names;
    }

    /** WeChat log in (login screen) and link (mine tab): the SDK finds no WeChat, and the app says so. */
    @Test
    public void weChatLoginAndLinkSayWeChatIsMissing() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.iv_wechat_login).performClick();
        // The WeChat icon first shows a confirming AlertDialog; its positive button starts the
        // attempt, which ends in the not-installed toast.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForEquals(login.getString(R.string.wechat_not_installed), ShadowToast::getTextOfLatestToast);

        Activity main = AppHost.login();
        main.findViewById(R.id.radiobutton_main_mine).performClick();
        final View[] row = new View[1];
        // The menu is a RecyclerView that lays out only the rows on screen, so each failed search
        // scrolls it 200 pixels and tries again until the WeChat row is shown.
        assertTrue(AppHost.waitFor(() -> {
            row[0] = AppHost.findShown(main.getWindow().getDecorView(), "WeChat");
            RecyclerView menu = list(main.getWindow().getDecorView());
            if (row[0] == null && menu != null) menu.scrollBy(0, 200);
            return row[0] != null;
        }));
        // The toast is cleared so the next assert can only see a toast raised by this click.
        ShadowToast.reset();
        // The found view is the label; the listener sits on an enclosing row.
        clickable(row[0]).performClick();
        assertEquals(main.getString(R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast());
    }

    /** The login screen when no one is logged in (whoever an earlier test logged in). */
    private static Activity loginScreen() throws Exception {
        new SandboxPreferences(RuntimeEnvironment.getApplication()).setIsFirstRun(false);
        BstXMPPPreferences.getInstance(RuntimeEnvironment.getApplication()).removeUserCredentials();
        AppHost.bindServices();
        return AppHost.launch(LoginV3Activity.class, null);
    }

    /** A six-digit code other than the one sent. */
    private static String wrong(String code) {
        // Adds one and wraps within six digits, keeping leading zeros: 123456 gives 123457, and
        // 999999 gives 000000.
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
    }

    /**
     * Searches depth-first for the first shown RecyclerView under view, returning null when there
     * is none.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView && view.isShown()) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Climbs from view to the nearest ancestor that has a click listener; if none has one, it
     * stops at the topmost View in the chain.
     */
    private static View clickable(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        return view;
    }
}
