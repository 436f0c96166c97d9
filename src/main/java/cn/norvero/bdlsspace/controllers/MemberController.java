package cn.norvero.bdlsspace.controllers;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;

import cn.norvero.bdlsspace.modules.members.fragments.FragmentMember;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.models.MemberModel;
import com.caltevan.models.UserProfileModel;

/**
 * Opens a member's profile screen.
 */
public class MemberController {

    /**
     * Opens FragmentMember for the member. Transition options are used only when the context is
     * an activity.
     */
    public static void openMemberProfile(Context context, MemberModel member, ActivityOptions options) {
        if (context == null || member == null) {
            return;
        }
        Intent intent = DetailActivityNoCollapsing.makeIntent(context, FragmentMember.class.getName(),
                FragmentMember.makeArguments(member), true);
        if (options != null && context instanceof Activity) {
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Wraps the profile in a member whose id is the profile's user id.
     */
    public static void openMemberProfile(Context context, UserProfileModel profile, ActivityOptions options) {
        if (profile == null) {
            return;
        }
        MemberModel member = new MemberModel();
        member.setProfile(profile);
        member.setId(profile.getUser_id());
        openMemberProfile(context, member, options);
    }
}
