/*
 * Binds the add, modify and remove helpers of ProfileDetailRequests to the "educations" path
 * segment and to this class's own add and remove tags. Edits go out under the shared TAG_MODIFY,
 * so a callback cannot tell an education edit from an experience edit by tag alone.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;

import com.caltevan.models.ProfileInfoDetailModel;

/**
 * The current user's educations, under .../client/user/profile/educations.
 */
public class EducationRequests extends ProfileDetailRequests {

    public static final String TAG_ADD = "submit_education";
    public static final String TAG_REMOVE = "remove_education";

    public static void addEducation(Context context, NetworkResponseInterface responseCallback, ProfileInfoDetailModel model) {
        add(context, responseCallback, model, "educations", TAG_ADD);
    }

    public static void modifyEducation(Context context, NetworkResponseInterface responseCallback, int id, String startDate, String endDate, String detail) {
        modify(context, responseCallback, id, startDate, endDate, detail, "educations");
    }

    public static void removeEducation(Context context, NetworkResponseInterface responseCallback, ProfileInfoDetailModel model) {
        remove(context, responseCallback, model, "educations", TAG_REMOVE);
    }
}
