/*
 * Wraps a view supplied by a subclass in a dialog whose window is title-less, transparent and dims
 * what lies behind it, and handles sizing, positioning and optional animations. onCreate reads the
 * display size, builds a transparent rootLayout holding dialogLayout, and puts the view from
 * getView inside dialogLayout. When the window is attached, onAttachedToWindow calls the subclass
 * hook onAttach, sizes dialogLayout from dialogWidthScale and dialogHeight, and starts
 * showAnimation. Touches and back presses are swallowed while either animation flag is set.
 */
package cn.norvero.bdlsspace.bdls.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * T is the concrete subclass, so setWidth and setHeight can return it for chaining.
 */
public abstract class BaseCustomDialog<T extends BaseCustomDialog<T>> extends Dialog {

    protected Context context;
    protected LinearLayout rootLayout;
    protected LinearLayout dialogLayout;
    protected boolean canceledOnTouchOutside = true;
    /**
     * Milliseconds, applied to both showAnimation and dismissAnimation.
     */
    protected long animationDuration = 300;
    /**
     * Fraction of the screen width; 0 means wrap content.
     */
    protected float dialogWidthScale = 1f;
    /**
     * 0 means wrap content, 1 means match parent, and any other value is a fraction of the usable
     * height.
     */
    protected float dialogHeight;

    /**
     * True while showAnimation runs, as set by its listener.
     */
    protected boolean animationEnd;
    /**
     * True while dismissAnimation runs.
     */
    protected boolean animationStart;
    protected Animation showAnimation;
    protected Animation dismissAnimation;
    /**
     * When false, onCreate sizes the content to the full usable screen and show(gravity, x, y)
     * skips positioning.
     */
    private boolean autoSize = true;
    protected float height;
    protected DisplayMetrics displayMetrics;

    public BaseCustomDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, which comes later in onCreate.
        config();
        this.context = context;
    }

    public BaseCustomDialog(Context context, boolean autoSize) {
        this(context);
        this.autoSize = autoSize;
    }

    private void config() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public T setWidth(float widthScale) {
        this.dialogWidthScale = widthScale;
        // Unchecked cast; it holds only when T is the class of this instance.
        return (T) this;
    }


    public void show(int x, int y) {
        show(Gravity.LEFT | Gravity.TOP, x, y);
    }

    public void show(int gravity, int x, int y) {
        // Gravity and the x/y offsets are written to the window attributes only in autoSize mode;
        // otherwise this is a plain show.
        if (autoSize) {
            Window window = this.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            window.setGravity(gravity);
            wl.x = x;
            wl.y = y;
        }
        show();
    }

    public void setDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public T setHeight(float height) {
        this.dialogHeight = height;
        return (T) this;
    }

    public void showWithAnimations(int animations) {
        this.getWindow().setWindowAnimations(animations);
        show();
    }

    protected void showAnimation() {
        if (showAnimation != null) {
            showAnimation.setDuration(animationDuration);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationEnd = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationEnd = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            dialogLayout.startAnimation(showAnimation);
        }
    }

    protected void dismissAnimation() {

        if (dismissAnimation != null) {
            dismissAnimation.setDuration(animationDuration);
            dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationStart = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationStart = false;
                    // The dialog closes only after the slide-out ends; with no dismissAnimation it
                    // closes at once.
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            dialogLayout.startAnimation(dismissAnimation);
        } else {
            dismiss();
        }
    }

    public void dismissWithAnimation() {
        dismissAnimation();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Consumes every touch while an animation runs, so buttons cannot fire mid-animation.
        if (animationStart || animationEnd) {
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs before sizing, so subclasses bind their views first.
        onAttach();
        // For example, widthPixels 1080 with scale 0.8 gives 864 px.
        int width = dialogWidthScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (displayMetrics.widthPixels * dialogWidthScale);
        // For example, a usable height of 1840 with dialogHeight 0.5 gives 920 px; the local
        // height shadows the field.
        int height = dialogHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : dialogHeight == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (this.height * dialogHeight);
        dialogLayout.setGravity(Gravity.CENTER);
        dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        showAnimation();
    }


    @Override
    public void onBackPressed() {
        if (!animationStart && !animationEnd) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // displayMetrics and height must be set here, before onAttachedToWindow reads them.
        displayMetrics = context.getResources().getDisplayMetrics();
        // Usable height is the display height minus the value from StatusBarUtils.height.
        height = (float) displayMetrics.heightPixels - StatusBarUtils.height(context);

        rootLayout = new LinearLayout(context);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.setGravity(Gravity.CENTER);

        dialogLayout = new LinearLayout(context);
        dialogLayout.setOrientation(LinearLayout.HORIZONTAL);
        dialogLayout.setBackgroundColor(Color.TRANSPARENT);
        View view = getView(dialogLayout);
        // getView gets dialogLayout only as the inflation parent; the view is actually added here.
        dialogLayout.addView(view);
        rootLayout.addView(dialogLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (autoSize) {
            setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // Without autoSize, the root fills the full display width and the usable height.
            setContentView(rootLayout, new ViewGroup.LayoutParams(displayMetrics.widthPixels, (int) this.height));
        }
        // Re-applies the stored flag, so a value set earlier, including one set from getView, is
        // kept.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public abstract View getView(ViewGroup root);

    public abstract void onAttach();

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {
        super.show();
    }

}
