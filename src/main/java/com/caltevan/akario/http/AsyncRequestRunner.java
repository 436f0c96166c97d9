package com.caltevan.akario.http;

import java.io.File;

import org.apache.http.HttpResponse;

/**
 * Callbacks of file transfers: the outcome of a download and the progress of writing a file.
 */
public class AsyncRequestRunner {

    public interface RequestListener {
        void onSuccess(HttpResponse response, File file);

        void onError(Exception e);
    }

    public interface WriteListener {
        /**
         * max is the total size, incrementProgress the bytes written since the last call.
         */
        void onWriteProgress(int max, int incrementProgress);
    }
}
