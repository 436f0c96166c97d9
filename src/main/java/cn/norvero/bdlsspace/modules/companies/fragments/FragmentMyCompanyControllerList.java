/*
 * Shows the user's own companies, plus two widgets added at run time: an invitations box and a
 * banner that offers to create a company. The company list comes from one getAllMyCompanies
 * request, is cached through saveData and is reloaded by preloadLastKnownData. Invitations are
 * fetched on every resume and whenever message 173 arrives, and the TAG_GET_INVITATIONS response
 * decides whether the box and its count badge appear. Tapping the banner opens a dialog that sends
 * create_company, and its success reloads the list and hides the banner. Tapping the box clears
 * the stored invitation count and opens the invitations screen.
 */
package cn.norvero.bdlsspace.modules.companies.fragments;

import android.content.DialogInterface;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.companies.viewModels.BaseCompanyViewModel;
import cn.norvero.bdlsspace.modules.companies.viewModels.MyCompanyViewModel;
import cn.norvero.bdlsspace.network.serverRequests.CompanyInvitationRequests;
import cn.norvero.bdlsspace.network.serverRequests.CompanyRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.CompaniesModel;
import com.caltevan.models.CompanyInvitationModel;
import com.caltevan.network.parsers.CompanyParser;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentMyCompanyControllerList extends CompaniesBaseFragment implements View.OnClickListener {
    /**
     * Both run-time widgets are added here, and showNoCompanyUI and showInvitationsUI do nothing
     * while it is still null.
     */
    private LinearLayout widgets; // 用来放置invitations, no_company_created等
    /**
     * Inflated on first use, so it stays null until an invitations response lists at least one
     * invitation.
     */
    private RelativeLayout request_ui_container;
    /**
     * The badge is found inside request_ui_container, and the banner is inflated on its own by
     * showNoCompanyUI, so both can be null here.
     */
    private AppCompatTextView tv_company_invitations_count, tv_no_company_created_banner;

    public FragmentMyCompanyControllerList() { }

    @Override
    public void onResume() {
        super.onResume();
        // The box is hidden right after the request is sent, and it only comes back when
        // showInvitationsUI gets a non-empty list.
        CompanyInvitationRequests.getInvitations(context, this);
        ViewController.hideView(request_ui_container);
        setTitle(R.string.str_my_company);
    }

    @Override
    protected int getLayoutId(){
        return R.layout.fragment_my_companies_controller;
    }

    @Override
    protected void preloadLastKnownData() {
        // Shows the list saved by saveData before the network request returns.
        handleUpdateListResponse(companiesPreferences.getUserCompanyListResponse());
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        showWaitDialog();
        widgets = (LinearLayout) view.findViewById(R.id.widgets);
        ViewController.hideView(request_ui_container);
    }

    @Override
    protected int getEmptyListViewId() {
        // No empty-list view is used here, because an empty result is shown by the banner from
        // showNoCompanyUI.
        return -1;
    }

    @Override
    protected void handleUpdateListResponse(JSONArray response) {
        super.handleUpdateListResponse(response);
        // A null or zero-length response shows the banner, and any other response hides it, even
        // when the banner was never inflated.
        if(response == null || response.length() <= 0){
            showNoCompanyUI();
        }else{
            ViewController.hideView(tv_no_company_created_banner);
        }
    }

    private void showNoCompanyUI() {
        if(widgets != null){
            // The banner is inflated and added only once, and later calls just show it again. It
            // is inflated without a parent, so addView gives it LinearLayout default params, which
            // makes the cast below valid before the height is set.
            if(tv_no_company_created_banner == null){
                tv_no_company_created_banner = (AppCompatTextView) View.inflate(context, R.layout.layout_no_company_created, null);
                widgets.addView(tv_no_company_created_banner);
                ViewController.setListener(tv_no_company_created_banner, this);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_no_company_created_banner.getLayoutParams();
                params.height = (int) resources.getDimension(R.dimen.create_company_banner);
                tv_no_company_created_banner.setLayoutParams(params);
            }
            ViewController.showView(tv_no_company_created_banner);
        }
    }

    private void showInvitationsUI(List<CompanyInvitationModel> invitationsList) {
        if(invitationsList != null && widgets != null){
            int originalCount = invitationsList.size();
            // On first load an empty list returns here without inflating anything. An empty list
            // that follows earlier invitations instead hides the box that already exists.
            if(request_ui_container == null && originalCount <= 0) return;
            if(request_ui_container == null){
                request_ui_container = (RelativeLayout) View.inflate(context, R.layout.layout_company_invitaions, null);
                widgets.addView(request_ui_container);
                tv_company_invitations_count = (AppCompatTextView) request_ui_container.findViewById(R.id.tv_company_invitations_count);
                ViewController.setListener(request_ui_container, this);
            }
            if(originalCount <= 0){
                ViewController.hideView(request_ui_container);
            }else{
                ViewController.showView(request_ui_container);
                // For example, with three invitations of which one company is already in
                // reviewedCompanyInvitationsDB, the badge reads 2. If all three were reviewed, the
                // box still shows but the badge is hidden.
                int newInvitationsCount = processNewInvitations(invitationsList);
                if(newInvitationsCount > 0){
                    ViewController.setText(tv_company_invitations_count, String.valueOf(newInvitationsCount));
                    ViewController.showView(tv_company_invitations_count);
                }else{
                    ViewController.hideView(tv_company_invitations_count);
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            // This message code makes the invitations request run again.
            case 173:
                CompanyInvitationRequests.getInvitations(context, this);
                break;
        }
    }

    @Override
    public void onSuccess(String requestTag, Object cached, JSONArray response) {
        super.onSuccess(requestTag, cached, response);
        if("TAG_GET_INVITATIONS".equals(requestTag)){
            // Only this tag is handled here, and other JSONArray responses are left to the base
            // class.
            showInvitationsUI(CompanyParser.parsePendingInvitations(context, response));
        }
    }

    @Override
    public void onSuccess(String requestTag, Object cached, JSONObject response) {
        super.onSuccess(requestTag, cached, response);
        if("create_company".equals(requestTag)){
            // After a company is created, the full list is requested again so the new company
            // appears, and the banner and wait dialog are removed.
            requestData();
            ViewController.hideView(tv_no_company_created_banner);
            hideWaitDialog();
        }
    }

    @Override
    protected BaseCompanyViewModel makeViewModel(CompaniesModel model) {
        return new MyCompanyViewModel(activity, model);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The same listeners are set where the two views are inflated, because either view may
        // only be created after this runs.
        ViewController.setListener(tv_no_company_created_banner, this);
        ViewController.setListener(request_ui_container, this);
    }

    @Override
    protected void requestData() {
        // The whole list comes from one request at offset 0.
        CompanyRequests.getAllMyCompanies(context, this, "tag_get_items", 0);
    }

    @Override
    protected void loadMoreData() {
        // Paging ends at once, because there are no further pages to fetch.
        adapter.onLoadMoreComplete(null);
    }

    @Override
    protected void updateList(List<CompaniesModel> itemsList) {
        haveUserCreatedCompany(itemsList);
        super.updateList(itemsList);
    }

    /**
     * Returns true at the first company whose creator id equals the current user id as a string,
     * and false for a null or empty list.
     */
    private boolean haveUserCreatedCompany(List<CompaniesModel> itemsList) {
        boolean isCreator = false;
        if(itemsList != null){
            String currUserId = String.valueOf(CurrentSession.getCurrentRestUserId());
            for (CompaniesModel companiesModel : itemsList) {
                if(companiesModel.getCreator_id().equals(currUserId)){
                    isCreator = true;
                    break;
                }
            }
        }
        return isCreator;
    }

    @Override
    protected void saveData(JSONArray response) {
        // This is the cache that preloadLastKnownData reads on the next visit.
        companiesPreferences.saveUserCompanyListResponse(response);
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.request_ui_container:
                // The stored invitation count is cleared before the invitations screen opens.
                sandboxPreferences.resetCompanyInvitationCount();
                DetailActivityNoCollapsing.openWithFragment(context, CompanyInvitationsFragment.class.getName(), null, true);
                break;
            case R.id.tv_no_company_created_banner:
                showCreateCompanyDialog();
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    public void showCreateCompanyDialog(){
        View layout = inflater.inflate(R.layout.dialog_create_company, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
        dialog.setView(layout);
        final TextInputLayout til_company_name = (TextInputLayout) layout.findViewById(R.id.til_company_name);
        final AppCompatEditText et_company_name = (AppCompatEditText) layout.findViewById(R.id.et_company_name);
        dialog.setTitle(R.string.str_create_company);
        final DialogInterface.OnClickListener createListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String company_name = et_company_name.getText().toString();
                // An empty name swaps the hint for a warning and keeps the dialog open.
                if(TextUtils.isEmpty(company_name)){
                    et_company_name.setHint(R.string.str_empty_company_name_warning);
                    til_company_name.bringToFront();
                    til_company_name.invalidate();
                }else {
                    dispatchCreateCompanyRequest(company_name);
                    dialog.dismiss();
                }
            }
        };
        dialog.setPositiveButton(R.string.str_create, createListener);
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        // The positive button is replaced after show(), because the button exists only once the
        // dialog is shown. AlertDialog's own handler would dismiss the dialog even on an empty
        // name, while this one lets createListener decide.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    private void dispatchCreateCompanyRequest(String companyName) {
        // A wait dialog is shown only when a request is actually sent, and create_company success
        // in onSuccess hides it.
        if(!TextUtils.isEmpty(companyName)){
            showWaitDialog();
            CompanyRequests.createCompany(context, this, companyName);
        }
    }

    private int processNewInvitations(List<CompanyInvitationModel> invitationsList) {
        int newInvitations = 0;
        if(invitationsList != null){
            for (CompanyInvitationModel invitationModel : invitationsList) {
                CompaniesModel companiesModel = invitationModel.getCompany();
                // An invitation counts as new when it has a company whose id is not in
                // reviewedCompanyInvitationsDB, and invitations without a company are skipped.
                if(companiesModel != null && !reviewedCompanyInvitationsDB.exist(companiesModel.getId())){
                    newInvitations++;
                }
            }
        }
        return newInvitations;
    }
}
