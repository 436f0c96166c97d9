/*
 * Drives the profile and account screens end to end under Robolectric: each test logs in through
 * AppHost, taps and types into real views, and then asserts what the screens, the toasts and the
 * server show. The four jobs are editing every part of a profile and seeing it after reopening,
 * changing the password with a texted code, binding an e-mail and a phone with a country code, and
 * reaching both real-name verification results. AppHost.next is used to pick up the screen a tap
 * has just started. Screens started for a result are launched by hand from the recorded intent,
 * and their result is fed back to the caller with receiveResult. The static helpers keep no state
 * between calls.
 */
package cn.norvero.bdlsspace.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.norvero.bdlsspace.AppHost;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.controllers.MemberBackgroundController;
import cn.norvero.bdlsspace.modules.authentication.fragments.FragmentAuthenticationIdentity;
import cn.norvero.bdlsspace.modules.authentication.fragments.FragmentAuthenticationOther;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.modules.profile.views.EditProfilePropertyTextView;
import cn.norvero.bdlsspace.modules.profile.views.EditableInfoView;
import cn.norvero.bdlsspace.modules.profile.views.TextViewInfoView;
import cn.norvero.bdlsspace.ui.activities.DetailActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import cn.jpush.im.android.api.JMessageClient;

import com.caltevan.common.CurrentSession;
import com.caltevan.utils.MemberAvatarController;
import com.caltevan.utils.SandboxPreferences;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * No fields: each test builds its own session through AppHost, and the static helpers below work
 * only on the activities and dialogs they are given.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /** My profile from the mine tab, every part edited, the change seen after reopening. */
    @Test
    public void editProfileAndSeeItAfterReopening() throws Exception {
        // Logs in as the default phone from mineTab() and has the mine tab's menu list already
        // populated.
        Activity main = mineTab();
        main.findViewById(R.id.user_head).performClick();
        Activity profile = AppHost.next();
        // Both the loaded name and the birthday "05/20" must be on screen before editing, so the
        // later checks compare against data that was really loaded and then changed.
        assertTrue(AppHost.waitFor(() -> find(profile, "Demo User") != null && find(profile, "05/20") != null));
        profile.findViewById(R.id.bt_edit).performClick();
        Activity edit = AppHost.next();
        // Waits until the name field holds the loaded value, so the parts changed below start from
        // a filled edit screen.
        assertTrue(AppHost.waitFor(() -> "Demo User".equals(((EditableInfoView) edit.findViewById(R.id.biv_name)).getValue())));

        // Each profile part has its own add button under bt_add; for hobbies it opens a selection
        // screen where "Running" is toggled and the done menu item closes it.
        edit.findViewById(R.id.ep_hobbies).findViewById(R.id.bt_add).performClick();
        Activity hobbies = AppHost.next();
        assertTrue(AppHost.waitFor(() -> find(hobbies, "Running") != null));
        click(find(hobbies, "Running"));
        shadowOf(hobbies).clickMenuItem(R.id.item_done);
        assertTrue(AppHost.waitFor(hobbies::isFinishing));

        edit.findViewById(R.id.ep_education).findViewById(R.id.bt_add).performClick();
        Activity education = AppHost.next();
        // Saving before any date is picked must be refused with this toast, and the screen stays
        // open for the dates entered next.
        shadowOf(education).clickMenuItem(R.id.action_save);
        assertEquals("Please choose a start date", ShadowToast.getTextOfLatestToast());
        // datesAndDetail picks 2 January of each year and then saves; education and experience
        // share the same form.
        datesAndDetail(education, 2013, 2015, "Fudan University, Computing");
        edit.findViewById(R.id.ep_experience).findViewById(R.id.bt_add).performClick();
        datesAndDetail(AppHost.next(), 2016, 2017, "Bright Labs, Engineer");

        // Building and company are chosen on separate selector screens started for a result, and
        // choose hands each result back to the edit screen.
        edit.findViewById(R.id.biv_building).performClick();
        choose(edit, "Sandbox Xuhui");
        edit.findViewById(R.id.biv_company).performClick();
        choose(edit, "Bright Labs");

        // Avatar, cover and portfolio pictures each get their own solid colour, so the pixel check
        // below can tell which upload reached the chat avatar.
        edit.findViewById(R.id.civ_user_image).performClick();
        pickPicture(edit, 0xff3366cc);
        edit.findViewById(R.id.iv_header).performClick();
        pickPicture(edit, 0xff22aa44);
        // The portfolio grid is the first child of the part's bottom frame; its last child is the
        // slot tapped to add a picture.
        ViewGroup grid = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.ep_portfolio).findViewById(R.id.vg_bottom_frame)).getChildAt(0);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_item).performClick();
        pickPicture(edit, 0xffcc8800);
        // The profile is fetched again after the upload; it is in before anything is typed.
        SandboxPreferences kept = SandboxPreferences.getInstance(edit, CurrentSession.getCurrentUserUsername());
        // Two children means the one uploaded picture plus the add slot; the stored profile for id
        // "1" must also list exactly one portfolio entry.
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() == 2 && kept.getProfileById(edit, "1").getPortfoliosList() != null
                && kept.getProfileById(edit, "1").getPortfoliosList().size() == 1));
        // The chat avatar is still the avatar picture, not the cover or the portfolio picture picked after it.
        assertEquals(0xff3366cc, BitmapFactory.decodeFile(JMessageClient.getMyInfo().getAvatar()).getPixel(0, 0));

        ((EditableInfoView) edit.findViewById(R.id.biv_name)).getEditText().setText("Ada Lovelace");
        ((EditableInfoView) edit.findViewById(R.id.biv_occupation)).getEditText().setText("Engineer");
        ((EditProfilePropertyTextView) edit.findViewById(R.id.ep_about)).getEditText().setText("Loves quiet rooms.");
        // The gender and skill dialogs are found by a view they contain, and the female option is
        // reached with a dispatched touch rather than performClick.
        edit.findViewById(R.id.biv_gender).performClick();
        touch(dialogWith(R.id.rb_female).findViewById(R.id.rb_female));
        edit.findViewById(R.id.biv_dob).performClick();
        // The month is zero-based, so (1991, 2, 14) is 14 March and shows as "03/14" on the
        // reopened profile.
        pickDate(edit, "date_of_birth", 1991, 2, 14);
        edit.findViewById(R.id.ep_skills).findViewById(R.id.bt_add).performClick();
        AlertDialog skill = (AlertDialog) dialogWith(R.id.et_add_skill);
        ((EditText) skill.findViewById(R.id.et_add_skill)).setText("Java");
        skill.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The skill counts as added once "Java" is shown on the edit screen.
        assertTrue(AppHost.waitFor(() -> find(edit, "Java") != null));
        EditableInfoView email = (EditableInfoView) edit.findViewById(R.id.biv_email);
        // An invalid address stops the save with a message dialog; dismissing it lets the second
        // save go through with a valid address.
        email.getEditText().setText("not-an-address");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        Dialog wrong = dialogWith(android.R.id.message);
        assertEquals("Please enter a valid e-mail", ((TextView) wrong.findViewById(android.R.id.message)).getText().toString());
        wrong.dismiss();
        email.getEditText().setText("demo@example.com");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        // The edit screen finishing is taken as the save having been accepted.
        assertTrue(AppHost.waitFor(edit::isFinishing));

        // The uploaded avatar and cover are what the server now serves for user 1 (the app sends JPEG).
        assertTrue(AppHost.waitFor(() -> isJpeg(MemberAvatarController.largeUrl(1))
                && isJpeg(MemberBackgroundController.largeUrl(1))));

        main.findViewById(R.id.user_head).performClick();
        Activity again = AppHost.next();
        // Education and experience rows read "start - end : " plus a line break and the detail;
        // pickDate(a, "start_date", 2013, 0, 2) becomes "2013/01/02".
        String[] shown = {"Ada Lovelace", "Engineer", "Bright Labs", "Sandbox Xuhui", "03/14", "Loves quiet rooms.",
                "Java", "Running", "2013/01/02 - 2015/01/02 : \nFudan University, Computing",
                "2016/01/02 - 2017/01/02 : \nBright Labs, Engineer"};
        // Every expected string must be shown at the same time; one missing string makes this try
        // fail.
        assertTrue(AppHost.waitFor(() -> {
            for (String s : shown) if (find(again, s) == null) return false;
            return true;
        }));
        View portfolio = again.findViewById(R.id.sigiv_portfolio);
        // The portfolio section is shown now that the profile has one portfolio entry.
        assertTrue(portfolio.isShown());
        again.findViewById(R.id.bt_edit).performClick();
        Activity reopened = AppHost.next();
        // Gender is checked on the edit screen, where TextViewInfoView's value holds the chosen
        // option.
        assertTrue(AppHost.waitFor(() -> "Female".equals(((TextViewInfoView) reopened.findViewById(R.id.biv_gender)).getValue())));
    }

    /** Change the password from the mine tab (code to the phone, then the new one), log in with it. */
    @Test
    public void changePasswordThenLogInWithIt() throws Exception {
        // Uses a phone that no other test here uses, so the changed password touches no other
        // test's login.
        Activity main = mineTab("13600136000");
        click(menuRow(main, "Change password"));
        Activity change = AppHost.next();
        // The change screen comes up with the logged-in phone already filled in.
        assertEquals("13600136000", ((EditText) change.findViewById(R.id.et_user_name)).getText().toString());
        change.findViewById(R.id.bt_get_captcha).performClick();
        // AppHost.server.lastCode gives the latest code the server issued for that phone; a
        // message dialog follows the send and is closed before typing.
        assertTrue(AppHost.waitFor(() -> AppHost.server.lastCode("13600136000") != null));
        dismissDialog();
        ((EditText) change.findViewById(R.id.et_captcha)).setText("000000");
        change.findViewById(R.id.bt_next).performClick();
        assertTrue(AppHost.waitFor(() -> "error_code".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) change.findViewById(R.id.et_captcha)).setText(AppHost.server.lastCode("13600136000"));
        change.findViewById(R.id.bt_next).performClick();
        // The second step is present once its repeat-password field exists on the same screen.
        assertTrue(AppHost.waitFor(() -> change.findViewById(R.id.et_repeat_password) != null));
        ((EditText) change.findViewById(R.id.et_password)).setText("newpass456");
        ((EditText) change.findViewById(R.id.et_repeat_password)).setText("newpass456");
        change.findViewById(R.id.bt_submit).performClick();
        // Submitting raises a message dialog; the screen finishes only after it is dismissed.
        dismissDialog();
        assertTrue(AppHost.waitFor(change::isFinishing));

        // Logging in again with the new password must land on the main screen.
        assertEquals(NewMainActivity.class, AppHost.login("13600136000", "newpass456").getClass());
    }

    /** Bind an e-mail and a phone with another country code, both seen on my profile. */
    @Test
    public void bindEmailAndPhoneWithCountryCode() throws Exception {
        Activity main = mineTab("13700137000");
        click(menuRow(main, "E-mail"));
        Activity email = AppHost.next();
        ((EditText) email.findViewById(R.id.et_email)).setText("zm@newmail.example");
        email.findViewById(R.id.bt_get_captcha).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.server.lastCode("zm@newmail.example") != null));
        dismissDialog();
        // The send button is checked right after the code is issued, while its countdown is still
        // running.
        assertFalse(email.findViewById(R.id.bt_get_captcha).isEnabled()); // locked for the countdown once the code is sent
        email.findViewById(R.id.bt_submit).performClick();
        // Submitting with an empty code sets the error on the TextInputLayout; String.valueOf
        // turns a null error into "null", so the assertion fails with a message instead of
        // throwing.
        assertEquals("Verification code cannot be empty", String.valueOf(((TextInputLayout) email.findViewById(R.id.til_captcha)).getError()));
        ((EditText) email.findViewById(R.id.et_captcha)).setText(AppHost.server.lastCode("zm@newmail.example"));
        email.findViewById(R.id.bt_submit).performClick();
        dismissDialog();
        assertTrue(AppHost.waitFor(email::isFinishing));

        click(menuRow(main, "Phone"));
        Activity phone = AppHost.next();
        // Tapping the country code starts the code list for a result; the test launches it in
        // DetailActivity with that same intent.
        phone.findViewById(R.id.tv_phone_code).performClick();
        assertTrue(AppHost.waitFor(() -> shadowOf(phone).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult request = shadowOf(phone).getNextStartedActivityForResult();
        Activity codes = AppHost.launch(DetailActivity.class, request.intent);
        assertTrue(AppHost.waitFor(() -> find(codes, "Hong Kong") != null));
        click(find(codes, "Hong Kong"));
        // Choosing a row finishes the list at once, and its result code and intent are then
        // delivered back to the phone screen.
        assertTrue(codes.isFinishing());
        shadowOf(phone).receiveResult(request.intent, shadowOf(codes).getResultCode(), shadowOf(codes).getResultIntent());
        // The phone screen shows the chosen prefix before the number is typed.
        assertEquals("+852", ((TextView) phone.findViewById(R.id.tv_phone_code)).getText().toString());
        ((EditText) phone.findViewById(R.id.et_user_name)).setText("91234567");
        phone.findViewById(R.id.bt_get_captcha).performClick();
        // The server keys the issued code by the local number alone, without the "+852" prefix.
        assertTrue(AppHost.waitFor(() -> AppHost.server.lastCode("91234567") != null));
        dismissDialog();
        ((EditText) phone.findViewById(R.id.et_captcha)).setText(AppHost.server.lastCode("91234567"));
        phone.findViewById(R.id.bt_submit).performClick();
        dismissDialog();
        assertTrue(AppHost.waitFor(phone::isFinishing));

        main.findViewById(R.id.user_head).performClick();
        Activity profile = AppHost.next();
        // Both bound values must be on my profile after reopening it from the mine tab.
        assertTrue(AppHost.waitFor(() -> find(profile, "zm@newmail.example") != null && find(profile, "91234567") != null));
    }

    /**
     * Real-name verification. The account centre's header hides its verification row, so
     * the opener that row calls is called: other papers go to review (pending page), then an ID
     * card is verified at once (success page).
     */
    @Test
    public void realNameVerificationReachesItsResult() throws Exception {
        // Logs in directly and opens the identity fragment with the same call the hidden row uses,
        // then takes its screen with AppHost.next.
        Activity main = AppHost.login("13900139000", "sandbox123");
        DetailActivityNoCollapsing.openWithFragment(main, FragmentAuthenticationIdentity.class.getName(),
                FragmentAuthenticationIdentity.makeArguments(), false);
        Activity identity = AppHost.next();
        ((EditText) identity.findViewById(R.id.et_name)).setText("Li Wei");
        ((EditText) identity.findViewById(R.id.et_identity)).setText("1101051949");
        // With this short identity number, the verify button must stay disabled.
        assertFalse(identity.findViewById(R.id.tv_authentication).isEnabled());
        identity.findViewById(R.id.tv_other_authentication).performClick();
        // Switching to other papers finishes the identity screen and opens a new one.
        assertTrue(identity.isFinishing());
        Activity other = AppHost.next();
        ((EditText) other.findViewById(R.id.et_name)).setText("Li Wei");
        ((EditText) other.findViewById(R.id.et_identity)).setText("E12345678");
        ((EditText) other.findViewById(R.id.et_eng_country)).setText("China");
        other.findViewById(R.id.iv_holding_picture).performClick();
        pickPicture(other, 0xff884422);
        // Reads the fragment's private holdingPhotoUrl by reflection; AppHost.screen(other) must
        // return the FragmentAuthenticationOther instance, or Field.get throws.
        Field holding = FragmentAuthenticationOther.class.getDeclaredField("holdingPhotoUrl");
        holding.setAccessible(true);
        assertTrue(AppHost.waitFor(() -> holding.get(AppHost.screen(other)) != null)); // uploaded before the next is tapped
        other.findViewById(R.id.iv_front_picture).performClick();
        pickPicture(other, 0xff224488);
        // Verification is enabled only once both pictures are in.
        assertTrue(AppHost.waitFor(() -> other.findViewById(R.id.tv_authentication).isEnabled()));
        other.findViewById(R.id.tv_authentication).performClick();
        Activity pending = AppHost.next();
        assertTrue(other.isFinishing());
        // Submitting other papers finishes that screen and opens the page whose pending section is
        // shown.
        assertTrue(AppHost.waitFor(() -> pending.findViewById(R.id.relative_authentication_pending).isShown()));

        DetailActivityNoCollapsing.openWithFragment(main, FragmentAuthenticationIdentity.class.getName(),
                FragmentAuthenticationIdentity.makeArguments(), false);
        Activity again = AppHost.next();
        ((EditText) again.findViewById(R.id.et_name)).setText("Li Wei");
        ((EditText) again.findViewById(R.id.et_identity)).setText("110105194912310021");
        again.findViewById(R.id.tv_authentication).performClick();
        // This toast carries a custom view, so its text is read from tv_toast_title; the null
        // checks let the wait retry until such a toast exists.
        assertTrue(AppHost.waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && "invalid id card number".equals(((TextView) ShadowToast.getLatestToast().getView()
                        .findViewById(R.id.tv_toast_title)).getText().toString())));
        ((EditText) again.findViewById(R.id.et_identity)).setText("11010519491231002X");
        again.findViewById(R.id.tv_authentication).performClick();
        Activity result = AppHost.next();
        AppHost.waitForEquals("Verification succeeded", () -> ((TextView) result.findViewById(R.id.tv_status)).getText().toString());
    }

    /** Taps the positive button of the message dialog on screen; the wait dialog's button1 is there but hidden. */
    private static void dismissDialog() throws Exception {
        // Only a dialog whose button1 is shown qualifies, so the wait dialog with its hidden
        // button1 is skipped.
        AlertDialog shown = (AlertDialog) AppHost.dialog(d -> d.findViewById(android.R.id.button1) != null
                && d.findViewById(android.R.id.button1).isShown());
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the dialog is closed, so the next dialog lookup cannot find it again.
        assertTrue(AppHost.waitFor(() -> !shown.isShowing()));
    }

    /** The mine tab's menu row of that name, scrolled into view as a user would. */
    private static TextView menuRow(Activity main, String name) throws Exception {
        RecyclerView menu = main.findViewById(R.id.recycleview);
        assertTrue(AppHost.waitFor(() -> {
            // Each failed try scrolls the list 200 px down; a row about 500 px below the fold
            // appears after three scrolls.
            if (find(main, name) == null) menu.scrollBy(0, 200);
            return find(main, name) != null;
        }));
        return find(main, name);
    }

    /** Opens the main screen's mine tab after a login. */
    private static Activity mineTab() throws Exception {
        // The default account used by the profile edit test.
        return mineTab("13800138000");
    }

    /**
     * Logs in with the shared password "sandbox123", opens the mine tab and waits until its
     * RecyclerView has at least one row.
     */
    private static Activity mineTab(String phone) throws Exception {
        Activity main = AppHost.login(phone, "sandbox123");
        main.findViewById(R.id.radiobutton_main_mine).performClick();
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.recycleview) != null
                && ((RecyclerView) main.findViewById(R.id.recycleview)).getChildCount() > 0));
        return main;
    }

    /**
     * Both dates fall on 2 January (month 0, day 2), so the profile later shows them as
     * "YYYY/01/02"; the form must finish after saving.
     */
    private static void datesAndDetail(Activity a, int startYear, int endYear, String detail) throws Exception {
        a.findViewById(R.id.tviv_start_date).performClick();
        pickDate(a, "start_date", startYear, 0, 2);
        a.findViewById(R.id.tviv_end_date).performClick();
        pickDate(a, "end_date", endYear, 0, 2);
        ((EditText) a.findViewById(R.id.et_value)).setText(detail);
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertTrue(AppHost.waitFor(a::isFinishing));
    }

    /** A selector screen opened for a result: the named row is chosen and its result handed back. */
    private static void choose(Activity from, String name) throws Exception {
        // The caller must already have started the selector for a result; the wait lets that
        // request appear before it is taken.
        assertTrue(AppHost.waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        Activity selector = AppHost.launch(DetailActivityNoCollapsing.class, request.intent);
        assertTrue(AppHost.waitFor(() -> find(selector, name) != null));
        click(find(selector, name));
        assertTrue(selector.isFinishing());
        shadowOf(from).receiveResult(request.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /**
     * The tag names the picker fragment, for example "date_of_birth"; m is zero-based as in
     * Calendar, and the OK button then commits the date.
     */
    private static void pickDate(Activity a, String tag, int y, int m, int d) throws Exception {
        assertTrue(AppHost.waitFor(() -> a.getFragmentManager().findFragmentByTag(tag) != null));
        DatePickerDialog picker = (DatePickerDialog) a.getFragmentManager().findFragmentByTag(tag);
        picker.onDayOfMonthSelected(y, m, d);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
    }

    /** The picture source dialog is up: the gallery is chosen and answers with a new picture. */
    private static void pickPicture(Activity a, int colour) throws Exception {
        // Storage read permission is granted before the gallery answer, since the screen reads the
        // picture from a file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A 16x16 bitmap filled with one colour and written as a PNG temp file; its top-left pixel
        // is that colour.
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        File f = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Dialog source = dialogWith(R.id.bt_gallery);
        touch(source.findViewById(R.id.bt_gallery));
        // The gallery request is the next activity started for a result, and it is answered with
        // RESULT_OK and the file's Uri.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Uploading behind a wait dialog (its text view): done once none is up.
        assertTrue(AppHost.waitFor(() -> !source.isShowing() && ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && d.findViewById(R.id.tv_text) != null)));
    }

    /**
     * A stream starting with 0xFF 0xD8 is the JPEG start-of-image marker; any exception, such as a
     * 404 or no connection, counts as not JPEG.
     */
    private static boolean isJpeg(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.read() == 0xff && in.read() == 0xd8;
        } catch (Exception e) {
            return false;
        }
    }

    /** The newest dialog on screen holding a view with that id (other popups may come and go). */
    private static Dialog dialogWith(int id) throws Exception {
        // Delegates to AppHost.dialog with a predicate on the view id.
        return AppHost.dialog(d -> d.findViewById(id) != null);
    }

    /**
     * Sends a down and then an up event at (1, 1) with one timestamp, so the view goes through its
     * touch handling as a tap would.
     */
    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Clicks the nearest clickable view around the given one, as a tap on it would. */
    private static void click(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // Climbs parents until a view with a click listener is found; a row's TextView thus clicks
        // its clickable container.
        v.performClick();
    }

    /**
     * Searches the whole window's decor view for a shown TextView with exactly this text, through
     * AppHost.findShown.
     */
    private static TextView find(Activity a, String text) {
        return AppHost.findShown(a.getWindow().getDecorView(), text);
    }
}
