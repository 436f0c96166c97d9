/*
 * Hosts the login screen as a single fragment in a full-screen window with no title bar. onCreate
 * reads an optional post-login web URL from the launching intent's extras, passes it to a new
 * FragmentLogin and shows that fragment through BaseActivity's navigation helpers. The whole of
 * onCreate sits between TraceAnalyst start, enter and exit calls. The fragment reference is kept
 * so handleMessage can forward messages to it after the base class has seen them. Lifecycle
 * overrides report the runtime class name to the analyst monitors before delegating to the
 * superclass.
 */
package cn.norvero.bdlsspace.modules.login.activities;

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
import cn.norvero.bdlsspace.modules.login.fragments.FragmentLogin;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;

@AnalystInstrumented
public class LoginActivity extends BaseActivity implements TraceFieldInterface {
    /*
     * 登录框
     */
    private FragmentLogin fragmentLogin = null;
    /*
     * 登录后跳转的URL
     */
    private String autoOpenWebUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts under the runtime class name. On NoSuchFieldError the enter call is
        // retried once, and a second failure propagates out of onCreate.
        TraceAnalyst.startTracing(getClass().getName());
        try {
            TraceAnalyst.enterMethod(null, "LoginActivity#onCreate", null);
        } catch (NoSuchFieldError e) {
            TraceAnalyst.enterMethod(null, "LoginActivity#onCreate", null);
        }
        // Android requires window features to be requested before any content is added, so this
        // and the fullscreen flags come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Stays null when there is no intent, no extras or no GO_TO_WEB_PAGE entry, and
                // the fragment is given that null as is.
                autoOpenWebUrl = bundle.getString("GO_TO_WEB_PAGE");
            }
        }
        fragmentLogin = new FragmentLogin();
        fragmentLogin.setAutoOpenWebUrl(autoOpenWebUrl);
        setCurrentFragment(fragmentLogin);
        navigateToFragmentNoMemory(fragmentLogin);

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
        super.handleMessage(message);
        // The fragment is null until onCreate assigns it, so earlier messages reach only the base
        // class.
        if (fragmentLogin != null) {
            fragmentLogin.handleMessage(message);
        }
    }

    public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
    }
}
