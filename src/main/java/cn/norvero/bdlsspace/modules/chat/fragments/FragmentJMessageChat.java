/*
 * Shows one JMessage conversation, either one-to-one or group, and lets the user send text, voice,
 * image and location messages in it. The arguments built by makeArguments are read in onCreate;
 * once findViews has the views, allInit runs at once if JMessage is connected, or after a login
 * otherwise. allInit then runs initData to open or create the Conversation and its list adapter,
 * and initView to wire the keyboard bar and list. Each outgoing message is created on mConv, sent
 * through JMessageClient and appended to the adapter, and incoming MessageEvents are appended on
 * the UI thread. mConv and the adapter are shared by almost every method and stay null until
 * allInit has run.
 */
package cn.norvero.bdlsspace.modules.chat.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.chat.ChatConstant;
import cn.norvero.bdlsspace.controllers.MemberController;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentBuildingDetail;
import cn.norvero.bdlsspace.modules.chat.activity.MyMapPickerActivity;
import cn.norvero.bdlsspace.modules.chat.adapters.ChattingJMessageListAdapter;
import cn.norvero.bdlsspace.modules.chat.bean.TypeBeanJson;
import cn.norvero.bdlsspace.modules.chat.bean.TypePaymentAgent;
import cn.norvero.bdlsspace.modules.chat.bean.TypeRoomProduct;
import cn.norvero.bdlsspace.modules.chat.event.ImageEvent;
import cn.norvero.bdlsspace.modules.chat.utils.FileUtil;
import cn.norvero.bdlsspace.modules.chat.utils.ImageUtil;
import cn.norvero.bdlsspace.modules.chat.utils.StorageType;
import cn.norvero.bdlsspace.modules.chat.utils.StorageUtil;
import cn.norvero.bdlsspace.modules.chat.views.SimpleAppsGridView;
import cn.norvero.bdlsspace.modules.chat.views.listview.DropDownListView;
import cn.norvero.bdlsspace.network.LoginController;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.activities.PermissionListener;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.PermissionsUtils;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.BuildingModel;
import com.caltevan.models.MemberModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sj.keyboard.XhsEmoticonsKeyBoard;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;
import sj.keyboard.widget.RecordVoiceButton;

/**
 * Registers as the keyboard bar's function-panel listener, its record button's finish callback and
 * its voice-input listener, so that voice recording and panel events come back to this fragment.
 */
public class FragmentJMessageChat extends BaseFragment implements FuncLayout.OnFuncKeyBoardListener, RecordVoiceButton.RecorderFinishListener,
        XhsEmoticonsKeyBoard.OnInputVoiceListener {

    public static final String JPG = ".jpg";
    /**
     * Handled by mUIHandler, which loads the previous page of history; the drop-down listener in
     * initData sends it after a one second delay.
     */
    private static final int REFRESH_LAST_PAGE = 0x1023;
    private static final int REFRESH_CHAT_TITLE = 0x1024;
    private static final int REFRESH_GROUP_NAME = 0x1025;
    private static final int REFRESH_GROUP_NUM = 0x1026;
    private String chatTitle;
    /**
     * Stays 0 when the arguments carry no group id, because getLong defaults to 0;
     * onCreateOptionsMenu treats any nonzero value as a group chat.
     */
    private long mGroupId;
    /**
     * Set only by the getGroupInfo callback in initData when the call succeeds; while it is null,
     * OnSendBtnClick uses the default push notification.
     */
    private GroupInfo mGroupInfo;
    /**
     * A null or empty value selects group mode in initData; otherwise it is the user name of the
     * other party.
     */
    private String mTargetId;
    private Conversation mConv;
    private ChattingJMessageListAdapter chattingJMessageListAdapter;
    private DropDownListView lvChat;
    private XhsEmoticonsKeyBoard ekBar;
    /**
     * Keeps the camera output file between requestPictureFromCamera and the REQUEST_CAMERA_CODE
     * result, because the camera app writes to that file rather than returning it.
     */
    private Uri uriCameraUri;
    private View mainView;
    /**
     * Read only by the building menu item, which opens that building's detail page.
     */
    private int buildingId = 0;
    /**
     * makeArguments never writes this key, so it is false unless the caller adds "fromGroup" to
     * the Bundle itself.
     */
    private boolean fromGroup = false;
    public static final String CONTENT_DATA = "CONTENT_DATA";
    /**
     * Optional payload; when present, allInit posts a product tip or a payment custom message into
     * the chat half a second after setup.
     */
    private TypeBeanJson contentData;

    /**
     * @param targetId   会话用户Id
     * @param groupId    群聊Id
     * @param covTitle   会话名称
     * @param buildingId 楼盘ID
     * @return Bundle 参数
     */
    public static Bundle makeArguments(String targetId, long groupId, String covTitle, int buildingId, TypeBeanJson contentData) {
        // The keys written here must match the ones parseBundle reads. Pass an empty or null
        // targetId together with a groupId to open a group chat, for example makeArguments("",
        // 1001, title, 0, null).
        Bundle bundle = new Bundle();
        bundle.putString("conv_title", covTitle);
        bundle.putString("targetId", targetId);
        bundle.putLong("groupId", groupId);
        bundle.putInt("buildingId", buildingId);
        bundle.putSerializable(CONTENT_DATA, contentData);
        return bundle;
    }

    /**
     * With no arguments every field keeps its default: mGroupId 0, buildingId 0, fromGroup false,
     * and null for the title, target and payload.
     */
    private void parseBundle() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            mTargetId = bundle.getString("targetId");
            mGroupId = bundle.getLong("groupId");
            chatTitle = bundle.getString("conv_title");
            buildingId = bundle.getInt("buildingId");
            fromGroup = bundle.getBoolean("fromGroup");
            contentData = (TypeBeanJson) bundle.getSerializable(CONTENT_DATA);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        parseBundle(); //先解析参数
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // ekBar must already be found here; the login callback in findViews calls this again after
        // allInit.
        ekBar.getBtnVoice().setRecorderFinishListener(this);
        ekBar.setOnInputVoiceListener(this);
    }

    @Override
    public void onResume() {
        // Skipped until the connection is up and allInit has built the adapter. For that reason
        // the login callback in findViews calls onResume again once setup is done.
        if (ChatConstant.jmessage_connect_status == ChatConstant.JMESSAGE_CONNECT_STATUS.JMESSAGE_SUCCESS_CONNECT
                && chattingJMessageListAdapter != null) {
            // Titles that carry the customer or group marker are shown with the marker replaced;
            // any other title is shown unchanged.
            if (StringUtil.isContainCustomer(chatTitle)) {
                setTitle(StringUtil.replaceServiceCustomer(chatTitle));
            } else if (StringUtil.isContainGroup(chatTitle)) {
                setTitle(StringUtil.replaceServiceGroup(chatTitle));
            } else {
                setTitle(chatTitle);
            }
            chattingJMessageListAdapter.notifyDataSetChanged();
            // Tells the SDK which conversation is on screen; onPause undoes this with
            // exitConversation.
            if (mIsSingle)
                JMessageClient.enterSingleConversation(mTargetId);
            else
                JMessageClient.enterGroupConversation(mGroupId);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ChatConstant.jmessage_connect_status == ChatConstant.JMESSAGE_CONNECT_STATUS.JMESSAGE_SUCCESS_CONNECT
                && mConv != null) {
            // Clearing the unread count on pause means messages seen on this screen are not
            // reported as unread. This relies on mConv, which exists only once allInit has run.
            mConv.resetUnreadCount();
            JMessageClient.exitConversation();
            ekBar.reset();
        }
    }

    @Override
    public void onDestroy() {
        // A voice message still playing stops with the screen.
        if (chattingJMessageListAdapter != null) {
            chattingJMessageListAdapter.stopVoice();
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(String urlPath, Object obj, JSONArray json) {

    }

    @Override
    public void onSuccess(String urlPath, Object obj, JSONObject json) {

    }

    @Override
    public void onSuccess(String urlPath, Object obj, String json) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_jmessage_chat;
    }

    @Override
    public void handleMessage(Message msg) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before the view exists, or onCreateOptionsMenu is never called for this
        // fragment.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // Cleared first so that only this fragment's items appear.
            menu.clear();
        }
        // The checks run in order and the first match wins. A customer-marked title gets the
        // building menu even when mGroupId is nonzero. A plain group gets the group menu. A single
        // chat gets the profile menu only if mConv exists and its target is not "service". Before
        // allInit, mConv is null, so a plain single chat shows no menu.
        if (StringUtil.isContainCustomer(chatTitle)) {
            inflater.inflate(R.menu.menu_go_building, menu);
        } else if (mGroupId != 0) {
            inflater.inflate(R.menu.user_group, menu);
        } else if (mConv != null && !((UserInfo) mConv.getTargetInfo()).getUserName().equals("service")) {
            inflater.inflate(R.menu.menu_chat, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the three items handled here and hands any other item to the base
        // class.
        boolean rv = true;
        switch (item.getItemId()) {
            case R.id.profile:
                goToDetailsFragment();
                break;
            case R.id.group:
                // The group detail page takes an int, so the long id is narrowed here.
                goToChatGroupDetailPage((int) mGroupId);
                break;
            case R.id.building:
                // Only the id is filled in; the detail page gets everything else from that id.
                BuildingModel buildingModel = new BuildingModel();
                buildingModel.setId(buildingId);
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentBuildingDetail.class.getName(),
                        FragmentBuildingDetail.makeArguments(buildingModel), false);
                break;
            default:
                rv = super.onOptionsItemSelected(item);
        }
        return rv;
    }

    protected UserProfileModel getUserProfile() {
        // Looks up the cached profile of the other party by mTargetId.
        return sandboxPreferences.getUserProfileWithJid(context, mTargetId);
    }

    public void goToDetailsFragment() {
        UserProfileModel userProfileModel = getUserProfile();
        // If no cached profile exists, the menu tap does nothing.
        if (userProfileModel != null) {
            MemberModel memberModel = new MemberModel();
            memberModel.setProfile(userProfileModel);
            memberModel.setId(userProfileModel.getUser_id());
            MemberController.openMemberProfile(activity, memberModel, null);
        }
    }

    public void goToChatGroupDetailPage(int groupId) {

        // Pushes the group detail page onto the hosting activity's own fragment navigation.
        Bundle bundle = FragmentGroupChatDetail.makeArguments(groupId);
        FragmentGroupChatDetail fragment = new FragmentGroupChatDetail();
        fragment.setArguments(bundle);
        baseActivity.navigateToFragment(fragment);
    }

    @Override
    protected void findViews(View view) {
        lvChat = (DropDownListView) view.findViewById(R.id.lv_chat);
        ekBar = (XhsEmoticonsKeyBoard) view.findViewById(R.id.ek_bar);
        mainView = view;
        if (ChatConstant.jmessage_connect_status == ChatConstant.JMESSAGE_CONNECT_STATUS.JMESSAGE_SUCCESS_CONNECT) {
            allInit();
        } else {
            // When not connected, setup waits for the login. The callback then repeats onResume
            // and setListeners, since the first onResume found no adapter and skipped entering the
            // conversation.
            LoginController.loginJMessage(activity, new LoginController.LoginInterfaceStatus() {
                @Override
                public void loginSuccess() {
                    allInit();
                    onResume();
                    setListeners();
                }
            });
        }
    }

    /**
     * initData must come before initView, because initView reads mConv and the adapter that
     * initData creates.
     */
    private void allInit() {
        initData();
        initView(mainView);
        if (contentData != null) {
            // The payload message is added after a 500 ms delay and then scrolled to.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The payload's map is used directly, so the "service" key added below stays
                    // in contentData's map.
                    HashMap<String, String> hashMapValue = (HashMap<String, String>) contentData.getHashMapValue();
                    if (contentData instanceof TypeRoomProduct) {
                        // A room product becomes a local custom message tagged "ProductTip"; it is
                        // built for mGroupId and only added to the list, not sent.
                        hashMapValue.put("service", "ProductTip");
                        chattingJMessageListAdapter.addMsgToList(JMessageClient.createGroupCustomMessage(mGroupId, hashMapValue));
                    } else if (contentData instanceof TypePaymentAgent) {
                        // A payment agent payload is sent as a custom message with a notification
                        // and also appended locally.
                        cn.jpush.im.android.api.model.Message message = mConv.createSendCustomMessage(hashMapValue);
                        MessageSendingOptions messageSendingOptions = new MessageSendingOptions();
                        messageSendingOptions.setShowNotification(true);
                        JMessageClient.sendMessage(message, messageSendingOptions);
                        chattingJMessageListAdapter.addMsgToList(message);
                    }
                    scrollToBottom();
                }
            }, 500);
        }

    }

    /**
     * Runs on the thread that creates the fragment and is used only for the delayed page-refresh
     * message.
     */
    private final UIHandler mUIHandler = new UIHandler(this);

    @SuppressWarnings("LocalVariableHidesMemberVariable")
    private static class UIHandler extends Handler {

        /**
         * A weak reference, so that a pending refresh does not keep a closed screen alive; a
         * message that arrives after the fragment is collected is ignored.
         */
        private final WeakReference<FragmentJMessageChat> fragment;

        public UIHandler(FragmentJMessageChat ft) {
            fragment = new WeakReference<FragmentJMessageChat>(ft);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentJMessageChat ft = fragment.get();
            if (ft != null) {
                switch (msg.what) {
                    case REFRESH_LAST_PAGE:
                        // dropDownToRefresh loads the older page, and getOffset then gives the
                        // number of rows added above. If more history remains, the list keeps the
                        // row the user was reading in place: with an offset of 18, row 18 is
                        // placed just below the header. Otherwise the list jumps to the top.
                        ft.chattingJMessageListAdapter.dropDownToRefresh();
                        ft.lvChat.onDropDownComplete();
                        if (ft.chattingJMessageListAdapter.isHasLastPage()) {
                            // setSelectionFromTop with the header height is used from Lollipop on;
                            // older versions fall back to plain setSelection.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ft.lvChat.setSelectionFromTop(ft.chattingJMessageListAdapter.getOffset(), ft.lvChat.getHeaderHeight());
                            } else {
                                ft.lvChat.setSelection(ft.chattingJMessageListAdapter.getOffset());
                            }
                            ft.chattingJMessageListAdapter.refreshStartPosition();
                        } else {
                            ft.lvChat.setSelection(0);
                        }
                        ft.lvChat.setOffset(ft.chattingJMessageListAdapter.getOffset());
                        break;
                }
            }
        }
    }

    /**
     * Starts true and is set for real by initData; onResume uses it to choose which conversation
     * to enter.
     */
    private boolean mIsSingle = true;

    /**
     * Chooses group or single mode from mTargetId. For example, "" with group 1001 opens the group
     * conversation 1001, or creates a local one if the SDK has none. The fromGroup path neither
     * creates a conversation nor fetches group info, so in that path mGroupInfo stays null.
     */
    private void initData() {
        mMyInfo = JMessageClient.getMyInfo();
        if (TextUtils.isEmpty(mTargetId)) {//群聊
            mIsSingle = false;
            if (fromGroup) {
                mConv = JMessageClient.getGroupConversation(mGroupId);
                chattingJMessageListAdapter = new ChattingJMessageListAdapter(activity, mConv, longClickListener, this);
            } else {
                mConv = JMessageClient.getGroupConversation(mGroupId);
                if (mConv == null) {
                    mConv = Conversation.createGroupConversation(mGroupId);
                }
                JMessageClient.getGroupInfo(mGroupId, new GetGroupInfoCallback(false) {
                    @Override
                    public void gotResult(int status, String desc, GroupInfo groupInfo) {
                        // Status 0 means success; on any other status mGroupInfo stays null.
                        if (status == 0) {
                            mGroupInfo = groupInfo;
                        }
                    }
                });
                chattingJMessageListAdapter = new ChattingJMessageListAdapter(activity, mConv, longClickListener, this);
            }
        } else {
            mIsSingle = true;
            mConv = JMessageClient.getSingleConversation(mTargetId);
            if (mConv == null) {
                mConv = Conversation.createSingleConversation(mTargetId);
            }
            chattingJMessageListAdapter = new ChattingJMessageListAdapter(activity, mConv, longClickListener, this);
        }
        lvChat.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                // Each drop-down gesture queues one REFRESH_LAST_PAGE message, handled by
                // mUIHandler a second later.
                mUIHandler.sendEmptyMessageDelayed(REFRESH_LAST_PAGE, 1000);
            }
        });
        scrollToBottom();
    }

    /**
     * Passed to every adapter constructor; long clicks on message content currently trigger
     * nothing.
     */
    private ChattingJMessageListAdapter.ContentLongClickListener longClickListener = new ChattingJMessageListAdapter.ContentLongClickListener() {
        @Override
        public void onContentLongClick(int position, View view) {
        }
    };

    private UserInfo mMyInfo;

    /**
     * Hides the voice/text toggle when the single-chat target's user name is "service" or the
     * group name carries the customer marker.
     */
    private void initView(View view) {
        //初始化表情面板内容
        initEmoticonsKeyBoardBar();

        initListView();
        if (mConv.getType() == ConversationType.single) {
            if (((UserInfo) mConv.getTargetInfo()).getUserName().equals("service")) {
                ViewController.setVisible(false, ekBar.getBtnVoiceOrText());
            }
        } else {
            //客服群聊隐藏语音按钮
            String groupName = ((GroupInfo) mConv.getTargetInfo()).getGroupName();
            if (StringUtil.isContainCustomer(groupName)) {
                ViewController.setVisible(false, ekBar.getBtnVoiceOrText());
            }
        }
    }

    private void initEmoticonsKeyBoardBar() {
        ekBar.addOnFuncKeyBoardListener(this);
        // The location entry in the function panel is hidden only for a single chat with
        // "service".
        boolean isShowLocationIcon = true;
        if (mConv.getType() == ConversationType.single) {
            if ("service".equals(((UserInfo) mConv.getTargetInfo()).getUserName())) {
                isShowLocationIcon = false;
            }
        }
        ekBar.addFuncView(new SimpleAppsGridView(activity, isShowLocationIcon));
        // When the input box grows or shrinks, the list is scrolled again so that the last message
        // stays visible above it.
        ekBar.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                scrollToBottom();
            }
        });

        ekBar.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // The enter and exit calls bracket the send, so that analytics records it as one
                // click.
                EventTraceAnalyst.onClickEventEnter(v, this);
                OnSendBtnClick(ekBar.getEtChat().getText().toString());
                // The box is cleared even when the text was empty and nothing was sent.
                ekBar.getEtChat().setText("");
                EventTraceAnalyst.onClickEventExit();
            }
        });
    }

    /**
     * Empty text is ignored. For a group whose info has loaded, a name with the customer or group
     * marker gets a custom notification titled with the marker replaced and the message text as
     * its body. Any other chat, or a group whose info has not loaded, uses the SDK's default
     * notification.
     */
    private void OnSendBtnClick(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            cn.jpush.im.android.api.model.Message message = mConv.createSendMessage(new TextContent(msg));
            MessageSendingOptions messageSendingOptions = new MessageSendingOptions();
            if (mConv.getType() == ConversationType.group && mGroupInfo != null) {
                if (StringUtil.isContainCustomer(mGroupInfo.getGroupName())) {
                    messageSendingOptions.setNotificationTitle(StringUtil.replaceServiceCustomer(mGroupInfo.getGroupName()));
                    messageSendingOptions.setCustomNotificationEnabled(true);
                    messageSendingOptions.setNotificationText(msg);
                } else if (StringUtil.isContainGroup(mGroupInfo.getGroupName())) {
                    messageSendingOptions.setNotificationTitle(StringUtil.replaceServiceGroup(mGroupInfo.getGroupName()));
                    messageSendingOptions.setCustomNotificationEnabled(true);
                    messageSendingOptions.setNotificationText(msg);
                }
            }
            // Sent first and then appended, so the adapter shows the message right away.
            JMessageClient.sendMessage(message, messageSendingOptions);
            chattingJMessageListAdapter.addMsgToList(message);
            scrollToBottom();
        }
    }

    private void initListView() {
        // The adapter must exist already, which initData ensures.
        lvChat.setAdapter(chattingJMessageListAdapter);

        lvChat.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // Starting a finger scroll closes any open keyboard or panel, so the list
                        // gets its full height.
                        ekBar.reset();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    @Override
    public void OnFuncPop(int height) {
    }

    @Override
    public void OnFuncClose() {
    }

    /**
     * Asks for a new layout and posts the selection to run after it, so that getCount includes
     * rows that were just added. With an empty list the selection index is -1.
     */
    public void scrollToBottom() {
        lvChat.requestLayout();
        lvChat.post(new Runnable() {
            @Override
            public void run() {
                lvChat.setSelection(lvChat.getCount() - 1);
            }
        });
    }

    /**
     * Used by the image path. Unlike text and voice, it does not call JMessageClient.sendMessage
     * here; it passes the message to the adapter's setSendMsgs.
     */
    private void handleSendMsg(cn.jpush.im.android.api.model.Message msg) {
        chattingJMessageListAdapter.setSendMsgs(msg);
        scrollToBottom();
    }

    @Override
    public void recorderFinish(File file, int length) {
        try {
            VoiceContent content = new VoiceContent(file, length);
            cn.jpush.im.android.api.model.Message msg = mConv.createSendMessage(content);
            // Appended before sending, so it shows even while the upload is in progress.
            chattingJMessageListAdapter.addMsgToList(msg);

            if (mConv.getType() == ConversationType.single) {
                UserInfo userInfo = (UserInfo) msg.getTargetInfo();
                JMessageClient.sendMessage(msg);
            } else {
                JMessageClient.sendMessage(msg);
            }
            scrollToBottom();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void voiceRecorderShow() {
        // Asks for the audio permissions when the voice input opens. If any are denied, a toast
        // built from two string resources tells the user to enable recording; a grant needs no
        // further action.
        baseActivity.requestPermissions(PermissionsUtils.PERMISSIONS_AUDIO, new PermissionListener() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                ToastUtil.showToastShort(activity, String.format(GetResourceUtil.getString(activity, R.string.sb_open_permission), GetResourceUtil.getString(activity, R.string.sb_open_permission_record)));
            }
        });
    }

    /**
     * Receives each MessageEvent, possibly off the UI thread. For that reason every adapter change
     * below is posted with runOnUiThread.
     */
    public void onEvent(MessageEvent event) {
        final cn.jpush.im.android.api.model.Message message = event.getMessage();
        if (message.getContentType() == ContentType.eventNotification) {
            long groupId = ((GroupInfo) message.getTargetInfo()).getGroupID();
            EventNotificationContent content = (EventNotificationContent) message.getContent();
            EventNotificationContent.EventNotificationType type = content.getEventNotificationType();
            if (groupId == mGroupId) {
                switch (type) {
                    case group_member_removed:
                        break;
                    case group_member_added:
                        break;
                    case group_info_updated:
                        break;
                }
            }

        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Messages from other conversations are dropped. A message whose id matches the
                // adapter's last message is only redrawn, so it is not added twice. For example, a
                // reply with id 57 when the last row is 56 gets appended.
                if (message.getTargetType() == ConversationType.single) {
                    String targetId = ((UserInfo) message.getTargetInfo()).getUserName();
                    if (mIsSingle && targetId.equals(mTargetId)) {
                        cn.jpush.im.android.api.model.Message lastMsg = chattingJMessageListAdapter.getLastMsg();
                        if (lastMsg != null && message.getId() == lastMsg.getId()) {
                            chattingJMessageListAdapter.notifyDataSetChanged();
                        } else {

                            chattingJMessageListAdapter.addMsgToList(message);
                        }
                    }
                } else {
                    long targetId = ((GroupInfo) message.getTargetInfo()).getGroupID();
                    if (targetId == mGroupId) {
                        cn.jpush.im.android.api.model.Message lastMsg = chattingJMessageListAdapter.getLastMsg();
                        if (lastMsg != null && message.getId() == lastMsg.getId()) {
                            chattingJMessageListAdapter.notifyDataSetChanged();
                        } else {
                            String groupname = ((GroupInfo) message.getTargetInfo()).getGroupName();
                            // Event notifications in a customer-marked group are deleted from the
                            // conversation instead of shown.
                            if (StringUtil.isContainCustomer(groupname) && message.getContentType() == ContentType.eventNotification){
                                mConv.deleteMessage(message.getId());
                            }else {
                                chattingJMessageListAdapter.addMsgToList(message);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Flag 1 picks from the gallery, 2 takes a photo and 3 picks a location. Each first checks the
     * runtime permissions and, if any is missing, only shows a toast without requesting it. The
     * camera case also requires RECORD_AUDIO.
     */
    public void onEventMainThread(ImageEvent event) {
        switch (event.getFlag()) {
            case 1:
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToastShort(activity, "请在应用管理中打开“读写存储”访问权限！");
                } else {
                    requestPictureFromGallery();
                }
                break;
            case 2:
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToastShort(activity, "请在应用管理中打开“相机,读写存储,录音”访问权限！");
                } else {
                    requestPictureFromCamera();
                }
                break;
            case 3:
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToastShort(activity, "请在应用管理中打开“位置”访问权限！");
                } else {
                    Intent intent = new Intent(activity, MyMapPickerActivity.class);
                    intent.putExtra("targetId", mTargetId);
                    intent.putExtra("groupId", mGroupId);
                    intent.putExtra("sendLocation", true);
                    // The request code is matched by the location case in onActivityResult.
                    startActivityForResult(intent, ChatConstant.REQUEST_CODE_SEND_LOCATION);
                }
                break;
        }
    }

    /**
     * Must differ from ChatConstant.PICK_IMAGE and REQUEST_CODE_SEND_LOCATION, since
     * onActivityResult dispatches on the request code alone.
     */
    private static final int REQUEST_CAMERA_CODE = 99;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The gallery pick started in requestPictureFromGallery.
            case ChatConstant.PICK_IMAGE:
                onPickImageActivityResult(data);
                break;
            case ChatConstant.REQUEST_CODE_SEND_LOCATION:
                if (data != null) {
                    // Missing extras default to 0.0, 0 and null, so the message is still built
                    // with those values.
                    double latitude = data.getDoubleExtra("latitude", 0.0);
                    double longitude = data.getDoubleExtra("longitude", 0.0);
                    int scale = data.getIntExtra("mapview", 0);
                    String address = data.getStringExtra("street");
                    String path = data.getStringExtra("path");
                    LocationContent locationContent = new LocationContent(latitude, longitude, scale, address);
                    locationContent.setStringExtra("path", path);
                    cn.jpush.im.android.api.model.Message locationMsg = mConv.createSendMessage(locationContent);
                    JMessageClient.sendMessage(locationMsg);
                    chattingJMessageListAdapter.addMsgToList(locationMsg);

                    // -1 means the picker created no extra message. Any other value is read as a
                    // message id in mConv and appended after the location message.
                    int customMsg = data.getIntExtra("customMsg", -1);
                    if (-1 != customMsg) {
                        chattingJMessageListAdapter.addMsgToList(mConv.getMessage(customMsg));
                    }

                    scrollToBottom();
                } else {
                    return;
                }
                break;
            case REQUEST_CAMERA_CODE:
                // Only RESULT_OK sends, using the file stored in uriCameraUri, because the camera
                // returns no data of its own.
                if (resultCode == Activity.RESULT_OK) {
                    sendImageAfterSelfImagePicker(uriCameraUri);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public Uri requestPictureFromCamera() {
        // The photo goes to a new file in temp storage, passed to the camera as a file Uri through
        // EXTRA_OUTPUT.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(new File(tempFile()));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // 启动系统相机.
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
        // Stored for the REQUEST_CAMERA_CODE result in onActivityResult.
        uriCameraUri = uri;
        return uriCameraUri;
    }

    private void requestPictureFromGallery() {
        // 选择图片.
        Intent innerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The result comes back to onActivityResult under PICK_IMAGE.
        startActivityForResult(innerIntent,
                ChatConstant.PICK_IMAGE);
    }

    private void onPickImageActivityResult(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            sendImageAfterSelfImagePicker(uri);
        }
    }

    private void sendImageAfterSelfImagePicker(final Uri uri) {
        // Turns the Uri into a file path and makes a scaled copy before building the image
        // content.
        String realFilePath = FileUtil.getRealFilePath(activity, uri);
        File file = new File(realFilePath);
        File targetFile = ImageUtil.getScaledImageFileWithMD5(file, FileUtil.getExtensionName(realFilePath));
        // The content is built asynchronously; only status 0 creates a message and passes it on,
        // and on any other status the image is dropped without a message to the user.
        ImageContent.createImageContentAsync(targetFile, new ImageContent.CreateImageContentCallback() {
            @Override
            public void gotResult(int status, String desc, ImageContent imgContent) {
                if (status == 0) {
                    cn.jpush.im.android.api.model.Message imgMsg = mConv.createSendMessage(imgContent);
                    handleSendMsg(imgMsg);
                }
            }
        });
    }

    private static String tempFile() {
        // Each call returns a new path, made from a 32-character UUID plus ".jpg", in the
        // TYPE_TEMP storage area.
        return StorageUtil.getWritePath(StringUtil.get32UUID() + JPG, StorageType.TYPE_TEMP);
    }
}
