/*
 * Builds the ZXing decoding hints once, in the constructor, and then runs a Looper thread whose
 * DecodeHandler receives those hints along with the capture handler. start() must be called for
 * getHandler to return, because getHandler waits on a one-shot latch that run releases only after
 * the handler exists. When a viewfinder is given, the decoder passes its candidate result points
 * to it through a callback that runs on this thread.
 */
package cn.norvero.bdlsspace.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import cn.norvero.bdlsspace.zxing.ui.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread frames are decoded on, so the preview stays smooth. Without formats given, QR codes
 * are looked for.
 */
final class DecodeThread extends Thread {

    private final CaptureActivityHandler captureHandler;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /**
     * Counted down once in run, just after handler is assigned; the latch's countDown/await pair
     * also makes that assignment visible to the thread waiting in getHandler.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureActivityHandler captureHandler, Vector<BarcodeFormat> decodeFormats, String characterSet,
                 final ViewfinderView viewfinderView) {
        super("qr-decode");
        this.captureHandler = captureHandler;
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            // A null or empty list falls back to QR codes only, which also keeps EnumSet.copyOf
            // below from being handed an empty collection.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        } else {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(decodeFormats));
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        if (viewfinderView != null) {
            // The decoder calls this back on this decoding thread, not the UI thread;
            // ViewfinderView.addPossibleResultPoint takes its own lock for that reason.
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
                @Override
                public void foundPossibleResultPoint(ResultPoint point) {
                    viewfinderView.addPossibleResultPoint(point);
                }
            });
        }
    }

    /**
     * The decoding thread's handler, once the thread runs.
     */
    Handler getHandler() {
        try {
            // Blocks until run has created the handler, so a call made before start() waits until
            // the thread is started.
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the handler returned may still be null if run
            // has not reached the assignment.
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        // The looper is prepared before the handler is created so that the handler can attach to
        // this thread's message queue.
        Looper.prepare();
        handler = new DecodeHandler(captureHandler, hints);
        handlerInitLatch.countDown();
        // Processes decode messages on this thread until the looper is quit.
        Looper.loop();
    }
}
