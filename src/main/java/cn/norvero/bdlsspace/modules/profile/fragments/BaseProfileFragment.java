/*
 * Shows a user's profile as a header plus optional sections (portfolio, experience, education,
 * hobbies, skills, phone, email, birthday, about me), and opens the edit screen from a button.
 * findViews binds every widget and hides the main container. Once a subclass has filled the
 * protected profile and company fields, it calls updateViews to show or hide each section from
 * that data. Only that call reveals the container, and only when a profile is present. The network
 * callbacks and message handler do nothing here.
 */
package cn.norvero.bdlsspace.modules.profile.fragments;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.feeds.fragments.FragmentUserFeedList;
import cn.norvero.bdlsspace.modules.profile.controllers.BasicInfoModelController;
import cn.norvero.bdlsspace.modules.profile.views.IconGridProfileProperty;
import cn.norvero.bdlsspace.modules.profile.views.ImageGridProfilePropertyView;
import cn.norvero.bdlsspace.modules.profile.views.ListViewProfileProperty;
import cn.norvero.bdlsspace.modules.profile.views.TextProfileProperty;
import cn.norvero.bdlsspace.modules.user.fragments.FragmentEditUserProfile;
import cn.norvero.bdlsspace.modules.user.views.UserProfileHeaderView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.ParseUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.BasicInfoModel;
import com.caltevan.models.BuildingModel;
import com.caltevan.models.CompaniesModel;
import com.caltevan.models.PortfolioModel;
import com.caltevan.models.ProfileInfoDetailModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.utils.SandboxPreferences;
import com.caltevan.utils.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class BaseProfileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Widget fields are bound once in findViews and are read by setListeners and updateViews, so
     * those must run after findViews.
     */
    protected UserProfileHeaderView fip_header;
    protected IconGridProfileProperty sigv_hobby, siv_skills;
    protected TextProfileProperty siv_email, siv_date_of_birth, siv_phone, siv_about_me;
    protected Button bt_edit;

    protected ListViewProfileProperty silv_experience, silv_education;
    protected ImageGridProfilePropertyView sigiv_portfolio;

    //incoming data
    protected CompaniesModel company;
    /**
     * The profile drives every section in updateViews; while it is null the fragment shows only
     * the header and keeps the container hidden.
     */
    protected UserProfileModel profile;
    protected BuildingModel building;
    protected View ll_main_container;

    /**
     * Set in onCreate for the current session's user, so each logged-in username gets its own
     * preference store.
     */
    protected SandboxPreferences sandboxPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu below would never be called.
        setHasOptionsMenu(true);
        sandboxPreferences = SandboxPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
    }

    @Override
    protected void findViews(View rootView) {
        ll_main_container = rootView.findViewById(R.id.ll_main_container);
        fip_header = (UserProfileHeaderView) rootView.findViewById(R.id.fip_header);
        sigiv_portfolio = (ImageGridProfilePropertyView) rootView.findViewById(R.id.sigiv_portfolio);
        silv_experience = (ListViewProfileProperty) rootView.findViewById(R.id.sily_experience);
        silv_education = (ListViewProfileProperty) rootView.findViewById(R.id.silv_education);
        sigv_hobby = (IconGridProfileProperty) rootView.findViewById(R.id.sigv_hobby);
        siv_skills = (IconGridProfileProperty) rootView.findViewById(R.id.siv_skills);
        siv_phone = (TextProfileProperty) rootView.findViewById(R.id.siv_phone);
        siv_email = (TextProfileProperty) rootView.findViewById(R.id.siv_email);
        siv_date_of_birth = (TextProfileProperty) rootView.findViewById(R.id.siv_date_of_birth);
        siv_about_me = (TextProfileProperty) rootView.findViewById(R.id.siv_about_me);
        bt_edit = (Button) rootView.findViewById(R.id.bt_edit);
        // Kept hidden until updateViews has a profile to render, so partly filled sections are
        // never shown.
        ViewsController.hideView(ll_main_container);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ViewController.setListener(bt_edit, this);
        // Depends on fip_header being bound, so it relies on findViews having run before
        // setListeners.
        fip_header.enableCoverAndAvatarPreview();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(menu != null) {
            // Removes every item already in the menu, so this fragment shows no options of its
            // own.
            menu.clear();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_profile;
    }

    @Override
    public void handleMessage(Message msg) {}

    //---------------------
    // Render
    //---------------------
    protected int getUserID() {
        // Returns -1 when no profile is loaded; the header receives this value in that case.
        return profile == null ? -1 : profile.getUser_id();
    }

    @SuppressWarnings("ConstantConditions")
    protected void updateViews() {
        // The header is updated even when the profile is null, using the -1 id and the company
        // field.
        fip_header.updateView(getUserID() , profile, company, false);
        // With no profile, all nine sections get visibility 8; the wait dialog and container are
        // left as they were.
        if(profile == null) {
            ViewController.setVisibility(sigiv_portfolio, 8);
            ViewController.setVisibility(silv_experience, 8);
            ViewController.setVisibility(silv_education, 8);
            ViewController.setVisibility(sigv_hobby, 8);
            ViewController.setVisibility(siv_skills, 8);
            ViewController.setVisibility(siv_phone, 8);
            ViewController.setVisibility(siv_email, 8);
            ViewController.setVisibility(siv_date_of_birth, 8);
            ViewController.setVisibility(siv_about_me, 8);
        } else {
            List<PortfolioModel> portfolios = profile.getPortfoliosList();
            // Each section follows the same rule: a null or empty list or string gives visibility
            // 8, and anything else gives visibility 0 with the data passed in.
            if(portfolios == null || portfolios.isEmpty()) {
                ViewController.setVisibility(sigiv_portfolio, 8);
            } else {
                ViewController.setVisibility(sigiv_portfolio, 0);
                sigiv_portfolio.setList(portfolios);
            }

            List<ProfileInfoDetailModel> expirience = profile.getExperiencesList();
            if(expirience == null || expirience.isEmpty()) {
                ViewController.setVisibility(silv_experience, 8);
            } else {
                ViewController.setVisibility(silv_experience, 0);
                silv_experience.setList(expirience);
            }

            List<ProfileInfoDetailModel> education = profile.getEducationsList();
            if(education == null || education.isEmpty()) {
                ViewController.setVisibility(silv_education, 8);
            } else {
                ViewController.setVisibility(silv_education, 0);
                silv_education.setList(education);
            }

            List<BasicInfoModel> hobbies = profile.getHobbiesList();
            if(hobbies == null || hobbies.isEmpty()) {
                ViewController.setVisibility(sigv_hobby, 8);
            } else {
                ViewController.setVisibility(sigv_hobby, 0);
                // Hobby models are turned into a list of strings, because the grid takes strings
                // rather than models.
                sigv_hobby.setData(BasicInfoModelController.convertToStringsList(hobbies));
            }

            String skills = profile.getSkills();
            if(TextUtils.isEmpty(skills)) {
                ViewController.setVisibility(siv_skills, 8);
            } else {
                // Skills are stored as one string and split into a list by ParseUtils before the
                // grid shows them.
                List<String> skillsList = ParseUtils.parseSkillsToList(skills);
                ViewController.setVisibility(siv_skills, 0);
                siv_skills.setData(skillsList);
            }

            String phone = profile.getPhone();
            if (TextUtils.isEmpty(phone)) {
                ViewController.setVisibility(siv_phone, 8);
            } else {
                ViewController.setVisibility(siv_phone, 0);
                siv_phone.setValue(phone);
            }

            String email = profile.getEmail();
            if(TextUtils.isEmpty(email)) {
                ViewController.setVisibility(siv_email, 8);
            } else {
                ViewController.setVisibility(siv_email, 0);
                siv_email.setValue(email);
            }

            String dob = profile.getDate_of_birth();
            if (TextUtils.isEmpty(dob)) {
                ViewController.setVisibility(siv_date_of_birth, 8);
            } else {
                ViewController.setVisibility(siv_date_of_birth, 0);
                // The raw birthday string is shown only after passing through
                // StringUtil.formatBirthdayWithoutYear.
                siv_date_of_birth.setValue(StringUtil.formatBirthdayWithoutYear(dob));
            }

            String aboutMe = profile.getAbout_me();
            if (TextUtils.isEmpty(aboutMe)) {
                ViewController.setVisibility(siv_about_me, 8);
            } else {
                ViewController.setVisibility(siv_about_me, 0);
                siv_about_me.setValue(aboutMe);
            }

            CompaniesModel companiesModel = profile.getCompany();
            if(companiesModel != null) {
                // Replaces the company name the header got from the company field with the
                // profile's own company name, but only when the profile has one.
                fip_header.setCompany(companiesModel.getName());
            }
            // The dialog is dismissed and the container shown only on this non-null path, after
            // every section has been set.
            hideWaitDialog();
            ViewController.showView(ll_main_container);
        }
    }


    @Override
    public void onSuccess(String tag, Object taskId, String response) {}

    @Override
    public void onSuccess(String tag, Object taskId, JSONObject response) {}

    @Override
    public void onSuccess(String tag, Object taskId, JSONArray response) {}


    @Override
    public void onClick(View v) {
        // The enter and exit trace calls wrap the whole switch, so any new click case must stay
        // between them.
        EventTraceAnalyst.onClickEventEnter(v, this);
            switch (v.getId()) {
                case R.id.bt_edit:
                    // Opens the edit screen with null arguments, so the edit fragment has to load
                    // the profile data itself.
                    DetailActivityNoCollapsing.openWithFragment(context, FragmentEditUserProfile.class.getName(), null, true);
                    break;
            }
        EventTraceAnalyst.onClickEventExit();
    }

    //---------------------
    // Navigation
    //---------------------
    protected void goToUserFeeds(int user_id) {
        // Opens the feed list for the given user id, with arguments built by
        // FragmentUserFeedList.makeArguments.
        DetailActivityNoCollapsing.openWithFragment(activity, FragmentUserFeedList.class.getName(), FragmentUserFeedList.makeArguments(user_id), true);
    }
}
