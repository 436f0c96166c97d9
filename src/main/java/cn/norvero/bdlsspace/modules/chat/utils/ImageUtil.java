package cn.norvero.bdlsspace.modules.chat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.caltevan.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers of the chat.
 */
public class ImageUtil {

    /**
     * Longest side, in pixels, of a picture sent in a chat.
     */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * Writes a copy of the picture, scaled down so its longest side is at most MAX_SIDE, to the
     * chat's temp folder under the MD5 of the source's path, size and date with the given
     * extension; the same source gives the same file. The source is returned unchanged when it
     * cannot be decoded or the copy cannot be written.
     */
    public static File getScaledImageFileWithMD5(File imageFile, String extension) {
        if (imageFile == null || !imageFile.isFile()) {
            return imageFile;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return imageFile;
        }
        String name = MD5Util.mmd5(imageFile.getAbsolutePath() + imageFile.length() + imageFile.lastModified())
                + (extension == null || extension.isEmpty() ? "" : "." + extension);
        String path = StorageUtil.getWritePath(name, StorageType.TYPE_TEMP);
        if (path == null) {
            return imageFile;
        }
        File target = new File(path);
        if (target.isFile() && target.length() > 0) {
            return target;
        }

        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longest / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (bitmap == null) {
            return imageFile;
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(extension)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            bitmap.compress(format, JPEG_QUALITY, out);
            out.flush();
            return target;
        } catch (IOException e) {
            target.delete();
            return imageFile;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
