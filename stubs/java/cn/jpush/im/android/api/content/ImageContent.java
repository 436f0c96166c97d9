// Stands in for the JMessage SDK (cn.jpush.im): a picture message.
package cn.jpush.im.android.api.content;

import android.graphics.BitmapFactory;

import java.io.File;

import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.JMessageStore;
import cn.jpush.im.api.BasicCallback;

/** Pictures stay in their file on this device; that file is also the thumbnail. */
public class ImageContent extends MessageContent {
    private final String localPath;
    private final int width;
    private final int height;

    private ImageContent(String localPath, int width, int height) {
        super(ContentType.image);
        this.localPath = localPath;
        this.width = width;
        this.height = height;
    }

    public static abstract class CreateImageContentCallback extends BasicCallback {
        public abstract void gotResult(int responseCode, String responseMessage, ImageContent imageContent);

        @Override
        public void gotResult(int responseCode, String responseMessage) {
            gotResult(responseCode, responseMessage, null);
        }
    }

    /** Reads the picture's size; fails when the file is missing or is not a picture. */
    public static void createImageContentAsync(File imageFile, final CreateImageContentCallback callback) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        if (imageFile != null && imageFile.isFile()) {
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            JMessageStore.fail(callback, JMessageStore.ERR_INVALID, "not a picture file: " + imageFile);
            return;
        }
        final ImageContent content = new ImageContent(imageFile.getAbsolutePath(), bounds.outWidth, bounds.outHeight);
        JMessageStore.deliver(callback, new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, JMessageStore.SUCCESS, content);
            }
        });
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getLocalThumbnailPath() {
        return localPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
