/*
 * Draws its own disc behind the image: onDraw paints a filled circle and a stroked rim first, then
 * lets the image view draw the icon on top. The disc colour is picked from the pressed state at
 * draw time, so the redraw on each drawable state change is what makes a press visible.
 */
package cn.norvero.bdlsspace.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import cn.norvero.bdlsspace.R;

/**
 * A round map button: its icon on a white disc with a thin rim, the disc darkened while pressed.
 */
public class CircleButton extends AppCompatImageView {

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private final int pressedColor;

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        color = ContextCompat.getColor(context, R.color.circle_button);
        pressedColor = ContextCompat.getColor(context, R.color.circle_button_pressed);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(ContextCompat.getColor(context, R.color.circle_button_rim));
        rimPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.circle_button_rim));
        // CENTER_INSIDE keeps the icon from being scaled up to the button's size.
        setScaleType(ScaleType.CENTER_INSIDE);
        // Clickable so touches set the pressed state even without a click listener.
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The rim stroke is centred on the radius, so taking off one full stroke width leaves half
        // a stroke of margin at the edge; a 48 px button with a 2 px rim gets radius 22, the rim
        // spanning 21 to 23.
        float radius = Math.min(cx, cy) - rimPaint.getStrokeWidth();
        discPaint.setColor(isPressed() ? pressedColor : color);
        canvas.drawCircle(cx, cy, radius, discPaint);
        canvas.drawCircle(cx, cy, radius, rimPaint);
        super.onDraw(canvas);
    }
}
