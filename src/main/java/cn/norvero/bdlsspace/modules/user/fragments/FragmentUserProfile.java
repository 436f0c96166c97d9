/*
 * Shows the signed-in user's own profile and opens the editor from its edit button. On every
 * resume, the cached profile stored in SandboxPreferences under the current REST user id is
 * rendered immediately, and then a full profile request is sent. A successful
 * "retrieve_full_profile" response is parsed, cached again under the parsed user id and rendered.
 * A failure shows an error snack.
 */
package cn.norvero.bdlsspace.modules.user.fragments;

import android.os.Bundle;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.profile.fragments.BaseProfileFragment;
import cn.norvero.bdlsspace.network.serverRequests.UserProfileRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.utils.VolleyUtils;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.network.parsers.UserProfileParser;
import com.caltevan.utils.SandboxPreferences;

import org.json.JSONObject;

@AnalystInstrumented
public class FragmentUserProfile extends BaseProfileFragment {

    private SandboxPreferences sandboxPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These preferences are scoped to the current session's username, so cached profiles
        // belong to that user.
        sandboxPreferences = SandboxPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewController.showView(bt_edit);
        setTitle(R.string.title_user_profile);
        // Loading the cached copy first lets the screen show data before the network response
        // arrives.
        profile = sandboxPreferences.getProfileById(context, String.valueOf(CurrentSession.getCurrentRestUserId()));
        updateViews();
        UserProfileRequests.retrieveFullProfile(context, this, getUserID());
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ViewsController.setClickListener(bt_edit, this);
        fip_header.enableCoverAndAvatarPreview();
    }

    @Override
    protected int getUserID() {
        return CurrentSession.getCurrentRestUserId();
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {
        // Super handles the response first, and only the full-profile tag is processed here.
        super.onSuccess(tag, object, response);
        if ("retrieve_full_profile".equals(tag)) {
            profile = UserProfileParser.parseProfile(context, response);
            ViewController.showView(ll_main_container);
            // The raw response JSON is cached, keyed by the user id from the parsed profile, so
            // the next onResume can show it straight away.
            sandboxPreferences.saveUserProfile(context, String.valueOf(profile.getUser_id()), response);
            updateViews();
        }
    }

    @Override
    public void onError(String tag, Object object, int errorCode, VolleyError error) {
        super.onError(tag, object, errorCode, error);
        if ("retrieve_full_profile".equals(tag)) {
            VolleyUtils.showErrorSnack(VolleyUtils.getErrorObject(error), parentView);
        }
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.bt_edit: {
                DetailActivityNoCollapsing.openWithFragment(context, FragmentEditUserProfile.class.getName(), null, true);
                break;
            }
        }
        EventTraceAnalyst.onClickEventExit();
    }
}
