/*
 * Base fragment for screens that let the user capture or pick pictures and videos and then upload
 * files. Source dialogs check runtime permissions, launch camera or gallery intents, and remember
 * a pending camera output URI in mUri. onActivityResult resolves the result to a file path and
 * hands it to the subclass through addNewFileAttachment. The subclass uploads with sendFile, which
 * starts one task per file path through FileModelController, keeps it in uploadTasks, and receives
 * progress, completion and failure through sendFileHandler, which forwards them to the abstract
 * hooks. Permission requests use the private request codes, and onRequestPermissionsResult repeats
 * the blocked action once the permission is granted.
 */
package cn.norvero.bdlsspace.modules.media.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.MediaController;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.FileModelController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.http.HttpMultiPartPostFileModel;
import com.caltevan.akario.model.FileModel;
import com.caltevan.utils.FileTypeTable;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class FragmentMedia extends BaseFragment {


    /**
     * Permission names passed to checkSelfPermission, shouldShowRequestPermissionRationale and
     * requestPermissions.
     */
    private static final String CAMERA = "android.permission.CAMERA";
    private static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    /**
     * Request codes for runtime permission prompts only; gallery intents use activity request
     * codes 1 and 2, and camera intents use the codes in MediaController.
     */
    private static final int REQUEST_CAMERA_FOR_VIDEO = 100;
    private static final int REQUEST_CAMERA_FOR_PICTURE = 200;
    private static final int REQUEST_GALLERY_FOR_PICTURE = 300;
    private static final int REQUEST_GALLERY_FOR_VIDEO = 400;

    /**
     * Output URI of a pending camera capture; when it is non-null, onActivityResult treats the
     * result as coming from the camera rather than the gallery, and it is cleared there when
     * consumed.
     */
    private Uri mUri = null;

    /**
     * file upload callback
     */
    @SuppressLint("HandlerLeak")
    public final Handler sendFileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 1, 2 and 3 are all treated as a finished upload, 5 as progress and 6 as a
            // failure; codes 1 to 5 require a FileModel payload, other payloads are ignored, and
            // unknown codes do nothing.
            switch (msg.what) {
                case 1:
                case 2:
                case 3:
                    if (msg.obj != null && msg.obj instanceof FileModel) {
                        onUploadFinished((FileModel) msg.obj);
                    }
                    break;
                case 5:
                    if (msg.obj != null && msg.obj instanceof FileModel) {
                        handleMediaUploadProgress((FileModel) msg.obj);
                    }
                    break;
                case 6:
                    // Code 6 calls toString on msg.obj, so its payload must be non-null; passing a
                    // null FileModel means no upload task is removed.
                    onUploadFailed(msg.obj.toString(), null);
                    audioRecordTaskFinished();
                    break;
                case 1000003:// 音频压缩完毕. 启动上传任务
                    // The payload is cast without a check, so this code must carry a FileModel.
                    FileModel attachFile = (FileModel) msg.obj;
                    // The file is uploaded with the mp3 audio MIME type, category "generic" and no
                    // status or usage type; upload starts before the audio task is reported
                    // finished.
                    sendFile(attachFile.getFilePath(), FileTypeTable.audioMimeTypeMap.get("mp3"), "generic", null, null);
                    audioRecordTaskFinished();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reports the error as both a toast and a snackbar, then cancels and forgets the upload for
     * fileModel's path; a null fileModel only reports.
     */
    protected void onUploadFailed(String error, FileModel fileModel) {
        ToastUtil.showToastShort(activity, error);
        SnackUtils.showErrorSnackBar(activity, rootView, error, R.string.str_network_error);
        removeUploadTask(fileModel);
    }

    /**
     * Receives a local file path resolved in onActivityResult and a MIME type of png for pictures
     * or mp4 for videos; deciding whether to upload is left to the subclass.
     */
    protected abstract void addNewFileAttachment(String path, String mediaType);

    /**
     * Called from sendFileHandler for codes 1 to 3 on the main thread; the task stays in
     * uploadTasks.
     */
    protected abstract void onUploadFinished(FileModel file);

    protected abstract void handleMediaUploadProgress(FileModel file);

    /**
     * Called after an upload failure (code 6) and after compressed audio has been handed to
     * sendFile.
     */
    protected abstract void audioRecordTaskFinished();

    /***********************************************************************************************************
     ********* Common Methods for file upload **************
     * After the file is scaled or compressed, we can call these methods for uploading file.
     ***********************************************************************************************************/

    Map<String, AsyncTask<Object, ?, ?>> uploadTasks = new HashMap<>();

    /**
     * Uploads a media file (image, audio, video, custom file) with the file type "file".
     *
     * @param path      file's path
     * @param mediaType file's mime type
     * @return the file model if the upload task was started, otherwise null
     */
    public FileModel sendFile(String path, String mediaType, String category, Integer file_status, String fileUsageType) {
        // Uses "file" as the media file type.
        return sendFile(path, mediaType, category, file_status, fileUsageType, "file");
    }


    public FileModel sendFile(String path, String mediaType, String category, Integer file_status, String fileUsageType, String mediaFileType) {
        // An empty path returns null without creating a model or a task.
        if (StringUtil.isNull(path)) return null;
        FileModel file = new FileModel(path);
        file.setMediaType(mediaType);
        return sendFile(file, category, file_status, fileUsageType, mediaFileType);
    }


    /**
     * Starts the upload of the given file, cancelling a previous upload of the same path.
     *
     * @param file the media file you want to upload
     * @return the file model if the upload task was started, otherwise null
     */
    public FileModel sendFile(FileModel file, String category, Integer file_status, String fileUsageType, String mediaFileType) {
        // A null file or a file without a path returns null without cancelling anything.
        if (file == null) return null;
        String path = file.getFilePath();
        if (StringUtil.isNull(path)) return null;
        AsyncTask<Object, ?, ?> pastTask = getUploadTask(path);
        // we cancel the previous upload task first if any.
        if (null != pastTask) {
            // Only one upload per path is tracked: sending the same path again cancels the running
            // task before the new one replaces it in the map.
            pastTask.cancel(true);
        }
        // FileModelController reports back through sendFileHandler; a null task returns null and
        // leaves the map unchanged.
        AsyncTask<Object, ?, ?> task = FileModelController.sendFile(file, activity, sendFileHandler, category, file_status, fileUsageType, mediaFileType);
        if (task == null) {
            return null;
        }
        uploadTasks.put(path, task);
        return file;
    }


    public AsyncTask<Object, ?, ?> getUploadTask(String path) {
        // Returns null for an empty path or a path with no tracked task.
        return StringUtil.isNull(path) ? null : uploadTasks.get(path);
    }

    /**
     * Cancel a file upload task.
     */
    public boolean cancelUploadTask(String path) {
        AsyncTask<?, ?, ?> uploadTask = getUploadTask(path);
        // cancel upload Asynctask only
        boolean result;
        // Multipart posts are stopped through their own canelHttpPost, and that result is
        // returned; other tasks use AsyncTask.cancel with interruption.
        if (uploadTask instanceof HttpMultiPartPostFileModel) {
            HttpMultiPartPostFileModel multipartPost = (HttpMultiPartPostFileModel) uploadTask;
            result = multipartPost.canelHttpPost();
        } else if (uploadTask != null) {
            result = uploadTask.cancel(true);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Removes the upload task when upload interrupt.
     */
    public boolean removeUploadTask(String path) {
        if (StringUtil.isNull(path)) {
            return false;
        }
        // The task is cancelled before its entry is dropped; the result is true only if the path
        // had a tracked task.
        cancelUploadTask(path);
        return uploadTasks.remove(path) != null;
    }

    public boolean removeUploadTask(FileModel file) {
        return file == null ? false : removeUploadTask(file.getFilePath());
    }

    public void cancelAllUploads() {
        // Cancels every tracked task but leaves the entries in uploadTasks.
        for (AsyncTask<Object, ?, ?> uploadTask : uploadTasks.values()) {
            uploadTask.cancel(true);
        }
    }

    /***********************************************************************************************************
     ********* the methods call onActivityResult and onRequestPermissionsResult and sandbox**************
     ***********************************************************************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Code 1 comes from requestPictureFromGallery; the camera code is the constant
                // defined in MediaController.
                case 1:
                case MediaController.REQUEST_CODE_CAMERA_PICTURE:
                    try {
                        // Picture results are labelled with the png MIME type whatever the real
                        // format is.
                        String mediaType = FileTypeTable.imageMimeTypeMap.get("png");
                        // cameras
                        if (mUri != null) {
                            final String path = mUri.getPath();
                            // Cleared before use so that a later gallery result is not taken for
                            // this camera capture.
                            mUri = null;
                            addNewFileAttachment(path, mediaType);
                        } else if (data != null) { // gallery
                            Uri originalUri = data.getData();
                            // A null projection returns all columns; the path is read from the
                            // MediaStore DATA column.
                            Cursor cursor = activity.getContentResolver().query(originalUri,
                                    null, null, null, null);
                            if (cursor == null) {
                                addNewFileAttachment(originalUri.toString().replace("file:", ""), mediaType);
                                return;
                            }

                            try {
                                // An empty cursor adds no attachment.
                                if (cursor.moveToFirst()) {
                                    final String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                                    addNewFileAttachment(path, mediaType);
                                }
                            } finally {
                                // The cursor is closed even if reading the column throws; that
                                // exception then reaches the catch below.
                                cursor.close();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while resolving the picture shows the invalid-picture
                        // snackbar instead of adding an attachment.
                        SnackUtils.showErrorSnackBar(activity, rootView, null, R.string.invalid_input_picture);
                        XMPPServiceController.printStackTrace(e);
                    }
                    break;
                case 2:
                case MediaController.REQUEST_CODE_CAMERA_VIDEO:
                    try {
                        // Video results are labelled with the mp4 MIME type.
                        String mediaType = FileTypeTable.videoMimeTypeMap.get("mp4");
                        // cameras
                        if (mUri != null) {
                            final String path = mUri.getPath();
                            mUri = null;
                            addNewFileAttachment(path, mediaType);
                        } else if (data != null) {
                            Uri originalUri = data.getData();
                            Cursor cursor = activity.getContentResolver().query(originalUri,
                                    null, null, null, null);
                            // Unlike the picture branch, a null cursor adds no attachment.
                            if (cursor != null) {
                                try {
                                    if (cursor.moveToFirst()) {
                                        final String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                                        addNewFileAttachment(path, mediaType);
                                    }
                                } finally {
                                    cursor.close();
                                }
                            }
                        }
                    } catch (Exception e) {
                        SnackUtils.showErrorSnackBar(activity, rootView, null, R.string.invalid_input_video);
                        XMPPServiceController.printStackTrace(e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * the check of the Android 6.0 Permission file
     */
    private boolean mayUseCamera(int requestCode) {// 判断Android SDK是否大于23,大于就判断Permission
        // Below API 23 permissions are granted at install time, so true is returned without a
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.checkSelfPermission(CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        // If a rationale is due, an indefinite snackbar asks first and its OK button sends the
        // request; either way false is returned, and the action resumes in
        // onRequestPermissionsResult with the same requestCode.
        if (shouldShowRequestPermissionRationale(CAMERA)) {
            Snackbar.make(baseActivity.getMain_layout(), R.string.str_check_camera_permissions, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTraceAnalyst.onClickEventEnter(v, this);
                            requestPermissions(new String[]{CAMERA}, requestCode);
                            EventTraceAnalyst.onClickEventExit();
                        }
                    }).show();
        } else {
            // Application needs to apply for a permission.
            requestPermissions(new String[]{CAMERA}, requestCode);
        }
        return false;
    }

    /**
     * Same flow as mayUseCamera for storage reads, used before gallery picks.
     */
    private boolean mayReadExternalStorage(int requestCode) {
        // 判断Android SDK 是不是大于23 ,大于就判断Permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.checkSelfPermission(READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {
            Snackbar.make(baseActivity.getMain_layout(), R.string.str_check_camera_permissions, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTraceAnalyst.onClickEventEnter(v, this);
                            requestPermissions(new String[]{READ_EXTERNAL_STORAGE}, requestCode);
                            EventTraceAnalyst.onClickEventExit();
                        }
                    }).show();
        } else {
            // Application needs to apply for a permission.
            requestPermissions(new String[]{READ_EXTERNAL_STORAGE}, requestCode);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_FOR_VIDEO:
                // Each request asks for exactly one permission, so only a single granted result
                // repeats the blocked action; a denial or an empty result array does nothing.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The returned URI is kept in mUri so that onActivityResult can find the
                    // captured file.
                    mUri = MediaController.requestVideoFromCamera(this);
                }
                break;
            case REQUEST_CAMERA_FOR_PICTURE:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mUri = MediaController.requestPictureFromCamera(this);
                }
                break;
            case REQUEST_GALLERY_FOR_PICTURE:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestPictureFromGallery();
                }
                break;
            case REQUEST_GALLERY_FOR_VIDEO:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestVideoFromGallery();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择照片的单击弹出事件
     */
    protected AlertDialog pictureSourcePickerDialog() {
        // Passes a sandbox request code of 0, which hides the sandbox option.
        return pictureSourcePickerDialog(0, null, null);
    }

    private void requestPictureFromGallery() {
        Intent pictureIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 is the gallery-picture case in onActivityResult.
        startActivityForResult(pictureIntent, 1);
    }

    /**
     * This method simply prompts the user to pick an option between the camera, the gallery or the sandbox
     * for a picture. The sandbox option is hidden when requestCodeForSandbox is 0.
     */
    protected AlertDialog pictureSourcePickerDialog(final int requestCodeForSandbox, String targetType, String fileType) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.SandboxDialogBox);

        final View rootView = inflater.inflate(R.layout.dialog_image_picker, null);
        dialog.setView(rootView);
        TextView bt_camera = (TextView) rootView.findViewById(R.id.bt_camera);
        TextView bt_gallery = (TextView) rootView.findViewById(R.id.bt_gallery);
        TextView bt_sandbox_images = (TextView) rootView.findViewById(R.id.bt_sandbox_images);
        TextView bt_cancel = (TextView) rootView.findViewById(R.id.bt_cancel);
        // Only a code of 0 hides the sandbox button; any other value shows it.
        if (requestCodeForSandbox == 0) {
            ViewController.hideView(bt_sandbox_images);
        }
        final AlertDialog popup = dialog.create();
        // Final copies captured by the anonymous touch listener below.
        final int typeCopy = requestCodeForSandbox;
        final String targetTypeCopy = targetType;
        final String fileTypeCopy = fileType;
        // This acts once per tap, on its first touch event (ACTION_DOWN), not on a click.
        // Returning false leaves the event to the view.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                switch (v.getId()) {
                    case R.id.bt_camera:
                        // The picker is dismissed only when the camera can be used now; while
                        // permission is being requested the dialog stays open.
                        if (mayUseCamera(REQUEST_CAMERA_FOR_PICTURE)) {
                            mUri = MediaController.requestPictureFromCamera(FragmentMedia.this);
                            popup.dismiss();
                        }
                        break;
                    case R.id.bt_gallery:
                        // Gallery dismisses the picker whether or not the storage permission is
                        // already held.
                        if (mayReadExternalStorage(REQUEST_GALLERY_FOR_PICTURE)) {
                            requestPictureFromGallery();
                        }
                        popup.dismiss();
                        break;
                    case R.id.bt_sandbox_images:
                        // Opens SandboxImagesFragment in a DetailActivityNoCollapsing, passing the
                        // request code, target type and file type.
                        DetailActivityNoCollapsing.openWithFragment(context, SandboxImagesFragment.class.getName(), SandboxImagesFragment.makeArguments(typeCopy, targetTypeCopy, fileTypeCopy), true);
                        popup.dismiss();
                        break;
                    case R.id.bt_cancel:
                        popup.dismiss();
                        break;
                }
                return false;
            }
        };
        // One listener serves all four buttons and dispatches on the view id.
        bt_camera.setOnTouchListener(onTouchListener);
        bt_gallery.setOnTouchListener(onTouchListener);
        bt_sandbox_images.setOnTouchListener(onTouchListener);
        bt_cancel.setOnTouchListener(onTouchListener);
        return popup;
    }


    private void requestVideoFromGallery() {
        Intent videoIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 is the gallery-video case in onActivityResult.
        startActivityForResult(videoIntent, 2);
    }

    /**
     * 选择照视频的单击弹出事件
     */
    protected AlertDialog.Builder videoSourcePickerDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.SandboxDialogBox);

        // The positive button picks from the gallery and the negative button records with the
        // camera, each behind its permission check.
        dialog.setTitle(R.string.dialog_media_picker_title)
                .setMessage(R.string.dialog_video_picker_text)
                .setPositiveButton(R.string.dialog_media_picker_gallery,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (mayReadExternalStorage(REQUEST_GALLERY_FOR_VIDEO)) {
                                    requestVideoFromGallery();
                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.dialog_media_picker_camera,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (mayUseCamera(REQUEST_CAMERA_FOR_VIDEO)) {
                                    mUri = MediaController.requestVideoFromCamera(FragmentMedia.this);
                                }
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        // Returns the builder, so the caller must create and show the dialog.
        return dialog;
    }


    /**
     * Simple wrapper around cancel from the notification manager, but adds a null check for the activity.
     */
    protected void cancelNotification(final String appTag, final int id) {
        // With no attached activity nothing is cancelled; otherwise the notification with this tag
        // and id is removed.
        if (activity != null) {
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(appTag, id);
        }
    }


}
