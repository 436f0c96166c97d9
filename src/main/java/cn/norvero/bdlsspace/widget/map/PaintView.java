/*
 * Collects one finger stroke at a time in two forms: a Path, which onDraw paints, and a list of
 * integer screen points, which is handed to the listener. A press starts a new stroke by wiping
 * the old one, moves extend it, and lifting closes the drawn path and reports a copy of the
 * points. The stroke stays on screen until the next press or a call to clear.
 */
package cn.norvero.bdlsspace.widget.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent sheet over the map on which the user draws an area with a finger. When the finger
 * lifts, the listener gets the screen points of the stroke (closed back to its start); clear
 * wipes the stroke for the next one.
 */
public class PaintView extends View {

    public interface PaintViewListener {
        void onFinishDraw(List<Point> points);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Points in this view's pixel coordinates, truncated to ints; only the drawn path is closed,
     * this list does not repeat the first point.
     */
    private final List<Point> points = new ArrayList<>();
    private PaintViewListener paintViewListener;

    public PaintView(Context context, int width, int height) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        setFocusable(true);
        setFocusableInTouchMode(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ContextCompat.getColor(context, R.color.paint_view_stroke));
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.paint_view_stroke_width));
    }

    public void setPaintViewListener(PaintViewListener paintViewListener) {
        this.paintViewListener = paintViewListener;
    }

    public void clear() {
        path.reset();
        points.clear();
        // Redraws so the wiped stroke disappears at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press discards the previous stroke, so only one area exists at a time.
                clear();
                path.moveTo(x, y);
                points.add(new Point((int) x, (int) y));
                break;
            case MotionEvent.ACTION_MOVE:
                // Move events batch several samples; replaying the historical ones keeps a fast
                // stroke from turning into a few long straight segments.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
                addPoint(x, y);
                if (!points.isEmpty()) {
                    // Closing draws the line back to the first point; the point list is left
                    // unchanged.
                    path.close();
                }
                invalidate();
                if (paintViewListener != null) {
                    // The listener gets a copy, so a later clear or new stroke does not alter what
                    // it received.
                    paintViewListener.onFinishDraw(new ArrayList<>(points));
                }
                return true;
            // Other actions, such as a cancel, leave the stroke as it is and skip the redraw.
            default:
                return true;
        }
        invalidate();
        return true;
    }

    private void addPoint(float x, float y) {
        // Skips a sample whose truncated coordinates equal the last point, e.g. (10.2, 5.7) after
        // (10, 5), so the list holds no consecutive duplicates.
        Point last = points.isEmpty() ? null : points.get(points.size() - 1);
        if (last != null && last.x == (int) x && last.y == (int) y) {
            return;
        }
        path.lineTo(x, y);
        points.add(new Point((int) x, (int) y));
    }
}
