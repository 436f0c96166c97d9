package cn.norvero.bdlsspace.controllers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.media.activities.PlayVideoActivity;
import cn.norvero.bdlsspace.modules.media.fragments.FragmentShowMedia;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.akario.controller.FileModelController;
import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.akario.model.contentdata.FileContentData;
import com.caltevan.akario.model.contentdata.PushToTalkContentData;
import com.caltevan.utils.MLog;
import com.caltevan.utils.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Opens attached media (pictures in the photo screen, videos in the player, voice played in
 * place) and asks the camera for new pictures and videos.
 */
public class MediaController {

    private static final String TAG = MediaController.class.getSimpleName();

    /**
     * Request codes FragmentMedia.onActivityResult reads as a camera picture and a camera video.
     */
    public static final int REQUEST_CODE_CAMERA_PICTURE = 100;
    public static final int REQUEST_CODE_CAMERA_VIDEO = 200;

    // FileModelController media types
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_AUDIO = 2;
    private static final int TYPE_VIDEO = 3;

    /**
     * Opens the content the way its type asks. Voice toggles playback of the downloaded file.
     */
    public static void openFileContentData(ContentData contentData, FileModel fileModel, Context context) {
        if (context == null || contentData == null) {
            return;
        }
        if (contentData instanceof PushToTalkContentData) {
            com.caltevan.akario.controller.MediaController.openPushToTalk(fileModel, contentData, context);
            return;
        }
        if (!(contentData instanceof FileContentData)) {
            return;
        }
        FileContentData fileContentData = (FileContentData) contentData;
        String localPath = getExistingPath(fileModel);
        switch (FileModelController.getMediaFileTypeFromMIME(fileContentData.getType())) {
            case TYPE_IMAGE:
                DetailActivityNoCollapsing.openWithFragment(context, FragmentShowMedia.class.getName(),
                        FragmentShowMedia.createShowMediaFragmentBundle(fileContentData.getUrl(), localPath,
                                TYPE_IMAGE, fileContentData.getFilename()), true);
                break;
            case TYPE_AUDIO:
                com.caltevan.akario.controller.MediaController.openPushToTalk(fileModel, contentData, context);
                break;
            case TYPE_VIDEO:
                Intent intent = new Intent(context, PlayVideoActivity.class);
                intent.putExtra(PlayVideoActivity.PARAM_URL, fileContentData.getUrl());
                intent.putExtra(PlayVideoActivity.PARAM_PATH, localPath);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                break;
            default:
                // Other files open in whatever the device offers for their address.
                if (StringUtil.notNull(fileContentData.getUrl())) {
                    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(fileContentData.getUrl()));
                    if (!(context instanceof Activity)) {
                        view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    try {
                        context.startActivity(view);
                    } catch (ActivityNotFoundException e) {
                        MLog.e(TAG, e);
                    }
                }
                break;
        }
    }

    /**
     * For a video attachment, puts the play mark on the view and returns true; false otherwise,
     * for the caller to hide the view.
     */
    public static boolean setSmallVideoPlayView(ImageView mediaPreview, ContentData contentData) {
        boolean isVideo = contentData instanceof FileContentData
                && FileModelController.getMediaFileTypeFromMIME(((FileContentData) contentData).getType()) == TYPE_VIDEO;
        if (isVideo && mediaPreview != null) {
            mediaPreview.setImageResource(R.drawable.ic_media_play);
        }
        return isVideo;
    }

    /**
     * A duration in seconds as minutes and seconds, e.g. 65 gives "1:05".
     */
    public static String getDurationString(int seconds) {
        int value = Math.max(seconds, 0);
        return String.format(Locale.ENGLISH, "%d:%02d", value / 60, value % 60);
    }

    public static boolean isMediaAudio(String mimeType) {
        return FileModelController.getMediaFileTypeFromMIME(mimeType) == TYPE_AUDIO;
    }

    /**
     * Starts the camera for a picture written to a new file; returns that file's Uri, whose path
     * the fragment reads when the camera is done. Null when no camera app answers.
     */
    public static Uri requestPictureFromCamera(Fragment fragment) {
        return requestFromCamera(fragment, MediaStore.ACTION_IMAGE_CAPTURE, Environment.DIRECTORY_PICTURES,
                "IMG_", ".jpg", REQUEST_CODE_CAMERA_PICTURE);
    }

    /**
     * As requestPictureFromCamera, for a video.
     */
    public static Uri requestVideoFromCamera(Fragment fragment) {
        return requestFromCamera(fragment, MediaStore.ACTION_VIDEO_CAPTURE, Environment.DIRECTORY_MOVIES,
                "VID_", ".mp4", REQUEST_CODE_CAMERA_VIDEO);
    }

    private static Uri requestFromCamera(Fragment fragment, String action, String directory, String prefix,
                                         String suffix, int requestCode) {
        if (fragment == null || fragment.getActivity() == null) {
            return null;
        }
        Context context = fragment.getActivity();
        File dir = context.getExternalFilesDir(directory);
        if (dir == null) {
            dir = new File(context.getFilesDir(), directory);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        Uri uri = Uri.fromFile(new File(dir, prefix + stamp + suffix));
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            MLog.e(TAG, e);
            return null;
        }
        return uri;
    }

    private static String getExistingPath(FileModel fileModel) {
        if (fileModel != null && StringUtil.notNull(fileModel.getFilePath())
                && FileModelController.fileExists(fileModel.getFilePath())) {
            return fileModel.getFilePath();
        }
        return null;
    }
}
