package cn.norvero.bdlsspace.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (the app's new build) while a progress dialog shows how far it got.
 */
public class DownLoadManager {

    private static final int BUFFER_SIZE = 8 * 1024;
    private static final String DEFAULT_FILE_NAME = "update.apk";

    /**
     * Downloads url into the app's download folder, setting the dialog's maximum to the file size
     * in kilobytes and its progress as the bytes come. Runs on a worker thread; throws when the
     * download fails.
     */
    public static File getFileFromServer(String url, ProgressDialog pd) throws IOException {
        Context context = pd.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(dir, TextUtils.isEmpty(name) ? DEFAULT_FILE_NAME : name);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            pd.setMax(Math.max(connection.getContentLength() / 1024, 1));
            InputStream in = new BufferedInputStream(connection.getInputStream());
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                long total = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    total += read;
                    pd.setProgress((int) (total / 1024));
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        return file;
    }
}
