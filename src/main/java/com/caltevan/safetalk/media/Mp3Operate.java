/*
 * Plays one audio file through a single MediaPlayer and tells the current service client when
 * playback starts (0xd5) and ends (0xd6), sending the file path each time. Playback starts from a
 * file path or from Base64 data first written to a randomly named file. fileModel is set before
 * prepare, so completion and cancelPlay can clear its playing flag and remove this instance from
 * MediaController.
 */
package com.caltevan.safetalk.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.MediaController;
import com.caltevan.akario.model.FileModel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import tigase.jaxmpp.core.client.Base64;

public class Mp3Operate implements MediaPlayer.OnCompletionListener {
    MediaPlayer mp = null;

    FileModel fileModel = null;

    public Mp3Operate() {
        mp = new MediaPlayer();
    }

    public boolean playMp3(String filePath, FileModel fm) {
        boolean result = true;
        FileInputStream fis = null;
        try {// 将要播放的mp3文件用输入流输入
            fis = new FileInputStream(new File(filePath));
            mp.setDataSource(fis.getFD());// 进行装载

            mp.setOnCompletionListener(this);// 设置监听
            fileModel = fm;

            mp.prepare();
            mp.start();
            fm.setPlaying(true);
            //通知回传
            XMPPServiceController.sendToServiceCurrentClient(Message.obtain(null, 0xd5, getFilePath()));
            fis.close();
        } catch (Exception e) {
            fm.setPlaying(false);
            // The player is released on any failure, so this instance cannot play again and a new
            // Mp3Operate is needed.
            mp.release();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
            XMPPServiceController.printStackTrace(e);
            result = false;
        }
        return result;
    }

    private String createTemporaryAudioFile(String base64String, FileModel fileModel, Context context) throws IOException {
        byte[] decode = Base64.decode(base64String);
        InputStream is = new ByteArrayInputStream(decode);
        File destinationFile = getDownloadFileDst(context, (UUID.randomUUID().toString() + ".mp3"));
        FileOutputStream os = new java.io.FileOutputStream(destinationFile);
        String filePath = destinationFile.getAbsolutePath();
        byte[] buffer = new byte[4096];
        try {
            // available() on a byte-array stream is the count of unread bytes, so this copies
            // everything; 10000 bytes are written as 4096, 4096 and 1808.
            while (is.available() > 0) {
                os.write(buffer, 0, is.read(buffer));
            }
        } finally {
            is.close();
            os.close();
        }
        return filePath;
    }

    public boolean playMp3(String base64String, FileModel fileModel, Context context) {
        boolean result;
        try {
            String filePath = createTemporaryAudioFile(base64String, fileModel, context);
            // The model's path is replaced by the temporary file so getFilePath reports the file
            // that is actually played.
            fileModel.setFilePath(filePath);
            result = playMp3(filePath, fileModel);
        } catch (Exception e) {
            // Base64 and file errors end here as false; playback errors are already caught inside
            // playMp3.
            result = false;
        }

        return result;
    }

    public boolean cancelPlay() {
        boolean result;
        // fileModel is null until a play has got past setDataSource, so cancelling before that
        // does nothing and returns false.
        if (mp == null || fileModel == null) {
            result = false;
        } else {
            // stop() does not fire the completion listener. Calling it here clears the playing
            // flag, removes this operation and sends 0xd6 as a normal end would. A player released
            // by a failed play cannot stop, but its operation is still removed.
            try {
                mp.stop();
            } catch (IllegalStateException e) {
                XMPPServiceController.printStackTrace(e);
            }
            onCompletion(mp);
            result = true;
        }
        return result;
    }

    private static File getDownloadFileDst(final Context context, final String fileName) throws IOException {
        final File target = new File(context.getFilesDir() + "/" + fileName);
        // An existing file is returned as is; otherwise missing parent directories and an empty
        // file are created first.
        if (!target.exists()) {
            File parent = target.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            target.createNewFile();
        }
        return target;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Runs both as the MediaPlayer callback and from cancelPlay; the flag is cleared and the
        // instance removed before clients are notified.
        fileModel.setPlaying(false);
        MediaController.removeMp3Operate(fileModel);
        XMPPServiceController.sendToServiceCurrentClient(Message.obtain(null, 0xd6, getFilePath()));
    }

    protected String getFilePath() {
        return fileModel == null ? null : fileModel.getFilePath();
    }
}
