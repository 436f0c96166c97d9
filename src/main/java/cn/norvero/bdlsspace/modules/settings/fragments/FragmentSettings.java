/*
 * Settings screen with language, logout and update-check rows. On each resume it reads the stored
 * language into the languageType field, hides logout for guest users and shows the stored update
 * notice. The language popup later reads that field to pre-check its radio buttons. Picking a
 * language opens a confirmation; accepting it stores and applies the choice, refreshes push alias
 * and tags, and restarts the main activity in a new task. The update row asks the server for the
 * latest version and offers its download link when that version compares newer than "1.0".
 */
package cn.norvero.bdlsspace.modules.settings.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.UpRequest;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.ui.AlertClickListener;
import cn.norvero.bdlsspace.bdls.ui.AlertDefaultDialog;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.jpush.controllers.JPushController;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.modules.settings.views.SettingView;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.contentdata.LanguageType;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.LanguageUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentSettings extends BaseFragment implements View.OnClickListener {
    private SettingView sv_language, sv_logout,sv_update;
    private BstXMPPPreferences bstXMPPPreferences;
    /**
     * Read from preferences in updateLanguageButtonUI and replaced by updateViews. Null means no
     * language is stored.
     */
    private LanguageType languageType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences instance is fetched once here, before any view code reads it.
        bstXMPPPreferences = BstXMPPPreferences.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.title_settings);
        // This runs on every resume, so the logout row follows the current guest state after the
        // user returns to this screen.
        if (isGuestUser()) {
            ViewController.hideView(sv_logout);
        } else {
            ViewController.showView(sv_logout);
        }

        updateLanguageButtonUI();

        refreshUpdateUI();
    }

    @Override
    protected void findViews(View parentView) {
        sv_language = (SettingView) parentView.findViewById(R.id.sv_language);
        sv_logout   = (SettingView) parentView.findViewById(R.id.sv_logout);
        sv_update   = (SettingView) parentView.findViewById(R.id.sv_update);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        sv_logout.setOnClickListener(this);
        sv_language.setOnClickListener(this);
        sv_update.setOnClickListener(this);
    }

    /**
     * A null type shows Chinese, the same default that showLanguagePopup uses. A type that matches
     * neither case leaves the description unchanged.
     */
    private void updateLanguageButtonUI() {
        languageType = bstXMPPPreferences.getLanguageType();
        if (languageType == null) {
            sv_language.setDesc(R.string.str_chinese);
        } else {
            switch (languageType) {
                case CHINESE:
                    sv_language.setDesc(R.string.str_chinese);
                    break;
                case ENGLISH:
                    sv_language.setDesc(R.string.str_english);
                    break;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.sv_language:
                showLanguagePopup();
                break;
            case R.id.sv_logout:
                // The wait dialog is shown just before logout(false) is called and hidden right
                // after it returns.
                showWaitDialog();
                baseActivity.logout(false);
                hideWaitDialog();
                break;
            case R.id.sv_update:
                // Only the JSONObject success callback does anything. Errors, no network, and
                // array or string replies are ignored, so the row gives no feedback in those
                // cases.
                UpRequest.getUp(getContext(), new NetworkResponseInterface() {
                    @Override
                    public void onError(String tag, Object json_object, int languageId, VolleyError error) {
                    }

                    @Override
                    public void onNetworkUnAvailable(String tag, Object json_object, boolean isNetworkAvailable) {

                    }

                    @Override
                    public void onSuccess(String tag, Object json_object, String result) {

                    }

                    @Override
                    public void onSuccess(String tag, Object json_object, JSONArray result) {

                    }

                    @Override
                    public void onSuccess(String tag, Object json_object, JSONObject result) {
                        try {
                            // A missing "version" or "download_url" key throws a JSONException,
                            // which the catch below prints.
                            String newVersion = result.getString("version");
                            final String url = result.getString("download_url");
                            String now_version = "1.0";
                            // Both versions are split on dots and compared as integers at each
                            // position. Parts of the new version beyond the current version's
                            // length are skipped. With "1.0" as the current version, "2.0" opens
                            // the dialog at part 0, while "1.0.5" does not, because its third part
                            // has no counterpart. A non-numeric part throws NumberFormatException
                            // into the catch.
                            String[] now_version_arr = now_version.split("\\.");

                            String[] new_version_arr = newVersion.split("\\.");
                            for(int i=0;i < new_version_arr.length;i++){
                                if(now_version_arr.length>i) {
                                    if (Integer.parseInt(now_version_arr[i]) < Integer.parseInt(new_version_arr[i])) {
                                        new AlertDefaultDialog(getContext(), "版本更新",
                                                "检查到新版本：" + newVersion + "\n当前版本：" + now_version + "\n是否下载新版本？",
                                                new AlertClickListener("去下载") {
                                                    @Override
                                                    public void onClick() {
                                                        // url is final so this listener can capture it. The
                                                        // link opens in whichever app handles ACTION_VIEW
                                                        // for that URI.
                                                        Uri uri = Uri.parse(url);
                                                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                                        startActivity(it);
                                                    }
                                                },  "取消").show();
                                        // Stops at the first newer part, so each reply opens the
                                        // dialog at most once.
                                        break;
                                    }
                                }
                            }
                        }catch (Exception e){
                           e.printStackTrace();
                        }
                    }
                },"1.0");
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    /**
     * Reads the languageType field, so it relies on updateLanguageButtonUI having run in onResume.
     */
    protected void showLanguagePopup() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setView(R.layout.dialog_select_language);
        AlertDialog popup = dialog.create();
        // The dialog is shown before the lookups so that its custom layout is installed by the
        // time the views are looked up.
        popup.show();
        final RadioButton rb_chinese = (RadioButton) popup.findViewById(R.id.rb_chinese);
        final RadioButton rb_english = (RadioButton) popup.findViewById(R.id.rb_english);
        View rl_chinese = popup.findViewById(R.id.rl_chinese);
        View rl_english = popup.findViewById(R.id.rl_english);

        // If the layout lacks either radio button, no listeners are wired and the popup stays open
        // without any actions.
        if (rb_chinese != null && rb_english != null) {
            popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // No stored language means Chinese, as shown in the settings row
            switch (languageType != null ? languageType : LanguageType.CHINESE) {
                case CHINESE:
                    rb_chinese.setChecked(true);
                    rb_english.setChecked(false);
                    break;
                case ENGLISH:
                    rb_chinese.setChecked(false);
                    rb_english.setChecked(true);
                    break;
            }

            final AlertDialog finalPopup = popup;
            // Shared by both rows and both buttons. A tap checks the matching button, opens the
            // confirmation and dismisses this popup. Nothing is stored until the confirmation is
            // accepted.
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventTraceAnalyst.onClickEventEnter(v,this);
                    switch (v.getId()) {

                        case R.id.rl_chinese:
                        case R.id.rb_chinese:
                            rb_english.setChecked(false);
                            rb_chinese.setChecked(true);
                            showLanguageChangeConfirmationPopup(LanguageType.CHINESE);
                            finalPopup.dismiss();
                            break;

                        case R.id.rl_english:
                        case R.id.rb_english:
                            rb_chinese.setChecked(false);
                            rb_english.setChecked(true);
                            showLanguageChangeConfirmationPopup(LanguageType.ENGLISH);
                            finalPopup.dismiss();
                            break;
                    }
                    EventTraceAnalyst.onClickEventExit();
                }
            };

            ViewController.setListener(rl_chinese, listener);
            ViewController.setListener(rl_english, listener);
            ViewController.setListener(rb_chinese, listener);
            ViewController.setListener(rb_english, listener);
        }
    }

    /**
     * Cancel only closes the dialog and keeps the current language. OK passes the chosen type to
     * updateViews.
     */
    private void showLanguageChangeConfirmationPopup(final LanguageType type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
        builder.setTitle(R.string.str_confirmation);
        builder.setMessage(R.string.str_change_language_message);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateViews(type);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Order matters: the preference and locale are set before the main activity is restarted.
     * NEW_TASK together with CLEAR_TASK removes the old activity stack, and finish closes the
     * hosting activity.
     */
    private void updateViews(LanguageType languageType) {
        this.languageType = languageType;
        bstXMPPPreferences.changeLanguage(languageType);

        LanguageUtil.changeLanguage(context, languageType);

        JPushController.updateAliasAndTags(activity);

        Intent intent = new Intent(activity, NewMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        activity.finish();
    }

    /**
     * The null check covers a call before findViews has run. The notice shows the version stored
     * in sandboxPreferences whenever its update flag is set, and FragmentUpdate writes that flag
     * after each check.
     */
    private void refreshUpdateUI(){
        if(sv_update != null) {
            if (sandboxPreferences.isUpdateAvailable()) {
                sv_update.showNotificationIcon(sandboxPreferences.getAvailableUPdateVersion());
            }else{
                sv_update.hideNotificationIcon();
            }
        }
    }

    /**
     * These fragment-level network callbacks do nothing; update replies go to the anonymous
     * listener in onClick instead.
     */
    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {

    }
    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {

    }
    @Override
    public void onSuccess(String tag, Object object, String response) {

    }
}
