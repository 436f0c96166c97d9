/*
 * Radio button that paints an extra drawable over the standard rendering and can add a small dot.
 * The drawable and its width scale come from the MainRadioButton styleable attributes or from
 * setCustomDrawable. drawableStateChanged forwards the button's state to that drawable, so a
 * selector tracks checked or pressed states. onDraw centres the drawable horizontally at full view
 * height, then draws the dot when setHasMsg(true) was called.
 */
package cn.norvero.bdlsspace.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;

/**
 * 自定义RadioButton，包含了对消息提示点的支持。
 */
public class CustomRadioButton extends AppCompatRadioButton {

    /**
     * The dot centre sits at this fraction of the view width.
     */
    public static final float MSG_X_RATIO = 0.65f;
    public static final float MSG_Y_RATIO = 0.65f;
    /**
     * Dot radius in dp, converted to pixels with the display density in onDraw.
     */
    public static final float MSG_RADIUS_DP = 2.5f;

    private Drawable mCustomDrawable;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean hasMsg = false;
    /**
     * Ratio of drawable width to view height; 1 makes a square area as wide as the view is tall.
     */
    private float mRadioScale=1;

    private Context mContext;

    public CustomRadioButton(Context context, AttributeSet attrs) {
        // Passes the theme's radioButtonStyle so XML-inflated buttons keep default radio styling;
        // the one-argument constructor passes 0 instead.
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public CustomRadioButton(Context context) {
        this(context, null, 0);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        TypedArray a = context
                .getTheme()
                .obtainStyledAttributes(attrs, R.styleable.MainRadioButton, 0, 0);
        try {
            // The scale defaults to 1.
            mCustomDrawable = a.getDrawable(R.styleable.MainRadioButton_mainRadioDrawable);
            mRadioScale = a.getFloat(R.styleable.MainRadioButton_mainRadioScale, 1);

            // Replaces the field's initial Paint, with fill style so drawCircle paints a solid
            // dot.
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFFF43530);
            paint.setStyle(Paint.Style.FILL);

        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        Drawable d = mCustomDrawable;
        // Only stateful drawables such as selectors react, and a redraw is requested only when
        // setState reports a change.
        if (d != null && d.isStateful()) {
            if (d.setState(getDrawableState())) {
                invalidate();
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCustomDrawable != null) {
            final Drawable d = mCustomDrawable;
            int vWidth = this.getHeight();
            // Example: width 120, height 80, scale 0.5 gives dWidth 40, left 40 and bounds (40, 0,
            // 80, 80); height is never scaled.
            int dWidth = (int) (this.getHeight() * mRadioScale);
            int left = (int) ((getWidth() - dWidth) / 2.0);
            d.setBounds(left, 0, getWidth() - left, vWidth);
            if (mCustomDrawable != null) {

                final int sl = getScrollX();
                final int st = getScrollY();
                // Translating by the scroll offset keeps the drawable fixed to the view while its
                // text scrolls, and the translation is undone after drawing.
                if (sl == 0 && st == 0) {
                    d.draw(canvas);
                } else {
                    canvas.translate(sl, st);
                    d.draw(canvas);
                    canvas.translate(-sl, -st);
                }
            }
        }


        if (hasMsg) {

            // Example: width 100 gives cX 65; at density 2 and height 120, offset is 40 px, so the
            // centre Y is 80 and the radius is 2 × 2.5 + 0.5 = 5.5 px.
            int cX = (int) (getWidth() * MSG_X_RATIO);
            int cY = getHeight();

            // Density comes from the app-wide SandboxApp.context, not from mContext.
            final float scale = SandboxApp.context.getResources().getDisplayMetrics().density;
            int offset = (int) (20 * scale + 0.5f); // 像素
            int cY_offest = cY-offset;

            float radius = (SandboxApp.context.getApplicationContext().getResources().getDisplayMetrics().density * MSG_RADIUS_DP + 0.5f);
            canvas.drawCircle(cX, cY_offest, radius, paint);
        }
    }

    /**
     * invalidate forces onDraw so the dot appears or disappears at once.
     */
    public void setHasMsg(boolean hasMsg) {
        this.hasMsg = hasMsg;
        invalidate();
    }

    /**
     * Updates the drawable and its scale together, then redraws; a null drawable skips the
     * drawable pass in onDraw.
     */
    public void setCustomDrawable(Drawable drawable, float radioScale) {
        mRadioScale = radioScale;
        mCustomDrawable = drawable;
        invalidate();
    }
}
