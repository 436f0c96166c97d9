/*
 * Compound view showing a circular avatar beside a vertical info list whose first row is the name.
 * The constructor inflates basic_user_view, keeps the avatar, info container and name view, then
 * applies optional XML attributes for avatar, name and name size. updateView reads a
 * UserProfileModel and routes it to setName and setAvatar, which picks either a bundled service
 * icon or a remote image with a fallback drawable. Callers can append further rows through the
 * info container.
 */
package cn.norvero.bdlsspace.modules.user.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

import com.caltevan.models.UserProfileModel;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.MemberAvatarController;

import de.hdodenhof.circleimageview.CircleImageView;

public class BasicUserView extends RelativeLayout {
    protected LayoutInflater mInflater;
    protected ViewGroup rootView;

    /**
     * Placeholder passed to ImageController for remote avatars; change it with
     * setDefaultImageResId before loading a URL, since earlier loads already used the old value.
     */
    protected @DrawableRes
    int defaultImageResId = R.drawable.ic_default_avatar;

    protected CircleImageView iv_profile;
    protected LinearLayout ll_user_infos;
    protected TextView tv_name;

    public BasicUserView(Context context) {
        this(context,null);
    }

    public BasicUserView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BasicUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false and added explicitly below, so rootView is the inflated
        // layout root rather than this view.
        rootView = (ViewGroup) mInflater
                .inflate(R.layout.basic_user_view, this, false);
        iv_profile = (CircleImageView) rootView.findViewById(R.id.civ_profile_pic);
        ll_user_infos = (LinearLayout) rootView.findViewById(R.id.ll_user_info_list);

        // The name view is looked up inside the info container, so the layout must nest tv_name
        // there.
        tv_name =(TextView)ll_user_infos.findViewById(R.id.tv_name);
        tv_name.setTextColor(context.getResources().getColorStateList(R.color.sb_font_black));
        addView(rootView);

        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.BasicUserView, 0, 0);
        try {
            // Without buv_profileImage the avatar shows android.R.color.darker_gray as its image.
            @DrawableRes int profileImage = a.getResourceId(R.styleable.BasicUserView_buv_profileImage, android.R.color.darker_gray);
            setUserAvatar(profileImage);
            String userNameString = a.getString(R.styleable.BasicUserView_buv_userName);
            setName(userNameString);
            // 0 is the default and means keep the layout's text size; a positive value is applied
            // in pixels.
            float size = a.getDimension(R.styleable.BasicUserView_buv_nameSize, 0);
            if (size > 0) tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            a.recycle();
        } catch (Throwable e) {
            a.recycle();
        }

    }

    public void setAvatarBorderWidth(int borderWidth){
        iv_profile.setBorderWidth(borderWidth);
    }

    public ImageView getIv_profile() {
        return iv_profile;
    }

    public void updateView(UserProfileModel user){
        // A null user clears the name and falls through to setAvatar with null.
        setName(user!=null?user.getName():null);
        setAvatar(user);
    }

    public void setAvatar(UserProfileModel user) {
        if (isServiceAccount(user)) {
            setUserAvatar(R.drawable.ic_service_account);
        } else {
            // A null user yields id -1 for largeUrl.
            setUserAvatarUrl(MemberAvatarController.largeUrl(user!=null?user.getUser_id():-1));
        }
    }

    private boolean isServiceAccount(UserProfileModel user) {
        if(user==null) return false;
        // Any jid containing the substring service counts, wherever it occurs.
        return user.getJid().contains("service");
    }

    @Override
    public ViewGroup getRootView() {
        return rootView;
    }

    public LinearLayout getUserInfosContainer() {
        return ll_user_infos;
    }

    public void setName(String name) {
        tv_name.setText(name);
    }

    public void setNameTextSizeByPx(float px) {
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,px);
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        ImageController.setImageThumbnail(getContext(), iv_profile, userAvatarUrl,defaultImageResId);
    }

    public void setUserAvatar(@DrawableRes int drawableRes) {
        iv_profile.setImageResource(drawableRes);
    }

    public String getName() {
        return tv_name.getText().toString();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Pair<View,String> getNameViewPair(){
        return new Pair<View, String>(tv_name,tv_name.getTransitionName());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Pair<View,String> getAvatarViewPair(){
        return new Pair<View, String>(iv_profile,iv_profile.getTransitionName());
    }

    public void setDefaultImageResId(@DrawableRes int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
    }
}
