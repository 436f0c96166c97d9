/*
 * A contact picker built on the contact list screen, used either to start a new chat or to add
 * buddies to an existing group chat. Optional arguments carry a group chat model; when present,
 * groupId and gid are filled, current members are pre-checked in the list, and the action sends
 * only the newly picked members to the server. The adapter reports ticks through the
 * MembersInterface callbacks into chatMembers. The menu action and the add row both branch on gid:
 * one pick opens a one-to-one chat, several send a create-group request whose response opens the
 * new group conversation. Typing in the search box filters the visible buddies.
 */
package cn.norvero.bdlsspace.modules.chat.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.MembersInterface;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.buddies.adapters.ContactsAdapter;
import cn.norvero.bdlsspace.modules.buddies.fragments.FragmentContactList;
import cn.norvero.bdlsspace.modules.chat.controllers.ChatController;
import cn.norvero.bdlsspace.modules.chat.event.CustomEvent;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.ChatGroupRequest;
import cn.norvero.bdlsspace.widget.view.ClearEditText;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.MemberModel;
import com.caltevan.network.parsers.ChatGroupParser;
import com.caltevan.network.parsers.MemberParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentCreateChat extends FragmentContactList implements
        MembersInterface, TextWatcher {

    /**
     * Bundle key shared by makeArguments, which stores the group chat model, and onCreate, which
     * reads it back.
     */
    private static final String GROUP_CHAT = "group_chat";

    private ClearEditText ce_search;

    private FrameLayout frame_search;

    private GroupChatModel groupChatModel;

    /**
     * Members ticked on this screen; the contains checks in onAddMember and onDeleteMember keep it
     * free of duplicates, and processMembersToAdd trims it before an add request.
     */
    private List<MemberModel> chatMembers = new ArrayList<>();

    /**
     * Members already in the group being extended, taken from CurrentSession in findViews; it
     * stays empty in create mode and may become null if the session returns null.
     */
    private List<MemberModel> currentChatMembers = new ArrayList<>();

    private View relative_add;

    /**
     * Room id of the group being extended; -1 means create mode, which findViews and
     * onCreateOptionsMenu test for.
     */
    private int groupId = -1;

    /**
     * Stays 0 when no group model is passed, so the gid > 0 tests in the menu and click handlers
     * then choose create mode.
     */
    private long gid;//jmessage 群聊id

    /**
     * A null model yields arguments that onCreate reads back as null, which leaves the screen in
     * create mode.
     */
    public static Bundle makeArguments(GroupChatModel chatModel) {
        Bundle args = new Bundle();
        args.putSerializable(GROUP_CHAT, chatModel);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though it has a search field.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();

        if (bundle != null)
            groupChatModel = (GroupChatModel) bundle.getSerializable(GROUP_CHAT);

        if (groupChatModel != null) {
            groupId = groupChatModel.getRoomId();
            gid = groupChatModel.getGid();
        }

        // This dialog is closed when the get_buddies response arrives in onSuccess, or earlier by
        // onPause or onNetworkUnAvailable.
        showWaitDialog();
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);

        // Passes this fragment as the adapter's MembersInterface, so ticking a contact calls
        // onAddMember or onDeleteMember.
        contactsAdapter = new ContactsAdapter(baseActivity,
                visibleBuddies, this, reviewedContactsRequestDB);

        rv_contact_list.setAdapter(contactsAdapter);

        layoutManager = new LinearLayoutManager(baseActivity);
        rv_contact_list.setLayoutManager(layoutManager);

        ce_search = (ClearEditText) view.findViewById(R.id.ce_search);
        frame_search = (FrameLayout) view.findViewById(R.id.frame_search);
        relative_add = view.findViewById(R.id.relative_add);

        // The buddy request answers later, so the pre-check below works on the buddies visible now
        // and runs again in onSuccess once get_buddies returns.
        requestBuddies();

        if (groupId != -1) {
            currentChatMembers.clear();
            // Replaces the list with the session's member list; checkExistingMembers guards
            // against it being null.
            currentChatMembers = CurrentSession.getGroupChatMembers(groupChatModel);
            checkExistingMembers();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only stops the spinner; the buddy list is not reloaded.
        srl_main.setRefreshing(false);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        relative_add.setOnClickListener(this);
        ce_search.addTextChangedListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.create_chat, menu);
        // In add mode the first menu item is relabelled as "add"; in create mode the whole menu is
        // removed, leaving the relative_add row as the way to create a chat.
        if (groupId != -1) {
            MenuItem item = menu.getItem(0);
            if (item != null)
                item.setTitle(R.string.str_add);
        } else
            menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consume = true;
        switch (item.getItemId()) {
            case R.id.action_create_chat:
                // An existing group: drop members who are already in it, then ask the server to
                // add the rest; the reply is handled in onSuccess(JSONArray).
                if (gid > 0) {
                    processMembersToAdd();
                    ChatGroupRequest.addMembersToChatGroup(context, this, (int) gid, chatMembers);
                    showWaitDialog(R.string.str_adding_members_to_chat);
                } else {
                    if (chatMembers.isEmpty())
                        SnackUtils.showSnackToast(parentView, R.string.str_add_member_to_create_chat, true);
                    else if (chatMembers.size() == 1) {
                        // With exactly one pick, a one-to-one chat opens by the member's jid with
                        // group id 0, and no server request is made.
                        ChatController.openJMessageChat(activity, chatMembers.get(0).getProfile().getJid(), 0, chatMembers.get(0).getProfile().getName());
                        hideWaitDialog();
                    } else {
                        // Two or more picks create a group on the server; the reply is handled in
                        // onSuccess(JSONObject).
                        ChatGroupRequest.createChatGroup(context, this, chatMembers, null);
                        showWaitDialog(R.string.str_creating_chat);
                    }
                }
                break;
            default:
                consume = super.onOptionsItemSelected(item);
                break;
        }
        return consume;
    }

    private void addGroupMembers(long groupID, List<MemberModel> members) {
        JMessageClient.addGroupMembers(groupID, new ArrayList<>(), new BasicCallback() {

            @Override
            public void gotResult(int i, String s) {
                if (i == 0) {
                    //创建群成功
                    showWaitDialog(R.string.str_creating_chat);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open wait dialog when the screen is left, so it does not outlive the screen.
        hideWaitDialog();
    }

    @Override
    protected void refreshListContent() {
        // Changes the parent list's controls: hides the add-contact button and the contact-request
        // view, and shows the search box and the add row.
        setTitle(R.string.title_create_chat);
        ViewsController.hideView(fab_add);
        ViewController.hideView(buv_contact_request);
        ViewController.showView(frame_search);
        ViewController.showView(relative_add);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDeleteMember(MemberModel memberModel) {
        // Both contains and remove use MemberModel equality, so removing a member that was never
        // ticked leaves the list unchanged.
        if (chatMembers.contains(memberModel))
            chatMembers.remove(memberModel);
    }

    @Override
    public void onAddMember(MemberModel memberModel) {
        if (!chatMembers.contains(memberModel))
            chatMembers.add(memberModel);
    }

    @Override
    public void onAddMember(boolean addNew) {
    }

    /**
     * Matches by user id. Existing group members get a permanent check and members ticked here a
     * temporary one, so both marks are applied again after the buddy list reloads. Example: group
     * holds users 3 and 7 and user 9 was ticked here: buddies 3 and 7 get checked and 9 gets
     * temporarily checked.
     */
    private void checkExistingMembers() {
        if (currentChatMembers != null) {//群中已存在的好友
            for (MemberModel memberModel : currentChatMembers) {
                for (MemberModel visibleBuddy : visibleBuddies) {
                    if (visibleBuddy.getUser_id() == memberModel.getUser_id())
                        //当前用户被选中的同时，要设置checkBox为true，并且显示checkBox
                        visibleBuddy.setIsChecked(true);
                }
            }
            if (chatMembers != null) {//新添加的好友
                for (MemberModel memberModel : chatMembers) {
                    for (MemberModel visibleBuddy : visibleBuddies) {
                        if (visibleBuddy.getUser_id() == memberModel.getUser_id())
                            //临时性的checkbox
                            visibleBuddy.setIsTemporarilyChecked(true);
                    }
                }
            }
            refreshAdapter();
        }
    }

    private void processMembersToAdd() {
        if (currentChatMembers != null && chatMembers != null) {
            // An Iterator is used so that removing entries during the loop does not throw
            // ConcurrentModificationException; e.g. picks [3, 9] against group members [3, 7]
            // leave [9].
            Iterator<MemberModel> iterator = chatMembers.iterator();
            while (iterator.hasNext()) {
                MemberModel memberModel = iterator.next();
                if (currentChatMembers.contains(memberModel))
                    iterator.remove();
            }
        }
    }

    @Override
    public void onSuccess(String requestTag, Object object, JSONArray jsonArray) {
        // The buddy list has arrived: rebuild it, apply the check marks again and close the dialog
        // opened in onCreate.
        if ("get_buddies".equals(requestTag)) {
            refreshFriendList(MemberParser.parseMembers(getActivity(), jsonArray));
            checkExistingMembers();
            hideWaitDialog();
        } else if (ChatGroupRequest.TAG_ADD_MEMBERS_TO_CHAT_GROUP.equals(requestTag)) {
            // The request hands back the member list it sent as its tag object.
            List<MemberModel> addedMembers = (List<MemberModel>) object;
            if (addedMembers != null) {
                for (MemberModel addedMember : addedMembers)
                    CurrentSession.addGroupChatMember(groupChatModel, addedMember);
            }
            hideWaitDialog();
            activity.onBackPressed();
        }
    }

    @Override
    public void onSuccess(String requestTag, Object object, JSONObject jsonObject) {
        super.onSuccess(requestTag, object, jsonObject);

        if (ChatGroupRequest.TAG_CREATE_CHAT_GROUP.equals(requestTag)) {
            GroupChatModel m = ChatGroupParser.parseChatGroup(context, jsonObject, 0);
            // The parsed group's gid identifies the new conversation, and the posted event tells
            // EventBus subscribers that a group was created.
            ChatController.openJMessageChat(activity, null, m.getGid(), m.getName());
            EventBus.getDefault().post(new CustomEvent(CustomEvent.MyEvent.EVENT_CREATE_GROUP));
        }
    }

    @Override
    public void onError(String requestTag, Object object, int errorCode, VolleyError volleyError) {
        super.onError(requestTag, object, errorCode, volleyError);
    }

    @Override
    public void onNetworkUnAvailable(String requestTag, Object object, boolean hasNetwork) {
        super.onNetworkUnAvailable(requestTag, object, hasNetwork);
        hideWaitDialog();
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        switch (view.getId()) {
            //创建聊天
            case R.id.relative_add:
                // The same branching as the menu action: gid <= 0 creates a chat, a positive gid
                // adds to the existing group.
                if (gid <= 0) {
                    if (!chatMembers.isEmpty()) {
                        if (chatMembers.size() == 1) {
                            ChatController.openJMessageChat(activity, chatMembers.get(0).getProfile().getJid(), 0, chatMembers.get(0).getProfile().getName());
                            hideWaitDialog();
                        } else {
                            ChatGroupRequest.createChatGroup(context, this, chatMembers, null);
                            showWaitDialog(R.string.str_creating_chat);
                        }
                    } else
                        SnackUtils.showSnackToast(parentView, R.string.str_add_member_to_create_chat, true);
                } else {
                    processMembersToAdd();
                    ChatGroupRequest.addMembersToChatGroup(context, this, (int) gid, chatMembers);
                    showWaitDialog(R.string.str_adding_members_to_chat);
                }
                break;
            default:
                break;
        }
        // The parent's click handling runs after this switch for every view, including
        // relative_add.
        super.onClick(view);
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Stores the filter in the parent's queryString; refreshVisibleData then rebuilds
        // visibleBuddies before the adapter redraws.
        queryString = ce_search.getText().toString();
        refreshVisibleData();
        refreshAdapter();
    }
}
