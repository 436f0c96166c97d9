/*
 * Builds the profile header, made of a cover image, a round avatar, a name with a gender icon, a
 * hidden company badge, a banned marker and a container for extra user info rows. The constructor
 * inflates and caches the child views. updateView or the individual setters then fill them in.
 * Every image URL set is remembered in a field, so that once enableCoverAndAvatarPreview has wired
 * the click listener, a tap on the cover or the avatar opens a full media preview of the last URL.
 * The getters expose the avatar, cover and name views with their transition names for
 * shared-element transitions.
 */
package cn.norvero.bdlsspace.modules.profile.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.MemberBackgroundController;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.media.fragments.FragmentShowMedia;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.contentdata.GenderType;
import com.caltevan.models.BuildingModel;
import com.caltevan.models.CompaniesModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.MemberAvatarController;

import de.hdodenhof.circleimageview.CircleImageView;

@AnalystInstrumented
public class BasicHeaderProfile extends RelativeLayout implements View.OnClickListener {

    protected Context context;
    protected LayoutInflater mInflater;
    protected ViewGroup rootView;
    protected CircleImageView iv_profile;
    protected ImageView iv_cover, iv_my_company_badge;
    protected LinearLayout ll_user_infos;
    protected TextView tv_name;
    protected RelativeLayout rl_header_container;
    protected View iv_banned;

    /**
     * These start empty, so tapping an image before any URL is set opens no preview.
     * showImagePreview skips empty strings.
     */
    protected String avatarUrl = "", coverUrl = "";

    public BasicHeaderProfile(Context context){
        this(context, null);
    }

    public BasicHeaderProfile(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicHeaderProfile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated with attachToRoot false and added later with addView, after the
        // child lookups and the default hiding, so it is attached once and already configured.
        rootView = (ViewGroup)mInflater.inflate(R.layout.basic_header_profile,this,false);

        iv_cover = (ImageView)rootView.findViewById(R.id.iv_cover);
        iv_profile = (CircleImageView)rootView.findViewById(R.id.civ_profile_pic);
        ll_user_infos = (LinearLayout)rootView.findViewById(R.id.ll_user_info_list);
        tv_name = (TextView)rootView.findViewById(R.id.tv_profile_name);
        iv_my_company_badge = (ImageView)rootView.findViewById(R.id.iv_my_company_badge);
        rl_header_container = (RelativeLayout)rootView.findViewById(R.id.rl_header_container);
        iv_banned = rootView.findViewById(R.id.iv_banned);

        // The badge and the banned marker start hidden. setBanned is the only method here that
        // shows the marker again.
        ViewController.hideView(iv_my_company_badge);
        ViewController.hideView(iv_banned);

        this.addView(rootView);

        // DARKEN with light gray caps each colour channel at the gray level, which dims bright
        // cover images.
        if (iv_cover != null) iv_cover.setColorFilter(Color.LTGRAY, PorterDuff.Mode.DARKEN);
    }

    /**
     * Until this is called the cover and avatar have no click listener, so onClick never runs and
     * no preview opens.
     */
    public void enableCoverAndAvatarPreview(){
        ViewsController.setClickListener(iv_cover, this);
        ViewsController.setClickListener(iv_profile, this);
    }

    @Override
    public ViewGroup getRootView(){
        return rootView;
    }

    public LinearLayout getUserInfosContainer()
    { return ll_user_infos; }

    public void setName(String _name){
        tv_name.setText(_name);
    }

    public void setUserAvatarUrl(String _url) {
        avatarUrl = _url;
        ImageController.setImageThumbnail(context, iv_profile, _url, R.drawable.ic_user_icon_default);
    }

    public String getName(){
        return tv_name.getText().toString();
    }

    /**
     * A male or female type sets the matching icon to the right of the name, and Other clears it.
     * A type with no case leaves whatever drawable was there before.
     */
    public void setGender(String _gender){
        switch (GenderType.getType(_gender)){
            case Male:
                tv_name.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_male,0);
                break;
            case Female:
                tv_name.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_female,0);
                break;
            case Other:
                tv_name.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                break;
        }

    }

    public void setCoverImage(String _url){
        coverUrl = _url;
        ImageController.setImageThumbnail(context, iv_cover, _url, R.drawable.ic_default_cover);
    }

    /**
     * A null profile counts as not a service account. Otherwise the check is a substring match on
     * the JID.
     */
    private boolean isServiceAccount(UserProfileModel profileModel) {
        return profileModel == null ? false : profileModel.getJid().contains("service");
    }

    /**
     * Both the avatar and the cover URLs are built from currentUserId, not taken from userInfo.
     * For a service account the avatar is not replaced and keeps its earlier image and stored URL.
     * A null userInfo passes null to setName and setGender.
     */
    public void updateView(int currentUserId, UserProfileModel userInfo, CompaniesModel myCompanyModel, BuildingModel myBuildingModel) {

        setName(userInfo != null ? userInfo.getName() : null);
        setGender(userInfo != null ? userInfo.getGender() : null);
        if(!isServiceAccount(userInfo)) {
            setUserAvatarUrl(MemberAvatarController.largeUrl(currentUserId));
        }
        setCoverImage(MemberBackgroundController.largeUrl(currentUserId));
    }

    /**
     * getTransitionName needs API 21. These pairs are meant for shared-element activity options.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Pair<View, String> getAvatarViewPair() {
        return new Pair<View, String>(iv_profile, iv_profile.getTransitionName());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Pair<View, String> getCoverViewPair() {
        return new Pair<View, String>(iv_cover, iv_cover.getTransitionName());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Pair<View, String> getNameViewPair(){
        return new Pair<View, String>(tv_name, tv_name.getTransitionName());
    }

    public TextView getNameView(){
        return tv_name;
    }

    public void setBanned(boolean _isBanned){
        if (_isBanned){
            ViewController.showView(iv_banned);
        }else{
            ViewController.hideView(iv_banned);
        }
    }

    /**
     * Opens the preview as a fragment inside DetailActivityNoCollapsing. An empty or null URL does
     * nothing.
     */
    private void showImagePreview(String url){
        if (!TextUtils.isEmpty(url)){
            DetailActivityNoCollapsing.openWithFragment(context, FragmentShowMedia.class.getName(), FragmentShowMedia.createShowMediaFragmentBundle(url, null, 1, null), true);
        }
    }

    /**
     * Dispatches on the clicked view's id, so it serves both the cover and the avatar. The
     * analytics enter and exit calls bracket every click, including ids that match no case.
     */
    @Override
    public void onClick(View _v) {
        EventTraceAnalyst.onClickEventEnter(_v, this);
        switch (_v.getId()) {
            case R.id.iv_cover:
                showImagePreview(coverUrl);
                break;
            case R.id.civ_profile_pic:
                showImagePreview(avatarUrl);
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }
}
