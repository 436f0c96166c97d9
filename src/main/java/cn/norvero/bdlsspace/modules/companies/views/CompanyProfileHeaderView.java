/*
 * Turns the generic profile header into a company header. It adds an address line under the user
 * info, enlarges the avatar and always shows the cover. Callers then fill it with setBuilding,
 * setAvatar and setCover. showMyCompanyBadge shows a badge and a top margin only when the
 * company's creator is the session user.
 */
package cn.norvero.bdlsspace.modules.companies.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.controllers.CompanyBackgroundController;
import cn.norvero.bdlsspace.modules.companies.controllers.CompanyAvatarURLController;
import cn.norvero.bdlsspace.modules.profile.views.BasicHeaderProfile;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.ImageController;

public class CompanyProfileHeaderView extends BasicHeaderProfile {

    /**
     * This is inflated and added to the user-info container by findViews. It is shown or hidden by
     * setBuilding.
     */
    private TextView tv_address;

    public CompanyProfileHeaderView(Context context) {
        this(context, null);
    }

    public CompanyProfileHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompanyProfileHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This runs after super, which must already have set up mInflater and the user-info
        // container that findViews reads.
        findViews();
        resizeAvatar(context.getResources());
        ViewController.showView(iv_cover);
    }

    private void findViews() {
        LinearLayout ll_user_infos = getUserInfosContainer();
        // The line is inflated with the container's layout params but not attached, then added
        // explicitly on the next line. Passing true as well would add the view twice.
        tv_address = (TextView) mInflater.inflate(R.layout.profile_address, ll_user_infos, false);
        ll_user_infos.addView(tv_address);
    }

    protected void resizeAvatar(Resources res) {
        ViewGroup.LayoutParams layout = iv_profile.getLayoutParams();
        // getDimension returns pixels as a float, and the cast truncates it. For example, 48.75
        // becomes 48. Height and width get the same value, so the avatar is square.
        layout.height = (int) res.getDimension(R.dimen.user_image_dimens);
        layout.width = (int) res.getDimension(R.dimen.user_image_dimens);
        iv_profile.setLayoutParams(layout);
    }

    public void setBuilding(String address) {
        // A null or empty address hides the whole line rather than leaving an empty gap.
        if (TextUtils.isEmpty(address)) {
            ViewController.hideView(tv_address);
        } else {
            ViewController.showView(tv_address);
            tv_address.setText(address);
        }
    }

    public void setAvatar(int iconKey) {
        // The URL is kept in the inherited avatarUrl field before it is loaded, so other code can
        // reuse the large image's address. The default company avatar drawable is passed along
        // with it.
        avatarUrl = CompanyAvatarURLController.largeUrl(iconKey);
        ImageController.setImageThumbnail(getContext(), iv_profile, avatarUrl, R.drawable.ic_default_company_avatar);
    }

    public void setCover(int iconKey) {
        // The cover works the same way as the avatar. The large background URL goes into coverUrl,
        // with the default company background as the fallback drawable.
        coverUrl = CompanyBackgroundController.largeUrl(iconKey);
        ImageController.setImageThumbnail(getContext(), iv_cover, coverUrl, R.drawable.ic_default_company_background);
    }

    public TextView getAddressView() {
        return tv_address;
    }

    public void showMyCompanyBadge(boolean show, String creator_id) {
        // When show is false the badge is hidden and creator_id is never read. When show is true,
        // creator_id must be non-null.
        if (!show) {
            setHeaderTopPadding(false);
            ViewController.hideView(iv_my_company_badge);
        } else {
            // The session user id is turned into a string before comparing. For example, a creator
            // "42" and a user id 42 match, so the badge and top margin are shown.
            if (creator_id.equals(String.valueOf(CurrentSession.getCurrentRestUserId()))) {
                ViewController.showView(iv_my_company_badge);
                setHeaderTopPadding(true);
            } else {
                ViewController.hideView(iv_my_company_badge);
                setHeaderTopPadding(false);
            }
        }

    }

    /**
     * The cast assumes rl_header_container sits in a FrameLayout. The margin is small_spacing when
     * the badge is shown and zero otherwise. The gray background is set in both cases.
     */
    private void setHeaderTopPadding(boolean needPadding) {
        if (rl_header_container != null) {
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) rl_header_container.getLayoutParams();
            if (needPadding) {
                param.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.small_spacing), 0, 0);
            } else {
                param.setMargins(0, 0, 0, 0);
            }
            rl_header_container.setBackgroundColor(getResources().getColor(R.color.android_default_background_gray));
            // The changed params are set back so the new margin takes effect.
            rl_header_container.setLayoutParams(param);
        }
    }
}
