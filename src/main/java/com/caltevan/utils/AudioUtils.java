/*
 * Finds the length of an audio file through Android's MediaMetadataRetriever and turns its
 * millisecond duration into whole seconds.
 */
package com.caltevan.utils;

import android.media.MediaMetadataRetriever;

public class AudioUtils {

    /**
     * Length of the audio file in whole seconds, rounded up; 0 when the file cannot be read.
     */
    public static long calcAudioDuration(String filePath) {
        if (StringUtil.isNull(filePath)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An unreadable path, or a duration that is not numeric, throws here or below; the
            // catch turns it into 0, and release still runs in finally.
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                return 0;
            }
            long millis = Long.parseLong(duration);
            // Adding 999 before the integer division rounds up: 1500 ms gives 2499 / 1000 = 2 s,
            // 2000 ms gives 2 s, and 1 ms gives 1 s.
            return (millis + 999) / 1000;
        } catch (Exception e) {
            MLog.e("AudioUtils", e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
