/*
 * Serves as the base row for editing a profile property. It has a header with an icon, a title, an
 * optional add button and optional right-side text, and below it a replaceable bottom frame with
 * an empty-info banner that can take its place. The constructor inflates the layout, caches the
 * children, applies the XML attributes and then attaches the layout. Subclasses run after that and
 * fill the bottom frame, usually through setBottomFrameRootView. Every setter goes through
 * ViewController.
 */
package cn.norvero.bdlsspace.modules.profile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.ImageController;

public class EditProfilePropertyView extends RelativeLayout {

    /**
     *  用于编辑用户属性
     */
    protected RelativeLayout botton_container;

    protected ImageView iv_icon;
    protected ImageButton bt_add;
    protected TextView tv_title,tv_right_text;
    protected ViewGroup vg_top_frame;
    protected RelativeLayout vg_bottom_frame;
    protected View rl_empty_info_container;
    protected LayoutInflater mInflater;
    /**
     * Holds the view that showEmptyInfoBanner hides or shows. It stays null until
     * setBottomFrameRootView runs.
     */
    protected View bottomViewRoot;


    public EditProfilePropertyView(Context context) {
        this(context, null);
    }

    public EditProfilePropertyView(Context context , AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * findViews must run before adXMLSupport, because the attribute setters write into the cached
     * children.
     */
    public EditProfilePropertyView(Context context , AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mInflater = LayoutInflater.from(context);

        View v = mInflater.inflate(R.layout.layout_edit_profile_property_view, this, false);

        findViews(v);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.EditProfileProperty,
                0, 0);

        adXMLSupport(context, a);
        addView(v);
    }

    /**
     * Defaults when an attribute is missing: the icon falls back to darker_gray, the add button is
     * hidden and the right text is hidden. Any Throwable while applying the attributes is
     * swallowed, so later attributes may be left unset. The array is recycled in every case.
     */
    private void adXMLSupport(Context _context,final TypedArray _typedArray){

        if (_context == null || _typedArray == null) return;

        try{
            setIcon(_typedArray.getResourceId(R.styleable.EditProfileProperty_epp_icon, android.R.color.darker_gray));
            setTitle(_typedArray.getString(R.styleable.EditProfileProperty_epp_propertyTitle));
            hideAddButton(_typedArray.getBoolean(R.styleable.EditProfileProperty_epp_hideAddButton, true));
            showRightSideTextView(_typedArray.getBoolean(R.styleable.EditProfileProperty_epp_showRightText, false));

            // The optional bottom layout fills the bottom frame. Values of 0 or less mean none. A
            // subclass that calls setBottomFrameRootView later replaces it.
            int layoutId = _typedArray.getResourceId(R.styleable.EditProfileProperty_epp_bottomLayout, -1);
            if (layoutId > 0){
                View v = mInflater.inflate(layoutId, vg_bottom_frame,false);
                setBottomFrameRootView(v);
            }
        }catch(Throwable t){
        }finally {
            _typedArray.recycle();
        }
    }

    private void findViews(View _v){
        if (_v != null){
            rl_empty_info_container = _v.findViewById(R.id.rl_empty_info_container);
            vg_top_frame = (FrameLayout)_v.findViewById(R.id.vg_top_frame);
            botton_container = (RelativeLayout)_v.findViewById(R.id.botton_container);
            vg_bottom_frame = (RelativeLayout)_v.findViewById(R.id.vg_bottom_frame);
            iv_icon = (ImageView)_v.findViewById(R.id.iv_icon);
            bt_add = (ImageButton)_v.findViewById(R.id.bt_add);
            tv_title = (TextView)_v.findViewById(R.id.tv_title);
            tv_right_text = (TextView)_v.findViewById(R.id.tv_right_text);
        }
    }

    public void setIcon(@DrawableRes int id){
        ImageController.setImageThumbnail(getContext(), iv_icon,id ,R.drawable.ic_default_guest_user);
    }

    /**
     * Swaps the banner and the bottom content. Exactly one of the two is visible after each call.
     */
    public void showEmptyInfoBanner(boolean _showBanner){
        if (_showBanner){
        ViewController.showView(rl_empty_info_container);
            ViewController.hideView(bottomViewRoot);
        }else{
            ViewController.hideView(rl_empty_info_container);
        ViewController.showView(bottomViewRoot);
        }
    }

    public void setTitle(String str){
        ViewController.setText(tv_title,str);
    }

    public void setRightSideText(String _text){
        ViewController.setText(tv_right_text,_text);

    }

    public void showRightSideTextView(boolean _show){
        if (_show) {
            ViewController.showView(tv_right_text);
        }else{
            ViewController.hideView(tv_right_text);
        }
    }

    public void setAddClickListener(OnClickListener listener){
        ViewController.setListener(bt_add, listener);
    }

    public void hideAddButton(boolean hide) {
        if (hide) {
            ViewController.hideView(bt_add);
        } else {
            ViewController.showView(bt_add);
        }
    }

    /**
     * The rootView must have RelativeLayout.LayoutParams, for example from inflating with
     * vg_bottom_frame as parent. Otherwise the cast throws. Any earlier bottom content is removed,
     * so only the last call counts. Reading the params after addView ensures they are not null,
     * since addView supplies default params when none exist.
     */
    public void setBottomFrameRootView(View rootView){
        bottomViewRoot = rootView;
        vg_bottom_frame.removeAllViews();
        vg_bottom_frame.addView(rootView);
        RelativeLayout.LayoutParams params = (LayoutParams)rootView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rootView.setLayoutParams(params);
    }
}
