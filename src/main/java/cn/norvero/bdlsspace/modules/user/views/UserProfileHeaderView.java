/*
 * Profile header that extends the inherited header with three extra info rows for job title,
 * company and address, and shows the cover image view. The constructor looks up resources and
 * appends the rows, then resizes the avatar, an order that matters because resizeAvatar reads the
 * resources field set in findViews. Each updateView lets the parent fill the shared fields and
 * then fills the rows from the company, user and building, hiding a row whose text is empty.
 */
package cn.norvero.bdlsspace.modules.user.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.profile.views.BasicHeaderProfile;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.BuildingModel;
import com.caltevan.models.CompaniesModel;
import com.caltevan.models.UserProfileModel;

public class UserProfileHeaderView extends BasicHeaderProfile {


    private Resources resources;
    private TextView tv_title;
    private TextView tv_company;
    private TextView tv_address;

    public UserProfileHeaderView(Context context) {
        this(context, null);
    }

    public UserProfileHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserProfileHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findViews();
        resizeAvatar();
        ViewController.showView(iv_cover);
    }

    private void findViews() {
        resources = getResources();
        LinearLayout ll_user_info_list = getUserInfosContainer();

        // Rows are inflated against the container for layout params and appended after its
        // existing children, in the order title, company, address.
        tv_title = (TextView) mInflater.inflate(R.layout.profile_title, ll_user_info_list, false);
        ll_user_info_list.addView(tv_title);

        tv_company = (TextView) mInflater.inflate(R.layout.profile_company, ll_user_info_list, false);
        ll_user_info_list.addView(tv_company);

        tv_address = (TextView) mInflater.inflate(R.layout.profile_address, ll_user_info_list, false);
        ll_user_info_list.addView(tv_address);

    }

    private void resizeAvatar() {
        ViewGroup.LayoutParams params = iv_profile.getLayoutParams();
        // Width and height share one dimension, so the avatar stays square.
        params.height = (int) resources.getDimension(R.dimen.user_image_dimens);
        params.width = (int) resources.getDimension(R.dimen.user_image_dimens);
        iv_profile.setLayoutParams(params);
    }

    public void setCompany(String company) {
        // Null or empty text hides the row; non-empty text shows it.
        ViewController.setVisible(!TextUtils.isEmpty(company), tv_company);
        tv_company.setText(company);
    }

    public void setTitle(String title) {
        ViewController.setVisible(!TextUtils.isEmpty(title), tv_title);
        tv_title.setText(title);
    }

    public void setAddress(String address) {
        ViewController.setVisible(!TextUtils.isEmpty(address), tv_address);
        ViewController.setText(tv_address, address);
    }

    @Override
    public void setGender(String gender) {
        super.setGender(gender);
    }

    @Override
    public void setCoverImage(String thumbnail) {
        super.setCoverImage(thumbnail);
    }

    @Override
    public void updateView(int currentId, UserProfileModel user, CompaniesModel company, BuildingModel building) {
        // The parent receives the building as given, and the address row is filled from its name.
        super.updateView(currentId, user, company, building);
        setCompany(company != null ? company.getName() : null);
        setTitle(user != null ? user.getJob_title() : null);

        setAddress(building!=null?building.getName():null);

    }

    public void updateView(int currentId, UserProfileModel user, CompaniesModel company, boolean isList) {
        // The building is taken from the user instead of a parameter, so a null user also gives a
        // null building.
        BuildingModel building = user!=null?user.getBuilding():null;
        super.updateView(currentId, user, company, building);
        setCompany(company != null ? company.getName() : null);
        setTitle(user != null ? user.getJob_title() : null);
        // List mode hides the address row without changing its text; otherwise building is
        // non-null only when user is non-null, so user.getBuilding() is read just in that case.
        if (isList) {
            ViewController.hideView(tv_address);
        }else{
            setAddress(building!=null?user.getBuilding().getName():null);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Pair<View, String> getCompanyViewPair() {
        return new Pair<View, String>(tv_company, tv_company.getTransitionName());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Pair<View, String> getTitleViewPair() {
        return new Pair<View, String>(tv_title, tv_title.getTransitionName());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Pair<View, String> getAddressViewPair() {
        return new Pair<View, String>(tv_address, tv_address.getTransitionName());
    }
}
