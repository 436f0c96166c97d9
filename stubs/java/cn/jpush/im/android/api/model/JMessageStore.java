// Stands in for the JMessage SDK (cn.jpush.im): the users, groups, conversations and messages the client keeps on this device.
package cn.jpush.im.android.api.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.EventNotificationContent.EventNotificationType;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

/**
 * One store for every account of this device: a message sent to another user of the store lands in
 * that user's conversation, to be seen when that user logs in. JMessageClient.init binds the store to
 * the app's files dir (files/jmessage/store.ser): what was saved there is loaded, otherwise the store
 * starts empty; every change is saved.
 * <p>
 * The public static methods below the client part stand for JMessage's server-side administration,
 * which the app's own server uses to register its users and to manage chat groups; they may be
 * called from any thread of this process.
 * <p>
 * Callbacks run on the main looper (or a worker thread when made with runInUIThread false), events
 * are posted from the main looper. Failures: see the ERR_ codes.
 */
public final class JMessageStore {
    public static final String SUCCESS = "Success";
    public static final int ERR_NOT_LOGGED_IN = 800001;
    public static final int ERR_NO_SUCH_USER = 800002;
    public static final int ERR_NO_SUCH_GROUP = 800003;
    public static final int ERR_WRONG_PASSWORD = 800004;
    public static final int ERR_NOT_MEMBER = 800005;
    public static final int ERR_INVALID = 800006;

    static final Object LOCK = JMessageStore.class;
    private static final String TAG = "JMessage";
    private static final String ACTION_CLICK = "cn.jpush.im.android.NOTIFICATION_CLICK";
    private static final String CHANNEL = "jmessage";
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "jmessage-worker");
            t.setDaemon(true);
            return t;
        }
    });

    static class Data implements Serializable {
        final Map<String, UserInfo> users = new LinkedHashMap<>();
        final Map<String, String> passwords = new HashMap<>();
        final Map<Long, GroupInfo> groups = new LinkedHashMap<>();
        final List<Conversation> conversations = new ArrayList<>();
        String current;
        int nextMessageId = 1;
        long nextServerMessageId = 1;
        long nextGroupId = 10001;
    }

    static Data data = new Data();
    static String appKey = "";
    private static Context context;
    private static File dir;
    private static int notificationFlag = Notification.DEFAULT_ALL;
    private static boolean debug;
    /** The conversation on screen (enterSingleConversation/enterGroupConversation), or null. */
    private static Conversation entered;

    private static final BroadcastReceiver CLICKS = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            Message message = findMessage(intent.getIntExtra("messageId", -1));
            if (message != null) {
                EventBus.getDefault().post(new NotificationClickEvent(message));
            }
        }
    };

    private JMessageStore() {
    }

    // ---- client side (JMessageClient and the models) ----

    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        synchronized (LOCK) {
            if (app == context) return;
            context = app;
            dir = new File(app.getFilesDir(), "jmessage");
            dir.mkdirs();
            data = load(new File(dir, "store.ser"));
            entered = null;
            appKey = app.getPackageName();
            try {
                ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.getString("JPUSH_APPKEY") != null) {
                    appKey = info.metaData.getString("JPUSH_APPKEY");
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(CLICKS, new IntentFilter(ACTION_CLICK), Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(CLICKS, new IntentFilter(ACTION_CLICK));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            app.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    /** Notification.DEFAULT_SOUND, DEFAULT_VIBRATE and DEFAULT_LIGHTS bits for message notifications. */
    public static void setNotificationFlag(int flag) {
        notificationFlag = flag;
    }

    /** The first login of a user name creates the user with that password; later ones must match it. */
    public static void login(String userName, String password, BasicCallback callback) {
        List<Conversation> synced = new ArrayList<>();
        synchronized (LOCK) {
            if (userName == null || userName.isEmpty()) {
                fail(callback, ERR_INVALID, "user name is empty");
                return;
            }
            String saved = data.passwords.get(userName);
            if (saved != null && !saved.equals(password)) {
                fail(callback, ERR_WRONG_PASSWORD, "invalid password");
                return;
            }
            // Unlike the JMessage SDK, whose login fails for a user name that was never
            // registered, this stub registers any unknown name here, keeping the password given.
            ensureUser(userName);
            if (saved == null) data.passwords.put(userName, password);
            data.current = userName;
            entered = null;
            for (Conversation c : data.conversations) {
                if (c.owner.equals(userName) && c.pendingSync) {
                    c.pendingSync = false;
                    synced.add(c);
                }
            }
            save();
            log("login " + userName);
        }
        result(callback, 0, SUCCESS);
        for (Conversation c : synced) {
            post(new ConversationRefreshEvent(c, ConversationRefreshEvent.Reason.MSG_ROAMING_COMPLETE));
        }
    }

    public static void logout() {
        synchronized (LOCK) {
            log("logout " + data.current);
            data.current = null;
            entered = null;
            save();
        }
    }

    public static UserInfo myInfo() {
        synchronized (LOCK) {
            return data.current == null ? null : data.users.get(data.current);
        }
    }

    /** Copies the picture into the store as the logged-in user's avatar. */
    public static void updateAvatar(File avatar, BasicCallback callback) {
        synchronized (LOCK) {
            if (data.current == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (avatar == null || !avatar.isFile()) {
                fail(callback, ERR_INVALID, "no such file: " + avatar);
                return;
            }
            File target = dir == null ? avatar : new File(dir, "avatar_" + data.current + "_" + System.currentTimeMillis());
            try {
                if (target != avatar) Files.copy(avatar.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                fail(callback, ERR_INVALID, e.toString());
                return;
            }
            data.users.get(data.current).avatarPath = target.getAbsolutePath();
            save();
        }
        result(callback, 0, SUCCESS);
    }

    /** The logged-in user's conversation, made when missing if create is set; null when nobody is logged in. */
    public static Conversation conversation(ConversationType type, String userName, long groupId, boolean create) {
        synchronized (LOCK) {
            return data.current == null ? null : find(data.current, type, userName, groupId, create);
        }
    }

    /** The logged-in user's conversations, latest message first; null when nobody is logged in. */
    public static List<Conversation> conversations() {
        synchronized (LOCK) {
            if (data.current == null) return null;
            List<Conversation> list = new ArrayList<>();
            for (Conversation c : data.conversations) {
                if (c.owner.equals(data.current)) list.add(c);
            }
            Collections.sort(list, new Comparator<Conversation>() {
                @Override
                public int compare(Conversation a, Conversation b) {
                    return Long.compare(b.getLastMsgDate(), a.getLastMsgDate());
                }
            });
            return list;
        }
    }

    public static boolean deleteConversation(ConversationType type, String userName, long groupId) {
        synchronized (LOCK) {
            Conversation c = conversation(type, userName, groupId, false);
            if (c == null) return false;
            data.conversations.remove(c);
            if (c == entered) entered = null;
            save();
            return true;
        }
    }

    public static int allUnread() {
        synchronized (LOCK) {
            int n = 0;
            for (Conversation c : data.conversations) {
                if (c.owner.equals(data.current)) n += c.unreadCount;
            }
            return n;
        }
    }

    /** While a conversation is entered, its new messages are neither counted unread nor notified. */
    public static void enter(ConversationType type, String userName, long groupId) {
        synchronized (LOCK) {
            entered = conversation(type, userName, groupId, true);
        }
    }

    public static void exit() {
        synchronized (LOCK) {
            entered = null;
        }
    }

    /** Sends a message of the logged-in user to the peer or the group members. */
    public static void send(Message message, MessageSendingOptions options) {
        int code;
        synchronized (LOCK) {
            if (data.current == null || !data.current.equals(message.owner)) {
                message.status = MessageStatus.send_fail;
                code = ERR_NOT_LOGGED_IN;
                save();
            } else {
                // Unlike the JMessage SDK, which hands the message to JMessage's servers and
                // reports the result only after their answer, this stub puts it at once into the
                // recipients' conversations in this device's store.
                code = dispatch(message, options);
            }
        }
        result(message.sendCompleteCallback, code, describe(code, message));
    }

    public static void groupInfo(long groupId, final GetGroupInfoCallback callback) {
        synchronized (LOCK) {
            if (data.current == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            final GroupInfo group = data.groups.get(groupId);
            if (group == null) {
                fail(callback, ERR_NO_SUCH_GROUP, "group not exist: " + groupId);
                return;
            }
            deliver(callback, new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, SUCCESS, group);
                }
            });
        }
    }

    /** The logged-in user, a member of the group, adds users of the store to it. */
    public static void addMembers(long groupId, List<String> userNames, BasicCallback callback) {
        synchronized (LOCK) {
            GroupInfo group = data.groups.get(groupId);
            if (data.current == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            } else if (group == null) {
                fail(callback, ERR_NO_SUCH_GROUP, "group not exist: " + groupId);
                return;
            } else if (!group.members.contains(data.current)) {
                fail(callback, ERR_NOT_MEMBER, "not a member of group " + groupId);
                return;
            }
            for (String name : userNames) {
                if (!data.users.containsKey(name)) {
                    fail(callback, ERR_NO_SUCH_USER, "user not exist: " + name);
                    return;
                }
            }
            addMembers(group, data.current, userNames, false);
            save();
        }
        result(callback, 0, SUCCESS);
    }

    // ---- server side (JMessage's administration, used by the app's server) ----

    /** Creates the user, or updates the password and nickname of an existing one (null leaves them as they are). */
    public static void registerUser(String userName, String password, String nickname) {
        synchronized (LOCK) {
            UserInfo user = ensureUser(userName);
            if (password != null) data.passwords.put(userName, password);
            if (nickname != null) user.nickname = nickname;
            save();
        }
    }

    /** Creates a group of the owner and the members (users unknown to the store are registered) and returns its id. */
    public static long createGroup(String owner, String name, String description, List<String> memberNames) {
        synchronized (LOCK) {
            ensureUser(owner);
            GroupInfo group = new GroupInfo(data.nextGroupId++, name, description, owner);
            data.groups.put(group.groupID, group);
            group.members.add(owner);
            addMembers(group, owner, memberNames, true);
            save();
            return group.groupID;
        }
    }

    public static void addGroupMembers(long groupId, String operator, List<String> userNames) {
        synchronized (LOCK) {
            addMembers(existingGroup(groupId), operator, userNames, false);
            save();
        }
    }

    public static void removeGroupMembers(long groupId, String operator, List<String> userNames) {
        synchronized (LOCK) {
            GroupInfo group = existingGroup(groupId);
            List<String> before = new ArrayList<>(group.members);
            List<String> removed = new ArrayList<>();
            for (String name : userNames) {
                if (group.members.remove(name)) removed.add(name);
            }
            group.noDisturb.removeAll(removed);
            if (!removed.isEmpty()) {
                groupEvent(group, operator, EventNotificationType.group_member_removed, removed,
                        name(operator) + " removed " + names(removed) + " from the group", before);
            }
            save();
        }
    }

    public static void exitGroup(long groupId, String userName) {
        synchronized (LOCK) {
            GroupInfo group = existingGroup(groupId);
            List<String> before = new ArrayList<>(group.members);
            if (group.members.remove(userName)) {
                group.noDisturb.remove(userName);
                groupEvent(group, userName, EventNotificationType.group_member_exit, Collections.singletonList(userName),
                        name(userName) + " left the group", before);
            }
            save();
        }
    }

    public static void updateGroupName(long groupId, String operator, String newName) {
        synchronized (LOCK) {
            GroupInfo group = existingGroup(groupId);
            group.groupName = newName;
            groupEvent(group, operator, EventNotificationType.group_info_updated, Collections.singletonList(operator),
                    name(operator) + " renamed the group to " + newName, group.members);
            save();
        }
    }

    /** A text from one user to another (toUser) or to a group (toUser null), e.g. a reply of the customer service. */
    public static Message sendText(String from, String toUser, long toGroup, String text) {
        synchronized (LOCK) {
            ensureUser(from);
            if (toUser != null) ensureUser(toUser);
            Conversation c = toUser != null ? find(from, ConversationType.single, toUser, 0, true)
                    : find(from, ConversationType.group, null, existingGroup(toGroup).groupID, true);
            Message message = c.createSendMessage(new TextContent(text));
            int code = dispatch(message, null);
            if (code != 0) throw new IllegalArgumentException(describe(code, message));
            return message;
        }
    }

    // ---- internals ----

    /** The stored user, or one holding just the name when the store does not know it. */
    static UserInfo user(String userName) {
        UserInfo user = data.users.get(userName);
        return user != null ? user : new UserInfo(userName);
    }

    /** The stored group, or one holding just the id (no name, no members) when the store does not know it. */
    static GroupInfo group(long groupId) {
        GroupInfo group = data.groups.get(groupId);
        return group != null ? group : new GroupInfo(groupId, "", "", null);
    }

    private static UserInfo ensureUser(String userName) {
        UserInfo user = data.users.get(userName);
        if (user == null) {
            user = new UserInfo(userName);
            data.users.put(userName, user);
        }
        return user;
    }

    private static GroupInfo existingGroup(long groupId) {
        GroupInfo group = data.groups.get(groupId);
        if (group == null) throw new IllegalArgumentException("group not exist: " + groupId);
        return group;
    }

    private static Conversation find(String owner, ConversationType type, String userName, long groupId, boolean create) {
        for (Conversation c : data.conversations) {
            if (c.owner.equals(owner) && c.is(type, userName, groupId)) return c;
        }
        if (!create) return null;
        Conversation c = new Conversation(owner, type, type == ConversationType.single ? userName : null, groupId);
        data.conversations.add(c);
        save();
        return c;
    }

    private static Message findMessage(int messageId) {
        synchronized (LOCK) {
            for (Conversation c : data.conversations) {
                if (c.owner.equals(data.current) && c.getMessage(messageId) != null) return c.getMessage(messageId);
            }
            return null;
        }
    }

    /** Sends a created message as its owner; returns 0 or the ERR_ code of the failure. */
    private static int dispatch(Message message, MessageSendingOptions options) {
        List<String> recipients = new ArrayList<>();
        int code = 0;
        if (message.targetType == ConversationType.single) {
            if (!data.users.containsKey(message.targetUser)) code = ERR_NO_SUCH_USER;
            recipients.add(message.targetUser);
        } else {
            GroupInfo group = data.groups.get(message.targetGroup);
            if (group == null) {
                code = ERR_NO_SUCH_GROUP;
            } else if (!group.members.contains(message.owner)) {
                code = ERR_NOT_MEMBER;
            } else {
                recipients.addAll(group.members);
                recipients.remove(message.owner);
            }
        }
        if (code != 0) {
            message.status = MessageStatus.send_fail;
        } else {
            message.status = MessageStatus.send_success;
            message.serverMessageId = data.nextServerMessageId++;
            for (String recipient : recipients) {
                Conversation c = message.targetType == ConversationType.single
                        ? find(recipient, ConversationType.single, message.owner, 0, true)
                        : find(recipient, ConversationType.group, null, message.targetGroup, true);
                receive(c, message.owner, message.serverMessageId, message.createTime, message.content, options);
            }
            log("sent " + message.serverMessageId + " from " + message.owner + " to " + recipients);
        }
        save();
        return code;
    }

    private static String describe(int code, Message message) {
        switch (code) {
            case 0:
                return SUCCESS;
            case ERR_NOT_LOGGED_IN:
                return "not logged in as " + message.owner;
            case ERR_NO_SUCH_USER:
                return "user not exist: " + message.targetUser;
            case ERR_NO_SUCH_GROUP:
                return "group not exist: " + message.targetGroup;
            default:
                return "not a member of group " + message.targetGroup;
        }
    }

    /** Adds a received message to a conversation; its owner, when logged in, gets a MessageEvent and a notification. */
    private static void receive(Conversation c, String from, long serverMessageId, long time, MessageContent content,
                                MessageSendingOptions options) {
        Message message = new Message(data.nextMessageId++, c, from, MessageDirect.receive, MessageStatus.receive_success, time, content);
        message.serverMessageId = serverMessageId;
        c.messages.add(message);
        boolean onScreen = c == entered;
        if (!onScreen) c.unreadCount++;
        if (!c.owner.equals(data.current)) {
            c.pendingSync = true;
            return;
        }
        post(new MessageEvent(message));
        boolean silenced = content instanceof EventNotificationContent
                || (c.type == ConversationType.group && group(c.targetGroup).noDisturb.contains(c.owner))
                || (options != null && !options.isShowNotification());
        if (!onScreen && !silenced) notify(c, message, options);
    }

    private static void addMembers(GroupInfo group, String operator, List<String> userNames, boolean created) {
        List<String> added = new ArrayList<>();
        for (String name : new LinkedHashSet<>(userNames)) {
            ensureUser(name);
            if (group.members.add(name)) added.add(name);
        }
        if (!added.isEmpty()) {
            groupEvent(group, operator, EventNotificationType.group_member_added, added,
                    name(operator) + (created ? " created the group with " : " added ") + names(added), group.members);
        }
    }

    /** An event notification from the operator in the group conversation of each recipient. */
    private static void groupEvent(GroupInfo group, String operator, EventNotificationType type, List<String> userNames,
                                   String text, Collection<String> recipients) {
        EventNotificationContent content = new EventNotificationContent(type, userNames, text);
        long serverMessageId = data.nextServerMessageId++;
        long time = System.currentTimeMillis();
        for (String recipient : new ArrayList<>(recipients)) {
            receive(find(recipient, ConversationType.group, null, group.groupID, true), operator, serverMessageId, time, content, null);
        }
    }

    private static String name(String userName) {
        return user(userName).displayName();
    }

    private static String names(List<String> userNames) {
        StringBuilder sb = new StringBuilder();
        for (String n : userNames) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(name(n));
        }
        return sb.toString();
    }

    private static void notify(Conversation c, Message message, MessageSendingOptions options) {
        if (context == null) return;
        String title = c.getTitle();
        String text = message.content instanceof TextContent ? ((TextContent) message.content).getText()
                : "[" + message.getContentType() + "]";
        if (c.type == ConversationType.group) text = name(message.fromUser) + ": " + text;
        if (options != null && options.isCustomNotificationEnabled()) {
            title = options.getNotificationTitle();
            text = options.getNotificationText();
        }
        Intent click = new Intent(ACTION_CLICK).setPackage(context.getPackageName()).putExtra("messageId", message.id);
        PendingIntent pending = PendingIntent.getBroadcast(context, message.id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL)
                : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title).setContentText(text)
                .setWhen(message.createTime).setAutoCancel(true).setContentIntent(pending)
                .setDefaults(notificationFlag & Notification.DEFAULT_ALL);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(CHANNEL, message.id, builder.build());
    }

    static void save() {
        if (dir == null) return;
        File file = new File(dir, "store.ser");
        File tmp = new File(dir, "store.ser.tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(data);
        } catch (IOException e) {
            Log.w(TAG, "could not save " + file, e);
            return;
        }
        if (!tmp.renameTo(file)) Log.w(TAG, "could not save " + file);
    }

    private static Data load(File file) {
        if (!file.isFile()) return new Data();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Data) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.w(TAG, "could not read " + file + ", starting empty", e);
            return new Data();
        }
    }

    private static void log(String s) {
        if (debug) Log.d(TAG, s);
    }

    /** Runs the callback's code on the main looper, or on a worker thread if it asked not to run in the UI thread. */
    public static void deliver(BasicCallback callback, Runnable run) {
        if (callback == null) return;
        if (callback.isRunInUIThread()) {
            new Handler(Looper.getMainLooper()).post(run);
        } else {
            WORKER.execute(run);
        }
    }

    public static void result(final BasicCallback callback, final int code, final String desc) {
        deliver(callback, new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, desc);
            }
        });
    }

    public static void fail(BasicCallback callback, int code, String desc) {
        log("failed: " + desc);
        result(callback, code, desc);
    }

    /** Posts an event to the receivers registered with JMessageClient, from the main looper. */
    static void post(final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }
}
