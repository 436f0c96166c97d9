/*
 * On each draw, the framing rect is read from the CameraManager singleton, and the mask, the four
 * corners, the scan line and the collected points are painted in that order. At the end of each
 * draw, a redraw of only the frame area is requested 20 ms later, which drives the animation for
 * as long as a framing rect exists. Points arrive from the decoding thread into a list guarded by
 * this view's lock; each draw takes the whole list and replaces it, so a point is shown in one
 * frame only.
 */
package cn.norvero.bdlsspace.zxing.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.zxing.camera.CameraManager;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: the area outside the framing rect darkened, the rect's corners,
 * a scan line sweeping down it, and the points the decoder found promising lately.
 */
public final class ViewfinderView extends View {

    /**
     * With a delay of 20 ms, at most about 50 redraws per second are requested.
     */
    private static final long ANIMATION_DELAY_MS = 20L;
    /**
     * Caps the points collected between two draws; any point past this count is dropped.
     */
    private static final int MAX_RESULT_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int cornerColor;
    private final int laserColor;
    private final int pointColor;
    private final float cornerLength;
    private final float cornerWidth;
    private final float laserStep;
    private final float pointRadius;
    /**
     * Starting at -1, which lies above any frame top, makes the first draw reset the line to
     * frame.top.
     */
    private float laserTop = -1;
    private List<ResultPoint> possibleResultPoints = new ArrayList<>();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskColor = ContextCompat.getColor(context, R.color.viewfinder_mask);
        cornerColor = ContextCompat.getColor(context, R.color.viewfinder_corner);
        laserColor = ContextCompat.getColor(context, R.color.viewfinder_laser);
        pointColor = ContextCompat.getColor(context, R.color.viewfinder_point);
        cornerLength = context.getResources().getDimension(R.dimen.viewfinder_corner_length);
        cornerWidth = context.getResources().getDimension(R.dimen.viewfinder_corner_width);
        laserStep = context.getResources().getDimension(R.dimen.viewfinder_laser_step);
        pointRadius = context.getResources().getDimension(R.dimen.viewfinder_point_radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        // Without a camera manager or framing rect, nothing is drawn and no redraw is scheduled,
        // so the animation stops until drawViewfinder or another invalidate runs.
        Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        paint.setColor(maskColor);
        // Four rectangles cover everything around the frame without overlapping it: a full-width
        // band above, strips to the left and right at the frame's height, and a full-width band
        // below.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(cornerColor);
        // dx and dy point from each corner into the frame: +1 goes right or down, -1 goes left or
        // up.
        drawCorner(canvas, frame.left, frame.top, 1, 1);
        drawCorner(canvas, frame.right, frame.top, -1, 1);
        drawCorner(canvas, frame.left, frame.bottom, 1, -1);
        drawCorner(canvas, frame.right, frame.bottom, -1, -1);

        // The line wraps to the top when it reaches the bottom minus one line thickness, or when
        // the frame has moved below it. With top 100, bottom 400 and cornerWidth 8, it steps down
        // from 100 until it reaches 392 or more, then restarts at 100.
        if (laserTop < frame.top || laserTop >= frame.bottom - cornerWidth) {
            laserTop = frame.top;
        } else {
            laserTop += laserStep;
        }
        paint.setColor(laserColor);
        // The line is half the corner width thick and is inset by one corner width on each side,
        // so it does not cover the corner bars.
        canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + cornerWidth / 2f, paint);

        // Points are in the coordinates of the decoded part of the frame.
        Rect previewRect = cameraManager.getFramingRectInPreview();
        List<ResultPoint> points;
        // The list is swapped under the lock so that the decoding thread can keep adding to a new
        // list while the old one is drawn without locking.
        synchronized (this) {
            points = possibleResultPoints;
            possibleResultPoints = new ArrayList<>();
        }
        if (previewRect != null && previewRect.width() > 0 && previewRect.height() > 0) {
            // Scales from preview to screen coordinates: a 600 px wide frame over a 300 px wide
            // preview rect gives scaleX 2, so a point at x 50 is drawn at frame.left + 100.
            float scaleX = (float) frame.width() / previewRect.width();
            float scaleY = (float) frame.height() / previewRect.height();
            paint.setColor(pointColor);
            for (ResultPoint point : points) {
                canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY, pointRadius, paint);
            }
        }

        postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }

    private void drawCorner(Canvas canvas, float x, float y, int dx, int dy) {
        // Each corner is two bars, one cornerLength by cornerWidth and one cornerWidth by
        // cornerLength. Math.min and Math.max put the edges in order when dx or dy is negative: at
        // the top-right corner x = 500 with dx -1, the first bar spans from 500 - cornerLength to
        // 500.
        canvas.drawRect(Math.min(x, x + dx * cornerLength), Math.min(y, y + dy * cornerWidth),
                Math.max(x, x + dx * cornerLength), Math.max(y, y + dy * cornerWidth), paint);
        canvas.drawRect(Math.min(x, x + dx * cornerWidth), Math.min(y, y + dy * cornerLength),
                Math.max(x, x + dx * cornerWidth), Math.max(y, y + dy * cornerLength), paint);
    }

    /**
     * Draws the viewfinder again, e.g. when scanning starts.
     */
    public void drawViewfinder() {
        invalidate();
    }

    /**
     * A point the decoder found promising; called on the decoding thread.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (this) {
            // Once MAX_RESULT_POINTS are waiting, further points are dropped until the next draw
            // empties the list.
            if (possibleResultPoints.size() < MAX_RESULT_POINTS) {
                possibleResultPoints.add(point);
            }
        }
    }
}
