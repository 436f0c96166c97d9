/*
 * Loads images into ImageViews through one lazily built, process-wide Picasso. Its OkHttp client
 * adds default request headers to every request, and its LruCache is also exposed for direct get,
 * set and remove. The setImage helpers take a url, file, resource or Uri, apply fit with
 * centerCrop or centerInside, RGB_565 and a placeholder and error resource, and some show and hide
 * a ProgressBar from Picasso callbacks. setImageLocalToCacheThumbnail works with
 * PictureCacheSharePreferences: it shows a saved local copy while its file still exists, otherwise
 * the url, and initCacheInfo downloads the url into a LocalDiskCacheTarget that writes the bitmap
 * to disk and records its path. The nested Transformations resize bitmaps, and two of them also
 * write the target ImageView's layout size.
 */
package com.caltevan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.CacheDiskModel;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImageController {

    /**
     * Divisor in ScanPicTransformation's scale: a requested width of 68 gives a scale of 68 / 34 =
     * 2.
     */
    private final static int INNER_QRCODE_WH = 34;

    /**
     * Built once by getImageLoader and returned on every later call; null until that first call.
     */
    private static Picasso sPicasso = null;
    /**
     * Assigned only inside getImageLoader, so until a loader exists addToMemory drops the bitmap,
     * getFromMemory returns null and removeFromMemory does nothing.
     */
    private static LruCache memoryCache = null;
    // Picasso keeps targets weakly, so pending disk-cache targets are held here until they finish.
    private static final Set<Target> sDiskCacheTargets =
            Collections.synchronizedSet(new HashSet<Target>());

    /**
     * Add the key and value into the memory cache
     */
    public static void addToMemory(String key, Bitmap value) {
        if (memoryCache != null) {
            memoryCache.set(key, value);
        }
    }

    /**
     * Returns null for a key StringUtil.isNull rejects or when no cache exists yet; otherwise
     * whatever the LruCache holds for the key, which may itself be null.
     */
    public static Bitmap getFromMemory(String key) {
        if (memoryCache != null && !StringUtil.isNull(key)) {
            return memoryCache.get(key);
        }
        return null;
    }

    public static void removeFromMemory(String key) {
        if (memoryCache != null && !StringUtil.isNull(key)) {
            // In Picasso's LruCache, clearKeyUri removes the entries cached for this uri,
            // including its resized and transformed variants, not just one exact key.
            memoryCache.clearKeyUri(key);
        }
    }

    /**
     * Builds the shared Picasso on first use. The context from that first call sizes the LruCache
     * and its application context is captured by the header interceptor; later contexts are
     * ignored.
     */
    public static synchronized Picasso getImageLoader(final Context context) {
        // Being synchronized, concurrent first calls cannot build two Picasso instances or two
        // caches.
        if (sPicasso != null) {
            return sPicasso;
        } else {
            Picasso.Builder builder = new Picasso.Builder(context);
            final Context appContext = context.getApplicationContext();

            OkHttpClient client = new OkHttpClient();
            // The interceptor runs on every network request and rebuilds the headers each time
            // from createDefaultHeaders, so they reflect the current state of appContext;
            // addHeader appends, so the request's own headers are kept.
            client.interceptors().add(new Interceptor() {

                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder();

                    Map<String, String> headers = RequestHeaderUtils
                            .createDefaultHeaders(appContext);
                    for (String key : headers.keySet()) {
                        builder.addHeader(key, headers.get(key));
                    }
                    return chain.proceed(builder.build());
                }
            });
            // The cache is created here, before build(), and also kept in the static field so the
            // memory helpers above operate on the same cache Picasso fills.
            memoryCache = new LruCache(context);
            builder.memoryCache(memoryCache);
            // Network loads go through this client, which is what makes the header interceptor
            // apply to them.
            builder.downloader(new OkHttpDownloader(client));
            sPicasso = builder.build();
            return sPicasso;
        }
    }

    public static void setImageBitmap(Context context, ImageView imageView, String url) {
        // Unlike the Picasso into() helpers, this fetches the bitmap on a background task and then
        // resizes the view to the screen width; see ImageAysncTask.
        AsyncTaskController.startTask(new ImageAysncTask(context, url, imageView));
    }

    public static void setImageThumbnail(final Context context, final ImageView imageView,
            String thumbnail, final int defaultImageResource) {
        if (imageView != null) {
            // An empty or null url still goes through Picasso by loading the default resource as
            // the image itself, via the int overload.
            if (TextUtils.isEmpty(thumbnail)) {
                setImageThumbnail(context, imageView, defaultImageResource, defaultImageResource);
            } else {
                // fit() waits until the view is measured and decodes to its bounds; RGB_565 stores
                // two bytes per pixel instead of four and has no alpha channel.
                getImageLoader(context).load(thumbnail)
                        .placeholder(defaultImageResource).fit().centerCrop()
                        .config(Bitmap.Config.RGB_565)
                        .error(defaultImageResource).into(imageView);
            }
        }
    }

    public static void refreshImageCache(final Context context, final String thumbnail) {
        // invalidate drops Picasso's memory-cache entries for this url so the next load fetches it
        // again; the local file record kept by PictureCacheSharePreferences is not touched.
        getImageLoader(context).invalidate(thumbnail);
    }

    public static void setImageThumbnailCenterInside(final Context context,
            final ImageView imageView, String thumbnail, final int defaultImageResource) {
        if (imageView != null) {
            if (TextUtils.isEmpty(thumbnail)) {
                setImageThumbnail(context, imageView, defaultImageResource, defaultImageResource);
            } else {
                // Same as setImageThumbnail but centerInside, so the whole image fits inside the
                // view instead of being cropped to fill it.
                getImageLoader(context).load(thumbnail)
                        .placeholder(defaultImageResource).fit().centerInside()
                        .config(Bitmap.Config.RGB_565)
                        .error(defaultImageResource).into(imageView);
            }
        }
    }

    public static void setImageThumbnailCenterInside(final Context context,
            final ImageView imageView, String thumbnail, final int defaultImageResource,
            final ProgressBar progressBar) {
        if (imageView != null) {
            // The progress bar is shown before loading and hidden in both callbacks. In the
            // empty-thumbnail branch no callback runs, so it is hidden there directly.
            ViewController.showView(progressBar);
            if (TextUtils.isEmpty(thumbnail)) {
                ViewController.hideView(progressBar);
                setImageThumbnail(context, imageView, defaultImageResource, defaultImageResource);
            } else {
                getImageLoader(context).load(thumbnail)
                        .placeholder(defaultImageResource).fit().centerInside()
                        .config(Bitmap.Config.RGB_565)
                        .error(defaultImageResource).into(imageView, new Callback() {

                    @Override
                    public void onSuccess() {
                        ViewController.hideView(progressBar);
                    }

                    @Override
                    public void onError() {
                        ViewController.hideView(progressBar);
                    }
                });
            }
        }
    }

    public static void setImageThumbnail(final Context context, final ImageView imageView,
            String thumbnail, final int defaultImageResource, final ProgressBar progressBar) {
        if (imageView != null) {
            if (TextUtils.isEmpty(thumbnail)) {
                // An empty or null thumbnail shows the default image with no callback, so the
                // progress bar is hidden here.
                ViewController.hideView(progressBar);
                setImageThumbnail(context, imageView, defaultImageResource, defaultImageResource);
                return;
            }
            // Shown only once a real load is about to start; each of the two callbacks hides it
            // again.
            ViewController.showView(progressBar);
            getImageLoader(context).load(thumbnail).placeholder(defaultImageResource)
                    .fit().centerCrop().config(Bitmap.Config.RGB_565)
                    .error(defaultImageResource).into(imageView, new Callback() {

                        @Override
                        public void onSuccess() {
                            ViewController.hideView(progressBar);
                        }

                        @Override
                        public void onError() {
                            ViewController.hideView(progressBar);
                        }
                    });
        }
    }

    public static void setImageThumbnailByCacheCenterInside(final Context context,
            final ImageView imageView, String filePath, final int defaultImageResource) {
        if (imageView != null) {
            // There is no empty check here: the File is built from filePath directly, so a null
            // filePath throws from the File constructor instead of falling back to the default
            // image.
            getImageLoader(context).load(new File(filePath))
                    .placeholder(defaultImageResource).fit().centerInside()
                    .config(Bitmap.Config.RGB_565)
                    .error(defaultImageResource).into(imageView);
        }
    }

    public static void setImageThumbnailByCacheCenterInside(final Context context,
            final ImageView imageView, String filePath, final int defaultImageResource,
            final ProgressBar progressBar) {
        if (imageView != null) {
            ViewController.showView(progressBar);
            // The progress bar is shown unconditionally here and is hidden only by the Picasso
            // callbacks below.
            getImageLoader(context).load(new File(filePath))
                    .placeholder(defaultImageResource).fit().centerInside()
                    .config(Bitmap.Config.RGB_565)
                    .error(defaultImageResource).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    ViewController.hideView(progressBar);
                }

                @Override
                public void onError() {
                    ViewController.hideView(progressBar);
                }
            });
        }
    }

    public static void setImageThumbnail(final Context context, final ImageView imageView,
            int thumbnail, final int defaultImageResource) {
        if (imageView != null) {
            // Also the fallback of the String and Uri overloads, which pass the default resource
            // as both the image and the placeholder.
            getImageLoader(context).load(thumbnail).placeholder(defaultImageResource)
                    .fit().centerCrop().config(Bitmap.Config.RGB_565)
                    .error(defaultImageResource).into(imageView);
        }
    }

    public static void setImageThumbnail(final Context context, final ImageView imageView,
            Uri thumbnail, final int defaultImageResource) {
        if (imageView != null) {
            if (thumbnail == null) {
                setImageThumbnail(context, imageView, defaultImageResource, defaultImageResource);
            } else {
                // The loader is taken from the view's own context instead of the context argument;
                // since the loader is built only once, the choice matters only when no loader
                // exists yet.
                getImageLoader(imageView.getContext()).load(thumbnail).placeholder(defaultImageResource)
                        .fit().centerCrop().config(Bitmap.Config.RGB_565)
                        .error(defaultImageResource).into(imageView);
            }
        }
    }

    public static void setImageLocalToCacheThumbnail(final Context context, final ImageView imageView,
            final String url, final int defaultImageResource) {
        if (imageView != null) {
            if (TextUtils.isEmpty(url)) {
                setImageThumbnail(context, imageView, defaultImageResource, defaultImageResource);
            } else {
                // A saved file is used only if the url has a record with a non-empty path and that
                // file still exists on disk; otherwise the url is loaded from the network.
                CacheDiskModel cacheDiskModel = PictureCacheSharePreferences.getInstance(context)
                        .getCacheDiskModeFromJson(context, url);
                if (cacheDiskModel != null
                        && !TextUtils.isEmpty(cacheDiskModel.getFilePath())
                        && new File(cacheDiskModel.getFilePath()).exists()) {
                    getImageLoader(context).load(new File(cacheDiskModel.getFilePath()))
                            .placeholder(defaultImageResource).fit()
                            .centerCrop().config(Bitmap.Config.RGB_565)
                            .noFade().error(defaultImageResource).into(imageView, new Callback() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // If the saved file cannot be decoded, the url's whole record is
                            // removed, so a later call loads from the network and caches it again.
                            PictureCacheSharePreferences.getInstance(context).removeImageInfo(url);
                        }
                    });
                    // Runs in both branches; it starts a download only when the record's needCache
                    // flag is set, and LocalDiskCacheTarget clears that flag after saving a file.
                    initCacheInfo(context, url);
                } else {
                    getImageLoader(context).load(url).noFade()
                            .placeholder(defaultImageResource).fit().centerCrop()
                            .config(Bitmap.Config.RGB_565)
                            .error(defaultImageResource).into(imageView);
                    initCacheInfo(context, url);
                }
            }
        }
    }

    private static void initCacheInfo(final Context context, final String url) {
        // Makes sure a record exists for the url: a missing or unparseable one becomes a new
        // record with needCache true, and the record is written back in either case.
        CacheDiskModel cacheDiskModel = PictureCacheSharePreferences.getInstance(context)
                .getCacheDiskModeFromJson(context, url);
        if (cacheDiskModel == null) {
            cacheDiskModel = new CacheDiskModel();
            cacheDiskModel.setNeedCache(true);
        }
        PictureCacheSharePreferences.getInstance(context)
                .saveCacheDiskModeFromObject(context, url, cacheDiskModel);
        if (cacheDiskModel.isNeedCache()) {
            LocalDiskCacheTarget target = new LocalDiskCacheTarget(context, url);
            // Each target removes itself from the set in onBitmapLoaded or onBitmapFailed.
            // Repeated calls for the same url before a save finishes each add and load their own
            // target, because needCache is cleared only after a save.
            sDiskCacheTargets.add(target);
            // Loading into a Target with no transformation or resize delivers the full decoded
            // bitmap to onBitmapLoaded.
            getImageLoader(context).load(url).into(target);
        }
    }

    private static void saveCacheInfo(final Context context, String remoteUrl,
            boolean needCache, String path, String remoteLastModified) {
        // Only an existing record is updated; with no record for remoteUrl nothing is written. An
        // empty path or lastModified keeps the stored value, while needCache is always
        // overwritten.
        CacheDiskModel cacheDiskModel = PictureCacheSharePreferences.getInstance(context)
                .getCacheDiskModeFromJson(context, remoteUrl);
        if (cacheDiskModel != null) {
            if (!TextUtils.isEmpty(path)) {
                cacheDiskModel.setFilePath(path);
            }
            if (!TextUtils.isEmpty(remoteLastModified)) {
                cacheDiskModel.setLastModified(remoteLastModified);
            }
            cacheDiskModel.setNeedCache(needCache);
            PictureCacheSharePreferences.getInstance(context)
                    .saveCacheDiskModeFromObject(context, remoteUrl, cacheDiskModel);
        }
    }

    /**
     * View-less Picasso target that receives the full downloaded bitmap for one url and persists
     * it through ImageCacheDiskUtils.
     */
    static class LocalDiskCacheTarget implements Target {

        private Context context;
        private String url;

        public LocalDiskCacheTarget(final Context context, final String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            sDiskCacheTargets.remove(this);
            String savePath = ImageCacheDiskUtils.saveBitmap(context, bitmap,
                    url.substring(url.lastIndexOf("/") + 1));
            if (!TextUtils.isEmpty(savePath)) {
                // needCache false keeps initCacheInfo from downloading this url again, and the
                // null lastModified leaves the stored one unchanged.
                saveCacheInfo(context, url, false, savePath, null);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            sDiskCacheTargets.remove(this);
            Log.d(ImageController.class.getName(), "LocalDiskCacheTarget:" + url + " bitmapFailed");
            // Storing an empty string makes getCacheDiskModeFromJson return null for this url, so
            // the next initCacheInfo starts over with a fresh record that asks for caching.
            PictureCacheSharePreferences.getInstance(context).saveImageInfo(url, "");
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }

    /**
     * Fetches a bitmap on a background thread with Picasso's blocking get(), then stretches the
     * view to the screen width at the bitmap's aspect ratio and draws the bitmap as its
     * background.
     */
    @AnalystInstrumented
    private static class ImageAysncTask extends AsyncTask<Object, Void, Bitmap> implements TraceFieldInterface {

        public AnalystTraceUnit _nbs_trace;
        private ImageView imageView;
        private Context mContext;
        private String loadUrl;

        public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
            try {
                _nbs_trace = traceUnit;
            } catch (Exception e) {

            }
        }

        public ImageAysncTask(final Context context, final String url, final ImageView imageView) {
            this.mContext = context;
            this.loadUrl = url;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            return getBitmapByUrl(loadUrl);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // loading failed or the url was empty
            if (bitmap == null) {
                return;
            }
            XMPPServiceController.showLog("bitmap height = " + bitmap.getHeight());
            int screenWidth = GetResourceUtil.getDisplayWidth(imageView.getContext());
            // The view's layout params must be RelativeLayout.LayoutParams, or this cast throws
            // ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Height keeps the aspect ratio at full screen width: a 400x300 bitmap on a
            // 1080-pixel-wide screen gives 300 / 400 * 1080 = 810.
            layoutParams.height = (int) (((double) bitmap.getHeight()) / bitmap.getWidth() * screenWidth);
            layoutParams.width = screenWidth;
            imageView.setLayoutParams(layoutParams);
            // Set as the background drawable, which is stretched to the view's bounds.
            imageView.setBackground(new BitmapDrawable(bitmap));
        }

        public Bitmap getBitmapByUrl(String url) {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(url)) {
                try {
                    // Picasso's get() is synchronous and refuses to run on the main thread, so it
                    // is called only from doInBackground; an IOException leaves the result null
                    // and onPostExecute then does nothing.
                    bitmap = ImageController.getImageLoader(mContext).load(url).get();
                } catch (IOException e) {

                }
            }
            return bitmap;
        }

    }

    /**
     * Loads the image url into the ImageView with the given transformation applied.
     */
    public static void setTransferImageThumbnail(Context context, final ImageView imageView,
            String thumbnail, Transformation transformation) {
        // There is no fit() or placeholder here, so the transformation receives the bitmap at its
        // decoded size; the loader comes from imageView's context, so imageView must be non-null.
        getImageLoader(imageView.getContext()).load(thumbnail).config(Bitmap.Config.RGB_565)
                .transform(transformation)
                .into(imageView);;
    }

    /**
     * 按已知的宽或高等比缩放图片，并据此设置ImageView的布局尺寸。
     */
    public static class RateTransformatio implements Transformation {

        /**
         * Records which side the constructor fixed; transform computes the other side, and both
         * then go into the view's LinearLayout params.
         */
        private boolean isKnowWidth;
        private int imageViewHeight = 0, imageViewWidth = 0;
        private ImageView imageView = null;

        /**
         * @param isKnowWidth true是imageViewSize对应的是宽。false则是高。
         * @param imageViewSize 对应的是setImage所在的ImageView宽度或者是高度。
         * @param imageView 在transform中对imageView的layoutparams进行处理。
         */
        public RateTransformatio(boolean isKnowWidth, int imageViewSize, ImageView imageView) {
            this.isKnowWidth = isKnowWidth;
            if (isKnowWidth) {
                this.imageViewWidth = imageViewSize;
            } else {
                this.imageViewHeight = imageViewSize;
            }
            this.imageView = imageView;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap resizeBmp = null;

            // Known width 300 with a 600x400 source: scale 0.5, rate 1.5, height 300 / 1.5 = 200,
            // giving a 300x200 result. Known height 200 with the same source: scale 0.5 and width
            // 1.5 * 200 = 300.
            int sourceW = source.getWidth(), sourceH = source.getHeight();// Bitmap位图的宽高。
            Matrix matrix = new Matrix();
            float scale;
            if (isKnowWidth) {
                scale = imageViewWidth / (float) sourceW;
                matrix.postScale(scale, scale);
                float rate = (float) sourceW / sourceH;
                this.imageViewHeight = (int) (imageViewWidth / rate);
            } else {
                scale = imageViewHeight / (float) sourceH;
                matrix.postScale(scale, scale);
                float rate = (float) sourceW / sourceH;
                this.imageViewWidth = (int) (rate * imageViewHeight);
            }
            try {
                // Filtering resamples the source through the matrix. The view's layout params must
                // be LinearLayout.LayoutParams, and the source is recycled on every path because a
                // new bitmap is returned in its place.
                resizeBmp = Bitmap.createBitmap(source, 0, 0, sourceW, sourceH, matrix, true);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.width = imageViewWidth;
                layoutParams.height = imageViewHeight;
                if (source != null) {
                    source.recycle();
                }
            } catch (Exception e) {
                // On any Exception a 1x1 ALPHA_8 bitmap is returned instead; on any other
                // Throwable, such as an OutOfMemoryError, resizeBmp stays null and null is
                // returned.
                resizeBmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                if (source != null) {
                    source.recycle();
                }
            } catch (Throwable e) {
                if (source != null) {
                    source.recycle();
                }
            }
            return resizeBmp;
        }

        @Override
        public String key() {
            // The key carries the known side and size, so cached results are reused only for the
            // same ones.
            return RateTransformatio.class.getSimpleName()
                    + (isKnowWidth ? "W" + imageViewWidth : "H" + imageViewHeight);
        }
    }

    /**
     * Scales the source to the target width and draws it onto a canvas of exactly width x height,
     * aligned to the top or the bottom; rows that overflow are cut off and any shortfall stays
     * blank.
     */
    public static class TopOrBottomTransformation implements Transformation {

        private int imageViewWidth = 0;
        private int imageViewHeight = 0;

        /**
         * Both constructors overwrite this default, and the two-argument one passes TOP_CROP.
         */
        private int cropStyle = BOTTOM_CROP;

        public static final int TOP_CROP = 1;

        public static final int BOTTOM_CROP = 2;

        public TopOrBottomTransformation(int width, int height) {
            this(width, height, TOP_CROP);
        }

        public TopOrBottomTransformation(int width, int height, int cropStyle) {
            this.imageViewWidth = width;
            this.imageViewHeight = height;
            this.cropStyle = cropStyle;
        }

        @SuppressWarnings("unused")
        @Override
        public Bitmap transform(Bitmap source) {
            int srcWidth = source.getWidth();
            int srcHeight = source.getHeight();
            float resizeScale = 0f;

            Bitmap newBitmap = Bitmap.createBitmap(this.imageViewWidth, this.imageViewHeight,
                    source.getConfig());
            int deltaHeight = 0;
            // 根据图片的尺寸放大或者缩小到指定的大小
            Matrix matrix = new Matrix();
            // Target 300x200 with a 600x600 source: scale 0.5 gives 300x300. BOTTOM_CROP sets
            // delta to 200 - 300 = -100, so the bottom 200 rows show; TOP_CROP shows rows 0 to
            // 199.
            resizeScale = imageViewWidth / (float) srcWidth;
            matrix.postScale(resizeScale, resizeScale);
            Bitmap resizeBitmap = Bitmap.createBitmap(source, 0, 0, srcWidth, srcHeight, matrix,
                    true);

            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            switch (this.cropStyle) {
                case BOTTOM_CROP:
                    deltaHeight = newBitmap.getHeight() - resizeBitmap.getHeight();
                    break;
                case TOP_CROP:
                    deltaHeight = 0;
                    break;
                // Any other cropStyle value leaves deltaHeight at 0 and so draws like TOP_CROP.
                default:
                    break;
            }

            canvas.drawBitmap(resizeBitmap, 0, deltaHeight, paint);
            // Both intermediate bitmaps are recycled once drawn; only newBitmap is returned.
            resizeBitmap.recycle();
            source.recycle();

            return newBitmap;
        }

        @Override
        public String key() {
            // The key carries the size and style, so results are shared in Picasso's cache only
            // between identical ones.
            return "BottomTransformation" + cropStyle + ":" + imageViewWidth + "x" + imageViewHeight;
        }

    }

    /**
     * 二维码图片缩放处理
     */
    public static class ScanPicTransformation implements Transformation {

        private int imageViewWidth = 0;

        private ImageView needShowImageView = null;

        public ScanPicTransformation(int width, ImageView image) {
            this.imageViewWidth = width;
            this.needShowImageView = image;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap result = null;
            int sourceW = source.getWidth(), sourceH = source.getHeight();
            Bitmap resizeBmp = null;
            try {
                // 根据图片的尺寸放大或者缩小到指定的大小
                Matrix matrix = new Matrix();
                // The scale depends only on the requested width, not on the source size: width 340
                // gives scale 10, so a 34x34 source becomes 340x340 and a 50x50 one becomes
                // 500x500.
                float scale = imageViewWidth / ((float) INNER_QRCODE_WH);
                matrix.postScale(scale, scale);
                resizeBmp = Bitmap.createBitmap(source, 0, 0, sourceW, sourceH, matrix, true);
                // The resized bitmap is copied onto a new bitmap of the same size in the source's
                // config, so that resizeBmp can be recycled.
                result = Bitmap.createBitmap(resizeBmp.getWidth(), resizeBmp.getHeight(),
                        source.getConfig());
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(resizeBmp, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
                // The view's layout params must be RelativeLayout.LayoutParams; they are set to
                // the resized bitmap's size.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) needShowImageView
                        .getLayoutParams();
                layoutParams.width = resizeBmp.getWidth();
                layoutParams.height = resizeBmp.getHeight();
                if (source != null) {
                    source.recycle();
                }
                if (resizeBmp != null) {
                    resizeBmp.recycle();
                }
            } catch (Exception e) {
                // On any Exception a 1x1 ALPHA_8 bitmap is returned; on any other Throwable result
                // stays null. Every path recycles source and resizeBmp.
                result = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                if (source != null) {
                    source.recycle();
                }
                if (resizeBmp != null) {
                    resizeBmp.recycle();
                }
            } catch (Throwable e) {
                if (source != null) {
                    source.recycle();
                }
                if (resizeBmp != null) {
                    resizeBmp.recycle();
                }
            }
            return result;
        }

        @Override
        public String key() {
            // The key leaves out the width, so Picasso's memory cache can return one cached result
            // for the same url whatever width is requested.
            return ScanPicTransformation.class.getSimpleName();
        }

    }
}
