/*
 * Lets the user pick a stock image from the server and upload it as their avatar or background.
 * onResume requests the avatar or background list, chosen by image_type. The JSONArray onSuccess
 * refills the shared images list and refreshes the grid adapter. Tapping an item downloads that
 * image as a temporary jpg, reporting back through this fragment's DownloadInterface callbacks,
 * and onDownloadFinish passes it to sendFile. onUploadFinished clears the cached image URLs for
 * the current user, deletes the temporary file, hides the wait dialog and leaves the screen.
 */
package cn.norvero.bdlsspace.modules.media.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AsyncTaskInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.DownloadInterface;
import cn.norvero.bdlsspace.controllers.DownloadController;
import cn.norvero.bdlsspace.controllers.MemberBackgroundController;
import cn.norvero.bdlsspace.modules.media.adapters.SandboxImagesGridAdapter;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.SandboxImagesRequest;

import com.caltevan.akario.model.FileModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.SandboxImageModel;
import com.caltevan.network.parsers.SandboxImagesParser;
import com.caltevan.network.volley.BstXMPPApp;
import com.caltevan.utils.FileTypeTable;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.MemberAvatarController;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class SandboxImagesFragment extends FragmentMedia implements AdapterView.OnItemClickListener, DownloadInterface {

    /**
     * 1为封面 2为头像
     */
    private int image_type = 2;

    private GridView gv_images;
    private SandboxImagesGridAdapter adapter;
    /**
     * Handed to the grid adapter as-is, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<SandboxImageModel> images = new ArrayList<>();

    /**
     * Set when a download finishes and deleted once the upload finishes, so it links those two
     * callbacks.
     */
    private File file;
    private String targetType;
    /**
     * The exact string "background" makes onUploadFinished invalidate the background cache;
     * anything else, null included, invalidates the avatar caches.
     */
    private String fileType;

    /**
     * These keys, including the mixed-case "file_TYPE", must match the ones read in onCreate
     * exactly.
     */
    public static Bundle makeArguments(int imageType, String targetType, String fileType) {
        Bundle args = new Bundle();
        args.putInt("IMAGE_TYPE", imageType);
        args.putString("TARGET_TYPE", targetType);
        args.putString("file_TYPE", fileType);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            image_type = args.getInt("IMAGE_TYPE");
            targetType = args.getString("TARGET_TYPE");
            fileType = args.getString("file_TYPE");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sandbox_images;
    }

    @Override
    protected void findViews(View view) {
        gv_images = (GridView) view.findViewById(R.id.gv_images);
        adapter = new SandboxImagesGridAdapter(context, images);
        gv_images.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        gv_images.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 1.change title
         */
        setTitle(R.string.str_sandbox_images);

        /**
         * 2.get sandbox image from server
         */
        if (image_type == 2) {
            // Runs on every resume, so the image list is fetched again each time the fragment
            // returns to the foreground.
            SandboxImagesRequest.getAvatarImages(context, this);
        } else {
            SandboxImagesRequest.getBackgroundImages(context, this);
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }

    private void refreshAdapter() {
        // adapter is null until findViews has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        EventTraceAnalyst.onItemClickEnter(view, position, this);

        // position indexes the same list the adapter displays.
        final SandboxImageModel item = images.get(position);
        // This fragment is passed as the callback, so the download's progress reaches
        // onDownloadStarted and onDownloadFinish. The item's content is given as the download
        // argument.
        DownloadController.DownloadFileFromURL downloadFileFromURL = new DownloadController.DownloadFileFromURL(this, "tempImg", ".jpg");
        if (downloadFileFromURL instanceof AsyncTask) {
            AsyncTaskInstrumentation.execute(downloadFileFromURL, item.getContent());
        } else {
            downloadFileFromURL.execute(item.getContent());
        }
        EventTraceAnalyst.onItemClickExit();
    }

    @Override
    public void onSuccess(String requestTag, Object callerObject,
                          JSONArray response) {
        /**
         * handle with sandbox image
         */
        if ("TAG_AVATAR_IMAGES".equals(requestTag) || "TAG_BACKGROUND_IMAGES".equals(requestTag)) {
            // Only replies tagged for avatar or background images refill the list; other tags are
            // ignored.
            images.clear();
            images.addAll(SandboxImagesParser.getParsedImages(response));
            refreshAdapter();

        }
    }

    @Override
    public void onSuccess(String requestTag, Object callerObject,
                          JSONObject response) {
    }

    @Override
    public void onSuccess(String requestTag, Object callerObject, String response) {

    }

    @Override
    protected void addNewFileAttachment(String path, String type) {
    }

    @Override
    protected void audioRecordTaskFinished() {
        // The only step on audio record completion is closing the wait dialog.
        hideWaitDialog();
    }

    @Override
    protected void handleMediaUploadProgress(FileModel model) {
    }

    @Override
    protected void onUploadFailed(String error_msg, FileModel model) {
        // The base class handles the failure first; then the wait dialog opened by
        // onDownloadStarted is closed.
        super.onUploadFailed(error_msg, model);
        hideWaitDialog();
    }

    @Override
    protected void onUploadFinished(FileModel model) {
        // Invalidating the cached URLs makes later image loads fetch the new picture. Background
        // uses one size, while avatar clears the medium, small and large URLs.
        if ("background".equals(fileType)) {
            ImageController.getImageLoader(BstXMPPApp.getInstance()).invalidate(
                    MemberBackgroundController.largeUrl(CurrentSession.getCurrentRestUserId()));
        } else {
            final Picasso picasso = ImageController.getImageLoader(BstXMPPApp.getInstance());
            picasso.invalidate(
                    MemberAvatarController.mediumUrl(CurrentSession.getCurrentRestUserId()));
            picasso.invalidate(
                    MemberAvatarController.smallUrl(CurrentSession.getCurrentRestUserId()));
            picasso.invalidate(
                    MemberAvatarController.largeUrl(CurrentSession.getCurrentRestUserId()));
        }

        if (file != null) {
            // The temporary download is removed once the upload has finished.
            file.delete();
        }
        hideWaitDialog();

        // Returns to the previous screen after the image has been applied.
        activity.onBackPressed();
    }

    @Override
    public void onDownloadStarted() {
        // The dialog text follows image_type: 2 shows the avatar message, any other value the
        // cover message.
        if (image_type == 2)
            showWaitDialog(R.string.str_setting_avatar);
        else
            showWaitDialog(R.string.str_setting_cover);
    }

    @Override
    public void onDownloading(int percentage) {
    }

    @Override
    public void onDownloadFinish(String fileName) {
        // A null fileName is treated as a failed download: the screen closes, the dialog hides and
        // a failure snack is shown.
        if (fileName == null) {
            activity.onBackPressed();
            hideWaitDialog();
            SnackUtils.showSnackToast(parentView, R.string.attachment_upload_failed, false);
        } else {
            file = new File(fileName);
            // Passing false for ownerOnly makes the file readable by every user, not just its
            // owner.
            file.setReadable(true, false);

            // The MIME type is always the jpg entry, matching the ".jpg" extension given to the
            // download.
            String mimeType = FileTypeTable.imageMimeTypeMap.get("jpg");
            // Sends the downloaded file with the target type, the current user id as a string and
            // fileType.
            sendFile(fileName, mimeType, targetType, 0, String.valueOf(CurrentSession.getCurrentRestUserId()), fileType);
        }
    }

    @Override
    public void onDownloadFinish(Bitmap bitmap) {

    }
}
