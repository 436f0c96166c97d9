/*
 * Lists the user's chats in a RecyclerView, filtered by a search query and sorted with the
 * new-message comparator. A refresh goes through one shared runnable, posted with a short delay,
 * that waits while a refresh task is still running. The task builds the list off the UI thread and
 * filters it by display name. It then loads each chat's last message into visibleChats and hands
 * it to refreshAdapter. With the service-group argument set, only customer-service group chats
 * that have messages are listed; otherwise service single chats are dropped and all service groups
 * are folded into one entry. Network callbacks fill in group names, room ids and avatars, then
 * refresh the list again.
 */
package cn.norvero.bdlsspace.modules.chat.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.managers.RunnableManager;
import cn.norvero.bdlsspace.modules.buddies.fragments.FragmentContactList;
import cn.norvero.bdlsspace.modules.buildings.models.CustomerServiceGroupModel;
import cn.norvero.bdlsspace.modules.buildings.parsers.CustomerServiceGroupParser;
import cn.norvero.bdlsspace.modules.chat.adapters.ChatsAdapter;
import cn.norvero.bdlsspace.modules.chat.controllers.ChatController;
import cn.norvero.bdlsspace.modules.chat.viewModels.ChatViewModel;
import cn.norvero.bdlsspace.modules.chat.views.BasicChatView;
import cn.norvero.bdlsspace.modules.user.views.BasicUserView;
import cn.norvero.bdlsspace.network.serverRequests.ChatGroupRequest;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.android.volley.VolleyError;
import com.caltevan.akario.asynctasks.XMPPAsyncTask;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.db.controller.ChatModelDBController;
import com.caltevan.akario.db.controller.MessageDBController;
import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.model.ChatModel;
import com.caltevan.akario.model.InstanceModel;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.akario.model.contentdata.SandboxServiceMessageContentData;
import com.caltevan.common.CurrentSession;
import com.caltevan.common.CurrentSessionController;
import com.caltevan.models.UserProfileModel;
import com.caltevan.network.parsers.ChatGroupParser;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tigase.jaxmpp.core.client.JID;

/**
 * Class is used to display chats.
 */
@AnalystInstrumented
public class FragmentChatList extends BaseFragment implements View.OnClickListener, SearchView.OnQueryTextListener, ChatsAdapter.ChatInterface, View.OnTouchListener {

    /**
     * Argument key read in onCreate; when true the list holds only customer-service group chats
     * and the friend and service rows are hidden.
     */
    public static final String IS_SERVICE_CHATEGORUP = "IS_SERVICE_CHATEGORUP";
    /**
     * Substring matched against each single chat's JID string in getChatList; matching chats are
     * removed from the normal list.
     */
    private static final String SERVICE_FINAL_NAME = "service@";
    public static final String BUILDINGID = "buildingid";

    /**
     * Milliseconds before a posted refresh runs, and between retries while an earlier refresh task
     * is still running.
     */
    private static final long DELAY_TIME = 100l;
    /**
     * Adapter class to handle chat list.
     */
    private ChatsAdapter chatListAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Called to run chat list refresh task.
     */
    private RefreshChatListAsync refreshChatListAsync;
    /**
     * Used for refreshing chat list.
     */
    private ChatListRefreshRunnable chatListRefreshRunnable = new ChatListRefreshRunnable();
    /**
     * Used by refreshAdapter to order visibleChats before the adapter is notified.
     */
    private ChatModel.ChatComparatorByNewMessageCount chatModelComparatorByNewMessageCount = new ChatModel.ChatComparatorByNewMessageCount();
    private RecyclerView rv_chat_list;
    private LinearLayout linear_add;
    private RelativeLayout tv_empty_banner;
    private View relative_my_friend;
    private BasicUserView buv_contact_request;
    private View relative_service;
    private BasicChatView buv_service;
    /**
     * Set by processHint to the plain empty-list text when the query is empty, or to the
     * no-search-result text otherwise.
     */
    private int hintResId = R.string.str_no_chat;
    private boolean isServiceChateGroup = false;
    /**
     * Last query from onQueryTextChange; refreshes after new messages, deletions and group-name
     * responses reuse it so the filter stays in effect.
     */
    private String mSearchString = null;
    /**
     * Cleared and refilled on the UI thread in onPostExecute, then sorted and mapped to view
     * models by refreshAdapter.
     */
    private List<ChatModel> visibleChats = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key leaves the flag false, so the normal chat list is shown.
        if (getArguments() != null) {
            isServiceChateGroup = getArguments().getBoolean(IS_SERVICE_CHATEGORUP, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViews(View view) {

        // The dialog stays up until refreshAdapter hides it at the end of the first completed
        // refresh.
        showWaitDialog();

        rv_chat_list = (RecyclerView) view.findViewById(R.id.rv_chat_list);

        // Starts empty; updateViewModels replaces the data set once chats are loaded.
        chatListAdapter = new ChatsAdapter(new ArrayList<ChatViewModel>());
        rv_chat_list.setAdapter(chatListAdapter);
        layoutManager = new LinearLayoutManager(baseActivity);
        rv_chat_list.setLayoutManager(layoutManager);
        linear_add = (LinearLayout) view.findViewById(R.id.linear_add);
        tv_empty_banner = (RelativeLayout) view.findViewById(R.id.tv_empty_banner);


        relative_my_friend = view.findViewById(R.id.relative_my_friend);
        relative_service = view.findViewById(R.id.relative_service);
        buv_contact_request = (BasicUserView) view.findViewById(R.id.buv_contact_request);
        buv_service = (BasicChatView) view.findViewById(R.id.buv_service);


        // In service mode the entry rows for friends and the service chat are hidden.
        if (isServiceChateGroup) {
            ViewController.setVisible(false, relative_my_friend);
            ViewController.setVisible(false, relative_service);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.title_chat_list);
        // Each resume schedules a refresh with a null query rather than mSearchString, and rereads
        // the service row from the database.
        showWaitDialog();
        refreshChatListAsync(false, null);
        setServiceItemInfo();
    }


    private void setServiceItemInfo() {
        // Only the first chat model stored for the service JID is used for the row.
        List<ChatModel> chatModels = ChatModelDBController.loadChatModelsFromDBOp(activity, InstanceModel.getServiceXmppJid());
        if (chatModels != null && chatModels.size() > 0) {
            ChatModel chatModel = chatModels.get(0);
            // Loads the last message and unread count; with no message stored, the method returns
            // and the row keeps whatever text it had.
            addMessageToSingChat(chatModel);
            if (chatModel.getLastChatMessage() == null) {
                return;
            }
            ContentData contentData = chatModel.getLastChatMessage().getContentData();
            // Sandbox service messages show their title in the row; any other content shows its
            // message text.
            if (contentData instanceof SandboxServiceMessageContentData) {
                buv_service.setLastMessageText(contentData.getTitle());
            } else {
                buv_service.setLastMessageText(contentData.getMessage());
            }
            buv_service.setLastMessageTime(chatModel.getLastChatMessage().getTimeStampValue());
            buv_service.setUnreadCounter(chatModel.getUnreadMessageCount());
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        relative_my_friend.setOnClickListener(this);
        relative_service.setOnClickListener(this);
        ViewsController.setClickListener(linear_add, this);

    }

    @Override
    public void handleMessage(Message msg) {
        // Each of these three message codes schedules an unfiltered refresh; any other code is
        // ignored.
        switch (msg.what) {
            case 179:
            case 218:
            case 2601:
                refreshChatListAsync(false, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNewMessage() {
        super.onNewMessage();
        // Keeps the current search filter so an incoming message does not reset what the user is
        // looking at.
        refreshChatListAsync(false, mSearchString);
        setServiceItemInfo();
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.linear_add:
                DetailActivityNoCollapsing.openWithFragment(context, FragmentCreateChat.class.getName(), null, false);
                break;
            case R.id.relative_my_friend:
                DetailActivityNoCollapsing.openWithFragment(context, FragmentContactList.class.getName(), FragmentContactList.makeArguments(), false);
                break;
            case R.id.relative_service:
                // The service chat is opened from a profile that carries only the service JID.
                UserProfileModel userProfileModel = new UserProfileModel();
                userProfileModel.setJid(InstanceModel.getServiceXmppJid());
                ChatController.openChat(activity, userProfileModel);
                break;
            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    protected void refreshAdapter() {
        showWaitDialog();

        // Sorting happens before the notify so the adapter and the view models built below see the
        // same order.
        Collections.sort(visibleChats, chatModelComparatorByNewMessageCount);

        // When visibleChats is empty, updateViewModels is skipped, so the adapter keeps its old
        // items and only the list view is hidden.
        if (chatListAdapter != null && isVisible()) {
            chatListAdapter.notifyDataSetChanged();
        }

        if (CollectionUtils.isEmpty(visibleChats)) {
            ViewController.showView(tv_empty_banner);
            ViewController.hideView(rv_chat_list);
        } else {
            ViewController.hideView(tv_empty_banner);
            ViewController.showView(rv_chat_list);
            updateViewModels();
        }

        // Closes the dialog opened at the start of this method or by findViews and onResume.
        hideWaitDialog();
    }

    private void updateViewModels() {
        List<ChatViewModel> items = new ArrayList<>();
        // One view model per chat, in the sorted order of visibleChats.
        for (int i = 0; i < CollectionUtils.size(visibleChats); i++) {
            items.add(new ChatViewModel(activity, visibleChats.get(i),this));
        }
        chatListAdapter.updateDataSet(items);
    }

    protected void addMessageToSingChat(ChatModel chatModel) {
        if (chatModel != null) {
            // fetch last message from db for ChatModel
            ChatMessage chatMessage = MessageDBController.getLastMessageByRemoteuser(activity, chatModel.getJID());
            // Cleared first so a chat with no stored messages loses any stale last message; the
            // unread count is only updated when a message is found, so otherwise it keeps its
            // previous value.
            chatModel.setLastChatMessage(null);

            if (chatMessage != null) {
                chatModel.setLastChatMessage(chatMessage);

                // initializing unread message count
                chatModel.setUnreadMessageCount(MessageDBController.getUnreadMessageCountByReceiver(getActivity(), chatModel.getJID()));
            }
        }
    }

    protected List<ChatModel> getChatList() {
        List<ChatModel> result = new ArrayList<>();
        // Service mode lists only service group chats that have at least one stored message.
        if (isServiceChateGroup) {
            result.addAll(filterGetServiceChatModel());
        } else {
            Collection<ChatModel> chatList = CurrentSession.getUsersSingleChats();
            // 拆出客服单聊
            for (Iterator<ChatModel> iterator = chatList.iterator(); iterator.hasNext(); ) {
                ChatModel chatModel = iterator.next();
                if (chatModel.getJIDString().contains(SERVICE_FINAL_NAME)) {
                    iterator.remove();
                }
            }
            result.addAll(chatList);

            // Non-service group chats are added after the single chats, before sorting.
            result.addAll(filterGetCommonChatModel());
            // 有通信内容的客服单位才能显示客服聊天组
            if (filterGetServiceChatModel().size() > 0) {
                // A synthetic group entry named from a string resource, with directOpenChat off,
                // whose JID is that of the service group with the newest message.
                GroupChatModel serviceChat = new GroupChatModel();
                serviceChat.setName(GetResourceUtil.getString(activity, R.string.str_chat_service_center));
                serviceChat.setDirectOpenChat(false);
                serviceChat.setJID(getLastChatModel(filterGetServiceChatModel()));
                result.add(serviceChat);
            }

        }

        return result;
    }

    /**
     * Returns the JID of the chat whose last message has the largest timestamp, or null if none
     * has a message. Example: timestamps 500, 900, 700 give the chat with 900; on a tie the
     * earlier chat is kept because the comparison is strict.
     */
    private JID getLastChatModel(Collection<ChatModel> chatModels) {
        JID jid = null;
        long recordTime = 0L;

        for (ChatModel groupChatModel : chatModels) {
            addMessageToSingChat(groupChatModel);
            if (groupChatModel.getLastChatMessage() != null) {
                // recordTime still being zero marks that no chat has been recorded yet, so the
                // first chat with a message is taken as the starting candidate.
                if (recordTime == 0L) {
                    jid = groupChatModel.getJID();
                    recordTime = groupChatModel.getLastChatMessage().getTimeStampValue();
                    continue;
                }
                if (groupChatModel.getLastChatMessage().getTimeStampValue() > recordTime) {
                    recordTime = groupChatModel.getLastChatMessage().getTimeStampValue();
                    jid = groupChatModel.getJID();
                }
            }
        }
        return jid;
    }

    private Collection<ChatModel> filterGetCommonChatModel() {
        List<ChatModel> result = new ArrayList<>();
        for (GroupChatModel groupChatModel : CurrentSession.getGroupChatModels()) {
            // Service groups are excluded here; filterGetServiceChatModel handles them.
            if (!StringUtil.isCustomService(groupChatModel.getBareJID())) {
                // A room id of zero means the group details have not been fetched yet. The id is
                // parsed from the JID text before "@", so "1234@..." requests room 1234; a
                // non-numeric prefix makes parseInt throw, and a JID without "@" makes substring
                // throw.
                if (groupChatModel.getRoomId() == 0) {
                    ChatGroupRequest.getEverythingInAChatGroup(context, this, Integer.parseInt(groupChatModel.getJIDString().substring(0, groupChatModel.getJIDString().indexOf("@"))), groupChatModel);
                }
                // The group is listed right away with its current name; the response handler later
                // copies in the fetched name and room id.
                result.add(groupChatModel);
            }
        }
        return result;
    }

    private Collection<ChatModel> filterGetServiceChatModel() {
        List<ChatModel> result = new ArrayList<>();
        for (GroupChatModel groupChatModel : CurrentSession.getGroupChatModels()) {
            if (StringUtil.isCustomService(groupChatModel.getBareJID())) {
                // Loads the last message so only service groups with stored messages are returned.
                addMessageToSingChat(groupChatModel);
                if (groupChatModel.getLastChatMessage() != null) {
                    result.add(groupChatModel);
                }
            }
        }
        return result;
    }

    public void refreshChatListAsync(boolean requestHistory, String searchString) {
        // Both values are written into the single shared runnable, so when several calls come
        // before it runs, the last call's search string wins.
        chatListRefreshRunnable.setSearchString(searchString);
        chatListRefreshRunnable.setRequestHistory(requestHistory);
        RunnableManager.getInstance().postDelayed(chatListRefreshRunnable, DELAY_TIME);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Unlike onQueryTextChange, submit does not store the query in mSearchString, so later
        // refreshes use the last changed text.
        processHint(s);
        refreshChatListAsync(false, s);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        processHint(s);
        mSearchString = s;
        refreshChatListAsync(false, s);
        return true;
    }


    private void processHint(String searchQuery) {
        if (TextUtils.isEmpty(searchQuery)) {
            hintResId = R.string.str_no_chat;
        } else {
            hintResId = R.string.no_chat_search_result;
        }
    }

    @Override
    public void onDeleteChat(ChatModel model) {
        // A deleted chat is dropped by rebuilding the list with the current filter.
        refreshChatListAsync(false, mSearchString);
    }

    /**
     * Privately used to update chat list in background.
     */
    class RefreshChatListAsync extends XMPPAsyncTask<Object, Void, List<ChatModel>> implements NetworkResponseInterface {

        /**
         * Fixed when the task is built, so later query changes only affect the next task.
         */
        private String searchString;

        /**
         * Constructor.
         */
        RefreshChatListAsync(String searchString) {
            this.searchString = searchString;
        }

        @Override
        protected List<ChatModel> doInBackground(Object... params) {
            // Runs as the task's background step; the list is filtered and given last messages on
            // the UI thread in onPostExecute.
            return getChatList();
        }

        @Override
        protected void onPostExecute(List<ChatModel> result) {
            visibleChats.clear();
            // A null result shows the empty state and clears the task reference so the next
            // refresh can start.
            if (result == null) {
                refreshAdapter();
                refreshChatListAsync = null;
                return;
            }
            for (ChatModel chatModel : result) {
                String displayName = null;
                // Groups use their own display name; single chats take the name from the stored
                // profile for their JID and stay null if none exists.
                if (chatModel instanceof GroupChatModel) {
                    displayName = chatModel.getDisplayName();
                } else {
                    UserProfileModel profile = sandboxPreferences.getUserProfileWithJid(context, chatModel.getJIDString());
                    if (profile != null) {
                        displayName = profile.getName();
                    }
                }

                // Only chats that pass StringUtil.isValidString for the query and display name are
                // given their last message and listed.
                if (StringUtil.isValidString(searchString, displayName)) {

                    addMessageToSingChat(chatModel);

                    visibleChats.add(chatModel);
                    // 如果是客服聊天组，需要请求下接口
                    if (TextUtils.isEmpty(chatModel.getName()) && StringUtil.isCustomService(chatModel.getBareJID())) {
                        ChatGroupRequest.getChatGroupById(activity, this, getRoomId((GroupChatModel) chatModel), (GroupChatModel) chatModel);
                    }
                }
            }
            refreshAdapter();
            // A null reference is the signal that lets the waiting runnable start the next task.
            refreshChatListAsync = null;
        }

        @Override
        public void onSuccess(String tag, Object object, JSONArray response) {

        }

        @Override
        public void onSuccess(String tag, Object object, JSONObject response) {
            // Copies the fetched avatar and name into the listed model and caches it in the
            // session, so the next refresh finds a name and does not ask again.
            if (ChatGroupRequest.TAG_GET_CHAT_GROUP_BY_ID.equals(tag)) {
                CustomerServiceGroupModel customerServiceGroupModel = CustomerServiceGroupParser.parseCustomerServiceGroupModel(response);
                GroupChatModel groupChatModel = (GroupChatModel) object;
                groupChatModel.setGroupAvatarUrl(customerServiceGroupModel.getBuildingAvatar());
                groupChatModel.setName(customerServiceGroupModel.getName());

                // 请求到具体数据之后，加入缓存，下次直接从缓存取名字和头像。
                CurrentSessionController.putGroupChatModel(context, groupChatModel);

                refreshChatListAsync(false, mSearchString);
            }
        }

        @Override
        public void onSuccess(String tag, Object object, String response) {

        }

        @Override
        public void onError(String tag, Object object, int responseCode, VolleyError error) {

        }

        @Override
        public void onNetworkUnAvailable(String tag, Object object, boolean isConnectedToInternet) {

        }
    }

    /**
     * Starts a refresh task only when none is running; otherwise it reposts itself after
     * DELAY_TIME. Only this method creates tasks, so at most one runs at a time.
     */
    class ChatListRefreshRunnable implements Runnable {

        boolean requestHistory = false;
        /**
         * Overwritten by setSearchString before every post, possibly with null.
         */
        String searchString = "";

        void setSearchString(String searchString) {
            this.searchString = searchString;
        }

        void setRequestHistory(boolean requestHistory) {
            this.requestHistory = requestHistory;
        }

        @Override
        public void run() {
            if (refreshChatListAsync != null) {
                RunnableManager.getInstance().postDelayed(chatListRefreshRunnable, DELAY_TIME);
            } else {
                refreshChatListAsync = new RefreshChatListAsync(searchString);
                AsyncTaskController.startTask(refreshChatListAsync);
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {

    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {
        // Parses the group, stores it in the session, and copies its name and room id into the
        // listed model. It then re-sorts and rebuilds the view models without reloading the chat
        // list.
        if (ChatGroupRequest.TAG_GET_EVERYTHING_IN_A_CHAT_GROUP.equals(tag)) {
            GroupChatModel model = ChatGroupParser.parseChatGroup(context, response, 0);
            CurrentSession.putGroupChat(context, model, true);
            GroupChatModel chatModel = (GroupChatModel) object;
            chatModel.setName(model.getName());
            chatModel.setRoomId(model.getRoomId());
            refreshAdapter();
        }
    }

    @Override
    public void onSuccess(String tag, Object object, String response) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // A finger lift is turned into a click; returning false leaves the event unconsumed for
        // other handlers.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        return false;
    }

    protected Integer getRoomId(GroupChatModel groupChatModel) {
        int roomId = groupChatModel.getRoomId();
        String jidString = groupChatModel.getRoomJID();
        // Uses the stored room id when positive, otherwise parses the room JID text before "@", so
        // "88@..." gives 88; a non-numeric prefix makes valueOf throw.
        return roomId > 0 ? roomId : Integer.valueOf(jidString.substring(0, jidString.indexOf("@")));
    }

    /**
     * Builds the argument bundle that onCreate reads to pick service-group mode.
     */
    public static Bundle makeArguments(boolean isServiceChatGroup) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_SERVICE_CHATEGORUP, isServiceChatGroup);
        return bundle;
    }
}
