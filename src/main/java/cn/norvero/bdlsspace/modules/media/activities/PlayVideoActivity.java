/*
 * Plays one video from the launching Intent's extras: a network URL, or a local path or URI string
 * when no URL is given. findViews reads the extras, attaches a MediaController, starts the
 * matching playback path and shows the loading indicator. Both paths register this activity as the
 * prepared listener, and onPrepared starts the player and hides the indicator. Network playback
 * calls VideoView's header-taking setVideoURI through reflection so that it can add an HTTP
 * Authorization header. Several lifecycle overrides report to the analyst tracing hooks before
 * handing off to the superclass.
 */
package cn.norvero.bdlsspace.modules.media.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.ApplicationStateMonitor;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.modules.media.views.FullScreenVideoView;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;

import com.caltevan.akario.controller.AuthController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.MLog;
import com.caltevan.utils.StringUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@AnalystInstrumented
public class PlayVideoActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, TraceFieldInterface {

    public static final String TAG = PlayVideoActivity.class.getSimpleName();
    /**
     * Extra keys read by parseArguments; when both extras are present, the URL wins and the path
     * is ignored.
     */
    public static final String PARAM_URL = "param_url";
    public static final String PARAM_PATH = "param_path";
    private FullScreenVideoView mVideoView;
    private String videoUrl;
    private String videoPath;
    private View loadingProgress;

    /**
     * Intentionally empty; trace units passed in are discarded.
     */
    public void _nbs_setTrace(AnalystTraceUnit analystTraceUnit) {
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        EventTraceAnalyst.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);

    }


    @Override
    public void onPostResume() {
        EventTraceAnalyst.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        ApplicationStateMonitor.activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // enterMethod runs before super.onCreate and exitMethod after it, so the traced span
        // covers the superclass's creation work.
        TraceAnalyst.startTracing(this.getClass().getName());
        try {
            TraceAnalyst.enterMethod(null, "PlayVideoActivity#onCreate", null);

        } catch (NoSuchFieldError e) {

            TraceAnalyst.enterMethod(null, "PlayVideoActivity#onCreate", null);

        }

        super.onCreate(savedInstanceState);

        TraceAnalyst.exitMethod();

    }

    @Override
    public void onStop() {
        ApplicationStateMonitor.activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void onPhoneBookUpdate() {

    }

    /**
     * A missing Intent or extras bundle leaves both fields null, so findViews starts no playback
     * and keeps the loading indicator hidden.
     */
    private void parseArguments() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                videoUrl = bundle.getString(PARAM_URL);
                videoPath = bundle.getString(PARAM_PATH);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title is set here and again in onResume, so it is restored after the activity
        // returns to the foreground.
        setTitle(R.string.str_show_photo_screen_title);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(R.string.str_show_photo_screen_title);
    }

    @Override
    protected void findViews() {
        super.findViews();
        parseArguments();
        loadingProgress = findViewById(R.id.loadingProgress);
        mVideoView = (FullScreenVideoView) findViewById(R.id.videowiew);
        MediaController mMediaController = new MediaController(this);
        mVideoView.setMediaController(mMediaController);
        // StringUtil.notNull decides the source: a non-empty URL goes to network playback,
        // otherwise a non-empty path is played locally.
        if (StringUtil.notNull(videoUrl)) {
            playVideoByInterNet(videoUrl);
        } else if (StringUtil.notNull(videoPath)) {
            playVideoBySdCard(videoPath);
        }
        // The indicator is shown after playback is requested. It is hidden again in onPrepared,
        // which both playback paths register.
        ViewController.setVisible(StringUtil.notNull(videoUrl) || StringUtil.notNull(videoPath), loadingProgress);
    }


    private void playVideoBySdCard(String videoPath) {
        // The path string is parsed as a URI as-is; it is started immediately, and onPrepared
        // calls start again on the MediaPlayer once it is ready.
        Uri uri = Uri.parse(videoPath);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setVideoURI(uri);
        mVideoView.start();
    }


    private void playVideoByInterNet(String videoUrl) {
        try {
            // The two-argument setVideoURI(Uri, Map) is looked up on the view's runtime class; if
            // it cannot be found or invoked, the exception is logged below and nothing plays.
            Method setVideoUriWithHeaders = mVideoView.getClass().getMethod("setVideoURI", Uri.class, Map.class);
            Map<String, String> headers = new HashMap<>(1);
            // A single header carries the basic-auth value from AuthController, so the media
            // request is authenticated like other requests.
            headers.put("Authorization", AuthController.getBasicAuth(this));
            Uri uri = Uri.parse(videoUrl);
            // The listener is registered before the URI is set, so the prepared callback that
            // hides the indicator is in place when loading starts.
            mVideoView.setOnPreparedListener(this);
            setVideoUriWithHeaders.invoke(mVideoView, uri, headers);    //Object类型的 invoke函数，默认返回为空，为Java的反射机制，参数1为要设置的视频地址，参数2为Map类型，表示http请求头
        } catch (Exception e) {
            // On any failure onPrepared never runs, so the loading indicator shown in findViews
            // stays visible.
            MLog.e(TAG, e);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing on the up button still falls through to the superclass, whose result
                // is returned.
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback for both paths once the media is ready; network playback relies on this
        // call because it never calls start itself.
        mp.start();
        ViewController.setVisible(false, loadingProgress);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // The toolbar's navigation icon behaves like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTraceAnalyst.onClickEventEnter(v, this);
                PlayVideoActivity.this.onBackPressed();
                EventTraceAnalyst.onClickEventExit();
            }
        });
    }
}
