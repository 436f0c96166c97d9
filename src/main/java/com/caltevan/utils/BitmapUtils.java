/*
 * Static helpers that move pictures between files, Base64 text and Bitmaps, keep decoded sizes
 * under a limit, turn JPEGs upright from their EXIF tag, take video frames and draw group avatars.
 * File decoding runs in three steps: it reads the bounds only, decodes with a power-of-two sample
 * size from calculateInSampleSize, then lets scaleToMaxSize trim to the exact limit. The one
 * instance path, decodePictureAsync, decodes Base64 off the main thread in a DecodePictureAsync
 * task that can hand the result to ImageController's memory cache before setting it on the view.
 */
package com.caltevan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Decoding, scaling and encoding of bitmaps for previews and avatars.
 */
public class BitmapUtils {

    private static final String TAG = BitmapUtils.class.getSimpleName();
    /** Longest side of previews made from a file. */
    private static final int PREVIEW_SIZE = 200;
    /** Longest side of pictures shown or sent at full size. */
    private static final int MAX_SIZE = 1080;
    /** Side of a merged group chat avatar. */
    private static final int GROUP_AVATAR_SIZE = 200;

    /**
     * Created lazily under the synchronized getInstance; needed only to reach the instance methods
     * decodePictureAsync and decodeToSetBitmapPictureAsync.
     */
    private static BitmapUtils instance = null;

    public static synchronized BitmapUtils getInstance() {
        if (instance == null) {
            instance = new BitmapUtils();
        }
        return instance;
    }

    public static Bitmap base64ToBitmap(String base64) {
        if (StringUtil.isNull(base64)) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, caught below; bytes
            // that decode but are not a picture make decodeByteArray return null instead.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            MLog.e(TAG, e);
            return null;
        }
    }

    /**
     * JPEG-encodes the bitmap and returns it as Base64 without line breaks; null gives null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 on the 0 to 100 JPEG scale; any transparency in the bitmap is lost, since
        // JPEG has no alpha.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The centred square of the bitmap; a square bitmap is returned as is.
     */
    public static Bitmap getSquaredBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == height) {
            return bitmap;
        }
        int size = Math.min(width, height);
        // The offsets centre the crop: a 300 x 200 bitmap gives size 200 and starts at (50, 0),
        // cutting 50 pixels off each side.
        return Bitmap.createBitmap(bitmap, (width - size) / 2, (height - size) / 2, size, size);
    }

    /**
     * Turns a JPEG whose EXIF data says it is rotated upright, rewriting the file in place.
     */
    public static void setImageDegree(String path) {
        // A JPEG that is already upright, or whose EXIF cannot be read, gives 0, and the file is
        // left alone.
        int degree = readPictureDegree(path);
        if (degree == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        FileOutputStream out = null;
        try {
            // The re-encoded JPEG is written without EXIF data, so its orientation tag is gone and
            // a later call finds 0 and leaves the file unchanged.
            out = new FileOutputStream(path);
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            MLog.e(TAG, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        // createBitmap can hand back the source itself, so the original is recycled only when a
        // new bitmap was made.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
    }

    private static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag counts as normal orientation; mirrored orientations fall to the
            // default case and are not turned.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Decodes the file so that its longest side is at most maxSize pixels; null when the file is
     * not a picture.
     */
    public static Bitmap decodeBitmapFromPath(String path, int maxSize) {
        if (StringUtil.isNull(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the header into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Example with maxSize 1080 and a 4000 x 3000 photo: sample size 2 decodes about 2000 x
        // 1500, then scaleToMaxSize brings it to 1080 x 810.
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, maxSize);
        options.inJustDecodeBounds = false;
        return scaleToMaxSize(BitmapFactory.decodeFile(path, options), maxSize);
    }

    public static Bitmap decodeSampledBitmapFromPath(String path) {
        return decodeBitmapFromPath(path, PREVIEW_SIZE);
    }

    public static Bitmap getMaxnSizeBitmapFromPath(String path) {
        return decodeBitmapFromPath(path, MAX_SIZE);
    }

    public static Bitmap createVideoThumbnailByTime(String path, long timeMillis) {
        if (StringUtil.isNull(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // getFrameAtTime takes microseconds, hence the factor of 1000; OPTION_CLOSEST_SYNC
            // returns the key frame nearest the time, which may not be the exact frame at that
            // time.
            return retriever.getFrameAtTime(timeMillis * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            MLog.e(TAG, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static Bitmap createVideoThumbnailByTime(String path, long timeMillis, int maxSize) {
        return scaleToMaxSize(createVideoThumbnailByTime(path, timeMillis), maxSize);
    }

    /**
     * Draws up to four avatars as overlapping circles on one square bitmap, the first at the
     * top left and the following ones further right and down.
     */
    public static Bitmap generateOverlapingGroupChatAvatar(List<Bitmap> bitmaps) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            return null;
        }
        // Only the first four bitmaps are used. With size 200, one avatar fills the whole square
        // with step 0; three give circles of 200 * 2 / 3 = 133 and step (200 - 133) / 2 = 33,
        // placed at 0, 33 and 66, so the last ends at 199; four give step 67 / 3 = 22.
        int count = Math.min(bitmaps.size(), 4);
        int size = GROUP_AVATAR_SIZE;
        int circle = count == 1 ? size : size * 2 / 3;
        int step = count == 1 ? 0 : (size - circle) / (count - 1);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setColor(Color.WHITE);
        for (int i = 0; i < count; i++) {
            Bitmap source = bitmaps.get(i);
            // A skipped null or recycled bitmap still keeps its slot, since positions come from i,
            // which leaves a gap in the diagonal.
            if (source == null || source.isRecycled()) {
                continue;
            }
            Bitmap square = Bitmap.createScaledBitmap(getSquaredBitmap(source), circle, circle, true);
            float left = i * step;
            float top = i * step;
            float radius = circle / 2f;
            // The white disc is drawn at full radius and the picture two pixels smaller on top of
            // it, leaving a two-pixel white ring between overlapping circles; later avatars cover
            // earlier ones.
            canvas.drawCircle(left + radius, top + radius, radius, border);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // The shader samples from the bitmap's own origin, so it is moved to the circle's top
            // left to line the picture up with the circle; CLAMP repeats edge pixels for any point
            // outside the square.
            matrix.setTranslate(left, top);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawCircle(left + radius, top + radius, radius - 2, paint);
        }
        return result;
    }

    private static int calculateInSampleSize(int width, int height, int maxSize) {
        int inSampleSize = 1;
        if (maxSize <= 0) {
            return inSampleSize;
        }
        // The size doubles while the next halving would still leave the longest side at or above
        // maxSize, so the decoded picture is never below the limit. For 4000 px and 1080: 4000 / 2
        // = 2000 qualifies and 4000 / 4 = 1000 does not, giving 2.
        while (Math.max(width, height) / (inSampleSize * 2) >= maxSize) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static Bitmap scaleToMaxSize(Bitmap bitmap, int maxSize) {
        if (bitmap == null || maxSize <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        if (longest <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / longest;
        // Math.max(1, ...) keeps a very thin picture from rounding to a zero side, which
        // createScaledBitmap rejects. Example: 2000 x 1500 at limit 1080 scales by 0.54 to 1080 x
        // 810.
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Decodes a Base64 preview scaled to fit width x height, puts it in the image memory cache
     * under the Base64 text when cache is true, and sets it on the view.
     */
    public DecodePictureAsync decodePictureAsync(String base64, ImageView imageView, int width, int height, boolean cache) {
        DecodePictureAsync task = new DecodePictureAsync(base64, imageView, width, height, cache);
        // The pooled executor lets several decodes run at once instead of queuing on AsyncTask's
        // default serial executor; the task is returned so the caller can cancel it.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * Decodes a Base64 preview at its own size, caches it and sets it on the view.
     */
    public DecodePictureAsync decodeToSetBitmapPictureAsync(String base64, ImageView imageView) {
        // Width and height of 0 turn off the fit-to-size scaling in doInBackground.
        return decodePictureAsync(base64, imageView, 0, 0, true);
    }

    public static class DecodePictureAsync extends AsyncTask<Object, Void, Bitmap> {
        private final String base64;
        /**
         * Held weakly so that a pending task does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> imageViewReference;
        private final int width;
        private final int height;
        private final boolean cache;

        DecodePictureAsync(String base64, ImageView imageView, int width, int height, boolean cache) {
            this.base64 = base64;
            this.imageViewReference = new WeakReference<ImageView>(imageView);
            this.width = width;
            this.height = height;
            this.cache = cache;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            Bitmap bitmap = base64ToBitmap(base64);
            // Scaling only shrinks, and only when both bounds are positive and one side exceeds
            // them. Example: 400 x 300 into 200 x 200 takes scale min(0.5, 0.67) = 0.5 and gives
            // 200 x 150.
            if (bitmap != null && width > 0 && height > 0
                    && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
                float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread; a cancelled task or a failed decode sets nothing and caches
            // nothing.
            if (isCancelled() || bitmap == null) {
                return;
            }
            if (cache) {
                // The Base64 text itself is the cache key, so the same preview string finds this
                // bitmap again.
                ImageController.addToMemory(base64, bitmap);
            }
            ImageView imageView = imageViewReference.get();
            // The view may have been collected while decoding ran; the bitmap is still cached in
            // that case.
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
