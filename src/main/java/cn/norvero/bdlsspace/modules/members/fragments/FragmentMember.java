/*
 * Shows one member's profile and, depending on who that member is, offers add-friend,
 * delete-friend, send-message or edit actions. The member arrives as a serialized MemberModel in
 * the arguments, and onCreate copies its profile, company and building into the fields of
 * BaseProfileFragment. Each onResume requests the full profile. The "retrieve_full_profile" reply
 * replaces the profile, stores it, and calls updateViews, which picks one of four button layouts.
 * Dialogs start the add-buddy and remove-buddy requests. The remove reply clears the friend from
 * the session, the message store and the invitation store, then leaves the screen. Guest users
 * only get a login prompt on any click.
 */
package cn.norvero.bdlsspace.modules.members.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.chat.controllers.ChatController;
import cn.norvero.bdlsspace.modules.profile.fragments.BaseProfileFragment;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.MemberRequests;
import cn.norvero.bdlsspace.network.serverRequests.UserProfileRequests;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.db.controller.MessageDBController;
import com.caltevan.akario.group_chats.manager.MessageCountManager;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.MemberModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.network.parsers.UserProfileParser;

import org.json.JSONArray;
import org.json.JSONObject;

import tigase.jaxmpp.core.client.JID;

@AnalystInstrumented
public class FragmentMember extends BaseProfileFragment {
    /**
     * Key under which makeArguments stores the member and onCreate reads it back.
     */
    public static final String MEMBER = "member";
    protected Button bt_add_contact;
    protected Button bt_delete_member;
    protected Button bt_send_message;
    private MemberModel member;
    /**
     * Holds the JID captured when deletion is confirmed, so the "remove_buddy" reply can remove
     * that friend from the session.
     */
    private String removeMemberJIDString = null;

    /**
     * Builds the arguments this fragment expects; the MemberModel must be Serializable because it
     * is put through putSerializable.
     */
    public static Bundle makeArguments(MemberModel member) {
        Bundle args = new Bundle();
        args.putSerializable(MEMBER, member);
        return args;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments or no member, the inherited profile fields are left as the base
            // class set them, and getUserID falls back to the base class.
            this.member = (MemberModel) bundle.getSerializable(MEMBER);
            if (this.member != null) {
                this.profile = this.member.getProfile();
                this.company = this.member.getCompany();
                this.building = this.member.getBuilding();
            }
        }
    }

    protected void findViews(View view) {
        super.findViews(view);
        this.bt_delete_member = (Button) view.findViewById(R.id.bt_delete_member);
        this.bt_add_contact = (Button) view.findViewById(R.id.bt_add_contact);
        this.bt_send_message = (Button) view.findViewById(R.id.bt_send_message);
    }

    protected int getBuddyId() {
        // Returns 0 when no profile is loaded; updateViews treats only values above 0 as a friend.
        return this.profile != null ? this.profile.getBuddy_id() : 0;
    }

    protected String getTitle() {
        return this.profile != null ? this.profile.getName() : getString(R.string.str_member);
    }

    public void onResume() {
        super.onResume();
        setTitle(R.string.title_member_profile);
        showWaitDialog();
        UserProfileRequests.retrieveFullProfile(this.activity, this, getUserID());
    }

    /**
     * The checks run in a fixed order and the first match wins: a service account, then your own
     * profile, then a friend (buddy id above 0), otherwise a non-friend. For example, another user
     * with buddy id 12 gets the friend layout. This method needs profile to be non-null.
     */
    protected void updateViews() {
        super.updateViews();
        Integer currUserId = CurrentSession.getCurrentRestUserId();
        int buddyId = getBuddyId();
        if (isServiceAccount()) {
            showServiceAccountViews();
        } else if (this.profile.getUser_id() == currUserId.intValue()) {
            showMyProfileView();
        } else if (buddyId > 0) {
            showFriendView();
        } else {
            showNoFriendView();
        }
    }

    private boolean isServiceAccount() {
        // Any JID that contains "service" anywhere counts as a service account, which only gets
        // the send-message button.
        if (this.profile.getJid().contains("service"))
            return true;
        return false;
    }

    protected int getUserID() {
        // Uses the member's user id when arguments supplied one; otherwise uses the base
        // fragment's id.
        return this.member == null ? super.getUserID() : this.member.getUser_id();
    }

    private void showFriendView() {
        ViewController.setVisibility(this.bt_add_contact, View.GONE);
        ViewController.setVisibility(this.bt_delete_member, View.VISIBLE);
        ViewController.setVisibility(this.bt_send_message, View.VISIBLE);
        ViewController.setVisibility(this.bt_edit, View.GONE);
    }

    private void showNoFriendView() {
        ViewController.setVisibility(this.bt_add_contact, View.VISIBLE);
        ViewController.setVisibility(this.bt_delete_member, View.GONE);
        ViewController.setVisibility(this.bt_send_message, View.GONE);
        ViewController.setVisibility(this.bt_edit, View.GONE);
    }

    private void showMyProfileView() {
        ViewController.setVisibility(this.bt_add_contact, View.GONE);
        ViewController.setVisibility(this.bt_delete_member, View.GONE);
        ViewController.setVisibility(this.bt_send_message, View.GONE);
        ViewController.setVisibility(this.bt_edit, View.VISIBLE);
    }

    private void showServiceAccountViews() {
        ViewController.setVisibility(this.bt_add_contact, View.GONE);
        ViewController.setVisibility(this.bt_delete_member, View.GONE);
        ViewController.setVisibility(this.bt_send_message, View.VISIBLE);
        ViewController.setVisibility(this.bt_edit, View.GONE);
    }

    protected void setListeners() {
        super.setListeners();
        ViewsController.setClickListener(this.bt_delete_member, this);
        ViewsController.setClickListener(this.bt_add_contact, this);
        ViewsController.setClickListener(this.bt_send_message, this);
    }

    public void onClick(View v) {
        // Every path out of this method calls onClickEventExit, so each enter trace is paired with
        // an exit.
        EventTraceAnalyst.onClickEventEnter(v, this);
        // Guests see the login alert, and neither the base click handling nor the buttons below
        // run.
        if (this.baseActivity.isGuestUser()) {
            this.baseActivity.showLoginAlert(this.context, null);
            EventTraceAnalyst.onClickEventExit();
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_add_contact:
                showAddFriendDialog();
                break;
            case R.id.bt_delete_member:
                showDeleteDialog();
                break;
            case R.id.bt_send_message:
                // Removes every "@" from the JID before opening the chat with it.
                String jid = this.profile.getJid().replace("@", "");
                ChatController.openJMessageChat(this.context, jid, 0L, this.profile.getName());
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    /**
     * Confirming deletion records the JID and sends removeBuddy with the buddy id and the member;
     * the "remove_buddy" reply does the local cleanup.
     */
    protected void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.SandboxDialogBox);
        builder.setTitle(R.string.action_delete);
        builder.setMessage(R.string.str_delete_friend_message);
        builder.setPositiveButton(17039370, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String str;
                FragmentMember fragmentMember = FragmentMember.this;
                if (FragmentMember.this.profile == null) {
                    // Stores an empty JID when no profile is loaded, so removeMemberJIDString is
                    // never null once deletion has been confirmed.
                    str = "";
                } else {
                    str = FragmentMember.this.profile.getJid();
                }
                fragmentMember.removeMemberJIDString = str;
                MemberRequests.removeBuddy(FragmentMember.this.activity, FragmentMember.this, FragmentMember.this.getBuddyId(), FragmentMember.this.member);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(17039360, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Prefills an editable greeting with the current user's name from the stored profile, or an
     * empty name when none is stored, and sends the edited text with addBuddy for this member's
     * user id.
     */
    private void showAddFriendDialog() {
        View promptsView = LayoutInflater.from(this.context).inflate(R.layout.prompt_add_friend, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.context, R.style.SandboxDialogBox);
        alertDialogBuilder.setView(promptsView);
        TextInputLayout til_text = (TextInputLayout) promptsView.findViewById(R.id.til_text);
        final AppCompatEditText et_text = (AppCompatEditText) promptsView.findViewById(R.id.et_text);
        UserProfileModel profile = this.sandboxPreferences.getProfileById(this.context, String.valueOf(CurrentSession.getCurrentRestUserId()));
        Object[] objArr = new Object[1];
        objArr[0] = profile == null ? "" : profile.getName();
        et_text.setText(getString(R.string.str_default_add_friend_msg, objArr));
        alertDialogBuilder.setTitle(R.string.str_add_friend);
        til_text.setHint(getString(R.string.str_message));
        // Only the two buttons close this dialog.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(17039370, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MemberRequests.addBuddy(FragmentMember.this.activity, FragmentMember.this, FragmentMember.this.getUserID(), et_text.getText().toString(), null);
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(17039360, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create().show();
    }

    public void onSuccess(String tag, Object addData, JSONArray obj) {
        super.onSuccess(tag, addData, obj);
    }

    public void onSuccess(String tag, Object addData, JSONObject obj) {
        super.onSuccess(tag, addData, obj);
        if ("add_buddy".equals(tag)) {
            // Once the request is sent, the button shows the sent label and stops responding to
            // clicks, so the same request cannot be sent twice.
            this.bt_add_contact.setClickable(false);
            this.bt_add_contact.setEnabled(true);
            this.bt_add_contact.setText(R.string.str_friend_request_sent);
        } else if ("retrieve_full_profile".equals(tag)) {
            // Replaces the profile that came from the arguments with the full server copy, then
            // saves it under its JID before the views are rebuilt from it.
            this.profile = UserProfileParser.parseProfile(this.context, obj);
            this.sandboxPreferences.saveUserProfile(obj, this.profile.getJid());
            updateViews();
        }
    }

    public void onSuccess(String tag, Object addData, String response) {
        super.onSuccess(tag, addData, response);
        // Clean-up order: session friend list, stored messages of that JID, unread count
        // recomputed, then the stored invitation, and only then the screen closes. It uses the
        // profile and member that are still held.
        if ("remove_buddy".equals(tag)) {
            CurrentSession.removeFriend(removeMemberJIDString);
            MessageDBController.removeMessageOfUser(this.activity, JID.jidInstance(this.profile.getJid()));
            MessageCountManager.getInstance().setChatMessageCount(this.context);
            this.reviewedContactsRequestDB.deleteInvitation(this.member.getUser_id());
            this.activity.onBackPressed();
        }
    }

    public void onError(String tag, Object addData, int errorCode, VolleyError error) {
        super.onError(tag, addData, errorCode, error);
        // Only failed friend actions show the network snack; a failed profile load just hides the
        // wait dialog that onResume opened.
        if ("add_buddy".equals(tag) || "remove_buddy".equals(tag)) {
            SnackUtils.showSnackToast(this.baseActivity.getMain_layout(), R.string.network_unavailable, true);
        } else if ("retrieve_full_profile".equals(tag)) {
            hideWaitDialog();
        }
    }
}
