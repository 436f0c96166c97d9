/*
 * Runs the app's XMPP background service on top of the shared XMPPService base. It schedules
 * keep-alive alarms that restart this service, and it turns incoming chat messages and group
 * invitation or removal events into system notifications. Notifications are not posted at once:
 * each is queued in notificationMap, and a one-second debounced Runnable on
 * handlerPushNotifications flushes the whole queue. At creation it starts two network requests
 * whose results return through the NetworkResponseInterface callbacks, where the room-type list is
 * written to the local database.
 */
package cn.norvero.bdlsspace.network;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.BitmapFactoryInstrumentation;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.controllers.InstanceController;
import cn.norvero.bdlsspace.modules.fileServer.requests.GetFileServer;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.modules.rooms.parsers.RoomTypeParser;
import cn.norvero.bdlsspace.modules.rooms.requests.GetRoomTypesRequest;
import cn.norvero.bdlsspace.modules.rooms.storage.RoomTypeDB;
import cn.norvero.bdlsspace.utils.VolleyUtils;

import com.android.volley.VolleyError;
import com.caltevan.akario.XMPPService;
import com.caltevan.akario.controller.RosterModelController;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.model.JIDObject;
import com.caltevan.akario.model.RosterModel;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.common.CurrentSession;
import com.caltevan.common.CurrentSessionController;
import com.caltevan.models.MemberModel;
import com.caltevan.models.NotificationModel;
import com.caltevan.utils.BitmapUtils;
import com.caltevan.utils.SandboxPreferences;
import com.caltevan.utils.StringUtil;

import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;

/**
 * The Class SandboxXMPPService.
 */
@AnalystInstrumented
public class SandboxXMPPService extends XMPPService implements
        NetworkResponseInterface {


    /**
     * Passed with the file-server request so that its response carries this tag in the callbacks.
     */
    private final static String TAG_GET_FILESERVER = "TAG_GET_FILESERVER";
    /**
     * The Constant TAG.
     */
    public static final String TAG = SandboxXMPPService.class.getSimpleName();
    /**
     * Light, vibration and sound combined; used by the invitation builder before its defaults are
     * overwritten after build().
     */
    private final int defaults = (Notification.DEFAULT_LIGHTS
            | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
    private Handler handlerPushNotifications = new Handler();
    private NotificationManager notificationManager;
    private Context mContext;
    /**
     * Notifications waiting for the next flush, keyed by each model's string form, so a model
     * whose string equals one already queued replaces it; emptied by pushNotifications.
     */
    private HashMap<String, NotificationModel> notificationMap = new HashMap<String, NotificationModel>();
    // Flushes the queued notifications once the posting delay has passed
    private Runnable pushNotificationsRunnable = new Runnable() {

        @Override
        public void run() {
            pushNotifications();
            // Drops any further pending run of this Runnable so the queue just flushed is not
            // flushed again.
            handlerPushNotifications.removeCallbacks(pushNotificationsRunnable);
        }
    };

    /* (non-Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        // The instance check runs before the base service does its own setup.
        InstanceController.assertInstance();
        super.onCreate();
        mContext = this;
        // pushNotifications fetches the manager again from the application context, so this cached
        // value is overwritten on every flush.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        syncDataTables();
    }

    /**
     * 同步数据库数据
     */
    private void syncDataTables() {
        // Both requests report back to this service; the room-type array is stored in
        // onSuccess(JSONArray).
        GetRoomTypesRequest.makeRequest(this, this);
        GetFileServer.makeRequest(this, this, TAG_GET_FILESERVER);
    }

    /* (non-Javadoc)
     * @see com.caltevan.akario.XMPPService#startKeepAlive()
     */
    @Override
    protected void startKeepAlive() {
        Intent i = new Intent();
        i.setClass(this, SandboxXMPPService.class);
        i.setAction("com.caltevan.akario.XMPPService.KEEP_ALIVE");
        // Kept in the inherited fields so stopKeepAlive can cancel this same alarm.
        pi = PendingIntent.getService(this, 0, i, 0);
        alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // First fires one keepaliveInterval from now, then repeats at that interval. Inexact
        // timing lets the system batch alarms, and RTC_WAKEUP wakes the device to deliver the
        // KEEP_ALIVE intent to this service.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + keepaliveInterval,
                keepaliveInterval, pi);
    }

    /* (non-Javadoc)
     * @see com.caltevan.akario.XMPPService#stopKeepAlive()
     */
    @Override
    protected void stopKeepAlive() {
        // pi stays null until startKeepAlive has run, and alarmMgr is set in the same call, so
        // both are usable here.
        if (pi != null) {
            Intent i = new Intent();
            i.setClass(this, SandboxXMPPService.class);
            i.setAction("com.caltevan.akario.XMPPService.KEEP_ALIVE");
            alarmMgr.cancel(pi);
        }
    }

    /**
     * Subscription requests produce no notification.
     */
    @Override
    public void showSubscribeNotification(Presence presence,
            RosterModel rosterModel) {
    }

    /* (non-Javadoc)
     * @see com.caltevan.akario.XMPPService#showChatNotification(com.caltevan.akario.model.ChatMessage)
     */
    @SuppressLint("WrongConstant")
    @Override
    public void showChatNotification(ChatMessage chatMessage) {
        // Each nested check ends the method silently: null or group-chat event messages, no
        // logged-in user, own messages, a missing sender JID, and the conversation that is
        // currently open.
        if (null != chatMessage && !chatMessage.isGroupChatEventMessage()) {
            BareJID comeBareJID = chatMessage.getRemoteUserBareJID();

            BareJID companyBareJID = chatMessage.getRemoteUserBareJID();
            if (null != CurrentSession.getCurrentUser()) {
                if (!chatMessage.getIsFromMe()) {//isFromMe==true消息为自己发出的不显示通知
                    if (!StringUtil.isNull(comeBareJID)) {//如果来源jid不为空
                        if (!comeBareJID.equals(CurrentSession
                                .getCurrentChatTo())) {
                            Notification noti;
                            String title = null;

                            // Conference JIDs, and senders not found among the session's friends,
                            // both get the title "Group Chat"; a known friend's name is used
                            // otherwise.
                            if (StringUtil.isConferenceJid(comeBareJID) || StringUtil.isConferenceJid(chatMessage.getBareJID())) {
                                title = "Group Chat";

                            } else {
                                MemberModel friend = CurrentSession.getFriendByJID(comeBareJID.toString());
                                if (friend != null) {
                                    title = friend.getName();
                                } else {
                                    title = "Group Chat";
                                }
                            }
                            // Payment-agent messages build no notification, and the null check
                            // below then skips queuing.
                            if (chatMessage.getContentData().getContentType() == ContentData.ContentType.TYPE_PAYMENT_AGENT) {
                                noti = null;
                            } else {
                                noti = new NotificationCompat.Builder(
                                        getApplicationContext())
                                        .setContentTitle(
                                                title != null ? title
                                                        : "NO NAME")
                                        .setContentText(chatMessage.getMessage())
                                        .setTicker("").setSmallIcon(R.drawable.ic_launcher)
                                        .build();
                            }

                            if (noti != null) {
                                Intent i = new Intent(
                                        getApplicationContext(),
                                        NewMainActivity.class);

                                i.putExtra("CHATROOM", companyBareJID);
                                i.putExtra("fromNotification", true);
                                i.putExtra("notification_type", 3);
                                // CLEAR_TOP with SINGLE_TOP brings an existing NewMainActivity to
                                // the front and hands it this intent, instead of stacking a new
                                // copy.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // A local that shadows the keep-alive field. Every chat
                                // notification uses request code 3 with FLAG_UPDATE_CURRENT, so
                                // they share one PendingIntent whose extras are replaced by the
                                // latest message: tapping an older notification opens the most
                                // recent room.
                                PendingIntent pi = PendingIntent
                                        .getActivity(
                                                getApplicationContext(),
                                                3,
                                                i,
                                                PendingIntent.FLAG_UPDATE_CURRENT);

                                noti.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
                                noti.contentIntent = pi;
                                // -1 sets every default bit, so sound, vibration and lights all
                                // apply.
                                noti.defaults = -1;

                                // Type 3 is later used as the notification id, so chat
                                // notifications with the same tag replace each other on screen.
                                NotificationModel model = new NotificationModel(
                                        noti, 3,
                                        title != null ? title : "NO NAME");
                                notificationMap.put(model.toString(), model);
                                startNotifications();
                            }
                        }
                    }
                }
            }
        }
    }

    private void startNotifications() {
        // Restarts the one-second delay on every call. Messages at 0 ms, 500 ms and 900 ms
        // therefore give a single flush at about 1900 ms.
        handlerPushNotifications.removeCallbacks(pushNotificationsRunnable);
        handlerPushNotifications.postDelayed(pushNotificationsRunnable, 1000L);
    }

    /**
     * Synchronized so a flush and the clearing of the map happen together. When the preference
     * check blocks posting, the map is not cleared and its entries wait for the next flush.
     */
    private synchronized void pushNotifications() {
        if (!isCloseNotification()) {
            notificationManager = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Collection<NotificationModel> collection = notificationMap.values();
            for (NotificationModel model : collection) {
                // Posting with an existing tag and id updates that notification rather than adding
                // a new one.
                notificationManager.notify(model.getTag(), model.getType(),
                        model.getNotification());
            }
            notificationMap.clear();
        }
    }

    /* (non-Javadoc)
     * @see com.caltevan.akario.XMPPService#showMessageEventNotification(java.lang.String, java.lang.String, com.caltevan.akario.model.contentdata.ContentData, java.lang.String, com.caltevan.akario.model.JIDObject)
     */
    @Override
    public void showMessageEventNotification(String nodeID, String itemID,
                                             ContentData contentData, String action, JIDObject actor) {
    }

    /* (non-Javadoc)
     * @see com.caltevan.akario.XMPPService#showInvitationRemoveToGroupChatNotification(com.caltevan.akario.model.JIDObject, java.lang.String, java.lang.String, boolean, boolean)
     */
    @Override
    public void showInvitationRemoveToGroupChatNotification(
            JIDObject actor, String room, String groupName, boolean isAdd,
            boolean isRemove) {
        // No notification for events with no actor or events caused by the current user.
        if (actor == null || CurrentSessionController.isMe(actor)) {
            return;
        }
        Bitmap userPhoto = getRosterAvatar(actor);
        String title = "";
        if (isAdd)
            title = getString(R.string.str_invite_groupchat);
        // When both flags are set, the removal text overwrites the invitation text.
        if (isRemove)
            title = getString(R.string.str_remove_groupchat);
        // Substitutes the actor's name for the "$sender$" placeholder in the resource string.
        if (StringUtil.notNull(title))
            title = title.replace("$sender$", getRosterName(actor));

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
                getApplicationContext()).setContentTitle(title)
                .setContentText(groupName).setSmallIcon(R.drawable.ic_launcher);

        // getRosterAvatar already falls back to the default icon, so this branch only runs if that
        // decode also returned null.
        if (userPhoto != null) {
            mNotifyBuilder.setLargeIcon(userPhoto);
        } else {
            mNotifyBuilder.setLargeIcon(getDefaultBitmap());
        }
        // Only invitations get a tap action. It opens the invited room over NewMainActivity's
        // parent stack, and with FLAG_ONE_SHOT the PendingIntent can be sent only once.
        if (isAdd) {
            Intent resultIntent = new Intent(getApplicationContext(),
                    NewMainActivity.class);
            resultIntent.putExtra("CHATROOM", room);
            resultIntent.putExtra("fromNotification", true);
            TaskStackBuilder stackBuilder = TaskStackBuilder
                    .create(getApplicationContext());
            stackBuilder.addParentStack(NewMainActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            mNotifyBuilder.setContentIntent(stackBuilder.getPendingIntent(
                    1, PendingIntent.FLAG_ONE_SHOT));
        }
        mNotifyBuilder.setTicker(groupName).setDefaults(defaults)
                .setAutoCancel(true);
        // Used as the notification id for all invitation and removal notifications.
        Integer type = 1;

        Notification noti = mNotifyBuilder.build();
        // Replaces the light, vibration and sound defaults set on the builder, so only sound is
        // left.
        noti.defaults = Notification.DEFAULT_SOUND;

        NotificationModel model = new NotificationModel(noti, type, room);
        notificationMap.put(model.toString(), model);

        startNotifications();
    }

    /**
     * Gets the roster avatar.
     *
     * @param responseJidObject the response jid object
     * @return the roster avatar
     */
    private Bitmap getRosterAvatar(JIDObject responseJidObject) {
        if (responseJidObject == null) {
            return null;
        }
        Bitmap userPhoto = null;
        // Looks up the roster entry for this JID in the current session.
        RosterModel rosterModel = CurrentSession.getRosterModelByJidObject(
                mContext, responseJidObject, null);
        if (rosterModel != null) {
            // Decodes the roster's base64 avatar; a missing entry or a failed decode leaves
            // userPhoto null and leads to the default icon.
            userPhoto = BitmapUtils.base64ToBitmap(rosterModel.getBase64Avatar());
        }
        if (userPhoto == null) {
            userPhoto = getDefaultBitmap();
        }
        return userPhoto;
    }

    private Bitmap getDefaultBitmap() {
        // Decodes the default user icon resource again on every call.
        return BitmapFactoryInstrumentation.decodeResource(getResources(), RosterModelController.getDefaultUserIconResId());
    }

    /**
     * Gets the roster name.
     *
     * @param responseJidObject the response jid object
     * @return the roster name
     */
    private String getRosterName(JIDObject responseJidObject) {
        if (responseJidObject == null) {
            return null;
        }
        // Prefers the name carried by the event, then the roster's display name for the JID.
        String displayName = responseJidObject.getDisplayName();
        if (StringUtil.isNull(displayName)) {
            displayName = CurrentSessionController
                    .getRosterDisplayNameByJid(responseJidObject,
                            this);
        }

        // Never returns null for a non-null actor, so the placeholder replacement always gets a
        // string.
        if (displayName == null) {
            displayName = "";
        }

        return displayName;
    }

    /**
     * Checks if is close notification.
     *
     * @return true, if is close notification
     */
    private boolean isCloseNotification() {
        // Reads the current user's notification preference; pushNotifications posts only when this
        // returns false.
        return SandboxPreferences.getInstance(getApplicationContext(), CurrentSession.getCurrentUserUsername()).isReceiveNotifications();
    }


    @Override
    public void onSuccess(String tag, Object caller, JSONArray response) {
        if (!TextUtils.isEmpty(tag)) {
            switch (tag) {
                case "TAG_GET_ROOM_TYPES":
                    RoomTypeDB roomTypeDB = new RoomTypeDB(this);
                    // Parses the room-type array and inserts all parsed rows into the local table.
                    roomTypeDB.insertItemArray(RoomTypeParser.parseArray(response));
                    break;
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object caller, JSONObject response) {
        if (!TextUtils.isEmpty(tag)) {

        }
    }

    @Override
    public void onSuccess(String tag, Object caller, String response) {

    }

    @Override
    public void onError(String tag, Object caller, int responseCode, VolleyError error) {
        // Any failed request, room types or file server, is passed to the shared Volley error
        // logging helper with no view argument.
        VolleyUtils.showVolleyErrorLogAndSnack(this, null, error);
    }

    @Override
    public void onNetworkUnAvailable(String tag, Object caller, boolean isConnectedToInternet) {

    }
}
