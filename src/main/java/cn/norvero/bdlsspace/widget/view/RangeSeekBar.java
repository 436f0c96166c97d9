/*
 * Values live in the units between min and max and are turned into x positions only while drawing
 * and touching: xOf and valueOf map linearly between the value range and the track. The track's
 * ends are inset by a thumb's radius plus the rim width, so a thumb at either end is drawn in
 * full. setValue fits values to the current rules, and setRules reruns it on the stored values. A
 * touch picks the nearer thumb on down and moves it on each move and on up, and the listener hears
 * only of real changes.
 */
package cn.norvero.bdlsspace.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.norvero.bdlsspace.R;

/**
 * A slider with two thumbs choosing a range between min and max. setRules splits the track into
 * cells: the thumbs stop on cell edges and stay at least reserve apart. Moving a thumb reports the
 * range to the listener; setValue moves the thumbs without reporting. While closed
 * (setEnableClose(true)) the slider is greyed and ignores touches.
 */
public class RangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float thumbRadius;
    private final float trackHeight;
    private final int rangeColor;
    private final int closedColor;

    private float min = 0f;
    private float max = 100f;
    private float reserve = 0f;
    /**
     * Zero means no snapping: step() is then 0 and every snap helper returns its value unchanged.
     */
    private int cells = 0;
    private float leftValue = 0f;
    /**
     * Starts equal to the default max, so the range first spans the whole track.
     */
    private float rightValue = 100f;
    private boolean closed;

    /**
     * The thumb being dragged: 0 none, 1 left, 2 right.
     */
    private int dragging;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbRadius = context.getResources().getDimension(R.dimen.range_seek_bar_thumb_radius);
        trackHeight = context.getResources().getDimension(R.dimen.range_seek_bar_track_height);
        rangeColor = ContextCompat.getColor(context, R.color.range_seek_bar_range);
        closedColor = ContextCompat.getColor(context, R.color.range_seek_bar_closed);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.range_seek_bar_track));
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.range_seek_bar_thumb));
        thumbRimPaint.setStyle(Paint.Style.STROKE);
        // The whole stroke width is reserved around each thumb, both in onMeasure and at the
        // track's ends.
        thumbRimPaint.setStrokeWidth(trackHeight / 2f);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * @param min     the value at the left end
     * @param max     the value at the right end
     * @param reserve the least distance between the two values
     * @param cells   the number of steps the track is cut into; 0 lets the thumbs move freely
     */
    public void setRules(float min, float max, float reserve, int cells) {
        this.min = min;
        this.max = max;
        // A negative reserve is taken as 0, and negative cells as 0, which means free movement.
        this.reserve = Math.max(0f, reserve);
        this.cells = Math.max(0, cells);
        // The stored values are fitted again: with 0 to 100 and 10 cells the step is 10, so a left
        // value of 23 becomes 20.
        setValue(leftValue, rightValue);
    }

    public void setValue(float left, float right) {
        // Arguments in either order work: setValue(70, 30) gives left 30 and right 70.
        leftValue = snap(clamp(Math.min(left, right)));
        rightValue = snap(clamp(Math.max(left, right)));
        // The right value is pushed up when there is room before max, otherwise the left one is
        // pulled down. With 0 to 100, 10 cells and reserve 12, setValue(40, 50) first tries
        // snap(52) = 50, still too close, so the step is added and right becomes 60.
        if (rightValue - leftValue < reserve) {
            if (rightValue + reserve <= max) {
                rightValue = snap(Math.min(max, leftValue + reserve));
                if (rightValue - leftValue < reserve) {
                    rightValue = Math.min(max, rightValue + step());
                }
            } else {
                leftValue = snap(Math.max(min, rightValue - reserve));
                if (rightValue - leftValue < reserve) {
                    leftValue = Math.max(min, leftValue - step());
                }
            }
        }
        invalidate();
    }

    public void setEnableClose(boolean close) {
        closed = close;
        // Any drag in progress is dropped, since touches are ignored from now on.
        dragging = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wanted height is a thumb's diameter plus the rim on both sides plus the vertical
        // padding; resolveSize honours an exact or at-most height.
        int wanted = (int) Math.ceil(thumbRadius * 2 + thumbRimPaint.getStrokeWidth() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float start = trackStart();
        float end = trackEnd();
        rect.set(start, cy - trackHeight / 2f, end, cy + trackHeight / 2f);
        // A corner radius of half the track height gives the track round ends.
        canvas.drawRoundRect(rect, trackHeight / 2f, trackHeight / 2f, trackPaint);

        float leftX = xOf(leftValue);
        float rightX = xOf(rightValue);
        // The selected stretch and both thumb rims share one colour, greyed while closed.
        int color = closed ? closedColor : rangeColor;
        rangePaint.setColor(color);
        rect.set(leftX, cy - trackHeight / 2f, rightX, cy + trackHeight / 2f);
        canvas.drawRect(rect, rangePaint);

        thumbRimPaint.setColor(color);
        // Each thumb is filled first and its rim drawn over the fill.
        canvas.drawCircle(leftX, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(leftX, cy, thumbRadius, thumbRimPaint);
        canvas.drawCircle(rightX, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(rightX, cy, thumbRadius, thumbRimPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Refusing the down event means no further events of that gesture arrive.
        if (closed || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - xOf(leftValue));
                float toRight = Math.abs(x - xOf(rightValue));
                // A touch farther than two radii from both thumbs is refused and left to the
                // parent.
                if (Math.min(toLeft, toRight) > thumbRadius * 2) {
                    dragging = 0;
                    return false;
                }
                // Thumbs on the same spot: the one that can still move in the direction of the
                // track's free side is taken.
                if (toLeft < toRight || (toLeft == toRight && rightValue >= max)) {
                    dragging = 1;
                } else {
                    dragging = 2;
                }
                // The parent may not take over the gesture while a thumb is dragged; this is
                // undone on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging != 0) {
                    // valueOf does not clamp, so a finger past a track end is handled by
                    // moveThumb.
                    moveThumb(valueOf(x));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    // The finger's last position is applied too, so a quick tap-and-release still
                    // moves the thumb.
                    moveThumb(valueOf(x));
                    dragging = 0;
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The left thumb is capped at right minus reserve and then snapped down, the right one the
     * reverse, so rounding never shrinks the gap below reserve. With step 10, reserve 15 and right
     * at 60, dragging left to 50 gives min(50, 45) = 45, then 40.
     */
    private void moveThumb(float value) {
        float oldLeft = leftValue;
        float oldRight = rightValue;
        value = snap(clamp(value));
        if (dragging == 1) {
            leftValue = Math.min(value, rightValue - reserve);
            leftValue = Math.max(min, snapDown(leftValue));
        } else {
            rightValue = Math.max(value, leftValue + reserve);
            rightValue = Math.min(max, snapUp(rightValue));
        }
        // Moves inside the same cell change nothing, so the listener is not called.
        if (oldLeft != leftValue || oldRight != rightValue) {
            invalidate();
            if (listener != null) {
                listener.onRangeChanged(this, leftValue, rightValue);
            }
        }
    }

    private float step() {
        // With 0 to 100 and 4 cells each step is 25.
        return cells > 0 ? (max - min) / cells : 0f;
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float snap(float value) {
        float step = step();
        // Rounds to the nearest cell edge; clamp keeps float error from passing min or max.
        return step > 0 ? clamp(min + Math.round((value - min) / step) * step) : value;
    }

    private float snapDown(float value) {
        float step = step();
        // The small tolerance keeps a value on an edge, whose division gives 2.99999 instead of 3,
        // from dropping a whole cell.
        return step > 0 ? clamp(min + (float) Math.floor((value - min) / step + 1e-4) * step) : value;
    }

    private float snapUp(float value) {
        float step = step();
        // Same tolerance the other way, so 3.00001 stays 3 rather than rising to 4.
        return step > 0 ? clamp(min + (float) Math.ceil((value - min) / step - 1e-4) * step) : value;
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius + thumbRimPaint.getStrokeWidth();
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius - thumbRimPaint.getStrokeWidth();
    }

    private float xOf(float value) {
        float range = max - min;
        // An empty range puts both thumbs at the track start instead of dividing by zero. With a
        // track from 20 to 220 and values 0 to 100, value 25 lies at 20 + 0.25 × 200 = 70.
        float ratio = range == 0 ? 0 : (value - min) / range;
        return trackStart() + ratio * (trackEnd() - trackStart());
    }

    private float valueOf(float x) {
        float width = trackEnd() - trackStart();
        // Before layout the track width can be zero or less; every x then maps to min.
        float ratio = width <= 0 ? 0 : (x - trackStart()) / width;
        return min + ratio * (max - min);
    }
}
