/*
 * Is assembled through the Builder, which writes straight into a single GuideView instance, and
 * appears only when show attaches it at full size to the activity's decor view. onDraw fills an
 * offscreen bitmap with the background colour and clears the target circle from it, while onLayout
 * places the hint relative to the same circle; both get it from targetCircle. hide detaches the
 * view, drops the hint and frees the bitmap, after which show can attach it again.
 */
package cn.norvero.bdlsspace.widget.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A cover over the activity that dims everything but a circle around a target view and shows a
 * custom view (the hint) next to it. A tap on the cover calls the click callback, or hides the
 * cover when there is none.
 */
public class GuideView extends FrameLayout implements View.OnClickListener {

    public enum Direction {
        BOTTOM
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private final Activity activity;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.BOTTOM;
    private int offsetX;
    private int offsetY;
    private int bgColor;
    private OnClickCallback onClickCallback;
    private Bitmap cover;

    private GuideView(Activity activity) {
        super(activity);
        this.activity = activity;
        // A ViewGroup skips onDraw unless this is cleared, and the cover is painted there.
        setWillNotDraw(false);
        // Clickable so taps on the cover are consumed here.
        setClickable(true);
        setOnClickListener(this);
        // CLEAR turns the pixels it covers fully transparent, punching the hole in the cover
        // bitmap.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void show() {
        // Does nothing if already shown or if no target was set.
        if (getParent() != null || targetView == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // A hint that already has another parent is not added, and onLayout then leaves it alone.
        if (customGuideView != null && customGuideView.getParent() == null) {
            addView(customGuideView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        // Also detaches the hint, so a later show can add it again.
        removeAllViews();
        if (cover != null) {
            cover.recycle();
            cover = null;
        }
    }

    @Override
    public void onClick(View v) {
        // With a callback set, hiding is left to the callback.
        if (onClickCallback != null) {
            onClickCallback.onClickedGuideView();
        } else {
            hide();
        }
    }

    /**
     * The target's centre and radius in this view's coordinates.
     */
    private float[] targetCircle() {
        int[] target = new int[2];
        int[] self = new int[2];
        targetView.getLocationInWindow(target);
        getLocationInWindow(self);
        // Both positions are window coordinates, so their difference is the target's position
        // inside this view.
        float cx = target[0] - self[0] + targetView.getWidth() / 2f;
        float cy = target[1] - self[1] + targetView.getHeight() / 2f;
        // Half the diagonal, so the circle encloses the target's rectangle; a 100 by 60 target
        // gets a radius of about 58.3.
        float radius = (float) Math.hypot(targetView.getWidth(), targetView.getHeight()) / 2f;
        return new float[]{cx, cy, radius};
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (customGuideView == null || targetView == null || customGuideView.getParent() != this) {
            return;
        }
        float[] circle = targetCircle();
        int width = customGuideView.getMeasuredWidth();
        int height = customGuideView.getMeasuredHeight();
        // Centred on the circle horizontally, then shifted by the offsets.
        int x = (int) (circle[0] - width / 2f) + offsetX;
        int y = offsetY;
        if (direction == Direction.BOTTOM) {
            // The hint is centred under the circle.
            y += (int) (circle[1] + circle[2]);
        }
        customGuideView.layout(x, y, x + width, y + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Needs a laid-out size and a target before anything is drawn.
        if (getWidth() <= 0 || getHeight() <= 0 || targetView == null) {
            return;
        }
        // The bitmap is reused across frames and re-created only when the view's size changes.
        if (cover == null || cover.getWidth() != getWidth() || cover.getHeight() != getHeight()) {
            if (cover != null) {
                cover.recycle();
            }
            cover = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas coverCanvas = new Canvas(cover);
        // SRC replaces every pixel, including last frame's hole, so each frame starts from a full
        // cover. With bgColor left at its default 0, a fully transparent colour, nothing is
        // dimmed.
        coverCanvas.drawColor(bgColor, PorterDuff.Mode.SRC);
        float[] circle = targetCircle();
        coverCanvas.drawCircle(circle[0], circle[1], circle[2], clearPaint);
        // The hint is a child, drawn after onDraw, so it appears above the cover.
        canvas.drawBitmap(cover, 0, 0, null);
    }

    public static class Builder {
        private final GuideView guideView;

        /**
         * The view is created here and each setter writes into it; build returns that same
         * instance every time.
         */
        private Builder(Activity activity) {
            guideView = new GuideView(activity);
        }

        public static Builder newInstance(Activity activity) {
            return new Builder(activity);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        /**
         * Only BOTTOM exists, which is also the default.
         */
        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.bgColor = color;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guideView.onClickCallback = callback;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
