/*
 * Listener for download start, integer percent progress, and completion given as a file path or a
 * Bitmap.
 */
package cn.norvero.bdlsspace.callbacks;

import android.graphics.Bitmap;

public interface DownloadInterface {
    void onDownloading(int percent);
    void onDownloadFinish(String path);
    void onDownloadFinish(Bitmap bitmap);
    void onDownloadStarted();
}
