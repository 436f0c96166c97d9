/*
 * Post-registration screen that collects a display name and gives the new user a random default
 * avatar and background. Each onResume hides the action bar and, once read-storage permission is
 * available, requests the avatar and background image lists; onSuccess routes each list by tag to
 * downloadRandomItem, whose download callback passes the saved file to sendFile, and
 * onUploadFinished then deletes that file. The enter button sends the trimmed name through
 * modifyProfile and shows a wait dialog that the modify_profile success hides before starting
 * NewMainActivity in a fresh task. Back presses are swallowed, so the back key cannot leave this
 * screen.
 */
package cn.norvero.bdlsspace.modules.registration.activities;

import android.Manifest;
import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AsyncTaskInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.DownloadInterface;
import cn.norvero.bdlsspace.controllers.DownloadController;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.modules.media.fragments.FragmentMedia;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.SandboxImagesRequest;
import cn.norvero.bdlsspace.network.serverRequests.UserProfileRequests;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.akario.model.FileModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.SandboxImageModel;
import com.caltevan.network.parsers.SandboxImagesParser;
import com.caltevan.utils.FileTypeTable;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.MLog;
import com.caltevan.utils.StringUtil;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class PostRegistrationFragment extends FragmentMedia implements View.OnClickListener {

    private View rl_desc_container;
    private Button bt_enter;

    private EditText et_name;

    private static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * Request code tying the permission request to onRequestPermissionsResult; results with any
     * other code are ignored there.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_ACCESS = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewsController.hideKeyboard(parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_registration_stop;
    }

    @Override
    protected void findViews(View view) {
        rl_desc_container = view.findViewById(R.id.rl_desc_container);
        bt_enter = (Button) view.findViewById(R.id.bt_enter);
        et_name = (EditText) view.findViewById(R.id.et_name);

        // Runs after the views are found because the animation needs rl_desc_container.
        initAnimation();
    }


    /**
     * Slides rl_desc_container left over 5 s to a translationX of minus half its own width plus
     * half the display width, e.g. a 400 px container on a 1080 px display ends at -(200 + 540) =
     * -740; a 5 s fade-in from alpha 0 to 1 is attached when the slide starts.
     */
    private void initAnimation() {
        rl_desc_container.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Animation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setInterpolator(new DecelerateInterpolator());
                fadeIn.setDuration(5000);

                // shareInterpolator is false, so the fade keeps its own DecelerateInterpolator.
                AnimationSet animation2 = new AnimationSet(false);
                animation2.addAnimation(fadeIn);

                rl_desc_container.setAnimation(animation2);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        })
                .setDuration(5000)
                .translationX(-(ViewsController.getWidth(rl_desc_container) / 2 + GetResourceUtil.getDisplayWidth(context) / 2))
                .start();

    }


    /**
     * Returns true only when the permission is already held or the device runs below API 23, where
     * runtime checks do not apply; otherwise it starts a request, directly or after the user taps
     * OK on an indefinite snackbar when a rationale should be shown, and returns false, and the
     * outcome arrives in onRequestPermissionsResult with permissionRequest as the code.
     */
    private boolean mayReadExternalStorage(final int permissionRequest) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {
                    Snackbar.make(baseActivity.getMain_layout(),
                            R.string.str_check_camera_permissions,
                            Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.M)
                        public void onClick(View v) {
                            EventTraceAnalyst.onClickEventEnter(v, this);
                            requestPermissions(new String[]{READ_EXTERNAL_STORAGE}, permissionRequest);
                            EventTraceAnalyst.onClickEventExit();
                        }
                    }).show();
                } else {
                    requestPermissions(new String[]{READ_EXTERNAL_STORAGE}, permissionRequest);
                }
            } else {
                ret = true;
            }
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the image lists are requested again each time the fragment
        // returns to the foreground.
        hideActionBar();
        requestDefaultAvatarAndCover();
    }


    private void requestDefaultAvatarAndCover() {
        // Nothing is fetched until the permission check passes; a pending request resumes through
        // onRequestPermissionsResult.
        if (mayReadExternalStorage(REQUEST_EXTERNAL_STORAGE_ACCESS)) {
            SandboxImagesRequest.getAvatarImages(activity, this);
            SandboxImagesRequest.getBackgroundImages(activity, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE_ACCESS: {
                // Retries only when exactly one result came back and it was granted; a denial
                // leaves the screen without default images.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestDefaultAvatarAndCover();
                }
                break;
            }
            default:
                break;
        }
    }


    @Override
    public boolean onBackPressed() {
        //屏蔽返回键
        return true;
    }


    @Override
    protected void setListeners() {
        super.setListeners();
        ViewsController.setClickListener(bt_enter, this);
    }

    /**
     * Called from onResume so the bar stays hidden each time the screen is shown; the toolbar is
     * hidden even when actionBar is null.
     */
    private void hideActionBar() {
        if (actionBar != null) {
            actionBar.hide();
        }
        ViewsController.hideView(toolbar);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Download callback for the avatar: only the file-path finish acts, handing the saved file to
     * uploadAvatar; the other callbacks are empty.
     */
    private DownloadInterface avatarDownloadInterface = new DownloadInterface() {
        @Override
        public void onDownloadStarted() {

        }

        @Override
        public void onDownloading(int progressValue) {

        }

        @Override
        public void onDownloadFinish(String filePath) {
            uploadAvatar(filePath);
        }

        @Override
        public void onDownloadFinish(Bitmap bitmap) {

        }
    };

    /**
     * Same as avatarDownloadInterface but hands the file to uploadCover.
     */
    private DownloadInterface backgroundDownloadInterface = new DownloadInterface() {
        @Override
        public void onDownloadStarted() {

        }

        @Override
        public void onDownloading(int progressValue) {

        }

        @Override
        public void onDownloadFinish(String filePath) {
            uploadCover(filePath);
        }

        @Override
        public void onDownloadFinish(Bitmap bitmap) {

        }
    };


    /**
     * Parses the avatar list and downloads one random entry to a file with base name avatar and
     * extension .jpg.
     */
    private void handleRequestAvatarImagesSuccess(Object src, JSONArray response) {
        List<SandboxImageModel> imageList = SandboxImagesParser.getParsedImages(response);
        downloadRandomItem(imageList, avatarDownloadInterface, "avatar", ".jpg");
    }

    private void handleRequestBackgroundImagesSuccess(Object src, JSONArray response) {
        List<SandboxImageModel> imageList = SandboxImagesParser.getParsedImages(response);
        downloadRandomItem(imageList, backgroundDownloadInterface, "background", ".jpg");
    }

    /**
     * Does nothing for a list CollectionUtils.isEmpty reports empty; otherwise picks the index
     * CollectionUtils.getRandomPosition returns, reads that model's content as the image URL, and
     * downloads it on an AsyncTask that reports to the given callback, which later starts the
     * upload.
     */
    private void downloadRandomItem(List<SandboxImageModel> requestedList, DownloadInterface divideGroupDownload, String fileName, String format) {
        if (!CollectionUtils.isEmpty(requestedList)) {
            String imageUrl = requestedList.get(CollectionUtils.getRandomPosition(requestedList)).getContent();
            DownloadController.DownloadFileFromURL avatarDownloadTask = new DownloadController.DownloadFileFromURL(divideGroupDownload, fileName, format);
            AsyncTaskInstrumentation.execute(avatarDownloadTask, new String[]{imageUrl});
        }
    }


    @Override
    public void onSuccess(String type, Object message, JSONArray response) {

        // The type tag selects the handler: the two image tags lead to downloads, modify_profile
        // to the main screen, and any other tag is ignored.
        if ("TAG_AVATAR_IMAGES".equals(type)) {
            handleRequestAvatarImagesSuccess(message, response);
        } else if ("TAG_BACKGROUND_IMAGES".equals(type)) {
            handleRequestBackgroundImagesSuccess(message, response);
        } else if ("modify_profile".equals(type)) {
            Intent mIntent = new Intent(context, NewMainActivity.class);
            // start a new task and clear the back stack
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Dismisses the dialog shown in onClick before leaving for NewMainActivity.
            hideWaitDialog();
            startActivity(mIntent);
        }

    }

    /**
     * Uploads the downloaded file with the jpg MIME type for the current user, with arguments
     * person, 0 and avatar; uploadCover differs only in the final background argument.
     */
    private void uploadAvatar(String filePath) {
        sendFile(filePath, FileTypeTable.imageMimeTypeMap.get("jpg"),
                "person",
                Integer.valueOf(0),
                StringUtil.convertIntToString(CurrentSession.getCurrentRestUserId()),
                "avatar");
    }

    private void uploadCover(String filePath) {
        sendFile(filePath, FileTypeTable.imageMimeTypeMap.get("jpg"),
                "person",
                Integer.valueOf(0),
                StringUtil.convertIntToString(CurrentSession.getCurrentRestUserId()),
                "background");
    }


    /**
     * JSONObject and String responses are not used by this screen.
     */
    @Override
    public void onSuccess(String type, Object message, JSONObject response) {

    }

    @Override
    public void onSuccess(String type, Object message, String response) {

    }


    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.bt_enter:
                // Trimmed, so a name of only spaces counts as empty and shows the enter-name
                // snackbar instead of sending a request.
                String name = et_name.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    // Only the name is sent; every other profile field is passed as null.
                    UserProfileRequests.modifyProfile(context, this, name, null, null, null,
                            null, null, null, null, null, null,
                            null, null, null, null);
                    showWaitDialog(R.string.str_setting_name);
                } else {
                    SnackUtils.showSnackToast(parentView, R.string.str_enter_name, true);
                }

                break;
            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    protected void addNewFileAttachment(String selectedAudio, String mediaType) {

    }

    @Override
    protected void handleMediaUploadProgress(FileModel modifiedFileModel) {

    }

    /**
     * If reading the path throws, the error is logged and the file is left in place; a null model
     * or empty path also skips the delete.
     */
    @Override
    protected void onUploadFinished(FileModel modifiedFileModel) {
        String filePath = null;
        try {
            if (modifiedFileModel != null)
                filePath = modifiedFileModel.getFilePath();
        } catch (Exception e) {
            MLog.e(this.getClass().getSimpleName(), e.toString());
            return;
        }
        // the uploaded image was only a downloaded temporary copy
        if (!TextUtils.isEmpty(filePath)) {
            new File(filePath).delete();
        }
    }

    /**
     * Clears the wait dialog and reports an attachment upload failure through a snackbar.
     */
    @Override
    protected void audioRecordTaskFinished() {
        hideWaitDialog();
        SnackUtils.showSnackToast(parentView, R.string.attachment_upload_failed, false);
    }
}
