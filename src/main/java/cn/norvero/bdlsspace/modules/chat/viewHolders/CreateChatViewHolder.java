/*
 * Shows a contact with a checkbox in the member picker and reports each selection change to a
 * MembersInterface. updateView binds the name, email and avatar, then sets the checkbox from the
 * member's flags. The temporarily-checked flag on the model records choices made here, so a
 * recycled row is restored to the same state.
 */
package cn.norvero.bdlsspace.modules.chat.viewHolders;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.callbacks.MembersInterface;
import cn.norvero.bdlsspace.modules.buddies.adapters.ContactsAdapter;
import cn.norvero.bdlsspace.modules.buddies.viewHolders.ContactViewHolder;
import cn.norvero.bdlsspace.modules.members.views.ContactView;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;

import com.caltevan.models.MemberModel;
import com.caltevan.models.UserProfileModel;

public class CreateChatViewHolder extends ContactViewHolder implements CompoundButton.OnCheckedChangeListener {

	private CheckBox cb_check;
	private MembersInterface membersInterface;

	public CreateChatViewHolder(View itemView, BaseActivity activity, ContactsAdapter adapter, MembersInterface membersInterface) {
		super(itemView, activity, adapter);
		this.membersInterface = membersInterface;
	}

	@Override
	protected void findViews(View itemView) {
		super.findViews(itemView);
		cb_check = (CheckBox) itemView.findViewById(R.id.cb_check);
	}

	@Override
	public void updateView(int pos, MemberModel previousModel) {

		MemberModel memberModel = getModel();

		if (bmv_item != null) {
			// bmv_item is the contact view inherited from ContactViewHolder.
			bmv_item.setName(memberModel.getName());

			UserProfileModel profileModel = memberModel.getProfile();
			if (profileModel != null) {
				String email = profileModel.getEmail();


				// An empty email clears the description.
				if (!TextUtils.isEmpty(email)) {
					bmv_item.setDesc(email);
				} else {
					bmv_item.setDesc("");
				}
			}

			bmv_item.setAvatar(profileModel);
			((ContactView) bmv_item).setIndicatorVisibility(View.GONE);
		}

		// Existing members are shown checked and disabled so they cannot be removed.
		cb_check.setOnCheckedChangeListener(null);
		// The temporarily-checked flag wins over checked: a member picked here stays enabled so it
		// can be unticked, while a member that is only checked is shown ticked and disabled.
		if (memberModel.isTemporarilyChecked()) {
			cb_check.setEnabled(true);
			cb_check.setChecked(true);
		} else if (memberModel.isChecked()) {
			cb_check.setEnabled(false);
			cb_check.setChecked(true);
		} else {
			cb_check.setEnabled(true);
			cb_check.setChecked(false);
		}
		// Attached after the state is set, so the setChecked calls above do not reach
		// onCheckedChanged.
		cb_check.setOnCheckedChangeListener(this);
	}

	@Override
	public MemberModel getModel() {

		return super.getModel();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// With no interface nothing is reported and the model flag is not updated.
		if (membersInterface != null) {
			if (isChecked) {
				selectItem();
			} else {
				unSelectItem();
			}
		}
	}

	/**
	 * The interface is told first, then the model flag is set; setChecked on a box already in that
	 * state does not fire the listener again.
	 */
	private void selectItem() {
		membersInterface.onAddMember(getModel());
		getModel().setIsTemporarilyChecked(true);
		cb_check.setChecked(true);
	}

	private void unSelectItem() {
		membersInterface.onDeleteMember(getModel());
		getModel().setIsTemporarilyChecked(false);
		cb_check.setChecked(false);
	}
}
