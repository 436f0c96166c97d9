/*
 * Shows the signed-in user's JMessage chats as a list, with the customer-service chat pinned in
 * its own header view and a banner for the connection state. The list is rebuilt on each resume,
 * each incoming message event, the end of message roaming, and a successful quit or remove
 * request. To rebuild, refreshConversation pulls conversations from JMessageClient, drops groups
 * the user no longer belongs to and the service chat, and sorts the rest. It then swaps them into
 * mDatas and the adapter on the UI thread. The static ChatConstant.jmessage_connect_status is
 * shared with login code and event handlers, and refreshNetStatus maps it onto the loading or
 * failure view. Clicks and long clicks index mDatas by row position to open or delete a chat.
 */
package cn.norvero.bdlsspace.modules.chat.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;
import cn.norvero.bdlsspace.chat.ChatConstant;
import cn.norvero.bdlsspace.modules.buddies.fragments.FragmentContactList;
import cn.norvero.bdlsspace.modules.chat.adapters.ChatJMessageConversationAdapter;
import cn.norvero.bdlsspace.modules.chat.adapters.ChattingJMessageListAdapter;
import cn.norvero.bdlsspace.modules.chat.controllers.ChatController;
import cn.norvero.bdlsspace.modules.chat.event.CustomEvent;
import cn.norvero.bdlsspace.modules.chat.utils.CacheGroupImage;
import cn.norvero.bdlsspace.modules.chat.utils.SortConvList;
import cn.norvero.bdlsspace.modules.chat.utils.TimeFormat;
import cn.norvero.bdlsspace.modules.chat.views.BasicChatView;
import cn.norvero.bdlsspace.modules.chat.views.DialogCreator;
import cn.norvero.bdlsspace.network.LoginController;
import cn.norvero.bdlsspace.network.serverRequests.ChatGroupRequest;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentJMessageConversationList extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Status views shown and hidden by refreshNetStatus; the failure view also works as a retry
     * button in onClick.
     */
    private View view_status_fail;
    private View view_status_loading;
    private View view_my_friend;
    private View view_service;
    private View view_add_conversation;
    private View view_conversation_list;
    private View view_empty_banner;
    private ListView lv_conversation_list;
    private ChatJMessageConversationAdapter mListAdapter;
    private Dialog mDialog;
    private BasicChatView buv_service;
    /**
     * Built with the list adapter and fed group IDs by cacularMultiHead.
     */
    private CacheGroupImage cacheGroupImage;
    /**
     * Scratch list of group IDs, cleared and refilled on each cacularMultiHead run.
     */
    private List<Integer> groupListId = new ArrayList<>();
    /**
     * Conversations behind the rows; refreshConversation replaces the whole list, and the click
     * handlers read it by position.
     */
    private List<Conversation> mDatas = new ArrayList<>();


    /**
     * Gate so group avatars are cached once, until a group-creation event sets it back to true.
     */
    private boolean isFirst = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation_list;
    }

    @Override
    public void handleMessage(android.os.Message msg) {

    }

    @Override
    protected void findViews(View v) {
        setTitle(R.string.title_chat_list);
        view_status_fail = v.findViewById(R.id.view_status_fail);
        view_status_loading = v.findViewById(R.id.view_status_loading);
        view_my_friend = v.findViewById(R.id.view_my_friend);
        view_service = v.findViewById(R.id.view_service);
        view_add_conversation = v.findViewById(R.id.view_add_conversation);
        view_conversation_list = v.findViewById(R.id.view_conversation_list);
        view_empty_banner = v.findViewById(R.id.view_empty_banner);
        lv_conversation_list = (ListView) v.findViewById(R.id.lv_conversation_list);
        buv_service = (BasicChatView) v.findViewById(R.id.buv_service);
        // The adapter starts on the same empty mDatas list; later refreshes hand it the new list
        // through setmDatas.
        mListAdapter = new ChatJMessageConversationAdapter(activity, mDatas);
        lv_conversation_list.setAdapter(mListAdapter);
        cacheGroupImage = new CacheGroupImage(activity, mListAdapter);
    }

    /**
     * Three-way mapping: loading shows only the spinner, success shows neither view, and any other
     * status, failure included, shows only the failure view.
     */
    private void refreshNetStatus() {
        if (ChatConstant.jmessage_connect_status == ChatConstant.JMESSAGE_CONNECT_STATUS.JMESSAGE_LOADING_CONNECT) {
            ViewController.showView(view_status_loading);
            ViewController.hideView(view_status_fail);
        } else if (ChatConstant.jmessage_connect_status == ChatConstant.JMESSAGE_CONNECT_STATUS.JMESSAGE_SUCCESS_CONNECT) {
            ViewController.hideView(view_status_loading);
            ViewController.hideView(view_status_fail);
        } else {
            ViewController.hideView(view_status_loading);
            ViewController.showView(view_status_fail);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        view_my_friend.setOnClickListener(this);
        view_service.setOnClickListener(this);
        view_add_conversation.setOnClickListener(this);
        lv_conversation_list.setOnItemClickListener(this);
        lv_conversation_list.setOnItemLongClickListener(this);
        view_status_fail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.view_add_conversation:
                DetailActivityNoCollapsing.openWithFragment(context, FragmentCreateChat.class.getName(), null, false);
                break;
            case R.id.view_my_friend:
                DetailActivityNoCollapsing.openWithFragment(context, FragmentContactList.class.getName(), FragmentContactList.makeArguments(), false);
                break;
            case R.id.view_service:
                // Opens the single chat with the fixed user name service and group ID 0, titled
                // with the localized service name.
                ChatController.openJMessageChat(activity, "service", 0, GetResourceUtil.getString(activity, R.string.sb_sandbox_service_name));
                break;
            case R.id.view_status_fail:
                // Login is started, then the status is set to loading right away so the spinner
                // replaces the failure view; the CustomEvent login-success handler below later
                // marks it connected.
                LoginController.loginJMessage(context, null);
                ChatConstant.jmessage_connect_status = ChatConstant.JMESSAGE_CONNECT_STATUS.JMESSAGE_LOADING_CONNECT;
                refreshNetStatus();
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    private void refreshServiceCustomerConversation() {
        // Fills the pinned service header from the single conversation with user service; when
        // that conversation does not exist the header is left as it was.
        final Conversation serviceConversation = JMessageClient.getSingleConversation("service");
        if (serviceConversation != null) {
            final UserInfo serviceInfo = (UserInfo) serviceConversation.getTargetInfo();
            // refreshConversation is also reached from the onEvent handlers, so all view work is
            // posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (serviceInfo != null) {
                        Message lastMsg = serviceConversation.getLatestMessage();
                        buv_service.setName(GetResourceUtil.getString(activity, R.string.sb_sandbox_service_name));
                        buv_service.setUnreadCounter(serviceConversation.getUnReadMsgCnt());
                        if (lastMsg != null) {
                            MessageContent messageContent = lastMsg.getContent();
                            if (messageContent instanceof TextContent) {
                                buv_service.setLastMessageText(((TextContent) lastMsg.getContent()).getText());
                            } else if (messageContent instanceof CustomContent) {
                                // Custom messages set the preview text only when tagged with the
                                // service content type; other custom payloads keep the old text,
                                // though the time still updates.
                                if (ChattingJMessageListAdapter.isHaveType(lastMsg, "sandbox_serivce_content")) {
                                    buv_service.setLastMessageText(activity.getString(R.string.str_service_content_message));
                                }
                            }
                            buv_service.setLastMessageTime(new TimeFormat(activity, lastMsg.getCreateTime()).getTime());
                        }
                        serviceInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                            @Override
                            public void gotResult(int i, String s, Bitmap bitmap) {
                                // A result code of 0 shows the downloaded bitmap; any other code
                                // shows the bundled default icon.
                                if (i == 0) {
                                    buv_service.getIv_profile().setImageBitmap(bitmap);
                                } else {
                                    buv_service.getIv_profile().setImageResource(R.drawable.ic_service_default);
                                }
                            }
                        });
                    } else {
                        buv_service.getIv_profile().setImageResource(R.drawable.ic_service_default);
                    }
                }
            });
        }
    }

    private void refreshConversation() {
        refreshServiceCustomerConversation();
        // The returned list is filtered and sorted in place before being published.
        final List<Conversation> datas = JMessageClient.getConversationList();

        UserInfo userInfo = JMessageClient.getMyInfo();
        if (datas != null && datas.size() > 0) {
            List<Conversation> templeRemoveList = new ArrayList<Conversation>();
            for (Conversation cov : datas) {
                // A group conversation whose member list lacks the current user, matched by user
                // name and app key, is dropped from the list and also deleted locally.
                if (cov.getType() == ConversationType.group) {
                    GroupInfo groupInfo = (GroupInfo) cov.getTargetInfo();
                    if (groupInfo.getGroupMemberInfo(userInfo.getUserName(), userInfo.getAppKey()) == null) {
                        templeRemoveList.add(cov);
                        JMessageClient.deleteGroupConversation(groupInfo.getGroupID());
                    }
                } else {
                    // The service chat is removed because it is already shown in the pinned
                    // header.
                    if ("service".equals(((UserInfo) cov.getTargetInfo()).getUserName())) {
                        templeRemoveList.add(cov);
                    }
                }
            }
            // Removal waits until after the loop because removing from datas while iterating over
            // it would throw.
            datas.removeAll(templeRemoveList);
            // Sorted before it is published. onItemClick reads mDatas by position, so
            // rows and mDatas must share this order.
            Collections.sort(datas, new SortConvList());
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mDatas is reassigned only here on the UI thread, so the click handlers never see
                // a half-filtered list.
                mDatas = datas;
                if (mDatas != null && mDatas.size() > 0) {
                    mListAdapter.setmDatas(mDatas);
                    ViewController.setVisible(false, view_empty_banner);
                    ViewController.setVisible(true, view_conversation_list);
                } else {
                    ViewController.setVisible(true, view_empty_banner);
                    ViewController.setVisible(false, view_conversation_list);
                }
                mListAdapter.notifyDataSetChanged();
                // Runs on the UI thread with the already-filtered mDatas.
                cacularMultiHead();
            }
        });

    }

    /**
     * Collects the IDs of all group conversations in mDatas and hands them to cacheGroupImage. For
     * example, two groups with IDs 12 and 34 plus one single chat yield [12, 34]. isFirst is
     * cleared only after a non-empty list, so an empty first refresh lets a later one try again.
     */
    private void cacularMultiHead() {

        if (!isFirst) {
            return;
        }

        if (!(mDatas != null && mDatas.size() > 0)) {
            return;
        }
        isFirst = false;


        groupListId.clear();
        for (Conversation conversation : mDatas) {
            if (conversation.getType() == ConversationType.group) {
                GroupInfo groupInfo = (GroupInfo) conversation.getTargetInfo();
                groupListId.add((int) groupInfo.getGroupID());
            }
        }
        cacheGroupImage.setCatcheImage(groupListId);
    }

    @Override
    public void onResume() {
        // Both the status and the list are rebuilt every time the fragment becomes visible,
        // picking up changes made while it was away.
        super.onResume();
        refreshNetStatus();
        refreshConversation();
    }

    @Override
    public void onSuccess(String TAG, Object callerObject, JSONArray response) {
    }

    @Override
    public void onSuccess(String TAG, Object callerObject, JSONObject response) {
        // A confirmed quit or group removal rebuilds the list again, after the local refresh
        // already done when the delete dialog was tapped.
        if (ChatGroupRequest.TAG_QUIT_GROUP_CHAT.equals(TAG)
                || ChatGroupRequest.TAG_REMOVE_CHAT_GROUP.equals(TAG)) {
            refreshConversation();
        }
    }

    @Override
    public void onSuccess(String TAG, Object callerObject, String response) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        EventTraceAnalyst.onItemClickEnter(view, i, this);
        // Position i indexes mDatas directly, relying on the rows being in the same order.
        Conversation conv = mDatas.get(i);
        String title = conv.getTitle();
        if (conv.getType() == ConversationType.group) {
            long groupId = ((GroupInfo) conv.getTargetInfo()).getGroupID();
            // Group titles accepted by StringUtil.isContainCustomer open the building chat, with
            // building_id read from the group description parsed as JSON; a parse failure only
            // prints the trace, so no chat opens.
            if (StringUtil.isContainCustomer(title)) {
                try {
                    ChatController.openJMessageChatFromBuild(activity, null, groupId, title, JsonUtils.getInt(JSONObjectInstrumentation.init(((GroupInfo) conv.getTargetInfo()).getGroupDescription()), "building_id"), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ChatController.openJMessageChat(activity, null, groupId, title);
            }
        } else {
            // Single chats open by user name with group ID 0 and are titled with the nickname.
            ChatController.openJMessageChat(activity, ((UserInfo) conv.getTargetInfo()).getUserName(), 0, ((UserInfo) conv.getTargetInfo()).getNickname());
        }
        EventTraceAnalyst.onItemClickExit();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        final Conversation conv = mDatas.get(i);
        if (conv != null) {
            mDialog = DialogCreator.createDelConversationDialog(activity,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTraceAnalyst.onClickEventEnter(v, this);
                            switch (v.getId()) {
                                case R.id.jmui_delete_conv_ll:
                                    // Groups are quit on the server, with the ID narrowed to int,
                                    // and deleted locally; single chats are only deleted locally
                                    // by user name.
                                    if (conv.getType() == ConversationType.group) {
                                        ChatGroupRequest.quitAndDeleteGroupChat(activity,
                                                FragmentJMessageConversationList.this,
                                                (int) ((GroupInfo) conv.getTargetInfo()).getGroupID());
                                        JMessageClient.deleteGroupConversation(((GroupInfo) conv.getTargetInfo()).getGroupID());
                                    } else {
                                        JMessageClient.deleteSingleConversation(((UserInfo) conv.getTargetInfo()).getUserName());
                                    }
                                    // The list is rebuilt at once rather than waiting for the quit
                                    // request's onSuccess, which refreshes it a second time.
                                    refreshConversation();
                                    mListAdapter.notifyDataSetChanged();
                                    mDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                            EventTraceAnalyst.onClickEventExit();
                        }
                    });
            mDialog.show();
            // Width is set after show to 80 percent of mWidth, so 1080 gives 864 pixels; the
            // height wraps the content.
            mDialog.getWindow().setLayout((int) (0.8 * mWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    @Override
    public void onEventMainThread(LoginStateChangeEvent event) {
        // The status is redrawn for every login-state change; only user_logout also marks the
        // connection failed.
        super.onEventMainThread(event);
        refreshNetStatus();
        final LoginStateChangeEvent.Reason reason = event.getReason();
        event.getMyInfo();
        switch (reason) {
            case user_logout:
                ChatConstant.jmessage_connect_status = ChatConstant.JMESSAGE_CONNECT_STATUS.JMESSAGE_FAIL_CONNECT;
                refreshNetStatus();
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(CustomEvent event) {
        // Login success marks the connection as up; group creation sets isFirst back to true so
        // the next refresh re-caches group avatars, the new group included.
        if (event.getMe() == CustomEvent.MyEvent.EVENT_Login_SUCCESS) {
            ChatConstant.jmessage_connect_status = ChatConstant.JMESSAGE_CONNECT_STATUS.JMESSAGE_SUCCESS_CONNECT;
            refreshNetStatus();
        } else if (event.getMe() == CustomEvent.MyEvent.EVENT_CREATE_GROUP) {
            isFirst = true;
        }
    }

    /**
     * Any incoming message rebuilds the service header and the sorted list.
     */
    public void onEvent(MessageEvent event) {
        refreshConversation();
    }

    public void onEvent(ConversationRefreshEvent event) {
        event.getConversation();
        // Only the end of message roaming triggers a rebuild; other refresh reasons are ignored.
        if (event.getReason() == ConversationRefreshEvent.Reason.MSG_ROAMING_COMPLETE) {
            refreshConversation();
        }
    }

    public void onEvent(ContactNotifyEvent event) {
        Log.i("djh", "sdfdsfsdfsf");
    }
}
