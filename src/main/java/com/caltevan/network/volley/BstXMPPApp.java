package com.caltevan.network.volley;

import android.app.Application;

import com.caltevan.fileServer.storage.FileServerPreferences;

/**
 * Base Application of apps built on the library: keeps the running instance and the file server
 * settings for code that has no context at hand.
 */
public class BstXMPPApp extends Application {

    protected static BstXMPPApp mInstance = null;

    /**
     * Set by the app in onCreate.
     */
    public static FileServerPreferences fileServerPreferences = null;

    public static synchronized BstXMPPApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }
}
