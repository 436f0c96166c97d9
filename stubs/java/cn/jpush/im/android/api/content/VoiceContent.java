// Stands in for the JMessage SDK (cn.jpush.im): a voice message recorded to a file.
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.enums.ContentType;

public class VoiceContent extends MessageContent {
    private final String localPath;
    private final int duration;

    /** @param duration length in seconds */
    public VoiceContent(File voiceFile, int duration) throws FileNotFoundException {
        super(ContentType.voice);
        if (voiceFile == null || !voiceFile.isFile()) {
            throw new FileNotFoundException(String.valueOf(voiceFile));
        }
        this.localPath = voiceFile.getAbsolutePath();
        this.duration = duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getDuration() {
        return duration;
    }
}
