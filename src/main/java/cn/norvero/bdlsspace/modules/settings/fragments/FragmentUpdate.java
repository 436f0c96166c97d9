/*
 * Update screen that checks the server for a newer build, downloads it as an APK and offers to
 * install it. onResume starts a check and shows a wait dialog. The JSONArray reply picks the new
 * version, stores the availability flag in sandboxPreferences and redraws the screen, after which
 * the button's label and action move through check, download, downloading and install. Download
 * progress arrives through the DownloadInterface callbacks, which record the saved path in
 * sandboxPreferences so a later tap or visit can install without downloading again. isDownloading
 * is set when a download starts and cleared when it finishes or when the user stops it from the
 * back-press dialog.
 */
package cn.norvero.bdlsspace.modules.settings.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AsyncTaskInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.DownloadInterface;
import cn.norvero.bdlsspace.controllers.DownloadController;
import cn.norvero.bdlsspace.controllers.UpdateController;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.members.views.BasicMemberView;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.UpdateRequest;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.AppUtils;

import com.caltevan.models.AppModel;
import com.caltevan.network.parsers.AppParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentUpdate extends BaseFragment implements View.OnClickListener, DownloadInterface {
    private BasicMemberView bmv_header;
    private TextView tv_desc;
    private Button bt_update;
    private String currentVersion, currentVersionString;
    private DownloadController.DownloadFileFromURL downloader;
    /**
     * Refilled from each check reply and cleared first, so entries from older replies never mix
     * in.
     */
    private List<AppModel> apps = new ArrayList<>();
    private boolean isDownloading = false;
    private boolean isNewVersionAvailable = false;
    /**
     * Stays null until a check reply names a newer version; the download and install paths need it
     * set.
     */
    private AppModel newVersionModel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentVersion = AppUtils.getAppCanonicalVersionName();
        currentVersionString = getString(R.string.str_version, currentVersion);
        // Starts from the stored flag, so the first refreshUI can describe an update found
        // earlier, before this screen's own check returns.
        isNewVersionAvailable = sandboxPreferences.isUpdateAvailable();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_update;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The "TAG_CHECK_UPDATES" array reply reaches onSuccess, which hides
        // the wait dialog shown on the next line.
        UpdateRequest.checkUpdates(context, this, AppUtils.getAppCanonicalVersionName(), "sandbox");
        showWaitDialog();
        setTitle(R.string.str_update);
        refreshUI();
    }

    @Override
    public boolean onBackPressed() {
        // While a download runs, the back press is consumed (true) and a dialog asks whether to
        // stop it. Otherwise false lets the default back handling proceed.
        boolean isBackPressedHandled = false;
        if (!isDownloading) {
            isBackPressedHandled = false;
        } else {
            showStopDownloadDialog();
            isBackPressedHandled = true;
        }
        return isBackPressedHandled;
    }

    @Override
    protected void findViews(View parentView) {
        bmv_header = (BasicMemberView) parentView.findViewById(R.id.bmv_header);
        tv_desc = (TextView) parentView.findViewById(R.id.tv_desc);
        bt_update = (Button) parentView.findViewById(R.id.bt_update);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ViewsController.setClickListener(bt_update, this);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.bt_update:
                // Decision order: a matching APK that is already saved goes straight to the
                // install prompt. Otherwise a known new version starts a download, or shows a
                // toast if one is already running. With no known version, the tap re-runs the
                // check.
                if (!isFileAlreadyDownloaded()) {
                    if (isNewVersionAvailable && newVersionModel != null) {
                        if (!isDownloading) {
                            // The file is named app_name plus the version with an ".apk" suffix,
                            // which is the same name isFileAlreadyDownloaded looks for.
                            downloader = new DownloadController.DownloadFileFromURL(FragmentUpdate.this, getString(R.string.app_name) + newVersionModel.getVersion(), ".apk");
                            AsyncTaskInstrumentation.execute(downloader,newVersionModel.getUrl());
                            // Setting the flag here, as well as in onDownloadStarted, means a
                            // second tap before the task starts is already refused.
                            isDownloading = true;
                            bt_update.setText(R.string.str_downloading);
                        } else {
                            SnackUtils.showSnackToast(parentView, R.string.str_downloading, true);
                        }
                    } else {
                        UpdateRequest.checkUpdates(context, this, AppUtils.getAppCanonicalVersionName(), "sandbox");
                        showWaitDialog();
                    }
                } else {
                    String path = sandboxPreferences.getUpdatePath();
                    showUpdatePopup(path);
                }
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    private void refreshUI() {
        if (bmv_header != null) {
            bmv_header.setDesc(currentVersionString);
            bmv_header.setUserAvatar(R.drawable.ic_launcher);
        }

        // With a known new version, the button reads install when the stored path contains the
        // version text (for example, version "2.1" and a path ending in "2.1.apk"), and download
        // otherwise.
        if (isNewVersionAvailable && newVersionModel != null) {
            tv_desc.setText(getString(R.string.str_new_version_message, currentVersion, newVersionModel.getVersion()));
            String path = sandboxPreferences.getUpdatePath();
            if (path.contains(newVersionModel.getVersion())) {
                bt_update.setText(R.string.str_install);
            } else {
                bt_update.setText(R.string.button_download);
            }
        } else {
            bt_update.setText(R.string.str_check_updates);

            bt_update.setText(R.string.str_check_updates);
            // Even without a model, the message can still name the version stored by an earlier
            // check.
            if (isNewVersionAvailable) {
                tv_desc.setText(getString(R.string.str_new_version_message, currentVersion, sandboxPreferences.getAvailableUPdateVersion()));
            } else {
                tv_desc.setText(R.string.str_no_new_version_message);
            }
        }
    }

    /**
     * True only when the stored path's file name is exactly app_name plus the new version plus
     * ".apk" and the file is readable. For app_name "App" and version "2.1", the name must be
     * "App2.1.apk". A null model or an empty path gives false.
     */
    private boolean isFileAlreadyDownloaded() {
        boolean isFilePresent = false;
        String path = sandboxPreferences.getUpdatePath();
        if (newVersionModel != null && !TextUtils.isEmpty(path)) {
            File file = new File(path);
            String fileName = file.getName();
            if (!TextUtils.isEmpty(fileName) && fileName.equals(getString(R.string.app_name) + newVersionModel.getVersion() + ".apk")) {
                isFilePresent = file.canRead();
            } else {
                isFilePresent = false;
            }
        } else {
            isFilePresent = false;
        }

        return isFilePresent;
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {
        // Replies with any other tag are ignored and leave the wait dialog showing.
        if ("TAG_CHECK_UPDATES".equals(tag)) {
            apps.clear();
            apps.addAll(AppParser.parseApps(response));
            newVersionModel = UpdateController.findNewVersion(apps);
            isNewVersionAvailable = newVersionModel != null;
            // This stored flag is what FragmentSettings and the next onCreate read.
            sandboxPreferences.setIsUpdateAvailable(newVersionModel != null);
            refreshUI();
            hideWaitDialog();
        }
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {

    }

    @Override
    public void onSuccess(String tag, Object object, String response) {

    }

    @Override
    public void onDownloadStarted() {
        isDownloading = true;
        bt_update.setText(getString(R.string.str_downloading_with_value, "0"));
    }

    @Override
    public void onDownloading(int progress) {
        // progress is shown as given; for example, 42 fills the downloading text with "42".
        bt_update.setText(getString(R.string.str_downloading_with_value, String.valueOf(progress)));
    }

    @Override
    public void onDownloadFinish(String downloadedFilePath) {
        bt_update.setText(R.string.str_install);
        // A failed download gives a null path.
        if (downloadedFilePath != null && new File(downloadedFilePath).canRead()) {
            bt_update.setText(R.string.str_install);
            // Saving the path lets a later tap or visit go straight to installing.
            sandboxPreferences.setUpdatePath(downloadedFilePath);
            showUpdatePopup(downloadedFilePath);
        } else {
            bt_update.setText(R.string.button_download);
            // Clearing the path stops isFileAlreadyDownloaded from matching a failed file.
            sandboxPreferences.setUpdatePath("");
            SnackUtils.showSnackToast(parentView, R.string.str_download_failed, true);
        }

        // Cleared on both outcomes, so the next button tap is handled as a fresh action.
        isDownloading = false;
    }

    @Override
    public void onDownloadFinish(Bitmap downloadedBtimap) {

    }

    /**
     * When the user confirms, path is passed unchanged to UpdateController.installAPK.
     */
    private void showUpdatePopup(final String path) {
        AlertDialog.Builder builder = createMessageDialog(activity, R.string.str_update_message, R.string.str_update);
        builder.setPositiveButton(R.string.str_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UpdateController.installAPK(context, path);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void showStopDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
        builder.setMessage(R.string.str_cancel_download_message);
        builder.setTitle(R.string.str_alert);
        builder.setPositiveButton(R.string.str_stop_go_back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // cancel(true) may interrupt the running task. isDownloading is cleared before
                // activity.onBackPressed, so this fragment's onBackPressed now returns false
                // instead of opening this dialog again.
                if (downloader != null) {
                    downloader.cancel(true);
                }
                isDownloading = false;
                activity.onBackPressed();
            }
        });

        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
