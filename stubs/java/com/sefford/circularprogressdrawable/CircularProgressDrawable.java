// Stand-in for com.sefford.circularprogressdrawable.CircularProgressDrawable (CircularProgressDrawable): a filled
// circle with an outline ring and a progress arc drawn clockwise from the top.
package com.sefford.circularprogressdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircularProgressDrawable extends Drawable {

    public static class Builder {
        private int ringWidth;
        private int outlineColor;
        private int centerColor;
        private int ringColor;

        public Builder setRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public Builder setCenterColor(int centerColor) {
            this.centerColor = centerColor;
            return this;
        }

        public Builder setRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public CircularProgressDrawable create() {
            return new CircularProgressDrawable(ringWidth, outlineColor, centerColor, ringColor);
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final int ringWidth;
    private final int outlineColor;
    private final int centerColor;
    private final int ringColor;
    /** 0..1 */
    private float progress;
    private int alpha = 255;

    private CircularProgressDrawable(int ringWidth, int outlineColor, int centerColor, int ringColor) {
        this.ringWidth = ringWidth;
        this.outlineColor = outlineColor;
        this.centerColor = centerColor;
        this.ringColor = ringColor;
    }

    /** progress: the part of the ring drawn, from 0 to 1. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float size = Math.min(b.width(), b.height());
        float cx = b.exactCenterX(), cy = b.exactCenterY();
        float half = ringWidth / 2f;
        float radius = size / 2f - half;

        paint.setStyle(Paint.Style.FILL);
        setPaintColor(centerColor);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        setPaintColor(outlineColor);
        canvas.drawCircle(cx, cy, radius, paint);

        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        setPaintColor(ringColor);
        canvas.drawArc(arcBounds, -90f, 360f * progress, false, paint);
    }

    private void setPaintColor(int color) {
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * alpha / 255);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
