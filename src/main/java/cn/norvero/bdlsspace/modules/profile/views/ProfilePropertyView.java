/*
 * Provides a base row with an icon on the left and a replaceable content frame on the right,
 * configured from the ProfileProperty XML attributes. The constructor inflates the frame layout
 * and looks up both frames and the icon. It then applies the icon, the two backgrounds and an
 * optional right layout, and only then attaches the layout. Subclasses call super first and then
 * swap the right frame's content via setRightFrameRootView, relying on mInflater and
 * vg_profile_property_right_frame already being set.
 */
package cn.norvero.bdlsspace.modules.profile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.norvero.bdlsspace.R;

import com.caltevan.utils.ImageController;

public class ProfilePropertyView extends RelativeLayout {

    protected ImageView iv_profile_property_icon;
    protected LayoutInflater mInflater;
    /**
     * Recycled before the constructor returns, so it must not be read afterwards.
     */
    protected TypedArray typedArray;
    protected ViewGroup vg_profile_property_left_frame, vg_profile_property_right_frame;

    protected View rightFrameRootView;

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
    }

    public ProfilePropertyView(Context context) {
        this(context, null);
    }

    public ProfilePropertyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);


    }

    public ProfilePropertyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Set Layout Local Views & Container
        mInflater = LayoutInflater.from(context);
        // Not attached yet; it is added only after every attribute is applied. If any step throws,
        // the array is recycled and the error is passed on.
        View vg_main = mInflater.inflate(R.layout.frame_profile_property, this, false);
        vg_profile_property_left_frame = (ViewGroup) vg_main.findViewById(R.id.vg_profile_property_left_frame);
        vg_profile_property_right_frame = (ViewGroup) vg_main.findViewById(R.id.vg_profile_property_right_frame);
        iv_profile_property_icon = (ImageView) vg_main.findViewById(R.id.iv_profile_property_icon);

        // Set Attrs Backgrounds
        typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProfileProperty, 0, 0);
        try {
            // With no pp_propertyIcon set, a plain gray color resource is shown as the icon.
            setPropertyIcon(typedArray.getResourceId(R.styleable.ProfileProperty_pp_propertyIcon, android.R.color.darker_gray));
            // The left background colors this whole view (see setLeftBackground), not only the
            // left frame.
            setLeftBackground(typedArray.getColor(R.styleable.ProfileProperty_pp_leftBackground, getContext().getResources().getColor(android.R.color.transparent)));
            setRightBackground(typedArray.getColor(R.styleable.ProfileProperty_pp_rightBackground, getContext().getResources().getColor(android.R.color.transparent)));
            // Defaults to -1, and only a positive id inflates a custom right layout; subclass
            // constructors run after this and replace it with their own content.
            int resId = typedArray.getResourceId(R.styleable.ProfileProperty_pp_rightLayout, -1);
            if (resId > 0)
                setRightFrameRootView(mInflater.inflate(resId, vg_profile_property_right_frame, false));
            typedArray.recycle();
            addView(vg_main);
        } catch (Throwable e) {
            typedArray.recycle();
            throw e;
        }
    }

    /**
     * @param resId - Drawable resource of the property icon
     */
    public void setPropertyIcon(int resId) {
        iv_profile_property_icon.setImageResource(resId);
    }

    public void setPropertyIcon(String url) {
        // Loads the image from the url, passing the default guest-user drawable to ImageController
        // for when it has none to show.
        ImageController.setImageThumbnail(getContext(), iv_profile_property_icon, url, R.drawable.ic_default_guest_user);

    }

    public void setLeftBackground(int color) {
        // Applies the color to this RelativeLayout itself; vg_profile_property_left_frame is never
        // colored here.
        setBackgroundColor(color);
    }

    public void setRightBackground(int color) {
        vg_profile_property_right_frame.setBackgroundColor(color);
    }

    public View getRightFrameRootView() {
        return rightFrameRootView;
    }

    /**
     * The frame is emptied before adding, so it always holds exactly one child. The view must have
     * no parent yet, which is why every caller inflates with attachToRoot false.
     */
    public void setRightFrameRootView(View frameRootView) {
        this.rightFrameRootView = frameRootView;
        vg_profile_property_right_frame.removeAllViews();
        vg_profile_property_right_frame.addView(rightFrameRootView);
    }
}
