/*
 * Draws a chat message's picture clipped to a rectangle with rounded corners whose radius is the
 * chat_image_corner_radius dimension; the clip path is rebuilt whenever the view's size changes
 * and is applied around the normal image drawing.
 */
package cn.norvero.bdlsspace.modules.chat.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import cn.norvero.bdlsspace.R;

/**
 * Picture of a chat message, drawn inside a rounded bubble.
 */
public class ChatImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public ChatImageView(Context context) {
        this(context, null);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = context.getResources().getDimension(R.dimen.chat_image_corner_radius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset first, because addRoundRect appends, so without it each resize would leave the old
        // rectangle in the clip.
        clipPath.reset();
        bounds.set(0, 0, w, h);
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring removes the clip, so later drawing on the same canvas is not cut to the
        // bubble.
        canvas.restoreToCount(save);
    }
}
