package cn.norvero.bdlsspace.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.norvero.bdlsspace.zxing.camera.CameraManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes preview frames on the decoding thread with zxing and answers the scanner's handler with
 * the result (and a grey picture of the scanned square) or a failure.
 */
final class DecodeHandler extends Handler {

    private final CaptureActivityHandler captureHandler;
    private final MultiFormatReader reader = new MultiFormatReader();

    DecodeHandler(CaptureActivityHandler captureHandler, Map<DecodeHintType, Object> hints) {
        this.captureHandler = captureHandler;
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case CaptureActivityHandler.DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureActivityHandler.QUIT:
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                }
                break;
        }
    }

    /**
     * @param data   the frame's bytes, YUV with the luminance plane first
     * @param width  the camera's frame width
     * @param height the camera's frame height
     */
    private void decode(byte[] data, int width, int height) {
        CameraManager cameraManager = CameraManager.get();
        if (cameraManager.isPortrait()) {
            data = rotateLuminanceClockwise(data, width, height);
            int swap = width;
            width = height;
            height = swap;
        }
        Result result = null;
        PlanarYUVLuminanceSource source = data == null ? null : cameraManager.buildLuminanceSource(data, width, height);
        if (source != null) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // No code in this frame.
            } finally {
                reader.reset();
            }
        }
        if (result != null) {
            Message message = Message.obtain(captureHandler, CaptureActivityHandler.DECODE_SUCCEEDED, result);
            Bundle bundle = new Bundle();
            bundle.putParcelable(CaptureActivityHandler.BARCODE_BITMAP, greyPicture(source));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(captureHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }

    /**
     * The frame's luminance plane turned a quarter clockwise, as a portrait screen shows it; null
     * when the frame is shorter than its luminance plane.
     */
    private static byte[] rotateLuminanceClockwise(byte[] data, int width, int height) {
        if (data == null || data.length < width * height) {
            return null;
        }
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[y * width + x];
            }
        }
        return rotated;
    }

    private static Bitmap greyPicture(PlanarYUVLuminanceSource source) {
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }
}
