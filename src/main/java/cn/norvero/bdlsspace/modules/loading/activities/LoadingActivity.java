/*
 * Runs the launch screen. After service init it sends first-run users to the tutorial; otherwise
 * it refreshes the stored login and shows a cached advertisement image. goToMainHomePage is the
 * step function that every callback re-enters. It reads advertisingLoaded, isExecuteUpdateRequest,
 * SandboxApp.isNeedUpdateTip, updateStatusModel and isHaveToken to pick the next stage: fetch the
 * advertisement, then fetch the update-tip status, then show the update dialog or open the login
 * or main screen. A network-loaded advertisement starts a five-second progress ring on the skip
 * button. The ring, a skip tap or a tap on the image then calls goToMainHomePage.
 */
package cn.norvero.bdlsspace.modules.loading.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.ApplicationStateMonitor;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.advertising.models.AdvertisingAttachment;
import cn.norvero.bdlsspace.modules.advertising.models.AdvertisingModel;
import cn.norvero.bdlsspace.modules.advertising.parsers.AdvertisingModelParser;
import cn.norvero.bdlsspace.modules.advertising.requests.GetAdvertising;
import cn.norvero.bdlsspace.modules.advertising.storage.AdvertisingPreferences;
import cn.norvero.bdlsspace.modules.alerts.dialogs.SandboxUpdateAlertDialog;
import cn.norvero.bdlsspace.modules.jpush.controllers.JPushController;
import cn.norvero.bdlsspace.modules.login.activities.LoginV3Activity;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.modules.registration.activities.PostRegistrationFragment;
import cn.norvero.bdlsspace.modules.tutorial.activities.TutorialActivity;
import cn.norvero.bdlsspace.modules.update.models.UpdateStatusModel;
import cn.norvero.bdlsspace.modules.update.parsers.UpdateStatusParser;
import cn.norvero.bdlsspace.modules.update.requests.UpdateTipRequest;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.network.LoginController;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.LoginRequest;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.android.volley.VolleyError;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.json.JsonUtils;
import com.sefford.circularprogressdrawable.CircularProgressDrawable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class LoadingActivity extends BaseActivity implements NetworkResponseInterface,
        View.OnClickListener, SandboxUpdateAlertDialog.OnDialogItemListener, TraceFieldInterface
{
    /**
     * Request tags; onSuccess, onError and onNetworkUnAvailable compare a callback's tag against
     * these to route the response.
     */
    private static final String GET_ADVERTISING = "GET_ADVERTISING";
    private static final String GET_UPDATETIP_STATUS = "GET_UPDATETIP_STATUS";
    /**
     * Set once the advertisement request has returned, whether by success, error or no network.
     * Until then goToMainHomePage sends that request instead of moving on, and onClick ignores
     * taps.
     */
    private boolean advertisingLoaded = false;
    /**
     * Keeps the update-tip request from being sent a second time while the first is still pending.
     */
    private boolean isExecuteUpdateRequest = false;
    /**
     * True when a refresh token and a positive client id were stored. It chooses login versus main
     * screen when no update dialog is shown, and is the target rule for onCancel.
     */
    private boolean isHaveToken = false;
    private View btn_skip;
    private ImageView iv_background;

    /**
     * Ring length in milliseconds of ticks. Each tick adds 16, so the 313th tick (313 × 16 = 5008)
     * is the first to exceed 5000 and ends the countdown.
     */
    private static final float maxProgress = 5000.0F;
    private float progress = 0.0F;

    private View rl_main;
    private CircularProgressDrawable circularProgressDrawable;
    private AdvertisingModel advertisingModel;
    private UpdateStatusModel updateStatusModel;
    /**
     * Created at most once by showUpdateAlertPopup; while it is non-null, further popup requests
     * are ignored.
     */
    private SandboxUpdateAlertDialog sandboxUpdateAlertDialog = null;

    public void _nbs_setTrace(AnalystTraceUnit traceUnit)
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        TraceAnalyst.startTracing(getClass().getName());
        try {
            TraceAnalyst.enterMethod(null, "LoadingActivity#onCreate", null);
        }catch (NoSuchFieldError e){
            TraceAnalyst.enterMethod(null, "LoadingActivity#onCreate", null);
        }
        // Marks the app as launched; onBackPressed clears it again when the user leaves this
        // screen.
        SandboxApp.isStart = true;
        // The title feature and fullscreen flags are applied before super.onCreate, because
        // requestWindowFeature must run before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        TraceAnalyst.exitMethod();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        EventTraceAnalyst.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        EventTraceAnalyst.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart()
    {
        ApplicationStateMonitor.activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop()
    {
        ApplicationStateMonitor.activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_loading;
    }

    @Override
    public void handleMessage(Message msg)
    {
    }

    @Override
    public void onBackPressed()
    {
        SandboxApp.isStart = false;
        super.onBackPressed();
    }

    @Override
    protected void findViews()
    {
        super.findViews();
        rl_main = findViewById(R.id.rl_main);
        iv_background = (ImageView) findViewById(R.id.iv_background);
        btn_skip = findViewById(R.id.btn_skip);
        // Hidden until the first progress tick makes it visible, so it never shows for a
        // cached-only display.
        ViewController.setVisibility(btn_skip, View.GONE);

        Resources res = getResources();
        // Used as the skip button's background; startProgressCycle fills its ring as a 0 to 1
        // fraction.
        circularProgressDrawable = new CircularProgressDrawable.Builder()
                .setRingWidth(res.getDimensionPixelSize(R.dimen.big_divider))
                .setOutlineColor(res.getColor(R.color.sb_loading_skip_advertising_progress_outline))
                .setCenterColor(res.getColor(R.color.sb_loading_skip_advertising_progress_background))
                .setRingColor(res.getColor(R.color.sb_loading_skip_advertising_progress_ring))
                .create();
        btn_skip.setBackground(circularProgressDrawable);
    }

    @Override
    protected void setupListeners()
    {
        super.setupListeners();
        // Both the skip button and the background image are handled in onClick.
        ViewController.setListener(btn_skip, this);
        ViewController.setListener(iv_background, this);
    }

    @Override
    protected void onServiceInitSuccess()
    {
        super.onServiceInitSuccess();
        init();
    }

    private void init()
    {
        // First run goes to the tutorial in a cleared task, and this screen finishes. The flag is
        // then cleared, so the next launch takes the other branch.
        if(getSandboxPreferences().isFirstRun())
        {
            Intent intent = new Intent(this, TutorialActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

            getSandboxPreferences().setIsFirstRun(false);
        }
        else
        {
            // Without a token this call runs goToMainHomePage at once, which starts the
            // advertisement request. The cached model below is then only displayed, because
            // isNetworkResponse is false: no ring starts and no navigation follows.
            refreshAuthorization();

            handleGetAdvertisingResponse(null, AdvertisingPreferences.getInstance(this).
                    getAdvertisingModel(), false);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
    /**
     * Maps a refresh-login response code to the next step. Codes that continue the flow go through
     * goToMainHomePage; rejected credentials go to the login screen.
     */
    private void handleLogin(int responseStatus)
    {
        switch (responseStatus)
        {
            // No network still continues the normal flow after a snack message, so the app can
            // open offline.
            case -1:
                SnackUtils.showSnackToast(rl_main, R.string.network_unavailable, true);
                goToMainHomePage();
                break;
            case 149:
            case 163:
            case 221:
                XMPPServiceController.showLog("Background Service already Logged IN");
                goToMainHomePage();
                break;
            case 150:
            case 401:
            case 1005:
                goToLoginActivity();
                break;
            // Opens the post-registration screen without finishing this activity and without
            // continuing goToMainHomePage.
            case 220:
                DetailActivityNoCollapsing.openWithFragment(this,
                        PostRegistrationFragment.class.getName(), null,
                        true);
                break;
            default:
                Toast.makeText(this, "自动登录失败，请重新登录", Toast.LENGTH_SHORT).show();
                goToLoginActivity();
        }
    }

    private void goToLoginActivity()
    {
        // Stored user credentials are removed before the login screen opens.
        bstXMPPPreferences.removeUserCredentials();
        Intent intent = new Intent(this, LoginV3Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void goToMainHomePage()
    {
        // Example trace with a token: call 1 sends the advertisement request. Its callback sets
        // advertisingLoaded, and the ring later calls again; call 2 sends the update-tip request
        // with version "3.0.0". After the reply sets isNeedUpdateTip, the next call shows the
        // dialog if a model was parsed, otherwise opens the login or main screen. isNeedUpdateTip
        // is static on SandboxApp, so once it is true the update request is skipped for later runs
        // in the same process.
        if(!advertisingLoaded)
        {
            GetAdvertising.makeRequest(this, this, GET_ADVERTISING, null);
        }
        else if(!SandboxApp.isNeedUpdateTip && !isExecuteUpdateRequest)
        {
            isExecuteUpdateRequest = true;
            UpdateTipRequest.updateStatus(this, this, GET_UPDATETIP_STATUS,
                    null, "3.0.0");
        }
        else if(!SandboxApp.isNeedUpdateTip)
        {
            // The update-tip request is still pending; its callback continues the flow.
            return;
        }
        else if(updateStatusModel != null)
        {
            showUpdateAlertPopup(updateStatusModel.isForce(),
                    updateStatusModel.getNotification(), updateStatusModel.getDownloadUrl());
        }
        else if(!isHaveToken && SandboxApp.isNeedUpdateTip )
        {
            goToLoginActivity();
        }
        else
        {
            toMainActivity();
        }
    }

    protected void showUpdateAlertPopup(boolean mForceUpdate,String mUpdateTip,String downLoadUrl) {
        // Only the first call creates and shows the dialog; the URL and text are applied after
        // show().
        if (sandboxUpdateAlertDialog == null) {
            sandboxUpdateAlertDialog = new SandboxUpdateAlertDialog(this);
            sandboxUpdateAlertDialog.setOnDialogItemListener(this);
            sandboxUpdateAlertDialog.show();
            sandboxUpdateAlertDialog.setDownUrl(downLoadUrl);
            sandboxUpdateAlertDialog.updateView(mForceUpdate,mUpdateTip);
        }
    }

    private void toMainActivity()
    {
        // The launch intent's data URI string, if any, is passed on to NewMainActivity as urlKey.
        Intent thisActivityIntent = getIntent();
        String urlKey = null;

        if (thisActivityIntent != null)
        {
            urlKey = thisActivityIntent.getDataString();
        }

        Intent intent = NewMainActivity.makeIntent(this, urlKey);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //页面启动时候的跳转信息，交由跳转后的页面处理
        if (null!=getIntent().getBundleExtra("bundle_notification"))
        {
            intent.putExtra("bundle_notification",getIntent().getBundleExtra("bundle_notification"));
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPhoneBookUpdate()
    {
    }

    private void refreshAuthorization()
    {
        BstXMPPPreferences bstXMPPPreferences = BstXMPPPreferences.getInstance(this);
        String refreshToken = bstXMPPPreferences.getRefreshToken();
        int client_id = bstXMPPPreferences.getClient_id();

        // An empty refresh token or a client id of 0 or less counts as logged out, and the flow
        // continues without a login request.
        if (TextUtils.isEmpty(refreshToken) || client_id <= 0)
        {
            isHaveToken = false;
            goToMainHomePage();
        }
        else
        {
            isHaveToken = true;
            LoginRequest.refreshLogin(this, new LoginRequest.LoginInterface()
            {

                @Override
                public void onSuccess(JSONObject loginResponseJSONObject)
                {
                    // Unlike onError, this branch calls neither handleLogin nor goToMainHomePage.
                    // Within this class, the flow continues only when currentUserHaveDisplayName
                    // is invoked.
                    Log.e("777", "login success");
                    // set alias for jpush when refresh success;
                    String userId = JsonUtils.getString(JsonUtils.getJsonObject(loginResponseJSONObject,"user"),"id");
                    JPushController.updateAliasAndTags(LoadingActivity.this, userId);
                    AsyncTaskController.startTask(new LoginController.RefreshLoginSuccessTask(baseActivity, loginResponseJSONObject));
                }

                @Override
                public void onError(int responseCode, VolleyError error)
                {
                    Log.e("777", "login error: " + responseCode + " " + error);
                    // update alias to empty string when refresh fails;
                    JPushController.updateAliasAndTags(LoadingActivity.this, "");
                    // The response code decides the next screen through the handleLogin switch.
                    handleLogin(responseCode);
                }
            }, client_id, refreshToken);
        }
    }

    @Override
    public boolean currentUserHaveDisplayName(boolean haveDisplayName)
    {
        // A display name is treated as the logged-in code 149 (main flow); without one, code 220
        // opens post-registration.
        if (haveDisplayName)
        {
            handleLogin(149);
        }
        else
        {
            handleLogin(220);
        }

        return super.currentUserHaveDisplayName(haveDisplayName);
    }

    /**
     * Works in two modes. With isNetworkResponse false, a cached model is only displayed. With
     * true, it marks the advertisement as loaded, and any missing model, attachment list or match
     * moves the flow on at once. A matching image starts the countdown ring instead.
     */
    private void handleGetAdvertisingResponse(Object object, JSONObject response, boolean isNetworkResponse)
    {
        if(isNetworkResponse)
        {
            advertisingLoaded = true;
        }

        advertisingModel = AdvertisingModelParser.parseObject(response, null);
        if(advertisingModel == null && isNetworkResponse)
        {
            goToMainHomePage();
            return;
        }

        if(advertisingModel == null)
        {
            return;
        }

        // If the view is not measured yet, its width is 0 and bgRatio is NaN or infinity. Every
        // comparison below then fails, no attachment is chosen, and the null branches apply.
        float bgRatio = (float) iv_background.getHeight() / (float) iv_background.getWidth();
        float diff = Float.MAX_VALUE;
        AdvertisingAttachment displayableAttachment = null;
        List<AdvertisingAttachment> items = advertisingModel.getAttachments();
        if(CollectionUtils.isEmpty(items) && isNetworkResponse)
        {
            goToMainHomePage();
            return;
        }

        if (CollectionUtils.isEmpty(items))
        {
            return;
        }

        // Picks the attachment whose height/width ratio is closest to the view's. For a 1080×1920
        // view (1.778), a 1080×1920 item (diff 0) beats 1080×1440 (diff 0.444). Strict > keeps the
        // earlier item on ties.
        for (AdvertisingAttachment item : items)
        {
            float itemRatio = (float) item.getHeight() / (float) item.getWidth();
            float itemDiff = Math.abs(bgRatio - itemRatio);
            if(diff > itemDiff)
            {
                displayableAttachment = item;
                diff = itemDiff;
            }
        }

        if(displayableAttachment == null && isNetworkResponse)
        {
            goToMainHomePage();
            return;
        }

        if(displayableAttachment == null)
        {
            return;
        }

        ImageController.setImageThumbnail(this, iv_background,
                displayableAttachment.getContent(), android.R.color.white);

        // Only network-mode displays count down; the cached display at launch just shows the
        // image.
        if(isNetworkResponse)
        {
            // new Handler() binds to the current thread's looper, so each tick runs on the same
            // thread as this callback.
            Handler handler = new Handler();
            startProgressCycle(handler);
        }
    }

    private void startProgressCycle(Handler handler)
    {
        // 16 ms per tick, about one frame at 60 frames per second.
        float eachTime = 16.0F;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops the loop once the activity is leaving or skip was used, so no further
                // ticks call goToMainHomePage.
                if(isFinishing() || !btn_skip.isEnabled()){
                    return;
                }
                // Progress grows by 16 per tick; after 156 ticks it is 2496, so the ring shows
                // 2496 / 5000 ≈ 0.5.
                progress += eachTime;
                // Clamped because the final tick overshoots to 5008, which would give a fraction
                // above 1.
                circularProgressDrawable.setProgress(Math.min(progress / maxProgress, 1.0F));
                if (progress > maxProgress)
                {
                    // Disabling the button is also the stop signal checked at the top of run(),
                    // and it blocks later clicks.
                    btn_skip.setEnabled(false);
                    goToMainHomePage();
                }
                else
                {
                    // Continue showing the progress
                    startProgressCycle(handler);
                    // Set on every tick; the first tick reveals the button.
                    btn_skip.setVisibility(View.VISIBLE);
                }
            }
        }, 16);
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response)
    {
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response)
    {
        if (GET_ADVERTISING.equals(tag))
        {
            // Saved so the next launch's init can display this advertisement straight from
            // storage.
            AdvertisingPreferences.getInstance(this).saveAdvertisingModel(response);
            handleGetAdvertisingResponse(object, response, true);
        }
        else if (GET_UPDATETIP_STATUS.equals(tag))
        {
            handleGetUpdateTipStatusResponse(response);
        }
    }

    private void handleGetUpdateTipStatusResponse(JSONObject response)
    {
        // Set whether or not parsing yields a model. This is what moves goToMainHomePage past its
        // pending state.
        SandboxApp.isNeedUpdateTip = true;
        updateStatusModel = UpdateStatusParser.parseObject(response, null);

        goToMainHomePage();
    }

    @Override
    public void onSuccess(String tag, Object object, String response)
    {
    }

    @Override
    public void onError(String tag, Object object, int responseCode, VolleyError error)
    {
        if (GET_ADVERTISING.equals(tag))
        {
            // An error falls back to the stored advertisement but still counts as a network
            // response. So advertisingLoaded is set, and a stored image can start the countdown.
            handleGetAdvertisingResponse(object,
                    AdvertisingPreferences.getInstance(this).getAdvertisingModel(), true);
        }
        if (GET_UPDATETIP_STATUS.equals(tag))
        {
            // A failed update check is treated as "no update": with no model, the flow goes to the
            // login or main screen.
            SandboxApp.isNeedUpdateTip = true;
            updateStatusModel = null;
            goToMainHomePage();
        }
    }

    @Override
    public void onNetworkUnAvailable(String tag, Object object, boolean isConnectedToInternet)
    {
        if (GET_ADVERTISING.equals(tag))
        {
            // Same fallback as onError: the stored advertisement is handled as if it had arrived
            // from the network.
            handleGetAdvertisingResponse(object,
                    AdvertisingPreferences.getInstance(this).getAdvertisingModel(), true);
        }
        if (GET_UPDATETIP_STATUS.equals(tag))
        {
            SandboxApp.isNeedUpdateTip = true;
            updateStatusModel = null;
            goToMainHomePage();
        }
    }

    @Override
    public void onClick(View view)
    {
        EventTraceAnalyst.onClickEventEnter(view, this);
        switch (view.getId())
        {
        case R.id.btn_skip:
        {
            // Taps before the advertisement request returns are ignored.
            if(!advertisingLoaded)
            {
                EventTraceAnalyst.onClickEventExit();
                return;
            }

            if(!btn_skip.isEnabled())
            {
                EventTraceAnalyst.onClickEventExit();
                return;
            }

            // Disabling first prevents a double tap from navigating twice and stops the progress
            // loop.
            btn_skip.setEnabled(false);

            goToMainHomePage();
            break;
        }
        case R.id.iv_background:
        {
            if(!advertisingLoaded)
            {
                EventTraceAnalyst.onClickEventExit();
                return;
            }

            if(!btn_skip.isEnabled())
            {
                EventTraceAnalyst.onClickEventExit();
                return;
            }

            btn_skip.setEnabled(false);

            // The main flow continues first, then the advertisement opens; with an empty URL only
            // the main flow runs.
            goToMainHomePage();
            openAdvertising();
            break;
        }
        }
        EventTraceAnalyst.onClickEventExit();
    }

    private void openAdvertising()
    {
        String url = advertisingModel.getUrl();
        if(TextUtils.isEmpty(url))
        {
            return;
        }

        DetailActivityNoCollapsing.openWithFragment(this,
                FragmentWebView.class.getName(),
                FragmentWebView.makeArguments(url, null, false, null), true);
    }

    @Override
    public void onUpdateClick() {

    }

    @Override
    public void onCancel() {

        // Called when the update dialog is cancelled. It skips goToMainHomePage and picks the main
        // or login screen directly from isHaveToken.
        if(isHaveToken){
            toMainActivity();
        }else{
            goToLoginActivity();
        }
    }
}
