/*
 * Works out the address files are uploaded to. A domain saved in a private preferences file takes
 * precedence, and the instance's file server URL is the fallback. One shared object, created
 * lazily, holds the preferences handle, so every caller reads the same store.
 */
package com.caltevan.fileServer.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.caltevan.akario.model.InstanceModel;
import com.caltevan.utils.StringUtil;

/**
 * Where files are uploaded: the file server domain kept in the preferences, or the instance's
 * file server address when none is kept.
 */
public class FileServerPreferences {

    private static final String PREFERENCES_NAME = "fileserver.preferences";
    private static final String KEY_FILE_SERVER_DOMAIN = "file_server_domain";

    private static FileServerPreferences instance = null;
    private final SharedPreferences settings;

    private FileServerPreferences(Context context) {
        settings = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads making the first call cannot each create an object. Only
     * the first call's context is used; later contexts are ignored.
     */
    public static synchronized FileServerPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new FileServerPreferences(context);
        }
        return instance;
    }

    public String getFileServerDomain() {
        String domain = settings.getString(KEY_FILE_SERVER_DOMAIN, null);
        // A stored value that StringUtil.isNull rejects falls back to the instance URL, which is
        // fetched again on every call.
        return StringUtil.isNull(domain) ? InstanceModel.getFileServerUrl() : domain;
    }
}
