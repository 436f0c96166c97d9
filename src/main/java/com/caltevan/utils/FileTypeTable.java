/*
 * Maps lowercase file extensions, without the dot, to MIME type strings, in three separate tables
 * for audio, image and video. A caller picks the table for the media kind and looks the extension
 * up with exact, case-sensitive HashMap matching, so "JPG" finds nothing.
 */
package com.caltevan.utils;

import java.util.HashMap;
import java.util.Map;

public class FileTypeTable {
    /**
     * Each table is an anonymous HashMap subclass filled by an instance initializer. The maps are
     * public and mutable, so any later put changes the lookup for every caller.
     */
    public static final Map<String,String> audioMimeTypeMap = new HashMap<String,String>(){
        private static final long serialVersionUID = -3563623859354493447L;

        {
            put("au", "audio/basic");
            put("snd", "audio/basic");
            put("mov", "audio/L24");
            put("mid", "audio/mid");
            put("rmi", "audio/mid");
            put("mp3", "audio/mpeg");
            put("mp4", "audio/mp4");
            put("aif", "audio/x-aiff");
            put("aifc", "audio/x-aiff");
            put("aiff", "audio/x-aiff");
            put("m3u", "audio/x-mpegurl");
            put("ra", "audio/vnd.rn-realaudio");
            put("ram", "audio/vnd.rn-realaudio");
            put("ogg","audio/ogg");
            put("wav","audio/vnd.wav");
        }
    };
    public static final Map<String,String> imageMimeTypeMap = new HashMap<String,String>(){
        private static final long serialVersionUID = 6315914675558133164L;

        {
            put("jpeg", "image/jpeg");
            put("jpg","image/jpeg");
            put("png","image/png");
            put("gif","image/gif");
        }
    };
    public static final Map<String,String> videoMimeTypeMap = new HashMap<String, String>(){
        private static final long serialVersionUID = -3563623859354493447L;

        {
            put("3gp","video/3gpp");
            put("m4v","video/mpeg");
            put("mov","video/quicktime");
            put("mpv","video/mpeg");
            put("mp4","video/mp4");
            put("mpv","video/mpeg");
        }
    };
}
