/*
 * Shows one conversation, one-to-one or group, as a RecyclerView of ChatMessage items, and sends
 * text, files, images, video and locations into it through the XMPP service. Incoming events
 * arrive in handleMessage and mostly end in refreshChatListAsync. That method runs one
 * RefreshChatListTask at a time: its background step loads database messages into
 * messageListSourceMap, and its main-thread step rebuilds messageListSource from that map plus
 * locally made tip messages, then sorts and redraws. Outgoing messages are built in
 * sendContentData or sendFile, stored and shown through updateList, and passed to the service;
 * file messages go out from onUploadFinished. The InputBar text callbacks keep pointModels aligned
 * with the edited text, and onResume and onPause set and clear the session's current chat.
 */
package cn.norvero.bdlsspace.modules.chat.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.norvero.bdlsspace.Constants;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.controllers.EventMessageController;
import cn.norvero.bdlsspace.controllers.GroupChatRequestController;
import cn.norvero.bdlsspace.controllers.MemberController;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentBuildingDetail;
import cn.norvero.bdlsspace.modules.buildings.models.CustomerServiceGroupModel;
import cn.norvero.bdlsspace.modules.buildings.parsers.CustomerServiceGroupParser;
import cn.norvero.bdlsspace.modules.chat.adapters.ChatRecyclerAdapter;
import cn.norvero.bdlsspace.modules.location.activities.LocationActivity;
import cn.norvero.bdlsspace.modules.media.fragments.FragmentMedia;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.ChatGroupRequest;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.views.AdjustSizeLinearLayout;
import cn.norvero.bdlsspace.ui.views.InputBar;
import cn.norvero.bdlsspace.utils.DateUtils;
import cn.norvero.bdlsspace.utils.KeyBoardUtil;
import cn.norvero.bdlsspace.utils.StretchAnimation;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.asynctasks.RosterLoadAsync;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.controller.ChatModelController;
import com.caltevan.akario.controller.FileModelController;
import com.caltevan.akario.controller.GroupChatModelController;
import com.caltevan.akario.controller.MediaController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.controller.contentdata.ContentDataController;
import com.caltevan.akario.controller.contentdata.FileContentDataController;
import com.caltevan.akario.db.controller.HistoryrecordlabelDBController;
import com.caltevan.akario.db.controller.MessageDBController;
import com.caltevan.akario.group_chats.GroupChatXMPPServiceListener;
import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.akario.group_chats.model.HistoryRecordLabel;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.model.ChatModel;
import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.InstanceModel;
import com.caltevan.akario.model.JIDObject;
import com.caltevan.akario.model.Parent;
import com.caltevan.akario.model.PointModel;
import com.caltevan.akario.model.RosterModel;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.akario.model.contentdata.FileContentData;
import com.caltevan.akario.model.contentdata.ProductTipData;
import com.caltevan.akario.model.contentdata.PushToTalkContentData;
import com.caltevan.akario.model.contentdata.TipContentData;
import com.caltevan.common.CurrentSession;
import com.caltevan.common.CurrentSessionController;
import com.caltevan.models.BuildingModel;
import com.caltevan.models.MemberModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.utils.AudioUtils;
import com.caltevan.utils.FileTypeTable;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.MLog;
import com.caltevan.utils.SandboxPreferences;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;
import com.caltevan.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;

/**
 * 聊天页面
 */
@AnalystInstrumented
public class FragmentChat extends FragmentMedia implements InputBar.TextInputListener, InputBar.ImageInputListener, InputBar.VideoInputListener,
        InputBar.AudioInputListener, InputBar.LocationListener, RosterLoadAsync, AdapterView.OnItemClickListener,
        StretchAnimation.AnimationListener {

    private static final String TAG = FragmentChat.class.getSimpleName();
    /**
     * 1800000 ms is 30 × 60 × 1000. handleMessage and sendTextByInputBar compare the gap since the
     * newest listed message against it to decide on a date-time tip.
     */
    private static final long THIRTY_MINUTS = 1800000; //30分钟
    /**
     * 10800000 ms is 3 × 60 × 60 × 1000. sendTextByInputBar adds the service-expiry tip when the
     * gap since the newest listed message exceeds it.
     */
    private static final long TREE_HOUR = 10800000; //3小时

    /**
     * The conversation partner, taken from the arguments or else from the session's current chat
     * in onCreate. After that it is replaced only through setReceiverJIDObject, and most JID
     * lookups here derive from it, so it must be non-null once onCreate has run.
     */
    protected JIDObject receiverJIDObject;
    private InputBar inputBar;
    private AdjustSizeLinearLayout asll_keyboard_linear;
    private LinearLayoutManager layoutManager;
    /**
     * Local product-tip message built in onCreate. It is not stored in messageListSourceMap, so
     * RefreshChatListTask appends it again on every rebuild for custom-service chats until
     * sendTextJsonString removes it.
     */
    private ChatMessage customerMessage = null;
    /**
     * Content passed in under the "content" key. The first completed refresh sends it as text and
     * then clears it, so it goes out only once.
     */
    private ContentData forwardContentData = null;
    /**
     * Random for each fragment instance and returned by getListenerId, so every chat screen
     * reports its own listener id.
     */
    private final String inputBarActionListenerId = UUID.randomUUID().toString();
    /**
     * When set, the next onTextAdd call only clears the flag and skips all range adjustment.
     */
    private boolean isAddAt = false;
    /**
     * Tracked by the keyboard listener, so the list's touch handler knows whether there is a
     * keyboard to hide.
     */
    private boolean isShowKeyBoard = false;

    /**
     * Reads as 0 when the argument is absent. It is overwritten by the chat-group response in
     * onSuccess and used by onOptionsItemSelected to open the building page.
     */
    private int buildingID; //获取楼盘ID,私聊字段

    private ChatRecyclerAdapter listAdapter;
    /**
     * Topic list. It is hidden on any text deletion, and whenever added text holds an even number
     * of # characters.
     */
    private ListView listTopic = null;
    private RecyclerView listView = null;

    /**
     * Gap bounds stored by requestRefresh only when both message ids are given. getMessages takes
     * the gap path only when both are non-zero, and getGepMessages resets both to 0 after one use.
     */
    private long getHistoryStartTime;
    private long getHistoryEndTime;

    /**
     * Backing list handed to the adapter and rebuilt from messageListSourceMap in onPostExecute.
     * Code that sorts it or searches and adds to it locks on the list itself.
     */
    protected List<ChatMessage> messageListSource = Collections.synchronizedList(new ArrayList<ChatMessage>());
    /**
     * Keyed by message ID, so a message loaded twice keeps a single entry. It is the set the
     * displayed list is rebuilt from, and handleMessage code 203 finds messages by id here.
     */
    private Map<String, ChatMessage> messageListSourceMap = Collections.synchronizedMap(new HashMap<String, ChatMessage>());

    /**
     * Text ranges tracked in the input. The text callbacks update them, each created text content
     * includes them, and they are cleared after a successful send.
     */
    private List<PointModel> pointModels = new ArrayList<>();

    private SandboxPreferences sandboxPreferences;

    /**
     * Non-null while a refresh task runs. refreshChatListAsync drops new requests until
     * onPostExecute resets it.
     */
    private RefreshChatListTask refreshChatListTask = null;

    private ChatMessage timeTipMessageBean = null; //沙盒超过30分钟没有消息时的时间提示
    private String tipMessage = null;  //服务器返回 push 消息 提示信息
    private ChatMessage tipMessageBean = null;  //服务器返回 push 消息 提示信息

    /**
     * onCreate reads back every key written here. It also reads "building_id", which this method
     * does not put, so that value is 0 unless it is added to the bundle separately.
     */
    public static Bundle makeArguments(JIDObject jidObject, ContentData contentData, String tipMessage, ContentData simpleContentData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("jid", jidObject);
        bundle.putSerializable("content_tip", contentData);
        bundle.putSerializable("content", simpleContentData);
        bundle.putString("message_tip", tipMessage);
        return bundle;
    }


    /**
     * Null when no receiver is set, and getBareJIDString passes that null on.
     */
    protected BareJID getBareJID() {
        return receiverJIDObject != null ? receiverJIDObject.getBareJID() : null;
    }

    /**
     * Returns null for anything but a group chat. When the model's room id is not positive, the id
     * is parsed from the text before the first @ of the room JID; for example "1234@host" gives
     * 1234.
     */
    protected Integer getRoomId() {
        JIDObject groupChatJidObject = getVisibleObject();
        if (!(groupChatJidObject instanceof GroupChatModel)) {
            return null;
        }
        int roomId = ((GroupChatModel) groupChatJidObject).getRoomId();
        String jidString = ((GroupChatModel) groupChatJidObject).getRoomJID();
        if (roomId <= 0) {
            roomId = Integer.valueOf(jidString.substring(0, jidString.indexOf("@")));
        }
        return roomId;

    }


    protected String getBareJIDString() {
        BareJID bareJID = getBareJID();
        return StringUtil.notNull(bareJID) ? bareJID.toString() : null;
    }

    protected JID getJID() {
        return receiverJIDObject != null ? receiverJIDObject.getJID() : null;
    }

    /**
     * Prefers the session's fuller copy of the partner: the group model for conference JIDs,
     * otherwise the roster model. It falls back to receiverJIDObject when the session has none, so
     * the result is null only if the receiver is.
     */
    protected JIDObject getVisibleObject() {
        BareJID bareJID = getBareJID();
        JIDObject visibleObject;
        if (StringUtil.isConferenceJid(bareJID)) {
            visibleObject = CurrentSessionController.getGroupChatModel(bareJID);
        } else {
            visibleObject = CurrentSession.getRosterModelByJidObject(getActivity(), receiverJIDObject, this);
        }
        if (visibleObject == null) {
            visibleObject = receiverJIDObject;
        }
        return visibleObject;
    }

    public void setInputBar(InputBar inputBar) {
        this.inputBar = inputBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are scoped to the signed-in user's name and later serve cached profiles in
        // getUserProfile.
        sandboxPreferences = SandboxPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
        Bundle args = getArguments();
        if (args != null) {
            receiverJIDObject = (JIDObject) args.getSerializable("jid");

            // A failing cast or read here is only logged. Fields not yet read keep their defaults,
            // and creation continues.
            try {
                forwardContentData = (ContentData) args.getSerializable("content");
                ContentData tipData = (ContentData) args.getSerializable("content_tip");
                tipMessage = args.getString("message_tip");  //获取服务器返回 push 消息 提示
                buildingID = args.getInt("building_id");

                // Only ProductTipData becomes a local customer message, stamped with the current
                // time; any other tip type is dropped.
                if (tipData != null) {
                    if (tipData instanceof ProductTipData) {
                        customerMessage = new ChatMessage();
                        customerMessage.setTimeStamp(System.currentTimeMillis());
                        customerMessage.setContentData(tipData);
                    }
                }

            } catch (Exception e) {
                MLog.i(TAG, e.getMessage());
            }
        }
        //进行私聊时，服务器返回 push 消息 提示 信息显示
        if (!TextUtils.isEmpty(tipMessage)) {
            tipMessageBean = tipMessage(tipMessage);
        }

        // Falls back to the session's current chat when no "jid" argument was given. The code
        // below dereferences the receiver, so one of the two sources must supply it.
        if (receiverJIDObject == null) {
            receiverJIDObject = CurrentSession.getCurrentChatTo();
        }

        XMPPServiceController.showLog("Chatting to: " + getBareJID());

        // Custom-service JIDs are handled as group chats, and the cast assumes receiverJIDObject
        // is a GroupChatModel. A missing room id is filled in from the JID, then the group's
        // building details are requested; onSuccess handles the reply.
        if (StringUtil.isCustomService(receiverJIDObject.getBareJID())) {
            GroupChatModel groupChatModel = (GroupChatModel) receiverJIDObject;
            if (groupChatModel.getRoomId() == 0) {
                groupChatModel.setRoomId(getRoomId());
            }
            //获取楼盘信息
            ChatGroupRequest.getChatGroupById(activity, this, ((GroupChatModel) receiverJIDObject).getRoomId(), groupChatModel);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Turns on onCreateOptionsMenu, so the per-chat menu gets built.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops items from earlier inflations from stacking up.
        if (menu != null) {
            menu.clear();
        }
        // Picks one menu: none for the service JID, the building menu for custom service, the
        // group menu for conference JIDs, and the single-chat menu for everything else.
        if (!getVisibleObject().getBareJIDString().equals(InstanceModel.getServiceXmppJid())) {
            if (StringUtil.isCustomService(getVisibleObject().getBareJID())) {
                inflater.inflate(R.menu.menu_go_building, menu);
            } else {
                if (StringUtil.isConferenceJid(getVisibleObject().getBareJID())) {
                    inflater.inflate(R.menu.user_group, menu);
                } else {
                    inflater.inflate(R.menu.menu_chat, menu);
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean b;

        // Profile and group items share one handler. Its custom-service check reads the session's
        // current chat, which onResume sets to this conversation.
        switch (item.getItemId()) {
            case R.id.profile:
            case R.id.group:
                if (CurrentSession.getCurrentChatTo() != null && StringUtil.isCustomService(CurrentSession.getCurrentChatTo().getBareJID())) {
                    BuildingModel buildingModel = new BuildingModel();
                    buildingModel.setId(buildingID);
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentBuildingDetail.class.getName(), FragmentBuildingDetail.makeArguments(buildingModel), false);
                } else if (isRoom()) {
                    goToChatGroupDetailPage(getRoomId());
                } else {
                    goToDetailsFragment();
                }

                // Returns true so the click counts as handled.
                b = true;
                break;

            default:
                b = super.onOptionsItemSelected(item);
                break;
        }

        return b;
    }

    /**
     * Looks up the cached profile by the visible object's full JID string; the result is null if
     * nothing is stored.
     */
    protected UserProfileModel getUserProfile() {
        JIDObject jidObject = getVisibleObject();

        return jidObject == null ? null : sandboxPreferences.getUserProfileWithJid(context, jidObject.getJIDString());
    }

    /**
     * Does nothing when no profile is cached. Otherwise it wraps the profile in a MemberModel
     * carrying the profile's user id before opening it.
     */
    public void goToDetailsFragment() {
        UserProfileModel userProfileModel = getUserProfile();
        if (userProfileModel != null) {
            MemberModel memberModel = new MemberModel();
            memberModel.setProfile(userProfileModel);
            memberModel.setId(userProfileModel.getUser_id());
            MemberController.openMemberProfile(activity, memberModel, null);
        }
    }

    //打开群聊会话详情页面
    public void goToChatGroupDetailPage(int groupId) {
        // Passes the group id through FragmentGroupChatDetail's own argument builder, then
        // navigates inside the hosting activity.
        Bundle bundle = FragmentGroupChatDetail.makeArguments(groupId);
        FragmentGroupChatDetail fragmentGroupChatDetail = new FragmentGroupChatDetail();
        fragmentGroupChatDetail.setArguments(bundle);
        baseActivity.navigateToFragment(fragmentGroupChatDetail);
    }

    @Override
    protected void findViews(View rootView) {
        // The input bar is created first because hiddenSecurityInputBar below and the touch
        // listener in setListeners both use it.
        setInputBar(initInputBar());
        inputBar.setAnimationListener(this);
        listView = (RecyclerView) rootView.findViewById(R.id.listview_chats);
        layoutManager = new LinearLayoutManager(activity);
        listView.setLayoutManager(layoutManager);
        listTopic = (ListView) rootView.findViewById(R.id.list_topic);

        // The adapter is attached after the layout manager is set, and it wraps messageListSource
        // from the start.
        initChats();

        // Secure conversations hide the input bar completely.
        hiddenSecurityInputBar();

        // The keyboard-aware layout whose show and hide listener setListeners registers.
        asll_keyboard_linear = (AdjustSizeLinearLayout) rootView.findViewById(R.id.asll_keyboard_linear);

    }

    /**
     * Custom-service chats pass null for the last three listener arguments, and the service JID
     * passes null only for the sixth. Every other chat passes this for all of them, so the first
     * two cases wire fewer input options.
     */
    protected InputBar initInputBar() {
        return StringUtil.isCustomService(receiverJIDObject.getBareJID()) ?
                new InputBar(rootView, sendFileHandler, this, this, null, null, null) :
                InstanceModel.getServiceXmppJid().equals(this.receiverJIDObject.getBareJIDString()) ?
                        new InputBar(rootView, sendFileHandler, this, this, this, null, this) :
                        new InputBar(rootView, sendFileHandler, this, this, this, this, this);
    }

    protected void hiddenSecurityInputBar() {
        if (isSecurity()) {
            inputBar.setInputBarVisible(View.GONE);
        }
    }

    protected boolean isSecurity() {
        return ViewController.isSecurity(receiverJIDObject);
    }

    /**
     * True only when the adapter has items and its last item is fully visible; for example, 10
     * items with the last complete one at position 9. Incoming messages then keep the view pinned
     * to the bottom without moving a user who has scrolled up.
     */
    protected boolean getReceivedMessageIsScrollToBottom() {
        return layoutManager != null && listAdapter != null && listAdapter.getItemCount() >= 1
                && layoutManager.findLastCompletelyVisibleItemPosition() == listAdapter.getItemCount() - 1;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes not listed here fall through to the group kick-out handling in default.
        switch (msg.what) {
            case 203: {
                //将对应消息标记为未发送
                ChatMessage unSendChatMessage = messageListSourceMap.get(msg.obj);
                if (unSendChatMessage != null) {
                    unSendChatMessage.setDeliveryStatus(2);
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }

            case 205:
            case 223:
                XMPPServiceController.showLog("recieve message success.");
                // For the service conversation, a gap of more than 30 minutes since the newest
                // listed message creates a fresh date-time tip, which the next rebuild shows.
                if (InstanceModel.getServiceXmppJid().equals(getVisibleObject().getJIDString())) {
                    if ((System.currentTimeMillis() - getCloseChatMessageTime()) > THIRTY_MINUTS) {
                        timeTipMessageBean = tipMessage(DateUtils.getFullDateAndTime(DateUtils.getCurrentDateString()));
                    }
                }
                // This reloads from the database. The add below also covers a ChatMessage in
                // msg.obj for this same conversation, but its second refresh request is dropped if
                // the first task is still running.
                refreshChatListAsync(true, getReceivedMessageIsScrollToBottom());
                if (msg.obj instanceof ChatMessage) {
                    ChatMessage message = (ChatMessage) msg.obj;
                    BareJID remoteUserJID = message.getRemoteUserBareJID();
                    if (!StringUtil.isNull(remoteUserJID) && remoteUserJID.equals(this.getBareJID())) {
                        addMessageToMessageList(message, true);
                        refreshChatListAsync(true, getReceivedMessageIsScrollToBottom());
                    }
                }

                break;

            case 209:
            case 503:
            case 504:
            case 3801:

                // These codes only trigger a reload; the view scrolls only if it was already at
                // the bottom.
                XMPPServiceController.showLog("message list updated.");
                refreshChatListAsync(true, getReceivedMessageIsScrollToBottom());
                break;

            case 211:
                // Loads only the gap recorded by requestRefresh; the stored times are reset once
                // used.
                refreshChatListAsync(true, false, getHistoryStartTime, getHistoryEndTime);
                break;

            case 212:
                // isRefresh false takes the paging path in getSaveMessages and may ask the server
                // for more history.
                refreshChatListAsync(false, false);
                break;

            case 213:
            case 214:
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                break;

            case 217:
                refreshChatInfo();
                break;

            case 2601:
            case 7501:
            case 9601: {
                // The instanceof check also rejects a null msg.obj. The receiver is replaced only
                // when both objects name the same person.
                JIDObject result = (JIDObject) msg.obj;
                if (result instanceof JIDObject) {
                    if (isCurrentReceiver(result)) {
                        setReceiverJIDObject(result);
                    }
                }
                break;
            }

            case 6601:
                // Every message still at delivery status 0 is set to 2, and then the list is
                // redrawn.
                markCurrentSendingMessageToUnSent();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                break;

            // Listed here so it is ignored rather than reaching the default handling.
            case 10901:
                break;

            default:
                EventMessageController.dealWithGroupChatKickedOut(activity, msg, getBareJIDString());
                break;
        }
    }

    /**
     * Locks the synchronized map so its values view can be iterated without concurrent changes.
     */
    private void markCurrentSendingMessageToUnSent() {
        synchronized (messageListSourceMap) {
            for (ChatMessage chatMessage : messageListSourceMap.values()) {
                if (chatMessage.getDeliveryStatus() == 0) {
                    chatMessage.setDeliveryStatus(2);
                }
            }
        }
    }

    private boolean isCurrentReceiver(JIDObject currentConversationJIDObject) {
        return CurrentSessionController.isOnePeople(receiverJIDObject, currentConversationJIDObject);
    }

    /**
     * Returns false when this chat has no bare JID; otherwise it compares the strings exactly.
     */
    private boolean isCurrentReceiver(String bareJIdString) {
        String currentBareJIDString = getBareJIDString();
        return StringUtil.isNull(currentBareJIDString) ? false
                : currentBareJIDString.equals(bareJIdString);
    }

    /**
     * Ignored when either object is null or the two bare JID strings fail
     * StringUtil.isValidString, so a null result never clears the receiver.
     */
    public void setReceiverJIDObject(JIDObject receiverJIDObject) {
        if (null != receiverJIDObject && null != this.receiverJIDObject
                && StringUtil.isValidString(receiverJIDObject.getBareJIDString(), this.receiverJIDObject.getBareJIDString())) {
            this.receiverJIDObject = receiverJIDObject;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this conversation as the session's current chat. onOptionsItemSelected and the
        // onCreate fallback read that value, and onPause clears it again.
        CurrentSession.setCurrentChatTo(getVisibleObject());
        refreshChatInfo();
        // A full reload, scrolled to the bottom, each time the screen returns.
        refreshChatListAsync(true, true);
    }


    @Override
    public void onPause() {
        super.onPause();
        // While paused the session reports no open chat, and MediaController.closeAllOperate is
        // called.
        CurrentSession.setCurrentChatTo(null);
        MediaController.closeAllOperate();
    }


    @Override
    protected void setListeners() {
        super.setListeners();
        if (listTopic != null) {
            listTopic.setOnItemClickListener(this);
        }

        // When the keyboard opens, the list reloads and scrolls to the bottom so the newest
        // message stays visible above it.
        asll_keyboard_linear.setSoftKeyBoardListener(new AdjustSizeLinearLayout.SoftkeyBoardListener() {

            @Override
            public void keyBoardVisable(int move) {  //软键盘的显示

                refreshChatListAsync(true, true);
                isShowKeyBoard = true;
            }

            @Override
            public void keyBoardInvisable(int move) {  //软键盘的隐藏

                isShowKeyBoard = false;
            }
        });

        // A touch on the list hides the keyboard and closes any open input panel. Returning false
        // lets the RecyclerView still handle the touch for scrolling.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowKeyBoard) {
                    KeyBoardUtil.showOrHideKeyBoard(activity, inputBar.getInputEditTextView(), false);
                }
                if (inputBar.isOpen()) {
                    inputBar.closeSelectedView();
                }
                return false;
            }
        });
    }

    /**
     * Group chats use their name as the title and send a fresh info request. One-to-one chats take
     * the title from the cached profile, using the fixed service name for the service JID, and
     * keep the old title when no profile is cached.
     */
    protected void refreshChatInfo() {
        JIDObject jidObject = getVisibleObject();
        if (jidObject instanceof GroupChatModel) {
            setTitle(jidObject.getName());
            GroupChatRequestController.sendRequestGroupChatInfoMessage(baseActivity, (GroupChatModel) jidObject);
        } else {
            UserProfileModel userProfileModel = getUserProfile();
            if (userProfileModel != null) {
                if (userProfileModel.getJid().equals(InstanceModel.getServiceXmppJid())) {
                    setTitle(GetResourceUtil.getString(activity, R.string.sb_sandbox_service_name));
                } else {
                    setTitle(userProfileModel.getName());
                }
            }
        }
    }


    private void initChats() {
        listAdapter = getChatAdapter();
        listView.setAdapter(listAdapter);
    }

    /**
     * Passes messageListSource together with the room and security flags. Subclasses can override
     * this to supply a different adapter.
     */
    protected ChatRecyclerAdapter getChatAdapter() {
        return new ChatRecyclerAdapter(getActivity(), this, this.messageListSource,isRoom(),isSecurity());
    }

    /**
     * Shorthand with zero gap bounds, so the task reads saved messages.
     */
    public synchronized void refreshChatListAsync(boolean isRefresh, boolean isScrollToBottom) {
        refreshChatListAsync(isRefresh, isScrollToBottom, 0, 0);
    }

    /**
     * Synchronized so two callers cannot both see no task and start two. A request made while a
     * task runs is dropped, not queued.
     */
    public synchronized void refreshChatListAsync(boolean isRefresh, boolean isScrollToBottom, long startTime, long endTime) {
        //正在刷新就不接受
        if (refreshChatListTask == null) {
            refreshChatListTask = new RefreshChatListTask(isRefresh, startTime, endTime, isScrollToBottom);
            AsyncTaskController.startTask(refreshChatListTask);
        }
    }

    /**
     * With no stored history label, more history is assumed to exist. Otherwise loading stops once
     * the label is marked completed.
     */
    private boolean canLoadMore() {
        HistoryRecordLabel historyRecordLabel = HistoryrecordlabelDBController.loadHistoryrecordlabelFromDB(activity, getBareJIDString());
        return historyRecordLabel == null ? true : !historyRecordLabel.isCompleted();
    }

    protected boolean isRoom() {
        return ChatModelController.isRoom(getBareJID());
    }

    /**
     * Empties the in-memory list and map only when the database holds no messages for this JID.
     * Otherwise an empty reload leaves what is shown untouched.
     */
    private void clearCurrentMessageList() {
        if (MessageDBController.getAllMessageCountByRemoveJid(activity, getJID()) <= 0) {
            this.messageListSourceMap.clear();
            this.messageListSource.clear();
        }
    }

    /**
     * Sorts under the list's lock, then redraws. It runs after each task rebuild and after the
     * chat-group response.
     */
    private void refreshChatList() {
        synchronized (this.messageListSource) {
            GroupChatModelController.sortMessagesByRemoteTime(this.messageListSource);
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Gap loading needs both bounds non-zero; if either bound is zero, the saved-message path is
     * used.
     */
    private Collection<ChatMessage> getMessages(long gepHistoryStartTime, long gepHistoryEndTIme, boolean isRefresh) {
        if (gepHistoryStartTime != 0 && gepHistoryEndTIme != 0) {
            return getGepMessages(gepHistoryStartTime);
        } else {
            return getSaveMessages(isRefresh);
        }
    }

    /**
     * Loads from the gap start and clears both stored bounds, so the next load goes back to the
     * normal path.
     */
    private Collection<ChatMessage> getGepMessages(long getHistoryStartTime) {
        Collection<ChatMessage> resultChatMessages = MessageDBController.getNextChatMessagesByReceiver(activity, getJID(), getHistoryStartTime);
        this.getHistoryStartTime = 0;
        this.getHistoryEndTime = 0;
        return resultChatMessages;
    }

    /**
     * With isRefresh false and a known time, it queries getTopChatMessagesByReceiver. That time
     * comes from list element 0, or from the chat model's last message when the list is empty. In
     * every other case it queries getNextChatMessagesByReceiver with the time of the list's last
     * element, which is 0 for an empty list.
     */
    private Collection<ChatMessage> getSaveMessages(boolean isRefresh) {
        Collection<ChatMessage> resultChatMessages;
        long lastMessageTime = getLastMessageTime();
        //不处于刷新状态，并且最后消息时间大于0
        if (!isRefresh && lastMessageTime > 0) {
            resultChatMessages = MessageDBController.getTopChatMessagesByReceiver(activity, getJID(), getLastMessageTime());
        } else {
            resultChatMessages = MessageDBController.getNextChatMessagesByReceiver(activity, getJID(), getFirstMessageTime());
        }
        return resultChatMessages;
    }

    /**
     * Once the service is ready, the conversation is marked read and its notifications are
     * cancelled.
     */
    @Override
    public void onServiceInitSuccess() {
        super.onServiceInitSuccess();
        markMessageAsRead();
    }

    /**
     * Ignores messages from other conversations. A new id is added to both list and map. A known
     * id only takes the incoming delivery status, unless its stored status is 6, which is never
     * overwritten here; only then can mayNeedRefresh schedule a reload.
     */
    public void addMessageToMessageList(ChatMessage chatMessage, boolean mayNeedRefresh) {
        if (null != this.messageListSource && null != chatMessage) {
            BareJID bareJID = getBareJID();
            if (!StringUtil.isNull(bareJID) && bareJID.equals(chatMessage.getRemoteUserBareJID())) {
                // Holding the list's lock keeps the lookup and the add together against other
                // writers.
                synchronized (this.messageListSource) {
                    ChatMessage inListMessage = listContainsMessage(chatMessage);
                    if (null == inListMessage) {
                        this.messageListSource.add(chatMessage);
                        addToMessageSource(chatMessage);
                    } else {
                        if (inListMessage.getDeliveryStatus() != 6) {
                            inListMessage.setDeliveryStatus(chatMessage.getDeliveryStatus());
                            if (mayNeedRefresh) {
                                refreshChatListAsync(true, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A later message with the same id replaces the earlier entry.
     */
    private void addToMessageSource(ChatMessage chatMessage) {
        if (null != chatMessage) {
            this.messageListSourceMap.put(chatMessage.getMessageID(), chatMessage);
        }
    }

    /**
     * A linear scan that compares ids without regard to case. It returns null for a null argument,
     * on any exception, or when the scan stops early at a null element or at an element or
     * argument without an id.
     */
    public ChatMessage listContainsMessage(ChatMessage chatMessage) {
        ChatMessage rtChatMessage = null;
        if (chatMessage != null) {
            try {
                if (this.messageListSource != null) {
                    for (int i = 0; i < this.messageListSource.size(); i++) {
                        ChatMessage cm = this.messageListSource.get(i);
                        if (cm == null) {
                            break;
                        }

                        if (StringUtil.isNull(cm.getMessageID())) {
                            break;
                        }

                        if (StringUtil.isNull(chatMessage.getMessageID())) {
                            break;
                        }

                        if (cm.getMessageID().equalsIgnoreCase(chatMessage.getMessageID())) {
                            rtChatMessage = cm;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                XMPPServiceController.printStackTrace(e);
            }
        }

        return rtChatMessage;
    }

    /**
     * Tells the service this JID's messages are read, then cancels this JID's notifications with
     * ids 0 and 3.
     */
    private void markMessageAsRead() {
        sendMessageToService(XMPPServiceController.createUpdateReceiveStatusMessage("read", getJID()));
        cancelNotification(getBareJIDString(), 0);
        cancelNotification(getBareJIDString(), 3);
    }

    /**
     * The server domain itself gets the admin title. Other chats use the visible object's chat
     * name or group name, or the unknown-name string when there is no visible object.
     */
    private String getUpTitle() {
        String jidString = getBareJIDString(), upTitle;
        if (jidString != null && jidString.equalsIgnoreCase(XMPPServiceController.getDomainString())) {
            upTitle = getString(R.string.admin_name);
        } else {
            JIDObject jidObject = getVisibleObject();

            if (jidObject instanceof RosterModel) {
                upTitle = jidObject.getNameForChats(activity);
            } else if (jidObject instanceof GroupChatModel) {
                upTitle = ((GroupChatModel) jidObject).getName();
            } else {
                upTitle = jidObject != null ? jidObject.getNameForChats(activity) : getString(R.string.str_unknown);
            }
        }

        return upTitle;
    }

    /**
     * isRemove drops the customer tip from the list for good. When sendAt is set, the input is not
     * trimmed, so leading and trailing spaces stay. Empty input shows a toast and returns false.
     */
    public synchronized boolean sendTextJsonString(String inputContent, boolean sendAt, boolean isRemove) {
        if (isRemove) {
            messageListSource.remove(customerMessage);
            customerMessage = null;
        }
        if (inputContent != null && !sendAt) {
            inputContent = inputContent.trim();
        }
        boolean sent = false;
        if (StringUtil.notNull(inputContent)) {
            // The current pointModels are built into the created content.
            sent = sendContentData(ContentDataController.createContentData(inputContent, this.pointModels, null));
        } else {
            ToastUtil.showToastShort(getActivity(), CurrentSession.getToast(), R.string.toast_message_empty_error);
        }

        return sent;
    }

    /**
     * Returns false without sending when the content is null or the receiver is neither a friend
     * nor a group. The first message to a JID registers a new single-chat model in the session;
     * then the message is stored, shown and sent.
     */
    private boolean sendContentData(ContentData contentData) {
        boolean sent = false;
        if (contentData != null && isMyFriend(getBareJID())) {
            JID currentUserJid = CurrentSession.getCurrentUserJID();
            ChatMessage chatMessage = new ChatMessage(currentUserJid, getJID(), currentUserJid, contentData,
                    0, 5, CurrentSession.getMessageCounter(),
                    UUID.randomUUID().toString(), new FileModel());
            chatMessage.setTimeStamp(System.currentTimeMillis());
            if (CurrentSession.getSingeChatModelByBareJIDString(chatMessage.getRemoteUserBareJIDString()) == null) {
                ChatModel chatModel = new ChatModel();
                chatModel.setJID(chatMessage.getRemoteUser());
                CurrentSession.putSingeChat(context, chatModel);
            }
            // The message is stored and listed before it is handed to the service, so it shows at
            // once.
            updateList(chatMessage);
            sendChatMessageToService(chatMessage);
            sent = true;
        }
        return sent;
    }

    /**
     * Only messages from this user are saved here. The add skips its own reload because the reload
     * that follows already scrolls to the bottom.
     */
    private void updateList(ChatMessage chatMessage) {
        if (chatMessage.getIsFromMe()) {
            saveToDB(chatMessage);
        }

        addMessageToMessageList(chatMessage, false);
        refreshChatListAsync(true, true);
    }

    private void saveToDB(ChatMessage chatMessage) {
        MessageDBController.saveMessageToDB(activity, chatMessage);
    }

    /**
     * 判断是否是好友或者是否在群中
     */
    private boolean isMyFriend(BareJID bareJID) {
        // Conference JIDs pass without a roster check. A null JID, or one missing from the friends
        // list, shows a snack and returns false.
        boolean isSend = true;
        if (StringUtil.isNull(bareJID)) {
            isSend = false;
        } else {
            if (StringUtil.isConferenceJid(bareJID)) {
                return isSend;
            }
            MemberModel friendRosterModel = CurrentSession.getFriendByJID(bareJID.toString());
            isSend = friendRosterModel != null;
        }
        if (!isSend) {
            SnackUtils.showSnackToast(parentView, getString(R.string.can_not_send_message), true);
        }

        return isSend;
    }

    /**
     * Rooms use the group-chat message builder and other chats the one-to-one builder; both
     * address this conversation's bare JID.
     */
    private void sendChatMessageToService(ChatMessage chatMessage) {
        BareJID jid = getBareJID();
        Message msg = null;
        if (isRoom()) {
            msg = GroupChatXMPPServiceListener.createOutgoingGroupChatMessage(jid, chatMessage);
        } else {
            msg = XMPPServiceController.createOutgoingChatMessage(jid, chatMessage);
        }

        sendMessageToService(msg);
    }


    /**
     * Trimming is skipped while pointModels hold ranges, because removing leading spaces would
     * shift their indices.
     */
    @Override
    public synchronized void sendTextByInputBar(String inputString) {
        if (inputString != null && (pointModels == null || pointModels.size() <= 0)) {
            inputString = inputString.trim();
        }

        if (StringUtil.isNull(inputString)) {
            ToastUtil.showToastShort(getActivity(), CurrentSession.getToast(), R.string.toast_message_empty_error);
        } else {
            // For the service conversation, a gap over 3 hours adds the expiry tip and a gap over
            // 30 minutes adds a time tip. A 4-hour gap, for example, sets both.
            if (InstanceModel.getServiceXmppJid().equals(getVisibleObject().getJIDString())) {
                long currentTime = System.currentTimeMillis();
                if ((currentTime - getCloseChatMessageTime()) > TREE_HOUR) {
                    tipMessageBean = tipMessage(GetResourceUtil.getString(activity, R.string.sb_sandbox_expire_service_tip));
                }
                if ((currentTime - getCloseChatMessageTime()) > THIRTY_MINUTS) {
                    timeTipMessageBean = tipMessage(DateUtils.getFullDateAndTime(DateUtils.getCurrentDateString()));
                }
            }
            boolean sent = sendContentData(ContentDataController.createMessageContentData(inputString, this.pointModels));
            // The input text and ranges are cleared only after a successful send, so a refused
            // message stays in the input for editing.
            if (sent) {
                inputBar.setTextInput(R.string.str_null);
                this.pointModels.clear();
            }
        }

    }

    /**
     * Sorts the list in place, then reads the last element's timestamp. An empty list gives 0,
     * which puts the current time past both thresholds.
     */
    private long getCloseChatMessageTime() {
        synchronized (this.messageListSource) {
            GroupChatModelController.sortMessagesByRemoteTime(this.messageListSource);
            return messageListSource != null && messageListSource.size() > 0 ? messageListSource.get(messageListSource.size() - 1).getTimeStampValue() : 0;
        }
    }

    /**
     * The gap bounds are stored only when both message ids are set, so handleMessage code 211 can
     * later load just that range. The history request is sent either way.
     */
    public void requestRefresh(long start, long time, String startMessagetId, String endMessageId) {
        if (StringUtil.notNull(startMessagetId) && StringUtil.notNull(endMessageId)) {
            getHistoryStartTime = start;
            getHistoryEndTime = time;
        }
        sendMessageToService(start, time, true, startMessagetId, endMessageId);
    }

    /**
     * Passes a count of 20 along with the time range and message ids.
     */
    private void sendMessageToService(long start, long time, boolean isRefresh, String startMessageId, String endMessageId) {
        sendMessageToService(XMPPServiceController.createRequestChatHistoryMessage(getJID(), start, time, isRefresh, 20, startMessageId, endMessageId));
    }


    @Override
    public String getListenerId() {
        return inputBarActionListenerId;
    }

    /**
     * Returns null when the receiver is not a friend, the device is offline, the path is empty, or
     * any step throws.
     */
    @Override
    public FileModel sendFile(String path, String mimeType, String fileType, Integer companyId, String userId) {
        FileModel fileModel = null;

        //判断好友关系
        if (isMyFriend(getBareJID())) {
            try {
                if (!isOnline()) {
                    ToastUtil.showToastShort(activity, CurrentSession.getToast(), activity.getString(R.string.network_unavailable));
                } else {
                    if (StringUtil.isNull(path)) {
                        return fileModel;
                    }
                    fileModel = super.sendFile(path, mimeType, fileType, companyId, userId);
                    File file = new File(path);
                    int duration = 0;
                    // Audio duration is set to half the file length in bytes, and video duration
                    // is read from the file; other types keep 0.
                    if (FileTypeTable.audioMimeTypeMap.containsValue(mimeType)) {//音频
                        duration = (int) (file.length() / 2);
                    } else if (FileTypeTable.videoMimeTypeMap.containsValue(mimeType)) {//视频
                        duration = (int) Utils.getVideoDuration(path);
                    }
                    MLog.d(TAG, "duration=" + duration);
                    // The preview is built from the local path. The download URL and file id come
                    // from the FileModel returned by super.sendFile, and onUploadFinished fills
                    // them in later if the URL is still empty.
                    ContentData contentData = new FileContentData(null, null, FileContentDataController.getPreviewBase64(path, mimeType),
                            fileModel.getDownloadUrl(), mimeType, false, FileModelController.getFileID(fileModel), file.getName(), (int) file.length(), duration, null, null, null);

                    JID currentUserJid = CurrentSession.getCurrentUserJID();
                    ChatMessage chatMessage = new ChatMessage(currentUserJid, getJID(), currentUserJid, contentData, 0,
                            5, CurrentSession.getMessageCounter(), UUID.randomUUID().toString(), fileModel);
                    chatMessage.setTimeStamp(System.currentTimeMillis());

                    // Flags that a file id is required. The message is stored and shown here, and
                    // onUploadFinished is where it is sent.
                    chatMessage.setRequiresFileID(true);
                    updateList(chatMessage);

                }
            } catch (Exception e) {
                XMPPServiceController.printStackTrace(e);
                fileModel = null;
            }
        }
        return fileModel;
    }


    /**
     * The friend check runs here and again inside sendFile; attachments always use the generic
     * file type.
     */
    @Override
    protected void addNewFileAttachment(String path, String mimeType) {
        //判断好友关系
        if (isMyFriend(getBareJID())) {
            sendFile(path, mimeType, "generic", null, null);
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Redraws so the adapter's progress display updates.
     */
    @Override
    protected void handleMediaUploadProgress(FileModel fileModel) {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts only when the upload's FileModel parent is a ChatMessage with file content. Audio
     * becomes push-to-talk content, with its duration computed from the file, and is saved and
     * sent. Other files are completed and sent only when their URL is still empty, so a message
     * that already has one is not sent from here.
     */
    @Override
    protected synchronized void onUploadFinished(FileModel fileModel) {
        if (isMyFriend(getBareJID())) {
            Object parent = fileModel.getParent();
            if (parent instanceof ChatMessage) {
                ChatMessage chatMessage = (ChatMessage) parent;
                ContentData currentContentData = chatMessage.getContentData();
                if (currentContentData != null && (currentContentData instanceof FileContentData)) {
                    ContentData contentData;
                    if (cn.norvero.bdlsspace.controllers.MediaController.isMediaAudio(((FileContentData) currentContentData).getType())) {
                        contentData = new PushToTalkContentData(currentContentData.getTitle(), currentContentData.getMessage(),
                                FileContentDataController.getPreviewBase64(fileModel), Long.valueOf(((FileContentData) currentContentData).getSize()), Long.valueOf(AudioUtils.calcAudioDuration(fileModel.getFilePath())), ((FileContentData) currentContentData).getDescription());
                        chatMessage.setContentData(contentData);
                        saveToDB(chatMessage);
                        sendChatMessageToService(chatMessage);
                    } else {
                        if (StringUtil.isNull(((FileContentData) currentContentData).getUrl())) {
                            contentData = currentContentData;
                            contentData.setPreview(FileContentDataController.getPreviewBase64(fileModel));
                            ((FileContentData) contentData).setUrl(fileModel.getDownloadUrl());
                            ((FileContentData) contentData).setFilename(fileModel.getFileName());
                            ((FileContentData) contentData).setFileid(FileModelController.getFileID(fileModel));
                            chatMessage.setContentData(contentData);
                            saveToDB(chatMessage);
                            sendChatMessageToService(chatMessage);
                        }
                    }
                }
            }
        }
    }

    /**
     * The video picker opens only for friends or group chats.
     */
    @Override
    public void sendVideo() {
        //判断好友关系
        if (isMyFriend(getBareJID())) {
            videoSourcePickerDialog().create().show();
        }
    }

    /**
     * The picture picker opens only for friends or group chats.
     */
    @Override
    public void sendImage() {
        //判断好友关系
        if (isMyFriend(getBareJID())) {
            pictureSourcePickerDialog().show();
        }
    }

    @Override
    public void sendAudio() {
    }

    /**
     * Hides the recorder once recording ends, then calls enableChat, which subclasses can
     * override.
     */
    @Override
    protected void audioRecordTaskFinished() {
        inputBar.setAudioRecorderVisibility(View.GONE);
        enableChat();
    }

    protected void enableChat() {
    }

    /**
     * Subclasses can override this; here it returns null.
     */
    protected Parent getParent() {
        return null;
    }


    /**
     * Opens the location picker only for friends or group chats; the result comes back in
     * onActivityResult.
     */
    @Override
    public void selectLocation() {
        if (isMyFriend(getBareJID())) {
            startActivityForResult(new Intent(getActivity(), LocationActivity.class), Constants.REQUEST_LOCATION_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes must match LocationActivity. The "location_result"
        // extra is sent as plain text.
        if (requestCode == Constants.REQUEST_LOCATION_CODE && resultCode == Constants.RESULT_LOCATION_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The returned text is sent as an ordinary text message, trimmed because sendAt is
                // false.
                sendTextJsonString(bundle.getString("location_result"), false, false);
            }
        }
    }

    /**
     * Returns 0 when neither the list nor the session's chat model has a message.
     */
    private long getLastMessageTime() {
        ChatMessage chatMessage = getLastMessage();
        return chatMessage != null ? chatMessage.getTimeStampValue() : 0;
    }

    /**
     * Uses list element 0 when the list has items. Otherwise it uses the last message of the
     * session's group or single chat model for this conversation.
     */
    private ChatMessage getLastMessage() {
        ChatMessage chatMessage = null;
        boolean isNoData = messageListSource == null || messageListSource.size() <= 0;
        if (!isNoData) {
            chatMessage = messageListSource.get(0);
        } else {
            ChatModel chatModel = isRoom() ? CurrentSession.getGroupChatModelByRoomJID(getBareJID()) : CurrentSession.getSingeChatModelByGroupId(receiverJIDObject);
            if (chatModel != null) {
                ChatMessage lastChatMessage = chatModel.getLastChatMessage();
                if (lastChatMessage != null) {
                    chatMessage = lastChatMessage;
                }
            }
        }

        return chatMessage;
    }

    /**
     * Returns an empty string when no message is found.
     */
    private String getLastMessageId() {
        ChatMessage chatMessage = getLastMessage();
        return chatMessage != null ? chatMessage.getMessageID() : "";
    }

    /**
     * Timestamp of the list's last element; 0 for an empty list or a null element.
     */
    private long getFirstMessageTime() {
        boolean isNoData = messageListSource == null || messageListSource.size() <= 0;
        long fistTime = 0;
        if (!isNoData) {
            ChatMessage chatMessage = messageListSource.get(messageListSource.size() - 1);
            fistTime = chatMessage != null ? chatMessage.getTimeStampValue() : 0;
        }
        return fistTime;
    }

    /**
     * A roster loaded in the background replaces the receiver through the same checks as other
     * updates.
     */
    @Override
    public void onRosterLoadComplete(RosterModel rosterModel) {
        setReceiverJIDObject(rosterModel);
    }

    @Override
    public void onInputAt(int etIndex) {
        if (isRoom() && activity != null && getParent() != null) {
        }
    }

    /**
     * Drops the ranges touched by the deletion, deletes their remaining text, and hides the topic
     * list.
     */
    @Override
    public void onTextDelete(int deleteBeginIndex, int deleteEndIndex) {
        removePoints(deleteBeginIndex, deleteEndIndex);
        ViewController.setVisible(false, listTopic);
    }

    /**
     * Splits the ranges into those inside the deleted span and those kept. The kept ranges replace
     * the list first, and then the text of each removed range is deleted from the input bar.
     */
    private void removePoints(int deleteBeginIndex, int deleteEndIndex) {
        Collection<PointModel> leftPoints = new ArrayList<>();
        Collection<PointModel> willDeletePoints = new ArrayList<>();
        for (PointModel pointModel : this.pointModels) {
            if (pointModel.isIn(deleteBeginIndex, deleteEndIndex)) {
                willDeletePoints.add(pointModel);
            } else {
                leftPoints.add(pointModel);
            }
        }
        this.pointModels.clear();
        this.pointModels.addAll(leftPoints);
        for (PointModel willDeletePoint : willDeletePoints) {
            inputBar.deleteText(willDeletePoint.getStartIndex(), willDeletePoint.getEndIndex());
        }
    }

    /**
     * Ranges for which isDeleteLeft(startIndex) holds are adjusted by deleteSetRight(count).
     */
    @Override
    public void onLeftTextDelete(int startIndex, int count) {
        for (PointModel pointModel : this.pointModels) {
            if (pointModel.isDeleteLeft(startIndex)) {
                pointModel.deleteSetRight(count);
            }
        }
    }

    @Override
    public void onTextAdd(int index, int addedCount) {
        if (isAddAt) {
            isAddAt = false;
        } else {
            // Ranges for which isAlignLeft(index) holds shift right by the inserted length.
            for (PointModel pointModel : this.pointModels) {
                if (pointModel.isAlignLeft(index)) {
                    pointModel.offsetRight(addedCount);
                }
            }

            Collection<PointModel> resetPoints = new ArrayList<>();
            // The last inserted index; for example, index 5 with addedCount 3 gives 7. Any range
            // overlapping 5 to 7 is then dropped.
            int tempIndex = index + (addedCount - 1);
            for (PointModel pointModel : this.pointModels) {
                if (!pointModel.isIn(index, tempIndex)) {
                    resetPoints.add(pointModel);
                }
            }
            this.pointModels.clear();
            this.pointModels.addAll(resetPoints);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventTraceAnalyst.onItemClickEnter(view, position, this);
        EventTraceAnalyst.onItemClickExit();
    }

    /**
     * Counts the distinct positions where s occurs: each i finds the first match at or after i,
     * and the set removes repeats. For example "#a#b#" yields positions 0, 2 and 4, giving 3, and
     * an empty str gives 0.
     */
    private int sameCount(String str, String s) {
        if (StringUtil.isNull(str)) {
            return 0;
        }
        Set<Integer> indexSet = new HashSet<>();
        int result = 0;
        for (int i = 0; i < str.length(); i++) {
            result = str.indexOf(s, i);
            if (result >= 0) {
                indexSet.add(result);
            }
        }
        return indexSet.size();
    }

    /**
     * True only for an odd count: "#a#b#" gives 3 and true, while "##" gives 2 and false.
     */
    private boolean isLoadTopic(String str) {
        int size = sameCount(str, "#");
        return size > 0 && size % 2 != 0;
    }

    @Override
    public void onTextAdded(int index, int addedCount, String addedString) {
        if (inputBar != null) {
            if (!isLoadTopic(addedString))//#的数量不是奇数时隐藏话题列表
                ViewController.setVisible(false, listTopic);
        }
    }

    /**
     * Scrolls only after the input panel has finished opening, so the newest message stays in
     * view.
     */
    @Override
    public void animationEnd(boolean isOpen) {
        if (isOpen) {
            scrollToBottom();
        }
    }

    private void scrollToBottom() {
        if (listView != null && listAdapter != null) {
            listView.scrollToPosition(listAdapter.getItemCount() - 1);
        }
    }


    @Override
    public void onSuccess(String type, Object requestAddressInfo, JSONArray response) {

    }

    /**
     * Handles the chat-group response requested in onCreate. The building id, owner and avatar are
     * copied onto the receiver's group model, which is stored in the session, and the list is
     * redrawn. The casts assume the receiver is a GroupChatModel, as it is for custom-service
     * chats.
     */
    @Override
    public void onSuccess(String type, Object requestAddressInfo, JSONObject response) {
        if (ChatGroupRequest.TAG_GET_CHAT_GROUP_BY_ID.equals(type)) {
            CustomerServiceGroupModel customerServiceGroupModel = CustomerServiceGroupParser.parseCustomerServiceGroupModel(response);
            buildingID = customerServiceGroupModel.getBuildingId();
            ((GroupChatModel) receiverJIDObject).setOwnerId(customerServiceGroupModel.getCreatorId());
            ((GroupChatModel) receiverJIDObject).setGroupAvatarUrl(customerServiceGroupModel.getBuildingAvatar());
            CurrentSessionController.putGroupChatModel(context, (GroupChatModel) receiverJIDObject);
            refreshChatList();
        }
    }

    @Override
    public void onSuccess(String type, Object requestAddressInfo, String response) {

    }

    //生成本地提示消息
    private ChatMessage tipMessage(String message) {
        // Builds a local tip with service "custom_tip" and the given text, stamped with the
        // current time. Nothing here puts it into messageListSourceMap, so RefreshChatListTask
        // appends the held tip again on each rebuild.
        JSONObject joTip = new JSONObject();
        try {
            joTip.put("service", "custom_tip");
            joTip.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ContentData newContentData = new TipContentData(joTip);
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setTimeStamp(System.currentTimeMillis());
        chatMessage.setContentData(newContentData);
        return chatMessage;
    }

    /**
     * Loads messages from the database in the background and rebuilds the displayed list on the
     * main thread. refreshChatListAsync allows only one instance at a time.
     */
    @AnalystInstrumented
    class RefreshChatListTask extends AsyncTask<Object, Void, Boolean> implements TraceFieldInterface {
        /**
         * Holds the trace unit passed to _nbs_setTrace.
         */
        public AnalystTraceUnit _nbs_trace;

        private boolean isRefresh;
        private long startTime;
        private long endTime;
        private boolean isScrollToBottom;

        public void _nbs_setTrace(AnalystTraceUnit trace) {
            try {
                _nbs_trace = trace;
            } catch (Exception e) {
            }
        }

        RefreshChatListTask(boolean isRefresh, long startTime, long endTime, boolean isScrollToBottom) {
            this.isRefresh = isRefresh;
            this.startTime = startTime;
            this.endTime = endTime;
            this.isScrollToBottom = isScrollToBottom;
        }

        /**
         * Puts loaded messages into messageListSourceMap. The adapter's list is rebuilt from that
         * map later, in onPostExecute.
         */
        @Override
        protected Boolean doInBackground(Object... params) {
            Boolean isDataChanged = true;
            try {
                int listDateSourceSize = messageListSource.size();
                Collection<ChatMessage> resultChatMessages = getMessages(this.startTime, this.endTime, this.isRefresh);
                isDataChanged = resultChatMessages != null && resultChatMessages.size() > 0;
                // An empty reload clears memory only if the database is also empty for this JID.
                if (this.isRefresh && !isDataChanged) {
                    clearCurrentMessageList();
                }
                // When paging finds nothing locally and the history label allows more, it requests
                // history up to the last known message's time and id from the server. Nothing is
                // added locally in that case.
                if (!isDataChanged && !this.isRefresh && canLoadMore()) {
                    sendMessageToService(0, getLastMessageTime(), false, null, getLastMessageId());
                    return true;
                } else if (!isDataChanged) {
                    return false;
                }
                for (ChatMessage chatMessage : resultChatMessages) {
                    addToMessageSource(chatMessage);
                }
                // Marks the conversation read each time a load returns messages.
                markMessageAsRead();
                isDataChanged = listDateSourceSize != messageListSource.size();
            } catch (Exception e) {
                XMPPServiceController.printStackTrace(e);
                isDataChanged = false;
            }
            return isDataChanged;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The list is rebuilt from the map on the main thread. Local tip messages are appended
            // afterwards because they live outside the map and would otherwise disappear;
            // refreshChatList then sorts everything.
            messageListSource.clear();
            messageListSource.addAll(messageListSourceMap.values());
            if (receiverJIDObject != null && StringUtil.isCustomService(receiverJIDObject.getBareJID())) {
                if (customerMessage != null) {
                    messageListSource.add(customerMessage);
                }
            }

            if (tipMessageBean != null) {
                messageListSource.add(tipMessageBean);
            }
            if (timeTipMessageBean != null) {
                messageListSource.add(timeTipMessageBean);
            }
            // Forwarded content is sent once, after the first rebuild, and then cleared.
            if (forwardContentData != null) {
                sendTextJsonString(forwardContentData.toString(), false, false);
                forwardContentData = null;
            }

            refreshChatList();
            if (this.isScrollToBottom) {
                scrollToBottom();
            }
            // Reset last, so the next refresh request can start a new task.
            refreshChatListTask = null;
        }
    }
}
