/*
 * Drives settings-related jobs under Robolectric from a logged-in main screen. The jobs are the QR
 * code in the map's "more" popup, the update check, switching language and back, logging out, and
 * reading announcements. The QR image is taken from its ImageView and decoded with ZXing to check
 * the encoded member URL. Changing language restarts the main screen, so chooseLanguage returns
 * the new main activity and later steps use it instead of the old one. Helpers find rows and
 * dialogs by their text or by a contained view id, and click the nearest view with a listener.
 */
package cn.norvero.bdlsspace.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.norvero.bdlsspace.AppHost;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.login.activities.LoginV3Activity;

import com.caltevan.akario.controller.AuthController;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Holds no fields; each test logs in afresh through AppHost.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * My QR code from the map's "more" menu, made from my id, with the invite text; sharing it. After a
     * logout in Settings another user's code is made from their id.
     */
    @Test
    public void myQrCodeAndInvite() throws Exception {
        // AppHost.login() with no arguments yields the member whose code encodes id=1.
        Activity main = AppHost.login();
        Activity qr = myQrCode(main);
        assertEquals(AppHost.server.baseUrl() + "/m/member?id=1", decode(qr));
        TextView invite = qr.findViewById(R.id.tv_share_success_content);
        // The invite text must be loaded before myQrCode returns, so it is compared right away.
        assertEquals("Invite friends to scan your code and earn 20 Red Beans", invite.getText().toString());

        qr.findViewById(R.id.btn_share).performClick();
        // Share opens a dialog; its row is clicked through the row's clickable container, and the
        // toast says the share app is missing on the device.
        click(AppHost.findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "WeChat friends"));
        AppHost.waitForEquals("WeChat is not installed on this phone", ShadowToast::getTextOfLatestToast);

        main.findViewById(R.id.radiobutton_main_mine).performClick();
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.recycleview) != null));
        click(menuRow(main, "Settings"));
        // Logout from Settings goes back to the login screen; a second phone then logs in and its
        // code must encode id=3.
        AppHost.next().findViewById(R.id.sv_logout).performClick();
        assertEquals(LoginV3Activity.class, AppHost.next().getClass());
        assertEquals(AppHost.server.baseUrl() + "/m/member?id=3", decode(myQrCode(AppHost.login("13700137000", "sandbox123"))));
    }

    private static Activity myQrCode(Activity main) throws Exception {
        ListView items = moreMenu(main);
        int at = 0;
        while (AppHost.findShown(items.getChildAt(at), "My QR code") == null) at++;
        items.performItemClick(items.getChildAt(at), at, at);
        Activity qr = AppHost.next();
        ImageView code = qr.findViewById(R.id.iv_qr);
        TextView invite = qr.findViewById(R.id.tv_share_success_content);
        // Waits until the code image is a BitmapDrawable and the invite text is non-empty, since
        // both arrive after the screen opens.
        assertTrue(AppHost.waitFor(() -> code.getDrawable() instanceof BitmapDrawable && invite.length() > 0));
        return qr;
    }

    private static String decode(Activity qr) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        // One int per pixel in row order; a 400x400 image gives 160000 ARGB values for the
        // luminance source.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Read as the generated image it is: the default detector misses some codes under the logo (the port varies).
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /**
     * Settings from the mine tab: the update check offers the newer version, the language
     * goes to Chinese and back to English with the screens' text following, and log out returns
     * to the login screen with the session gone.
     */
    @Test
    public void settingsLanguageUpdateAndLogout() throws Exception {
        Activity main = mineTab();
        click(menuRow(main, "Settings"));
        Activity settings = AppHost.next();
        // The language row starts on English.
        assertEquals("English", ((TextView) settings.findViewById(R.id.sv_language).findViewById(R.id.tv_desc)).getText().toString());
        settings.findViewById(R.id.sv_update).performClick();
        // The update dialog is found by its content view, and its text must begin with the message
        // naming version 3.1.0; cancel closes it.
        Dialog update = dialogWith(R.id._ytf_tv_dialog_alert_default_content);
        assertTrue(((TextView) update.findViewById(R.id._ytf_tv_dialog_alert_default_content))
                .getText().toString().startsWith("检查到新版本：3.1.0"));
        click(update.findViewById(R.id._ytf_tv_dialog_alert_default_cancel));

        // After the switch, the mine tab must show its orders label in Chinese.
        Activity chinese = chooseLanguage(settings, R.id.rl_chinese);
        chinese.findViewById(R.id.radiobutton_main_mine).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.findShown(chinese.getWindow().getDecorView(), "我的订单") != null));
        click(menuRow(chinese, "Settings"));
        Activity settingsZh = AppHost.next();
        // The settings screen reached from the Chinese main screen carries its Chinese title.
        assertEquals("设置", settingsZh.getTitle().toString());
        // Switching back to English restarts once more, and the new main screen shows "My orders".
        Activity english = chooseLanguage(settingsZh, R.id.rl_english);
        english.findViewById(R.id.radiobutton_main_mine).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.findShown(english.getWindow().getDecorView(), "My orders") != null));

        click(menuRow(english, "Settings"));
        Activity last = AppHost.next();
        last.findViewById(R.id.sv_logout).performClick();
        assertEquals(LoginV3Activity.class, AppHost.next().getClass());
        // After logout the stored basic auth is the empty string.
        assertEquals("", AuthController.getBasicAuth(RuntimeEnvironment.getApplication()));
    }

    /** The announcements list from the mine tab, and one announcement in full. */
    @Test
    public void announcementsListAndOne() throws Exception {
        Activity main = mineTab();
        click(menuRow(main, "Announcements"));
        Activity list = AppHost.next();
        // Both announcement titles must be shown before one is opened.
        assertTrue(AppHost.waitFor(() -> AppHost.findShown(list.getWindow().getDecorView(), "Sandbox Xuhui opens") != null
                && AppHost.findShown(list.getWindow().getDecorView(), "Holiday hours") != null));
        click(AppHost.findShown(list.getWindow().getDecorView(), "Holiday hours"));
        Activity one = AppHost.next();
        // The detail screen fills its title after opening, so the title is waited for and the body
        // is then read once.
        AppHost.waitForEquals("Holiday hours", () -> ((TextView) one.findViewById(R.id.tv_announcement_title)).getText().toString());
        assertEquals("All spaces close at 18:00 on public holidays.",
                ((TextView) one.findViewById(R.id.tv_announcement_description)).getText().toString());
    }

    /** In the settings' language dialog the row is chosen and the restart confirmed: the main screen opens again. */
    private static Activity chooseLanguage(Activity settings, int row) throws Exception {
        // The row is clicked in the language dialog, then the positive button of the confirmation
        // dialog that holds button1.
        settings.findViewById(R.id.sv_language).performClick();
        click(dialogWith(row).findViewById(row));
        ((AlertDialog) dialogWith(android.R.id.button1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming finishes the settings screen, and the restarted main screen is what
        // AppHost.next returns.
        assertTrue(AppHost.waitFor(settings::isFinishing));
        return AppHost.next();
    }

    private static ListView moreMenu(Activity main) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clicks the more icon again on every try until the latest popup is showing with more than
        // one row, since a single click may come before the menu is ready.
        assertTrue(AppHost.waitFor(() -> {
            main.findViewById(R.id.iv_more).performClick();
            PopupWindow pop = app.getLatestPopupWindow();
            return pop != null && pop.isShowing()
                    && ((ListView) pop.getContentView().findViewById(R.id.lv_pop_menu_more)).getChildCount() > 1;
        }));
        // Returns that popup's ListView, so the rows shown in it can be searched.
        return app.getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop_menu_more);
    }

    /** The mine tab's menu row of that name, scrolled into view as a user would. */
    private static TextView menuRow(Activity main, String name) throws Exception {
        RecyclerView menu = main.findViewById(R.id.recycleview);
        assertTrue(AppHost.waitFor(() -> {
            // Scrolls 200 px on each failed lookup; three misses move the list 600 px down.
            if (AppHost.findShown(main.getWindow().getDecorView(), name) == null) menu.scrollBy(0, 200);
            return AppHost.findShown(main.getWindow().getDecorView(), name) != null;
        }));
        return AppHost.findShown(main.getWindow().getDecorView(), name);
    }

    /**
     * Logs in as the default member, opens the mine tab and waits for its list to have rows.
     */
    private static Activity mineTab() throws Exception {
        Activity main = AppHost.login();
        main.findViewById(R.id.radiobutton_main_mine).performClick();
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.recycleview) != null
                && ((RecyclerView) main.findViewById(R.id.recycleview)).getChildCount() > 0));
        return main;
    }

    /** The newest dialog on screen holding a view with that id (other popups may come and go). */
    private static Dialog dialogWith(int id) throws Exception {
        // Delegates to AppHost.dialog with a predicate on the view id.
        return AppHost.dialog(d -> d.findViewById(id) != null);
    }

    /** Clicks the nearest clickable view around the given one, as a tap on it would. */
    private static void click(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // Reached after climbing from the given view to the nearest ancestor that has a click
        // listener.
        v.performClick();
    }
}
