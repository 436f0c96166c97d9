/*
 * Pins a BaseCustomDialog to the top or bottom of the screen and gives it vertical slide
 * animations. The constructor creates the animations and setPadding stores padding. onStart
 * applies position and padding each time the dialog starts, so setPadding must be called before
 * show to take effect.
 */
package cn.norvero.bdlsspace.bdls.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public abstract class BottomTopBaseCustomDialog<T extends BottomTopBaseCustomDialog<T>> extends BaseCustomDialog {
    private int bottomTop;
    /**
     * Values for the bottomORTop constructor argument; any other value leaves the gravity
     * unchanged, though padding is still applied.
     */
    public final static int BOTTOM = 1;
    public final static int TOP = 2;

    protected int paddingLeft;
    protected int paddingTop;
    protected int paddingRight;
    protected int paddingBottom;

    public BottomTopBaseCustomDialog(Context context, int bottomORTop) {
        super(context);
        this.bottomTop = bottomORTop;

        // Slides in from one own height below its final place, and dismiss slides back down by the
        // same amount, for both TOP and BOTTOM.
        this.showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        this.dismissAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
    }

    public T setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;

        return (T) this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (bottomTop == BOTTOM) {
            // A full-size root lets its gravity push dialogLayout to that edge.
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.setGravity(Gravity.BOTTOM);
            getWindow().setGravity(Gravity.BOTTOM);
        } else if (bottomTop == TOP) {
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.setGravity(Gravity.TOP);
            getWindow().setGravity(Gravity.TOP);
        }
        rootLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

    }
}
