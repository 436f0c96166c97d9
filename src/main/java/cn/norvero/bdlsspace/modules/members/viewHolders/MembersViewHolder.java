/*
 * Binds a member card with a profile header, an "about" text capped at five lines, and a grid of
 * skills. Each section is hidden when its text is empty. Tapping the card opens the member's
 * profile through MemberController. On Lollipop and later, the header's cover, avatar and name
 * views are passed as shared elements for a scene transition.
 */
package cn.norvero.bdlsspace.modules.members.viewHolders;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.MemberController;
import cn.norvero.bdlsspace.modules.profile.views.IconGridProfileProperty;
import cn.norvero.bdlsspace.modules.profile.views.TextProfileProperty;
import cn.norvero.bdlsspace.modules.user.views.UserProfileHeaderView;
import cn.norvero.bdlsspace.ui.viewHolders.BaseViewHolder;
import cn.norvero.bdlsspace.utils.ParseUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.CompaniesModel;
import com.caltevan.models.MemberModel;
import com.caltevan.models.UserProfileModel;

@AnalystInstrumented
public class MembersViewHolder extends BaseViewHolder<MemberModel> implements View.OnClickListener {
    private CardView cv_root;
    private IconGridProfileProperty igpp_interests;
    private TextProfileProperty tpp_about;
    private UserProfileHeaderView uphv_header;

    public MembersViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        cv_root = (CardView) rootView.findViewById(R.id.cv_root);
        uphv_header = (UserProfileHeaderView) rootView.findViewById(R.id.uphv_header);
        tpp_about = (TextProfileProperty) rootView.findViewById(R.id.tpp_about);
        igpp_interests = (IconGridProfileProperty) rootView.findViewById(R.id.igpp_interests);
        // The line cap does not depend on the data, so it is applied once when the views are
        // looked up rather than on every bind.
        ViewController.setMaxLines(tpp_about.getTextView(), 5);
    }

    @Override
    public void updateView() {
        super.updateView();
        MemberModel model = getModel();
        // getModel() must return a bound model here, because it is dereferenced without a null
        // check. The profile itself may be null, and each later section checks for that.
        UserProfileModel profileModel = model.getProfile();
        // The header first receives the member's own company. The profile's company below is
        // applied after this call, so it is set last when present.
        uphv_header.updateView(model.getUser_id(), profileModel, model.getCompany(), null);
        String about = null;
        if (profileModel != null) {
            about = profileModel.getAbout_me();
        }
        if (TextUtils.isEmpty(about)) {
            ViewController.setVisibility(tpp_about, View.GONE);
        } else {
            ViewController.setVisibility(tpp_about, View.VISIBLE);
            tpp_about.setValue(about);
            tpp_about.setPropertyIcon(R.drawable.ic_about_white);
        }
        String skills = null;
        if (profileModel != null) {
            skills = profileModel.getSkills();
        }
        if (TextUtils.isEmpty(skills)) {
            ViewController.setVisibility(igpp_interests, View.GONE);
        } else {
            ViewController.setVisibility(igpp_interests, View.VISIBLE);
            // The skills string is turned into a list by ParseUtils, and each item becomes a grid
            // entry.
            igpp_interests.setData(ParseUtils.parseSkillsToList(skills));
            igpp_interests.setPropertyIcon(R.drawable.ic_interests_white);
        }
        CompaniesModel company = null;
        if (profileModel != null) {
            company = profileModel.getCompany();
        }
        // With no company on the profile, the header keeps whatever updateView set from the
        // member's company.
        if (company != null) {
            uphv_header.setCompany(company.getName());
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ViewController.setListener(cv_root, this);
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.cv_root: {
                MemberModel model = getModel();
                // Scene transitions need API 21. Older devices open the profile with null options,
                // and the break still reaches the exit trace call.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    MemberController.openMemberProfile(activity, model, null);
                    break;
                }
                // The three header pairs carry each view together with its transition name, so
                // matching names in the profile screen drive the animation.
                ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(activity,
                        uphv_header.getCoverViewPair(),
                        uphv_header.getAvatarViewPair(),
                        uphv_header.getNameViewPair());
                MemberController.openMemberProfile(activity, model, transitionActivityOptions);
                break;
            }
            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }
}
