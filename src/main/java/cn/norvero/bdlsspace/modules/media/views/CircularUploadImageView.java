/*
 * Custom ImageView that draws a half-transparent dark band along the bottom of its own bounds and
 * a centred upload icon on top of that band. The icon bitmap and its paint are created once by
 * init() from every constructor. The band's paint is built lazily by getShapePaint() on the first
 * draw and then reused. onDraw lets ImageView paint its own image first, so the band and icon
 * always sit above it.
 */
package cn.norvero.bdlsspace.modules.media.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.BitmapFactoryInstrumentation;

@AnalystInstrumented
public class CircularUploadImageView extends ImageView {

    /**
     * Paint for the icon bitmap; antialiasing is switched on at each draw.
     */
    private Paint paint;
    /**
     * Paint for the band. It is filled by getShapePaint(), and its colour is set again on every
     * draw.
     */
    private Paint shapePaint;
    private Bitmap bitmap = null;
    private RectF rect = new RectF();

    public CircularUploadImageView(Context context) {
        super(context);
        init();
    }

    public CircularUploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularUploadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Decodes the icon once so onDraw does no decoding; onDraw reads its width and height, so
        // it must be non-null.
        bitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_upload);
        paint = new Paint();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画个圆弧
        shapePaint = getShapePaint();
        // Alpha 122 of 255 gives a black that is roughly half transparent.
        shapePaint.setColor(Color.argb(122, 0, 0, 0));
        float stopX = getWidth();
        float stopY = getHeight();
        rect.set(0, 0, stopX, stopY);
        // The paint keeps Paint's default FILL style and useCenter is false, so the arc is closed
        // by its chord and filled. Angles run clockwise from three o'clock, so 27° to 154° covers
        // the lower part of the oval that fits the view.
        canvas.drawArc(rect, 27, 127, false, shapePaint);

        //画个上传图标
        paint.setAntiAlias(true);
        // Centres the icon horizontally and lines its bottom up with the view's bottom. For a
        // 200x200 view and a 48x48 icon it is drawn at (76, 152).
        canvas.drawBitmap(bitmap, stopX / 2 - bitmap.getWidth() / 2, stopY - bitmap.getHeight(), paint);
    }

    /**
     * Protected, so a subclass can supply a different paint; onDraw stores whatever this returns
     * in the field.
     */
    protected Paint getShapePaint() {
        if (shapePaint == null) {
            shapePaint = new Paint();
            shapePaint.setAntiAlias(true);
            shapePaint.setStrokeJoin(Paint.Join.ROUND);
            shapePaint.setStrokeCap(Paint.Cap.ROUND);
            shapePaint.setStrokeWidth(3f);
        }
        return shapePaint;
    }
}
