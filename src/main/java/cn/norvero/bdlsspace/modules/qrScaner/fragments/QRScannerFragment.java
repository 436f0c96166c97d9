/*
 * Runs a camera barcode scanner and acts on the decoded text. The preview SurfaceView's lifecycle
 * decides when the camera opens: hasSurface tells onResume whether to open it at once or wait for
 * surfaceChanged, and onPause stops the CaptureActivityHandler and closes the camera. Decode
 * results come back through handleDecode, which beeps or vibrates and then sends member codes to a
 * profile request and web codes to a web view. The scan flag ignores later decodes once one has
 * been accepted, until the next onResume clears it.
 */
package cn.norvero.bdlsspace.modules.qrScaner.fragments;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.controllers.MemberController;
import cn.norvero.bdlsspace.controllers.NavigationController;
import cn.norvero.bdlsspace.controllers.QRController;
import cn.norvero.bdlsspace.network.serverRequests.UserProfileRequests;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.zxing.camera.CameraManager;
import cn.norvero.bdlsspace.zxing.decoding.CaptureActivityHandler;
import cn.norvero.bdlsspace.zxing.decoding.InactivityTimer;
import cn.norvero.bdlsspace.zxing.ui.ViewfinderView;

import com.caltevan.network.parsers.MemberParser;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class QRScannerFragment extends BaseFragment implements SurfaceHolder.Callback
{
    // Sound related constants
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds, as passed to Vibrator.vibrate.
     */
    private static final long VIBRATE_DURATION = 200L;
    // UI
    private View captureView = null;
    // Camera related
    private String characterSet = null;
    /**
     * Passed to CaptureActivityHandler when it is created; this class only ever assigns null to
     * these two fields.
     */
    private Vector<BarcodeFormat> decodeFormats = null;
    /**
     * Created lazily in initCamera and set back to null in onPause, so a non-null value means
     * decoding is running for the open camera.
     */
    private CaptureActivityHandler handler = null;
    /**
     * The true initial value never reaches onResume, because onCreateView clears it first.
     */
    private boolean hasSurface = true;
    /**
     * Created with the view, told about each decode in handleDecode, and shut down in onDestroy.
     */
    private InactivityTimer inactivityTimer = null;
    private ViewfinderView viewfinderView = null;
    // Sound related objects
    private MediaPlayer mediaPlayer = null;
    /**
     * Recomputed on every onResume from the ringer mode, so the beep follows the phone's current
     * sound setting.
     */
    private boolean playBeep = true;
    // Prevent duplicate process
    private boolean scan = false;
    private boolean vibrate = true;
    /**
     * Rewinding on completion lets playBeepSoundAndVibrate restart the one prepared player for
     * each decode without preparing it again.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
    {
        public void onCompletion(MediaPlayer mediaPlayer)
        {
            // When the beep has finished playing, rewind to queue up another one.
            QRScannerFragment.this.mediaPlayer.seekTo(0);
        }
    };

    public QRScannerFragment()
    {
    }

    public static Bundle makeArguments()
    {
        // Nothing in this class reads arguments, so there is nothing to put in a Bundle.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept so onResume can look up the preview SurfaceView inside it.
        captureView = super.onCreateView(inflater, container, savedInstanceState);
        // Cleared so the first onResume registers the surface callback, instead of opening the
        // camera before the preview surface exists.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(activity);

        return captureView;
    }

    @Override
    protected void findViews(View view)
    {
        viewfinderView = (ViewfinderView) view.findViewById(R.id.viewfinder_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Must run before any CameraManager.get() call, and this callback comes before the
        // onResume and onPause that use it.
        CameraManager.init(activity);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setTitle(R.string.title_scan);

        SurfaceView surfaceView = (SurfaceView) captureView.findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The surface still exists, so surfaceChanged() won't be called; init the camera here.
            initCamera(surfaceHolder, surfaceView.getWidth(), surfaceView.getHeight());
        } else {
            // Install the callback and wait for surfaceChanged() to init the camera.
            surfaceHolder.addCallback(this);
            // Camera preview needed push buffers on older Android versions; newer versions set the
            // type themselves and ignore this call.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Re-arms handleDecode, so returning to the screen allows a new scan after one was
        // accepted.
        scan = false;
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
        // Silent and vibrate-only ringer modes both turn the beep off for this session.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Does nothing if the beep is off or a player already exists from an earlier resume.
        initBeepSound();
        vibrate = true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (handler != null) {
            // The decode handler is stopped before the camera driver closes, and set to null so
            // initCamera creates a fresh one.
            handler.quitSynchronously();
            handler = null;
        }
        // The camera is closed on every pause; it is reopened through onResume or surfaceChanged.
        CameraManager.get().closeDriver();
    }

    @Override
    public void onDestroy()
    {
        // Releases the player here rather than in onPause, so the prepared beep survives pause and
        // resume cycles.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    public void handleDecode(Result result, Bitmap barcode)
    {
        // Once a decode has been accepted, later results are dropped until onResume resets the
        // flag.
        if (!scan) {
            inactivityTimer.onActivity();
            playBeepSoundAndVibrate();
            String resultString = result.getText();
            if (StringUtil.isNull(resultString)) {
                // Empty text leaves the flag false, so a later decode is still handled.
                scan = false;
                ToastUtil.showToastShort(activity, R.string.toast_scan_errormsg);
            } else {
                scan = true;
                processQR(resultString);
            }
        }
    }

    private void processQR(String qr)
    {
        if (!TextUtils.isEmpty(qr)) {
            // Codes whose type matches none of the three cases are ignored, even though scan has
            // already been set to true.
            switch (QRController.getQRType(qr)) {
                case QRController.QR_TYPE_MEMBER:
                    // Member profile
                    showWaitDialog();
                    // The wait dialog stays up until onSuccess receives the
                    // "retrieve_full_profile" response and hides it.
                    UserProfileRequests.retrieveFullProfile(context, this, StringUtil.convertStringToInt(QRController.getMemberIdFromQR(qr)));
                    break;
                // App-web and plain web codes are handled the same way: the raw QR text is opened
                // as the page address.
                case QRController.QR_TYPE_APP_WEB:
                    navigateToWebView(qr);
                    break;
                case QRController.QR_TYPE_WEB:
                    navigateToWebView(qr);
                    break;
            }
        }
    }

    private void navigateToWebView(String qr)
    {
        if (!TextUtils.isEmpty(qr)) {
            NavigationController.goToWebView(context, " ", qr);
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_qr_scanner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what) {
        }
    }

    /**
     * Initializes the CameraManager object using the surface and preview size
     */
    private void initCamera(SurfaceHolder surfaceHolder, int width, int height)
    {
        try {
            // The handler is created only after openDriver returns, so if it throws, handler stays
            // null and no decoding starts.
            CameraManager.get().openDriver(surfaceHolder, width, height);
            if (handler == null) {
                handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
            }
        } catch (IOException ioe) {
        } catch (RuntimeException e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // surfaceChanged can fire more than once for one surface, and the flag makes sure the
        // camera opens only once per surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Cleared so the next onResume registers the callback again and waits for the new surface.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView()
    {
        return viewfinderView;
    }

    public Handler getHandler()
    {
        // Null while paused or if the camera failed to open.
        return handler;
    }

    public void drawViewfinder()
    {
        viewfinderView.drawViewfinder();
    }

    private void initBeepSound()
    {
        // Builds the player at most once while it is not released, and never when the ringer mode
        // turned the beep off.
        if (playBeep && mediaPlayer == null) {
            // The beep plays on the music stream, so the hardware volume keys are pointed at that
            // stream too.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor is closed once its range has been given to the player; prepare
                // then loads the clip synchronously.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A failed load leaves the player null, and playBeepSoundAndVibrate then skips the
                // beep.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate()
    {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            // onResume always sets vibrate to true, so every accepted or empty decode vibrates for
            // VIBRATE_DURATION.
            Vibrator vibrator = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public void onSuccess(String tag, Object transData, JSONArray jsonArray)
    {

    }

    @Override
    public void onSuccess(String tag, Object transData, JSONObject jsonObject)
    {
        // The profile screen opens first and the wait dialog from processQR is hidden afterwards;
        // other tags are ignored.
        if ("retrieve_full_profile".equals(tag)) {
            MemberController.openMemberProfile(activity, MemberParser.parseMemberFromUserProfileAPI(context, jsonObject), null);
            hideWaitDialog();
        }
    }

    @Override
    public void onSuccess(String tag, Object transData, String response)
    {

    }
}
