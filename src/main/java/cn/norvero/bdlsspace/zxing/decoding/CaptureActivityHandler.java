package cn.norvero.bdlsspace.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.norvero.bdlsspace.modules.qrScaner.fragments.QRScannerFragment;
import cn.norvero.bdlsspace.zxing.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Drives scanning for the scanner fragment on the main thread: starts the preview, asks the
 * camera for frames and focus, passes each frame to the decoding thread and a decoded code to
 * QRScannerFragment.handleDecode. After a code was handed over, scanning starts again a moment
 * later, so a code the fragment turned down can be scanned once more.
 */
public final class CaptureActivityHandler extends Handler {

    static final int AUTO_FOCUS = 1;
    static final int RESTART_PREVIEW = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int DECODE = 5;
    static final int QUIT = 6;

    static final String BARCODE_BITMAP = "barcode_bitmap";

    private static final long RESTART_AFTER_RESULT_MS = 1500L;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final QRScannerFragment fragment;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(QRScannerFragment fragment, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.fragment = fragment;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet, fragment.getViewfinderView());
        decodeThread.start();
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (state == State.DONE) {
            return;
        }
        switch (message.what) {
            case AUTO_FOCUS:
                // Focus keeps going while the preview runs.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                Bitmap barcode = message.getData() == null ? null
                        : (Bitmap) message.getData().getParcelable(BARCODE_BITMAP);
                fragment.handleDecode((Result) message.obj, barcode);
                sendEmptyMessageDelayed(RESTART_PREVIEW, RESTART_AFTER_RESULT_MS);
                break;
            case DECODE_FAILED:
                // Nothing found in that frame: the next one is tried.
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
        }
    }

    /**
     * Stops scanning and waits (briefly) for the decoding thread to end.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(RESTART_PREVIEW);
        removeMessages(AUTO_FOCUS);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            fragment.drawViewfinder();
        }
    }
}
