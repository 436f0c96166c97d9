/*
 * Finishes WeChat registration and then fills the new profile from WeChat. Registering sends
 * verifyWechatRegistration with the code from the arguments. On TAG_VERIFY_WECHAT it stores
 * authentication and fetches the WeChat profile, then downloads the avatar into a file and uploads
 * it. Once the upload finishes or fails, or the download gives no path, it sends modifyProfile
 * with the nickname and gender, and a modify_profile success opens the home page. model must be
 * set from the profile reply before any download or upload callback runs, because each of them
 * reads it.
 */
package cn.norvero.bdlsspace.modules.registration.fragments;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AsyncTaskInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.DownloadInterface;
import cn.norvero.bdlsspace.controllers.DownloadController;
import cn.norvero.bdlsspace.modules.dashboard.fragments.FragmentDashboard;
import cn.norvero.bdlsspace.network.LoginController;
import cn.norvero.bdlsspace.network.serverRequests.RegistrationRequests;
import cn.norvero.bdlsspace.network.serverRequests.UserProfileRequests;
import cn.norvero.bdlsspace.network.serverRequests.WechatRequests;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.contentdata.GenderType;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.WechatUserModel;
import com.caltevan.network.parsers.WechatParser;
import com.caltevan.utils.FileTypeTable;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.json.JsonUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentWechatRegistrationStepTwo extends FragmentRegistrationStepTwoBase {
    /**
     * MIME type looked up once from the "jpg" entry of the image type table; it is passed to
     * sendFile for the avatar.
     */
    private static final String mediaType = FileTypeTable.imageMimeTypeMap.get("jpg");
    private String code;
    /**
     * Set from the TAG_WECHAT_PROFILE reply and read by the download and upload callbacks for the
     * nickname and gender.
     */
    private WechatUserModel model;
    /**
     * Points at the downloaded avatar so onUploadFinished can delete the local copy after
     * uploading it.
     */
    private File avatarFile = null;
    /**
     * Of these callbacks, only the file-path variant of onDownloadFinish does anything; the others
     * are empty.
     */
    private DownloadInterface imageDownloaderInterface = new DownloadInterface() {

        @Override
        public void onDownloadStarted() {}

        @Override
        public void onDownloading(int percentage) {}

        @Override
        public void onDownloadFinish(Bitmap downloadedImage) {
        }

        @Override
        public void onDownloadFinish(String filePath) {
            // A failed download gives a null path: the profile is saved without the avatar.
            if (filePath == null) {
                UserProfileRequests.modifyProfile(context, FragmentWechatRegistrationStepTwo.this,
                        model.getNicknae(), null, null, null, null, null,
                        GenderType.getTypeByInt(model.getSex()).toString(), null, null, null, null,
                        null, null, null);
                showWaitDialog(R.string.str_updating_info);
                return;
            }
            // The downloaded file is uploaded as the avatar of the current session's user; the
            // result arrives in onUploadFinished or onUploadFailed.
            avatarFile = new File(filePath);
            sendFile(filePath, mediaType, "person", 0,
                    StringUtil.convertIntToString(CurrentSession.getCurrentRestUserId()),
                    "avatar");
            showWaitDialog(R.string.str_setting_avatar);
        }
    };

    /**
     * Extends the base bundle with the WeChat code. For example, (user, "86", "1234", wx) yields
     * the three base keys plus code=wx.
     */
    public static Bundle makeArguments(String username, String phoneCode, String captcha, String code) {
        Bundle bundle = makeArguments(username, phoneCode, captcha);
        bundle.putString("code", code);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate has already read the username, phone code and captcha; only the WeChat
        // code is read here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            code = bundle.getString("code");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.title_wechat_register);

    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ViewController.setListener(bt_register, this);
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.bt_register:
                executeRegister();
                break;
            default:
                super.onClick(v);
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    public void onSuccess(String requestTag, Object requestObject, JSONArray response) {
        super.onSuccess(requestTag, requestObject, response);
        // The profile update reply arrives as a JSONArray, and its success ends the flow on the
        // home page.
        if ("modify_profile".equals(requestTag)) {
            goToHomePage();
        }
    }

    @Override
    public void onSuccess(String requestTag, Object requestObject, JSONObject response) {

        super.onSuccess(requestTag, requestObject, response);
        if ("TAG_VERIFY_WECHAT".equals(requestTag)) {
            // The null check guards only the dashboard beans; the auth call below still receives
            // the response.
            if (response != null) {
                FragmentDashboard.registerBeans =
                        JsonUtils.getString(response, "bean_user_register");
            }
            // If authentication cannot be set from the response, the flow stops here with the wait
            // dialog hidden.
            if (LoginController.setAuthFromWechatRegistration(context, response)) {
                WechatRequests.getUserProfile(context, this);
                showWaitDialog(R.string.str_fetching_info);
            } else {
                hideWaitDialog();
            }
        } else if ("TAG_WECHAT_PROFILE".equals(requestTag)) {
            model = WechatParser.parseProfile(response);
            // Without a parsed profile, the avatar and profile update are skipped and the user
            // goes straight home.
            if (model == null) {
                goToHomePage();
            } else {
                DownloadController.ImageDownloader downloadTask =
                        new DownloadController.ImageDownloader(context, parentView,
                                model.getAvatarUrl(), username, imageDownloaderInterface);
                Object[] params = {0};
                // The download task goes through the instrumentation wrapper when it is an
                // AsyncTask, and executes directly otherwise.
                if (downloadTask instanceof AsyncTask) {
                    AsyncTaskInstrumentation.execute(downloadTask, params);
                } else {
                    downloadTask.execute(params);
                }
            }
        }
    }

    private void executeRegister() {
        // Same validation as the standard flow; the request also carries the WeChat code.
        if (isInformationQualifiedForVerification()) {
            RegistrationRequests.verifyWechatRegistration(context, this, username, captcha,
                    password, type, code, phoneCode, invitePhone);
        }
    }

    @Override
    protected void continueRegister() {
        // Re-validates before resending, so the retry uses the invite phone cleared by the base
        // dialog.
        executeRegister();
    }

    @Override
    protected void addNewFileAttachment(String mediaRealPath, String mediaType) {

    }

    @Override
    protected void handleMediaUploadProgress(FileModel fileModel) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onUploadFailed(String restUri, FileModel mediaFileInfo) {
        super.onUploadFailed(restUri, mediaFileInfo);
        // A failed avatar upload still sends the nickname and gender, so the flow still reaches
        // the home page through modify_profile.
        UserProfileRequests.modifyProfile(context, this, model.getNicknae(), null, null, null, null,
                null, GenderType.getTypeByInt(model.getSex()).toString(), null, null, null, null,
                null, null, null);
        showWaitDialog(R.string.str_updating_info);
    }

    @Override
    protected void onUploadFinished(FileModel mediaFileInfo) {
        // The local avatar copy is deleted only if it exists and is non-empty.
        if (avatarFile != null && avatarFile.exists() && avatarFile.length() > 0) {
            avatarFile.delete();
        }
        // After the avatar upload the nickname and gender are sent in the same way as in the
        // failure path.
        UserProfileRequests.modifyProfile(context, this, model.getNicknae(), null, null, null, null,
                null, GenderType.getTypeByInt(model.getSex()).toString(), null, null, null, null,
                null, null, null);
        showWaitDialog(R.string.str_updating_info);
    }

    @Override
    protected void audioRecordTaskFinished() {

    }
}
