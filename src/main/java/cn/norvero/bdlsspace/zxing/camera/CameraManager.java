package cn.norvero.bdlsspace.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's camera (the device's back camera): opens it on the preview surface, runs the
 * preview, hands single preview frames and auto-focus results to a handler, and knows the square
 * in the middle of the preview where codes are looked for (the framing rect).
 * <p>
 * Frames are decoded in the screen's orientation: in portrait the camera's landscape frames are
 * turned a quarter (see DecodeHandler), so the frame sizes given out here are those of the turned
 * frame.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private static final int MIN_FRAME_SIDE = 240;
    private static final int MAX_FRAME_SIDE = 1080;

    private static CameraManager cameraManager;

    private final Context context;
    private final PreviewCallback previewCallback = new PreviewCallback();
    private final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();
    private Camera camera;
    /**
     * Size of the preview surface, in the screen's orientation.
     */
    private Point screenResolution;
    /**
     * Size of the camera's preview frames, in the camera's (landscape) orientation.
     */
    private Point cameraResolution;
    private boolean portrait;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean previewing;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera onto the surface, sized for a preview of width x height (the screen when
     * those are not known yet).
     */
    public void openDriver(SurfaceHolder holder, int width, int height) throws IOException {
        if (camera != null) {
            return;
        }
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("This device has no back camera");
        }
        camera = opened;
        camera.setPreviewDisplay(holder);
        configure(width, height);
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * The next preview frame is sent to the handler as message what, with the frame's bytes as obj
     * and the camera's frame width and height as arg1 and arg2.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, what);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Focuses once; when done, message what is sent to the handler a little later, to focus again.
     */
    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, what);
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // Cameras with fixed focus refuse; scanning goes on without focusing.
                autoFocusCallback.setHandler(null, 0);
            }
        }
    }

    /**
     * The square where codes are looked for, centred on the preview surface, in its coordinates.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            if (screenResolution == null) {
                return null;
            }
            int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
            side = Math.max(MIN_FRAME_SIDE, Math.min(MAX_FRAME_SIDE, side));
            side = Math.min(side, Math.min(screenResolution.x, screenResolution.y));
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The framing rect in the coordinates of a (turned) preview frame.
     */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect rect = getFramingRect();
            if (rect == null || cameraResolution == null) {
                return null;
            }
            int frameWidth = portrait ? cameraResolution.y : cameraResolution.x;
            int frameHeight = portrait ? cameraResolution.x : cameraResolution.y;
            framingRectInPreview = new Rect(
                    rect.left * frameWidth / screenResolution.x,
                    rect.top * frameHeight / screenResolution.y,
                    rect.right * frameWidth / screenResolution.x,
                    rect.bottom * frameHeight / screenResolution.y);
        }
        return framingRectInPreview;
    }

    /**
     * Whether frames must be turned a quarter to be in the screen's orientation.
     */
    public boolean isPortrait() {
        return portrait;
    }

    /**
     * The framing rect's part of a preview frame (already turned to the screen's orientation) as
     * zxing's luminance source.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    private void configure(int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = width > 0 && height > 0 ? new Point(width, height)
                : new Point(metrics.widthPixels, metrics.heightPixels);
        portrait = screenResolution.y > screenResolution.x;

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(portrait ? 90 : 0);

        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        cameraResolution = previewSize != null ? new Point(previewSize.width, previewSize.height)
                : new Point(Math.max(screenResolution.x, screenResolution.y), Math.min(screenResolution.x, screenResolution.y));
        framingRect = null;
        framingRectInPreview = null;
    }

    /**
     * The supported size whose shape is closest to the screen's (both taken landscape), the larger
     * one on a tie.
     */
    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float screenRatio = (float) Math.max(screenResolution.x, screenResolution.y)
                / Math.min(screenResolution.x, screenResolution.y);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            float diff = Math.abs(ratio - screenRatio);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private final class PreviewCallback implements Camera.PreviewCallback {
        private Handler handler;
        private int what;

        void setHandler(Handler handler, int what) {
            this.handler = handler;
            this.what = what;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler target = handler;
            if (target != null && cameraResolution != null) {
                target.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                handler = null;
            }
        }
    }

    private static final class AutoFocusCallback implements Camera.AutoFocusCallback {
        private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
        private Handler handler;
        private int what;

        void setHandler(Handler handler, int what) {
            this.handler = handler;
            this.what = what;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (handler != null) {
                handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS);
                handler = null;
            }
        }
    }
}
