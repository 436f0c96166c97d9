/*
 * Records the microphone on a background thread into a file in the app's files directory and
 * reports the result to a Handler. The caller executes the task with a base file name, later
 * clears the recording flag from another thread to end the capture, and then receives either a
 * file message or an error message on the main thread.
 */
package com.caltevan.safetalk.media;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.model.FileModel;
import com.caltevan.utils.FileUtil;

import java.io.File;

@AnalystInstrumented
public class AudioRecordTask extends AsyncTask<Object, Void, File> implements TraceFieldInterface {

    static {
        // Runs once when the class is initialized, so the library is loaded before any of the
        // native methods below can be invoked.
        System.loadLibrary("mp3lame");
    }

    protected static final int SAMPLE_RATE = AudioInitialize.frequence;
    protected static final int QUALITY = 2;
    protected static final int MODE = 1;
    protected static final int NUM_CHANNELS = 1;
    public AnalystTraceUnit _nbs_trace;
    protected Context context;
    protected Handler handler;
    protected int errorMessage = 0;
    // 由其他线程置为false以结束录音
    protected volatile boolean isRecording = true;
    public static final int BITRATE = 16;

    public AudioRecordTask(Context context, Handler handler, int errorMessage) {
        this.context = context;
        this.handler = handler;
        this.errorMessage = errorMessage;
    }

    public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
        try {
            _nbs_trace = traceUnit;
        } catch (Exception e) {
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setIsRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    @Override
    protected File doInBackground(Object... params) {
        File mp3File;
        MediaRecorder mediaRecorder = null;
        try {
            // params[0] is the base name; for example "abc" gives <filesDir>/abc.mp3. A missing
            // argument throws inside the try and ends as a null result.
            String mp3path = context.getFilesDir() + "/" + params[0] + ".mp3";

            mediaRecorder = new MediaRecorder();

            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//声音来源
            // The content is AAC in an MPEG-4 container even though the path ends in .mp3.
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//输出格式
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//音频编码
            mediaRecorder.setAudioEncodingBitRate(BITRATE * 1000);//比特率
            mediaRecorder.setAudioSamplingRate(SAMPLE_RATE);//采样率
            mediaRecorder.setAudioChannels(NUM_CHANNELS); //单声道
            mediaRecorder.setOutputFile(mp3path);
            mediaRecorder.prepare();
            mediaRecorder.start();

            // 等待录音结束
            while (isRecording) {
            }

            // Reached only after setIsRecording(false); the recorder is then stopped and released
            // so the microphone is freed before the file is read.
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();

            mp3File = FileUtil.getFile(mp3path);
        } catch (Exception e) {
            XMPPServiceController.printStackTrace(e);
            if (mediaRecorder != null) {
                // Releases without stop because the failure may come before start or from stop
                // itself.
                mediaRecorder.release();
            }
            mp3File = null;
        }
        return mp3File;
    }

    @Override
    protected void onPostExecute(File mp3File) {
        Message msg;
        if (mp3File == null) {
            // A null file means recording failed, so the error text goes out with what 6;
            // otherwise the path is wrapped in a FileModel with what 1000003.
            msg = handler.obtainMessage(6, context.getString(errorMessage));
        } else {
            msg = Message.obtain(null, 1000003, new FileModel(mp3File.getAbsolutePath()));
        }
        handler.sendMessage(msg);

    }

    protected native void initEncoder(int numChannels, int sampleRate, int bitRate, int mode, int quality);

    protected native int encodeFile(String fileName, String mp3FileName);

    protected native void destroyEncoder();

}
