/*
 * Drives the chat features end to end against JMessageStore, whose server-side calls let u2, u3
 * and the service account write to the logged-in u1. Each test logs in through loginWithChat,
 * which waits for the chat connection, then opens the conversation list through the same fragment
 * that the message entries use. Views are found by their text: the checks rely on AppHost.text
 * rendering each text as a bracketed piece, so a row titled X starts with " [X]" and an unread
 * badge appears as a trailing bracket. messages renders every adapter row, visible or not, so
 * whole histories can be matched with regular expressions.
 */
package cn.norvero.bdlsspace.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.norvero.bdlsspace.modules.redBeans.requests.BalanceRequests.EnumGetBeansType.LOGIN;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.JMessageStore;
import cn.jpush.im.android.api.model.Message;
import cn.norvero.bdlsspace.AppHost;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.chat.ChatConstant;
import cn.norvero.bdlsspace.modules.alerts.dialogs.SandboxBeansAlertDialog;
import cn.norvero.bdlsspace.modules.chat.fragments.FragmentJMessageConversationList;
import cn.norvero.bdlsspace.modules.loading.activities.LoadingActivity;
import cn.norvero.bdlsspace.modules.main.activities.MainActivity;
import cn.norvero.bdlsspace.modules.profile.views.EditableInfoView;
import cn.norvero.bdlsspace.ui.activities.ChatActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.akario.XMPPServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import sj.keyboard.XhsEmoticonsKeyBoard;

/**
 * Conversations, chats and groups on the JMessage stand-in. The other side
 * (Zhang Min u3, Li Wei u2, the service account) writes through the store's server-side methods.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** Each conversation with its unread count, the service row apart; a long press deletes one, then the last. */
    @Test
    public void conversationListShowsUnreadAndDeletes() throws Exception {
        Activity main = loginWithChat();
        // Two messages come from u3, one from u2 and one from the service account, all sent before
        // the list opens.
        JMessageStore.sendText("u3", "u1", 0, "Are you in today?");
        JMessageStore.sendText("u3", "u1", 0, "Coffee at ten");
        JMessageStore.sendText("u2", "u1", 0, "Hello neighbour");
        JMessageStore.sendText("service", "u1", 0, "Welcome to Sandbox");
        Activity list = conversations(main);
        ListView rows = list.findViewById(R.id.lv_conversation_list);
        // The service account has its own row outside the list, so the list holds two rows; the
        // wait ends once all four messages show.
        assertTrue(AppHost.waitFor(() -> rows.getChildCount() == 2 && AppHost.text(rows).contains("[Hello neighbour]")
                && AppHost.text(list.findViewById(R.id.buv_service)).endsWith("[1]")));
        String zhang = AppHost.text(row(rows, "Zhang Min"));
        // A row shows its latest message and, at its end, the unread count, which is 2 for u3.
        assertTrue(zhang, zhang.contains("[Coffee at ten]") && zhang.endsWith("[2]"));
        assertTrue(AppHost.text(row(rows, "Li Wei")).contains("[Hello neighbour]"));
        String service = AppHost.text(list.findViewById(R.id.buv_service));
        assertTrue(service, service.contains("[Welcome to Sandbox]") && service.endsWith("[1]"));

        View liWei = row(rows, "Li Wei");
        // The long click is delivered through the list's listener directly, with the row's child
        // index as its position.
        rows.getOnItemLongClickListener().onItemLongClick(rows, liWei, rows.indexOfChild(liWei), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_delete_conv_ll).performClick();
        assertTrue(AppHost.waitFor(() -> rows.getChildCount() == 1));
        assertNull(row(rows, "Li Wei"));
        // Deleting from the list also removes the conversation from the chat client.
        assertNull(JMessageClient.getSingleConversation("u2"));
        // The last one deleted: the empty banner shows in place of the list.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, "Zhang Min"), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_delete_conv_ll).performClick();
        assertTrue(AppHost.waitFor(() -> list.findViewById(R.id.view_empty_banner).isShown()));
    }

    /** Text, emoticon, picture, location (after its permission) and voice, in order, kept on reopening. */
    @Config(shadows = Microphone.class)
    @Test
    public void chatSendsEveryKindInOrderAndKeepsThem() throws Exception {
        Activity main = loginWithChat();
        JMessageStore.sendText("u3", "u1", 0, "Lunch?");
        Activity list = conversations(main);
        ListView rows = list.findViewById(R.id.lv_conversation_list);
        assertTrue(AppHost.waitFor(() -> row(rows, "Zhang Min") != null));
        Activity chat = open(rows, "Zhang Min");
        // History loads asynchronously, so the received message must show before anything is sent.
        assertTrue(AppHost.waitFor(() -> messages(chat.findViewById(R.id.lv_chat)).contains("[Lunch?]")));
        XhsEmoticonsKeyBoard bar = chat.findViewById(R.id.ek_bar);

        bar.getEtChat().setText("Yes, at noon");
        bar.getBtnSend().performClick();
        // The ☺ tab opens the emoticons; the first grid with at least 60 items is used as their
        // page.
        AppHost.findText(bar, "☺").performClick();
        assertTrue(AppHost.waitFor(() -> grid(bar, 60) != null && grid(bar, 60).getChildCount() > 0));
        GridView faces = grid(bar, 60);
        // The first face is sent; the history check later expects it to show as 😀.
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        bar.getBtnSend().performClick();

        AppHost.findText(bar, "+").performClick();
        GridView apps = chat.findViewById(R.id.gv_apps);
        assertTrue(AppHost.waitFor(() -> apps.getChildCount() > 2));
        // The third app entry is location; before its permission is granted, it must only show the
        // permission toast.
        apps.getChildAt(2).performClick();
        assertEquals("请在应用管理中打开“位置”访问权限！", ShadowToast.getTextOfLatestToast());
        // Location, storage and microphone are granted together so that the picture, location and
        // voice steps below can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

        apps.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick is answered by hand with a file URI of the PNG that picture() writes.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // latest() gives null until the newest message is sent, so this waits for the image to go
        // out.
        assertTrue(AppHost.waitFor(() -> latest("u3") == ContentType.image));

        apps.getChildAt(2).performClick();
        ShadowActivity.IntentForResult place = shadowOf(chat).getNextStartedActivityForResult();
        // Location now opens the picker activity, whose send button becomes enabled once an
        // address is ready.
        Activity picker = AppHost.follow();
        View send = picker.findViewById(R.id.tv_picker_send);
        assertTrue(AppHost.waitFor(send::isEnabled));
        // The address is kept so the location message can be found in the history later.
        String address = ((TextView) picker.findViewById(R.id.tv_picker_address)).getText().toString();
        send.performClick();
        // The picker's result code and intent are relayed to the chat under the request the chat
        // made, as a return to the chat would deliver them.
        shadowOf(chat).receiveResult(place.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(AppHost.waitFor(() -> latest("u3") == ContentType.location));

        bar.getBtnVoiceOrText().performClick();
        View hold = bar.getBtnVoice();
        // The press is held for 1300 ms of real time between down and up, with matching event
        // times; the Microphone shadow gives the recorder a file to send.
        long down = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1300);
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down + 1300, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(AppHost.waitFor(() -> latest("u3") == ContentType.voice));
        // A reply arrives after the voice message, so the reopened history must end with text.
        JMessageStore.sendText("u3", "u1", 0, "See you");

        // The voice message plays when tapped, and stops when the chat is closed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each player the app creates is collected, so the test can check that there is exactly
        // one and follow its state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        for (View voice : AppHost.withId(chat.findViewById(R.id.lv_chat), R.id.ll_jm_voice, new ArrayList<>())) {
            if (voice.isShown()) voice.performClick();
        }
        assertTrue(AppHost.waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED));

        // The back press only marks the chat as finishing. The rest of the lifecycle is driven by
        // hand through Instrumentation, and destroying the chat must end the player.
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        Instrumentation phone = new Instrumentation();
        phone.callActivityOnPause(chat);
        phone.callActivityOnStop(chat);
        phone.callActivityOnDestroy(chat);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        Activity again = open(rows, "Zhang Min");
        ListView history = again.findViewById(R.id.lv_chat);
        assertTrue(AppHost.waitFor(() -> messages(history).contains("[See you]")));
        List<ContentType> kinds = new ArrayList<>();
        // Walks the adapter's items rather than the laid-out children, so rows off screen count
        // too; each must be sent or received successfully.
        for (int i = 0; i < rows(history).getCount(); i++) {
            Message m = (Message) rows(history).getItem(i);
            kinds.add(m.getContentType());
            assertTrue(m.getStatus() == MessageStatus.send_success || m.getStatus() == MessageStatus.receive_success);
        }
        // Seven kinds in order: the received text, the typed text, the face, then image, location,
        // voice and the final reply.
        assertEquals("[text, text, text, image, location, voice, text]", kinds.toString());
        String shown = messages(history);
        assertTrue(shown, shown.matches(".*\\[Lunch\\?].*\\[Yes, at noon].*\\[😀].*\\[" + address + "].*\\[See you].*"));
    }

    /** One member opens a chat, two a group where both sides write; remove, mute, rename, quit. */
    @Test
    public void startChatAndGroupWithSettings() throws Exception {
        Activity main = loginWithChat();
        // Sent through the server API before the list opens; the contact list then has two rows.
        AppHost.api("/client/buddies/requests", "{\"user_id\": 2}");
        Activity list = conversations(main);
        list.findViewById(R.id.view_add_conversation).performClick();
        Activity create = AppHost.follow();
        android.support.v7.widget.RecyclerView friends = create.findViewById(R.id.rv_contact_list);
        assertTrue(AppHost.waitFor(() -> friends.getChildCount() == 2));
        create.findViewById(R.id.relative_add).performClick();
        // With nothing checked, Add only shows a toast asking for a member.
        assertEquals(create.getString(R.string.str_add_member_to_create_chat), ShadowToast.getTextOfLatestToast());

        // One checked member makes Add open a single chat titled with that member.
        check(friends, "Zhang Min");
        create.findViewById(R.id.relative_add).performClick();
        Activity single = AppHost.next();
        assertEquals(ChatActivityNoCollapsing.class, single.getClass());
        assertTrue(AppHost.waitFor(() -> AppHost.text(single.getWindow().getDecorView()).startsWith(" [Zhang Min]")));
        single.onBackPressed();

        // check clicks the box, so u3 stays checked from before; with u2 added, two members are
        // checked and Add creates a group of three with u1.
        check(friends, "Li Wei");
        create.findViewById(R.id.relative_add).performClick();
        Activity group = AppHost.next();
        assertTrue(AppHost.waitFor(() -> groupConversation() != null));
        Conversation conv = groupConversation();
        long gid = ((GroupInfo) conv.getTargetInfo()).getGroupID();
        XhsEmoticonsKeyBoard bar = group.findViewById(R.id.ek_bar);
        bar.getEtChat().setText("Hello team");
        bar.getBtnSend().performClick();
        // A group message from u3, with a null target user and the group id.
        JMessageStore.sendText("u3", null, gid, "Hi both");
        // The group's history shows the creation notice, then u1's message, then u3's message
        // under its sender label.
        String talk = ".*\\[Demo User created the group with Zhang Min, Li Wei].*\\[Hello team].*\\[Zhang Min] \\[Hi both].*";
        assertTrue(AppHost.waitFor(() -> messages(group.findViewById(R.id.lv_chat)).matches(talk)));

        // The day's red beans are answered as the group's settings open: their popup shows on them.
        XMPPServiceController.sendToServiceCurrentClient(XMPPServiceController.createBeansShareLoginRegisterAlert(LOGIN, 5));
        assertTrue(shadowOf(group).clickMenuItem(R.id.group));
        // The alert must show over the group activity, which is found through the base of the
        // dialog's context.
        AppHost.dialog(d -> d instanceof SandboxBeansAlertDialog && ((ContextWrapper) d.getContext()).getBaseContext() == group);
        assertTrue(AppHost.waitFor(() -> AppHost.text(group.findViewById(R.id.emgv_members)).contains("[3 members]")));
        // The switch is the first CompoundButton inside the mute setting view.
        AppHost.first(group.findViewById(R.id.ssv_mute), CompoundButton.class).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast(group.getString(R.string.str_set_disturb_on))));
        assertEquals(1, ((GroupInfo) conv.getTargetInfo()).getNoDisturb());

        View liWei = null;
        // The member grid is the first grid there with at least 4 items; the cell of the member to
        // remove is picked by its text.
        GridView members = grid(group.findViewById(R.id.emgv_members), 4);
        for (int i = 0; i < members.getChildCount(); i++) {
            if (AppHost.text(members.getChildAt(i)).contains("[Li Wei]")) liWei = members.getChildAt(i);
        }
        liWei.findViewById(R.id.iv_delete).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.text(group.findViewById(R.id.emgv_members)).contains("[2 members]")));
        assertFalse(AppHost.text(group.findViewById(R.id.emgv_members)).contains("Li Wei"));
        assertEquals(2, ((GroupInfo) conv.getTargetInfo()).getGroupMembers().size());
        // The group is reloaded after the removal, and stays muted.
        assertTrue(AppHost.waitFor(AppHost::answered));
        assertTrue(AppHost.first(group.findViewById(R.id.ssv_mute), CompoundButton.class).isChecked());
        assertEquals(1, ((GroupInfo) conv.getTargetInfo()).getNoDisturb());

        // Reopened settings show the group muted; turning it off follows through.
        group.onBackPressed();
        // Back leaves the settings, which shows as the mute view being gone.
        assertTrue(AppHost.waitFor(() -> group.findViewById(R.id.ssv_mute) == null));
        assertTrue(shadowOf(group).clickMenuItem(R.id.group));
        assertTrue(AppHost.waitFor(() -> AppHost.answered() && AppHost.text(group.findViewById(R.id.emgv_members)).contains("[2 members]")));
        CompoundButton mute = AppHost.first(group.findViewById(R.id.ssv_mute), CompoundButton.class);
        assertTrue(mute.isChecked());
        assertEquals(1, ((GroupInfo) conv.getTargetInfo()).getNoDisturb());
        // Turning mute off must set both the switch and the group's no-disturb value to 0.
        mute.performClick();
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast(group.getString(R.string.str_set_disturb_off))));
        assertFalse(mute.isChecked());
        assertEquals(0, ((GroupInfo) conv.getTargetInfo()).getNoDisturb());

        ((EditableInfoView) group.findViewById(R.id.biv_name)).getEditText().setText("Design crew");
        // Back after editing the name sends the rename; the title changes locally and the server's
        // group list holds the new name.
        group.onBackPressed();
        Conversation renamed = conv;
        assertTrue(AppHost.waitFor(() -> "Design crew".equals(renamed.getTitle())));
        assertTrue(AppHost.api("/client/chatgroups", null).contains("\"name\":\"Design crew\""));
        // The back press that sent the rename leaves the settings once it is saved.
        assertTrue(AppHost.waitFor(() -> group.findViewById(R.id.ssv_mute) == null));

        assertTrue(shadowOf(group).clickMenuItem(R.id.group));
        assertTrue(AppHost.waitFor(() -> AppHost.answered() && group.findViewById(R.id.sv_quit) != null));
        // Quitting finishes the chat, drops the local group conversation and leaves the server
        // with no groups.
        group.findViewById(R.id.sv_quit).performClick();
        assertTrue(AppHost.waitFor(group::isFinishing));
        assertNull(JMessageClient.getGroupConversation(gid));
        assertEquals("[]", AppHost.api("/client/chatgroups", null));
    }

    /** The service chat with a pushed card and a reply; the card opens its page; a tapped push opens the chat. */
    @Test
    public void customerServiceChatWithPushedMessage() throws Exception {
        Activity main = loginWithChat();
        // The offer page lives on the local server, so the card's link can be followed later.
        String page = AppHost.server.baseUrl() + "/m/offer";
        // A received push of type service becomes a custom message in the service conversation.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\": \"service\", \"title\": \"Summer offer\", \"url\": \"" + page + "\"}");
        assertTrue(AppHost.waitFor(() -> JMessageClient.getSingleConversation("service") != null
                && JMessageClient.getSingleConversation("service").getLatestMessage().getContentType() == ContentType.custom));
        Activity list = conversations(main);
        View serviceRow = list.findViewById(R.id.buv_service);
        // A card shows in the service row as the generic service-message text.
        assertTrue(AppHost.waitFor(() -> AppHost.text(serviceRow).contains("[" + main.getString(R.string.str_service_content_message) + "]")));
        JMessageStore.sendText("service", "u1", 0, "How can we help?");
        // After the text reply, the row shows that reply and an unread count of 1.
        assertTrue(AppHost.waitFor(() -> AppHost.text(serviceRow).contains("[How can we help?]") && AppHost.text(serviceRow).endsWith("[1]")));

        list.findViewById(R.id.view_service).performClick();
        Activity chat = AppHost.next();
        assertTrue(AppHost.waitFor(() -> AppHost.text(chat.getWindow().getDecorView()).startsWith(" [" + main.getString(R.string.sb_sandbox_service_name) + "]")));
        // The service chat hides the switch to voice input.
        assertEquals(View.GONE, ((XhsEmoticonsKeyBoard) chat.findViewById(R.id.ek_bar)).getBtnVoiceOrText().getVisibility());
        ListView history = chat.findViewById(R.id.lv_chat);
        assertTrue(AppHost.waitFor(() -> messages(history).matches(".*\\[Summer offer].*\\[How can we help\\?].*")));
        XhsEmoticonsKeyBoard bar = chat.findViewById(R.id.ek_bar);
        bar.getEtChat().setText("Where can I print?");
        bar.getBtnSend().performClick();
        // The reply must reach send_success; the tapped push later expects it in the reopened
        // history.
        AppHost.waitForEquals(MessageStatus.send_success, () -> JMessageClient.getSingleConversation("service").getLatestMessage().getStatus());

        for (int i = 0; i < history.getChildCount(); i++) {
            // Only the card view inside the row holding the card is clicked, which opens its page.
            if (AppHost.text(history.getChildAt(i)).contains("[Summer offer]")) history.getChildAt(i).findViewById(R.id.ll_jm_card).performClick();
        }
        Activity web = AppHost.next();
        // The loaded URL may carry more after the page address, so only its start is compared.
        assertTrue(AppHost.waitFor(() -> String.valueOf(shadowOf(AppHost.first(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl()).startsWith(page)));

        // Opening a service push restarts from LoadingActivity. After the update offer is
        // declined, main starts and then the service chat, which must hold the earlier reply.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\": \"service\"}");
        Activity loading = AppHost.next();
        assertEquals(LoadingActivity.class, loading.getClass());
        AppHost.dialog(d -> d.findViewById(R.id.btn_cancel) != null).findViewById(R.id.btn_cancel).performClick();
        Activity[] next = new Activity[1];
        assertTrue(AppHost.waitFor(() -> (next[0] = AppHost.follow()) != null));
        assertTrue(next[0] instanceof MainActivity);
        assertTrue(AppHost.waitFor(() -> (next[0] = AppHost.follow()) != null));
        assertTrue(AppHost.waitFor(() -> messages(next[0].findViewById(R.id.lv_chat)).contains("[Where can I print?]")));
    }

    /** A recorder that writes the audio it records, as the device's microphone would. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Lets the shadow start as usual, then writes an AMR header line to the recorder's output
         * path so that a recording file exists afterwards.
         */
        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                Files.write(new File(getOutputPath()).toPath(), "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            } catch (IOException e) {
                // start() cannot throw a checked exception, so a failed write is rethrown
                // unchecked and fails the test.
                throw new IllegalStateException(e);
            }
        }
    }

    private static Activity loginWithChat() throws Exception {
        Activity main = AppHost.login();
        // Returns only once the chat client reports a successful connection, so no test sends
        // before it is connected.
        assertTrue(AppHost.waitFor(() ->
                ChatConstant.jmessage_connect_status == ChatConstant.JMESSAGE_CONNECT_STATUS.JMESSAGE_SUCCESS_CONNECT));
        return main;
    }

    /** The messages screen, as the map's and the mine tab's message entries open it. */
    private static Activity conversations(Activity main) throws Exception {
        // Opens the list fragment in a detail activity with no arguments, then returns the
        // activity that starts.
        DetailActivityNoCollapsing.openWithFragment(main, FragmentJMessageConversationList.class.getName(), null, true);
        return AppHost.follow();
    }

    private static Activity open(ListView rows, String title) throws Exception {
        View row = row(rows, title);
        // The row's child index is passed as the item position.
        rows.performItemClick(row, rows.indexOfChild(row), 0);
        return AppHost.next();
    }

    private static View row(ListView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A row belongs to title when its rendered text starts with that title in brackets;
            // the method returns null if no row does.
            if (AppHost.text(rows.getChildAt(i)).startsWith(" [" + title + "]")) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static void check(android.support.v7.widget.RecyclerView friends, String name) {
        for (int i = 0; i < friends.getChildCount(); i++) {
            // Clicks the box of every row that shows name; a second call for the same name would
            // uncheck it.
            if (AppHost.text(friends.getChildAt(i)).contains("[" + name + "]")) {
                friends.getChildAt(i).findViewById(R.id.cb_check).performClick();
            }
        }
    }

    private static File picture() throws IOException {
        // A 40 by 30 pixel bitmap is saved as PNG in the cache folder, overwriting any earlier
        // file on each call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "desk.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void push(String action, String extra) throws Exception {
        // Sends a broadcast limited to this app's package, with the JSON under
        // cn.jpush.android.EXTRA, as a push receiver would get it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra("cn.jpush.android.EXTRA", extra)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** The first grid under root with at least minItems items. */
    private static GridView grid(View root, int minItems) {
        // Depth-first: returns root itself if its adapter has at least minItems items, else the
        // first match among its descendants, or null.
        if (root instanceof GridView && ((GridView) root).getAdapter().getCount() >= minItems) {
            return (GridView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            GridView inner = grid(((ViewGroup) root).getChildAt(i), minItems);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static Conversation groupConversation() {
        // The first conversation whose target is a group; null before any group exists.
        for (Conversation c : JMessageClient.getConversationList()) {
            if (c.getTargetInfo() instanceof GroupInfo) return c;
        }
        return null;
    }

    /** The kind of my newest message to that user, once it is sent. */
    private static ContentType latest(String user) {
        Message m = JMessageClient.getSingleConversation(user).getLatestMessage();
        // Null while the newest message is not yet send_success, so waitFor keeps polling until it
        // is.
        return m.getStatus() == MessageStatus.send_success ? m.getContentType() : null;
    }

    /** The chat's own rows, without the list's pull-down header. */
    private static android.widget.ListAdapter rows(ListView history) {
        android.widget.ListAdapter adapter = history.getAdapter();
        // A list with a header wraps its adapter; unwrapping keeps positions counting the chat's
        // messages only.
        return adapter instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The text of every message row of a chat, scrolled into view or not. */
    private static String messages(ListView history) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows(history).getCount(); i++) {
            // Each row is built fresh, with no recycled view, and measured at the list's exact
            // width with free height, so rows never laid out on screen still yield their text.
            View row = rows(history).getView(i, null, history);
            row.measure(View.MeasureSpec.makeMeasureSpec(history.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            sb.append(AppHost.text(row));
        }
        return sb.toString();
    }
}
