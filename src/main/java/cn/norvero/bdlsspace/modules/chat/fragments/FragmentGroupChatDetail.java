/*
 * Shows and edits one group chat: its name, member grid, mute switch and the quit or dissolve
 * action. The group id arrives in the arguments; onCreate fetches the JMessage GroupInfo used by
 * the mute switch, and each onResume asks the server for the full group, whose reply builds the
 * model, fills the views and stores it in CurrentSession. Going back with a changed name sends a
 * rename request, and the screen closes only after that succeeds. A confirmed quit or dissolve
 * clears local data, deletes the JMessage conversation and finishes the activity after a
 * one-second timer. Removing a member goes through the server and then reloads the group.
 */
package cn.norvero.bdlsspace.modules.chat.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.MembersInterface;
import cn.norvero.bdlsspace.modules.members.views.EditMembersGridView;
import cn.norvero.bdlsspace.modules.profile.views.EditableInfoView;
import cn.norvero.bdlsspace.modules.settings.views.SettingView;
import cn.norvero.bdlsspace.modules.settings.views.SwitchSettingView;
import cn.norvero.bdlsspace.network.serverRequests.ChatGroupRequest;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.api.BasicCallback;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.db.controller.MessageDBController;
import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.MemberModel;
import com.caltevan.network.parsers.ChatGroupParser;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentGroupChatDetail extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        MembersInterface {

    /**
     * Bundle key for the int group id written by makeArguments and read in onCreate.
     */
    public static final String GROUP_CHAT_ID = "GROUP_CHAT_ID";

    private EditableInfoView biv_name;

    private EditMembersGridView emgv_members;

    private SwitchSettingView ssv_mute;

    private SettingView sv_quit;

    /**
     * Group id from the arguments, 0 if the key is missing; used both for server requests and as
     * the JMessage group id.
     */
    private int groupId;

    /**
     * Set when a quit or dissolve is started and again when the server confirms it; message case
     * 205 removes the chat only when it is true.
     */
    private boolean apiInvoked = false;

    /**
     * Set once the server confirms a rename, so a later back press does not send the same rename
     * again.
     */
    private boolean updateFinished = false;

    private GroupChatModel model;

    /**
     * Held as a string, so currUserIsCreator compares ids as text.
     */
    private String currUserId;

    /**
     * Filled later by the getGroupInfo callback; while null, toggling the mute switch does
     * nothing.
     */
    private GroupInfo groupInfo;

    public static Bundle makeArguments(int groupChatId) {
        Bundle args = new Bundle();
        args.putInt(GROUP_CHAT_ID, groupChatId);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        if (bundle != null)
            groupId = bundle.getInt(GROUP_CHAT_ID);
        currUserId = String.valueOf(CurrentSession.getCurrentRestUserId());
        //群聊信息
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int i, String s, GroupInfo groupInfo) {
                // Stores whatever the callback delivers, without checking the result code.
                FragmentGroupChatDetail.this.groupInfo = groupInfo;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.title_group_chat_detail);
        // Closed by populateUI once the server's group data arrives.
        showWaitDialog();
        refreshGroupChatInformation();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null) {
            // Hides every menu item the parent added.
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_group_detail;
    }

    @Override
    protected void findViews(View view) {
        //群名称 + 群成员列表 + 消息免打扰 + 退出
        biv_name = (EditableInfoView) view.findViewById(R.id.biv_name);
        emgv_members = (EditMembersGridView) view.findViewById(R.id.emgv_members);
        emgv_members.setShowIcon(false);
        emgv_members.setMembersInterface(this);
        emgv_members.setMaxLinesToTitle(1);

        ssv_mute = (SwitchSettingView) view.findViewById(R.id.ssv_mute);
        sv_quit = (SettingView) view.findViewById(R.id.sv_quit);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ssv_mute.setOnCheckedChangeListener(this);
        //退出群组
        ViewController.setListener(sv_quit, this);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the caller the back press was taken while the rename request runs.
        // Example: model name "A", field "B" and no rename yet: the request is sent and true is
        // returned; after success updateFinished is true, so a later call returns false.
        boolean consume = false;

        if (model != null) {
            String nameModel = model.getName();
            String nameVisible = biv_name.getValue();
            // An empty name on either side skips the rename.
            if (!TextUtils.isEmpty(nameModel) && !TextUtils.isEmpty(nameVisible)) {
                //群组名称被修改
                if (!nameModel.equals(nameVisible) && !updateFinished) {
                    ChatGroupRequest.modifyChatGroupName(context, this, groupId, biv_name.getValue());
                    consume = true;
                }
            }
        }

        return consume;
    }

    private void refreshGroupChatInformation() {
        ChatGroupRequest.getEverythingInAChatGroup(context, this, groupId);
    }

    private void populateUI(GroupChatModel model) {
        if (model != null) {
            //群名称
            biv_name.setValue(model.getName());
            //群聊的所有成员
            emgv_members.setMembers(CurrentSession.getGroupChatMembers(model));
            //如果在数据库中存在，就说明不需要接收消息
            ssv_mute.setCheckedValue(mutedGroupChatsDB.exist(model.getJIDString()));

            //判断当前是否是群主
            if (currUserIsCreator(model.getOwnerId())) {
                sv_quit.setDesc(getString(R.string.str_exit_delete_group));
                emgv_members.setIsEditable(true);
            } else {
                sv_quit.setDesc(getString(R.string.str_exit_group));
                emgv_members.setIsEditable(false);
            }

            hideWaitDialog();
        }
    }

    /**
     * 判断当前登录用户是否是群主
     */
    private boolean currUserIsCreator(int ownerID) {
        // ownerID is turned into text to match currUserId, e.g. owner 42 matches "42".
        return currUserId.equals(String.valueOf(ownerID));
    }

    private void removeChatAndGoBack() {
        // Cached images for the group are keyed by the group id as a string.
        ImageController.removeFromMemory(String.valueOf(groupId));
        if (model != null) {
            // Clears the mute entry, the session copy and the stored messages of the group before
            // closing.
            mutedGroupChatsDB.deleteJid(model.getJIDString());
            showWaitDialog(R.string.str_removing_messages);
            CurrentSession.removeGroupChatModel(context, model.getBareJID());
            MessageDBController.removeMessageOfUser(context, model.getJID());
        }
        // A one-second timer ticking every 100 ms: at 500 ms left it switches the dialog to
        // "finalizing" once, and at the end closes the dialog and finishes the activity.
        new CountDownTimer(1000, 100) {

            private boolean finalizingShown = false;

            @Override
            public void onTick(long millisUntilFinished) {
                if (!finalizingShown && millisUntilFinished <= 500) {
                    finalizingShown = true;
                    showWaitDialog(R.string.str_finalizing);
                }
            }

            @Override
            public void onFinish() {
                hideWaitDialog();
                activity.finish();
            }
        }.start();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 179:
                // Redraws the grid from the session's current member list for this model.
                emgv_members.setMembers(CurrentSession.getGroupChatMembers(model));
                break;
            case 205:
                if (apiInvoked) {
                    removeChatAndGoBack();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String requestTag, Object object, JSONArray jsonArray) {
        //同步修改服务器上 群聊chat的信息
        if (ChatGroupRequest.TAG_MODIFY_CHAT_GROUP_NAME.equals(requestTag)) {
            // Marked before calling activity.onBackPressed, so this fragment's onBackPressed no
            // longer holds the screen.
            updateFinished = true;
            model.setName(biv_name.getValue());
            CurrentSession.putGroupChat(context, model, true);
            activity.onBackPressed();
        }
    }

    @Override
    public void onSuccess(String requestTag, Object object, JSONObject jsonObject) {
        if (ChatGroupRequest.TAG_GET_EVERYTHING_IN_A_CHAT_GROUP.equals(requestTag)) {
            // The parsed model's gid is overwritten with the id from the arguments.
            model = ChatGroupParser.parseChatGroup(context, jsonObject, 0);
            model.setGid(groupId);
            populateUI(model);
            CurrentSession.putGroupChat(context, model, true);
            onBackPressed();
        } else if (ChatGroupRequest.TAG_QUIT_GROUP_CHAT.equals(requestTag) ||
                ChatGroupRequest.TAG_REMOVE_CHAT_GROUP.equals(requestTag)) {
            // The server confirmed the quit or dissolve: clear local data, then delete the
            // JMessage conversation.
            apiInvoked = true;
            removeChatAndGoBack();
            JMessageClient.deleteGroupConversation(groupId);
        } else if (ChatGroupRequest.TAG_REMOVE_MEMBERS_FROM_GROUP_CHAT.equals(requestTag)) {
            // The tag object is the list built by onDeleteMember, holding the single removed
            // member.
            List<MemberModel> memberModels = (List<MemberModel>) object;
            for (MemberModel removeMember : memberModels) {
                emgv_members.deleteMember(removeMember);
                CurrentSession.removeGroupChatMember(model, removeMember);
            }
            // Drops the cached group image and fetches the group again so the grid matches the
            // server.
            ImageController.removeFromMemory(String.valueOf(groupId));
            refreshGroupChatInformation();
        }
    }

    @Override
    public void onSuccess(String requestTag, Object object, String string) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // group info arrives asynchronously and may be missing
        if (groupInfo == null)
            return;
        // Mute uses value 1 and unmute 0; the local muted-chats table changes only after JMessage
        // reports code 0.
        if (isChecked) {
            groupInfo.setNoDisturb(1, new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    if (i == 0) {//本地设置成功
                        mutedGroupChatsDB.insertJID(model.getJIDString());
                        ToastUtil.showToastShort(activity, R.string.str_set_disturb_on);
                    }
                }
            });
        } else {
            groupInfo.setNoDisturb(0, new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    if (i == 0) {
                        mutedGroupChatsDB.deleteJid(model.getJIDString());
                        ToastUtil.showToastShort(activity, R.string.str_set_disturb_off);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.sv_quit:
                if (model != null) {
                    apiInvoked = true;
                    //退出群聊
                    showWaitDialog(R.string.str_quitting_chat);
                    // A non-owner only leaves the group; the owner quits and deletes it. Both
                    // replies lead to removeChatAndGoBack in onSuccess.
                    if (model.getOwnerId() != CurrentSession.getCurrentRestUserId()) {
                        ChatGroupRequest.quitChatGroup(context, this, groupId);
                    } else {
                        ChatGroupRequest.quitAndDeleteGroupChat(context, this, groupId);
                        EventTraceAnalyst.onClickEventExit();
                        return;
                    }
                }
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void onDeleteMember(MemberModel memberModel) {
        if (model != null) {
            // Wraps the single member in a list for the removal request, whose reply arrives in
            // onSuccess(JSONObject).
            List<MemberModel> memberModels = new ArrayList<>();
            memberModels.add(memberModel);
            ChatGroupRequest.removeMembersFromGroupChat(context, this, groupId, memberModels);
        }
    }

    @Override
    public void onAddMember(MemberModel memberModel) {

    }

    @Override
    public void onAddMember(boolean addNew) {
        // Passes the current model so FragmentCreateChat opens in add mode with the existing
        // members pre-checked; a null model opens it in create mode.
        if (addNew) {
            //跳转至创建聊天页面
            DetailActivityNoCollapsing.openWithFragment(context, FragmentCreateChat.class.getName(),
                    FragmentCreateChat.makeArguments(model), true);
        }
    }
}
