// Stand-in for com.hedgehog.ratingbar.RatingBar (hedgehog RatingBar): a row of five stars filled up to the rating,
// fractions drawn as partly filled stars.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_EMPTY = 0xFFDDDDDD;
    private static final int COLOR_FILL = 0xFFFFB400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;

    public RatingBar(Context context) {
        this(context, null);
    }

    /**
     * Attributes reach only View here, so the star count, images and size always stay the fixed
     * ones, unlike the library, which reads them from the layout.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float rating) {
        this.rating = Math.max(0f, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(16 * getResources().getDisplayMetrics().density);
        int gap = size / 4;
        int w = getPaddingLeft() + getPaddingRight() + STAR_COUNT * size + (STAR_COUNT - 1) * gap;
        int h = getPaddingTop() + getPaddingBottom() + size;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Star size fits both the height and five stars with quarter-size gaps across the width.
        float size = Math.min(height, width / (STAR_COUNT + (STAR_COUNT - 1) / 4f));
        if (size <= 0) return;
        float gap = size / 4;
        buildStar(size);
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            float top = getPaddingTop() + (height - size) / 2;
            canvas.save();
            canvas.translate(left, top);
            paint.setColor(COLOR_EMPTY);
            canvas.drawPath(star, paint);
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0) {
                canvas.clipRect(0, 0, size * fill, size);
                paint.setColor(COLOR_FILL);
                canvas.drawPath(star, paint);
            }
            canvas.restore();
        }
    }

    /** A five-pointed star inside a size x size square. */
    private void buildStar(float size) {
        star.reset();
        float cx = size / 2, cy = size / 2 + size * 0.05f;
        float outer = size / 2, inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy - (float) (r * Math.sin(angle));
            if (k == 0) star.moveTo(x, y);
            else star.lineTo(x, y);
        }
        star.close();
    }
}
