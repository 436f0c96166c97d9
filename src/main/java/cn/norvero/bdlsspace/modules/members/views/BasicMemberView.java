/*
 * Extends the basic user view with two extra text rows, a description holding the job title and a
 * location holding the building name. Both are inflated into the user info container, description
 * first. Initial text can come from XML attributes. At runtime, updateView(profile, building)
 * fills both rows and hides any row whose text is empty. The two pair getters expose the rows for
 * shared-element transitions.
 */
package cn.norvero.bdlsspace.modules.members.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.user.views.BasicUserView;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.BuildingModel;
import com.caltevan.models.UserProfileModel;

public class BasicMemberView extends BasicUserView {
    protected TextView tv_desc;
    protected TextView tv_location;
    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialised and must not rely on them.
     */
    protected int getLocationResource() {
        return R.layout.member_location;
    }
    public BasicMemberView(Context context) {
        this(context, null);
    }

    public BasicMemberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicMemberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LinearLayout vg_userInfoList = getUserInfosContainer();
        // The row is inflated with attachToRoot false and then added explicitly, so the container
        // order is description, then location.
        tv_desc = (TextView) mInflater.inflate(R.layout.member_desc, vg_userInfoList, false);
        vg_userInfoList.addView(tv_desc);
        tv_location = (TextView) mInflater.inflate(getLocationResource(), vg_userInfoList, false);
        vg_userInfoList.addView(tv_location);

        // Reads the bmv_desc and bmv_location attributes. Each row whose attribute is empty or
        // absent is set to GONE.
        TypedArray t = context.getTheme().obtainStyledAttributes(
            	attrs, R.styleable.BasicMemberView, 0, 0);
        // Any Throwable while reading is swallowed and the array is still recycled, so a failure
        // leaves only the rows set before it.
        try {
            //desc
            String desc = t.getString(R.styleable.BasicMemberView_bmv_desc);
            setDesc(desc);
            if (TextUtils.isEmpty(desc)) {
                ViewController.setVisibility(tv_desc, GONE);
            }
            //location
            String location = t.getString(R.styleable.BasicMemberView_bmv_location);
            setLocation(location);
            if (TextUtils.isEmpty(location)) {
                ViewController.setVisibility(tv_location, GONE);
            }
            t.recycle();
        } catch (Throwable e) {
            t.recycle();
        }
    }

    /**
     * Profile fields are applied first, then the location from the building. A null building, or
     * one with an empty name, hides the location row.
     */
    public void updateView(UserProfileModel profile, BuildingModel building) {
        updateView(profile);
        String location = null;
        if (building != null) {
            location = building.getName();
        }
        if (TextUtils.isEmpty(location)) {
            setLocationVisibility(GONE);
        } else {
            setLocationVisibility(VISIBLE);
            setLocation(location);
        }
    }

    @Override
    public void updateView(UserProfileModel profile) {
        super.updateView(profile);
        String desc = null;
        if (profile != null) {
            desc = profile.getJob_title();
        }
        // This visibility call runs after super.updateView, so a profile without a job title
        // always ends with the description GONE.
        if (TextUtils.isEmpty(desc)) {
            setDescVisibility(GONE);
        } else {
            setDescVisibility(VISIBLE);
            setDesc(desc);
        }
    }

    /**
     * On empty input the row is hidden but its old text is left in place. Otherwise the row is
     * shown and the text replaced.
     */
    public void setDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            showDesc(false);
        } else {
            showDesc(true);
            tv_desc.setText(desc);
        }
    }

    public void showDesc(boolean show) {
        if (show) {
            ViewController.showView(tv_desc);
        } else {
            ViewController.hideView(tv_desc);
        }
    }

    /**
     * Unlike the String overload, this always shows the row, even if the resource text is empty.
     */
    public void setDesc(@StringRes int resId) {
        tv_desc.setText(resId);
        ViewController.showView(tv_desc);
    }

    /**
     * @param visibility from View.INVISIBLE, View.VISIBLE, View.GONE
     */
    public void setDescVisibility(int visibility) {
        ViewController.setVisibility(tv_desc, visibility);
    }

    /**
     * Only changes the text. Visibility is left to setLocationVisibility, as updateView does.
     */
    public void setLocation(String location) {
        tv_location.setText(location);
    }

    /**
     * @return location
     */
    public String getLocation() {
        return tv_location.getText().toString();
    }

    public void setLocationVisibility(int visibility) {
        ViewController.setVisibility(tv_location, visibility);
    }

    /**
     * getTransitionName exists only from API 21, so callers must check the SDK level, as
     * MembersViewHolder does.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Pair<View, String> getDescViewPair() {
        return new Pair<View, String>(tv_desc, tv_desc.getTransitionName());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Pair<View, String> getLocationViewPair() {
        return new Pair<View, String>(tv_location, tv_location.getTransitionName());
    }

}
