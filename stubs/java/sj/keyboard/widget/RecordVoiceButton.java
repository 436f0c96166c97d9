// Stand-in for sj.keyboard.widget.RecordVoiceButton (XhsEmoticonsKeyboard): press and hold to record a voice note
// with MediaRecorder; releasing hands the file and its length in seconds to the listener, sliding up cancels.
package sj.keyboard.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import java.io.File;

import cn.norvero.bdlsspace.R;

public class RecordVoiceButton extends AppCompatButton {

    public interface RecorderFinishListener {
        /** length: seconds recorded. */
        void recorderFinish(File file, int length);
    }

    private static final int MIN_MILLIS = 1000;

    private RecorderFinishListener recorderFinishListener;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private boolean cancelPending;

    public RecordVoiceButton(Context context) {
        this(context, null);
    }

    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.widgets_voice_hold_to_talk);
    }

    public void setRecorderFinishListener(RecorderFinishListener listener) {
        recorderFinishListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                boolean outside = event.getY() < -getHeight();
                if (outside != cancelPending) {
                    cancelPending = outside;
                    setText(outside ? R.string.widgets_voice_release_to_cancel : R.string.widgets_voice_release_to_send);
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                stopRecording(!cancelPending);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                stopRecording(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startRecording() {
        cancelPending = false;
        File dir = new File(getContext().getFilesDir(), "voice");
        dir.mkdirs();
        file = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            setText(R.string.widgets_voice_release_to_send);
        } catch (Exception e) {
            // No microphone or no permission.
            recorder.release();
            recorder = null;
            file.delete();
            file = null;
        }
    }

    private void stopRecording(boolean send) {
        setText(R.string.widgets_voice_hold_to_talk);
        if (recorder == null) return;
        long millis = System.currentTimeMillis() - startTime;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any audio was captured.
            send = false;
        }
        recorder.release();
        recorder = null;
        if (send && millis < MIN_MILLIS) {
            Toast.makeText(getContext(), R.string.widgets_voice_too_short, Toast.LENGTH_SHORT).show();
            send = false;
        }
        if (send && recorderFinishListener != null) {
            recorderFinishListener.recorderFinish(file, (int) Math.round(millis / 1000.0));
        } else {
            file.delete();
        }
        file = null;
    }
}
