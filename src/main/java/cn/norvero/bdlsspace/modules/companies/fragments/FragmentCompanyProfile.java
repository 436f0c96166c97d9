/*
 * Loads one company by the id in the fragment arguments and fills the profile views from the
 * response. Each onResume shows a wait dialog and requests the full company. For that request tag,
 * onSuccess parses the response into company and calls updateViews, while onError hides the dialog
 * and shows the error. The main container stays hidden from findViews until updateViews runs, so a
 * failed or unparsable first load leaves the screen empty. Other tags and the JSONArray and String
 * callbacks are ignored.
 */
package cn.norvero.bdlsspace.modules.companies.fragments;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.companies.views.BuddiesGridView;
import cn.norvero.bdlsspace.modules.companies.views.CompanyProfileHeaderView;
import cn.norvero.bdlsspace.modules.profile.controllers.BasicInfoModelController;
import cn.norvero.bdlsspace.modules.profile.views.IconGridProfileProperty;
import cn.norvero.bdlsspace.modules.profile.views.ImageGridProfilePropertyView;
import cn.norvero.bdlsspace.modules.profile.views.TextProfileProperty;
import cn.norvero.bdlsspace.network.serverRequests.CompanyRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.VolleyUtils;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.BasicInfoModel;
import com.caltevan.models.CompaniesModel;
import com.caltevan.models.MemberModel;
import com.caltevan.models.PortfolioModel;
import com.caltevan.network.parsers.CompanyParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A company's profile: header with avatar, cover and address, then about, industries, members and
 * portfolio, each shown only when the company has it. The creator gets an edit button.
 */
@AnalystInstrumented
public class FragmentCompanyProfile extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key that makeArguments writes and onCreate reads.
     */
    public static final String COMPANY_ID = "company_id";

    /**
     * Stays -1 when no arguments or no id were given; onResume sends whatever value is here.
     */
    private int companyId = -1;
    /**
     * Null until a response parses; updateViews reads it directly, and isMyCompany checks it for
     * null first.
     */
    private CompaniesModel company;

    private View ll_main_container;
    private CompanyProfileHeaderView uphv_header;
    private TextProfileProperty tpp_about;
    private IconGridProfileProperty igpp_industries;
    private BuddiesGridView bgv_members;
    private ImageGridProfilePropertyView igpv_portfolio;
    private Button bt_edit;

    /**
     * Builds the bundle to set as this fragment's arguments; for example, makeArguments(42) holds
     * company_id = 42 for onCreate to read back.
     */
    public static Bundle makeArguments(int companyId) {
        Bundle args = new Bundle();
        args.putInt(COMPANY_ID, companyId);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read once per creation, and every later request uses the stored value.
        Bundle arguments = getArguments();
        if (arguments != null) {
            companyId = arguments.getInt(COMPANY_ID, -1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_profile;
    }

    @Override
    protected void findViews(View view) {
        ll_main_container = view.findViewById(R.id.ll_main_container);
        uphv_header = (CompanyProfileHeaderView) view.findViewById(R.id.uphv_header);
        tpp_about = (TextProfileProperty) view.findViewById(R.id.tpp_about);
        igpp_industries = (IconGridProfileProperty) view.findViewById(R.id.igpp_industries);
        bgv_members = (BuddiesGridView) view.findViewById(R.id.bgv_members);
        igpv_portfolio = (ImageGridProfilePropertyView) view.findViewById(R.id.igpv_portfolio);
        bt_edit = (Button) view.findViewById(R.id.bt_edit);
        // shown once the company has arrived
        ViewController.hideView(ll_main_container);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ViewController.setListener(bt_edit, this);
        uphv_header.enableCoverAndAvatarPreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.title_company_profile);
        // This runs on every resume, so coming back to the screen, for example from the edit
        // screen opened by bt_edit, loads the company again. The dialog is closed in onSuccess or
        // onError for this tag.
        showWaitDialog();
        CompanyRequests.getFullCompany(context, this, companyId);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    private boolean isMyCompany() {
        // The session id is turned into text and compared with equals, so user 7 matches a creator
        // id of "7" but not "07". A null company or creator id gives false.
        return company != null && String.valueOf(CurrentSession.getCurrentRestUserId()).equals(company.getCreator_id());
    }

    /**
     * Needs a non-null company, which onSuccess guarantees before calling. The header images are
     * requested by companyId, not taken from the company object.
     */
    private void updateViews() {
        uphv_header.setAvatar(companyId);
        uphv_header.setCover(companyId);
        uphv_header.setName(company.getName());
        uphv_header.setBuilding(company.getAddress());
        uphv_header.showMyCompanyBadge(isMyCompany(), company.getCreator_id());
        uphv_header.setBanned(company.isBanned());

        tpp_about.setPropertyIcon(R.drawable.ic_about_white);
        String about = company.getDescription();
        // Each section is shown or hidden explicitly, because a reload may follow an earlier load
        // that showed it. A null or empty description hides the about row.
        if (TextUtils.isEmpty(about)) {
            ViewController.hideView(tpp_about);
        } else {
            ViewController.showView(tpp_about);
            tpp_about.setValue(about);
        }

        List<BasicInfoModel> industries = company.getIndustiresList();
        if (industries == null || industries.isEmpty()) {
            ViewController.hideView(igpp_industries);
        } else {
            ViewController.showView(igpp_industries);
            igpp_industries.setData(BasicInfoModelController.convertToStringsList(industries));
        }

        List<MemberModel> members = company.getMemebersList();
        if (members == null || members.isEmpty()) {
            ViewController.hideView(bgv_members);
        } else {
            ViewController.showView(bgv_members);
            bgv_members.setBuddies(members);
        }

        List<PortfolioModel> portfolios = company.getPortfolioModelList();
        if (portfolios == null || portfolios.isEmpty()) {
            ViewController.hideView(igpv_portfolio);
        } else {
            ViewController.showView(igpv_portfolio);
            igpv_portfolio.setList(portfolios);
        }

        // Only the creator sees the edit button; for anyone else, or when there is no company or
        // creator id, it is hidden.
        if (isMyCompany()) {
            ViewController.showView(bt_edit);
        } else {
            ViewController.hideView(bt_edit);
        }
        // Shown last, after every section is set, so all the sections appear together.
        ViewController.showView(ll_main_container);
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls wrap the whole switch, so the trace records every click,
        // handled or not.
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.bt_edit:
                DetailActivityNoCollapsing.openWithFragment(context, FragmentEditCompany.class.getName(), null, true);
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void onSuccess(String tag, Object addData, JSONObject response) {
        // Only the full-company request is handled here, and its dialog is hidden whether or not
        // the response parses.
        if (CompanyRequests.TAG_GET_FULL_COMPANY.equals(tag)) {
            hideWaitDialog();
            company = CompanyParser.getParsedCompany(context, response);
            // A null parse skips updateViews, so the screen keeps what it showed before, which on
            // a first load means hidden.
            if (company != null) {
                updateViews();
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object addData, JSONArray response) {
    }

    @Override
    public void onSuccess(String tag, Object addData, String response) {
    }

    @Override
    public void onError(String tag, Object addData, int errorCode, VolleyError error) {
        // The base class sees every error first; only errors from this request close the dialog
        // and show a message.
        super.onError(tag, addData, errorCode, error);
        if (CompanyRequests.TAG_GET_FULL_COMPANY.equals(tag)) {
            hideWaitDialog();
            VolleyUtils.showVolleyErrorLogAndSnack(activity, parentView, error);
        }
    }
}
