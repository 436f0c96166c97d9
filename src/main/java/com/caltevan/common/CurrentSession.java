/*
 * Keeps the signed-in user's XMPP session state in static fields: the connection, service, roster,
 * current user and chat partner, and in-memory caches of group chats, one-to-one chats, roster
 * models, friends and group chat members. Put and remove methods for chats and roster models also
 * write to or delete from the database through the DB controllers, and lookups fall back from
 * memory to the database. The roster is fetched lazily, on a background task if the connection has
 * none yet. cleanUpTemporal drops the per-user caches, while the connection, service, friends,
 * rooms, member lists and flags stay set.
 */
package com.caltevan.common;

import android.content.Context;
import android.os.Messenger;
import android.text.TextUtils;
import android.widget.Toast;

import com.caltevan.akario.XMPPService;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.asynctasks.RosterLoadAsync;
import com.caltevan.akario.asynctasks.XMPPAsyncTask;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.db.controller.ChatModelDBController;
import com.caltevan.akario.db.controller.GroupDBController;
import com.caltevan.akario.db.controller.MessageDBController;
import com.caltevan.akario.db.controller.RosterDBController;
import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.akario.model.ChatModel;
import com.caltevan.akario.model.JIDObject;
import com.caltevan.akario.model.RosterModel;
import com.caltevan.akario.xmpp.ConnectionController;
import com.caltevan.akario.xmpp.listeners.XMPPPresencePacketListener;
import com.caltevan.models.BasicInfoModel;
import com.caltevan.models.MemberModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import tigase.jaxmpp.android.Jaxmpp;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterStore;

public class CurrentSession {
    /**
     * Created lazily by getInstance; it exists only so the inner RosterLoader can be built.
     */
    private static CurrentSession instance = null;
    // current connection
    private static Jaxmpp connection = null;
    // application context
    private static XMPPService service = null;
    // toast for appearing and disappearing
    private static Toast toast = null;
    // contact list
    private static RosterStore roster = null;
    // contact list loader
    private static RosterLoader rosterLoader = null;

    /**
     * Cache of feed items with a size of 200; cleanUpTemporal evicts all of it.
     */
    private static final FeedItemsCache feedItems = new FeedItemsCache(200);

    /**
     * current user profile data
     */
    private static RosterModel currentUser = null;

    /**
     * current user hobbies
     */
    private static List<BasicInfoModel> currentUserHobbies = new ArrayList<BasicInfoModel>();
    /**
     * current room
     */
    private static JIDObject currentChatTo = null;

    /**
     * flag if roster packet from server is received
     */
    private static AtomicBoolean rosterPacketReceived = new AtomicBoolean(false);

    /**
     * Plain flag set and read through setInvitationsSuccess and isInvitationsSuccess.
     */
    private static boolean invitationsSuccess = false;

    private static Messenger currentClient = null;

    /**
     * Returned by isLoginOnOtherDevice; no shown method assigns it, so it keeps its initial false.
     */
    private static boolean isLoginOnOtherDevice = false;

    /**
     * Counter raised by incrementGuestUUserLoginState and reset to 0 by clearGuestUserLoginState.
     */
    private static int guestUUserLoginState = 0;

    private static boolean isReadNotifications = false;

    // Group chat Room
    private static Map<String, Room> groupChatRooms = new HashMap<String, Room>();
    /**
     * Keyed by the group chat's bare JID string, as written by putGroupChat.
     */
    private static final Map<String, GroupChatModel> usersGroupChats = new ConcurrentHashMap<String, GroupChatModel>();
    /**
     * Keyed by the chat's bare JID string.
     */
    private static final Map<String, ChatModel> usersSingeChats = new ConcurrentHashMap<String, ChatModel>();
    /**
     * Keyed by bare JID string; this can include the current user's entry until getRosterModels
     * removes it.
     */
    private static final Map<String, RosterModel> usersRosterModels = new ConcurrentHashMap<String, RosterModel>();

    private static List<BasicInfoModel> industriesList = null;

    private static final Map<String, MemberModel> friendsMap = new ConcurrentHashMap<String, MemberModel>();
    /**
     * Keyed by the room id as a string, for example "42" for room id 42.
     */
    private static final Map<String, List<MemberModel>> groupChatMemberModels = new ConcurrentHashMap<String, List<MemberModel>>();

    /**
     * load or get current session instance
     *
     * @return current CurrentSession instance
     */
    private static CurrentSession getInstance() {
        if (instance == null) {
            instance = new CurrentSession();
        }
        return instance;
    }

    /**
     * Doubles the current time in milliseconds, so a time of 1000 ms gives 2000 and every result
     * is even; synchronized on the class.
     */
    public synchronized static long getMessageCounter() {
        return System.currentTimeMillis() * 2;
    }

    /**
     * Replaces any list stored under the key; callers must pass String.valueOf(roomId) so the
     * GroupChatModel overloads find the same entry.
     */
    public static void addGroupChatMembers(final String roomBareJIDString, final List<MemberModel> members) {
        groupChatMemberModels.remove(roomBareJIDString);
        groupChatMemberModels.put(roomBareJIDString, members);
    }

    public static List<MemberModel> getGroupChatMembers(final String roomBareJIDString) {
        return groupChatMemberModels.get(roomBareJIDString);
    }

    /**
     * Removes the member from the stored list itself, in place; nothing changes when the room has
     * no entry or an empty list.
     */
    public static void removeGroupChatMember(final GroupChatModel roomModel, final MemberModel memberModel) {
        if ((roomModel != null) && (memberModel != null)) {
            final String keyString = String.valueOf(roomModel.getRoomId());
            if (groupChatMemberModels.containsKey(keyString)) {
                final List<MemberModel> members = getGroupChatMembers(keyString);
                if ((members != null) && !members.isEmpty()) {
                    groupChatMemberModels.remove(keyString);
                    members.remove(memberModel);
                    groupChatMemberModels.put(keyString, members);
                }
            }
        }
    }

    /**
     * Appends only to an existing non-empty list; a room with no entry or an empty list gets no
     * member, so seed it with addGroupChatMembers first.
     */
    public static void addGroupChatMember(final GroupChatModel roomModel, final MemberModel memberModel) {
        if ((roomModel != null) && (memberModel != null)) {
            final String keyString = String.valueOf(roomModel.getRoomId());
            if (groupChatMemberModels.containsKey(keyString)) {
                final List<MemberModel> members = getGroupChatMembers(keyString);
                if ((members != null) && !members.isEmpty()) {
                    groupChatMemberModels.remove(keyString);
                    members.add(memberModel);
                    groupChatMemberModels.put(keyString, members);
                }
            }
        }
    }

    /**
     * Returns null for a null room or for a room id that has no stored list.
     */
    public static List<MemberModel> getGroupChatMembers(final GroupChatModel roomModel) {
        if (roomModel == null) {
            return null;
        }
        return getGroupChatMembers(String.valueOf(roomModel.getRoomId()));
    }

    public static void setIsLoginOnOtherDevice(boolean isLoginOnOtherDevice) {
    }

    public static boolean isLoginOnOtherDevice() {
        return isLoginOnOtherDevice;
    }

    /**
     * get current xmpp connection
     *
     * @return current xmpp connection
     */
    public static Jaxmpp getConnection() {
        return connection;

    }

    /**
     * set current xmpp connection
     *
     * @param mXmppConnection current xmpp connection
     */
    public static void setConnection(Jaxmpp mXmppConnection) {
        CurrentSession.connection = mXmppConnection;
    }

    /**
     * get current service context
     *
     * @return current service context
     */
    public static XMPPService getService() {
        return service;
    }

    /**
     * set current service context
     *
     * @param mXmppService current service context
     */
    public static void setService(XMPPService mXmppService) {
        CurrentSession.service = mXmppService;
    }

    /**
     * get current toast for appearing and disappearing on screen
     *
     * @return current toast for appearing and disappearing on screen
     */
    public static Toast getToast() {
        return toast;
    }

    /**
     * get current contact list (roster) of user
     *
     * @return current contact list (roster) of user
     */
    public static synchronized RosterStore getRoster() {
        // A roster set earlier, by setRoster or by the background loader, is returned without
        // touching the connection.
        if (roster != null) {
            return roster;
        }

        final Jaxmpp c = getConnection();
        if (c != null) {
            // Takes the roster from the live connection's session object when a connection exists.
            roster = c.getSessionObject().getRoster();
        }
        if (roster != null) {
            return roster;
        } else if (rosterLoader == null) {
            rosterLoader = getInstance().new RosterLoader();
            AsyncTaskController.startTask(rosterLoader);
        }

        // The caller gets null now and must call again later; the loader stores its result through
        // setRoster.
        return null;
    }

    public static void setRoster(RosterStore mRoster) {
        CurrentSession.roster = mRoster;
    }

    /**
     * get current logged user profile
     *
     * @return current logged user profile
     */
    public static RosterModel getCurrentUser() {
        return currentUser;
    }

    public static JID getCurrentUserJID() {
        return (currentUser == null) ? null : currentUser.getJID();
    }

    public static BareJID getCurrentUserBareJID() {
        return (currentUser == null) ? null : currentUser.getBareJID();
    }

    public static String getCurrentUserBareJIDString() {
        return (currentUser == null) ? null : currentUser.getBareJIDString();
    }

    public static String getCurrentUserUsername() {
        // Read from preferences through the service context, so the service must be set before
        // this is called.
        return BstXMPPPreferences.getInstance(getService()).getUsername();
    }

    public static String getCurrentUserXMPPUsername() {
        return BstXMPPPreferences.getInstance(getService()).getXMPPUserName();
    }

    public static int getCurrentRestUserId() {
        return BstXMPPPreferences.getInstance(getService()).getRestUserId();
    }

    public static void setCurrentUser(RosterModel currentUser) {
        CurrentSession.currentUser = currentUser;
    }

    /**
     * get current chat JIDObject
     *
     * @return current chat JIDObject
     */
    public static JIDObject getCurrentChatTo() {
        return currentChatTo;
    }

    /**
     * set current chat JIDObject to specific chatJIDObject
     *
     * @param chatTo current chat JIDObject
     */
    public static void setCurrentChatTo(JIDObject chatTo) {
        currentChatTo = chatTo;
    }

    /**
     * get is roster packet from server is received
     *
     * @return is roster packet from server is received
     */
    public static boolean isRosterPacketReceived() {
        return rosterPacketReceived.get();
    }

    /**
     * set is roster packet from server is received
     *
     * @param mRosterPacketReceived is roster packet from server is received
     */
    public static void setRosterPacketReceived(boolean mRosterPacketReceived) {
        // When set to true, presences kept back until the roster arrived are processed now; an
        // XMLException there is only printed.
        rosterPacketReceived.set(mRosterPacketReceived);

        if (mRosterPacketReceived) {
            try {
                XMPPPresencePacketListener.getInstance().processUnProcessedPresences();
            } catch (XMLException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
    }

    /**
     * Resets per-user state such as the roster, current user, chat partner and chat, roster and
     * feed caches; the loader reference is cleared too, so the next getRoster may start a new one.
     */
    public static void cleanUpTemporal() {
        roster = null;
        rosterLoader = null;
        setCurrentUser(null);
        currentChatTo = null;
        usersGroupChats.clear();
        usersSingeChats.clear();
        usersRosterModels.clear();
        feedItems.evictAll();
    }

    public static void putGroupChat(final Context context, final GroupChatModel groupChatModel) {
        putGroupChat(context, groupChatModel, true);
    }

    /**
     * A model without a bare JID is not cached but is still written to the database when saveOnDB
     * is true.
     */
    public static void putGroupChat(final Context context, final GroupChatModel groupChatModel, final boolean saveOnDB) {
        if (groupChatModel != null) {
            final BareJID bareJID = groupChatModel.getBareJID();
            if (bareJID != null) {
                usersGroupChats.put(bareJID.toString(), groupChatModel);
            }
            if (saveOnDB) {
                GroupDBController.saveGroupModelToDB(context, groupChatModel);
            }
        }
    }

    /**
     * Keys the chat by its own bare JID and always saves it, using the service context for the
     * database.
     */
    public static void putSingeChat(Context context, final ChatModel chatModel) {
        if (chatModel != null) {
            putSingeChat(getService(), chatModel, chatModel.getBareJID(), true);
        }
    }

    /**
     * Skips null models and null JIDs; the database save goes through getService() rather than the
     * context argument.
     */
    public static void putSingeChat(final Context context, final ChatModel chatModel, final BareJID groupBareJID, final boolean saveOnDB) {
        if ((chatModel != null) && !StringUtil.isNull(groupBareJID)) {
            usersSingeChats.put(groupBareJID.toString(), chatModel);
            if (saveOnDB) {
                ChatModelDBController.saveChatModelToDB(getService(), chatModel);
            }
        }
    }

    /**
     * Removes the group from the cache and the database, and deletes the messages stored for that
     * JID.
     */
    public static void removeGroupChatModel(final Context context, final BareJID bareJID) {
        if (!StringUtil.isNull(bareJID)) {
            usersGroupChats.remove(bareJID.toString());
            GroupDBController.removeGroupModelFromDB(context, bareJID.toString());
            MessageDBController.removeMessageOfUser(context, JID.jidInstance(bareJID));
        }
    }

    /**
     * Same three steps as removeGroupChatModel, but for one-to-one chats.
     */
    public static void removeChatModel(final Context context, final BareJID groupId) {
        if (!StringUtil.isNull(groupId)) {
            usersSingeChats.remove(groupId.toString());
            ChatModelDBController.removeChatModelFromDB(context, groupId.toString());
            MessageDBController.removeMessageOfUser(context, JID.jidInstance(groupId));
        }
    }

    public static GroupChatModel getGroupChatModelByRoomJID(final BareJID roomJID) {
        return (StringUtil.isNull(roomJID)) ? null : usersGroupChats.get(roomJID.toString());
    }

    public static ChatModel getSingeChatModelByGroupId(final JIDObject jid) {
        return (jid == null) ? null : usersSingeChats.get(jid.getBareJIDString());
    }

    public static ChatModel getSingeChatModelByBareJIDString(final String jid) {
        return (jid == null) ? null : usersSingeChats.get(jid);
    }

    /**
     * Reloads every chat from the database on each call and puts it into the cache, which also
     * writes each one back to the database. The returned collection is the map's live values view.
     */
    public static Collection<ChatModel> getUsersSingleChats() {
        final Context context = getService();
        final List<ChatModel> chatList = ChatModelDBController.loadChatModelsFromDB(context);
        for (ChatModel currentChat : chatList) {
            putSingeChat(context, currentChat);
        }
        return usersSingeChats.values();
    }

    public static Collection<GroupChatModel> getGroupChatModels() {
        return usersGroupChats.values();
    }

    public static void putRosterModelList(final Context context, final Collection<RosterModel> rosterModelList, final boolean saveOnDb) {
        if (rosterModelList != null) {
            for (RosterModel currentRosterModel : rosterModelList) {
                putRosterModel(context, currentRosterModel, saveOnDb);
            }
        }
    }

    public static void putRosterModel(final Context context, final RosterModel rosterModel) {
        putRosterModel(context, rosterModel, true);
    }

    /**
     * The old model for the same bare JID is replaced, but its avatar timestamp is copied onto the
     * new one so that value is not lost.
     */
    public static void putRosterModel(final Context context, final RosterModel rosterModel, final boolean saveOnDb) {
        if (rosterModel != null) {
            final RosterModel oldRosterModel = usersRosterModels.put(rosterModel.getBareJIDString(), rosterModel);
            if (oldRosterModel != null) {
                rosterModel.setGetAvatarTimeStamp(oldRosterModel.getGetAvatarTimeStamp());
            }
            if (saveOnDb) {
                RosterDBController.saveRosterModelToDB(context, rosterModel);
            }
        }
    }

    public static RosterModel getRosterModelByJidObject(final Context context, final JIDObject jidObject, final RosterLoadAsync rosterLoadAsync) {
        RosterModel result = null;
        if (jidObject != null) {
            result = getRosterModelByCompanyModelJisString(context, jidObject.getBareJIDString(), jidObject.getBareJIDString(), rosterLoadAsync);
        } else {
            callLoadRosterAsync(rosterLoadAsync, null);
        }
        return result;
    }

    /**
     * Looks up companyModelJidString in order: the current user, the in-memory cache, then the
     * database, where a hit is cached without being saved again. The callback, if given, is called
     * on the same thread with the result, or with null when bareJIDString is null or nothing is
     * found. companyModelJidString must be non-null whenever bareJIDString is.
     */
    public static RosterModel getRosterModelByCompanyModelJisString(final Context context, final String bareJIDString, final String companyModelJidString, final RosterLoadAsync rosterLoadAsync) {
        RosterModel rosterModel = null;
        if (StringUtil.isNull(bareJIDString)) {
            callLoadRosterAsync(rosterLoadAsync, null);
        } else {
            rosterModel = getCurrentUser();
            if ((rosterModel != null) && companyModelJidString.equals(rosterModel.getBareJIDString())) {
                callLoadRosterAsync(rosterLoadAsync, rosterModel);
            } else {
                rosterModel = usersRosterModels.get(companyModelJidString);
                if (rosterModel != null) {
                    callLoadRosterAsync(rosterLoadAsync, rosterModel);
                } else {
                    rosterModel = RosterDBController.loadRosterModelsFromDB(getService(), companyModelJidString);
                    if (rosterModel != null) {
                        putRosterModel(getService(), rosterModel, false);
                        callLoadRosterAsync(rosterLoadAsync, rosterModel);
                    } else {
                        callLoadRosterAsync(rosterLoadAsync, null);
                        rosterModel = null;
                    }
                }
            }
        }
        return rosterModel;
    }

    private static void callLoadRosterAsync(final RosterLoadAsync rosterLoadAsync, final RosterModel rosterModel) {
        if (rosterLoadAsync != null) {
            rosterLoadAsync.onRosterLoadComplete(rosterModel);
        }
    }

    /**
     * Removes the current user's own entry from the cache first, so the returned live values view
     * holds only other contacts.
     */
    public static Collection<RosterModel> getRosterModels() {
        if (currentUser != null) {
            final BareJID bareJID = currentUser.getBareJID();
            if (StringUtil.notNull(bareJID)) {
                usersRosterModels.remove(bareJID.toString());
            }
        }
        return usersRosterModels.values();
    }

    public static Messenger getCurrentClient() {
        return currentClient;
    }

    public static void setCurrentClient(Messenger currentClient) {
        CurrentSession.currentClient = currentClient;
    }

    public static Room getRoom(final GroupChatModel groupChatModel) {
        if (groupChatModel == null) {
            return null;
        }

        return groupChatRooms.get(groupChatModel.getBareJIDString());
    }

    /**
     * Returns false and stores nothing for a null model; otherwise it overwrites any room under
     * the same bare JID string.
     */
    public static boolean addRoom(final GroupChatModel groupChatModel, final Room room) {
        if (groupChatModel == null) {
            return false;
        }

        groupChatRooms.put(groupChatModel.getBareJIDString(), room);

        return true;
    }

    /**
     * Each friend is keyed by its profile JID; a null collection leaves the map unchanged.
     */
    public static void saveFriends(Collection<MemberModel> friends) {
        if (friends != null) {
            // The friends given replace those kept before: the session holds one user's friends.
            friendsMap.clear();
            for (MemberModel friend : friends) {
                friendsMap.put(friend.getProfile().getJid(), friend);
            }
        }
    }

    public static void saveFriend(MemberModel friend) {
        if (friend != null) {
            friendsMap.put(friend.getProfile().getJid(), friend);
        }
    }

    /**
     * Removes a {@link MemberModel} from the in memory map cache
     */
    public static void removeFriend(final String jidString) {
        if (jidString != null) {
            friendsMap.remove(jidString);
        }
    }

    public static Collection<MemberModel> getMembersFromTheCache() {
        return friendsMap.values();
    }


    public static MemberModel getFriendByJID(String jid) {
        return (TextUtils.isEmpty(jid)) ? null : friendsMap.get(jid);
    }

    /**
     * Returns a new list copied from the map, so callers can change it without affecting the
     * cache.
     */
    public static List<MemberModel> getFriends() {
        return new ArrayList<MemberModel>(friendsMap.values());
    }

    /**
     * Scans every friend in a linear search for a profile whose user id matches, skipping friends
     * with no profile; it returns null on no match or an empty cache.
     */
    public static MemberModel getMemberModel(int userId) {

        List<MemberModel> allFriends = getFriends();

        if (allFriends != null && allFriends.size() > 0) {
            for (int i = 0; i < allFriends.size(); i++) {
                UserProfileModel userModel = allFriends.get(i).getProfile();

                if (userModel != null) {
                    if (userId == userModel.getUser_id())
                        return allFriends.get(i);
                }
            }

        } else {
            return null;
        }

        return null;
    }

    public static void setInvitationsSuccess(boolean invitationsSuccess) {
        CurrentSession.invitationsSuccess = invitationsSuccess;
    }

    public static boolean isInvitationsSuccess() {
        return invitationsSuccess;
    }


    public static void setHaveReadFeedNotifications(boolean isRead) {
        CurrentSession.isReadNotifications = isRead;
    }

    public static boolean isFinishedReadingFeedNotifications() {
        return isReadNotifications;
    }


    /**
     * A missing or empty token in preferences marks the user as a guest.
     */
    public static boolean isGuestUser(final Context context) {
        return TextUtils.isEmpty(BstXMPPPreferences
                .getInstance(context).getToken());
    }


    /**
     * @return the industriesList
     */
    public static List<BasicInfoModel> getIndustriesList() {
        return industriesList;
    }


    /**
     * A null argument is stored as an empty list, so after any call the getter returns a non-null
     * list; before the first call it returns null.
     */
    public static void setIndustriesList(List<BasicInfoModel> industriesList) {
        if (industriesList == null)
            industriesList = new ArrayList<BasicInfoModel>();
        CurrentSession.industriesList = industriesList;
    }


    /**
     * @return the currentUserHobbies
     */
    public static List<BasicInfoModel> getCurrentUserHobbies() {
        return currentUserHobbies;
    }


    public static void setCurrentUserHobbies(List<BasicInfoModel> currentUserHobbies) {
    }


    public static int getGuestUUserLoginState() {
        return guestUUserLoginState;
    }


    public static void incrementGuestUUserLoginState() {
        guestUUserLoginState++;
    }

    public static void clearGuestUserLoginState() {
        guestUUserLoginState = 0;
    }

    /**
     * loads the user's roster in background
     */
    private class RosterLoader extends XMPPAsyncTask<Object, Void, RosterStore> {

        @Override
        protected RosterStore doInBackground(Object... params) {
            RosterStore roster = null;
            try {
                // Any exception is printed and the task yields a null roster.
                roster = ConnectionController.getRoster();
            } catch (Exception e) {
                XMPPServiceController.printStackTrace(e);
            }
            return roster;
        }

        @Override
        protected void onPostExecute(RosterStore result) {
            // Clears the pending-loader reference before storing the result, so a null result lets
            // the next getRoster start another load.
            rosterLoader = null;
            setRoster(result);
        }
    }
}
