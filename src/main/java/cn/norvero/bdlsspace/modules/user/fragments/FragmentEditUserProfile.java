/*
 * Screen where the signed-in user edits their own profile. On resume it fills the widgets from the
 * cached profile in SandboxPreferences, then asks the server for the full profile and fills them
 * again when "retrieve_full_profile" succeeds. Values typed before a pause are kept in fields and
 * take priority over the profile when repopulating. Saving, the back-press save dialog and company
 * selection all go through sendModificationRequest, and a "modify_profile" success closes the
 * screen only when saveClick or savingBeforeGoingBack is set. Portfolio images are re-encoded in
 * AddNewPortfolio, uploaded, and then registered through PortfolioRequests, while avatar and cover
 * uploads invalidate the cached images.
 */
package cn.norvero.bdlsspace.modules.user.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.callbacks.EditListInterface;
import cn.norvero.bdlsspace.callbacks.PortfolioDeleteInterface;
import cn.norvero.bdlsspace.controllers.MemberBackgroundController;
import cn.norvero.bdlsspace.modules.companies.fragments.FragmentSelectCompany;
import cn.norvero.bdlsspace.modules.profile.fragments.BaseEditorFragment;
import cn.norvero.bdlsspace.modules.profile.views.EditPortfolioGridView;
import cn.norvero.bdlsspace.modules.profile.views.EditProfilePropertyListView;
import cn.norvero.bdlsspace.modules.profile.views.EditProfilePropertyTextView;
import cn.norvero.bdlsspace.modules.user.views.EditHobbiesGridView;
import cn.norvero.bdlsspace.modules.user.views.EditSkillsGridView;
import cn.norvero.bdlsspace.network.LoginController;
import cn.norvero.bdlsspace.network.serverRequests.EducationRequests;
import cn.norvero.bdlsspace.network.serverRequests.ExperienceRequests;
import cn.norvero.bdlsspace.network.serverRequests.PortfolioRequests;
import cn.norvero.bdlsspace.network.serverRequests.UserProfileRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.utils.ParseUtils;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.controller.FileModelController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.controller.contentdata.FileContentDataController;
import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.contentdata.FileContentData;
import com.caltevan.akario.model.contentdata.GenderType;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.BuildingModel;
import com.caltevan.models.CompaniesModel;
import com.caltevan.models.PortfolioModel;
import com.caltevan.models.ProfileInfoDetailModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.network.parsers.UserProfileParser;
import com.caltevan.network.volley.BstXMPPApp;
import com.caltevan.utils.BitmapUtils;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.MLog;
import com.caltevan.utils.MemberAvatarController;
import com.caltevan.utils.SandboxPreferences;
import com.caltevan.utils.StringUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentEditUserProfile extends BaseEditorFragment implements PortfolioDeleteInterface {
    private EditSkillsGridView ep_skills;
    /**
     * Snapshot fields filled by checkIfValuesChanged; null means no snapshot has been taken yet,
     * so populateWithExistingInfo falls back to the profile's own value.
     */
    private String about = null;
    private String gender, date, mobile, userName, occupation, email, skills;
    private EditHobbiesGridView ep_hobbies;
    private SandboxPreferences sandboxPreferences;
    private EditProfilePropertyTextView ep_about;
    private EditProfilePropertyListView ep_experience;
    private EditProfilePropertyListView ep_education;
    private EditPortfolioGridView ep_portfolio;
    /**
     * Profile shown on screen: the cached copy on resume, replaced by the parsed server response
     * when the full profile arrives.
     */
    private UserProfileModel profile;
    /**
     * Company picked in FragmentSelectCompany during this session; when set, it overrides the
     * profile's company and its id is sent with the modification request.
     */
    private CompaniesModel selectCompaniesModel;
    /**
     * Tap on an education entry opens it for update, and a long press asks to delete it; the label
     * string passed here later decides which delete request is sent.
     */
    private EditListInterface educationInterface = new EditListInterface() {
        @Override
        public void onProfileInfoDetailClick(ProfileInfoDetailModel model) {
            goToTimeEditInfoFragment(model, getString(R.string.str_update_education));
        }

        @Override
        public void onProfileInfoLongClick(ProfileInfoDetailModel model) {
            showDeleteDialog(model, getString(R.string.label_education));
        }
    };
    /**
     * Add button for education opens the time-info editor with no model, which means a new entry.
     */
    private View.OnClickListener educationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTraceAnalyst.onClickEventEnter(v, this);
            goToTimeEditInfoFragment(null, getString(R.string.str_add_education));
            EventTraceAnalyst.onClickEventExit();
        }
    };
    /**
     * Same as the education callbacks, but the experience label routes deletes to
     * ExperienceRequests.
     */
    private EditListInterface experienceInterface = new EditListInterface() {
        @Override
        public void onProfileInfoDetailClick(ProfileInfoDetailModel model) {
            goToTimeEditInfoFragment(model, getString(R.string.str_update_experince));
        }

        @Override
        public void onProfileInfoLongClick(ProfileInfoDetailModel model) {
            showDeleteDialog(model, getString(R.string.label_experience));
        }
    };
    private View.OnClickListener experienceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTraceAnalyst.onClickEventEnter(v, this);
            goToTimeEditInfoFragment(null, getString(R.string.str_add_experince));
            EventTraceAnalyst.onClickEventExit();
        }
    };
    private View.OnClickListener hobbiesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTraceAnalyst.onClickEventEnter(v, this);
            DetailActivityNoCollapsing.openWithFragment(activity, FragmentHobbies.class.getName(), null, true);
            EventTraceAnalyst.onClickEventExit();
        }
    };
    /**
     * True between choosing to add a portfolio item and the end of its upload, so
     * addNewFileAttachment and onUploadFinished take the portfolio path instead of the avatar or
     * cover path.
     */
    private boolean isPortfolio = false;
    /**
     * Once false, checkIfValuesChanged stops comparing and clears pendingProcesses, so a later
     * back press goes through without asking to save.
     */
    private boolean reCheckVariables = true;
    /**
     * Set by the Save menu item so that the next "modify_profile" success closes the screen;
     * onError clears it again.
     */
    private boolean saveClick = false;
    /**
     * Set while the save-changes dialog is in use; it also lets a "modify_profile" success close
     * the screen.
     */
    private boolean savingBeforeGoingBack = false;
    private View.OnClickListener skillsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTraceAnalyst.onClickEventEnter(v, this);
            ep_skills.showAddSkillDialog();
            EventTraceAnalyst.onClickEventExit();
        }
    };

    /**
     * Takes a snapshot on every pause, for example before a sub-screen opens, so the typed values
     * survive the repopulation in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        checkIfValuesChanged();
    }

    /**
     * Reads the eight editable values into the snapshot fields and sets pendingProcesses when any
     * of them differs from the profile. Example: name "Ann" typed over a stored "Anna" makes
     * pendingProcesses true. With no profile loaded it is always false.
     */
    private void checkIfValuesChanged() {
        if (reCheckVariables) {
            userName = biv_name.getEditText().getText().toString();
            occupation = biv_occupation.getEditText().getText().toString();
            gender = biv_gender.getGenderValue();
            date = biv_dob.getValue();
            mobile = biv_mobile.getEditText().getText().toString();
            email = biv_email.getEditText().getText().toString();
            about = ep_about.getEditText().getText().toString();
            skills = ep_skills.getSkills();
            pendingProcesses = profile != null && (!userName.equals(profile.getName()) || !occupation.equals(profile.getJob_title())
                    || !gender.equals(profile.getGender()) || !date.equals(profile.getDate_of_birth())
                    || !mobile.equals(profile.getPhone()) || !email.equals(profile.getEmail())
                    || !about.equals(profile.getAbout_me()) || !skills.equals(profile.getSkills()));
        } else {
            // After a save or a back-press decision nothing counts as pending, and the snapshot is
            // no longer refreshed.
            pendingProcesses = false;
        }
    }

    protected int getLayoutId() {
        return R.layout.fragment_edit_user_profile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sandboxPreferences = SandboxPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
    }

    /**
     * Shows the cached profile at once, then requests the full profile; the server result reaches
     * onSuccess(JSONObject) and fills the views a second time.
     */
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.title_edit_user_profile);
        profile = sandboxPreferences.getProfileById(context,
                String.valueOf(CurrentSession.getCurrentRestUserId()));
        populateWithExistingInfo(profile);
        UserProfileRequests.retrieveFullProfile(context, this, userId);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        ep_about = (EditProfilePropertyTextView) rootView.findViewById(R.id.ep_about);
        ep_skills = (EditSkillsGridView) rootView.findViewById(R.id.ep_skills);
        ep_hobbies = (EditHobbiesGridView) rootView.findViewById(R.id.ep_hobbies);
        ep_experience = (EditProfilePropertyListView) rootView.findViewById(R.id.ep_experience);
        ep_education = (EditProfilePropertyListView) rootView.findViewById(R.id.ep_education);
        ep_portfolio = (EditPortfolioGridView) rootView.findViewById(R.id.ep_portfolio);
        // The company row is made visible for this screen; tapping it is handled in onClick.
        ViewController.showView(biv_company);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ep_skills.setAddClickListener(skillsListener);
        ep_hobbies.setAddClickListener(hobbiesListener);
        ep_experience.setAddClickListener(experienceListener);
        ep_education.setAddClickListener(educationListener);
        ep_portfolio.setPortfolioDeleteInterface(this);

        ep_experience.setInterface(experienceInterface);
        ep_education.setInterface(educationInterface);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response = true;
        switch (item.getItemId()) {
            // Runs with isBackPressed false, so the phone and email checks in
            // sendModificationRequest apply and can stop the save with an error dialog.
            case R.id.action_save:
                saveClick = true;
                sendModificationRequest(false);

                break;
            default:
                response = super.onOptionsItemSelected(item);
                break;
        }
        return response;
    }

    /**
     * Handles results that arrive as JSON arrays; the tag names the request, and object carries
     * the models that were sent or removed.
     */
    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {
        if ("modify_profile".equals(tag)) {
            // Only a save started from the menu or the save-changes dialog closes the screen.
            // Clearing reCheckVariables first makes the back press find nothing pending, so the
            // dialog does not appear again.
            if (saveClick || savingBeforeGoingBack) {
                pendingProcesses = false;
                reCheckVariables = false;
                savingBeforeGoingBack = false;
                activity.onBackPressed();
            }
        } else if ("submit_portfolio".equals(tag)) {
            // Adds the new portfolio models to the profile's list, or makes them the list when it
            // is null, then refetches the full profile so every view is rebuilt from the server
            // copy.
            List<PortfolioModel> items = profile.getPortfoliosList();
            List<PortfolioModel> newItems = (List<PortfolioModel>) object;
            if (items != null) {
                items.addAll(newItems);
            } else {
                profile.setPortfoliosList(newItems);
            }
            ep_portfolio.updatePortfolioList(profile.getPortfoliosList());
            UserProfileRequests.retrieveFullProfile(context, this, userId);
        } else if ("remove_portfolio".equals(tag)) {
            // Removes each deleted item by id from both the grid and the profile, then writes the
            // profile back to the cache.
            for (PortfolioModel model : (Collection<PortfolioModel>) object) {
                int removeId = model.getId();
                ep_portfolio.deletePortfolio(removeId);
                profile.removePortfolios(removeId);
            }
            sandboxPreferences.saveUserProfile(profile);

        } else if ("remove_education".equals(tag)) {
            // removeAll drops the entries that are equal to the deleted models, and the remaining
            // list is shown again.
            List<ProfileInfoDetailModel> oldEducations = profile.getEducationsList();
            oldEducations.removeAll((List<ProfileInfoDetailModel>) object);
            ep_education.setList(oldEducations);
        } else if ("remove_experience".equals(tag)) {
            List<ProfileInfoDetailModel> oldExperiences = profile.getExperiencesList();
            oldExperiences.removeAll((List<ProfileInfoDetailModel>) object);
            ep_experience.setList(oldExperiences);
        }
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {
        // Parses the full profile, stores the raw JSON in the cache under the current user id for
        // the next onResume, and repopulates; snapshot values still take priority over the server
        // values.
        if ("retrieve_full_profile".equals(tag)) {
            profile = UserProfileParser.parseProfile(context, response);
            sandboxPreferences.saveUserProfile(context, String.valueOf(CurrentSession.getCurrentRestUserId()), response);

            populateWithExistingInfo(profile);
        }
    }

    @Override
    public void onSuccess(String tag, Object object, String response) {
    }

    /**
     * Clearing saveClick after any failed request keeps a later "modify_profile" success, for
     * example one started by the company row, from closing the screen.
     */
    @Override
    public void onError(String tag, Object object, int statusCode, VolleyError error) {
        super.onError(tag, object, statusCode, error);
        saveClick = false;

    }

    /**
     * A null model opens the editor for a new entry and a non-null model opens it for update;
     * nothing opens when the title is empty.
     */
    private void goToTimeEditInfoFragment(ProfileInfoDetailModel profileInfoDetailModel, String title) {
        if (!TextUtils.isEmpty(title))
            DetailActivityNoCollapsing.openWithFragment(context, FragmentEditTimeInfo.class.getName(),
                    FragmentEditTimeInfo.makeArguments(title, profileInfoDetailModel), true);
    }

    /**
     * The type is the label string from the long-press callbacks; anything other than the
     * education label is treated as experience.
     */
    private void sendDeleteRequest(ProfileInfoDetailModel model, String type) {
        if (getString(R.string.label_education).equals(type)) {
            EducationRequests.removeEducation(context, this, model);
        } else {
            ExperienceRequests.removeExperience(context, this, model);
        }
    }

    /**
     * Asks for confirmation only when there is a model and a type; the delete request is sent
     * after the positive button, and its result comes back as "remove_education" or
     * "remove_experience".
     */
    private void showDeleteDialog(final ProfileInfoDetailModel model, final String type) {
        if (model != null && !TextUtils.isEmpty(type)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
            builder.setTitle(R.string.str_confirmation);
            builder.setMessage(R.string.str_remove_info);
            builder.setPositiveButton(R.string.action_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    sendDeleteRequest(model, type);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }
    }

    /**
     * A building picked during this session (set in onActivityResult) wins over the building
     * stored in the profile.
     */
    protected void refreshBuildingViews() {
        if (biv_building != null) {
            if (currentBuildingModel == null && profile != null)
                biv_building.setValue(profile.getBuilding().getName());
            else if (currentBuildingModel != null) {
                biv_building.setValue(currentBuildingModel.getName());
            }
        }
    }

    /**
     * For each editable field the snapshot taken on pause wins over the profile value, so text
     * typed before leaving for a sub-screen is not overwritten by the cached or server profile.
     * Hobbies, experience, education and portfolio always come from the profile because they are
     * changed through separate requests or screens. Nothing happens when profile is null.
     */
    private void populateWithExistingInfo(UserProfileModel profile) {
        if (profile != null) {
            if (userName == null) {
                biv_name.setValue(profile.getName());
            } else {
                biv_name.setValue(userName);
            }
            refreshBuildingViews();
            // Avatar and cover images come from URLs built from the current user id, not from
            // profile fields.
            ImageController.setImageThumbnail(getActivity(), civ_user_image, MemberAvatarController.largeUrl(CurrentSession.getCurrentRestUserId()), R.drawable.ic_default_avatar);
            ImageController.setImageThumbnail(getActivity(), iv_header, MemberBackgroundController.largeUrl(CurrentSession.getCurrentRestUserId()), R.drawable.ic_default_cover);
            if (date == null) {
                biv_dob.setValue(profile.getDate_of_birth());
            } else {
                biv_dob.setValue(date);
            }
            if (email == null) {
                biv_email.setValue(profile.getEmail());
            } else {
                biv_email.setValue(email);
            }
            if (mobile == null) {
                biv_mobile.setValue(profile.getPhone());
            } else {
                biv_mobile.setValue(mobile);
            }
            if (gender == null) {
                biv_gender.setGender(GenderType.getType(profile.getGender()));
            } else {
                biv_gender.setGender(GenderType.getType(gender));
            }
            if (occupation == null) {
                biv_occupation.setValue(profile.getJob_title());
            } else {
                biv_occupation.setValue(occupation);
            }
            if (about == null) {
                ep_about.setValue(profile.getAbout_me());
            } else {
                ep_about.setValue(about);
            }
            // Skills are kept as one string and split into a list for the grid by ParseUtils.
            String modelSkills = profile.getSkills();
            if (skills == null) {
                ep_skills.setList(ParseUtils.parseSkillsToList(modelSkills));
            } else {
                ep_skills.setList(ParseUtils.parseSkillsToList(skills));
            }
            ep_hobbies.setHobbies(profile.getHobbiesList());
            ep_experience.setList(profile.getExperiencesList());
            ep_education.setList(profile.getEducationsList());
            ep_portfolio.updatePortfolioList(profile.getPortfoliosList());
            refreshCompanyViews();
        }
    }

    /**
     * A company picked in this session wins; otherwise the profile's company is shown when it has
     * one.
     */
    protected void refreshCompanyViews() {
        if (biv_company != null) {
            if (selectCompaniesModel != null) {
                biv_company.setValue(selectCompaniesModel.getName());
            } else if (profile != null) {
                CompaniesModel companiesModel = profile.getCompany();
                if (companiesModel != null)
                    biv_company.setValue(companiesModel.getName());
            }
        }
    }


    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Submits the current edits first, then opens the company picker with request code 1,
            // passing the current company id or 0 when the profile has none.
            case R.id.biv_company:
                sendModificationRequest(false);
                CompaniesModel companiesModel = profile.getCompany();
                DetailActivityNoCollapsing.openWithFragmentForResult(this, activity,
                        1, FragmentSelectCompany.class.getName(),
                        FragmentSelectCompany.makeArguments(companiesModel != null ? companiesModel.getId() : 0), true);
                break;

            default:
                super.onClick(v);
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    /**
     * Result codes are paired with request codes; the picked model is read from the "company" or
     * "buildings" extra and replaces what the profile shows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1/2: company selection request and result, 3/4: building selection request and result
        if (requestCode == 1 && resultCode == 2) {
            Bundle bund = data.getExtras();
            if (bund != null) {
                selectCompaniesModel = (CompaniesModel) bund.getSerializable("company");
                if (selectCompaniesModel != null) {
                    refreshCompanyViews();
                }
            }
        } else if (requestCode == 3 && resultCode == 4) {
            if (data != null) {
                Bundle bund = data.getExtras();
                if (bund != null) {
                    currentBuildingModel = (BuildingModel) bund.getSerializable("buildings");
                    refreshBuildingViews();
                }
            }
        }
    }

    /**
     * Type 2 reports an invalid phone, and any other value an invalid email; the OK button reopens
     * the keyboard so the user can correct the field that failed.
     */
    private void showWrongEmailAndPhoneDialog(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
        if (2 == type) {
            builder.setMessage(R.string.str_wonrg_phone);
        } else {
            builder.setMessage(R.string.str_wonrg_email);
        }
        builder.setTitle(R.string.str_error);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                ViewController.showKeyboard(activity, biv_email.getEditText());
                if (2 == type)
                    ViewController.showKeyboard(activity, biv_mobile.getEditText());
                else {
                    ViewController.showKeyboard(activity, biv_email.getEditText());
                }


            }
        });
        builder.show();
    }

    /**
     * Builds a profile update from the widgets. Date and gender are sent as empty strings when
     * they equal the profile's values, so only changes are sent, and they count as empty below.
     * Example: an unchanged date of birth makes date "" here.
     */
    private void sendModificationRequest(boolean isBackPressed) {
        String bDate = profile.getDate_of_birth();
        String date = biv_dob.getValue();
        if (bDate.equals(date)) {
            date = "";
        }
        // Skills are compared after trimming, so only leading or trailing spaces do not count as a
        // change.
        String skills = ep_skills.getSkills().trim();
        boolean isSkillsChanged = !profile.getSkills().trim().equals(skills);
        String gender = profile.getGender();
        String genderValue = biv_gender.getGenderValue();
        if (gender.equals(genderValue))
            genderValue = "";
        // These locals hide the snapshot fields of the same names, so building the request does
        // not change the snapshot.
        String name = biv_name.getValue();
        String phone = biv_mobile.getValue();
        String email = biv_email.getValue();
        String about = ep_about.getText();
        String occupation = biv_occupation.getValue();
        // True only when every text value is empty, date and gender are unchanged, and no company
        // or building was picked in this session.
        boolean isAllEmpty = TextUtils.isEmpty(name) && TextUtils.isEmpty(email) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(about) && TextUtils.isEmpty(occupation) && TextUtils.isEmpty(genderValue) && TextUtils.isEmpty(date) && selectCompaniesModel == null && currentBuildingModel == null;

        // Validation runs only when the save was not started by the back-press dialog. Example:
        // phone "12a" saved from the menu shows the phone dialog and sends nothing.
        if (!TextUtils.isEmpty(phone) && !StringUtil.containsNumbersOnly(phone) && !isBackPressed)
            showWrongEmailAndPhoneDialog(2);
        else if (!TextUtils.isEmpty(email) && !StringUtil.isEmail(email) && !isBackPressed) {
            showWrongEmailAndPhoneDialog(1);
        } else {
            // Company and building ids are sent only when picked in this session; null leaves them
            // out of the request.
            String companyId = null;
            if (selectCompaniesModel != null) {
                companyId = StringUtil.convertIntToString(selectCompaniesModel.getId());
            }
            String building_id = null;
            if (currentBuildingModel != null) {
                building_id = StringUtil.convertIntToString(currentBuildingModel.getId());
            }
            if (!isAllEmpty) {
                // The four null positions are parameters of modifyProfile that this screen never
                // sets.
                UserProfileRequests.modifyProfile(context, this, name, date, email, phone, about, occupation, genderValue, null, null, null, null, skills, building_id, companyId);
            } else if ((isSkillsChanged) || !isBackPressed) {
                if (isSkillsChanged || isBackPressed) {
                    if (isSkillsChanged) {
                        sendSkillsModification(context, skills);
                    }
                } else {
                    activity.onBackPressed();

                }
            }
        }

    }

    /**
     * Returns true to keep the screen open and show the save dialog when a value differs from the
     * profile, and false to let the back press through. Both branches clear reCheckVariables, so
     * any later check finds nothing pending.
     */
    @Override
    public boolean onBackPressed() {
        boolean backPress = true;
        checkIfValuesChanged();
        if (pendingProcesses) {
            showSaveChangesDialog();
            savingBeforeGoingBack = true;
            reCheckVariables = false;
        } else {
            reCheckVariables = false;
            backPress = false;
            pendingProcesses = false;
            savingBeforeGoingBack = false;
        }
        return backPress;
    }

    /**
     * Sends only the skills string; every other parameter is null.
     */
    protected void sendSkillsModification(Context context, String skills) {
        UserProfileRequests.modifyProfile(context, this, null, null, null, null, null, null, null, null, null, null, null, skills, null, null);
    }

    /**
     * The removal result comes back to onSuccess as "remove_portfolio".
     */
    @Override
    public void onDeletePortfolio(PortfolioModel model) {
        if (model != null) {
            PortfolioRequests.removePortfolio(activity, this, model);
        }
    }

    /**
     * Marks the next picked file as a portfolio item and counts it as pending work before showing
     * the source picker.
     */
    @Override
    public void onAddNewPortfolio(boolean isAdd) {
        if (isAdd) {
            isPortfolio = true;
            pendingProcesses = true;
            pictureSourcePickerDialog().show();
        }

    }

    /**
     * A portfolio file is handled only when FileModelController reports media type 1, and other
     * types are ignored. Any other file goes to the base upload for the avatar or cover, and a new
     * avatar is also passed to LoginController.
     */
    @Override
    protected void addNewFileAttachment(String filePath, String mimeType) {
        if (isPortfolio) {
            int type = FileModelController.getMediaFileType(filePath);
            if (type == 1) {
                AsyncTaskController.startTask(new AddNewPortfolio(filePath, mimeType));
            }
        } else {
            showWaitDialog();
            super.addNewFileAttachment(filePath, mimeType);
            if (!isBackgroundPic)
                LoginController.setAvatarToJMessage(activity, new File(filePath));
        }
    }

    @Override
    protected void onUploadFailed(String errorMessage, FileModel fileModel) {
        super.onUploadFailed(errorMessage, fileModel);
        hideWaitDialog();
    }

    /**
     * Portfolio uploads go on to be registered with the server. After avatar or cover uploads, the
     * cached images for the user's URLs are invalidated so the loader fetches the new image at the
     * same URL, and pendingProcesses is cleared.
     */
    @Override
    protected void onUploadFinished(FileModel file) {
        hideWaitDialog();
        if (isPortfolio) {
            isPortfolio = false;
            addPortfolio(file);
        } else if (isBackgroundPic) {
            ImageController.getImageLoader(BstXMPPApp.getInstance()).invalidate(MemberBackgroundController.largeUrl(CurrentSession.getCurrentRestUserId()));
            ImageController.setImageThumbnail(getActivity(), iv_header, MemberBackgroundController.largeUrl(CurrentSession.getCurrentRestUserId()), R.drawable.ic_default_cover);
            pendingProcesses = false;
        } else {
            Picasso imageLoader = ImageController.getImageLoader(BstXMPPApp.getInstance());
            imageLoader.invalidate(MemberAvatarController.mediumUrl(CurrentSession.getCurrentRestUserId()));
            imageLoader.invalidate(MemberAvatarController.smallUrl(CurrentSession.getCurrentRestUserId()));
            imageLoader.invalidate(MemberAvatarController.largeUrl(CurrentSession.getCurrentRestUserId()));
            ImageController.setImageThumbnail(getActivity(), civ_user_image, MemberAvatarController.largeUrl(CurrentSession.getCurrentRestUserId()), R.drawable.ic_user_icon_default);
            pendingProcesses = false;
        }
    }

    /**
     * Wraps the uploaded file in a FileContentData with a base64 preview and its download URL,
     * then sends it as a one-item "picture" portfolio list; the result arrives as
     * "submit_portfolio".
     */
    protected void addPortfolio(FileModel file) {
        String filePath = file.getFilePath(), mediaType = file.getMediaType();
        FileContentData fileContentData = new FileContentData(
                null,
                null,
                FileContentDataController.getPreviewBase64(filePath, mediaType),
                file.getDownloadUrl(),
                mediaType,
                false,
                filePath,
                file.getFileName(),
                file.getFileSize(),
                0,
                null,
                null,
                null);

        PortfolioModel portfolio = new PortfolioModel();
        portfolio.setContent(fileContentData);
        portfolio.setAttachment_type("picture");
        portfolio.setFile_name(fileContentData.getFilename());
        portfolio.setSize(fileContentData.getSize());
        List<PortfolioModel> portfolios = new ArrayList<>();
        portfolios.add(portfolio);
        PortfolioRequests.addPortfolios(activity, this, portfolios);
    }

    /**
     * Save re-sends the modification with isBackPressed true, which skips the phone and email
     * checks; a successful "modify_profile" then closes the screen because savingBeforeGoingBack
     * is set. Cancel clears the pending state and goes back without saving.
     */
    private void showSaveChangesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
        builder.setMessage(R.string.str_save_changes_warning);
        builder.setTitle(R.string.str_alert);
        builder.setPositiveButton(R.string.str_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                pendingProcesses = true;
                sendModificationRequest(pendingProcesses);
            }

        });
        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                pendingProcesses = false;
                reCheckVariables = false;
                dialog.dismiss();
                activity.onBackPressed();
            }
        });

        builder.show();
    }

    /**
     * Re-encodes a picked portfolio image on a background thread before uploading it.
     */
    @AnalystInstrumented
    class AddNewPortfolio extends AsyncTask<Object, Void, FileModel> implements TraceFieldInterface {
        /**
         * Holds the trace unit passed in through _nbs_setTrace.
         */
        public AnalystTraceUnit _nbs_trace;

        public void _nbs_setTrace(AnalystTraceUnit analystTraceUnit) {
            try {
                this._nbs_trace = analystTraceUnit;
            } catch (Exception e) {
            }
        }

        private String filePath, mediaType;

        AddNewPortfolio(String filePath, String mediaType) {
            this.filePath = filePath;
            this.mediaType = mediaType;
        }

        /**
         * Loads a size-limited bitmap from the picked file, writes it as a JPEG at quality 100 to
         * a temp file named after the original, and uploads that file. The original path is
         * uploaded instead when the bitmap cannot be decoded, the temp file cannot be created, or
         * the compress and close steps throw.
         */
        @Override
        protected FileModel doInBackground(Object... params) {
            String newFilePath;
            File previewImageFile = new File(filePath);
            Bitmap previewBitmap = BitmapUtils.getMaxnSizeBitmapFromPath(filePath);
            if (previewBitmap != null) {
                File tempFile = null;
                try {
                    tempFile = File.createTempFile(previewImageFile.getName(), ".jpg");
                } catch (IOException e) {
                    MLog.e(this.getClass().getSimpleName(), e);
                    return sendFile(filePath, mediaType, "generic", null, null, "image");
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(tempFile);
                } catch (FileNotFoundException e) {
                    MLog.e(this.getClass().getSimpleName(), e);
                }
                try {
                    previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    try {
                        out.flush();
                    } catch (IOException e) {
                        MLog.e(this.getClass().getSimpleName(), e);
                    }
                    try {
                        out.close();
                    } catch (IOException e) {
                        MLog.e(this.getClass().getSimpleName(), e);
                    }
                    newFilePath = tempFile.getAbsolutePath();
                } catch (Exception e) {
                    MLog.e(this.getClass().getSimpleName(), e);
                    newFilePath = filePath;
                }
                filePath = newFilePath;
            }
            return sendFile(filePath, mediaType, "generic", null, null, "image");
        }

        /**
         * Nothing beyond the base behaviour happens here.
         */
        @Override
        protected void onPostExecute(FileModel fileModel) {
            super.onPostExecute(fileModel);
        }
    }
}
