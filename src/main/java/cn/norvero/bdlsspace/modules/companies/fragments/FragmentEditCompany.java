/*
 * Lets the user edit their own company's profile: the text fields, the building, the avatar and
 * background images, the portfolio and the members. On resume, the company cached in
 * SandboxPreferences fills the views and a full-company request is sent. The JSONObject reply is
 * saved back and refills the form. Text typed before leaving is captured in onPause, so that
 * populateUI prefers it over the company's values. The flags isPortfolio and isBackgroundPic are
 * set before the picture picker opens and steer both the upload and its completion.
 * pendingProcesses stops a successful save from closing the screen mid-upload. Replies are routed
 * by tag.
 */
package cn.norvero.bdlsspace.modules.companies.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.MembersInterface;
import cn.norvero.bdlsspace.callbacks.PortfolioDeleteInterface;
import cn.norvero.bdlsspace.controllers.CompanyBackgroundController;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentBuildingSelector;
import cn.norvero.bdlsspace.modules.companies.controllers.CompanyAvatarURLController;
import cn.norvero.bdlsspace.modules.companies.views.EditIndustriesGridView;
import cn.norvero.bdlsspace.modules.media.fragments.FragmentMedia;
import cn.norvero.bdlsspace.modules.members.fragments.FragmentAddMember;
import cn.norvero.bdlsspace.modules.members.views.EditMembersGridView;
import cn.norvero.bdlsspace.modules.profile.views.EditPortfolioGridView;
import cn.norvero.bdlsspace.modules.profile.views.EditProfilePropertyTextView;
import cn.norvero.bdlsspace.modules.profile.views.EditableInfoView;
import cn.norvero.bdlsspace.modules.profile.views.TextViewInfoView;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.CompanyRequests;
import cn.norvero.bdlsspace.network.serverRequests.MemberRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.akario.controller.FileModelController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.controller.contentdata.FileContentDataController;
import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.contentdata.FileContentData;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.BuildingModel;
import com.caltevan.models.CompaniesModel;
import com.caltevan.models.MemberModel;
import com.caltevan.models.PortfolioModel;
import com.caltevan.network.parsers.CompanyParser;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.SandboxPreferences;
import com.caltevan.utils.StringUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentEditCompany extends FragmentMedia implements View.OnClickListener, PortfolioDeleteInterface, MembersInterface {

    /**
     * Building chosen in the building selector; while null, the company's saved building is shown
     * and no building id is sent with Save.
     */
    private BuildingModel currentBuildingModel;
    private EditIndustriesGridView ep_industires;
    /**
     * Together with isPortfolio, this picks the target of addNewFileAttachment and
     * onUploadFinished: portfolio is checked first, then background, and otherwise the avatar.
     */
    private boolean isBackgroundPic;
    private EditableInfoView biv_name;
    private TextViewInfoView biv_building;
    private EditableInfoView biv_phone;
    private EditableInfoView biv_fax;
    private EditableInfoView biv_address;
    private EditableInfoView biv_email;
    private EditPortfolioGridView ep_portfolio;
    private EditProfilePropertyTextView ep_about;
    private EditableInfoView biv_website;
    private EditMembersGridView emgv_members;
    private SandboxPreferences sandboxPreferences;
    private CompaniesModel company;
    /**
     * Draft fields about, address, email, fax, name and phone stay null until the first onPause;
     * while null, populateUI shows the company's value, and after that any string replaces it.
     */
    private String about = null;
    private String address = null;
    private String email = null;
    private String fax = null;
    /**
     * Opens the industry selection screen from the industries grid's add button.
     */
    private View.OnClickListener industriesListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            EventTraceAnalyst.onClickEventEnter(view, this);
            DetailActivityNoCollapsing.openWithFragment(context, FragmentSelectIndustries.class.getName(), null, true);
            EventTraceAnalyst.onClickEventExit();
        }
    };
    private boolean isPortfolio = false;
    private String name = null;
    private ImageView iv_header;
    /**
     * Set when a picture pick starts; while true, a successful edit_company reply does not pop the
     * screen. Save and onUploadFinished reset it.
     */
    private boolean pendingProcesses = false;
    private String phone = null;
    private CircleImageView civ_user_image;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_company;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Preferences are scoped to the logged-in user's username, so the cached company belongs
        // to that account.
        sandboxPreferences = SandboxPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());

    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.str_edit_company);
        // The cached copy is shown at once, and the getFullCompany reply refreshes it later;
        // getMyCompanyId reads this field, so it must be assigned before the request.
        company = sandboxPreferences.getMyCompany(getActivity());
        populateUI(company);
        CompanyRequests.getFullCompany(context, this, getMyCompanyId());
        if (CurrentSession.isInvitationsSuccess()) {
            SnackUtils.showSnackToast(parentView, R.string.str_invitation_success, true);
            // Cleared straight after showing, so the invitation snack appears only once.
            CurrentSession.setInvitationsSuccess(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Snapshots the typed text so that coming back from another screen restores it in
        // populateUI; website is not captured and is always reset from the company.
        this.name = biv_name == null ? "" : biv_name.getEditText().getText().toString();
        this.phone = biv_phone == null ? "" : biv_phone.getEditText().getText().toString();
        this.fax = biv_fax == null ? "" : biv_fax.getEditText().getText().toString();
        this.address = biv_address == null ? "" : biv_address.getEditText().getText().toString();
        this.email = biv_email == null ? "" : biv_email.getEditText().getText().toString();
        this.about = ep_about == null ? "" : ep_about.getEditText().getText().toString();
    }

    private int getMyCompanyId() {
        // Returns -1 when no company is cached, and that value is still passed to requests
        // unchanged.
        return company == null ? -1 : company.getId();
    }

    @Override
    protected void findViews(View view) {
        iv_header = (ImageView) rootView.findViewById(R.id.iv_header);
        civ_user_image = (CircleImageView) rootView.findViewById(R.id.civ_user_image);
        biv_name = (EditableInfoView) rootView.findViewById(R.id.biv_name);
        biv_phone = (EditableInfoView) rootView.findViewById(R.id.biv_phone);
        // The fax field is bound to the landline view id.
        biv_fax = (EditableInfoView) rootView.findViewById(R.id.biv_landline);
        biv_building = (TextViewInfoView) rootView.findViewById(R.id.biv_building);
        biv_website = (EditableInfoView) rootView.findViewById(R.id.biv_website);
        biv_email = (EditableInfoView) rootView.findViewById(R.id.biv_email);
        biv_address = (EditableInfoView) rootView.findViewById(R.id.biv_address);
        ep_about = (EditProfilePropertyTextView) rootView.findViewById(R.id.ep_about);
        ep_industires = (EditIndustriesGridView) rootView.findViewById(R.id.ep_industires);
        ep_portfolio = (EditPortfolioGridView) rootView.findViewById(R.id.ep_portfolio);
        emgv_members = (EditMembersGridView) rootView.findViewById(R.id.emgv_members);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save is consumed here; every other item is left to the superclass.
        boolean value = true;
        switch (item.getItemId()) {

            case R.id.action_save:
                // Cleared so that the edit_company success reply closes the screen.
                pendingProcesses = false;
                sendModificationRequest();
                break;

            default:
                value = super.onOptionsItemSelected(item);
                break;
        }
        return value;
    }

    private void sendModificationRequest() {
        String name = biv_name.getValue();
        String phone = biv_phone.getValue();
        String fax = biv_fax.getValue();
        String address = biv_address.getValue();
        String email = biv_email.getValue();
        String website = biv_website.getValue();
        // The about text is read with getText, while the other fields use getValue.
        String about = ep_about.getText();

        // Nothing is sent and the screen simply closes only when every field is empty and no
        // building was picked. If even one field is filled, for example only the phone, all the
        // values are sent, empty ones included.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(fax) && TextUtils.isEmpty(address) && TextUtils.isEmpty(email)
                && TextUtils.isEmpty(website) && TextUtils.isEmpty(about) && currentBuildingModel == null) {
            activity.onBackPressed();
            return;
        }

        CompanyRequests.editCompany(context, this, getMyCompanyId(), name, phone, fax, getCurrnetBuildingModelId(), address, email, website, about, null, null,
                null, null);
    }

    protected String getCurrnetBuildingModelId() {
        // Converts the picked building's id to a string for the request, or returns null when none
        // was picked.
        return currentBuildingModel == null ? null : StringUtil.convertIntToString(currentBuildingModel.getId());
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Building, avatar and header clicks go to onClick; portfolio add/delete and member
        // actions come back through the interface methods below.
        ViewController.setListener(biv_building, this);
        ViewController.setListener(civ_user_image, this);
        ViewController.setListener(iv_header, this);
        ep_industires.setAddClickListener(industriesListener);
        ep_portfolio.setPortfolioDeleteInterface(this);
        emgv_members.setMembersInterface(this);

    }

    @Override
    public void onClick(View view) {
        // Each path calls onClickEventExit exactly once: the avatar case calls it and returns, and
        // the others reach the call at the end.
        EventTraceAnalyst.onClickEventEnter(view, this);
        switch (view.getId()) {

            case R.id.biv_building:
                // request code 3: building selection
                DetailActivityNoCollapsing.openWithFragmentForResult(this, activity, 3, FragmentBuildingSelector.class.getName(),
                        FragmentBuildingSelector.makeArguments(), true);

                break;
            case R.id.iv_header:
                // These flags send the picked file to the background upload in
                // addNewFileAttachment.
                this.isBackgroundPic = true;
                this.isPortfolio = false;
                pendingProcesses = true;
                pictureSourcePickerDialog().show();
                break;
            case R.id.civ_user_image:
                this.isBackgroundPic = false;
                this.isPortfolio = false;
                pendingProcesses = true;
                pictureSourcePickerDialog().show();
                EventTraceAnalyst.onClickEventExit();
                return;
            default:
                break;

        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    protected void addNewFileAttachment(String filePath, String mediaType) {
        if (isPortfolio) {
            int imageType = FileModelController.getMediaFileType(filePath);
            // only images are accepted as portfolio items
            if (imageType == 1) {
                showWaitDialog();
                // For portfolio files the company id goes in the numeric argument; the background
                // and avatar uploads pass 0 there and the id as a string instead.
                sendFile(filePath, mediaType, "generic", getMyCompanyId(), null, "background");

            }
        } else if (isBackgroundPic) {
            showWaitDialog();
            sendFile(filePath, mediaType, "company", 0, getMyCompanyId() + "",
                    "background");
        } else {
            showWaitDialog();
            sendFile(filePath, mediaType, "company", 0, getMyCompanyId() + "",
                    "avatar");
        }
    }

    @Override
    protected void handleMediaUploadProgress(FileModel fileModel) {
    }

    @Override
    protected void onUploadFailed(String errorMessage, FileModel fileModel) {
        super.onUploadFailed(errorMessage, fileModel);
        // Only the wait dialog is hidden; the flags stay as they were set before the pick.
        hideWaitDialog();
    }

    @Override
    protected void onUploadFinished(FileModel fileModel) {
        // Image uploads refresh the cache entry at the company's large URL before reloading it, so
        // the new picture replaces the old cached one.
        hideWaitDialog();
        if (isPortfolio) {
            // Cleared before addPortfolio so that the next pick, made without the flag, goes to
            // background or avatar.
            isPortfolio = false;
            addPortfolio(fileModel);
            pendingProcesses = false;
            return;
        }
        if (isBackgroundPic) {
            ImageController.refreshImageCache(getActivity(), CompanyBackgroundController.largeUrl(getMyCompanyId()));
            ImageController.setImageThumbnail(getActivity(), iv_header, CompanyBackgroundController.largeUrl(getMyCompanyId()),
                    R.drawable.ic_default_company_background);

            pendingProcesses = false;
        }

        else {
            ImageController.refreshImageCache(getActivity(), CompanyAvatarURLController.largeUrl(getMyCompanyId()));
            ImageController.setImageThumbnail(getActivity(), civ_user_image, CompanyAvatarURLController.largeUrl(getMyCompanyId()), R.color.dark_gray);

            pendingProcesses = false;
        }
    }

    /**
     * Wraps the uploaded file as one picture portfolio entry, with a base64 preview built from the
     * local file, and posts it; the reply comes back under tag add_company_porfolio.
     */
    private void addPortfolio(FileModel fileModel) {

        String filePath = fileModel.getFilePath();
        String mediaType = fileModel.getMediaType();
        String previewBase64 = FileContentDataController.getPreviewBase64(filePath, mediaType);
        FileContentData fileContentData = new FileContentData(null, null, previewBase64, fileModel.getDownloadUrl(), mediaType, false, filePath,
                fileModel.getFileName(), fileModel.getFileSize(), 0, null, null, null);
        PortfolioModel portfolioModel = new PortfolioModel();
        portfolioModel.setContent(fileContentData);
        portfolioModel.setAttachment_type("picture");
        portfolioModel.setFile_name(fileContentData.getFilename());
        portfolioModel.setSize(fileContentData.getSize());
        List<PortfolioModel> portFolioList = new ArrayList<PortfolioModel>();
        portFolioList.add(portfolioModel);
        CompanyRequests.addCompanyPortfolio(activity, this, portFolioList, getMyCompanyId());
    }

    @Override
    public void onDeletePortfolio(PortfolioModel portfolioModel) {
        // Null entries are ignored; the reply comes back as remove_company_portfolio.
        if (portfolioModel != null) {
            showWaitDialog();
            CompanyRequests.removePortfolio(activity, this, portfolioModel, getMyCompanyId());
        }

    }

    @Override
    public void onAddNewPortfolio(boolean isFirst) {
        // Only the isFirst case opens the picker; otherwise nothing happens.
        if (isFirst) {
            isPortfolio = true;
            pendingProcesses = true;
            pictureSourcePickerDialog().show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 is handled here; the superclass has already seen every code.
        switch (requestCode) {
            case 3: {
                // result code 4: a building was selected
                if (resultCode == 4) {
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // The pick is stored and the label refreshed; it is sent with the next
                            // Save.
                            currentBuildingModel = (BuildingModel) extras.getSerializable("buildings");
                            refreshBuildingViews();

                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Shows the picked building, or else the company's building name, or "" when the company has
     * none; with neither a pick nor a company, the label is left unchanged.
     */
    private void refreshBuildingViews() {
        if (biv_building == null) {
            return;
        }
        if (currentBuildingModel == null && company != null) {
            biv_building.setValue(company.getBuildingModel() == null ? "" : company.getBuildingModel().getName());
        } else if (currentBuildingModel != null) {
            biv_building.setValue(currentBuildingModel.getName());
        }
    }

    @Override
    protected void audioRecordTaskFinished() {

    }

    /**
     * A null company leaves the views untouched. The image URLs use the id of the company field,
     * not of this parameter. Website, industries, portfolio and members always come from the
     * parameter.
     */
    private void populateUI(CompaniesModel company) {
        if (company == null) {
            return;
        }
        ImageController.setImageThumbnail(getActivity(), civ_user_image, CompanyAvatarURLController.largeUrl(getMyCompanyId()), R.drawable.ic_default_company_avatar);
        refreshBuildingViews();

        ImageController.setImageThumbnail(getActivity(), iv_header, CompanyBackgroundController.largeUrl(getMyCompanyId()),
                R.drawable.ic_default_company_background);


        if (this.name == null) {
            biv_name.setValue(company.getName());
        } else {
            biv_name.setValue(name);
        }
        if (this.phone == null) {
            biv_phone.setValue(company.getPhone());
        } else {
            biv_phone.setValue(this.phone);
        }
        if (this.fax == null) {
            biv_fax.setValue(company.getFax());
        } else {
            biv_fax.setValue(fax);
        }
        if (this.address == null) {
            biv_address.setValue(company.getAddress());
        } else {
            biv_address.setValue(address);
        }
        if (this.email == null) {
            biv_email.setValue(company.getEmail());
        } else {
            biv_email.setValue(email);
        }

        if (this.about == null) {
            ep_about.setValue(company.getDescription());
        } else {
            ep_about.setValue(about);
        }
        ep_industires.setHobbies(company.getIndustiresList());
        ep_industires.setCompany_id(getMyCompanyId());
        biv_website.setValue(company.getWebsite());
        ep_portfolio.updatePortfolioList(company.getPortfolioModelList());
        emgv_members.setMembers(company.getMemebersList());
    }

    @Override
    public void onSuccess(String tag, Object parsedResult, JSONArray response) {
        // After edit_company, the screen closes only when no picture action is pending.
        if ("edit_company".equals(tag)) {
            if (!pendingProcesses) {
                activity.onBackPressed();
            }
        } else if ("add_company_porfolio".equals(tag)) {
            hideWaitDialog();
            // New portfolio items are appended to the cached list, or become the list when it is
            // absent. They are shown, and then the full company is requested again to resync.
            List<PortfolioModel> existingPortfolios = company.getPortfolioModelList();
            List<PortfolioModel> addedPortfolios = (List<PortfolioModel>) parsedResult;
            if (existingPortfolios != null) {
                existingPortfolios.addAll(addedPortfolios);
            } else {
                company.setPortfolioModelList(addedPortfolios);
                existingPortfolios = company.getPortfolioModelList();
            }
            ep_portfolio.updatePortfolioList(existingPortfolios);
            CompanyRequests.getFullCompany(context, this, getMyCompanyId());
        } else if ("remove_company_portfolio".equals(tag)) {
            hideWaitDialog();
            Collection<PortfolioModel> removedPortfolios = (Collection<PortfolioModel>) parsedResult;
            // Each removed id is dropped from the cached company and from the grid, and the
            // company is saved to memory after each one.
            for (PortfolioModel portfolioModel : removedPortfolios) {
                company.deletePortfolio(portfolioModel.getId());
                ep_portfolio.deletePortfolio(portfolioModel.getId());
                sandboxPreferences.saveMyCompanyToMemory(company);
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object parsedResult, JSONObject response) {
        if ("get_full_company".equals(tag)) {
            // The raw response becomes the cached company, and a separately parsed model is used
            // to refill the views.
            CompaniesModel tempCompaniesModel = CompanyParser.getParsedCompany(context, response);
            company = sandboxPreferences.saveMyCompany(getActivity(), response);
            populateUI(tempCompaniesModel);
        } else if ("delete_member".equals(tag)) {
            emgv_members.deleteMember((MemberModel) parsedResult);

        }
    }

    @Override
    public void onSuccess(String tag, Object parsedResult, String response) {

    }

    @Override
    public void onDeleteMember(MemberModel memberModel) {
        // The member is removed from the grid only when the delete_member reply arrives.
        MemberRequests.deleteMemeber(context, this, getMyCompanyId(), memberModel);

    }

    @Override
    public void onAddMember(MemberModel memberModel) {

    }

    @Override
    public void onAddMember(boolean isFirst) {
        // A banned company gets a message dialog instead of the add-member screen; a null company
        // is let through.
        if (company != null && company.isBanned()) {
            showMessageDialog(context, "Your company has been banned . You cannot invite others to your company until the ban has been lifted.");
        } else {
            DetailActivityNoCollapsing.openWithFragment(context, FragmentAddMember.class.getName(), null, true);
        }
    }

}
