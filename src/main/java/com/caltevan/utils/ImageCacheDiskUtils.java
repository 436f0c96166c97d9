/*
 * Writes a Bitmap as a PNG file into a SandBoxCache folder inside the app's cache directory. It
 * returns the file's path, or an empty string when the write fails. The caller's name becomes the
 * file name, so saving again under the same name replaces the earlier file.
 */
package com.caltevan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCacheDiskUtils {

    private final static String SANDBOX_CACHE = "/SandBoxCache";

    /**
     * save image to the app's cache directory
     * @param context
     * @param bm
     * @param substance file name
     * @return saved file path, or an empty string on failure
     */
    public static String saveBitmap(Context context, Bitmap bm, String substance){
        // A null context throws here, outside any catch. If the folder cannot be made, opening the
        // stream below throws FileNotFoundException; the outer catch logs it and an empty string
        // is returned.
        File localDiskDir = new File(context.getCacheDir() + SANDBOX_CACHE);
        String filePath = "";
        if (!localDiskDir.exists()) {
            localDiskDir.mkdirs();
        }
        File myCaptureFile = new File(localDiskDir, substance);
        if (myCaptureFile.exists()) {
            myCaptureFile.delete();
        }
        Log.d(ImageCacheDiskUtils.class.getName(), "begin save picture " + myCaptureFile.getPath());
        try {
            FileOutputStream out = new FileOutputStream(myCaptureFile);
            try {
                // PNG is lossless, so Bitmap.compress ignores the quality value 90. saved is false
                // when the bitmap could not be encoded.
                boolean saved = bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                // The path is set only after a successful compress and close. Any failure returns "".
                if (saved) {
                    filePath = myCaptureFile.getPath();
                }
                Log.d(ImageController.class.getName(), "end save picture " + myCaptureFile.getPath());
            } catch (FileNotFoundException e) {
                Log.d(ImageController.class.getName(), "error save picture " + myCaptureFile.getPath());
                e.printStackTrace();
            } catch (IOException e) {
                Log.d(ImageController.class.getName(), "error save picture "+ myCaptureFile.getPath());
                e.printStackTrace();
            } catch (Exception e){
                Log.d(ImageController.class.getName(), "error save picture " + myCaptureFile.getPath());
                e.printStackTrace();
            } finally {
                // Closes again so the stream is released when compress or flush throws. Closing an
                // already closed FileOutputStream has no effect.
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        } catch (FileNotFoundException e) {
            Log.d(ImageController.class.getName(), "error save picture " + myCaptureFile.getPath());
            e.printStackTrace();
        } catch (Exception e){
            Log.d(ImageController.class.getName(), "error save picture " + myCaptureFile.getPath());
            e.printStackTrace();
        }
        return filePath;
    }
}
