/*
 * Runs sign-up from the login screen of a device with no session: loginScreen clears the first-run
 * flag, binds services and launches the login activity. The e-mail test first logs in with a known
 * address and then registers a new one with a texted code and a password. The phone test refuses a
 * wrong SMS code, accepts the real one, and follows the name step across a restart. Codes come
 * from AppHost.server. Results are checked on screen and also over HTTP with the session's token
 * through open, status and get.
 */
package cn.norvero.bdlsspace.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import cn.norvero.bdlsspace.AppHost;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.loading.activities.LoadingActivity;
import cn.norvero.bdlsspace.modules.login.activities.LoginV3Activity;
import cn.norvero.bdlsspace.modules.login.bdlsactivites.RegisterActivity;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.SandboxPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registration: each account made here is new, so the flows run on a device nobody is logged in on. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {

    /** E-mail: a malformed address is refused, a known one logs in, a new one registers with a code and a password. */
    @Test
    public void emailLoginAndRegistration() throws Exception {
        // emailScreen opens a fresh login screen and follows its e-mail entry.
        Activity email = emailScreen();
        EditText address = (EditText) email.findViewById(R.id.et_phone_input);
        // An address with no dot after "@" is refused with the invalid phone/e-mail toast, and no
        // field is added.
        address.setText("demo@example");
        email.findViewById(R.id.btn_register).performClick();
        assertEquals(email.getString(R.string.str_invalid_phone_email), ShadowToast.getTextOfLatestToast());
        address.setText("demo@example.com");
        email.findViewById(R.id.btn_register).performClick();
        // A known address reveals the password field, and the same register button then logs in.
        assertTrue(AppHost.waitFor(() -> email.findViewById(R.id.password1_container).isShown()));
        ((EditText) email.findViewById(R.id.et_password_input)).setText("sandbox123");
        email.findViewById(R.id.btn_register).performClick();
        assertEquals(NewMainActivity.class, AppHost.next().getClass());

        Activity register = emailScreen();
        ((EditText) register.findViewById(R.id.et_phone_input)).setText("new.member@example.com");
        register.findViewById(R.id.btn_register).performClick();
        // A new address reveals the code field instead of the password one.
        assertTrue(AppHost.waitFor(() -> register.findViewById(R.id.vercode_container).isShown()));
        register.findViewById(R.id.tv_get_code).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.server.lastCode("new.member@example.com") != null));
        ((EditText) register.findViewById(R.id.et_code_input)).setText(AppHost.server.lastCode("new.member@example.com"));
        // Entering the right code alone, with no button tap, reveals the two password fields.
        assertTrue(AppHost.waitFor(() -> register.findViewById(R.id.password2_container).isShown()));
        ((EditText) register.findViewById(R.id.et_password_input)).setText("mail4567");
        ((EditText) register.findViewById(R.id.et_password2_input)).setText("mail4567");
        register.findViewById(R.id.btn_register).performClick();
        Activity naming = AppHost.next();
        assertEquals(DetailActivityNoCollapsing.class, naming.getClass());
        assertNotNull(naming.findViewById(R.id.et_name));
        // The profile fetched with the new session's token must carry the new e-mail.
        assertTrue(get("/api/client/user/profile").contains("\"email\":\"new.member@example.com\""));
    }

    /**
     * Phone and SMS code, a wrong code refused; the name step
     * uploads a preset avatar and cover, comes back on a restart until a name is given, then main.
     */
    @Test
    public void phoneRegistrationThenDisplayName() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.tv_register).performClick();
        Activity register = AppHost.next();
        assertEquals(RegisterActivity.class, register.getClass());
        ((EditText) register.findViewById(R.id.et_phone_input)).setText("13512345678");
        register.findViewById(R.id.tv_get_code).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.server.lastCode("13512345678") != null));
        EditText code = (EditText) register.findViewById(R.id.et_code_input);
        // Adds one to the real code modulo 1000000 and pads to six digits, so it is always wrong:
        // "123456" becomes "123457", and "999999" becomes "000000".
        code.setText(String.format("%06d", (Integer.parseInt(AppHost.server.lastCode("13512345678")) + 1) % 1000000));
        assertTrue(AppHost.waitFor(() -> register.getString(R.string.sb_pay_code_phone_code_error).equals(ShadowToast.getTextOfLatestToast())));
        code.setText(AppHost.server.lastCode("13512345678"));
        TextView getCode = (TextView) register.findViewById(R.id.tv_get_code);
        // After the correct code, the get-code label shows a check mark.
        assertTrue(AppHost.waitFor(() -> getCode.getText().toString().contains("✓")));
        ((EditText) register.findViewById(R.id.et_password_input)).setText("phone4567");
        ((EditText) register.findViewById(R.id.et_password2_input)).setText("phone4567");
        // The user lets the app read the pictures it fetches (the name step asks for storage).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registering opens the name step, where AppHost.next must return a screen with a name
        // field.
        register.findViewById(R.id.btn_register).performClick();
        Activity naming = AppHost.next();
        assertNotNull(naming.findViewById(R.id.et_name));
        // The new user's REST id builds the image paths; both preset pictures must be served with
        // status 200.
        int id = BstXMPPPreferences.getInstance(naming).getRestUserId();
        assertTrue(AppHost.waitFor(() -> status("/images/person/" + id + "/avatar_medium.jpg") == 200
                && status("/images/person/" + id + "/background_medium.jpg") == 200));
        // Entering with an empty name keeps the step open and shows the enter-name prompt in its
        // text.
        naming.findViewById(R.id.bt_enter).performClick();
        assertTrue(AppHost.text(naming.getWindow().getDecorView()).contains(naming.getString(R.string.str_enter_name)));

        // Relaunching from LoadingActivity returns to the name step while no name has been given.
        AppHost.launch(LoadingActivity.class, null);
        Activity again = AppHost.next();
        assertEquals(DetailActivityNoCollapsing.class, again.getClass());
        ((EditText) again.findViewById(R.id.et_name)).setText("Wang Fang");
        again.findViewById(R.id.bt_enter).performClick();
        assertEquals(NewMainActivity.class, AppHost.next().getClass());
        // After naming, the main screen opens and the server profile holds the name.
        assertTrue(get("/api/client/user/profile").contains("\"name\":\"Wang Fang\""));
    }

    private static Activity loginScreen() {
        // Marks the first run as done, then binds services before the login screen is launched.
        new SandboxPreferences(RuntimeEnvironment.getApplication()).setIsFirstRun(false);
        AppHost.bindServices();
        return AppHost.launch(LoginV3Activity.class, null);
    }

    /**
     * Returns the screen opened by the login screen's e-mail icon.
     */
    private static Activity emailScreen() throws Exception {
        loginScreen().findViewById(R.id.iv_email_login).performClick();
        return AppHost.next();
    }

    /** What the stand-in server answers the device's current session at this path. */
    private static HttpURLConnection open(String path) throws Exception {
        // Builds a connection to the server's base URL plus the path, with the stored session
        // token as the Authorization header, so the answer is for the current session.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server.baseUrl() + path).openConnection();
        c.setRequestProperty("Authorization", BstXMPPPreferences.getInstance(RuntimeEnvironment.getApplication()).getToken());
        return c;
    }

    /**
     * Only the status code is read, which lets an image path be checked without reading its body.
     */
    private static int status(String path) throws Exception {
        return open(path).getResponseCode();
    }

    private static String get(String path) throws Exception {
        try (InputStream in = open(path).getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns -1 at end of stream, then decodes all of
            // it as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
