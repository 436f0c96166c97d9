/*
 * Binds the ProfileDetailRequests helpers to the "experiences" path segment and to this class's
 * own add and remove tags. Edits use the shared TAG_MODIFY, the same tag an education edit gets,
 * so a callback needs more than the tag to tell the two apart.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;

import com.caltevan.models.ProfileInfoDetailModel;

/**
 * The current user's experiences, under .../client/user/profile/experiences.
 */
public class ExperienceRequests extends ProfileDetailRequests {

    public static final String TAG_ADD = "submit_experience";
    public static final String TAG_REMOVE = "remove_experience";

    public static void addExperience(Context context, NetworkResponseInterface responseCallback, ProfileInfoDetailModel model) {
        add(context, responseCallback, model, "experiences", TAG_ADD);
    }

    public static void modifyExperience(Context context, NetworkResponseInterface responseCallback, int id, String startDate, String endDate, String detail) {
        modify(context, responseCallback, id, startDate, endDate, detail, "experiences");
    }

    public static void removeExperience(Context context, NetworkResponseInterface responseCallback, ProfileInfoDetailModel model) {
        remove(context, responseCallback, model, "experiences", TAG_REMOVE);
    }
}
