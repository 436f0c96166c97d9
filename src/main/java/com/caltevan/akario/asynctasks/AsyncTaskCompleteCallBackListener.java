package com.caltevan.akario.asynctasks;

/**
 * Told when an XMPPAsyncTask has got its result.
 */
public interface AsyncTaskCompleteCallBackListener {
    void onAsyncTaskComplete(XMPPAsyncTask<?, ?, ?> asyncTask);
}
