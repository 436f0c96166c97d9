/*
 * A contact row with a friend-request action button. updateView lets the parent fill in profile,
 * building and the letter header first. It then sets the button's state, label and description
 * from the request type and from whether the current user is this row's user or the one who asked.
 * Clicking the button starts an add or accept request through MemberRequests, and the click then
 * goes on to the parent. A long press is passed to the optional item callback.
 */
package cn.norvero.bdlsspace.modules.buddies.viewHolders;

import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.RecyclerViewOnItemClickInterface;
import cn.norvero.bdlsspace.modules.buddies.adapters.ContactsAdapter;
import cn.norvero.bdlsspace.modules.members.views.ContactRequestView;
import cn.norvero.bdlsspace.network.serverRequests.MemberRequests;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;

import com.caltevan.common.CurrentSession;
import com.caltevan.models.MemberModel;
import com.caltevan.models.MemberRequestModel;

@AnalystInstrumented
public class ContactRequestViewHolder extends ContactViewHolder implements View.OnLongClickListener {

    private RecyclerViewOnItemClickInterface recyclerViewOnItemClickInterface;

    /**
     * Constructor for ViewHolder.
     *
     * @param itemView Item's view.
     */
    public ContactRequestViewHolder(View itemView, BaseActivity activity, ContactsAdapter adapter, RecyclerViewOnItemClickInterface recyclerViewOnItemClickInterface) {
        super(itemView, activity, adapter);
        this.recyclerViewOnItemClickInterface = recyclerViewOnItemClickInterface;
    }

    @Override
    public ContactRequestView getBasicMemberView() {
        // The cast requires the layout's bmv_item view to be a ContactRequestView; any other
        // BasicMemberView subtype throws ClassCastException here.
        return (ContactRequestView) super.getBasicMemberView();
    }

    @Override
    protected void findViews(View itemView) {
        super.findViews(itemView);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // The button and the row both send clicks to onClick, which tells them apart by view id.
        getBasicMemberView().setActionOnClickListener(this);
        bmv_item.setOnLongClickListener(this);
    }

    @Override
    public void updateView(int position, MemberModel previousModel) {
        super.updateView(position, previousModel);

        ContactRequestView view = getBasicMemberView();
        MemberRequestModel requestModel = getModel();
        // With no model the button is disabled and the label and description are cleared, so a
        // reused row shows nothing stale.
        if (requestModel == null) {
            view.setActionEnable(false);
            view.setActionText(null);
            view.setDesc(null);
        } else {
            int currentRestUserId = Integer.valueOf(CurrentSession.getCurrentRestUserId());
            // The user's own row hides the button and leaves the description untouched.
            if (currentRestUserId == requestModel.getProfile().getUser_id()) {
                view.hideActionButton();
            } else {
                switch (requestModel.getRequestType()) {
                    case none:
                        view.setActionEnable(true);
                        view.setActionText(R.string.str_contact_add);
                        break;
                    case pending:
                        // A pending request the current user sent shows a disabled "requested"
                        // label. One the user received shows an enabled "accept" label.
                        if (requestModel.getAsk_user_id() == CurrentSession.getCurrentRestUserId()) {
                            view.setActionEnable(false);
                            view.setActionText(R.string.str_contact_requested);
                        } else {
                            view.setActionEnable(true);
                            view.setActionText(R.string.str_contact_accept);
                        }
                        break;
                    case accepted:
                        view.setActionEnable(false);
                        view.setActionText(R.string.str_contact_added);
                        break;
                }
                view.setDesc(requestModel.getMessage());
            }
        }
    }

    @Override
    public MemberRequestModel getModel() {
        return (MemberRequestModel) super.getModel();
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_action:
                MemberRequestModel model = getModel();
                // Only two types act. A none request sends a buddy request to the row's user. A
                // pending request is accepted by its request id, but only when someone else asked.
                // Other types do nothing.
                switch (model.getRequestType()) {
                    case none:
                        MemberRequests.addBuddy(activity, contactsAdapter, model.getUser_id(), null, model);
                        break;
                    case pending:
                        if (model.getAsk_user_id() != CurrentSession.getCurrentRestUserId()) {
                            MemberRequests.acceptBuddy(activity, contactsAdapter, model.getId(), model);
                        }
                        break;
                }
                break;
            default:
                break;
        }
        // This runs after the button handling, so the parent still sees every click; it opens the
        // member detail only when the clicked view is the row.
        super.onClick(v);
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public boolean onLongClick(View v) {
        boolean result = false;
        switch (v.getId()) {
            case R.id.bmv_item:
                if (null != recyclerViewOnItemClickInterface) {
                    recyclerViewOnItemClickInterface.onRecyclerItemLongPress(getPosition(), getModel());
                }
                // Returning true consumes the long press even with no callback set, so Android
                // does not follow it with a normal click.
                result = true;
                break;
        }
        return result;
    }
}
