/*
 * Shows a registration screen in a full-screen window with no title bar, choosing between phone
 * and email registration fragments. onCreate reads the intent extras, takes a "type" value that
 * defaults to "phone", and creates FragmentRegister or FragmentEmailRegister accordingly. When no
 * extras exist it falls back to FragmentRegister, so a fragment is always set before it is made
 * current and navigated to. handleMessage forwards messages to whichever fragment was chosen.
 * finish plays a fade transition. Lifecycle hooks report the runtime class name to the analyst
 * monitors.
 */
package cn.norvero.bdlsspace.modules.login.bdlsactivites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.ApplicationStateMonitor;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.modules.login.bdlsfragments.FragmentEmailRegister;
import cn.norvero.bdlsspace.modules.login.bdlsfragments.FragmentRegister;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

@AnalystInstrumented
public class RegisterActivity extends BaseActivity implements TraceFieldInterface {
    /*
     * 注册框
     */
    private BaseFragment fragmentRegister = null;
    /* 登录后跳转的URL */
    private String autoOpenWebUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceAnalyst.startTracing(getClass().getName());
        try {
            TraceAnalyst.enterMethod(null, "LoginV3Activity#onCreate", null);
        } catch (NoSuchFieldError e) {
            // Tracing is unavailable; continue creating the activity without it.
        }
        // Window features must be requested before content is added, hence this and the fullscreen
        // flags run before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Intent activityIntent = this.getIntent();
        if (activityIntent != null) {
            Bundle bundle = activityIntent.getExtras();
            if (bundle != null) {
                autoOpenWebUrl = bundle.getString("GO_TO_WEB_PAGE");
                // getString with a default returns "phone" when the key is missing, so type is
                // never null for equals. The match is case-sensitive: "phone" gives
                // FragmentRegister, while "email" or even "Phone" gives FragmentEmailRegister.
                String type = bundle.getString("type", "phone");
                if (type.equals("phone")) {
                    fragmentRegister = new FragmentRegister();
                } else {
                    fragmentRegister = new FragmentEmailRegister();
                }
            }
        }
        // Reached with a null fragment only when the intent or its extras are missing; phone
        // registration is the default then too.
        if (fragmentRegister == null) {
            fragmentRegister = new FragmentRegister();
        }
        setCurrentFragment(fragmentRegister);
        // Shown in the R.id.fm_main container, which is shared with the login activities, as is
        // the activity_login layout.
        navigateToFragmentNoMemory(fragmentRegister);

        TraceAnalyst.exitMethod();
    }

    //++
    // Analyst Interface
    //--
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
    public void onStop() {
        ApplicationStateMonitor.activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.fm_main;
    }

    @Override
    public void handleMessage(Message message) {
        // The base class handles the message first. The null check guards against a fragment
        // that has not been set yet.
        super.handleMessage(message);
        if (fragmentRegister != null) {
            fragmentRegister.handleMessage(message);
        }
    }

    public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
    }

    @Override
    public void finish() {
        super.finish();
        // Applied right after finish so that this exit uses the fade animations instead of the
        // default transition.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

}
