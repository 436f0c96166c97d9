/*
 * Row for one company invitation, drawn with a ContactRequestView that shows the company name,
 * avatar, a fixed message and an action button. findViews caches the views and sets a company
 * placeholder avatar, setListeners routes the row click and the action button to onClick, and
 * updateView sets the text and enabled state of the button from the invitation status. A click on
 * the row opens the company profile; a click on the action button sends an accept request, but
 * only for a pending invitation. The adapter given to the constructor is handed on to that
 * request.
 */
package cn.norvero.bdlsspace.modules.companies.viewHolders;

import android.app.Activity;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.companies.adapters.CompanyInvitationAdapter;
import cn.norvero.bdlsspace.modules.companies.controllers.CompanyAvatarURLController;
import cn.norvero.bdlsspace.modules.companies.fragments.FragmentCompanyProfile;
import cn.norvero.bdlsspace.modules.members.views.ContactRequestView;
import cn.norvero.bdlsspace.network.serverRequests.CompanyInvitationRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseViewHolder;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.CompaniesModel;
import com.caltevan.models.CompanyInvitationModel;

@AnalystInstrumented
public class CompanyInvitationViewHolder extends BaseViewHolder<CompanyInvitationModel>
        implements View.OnClickListener, View.OnLongClickListener {

    private ContactRequestView bmv_item;
    private View v_divider;

    private Activity activity;
    private CompanyInvitationAdapter adapter;

    public CompanyInvitationViewHolder(View itemView, Activity activity, CompanyInvitationAdapter adapter) {
        super(itemView, activity);
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    protected void findViews(View itemView) {
        super.findViews(itemView);
        bmv_item = (ContactRequestView) itemView.findViewById(R.id.bmv_item);
        // 将默认头像设置为公司头像
        bmv_item.setDefaultImageResId(R.drawable.ic_default_company_avatar);
        // The divider is shown or hidden from this row's adapter position on every bind.
        v_divider = itemView.findViewById(R.id.v_divider);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Both the row and its action button report to this holder, and onClick tells them apart
        // by view id (bmv_item versus btn_action).
        ViewController.setListener(bmv_item, this);
        bmv_item.setActionOnClickListener(this);
        bmv_item.setOnLongClickListener(this);
    }

    @Override
    public void updateView() {
        super.updateView();

        // 显示或者隐藏分割线
        if (getAdapterPosition() > 0) {
            // Every row except the first gets a divider above it; getAdapterPosition returns -1
            // when the holder is not bound, and that also hides it.
            ViewController.showView(v_divider);
        } else {
            ViewController.hideView(v_divider);
        }

        CompanyInvitationModel companyInvitationModel = getModel();
        // With a null model the views keep whatever the previous binding left in them.
        if (companyInvitationModel != null) {
            // 公司实例
            CompaniesModel companiesModel = companyInvitationModel.getCompany();
            // getCompany is dereferenced directly, so each invitation model is expected to carry
            // its company.
            bmv_item.setName(companiesModel.getName());
            bmv_item.setUserAvatarUrl(CompanyAvatarURLController.largeUrl(companiesModel.getId()));

            // 使用Accepted来标记接收状态
            if (companyInvitationModel.getStatus().equals(CompanyInvitationAdapter.STATUS_ACCEPTED)) {
                // An accepted invitation shows "accepted" on a disabled button; any status other
                // than accepted or pending leaves the button text and enabled state as they were
                // last set.
                bmv_item.setActionText(R.string.str_accepted);
                bmv_item.setActionEnable(false);
            } else if (companyInvitationModel.getStatus().equals(CompanyInvitationAdapter.STATUS_PENDING)) {
                // 使用Pending来标记待接收状态
                bmv_item.setActionText(R.string.str_accept);
                bmv_item.setActionEnable(true);
            }
            // The description is the same string resource for every invitation.
            bmv_item.setDesc(R.string.str_company_invitaion_message);
        }
    }

    @Override
    public void onClick(View view) {
        // Enter and exit tracing bracket every click; each path through the switch falls through
        // to the exit call.
        EventTraceAnalyst.onClickEventEnter(view, this);

        switch (view.getId()) {
            case R.id.bmv_item: {
                // 打开公司资料
                DetailActivityNoCollapsing.openWithFragment(activity,
                        FragmentCompanyProfile.class.getName(),
                        FragmentCompanyProfile.makeArguments(getModel().getCompany().getId()), true);
                break;
            }
            // Action button inside the ContactRequestView, wired through setActionOnClickListener.
            case R.id.btn_action: {
                // 接受公司邀请
                CompanyInvitationModel companyInvitationModel = getModel();
                // The status is checked again here, so a click on an invitation that is no longer
                // pending sends no request.
                if (companyInvitationModel != null && companyInvitationModel.getStatus()
                                                                            .equals(CompanyInvitationAdapter.STATUS_PENDING)) {
                    CompanyInvitationRequests.acceptInvitation(activity, adapter, companyInvitationModel);
                }
                break;
            }
        }

        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves long presses unconsumed, so they have no effect here.
        return false;
    }
}
