/*
 * Prompts the user to install an app update, in either a forced or an optional layout chosen by
 * updateView. Both update buttons ask the hosting BaseActivity for storage permission. Only when
 * it is granted does a background thread download the APK behind a horizontal progress dialog and
 * then launch the package installer. On any download failure, the main thread closes the progress
 * dialog, shows a toast and notifies OnDialogItemListener.onCancel, which is also what the cancel
 * button calls.
 */
package cn.norvero.bdlsspace.modules.alerts.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatDialog;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.UpdateController;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.ui.activities.PermissionListener;
import cn.norvero.bdlsspace.utils.DownLoadManager;
import cn.norvero.bdlsspace.utils.PermissionsUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.ToastUtil;

import java.io.File;
import java.util.List;

@AnalystInstrumented
public class SandboxUpdateAlertDialog extends AppCompatDialog implements View.OnClickListener{

    /**
     * Two alternative content blocks: updateView makes exactly one of them visible.
     */
    private LinearLayout linear_force_update;
    private LinearLayout linear_option_update;
    private TextView btn_update;
    private TextView btn_cancel;
    private TextView btn_force_update;
    private TextView tv_force_update_content;
    private TextView tv_option_update_content;
    private OnDialogItemListener onDialogItemListener;
    private Activity activity;
    /**
     * The download source can be replaced by setDownUrl. It is read on the background thread when
     * the download starts, so it must be set before the user taps update.
     */
    private String downUrl = "http://download.app.example/App.apk";

    public void setOnDialogItemListener(OnDialogItemListener onDialogItemListener) {
        this.onDialogItemListener = onDialogItemListener;
    }


    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }


    /**
     * Only this constructor stores the Activity. The permission request, the progress dialog and
     * the install intent all depend on it.
     */
    public SandboxUpdateAlertDialog(Activity activity) {
        this(activity, R.style.ShopOrderDialog);
        this.activity = activity;
    }

    /**
     * The layout is inflated before findView and setListeners, because both need the views in it.
     */
    public SandboxUpdateAlertDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_update_message);
        findView();
        setListeners();
    }

    private void setListeners() {
        ViewController.setListener(btn_force_update, this);
        ViewController.setListener(btn_cancel, this);
        ViewController.setListener(btn_update, this);
    }

    private void findView() {
        linear_force_update = findViewById(R.id.linear_force_update);
        linear_option_update = findViewById(R.id.linear_option_update);
        tv_force_update_content = findViewById(R.id.tv_force_update_content);
        btn_force_update = findViewById(R.id.btn_force_update);
        tv_option_update_content = findViewById(R.id.tv_option_update_content);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_update = findViewById(R.id.btn_update);
    }

    /**
     * isForceUpdate is unboxed, so a null value throws. In both modes, taps outside the dialog are
     * disabled, and content is rendered as HTML into the matching text view.
     */
    public void updateView(Boolean isForceUpdate, String content) {
        if(isForceUpdate) {
            ViewController.setVisible(true, linear_force_update);
            ViewController.setVisible(false, linear_option_update);
            setCanceledOnTouchOutside(false);
            tv_force_update_content.setText(Html.fromHtml(content));
        } else {
            ViewController.setVisible(false, linear_force_update);
            ViewController.setVisible(true, linear_option_update);
            setCanceledOnTouchOutside(false);
            tv_option_update_content.setText(Html.fromHtml(content));
        }
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            // The listener is optional; dismissal happens whether or not one is set.
            case R.id.btn_cancel:
                if(onDialogItemListener != null) {
                    onDialogItemListener.onCancel();
                }
                dismiss();
                break;
            // The forced and optional update buttons share one path. The dialog is not dismissed
            // here, so it stays visible during the permission request and download.
            case R.id.btn_force_update:
            case R.id.btn_update:
                // If the activity is not a BaseActivity, including when it is null, the click does
                // nothing beyond the trace calls.
                if(activity instanceof BaseActivity) {
                    ((BaseActivity) activity).requestPermissions(PermissionsUtils.PERMISSIONS_STORAGE,new PermissionListener() {
                        @Override
                        public void onGranted() {
                            // The download starts only from the grant callback; a denial leaves
                            // the dialog open with nothing else happening.
                            downLoadApk();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {

                        }
                    });
                }
                break;
            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }


    protected void downLoadApk() {
        // The progress dialog is final so the background thread and the failure Runnable can both
        // reach it.
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(activity);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(GetResourceUtil.getString(activity, R.string.sb_update_downing));
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        // The download runs on a new thread because it is network and file I/O that cannot run on
        // the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // DownLoadManager receives the progress dialog along with the URL and returns
                    // the downloaded file.
                    File file = DownLoadManager.getFileFromServer(downUrl, pd);
                    // The thread waits 3 × 20000 = 60000 ms, one minute, after the download before
                    // starting the installer.
                    sleep(3 * 20000);
                    installApk(file);
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    e.printStackTrace();
                    // The toast and the next screen need the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            ToastUtil.showToastLong(activity, GetResourceUtil.getString(activity, R.string.str_download_failed));
                            if(onDialogItemListener != null) {
                                onDialogItemListener.onCancel();
                            }
                        }
                    });
                }
            }
        }.start();
    }


    /**
     * Opens the file with ACTION_VIEW and the APK MIME type so the system installer handles it.
     * The read-URI grant lets the installer read the URI that UpdateController.getApkUri builds.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(UpdateController.getApkUri(activity, file), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * Callbacks to the host: onCancel fires both on the cancel button and after a failed download.
     */
    public interface OnDialogItemListener {
        void onCancel();
        void onUpdateClick();
    }
}
