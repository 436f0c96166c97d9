/*
 * Downloads images and files off the UI thread using three AsyncTask types that share static
 * gallery and file helpers. DownloadTask loads a Bitmap through ImageController's loader, saves it
 * to the MediaStore gallery and shows a snack. ImageDownloader loads the same way, inserts the
 * Bitmap into MediaStore, resolves the stored file path through a content query and hands it to a
 * DownloadInterface. DownloadFileFromURL streams a URL into external storage, reports percent
 * progress, then gives the listener the path and a 150x150 thumbnail.
 */
package cn.norvero.bdlsspace.controllers;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.BitmapFactoryInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.Instrumentation;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.callbacks.DownloadInterface;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;

import com.caltevan.utils.ImageController;
import com.caltevan.utils.MLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

@AnalystInstrumented
public class DownloadController {
    /**
     * Raw AsyncTask, so doInBackground takes Object[] and onPostExecute receives the Bitmap as an
     * Object that it casts back.
     */
    @AnalystInstrumented
    public static class DownloadTask extends AsyncTask implements TraceFieldInterface {
        /**
         * Trace unit set through _nbs_setTrace and passed to TraceAnalyst.enterMethod; it stays
         * null if never set.
         */
        public AnalystTraceUnit _nbs_trace;
        private View view;
        private Context context;
        private Bitmap bitmap = null;
        private String url;
        private String name;

        public DownloadTask(Context context, View view, String url, String name) {
            this.context = context;
            this.url = url;
            this.name = name;
            this.view = view;
        }

        public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
            try {
                _nbs_trace = traceUnit;
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected Bitmap doInBackground(Object[] objects) {
            // An IOException from the loader is swallowed, leaving bitmap null, which
            // onPostExecute turns into the failure snack.
            try {
                bitmap = ImageController.getImageLoader(context).load(url).get();
            } catch (IOException e) {
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                // If the trace field cannot be resolved at runtime, NoSuchFieldError is caught and
                // tracing enters with a null unit instead.
                TraceAnalyst.enterMethod(_nbs_trace, "DownloadController$DownloadTask#onPostExecute", null);
            } catch (NoSuchFieldError e) {
                TraceAnalyst.enterMethod(null, "DownloadController$DownloadTask#onPostExecute", null);
            }
            if (((Bitmap) o) == null) {
                SnackUtils.showSnackToast(view, R.string.str_image_download_fail, true);
            } else {
                // The name serves as both gallery title and description; saveImageToGallery
                // replaces an empty one with the current time in milliseconds.
                saveImageToGallery(context, (Bitmap) o, name, name);
                SnackUtils.showSnackToast(view, R.string.str_image_download_success, true);
            }
            // Reached on both branches, so every enterMethod above is paired with one exit.
            TraceAnalyst.exitMethod();
        }
    }

    @AnalystInstrumented
    public static class ImageDownloader extends AsyncTask implements TraceFieldInterface {
        public AnalystTraceUnit _nbs_trace;
        private View view;
        private Context context;
        private Bitmap bitmap = null;
        private String url;
        private String name;
        /**
         * Used without null checks throughout this class, so the constructor must receive a
         * non-null listener.
         */
        private DownloadInterface downloadInterface;

        public ImageDownloader(Context context, View view, String url, String name, DownloadInterface downloadInterface) {
            this.context = context;
            this.url = url;
            this.name = name;
            this.view = view;
            this.downloadInterface = downloadInterface;
        }

        public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
            try {
                _nbs_trace = traceUnit;
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Object[] objects) {
            try {
                // Called from doInBackground, so this start event runs on the worker thread,
                // unlike the onPreExecute start event of DownloadFileFromURL.
                downloadInterface.onDownloadStarted();
                bitmap = ImageController.getImageLoader(context).load(url).get();
            } catch (IOException e) {
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                TraceAnalyst.enterMethod(_nbs_trace, "DownloadController$ImageDownloader#onPostExecute", null);
            } catch (NoSuchFieldError e) {
                TraceAnalyst.enterMethod(null, "DownloadController$ImageDownloader#onPostExecute", null);
            }
            Bitmap bitmap = (Bitmap)o;
            // When the download fails, a toast is shown and the listener is given a null path.
            if (bitmap == null) {
                SnackUtils.showSnackToast(view, R.string.str_image_download_fail, true);
                downloadInterface.onDownloadFinish((String) null);
            } else {
                // Three steps can each end in a null path: the gallery insert, the content query
                // for the file path, and the empty-path check. Only a resolved path reaches the
                // listener.
                Uri tempUri = getImageUri(context, (Bitmap) o);
                if (tempUri == null) {
                    downloadInterface.onDownloadFinish((String) null);
                } else {
                    String fileName = getRealPathFromURI(context, tempUri);
                    if (TextUtils.isEmpty(fileName)) {
                        downloadInterface.onDownloadFinish((String) null);
                    } else {
                        File file = new File(fileName);
                        downloadInterface.onDownloadFinish(file.getPath());
                    }
                }
            }
            TraceAnalyst.exitMethod();
        }
    }

    /**
     * Takes the URL as a String param and publishes progress as percent strings; the String result
     * is always null, and the real outcome lives in storagePath.
     */
    @AnalystInstrumented
    public static class DownloadFileFromURL extends AsyncTask<String, String, String> implements TraceFieldInterface {
        public AnalystTraceUnit _nbs_trace;

        private DownloadInterface downloadInterface;
        private String name;
        /**
         * Set in doInBackground to the output path, or to null after any failure, then read by
         * onPostExecute.
         */
        private String storagePath;
        private String fileExtension;

        public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
            try {
                _nbs_trace = traceUnit;
            } catch (Exception e) {
            }
        }

        public DownloadFileFromURL(DownloadInterface downloadInterface, String name, String fileExtension) {
            this.downloadInterface = downloadInterface;
            this.name = name;
            this.fileExtension = fileExtension;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The listener is optional here; every callback in this class checks it for null
            // first.
            if (downloadInterface != null) downloadInterface.onDownloadStarted();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            URLConnection connection = null;
            try {
                // Only the first URL argument is used; extra arguments are ignored.
                URL url = new URL(f_url[0]);
                connection = Instrumentation.openConnection(url.openConnection());
                connection.connect();
                // getContentLength returns -1 when no length is known, which disables the progress
                // updates below.
                int lenghtOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);

                storagePath = Environment.getExternalStorageDirectory().getPath();
                // Example: name "report" and extension ".pdf" give <external root>/report.pdf. The
                // extension must include its dot, and FileOutputStream overwrites any existing
                // file there.
                storagePath = storagePath + "/" + name + fileExtension;
                output = new FileOutputStream(storagePath);

                byte data[] = new byte[1024];

                long total = 0;

                // Reads in 1024-byte chunks until read returns -1 at end of stream.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0) {
                        // total is a long, so total*100 cannot overflow for large files; for
                        // example, 2048 of 8192 bytes gives 25.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // Errors are only logged. onPostExecute still runs, and storagePath is null after
                // any failure.
                MLog.e("update", e);
                storagePath = null;
            } finally {
                // closeQuietly tolerates streams left null because setup failed early, and it
                // swallows close errors.
                closeQuietly(input);
                closeQuietly(output);
                // Only HTTP connections get a disconnect call; other URLConnection kinds are
                // skipped.
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Turns the published percent string back into an int for the listener.
            if (downloadInterface != null) downloadInterface.onDownloading((Integer.parseInt(progress[0])));
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (downloadInterface != null) {
                // Both finish overloads fire in order: first the path, possibly null, then a
                // 150x150 thumbnail decoded from it, which is null when the path is null or
                // decoding fails.
                downloadInterface.onDownloadFinish(storagePath);
                downloadInterface.onDownloadFinish(convertImageToBitmap(storagePath, name));
            }
        }
    }

    /**
     * Closes a stream if it is non-null, ignoring IOException so cleanup in finally cannot throw.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Does nothing without a context or bitmap. It fills an empty title with the current
     * milliseconds and an empty description with the title, then ignores the URI string
     * insertImage returns.
     */
    private static void saveImageToGallery(Context context, Bitmap bitmap, String title, String description) {
        if (context == null || bitmap == null) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = String.valueOf(System.currentTimeMillis());
        }
        if (TextUtils.isEmpty(description)) {
            description = title;
        }
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, description);
    }

    /**
     * Decodes the file at full size with default options and scales it to exactly 150 by 150 with
     * filtering, ignoring aspect ratio. It returns null for an empty path or an undecodable file.
     */
    private static Bitmap convertImageToBitmap(String path, String imageName) {
        Bitmap scaledBitmap = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(file.getAbsolutePath(), new BitmapFactory.Options());
            if (bitmap != null) {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            }
        }
        return scaledBitmap;
    }

    private static Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Inserts into the gallery under the fixed title "Title" with no description; a null or
        // empty result string yields null.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column from the first row of the content query; returns null when the
     * resolver gives no cursor.
     */
    private static String getRealPathFromURI(Context context, Uri contentUri) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
        }
        return path;
    }
}
